/*
 * Reads the "result" object of a cart confirmation reply and copies its "total" and "fee" strings
 * into a TotalAndFreight. It returns null if the reply is not JSON or either key is missing.
 */
package com.kc.ihaigo.lib.parser;

import com.kc.ihaigo.lib.model.shopcar.TotalAndFreight;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarConfirmTotalParaser {

	/**
	 * 查询总数及快递费
	 * 
	 * @param result
	 * @return
	 */
	public static TotalAndFreight getTotal(String result) {
		TotalAndFreight total = new TotalAndFreight();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject resultJson = json.getJSONObject("result");
			total.setTotal(resultJson.getString("total"));
			// The server's "fee" value is stored as the freight.
			total.setFreght(resultJson.getString("fee"));
		} catch (JSONException e) {
			e.printStackTrace();
			total = null;
		}
		return total;
	}

}

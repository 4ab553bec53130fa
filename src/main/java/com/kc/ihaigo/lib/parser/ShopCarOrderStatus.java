/*
 * Reads the status string inside the order object of a JSON reply; a parse error or a missing key
 * prints the trace and yields null.
 */
package com.kc.ihaigo.lib.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarOrderStatus {
	public static String getOrderStatus(String json){
		String status = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject order = jsonObject.getJSONObject("order");
			status = order.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
}

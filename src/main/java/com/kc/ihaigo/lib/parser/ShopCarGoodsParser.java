/*
 * Turns a cart reply's "items" array into ShopCarGoods entries, kept in server order. Each entry
 * holds the item's own fields, a ShopCarGood built from its nested "good" object, and a list of
 * flattened spec strings. Any JSON error returns null rather than the entries parsed so far.
 */
package com.kc.ihaigo.lib.parser;

import com.kc.ihaigo.lib.model.shopcar.ShopCarGood;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarGoodsParser {

	/**
	 * 购物车的商品列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<ShopCarGoods> getShopCarGoods(String json) {
		List<ShopCarGoods> listCardGoods = new ArrayList<ShopCarGoods>();

		JSONObject jo;
		try {
			JSONArray array = new JSONObject(json).getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				ShopCarGoods shopCardGoods = new ShopCarGoods();
				jo = array.getJSONObject(i);
				// State always starts at 0; nothing in the reply sets it.
				shopCardGoods.setState(0);
				shopCardGoods.setId(jo.getString("id"));
				shopCardGoods.setUser(jo.getString("user"));
				shopCardGoods.setType(jo.getString("type"));
				shopCardGoods.setAmount(jo.getString("amount"));
				shopCardGoods.setCurrency(jo.getString("currency"));
				shopCardGoods.setPrice(jo.getString("price"));

				ShopCarGood good = new ShopCarGood();
				JSONObject goodJson = jo.getJSONObject("good");
				good.setId(goodJson.getString("id"));
				good.setName(goodJson.getString("name"));
				good.setIcon(goodJson.getString("icon"));
				good.setSource(goodJson.getString("source"));
				good.setLink(goodJson.getString("link"));
				shopCardGoods.setGood(good);

				List<String> shopSpecList = new ArrayList<String>();
				JSONArray specArr = jo.getJSONArray("spec");
				for (int j = 0; j < specArr.length(); j++) {
					// Braces and double quotes are stripped from each spec, so {"color":"red"}
					// becomes color:red. Quotes inside values are removed as well.
					String spec = specArr.getString(j).replace("{", "")
							.replace("}", "").replace("\"", "");
					shopSpecList.add(spec);
				}
				shopCardGoods.setShopCarGoodsSpecList(shopSpecList);
				listCardGoods.add(shopCardGoods);
			}
			return listCardGoods;
		} catch (JSONException e) {
			e.printStackTrace();
			// Null, not a partial list, on any error, so callers must check before using the
			// result.
			return null;
		}

	}
}

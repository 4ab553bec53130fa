/*
 * Parses a goods stock reply into a GoodsStocks holding an optional price map, the spec dimensions
 * with their values, and the stock items. Each item carries its own price, currency, amount,
 * weight and spec list. The single static method keeps no state, and any JSON error makes it
 * return null instead of a partly built object.
 */
package com.kc.ihaigo.lib.parser;

import com.kc.ihaigo.lib.model.search.GoodsStockSpecs;
import com.kc.ihaigo.lib.model.search.GoodsStocks;
import com.kc.ihaigo.lib.model.search.GoodsStocksItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStocksParser {

	/**
	 * 库存属性的json解析
	 * 
	 * @param result
	 * @return
	 */
	public static GoodsStocks stockParser(String result) {
		GoodsStocks goodsstocks = new GoodsStocks();
		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONObject stocksJSONObj = jsonObj.getJSONObject("stocks");
			// specs and items are both required; if either is missing the catch below returns
			// null.
			JSONArray specArr = stocksJSONObj.getJSONArray("specs");// 规格集合：颜色，大小集合
			JSONArray itemsArr = stocksJSONObj.getJSONArray("items");// 产品集合json
			// Price is optional, and setPrice is not called when it is absent. Present,
			// {"value":"9.90","currency":"USD"} becomes a map with value "9.90" and currency
			// "USD".
			if (stocksJSONObj.has("price")) {
				JSONObject priceJSONObj = stocksJSONObj
						.getJSONObject("price");// 货币符号，货币价格
				Map<String, String> priceMap = new HashMap<String, String>();
				priceMap.put("value", priceJSONObj.getString("value"));
				priceMap.put("currency", priceJSONObj.getString("currency"));
				goodsstocks.setPrice(priceMap);
			}

			List<GoodsStockSpecs> specsList = new ArrayList<GoodsStockSpecs>();
			for (int i = 0; i < specArr.length(); i++) {// 规格集合json
				GoodsStockSpecs speces = new GoodsStockSpecs();
				JSONObject specesJsonObj = specArr.getJSONObject(i);
				speces.setName(specesJsonObj.getString("name"));
				// Each spec's "value" array becomes its option list in server order; a spec named
				// color with ["red","blue"] gets options red, blue.
				JSONArray spValueJa = specesJsonObj.getJSONArray("value");// 颜色集合，大小集合
				List<String> spValueList = new ArrayList<String>();
				for (int j = 0; j < spValueJa.length(); j++) {
					spValueList.add(spValueJa.getString(j));
				}
				speces.setOption(spValueList);
				specsList.add(speces);
			}
			goodsstocks.setSpecs(specsList);

			List<GoodsStocksItems> itemsList = new ArrayList<GoodsStocksItems>();
			for (int j = 0; j < itemsArr.length(); j++) {// 产品集合json
				GoodsStocksItems items = new GoodsStocksItems();
				JSONObject itemsJsonObj = itemsArr.getJSONObject(j);
				items.setPrice(itemsJsonObj.getString("price"));
				items.setCurrency(itemsJsonObj.getString("currency"));
				items.setAmount(itemsJsonObj.getString("amount"));
				items.setWeight(itemsJsonObj.getString("weight"));
				// Item specs use the same name-and-value-list shape as the top-level specs and are
				// parsed the same way.
				JSONArray itemSpecsJSONArray = itemsJsonObj
						.getJSONArray("specs");
				List<GoodsStockSpecs> itemSpecsList = new ArrayList<GoodsStockSpecs>();

				for (int i = 0; i < itemSpecsJSONArray.length(); i++) {
					GoodsStockSpecs itemSpecs = new GoodsStockSpecs();
					JSONObject itemSpecsJOSONObj = itemSpecsJSONArray
							.getJSONObject(i);
					itemSpecs.setName(itemSpecsJOSONObj.getString("name"));
					JSONArray itemSpecsValueArray = itemSpecsJOSONObj
							.getJSONArray("value");

					List<String> itemSpecsValueList = new ArrayList<String>();
					for (int k = 0; k < itemSpecsValueArray.length(); k++) {
						itemSpecsValueList.add(itemSpecsValueArray.getString(k));
					}
					itemSpecs.setOption(itemSpecsValueList);
					itemSpecsList.add(itemSpecs);
				}
				items.setItemSpecs(itemSpecsList);
				itemsList.add(items);
			}
			goodsstocks.setItems(itemsList);

		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException discards everything parsed so far, so callers must check for null.
			goodsstocks = null;
		}
		return goodsstocks;
	}
}

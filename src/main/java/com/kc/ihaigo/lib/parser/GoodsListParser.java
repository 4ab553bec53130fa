/*
 * Parses a search reply into GoodsInfo objects, reading the "goods" array nested under the
 * top-level "result" object and copying eight string fields from each entry. An empty array gives
 * an empty list, while a missing "result" or "goods", or any missing field in an entry, gives
 * null.
 */
package com.kc.ihaigo.lib.parser;

import com.kc.ihaigo.lib.model.search.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListParser {

	public static List<GoodsInfo> getGoodsListParser(String json) {
		try {
			List<GoodsInfo> list = new ArrayList<GoodsInfo>();
			JSONObject jsonObj = new JSONObject(json);			
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			JSONArray jsonja = jsonResult.getJSONArray("goods");
			if(jsonja.length() > 0){
				for(int i = 0; i < jsonja.length(); i++){
					JSONObject jo = jsonja.getJSONObject(i);
					GoodsInfo info = new GoodsInfo();
					info.setId(jo.getString("id"));
					info.setName(jo.getString("name"));
					info.setIcon(jo.getString("icon"));
					info.setCurrency(jo.getString("currency"));
					info.setPrice(jo.getString("price"));
					info.setLink(jo.getString("link"));
					info.setSource(jo.getString("source"));
					info.setCountry(jo.getString("country"));
					list.add(info);
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Parses a "favorite" array into MyFavoriteInfo objects, copying the string fields and the nested
 * favourite count. Any missing key aborts the whole parse and yields null, while an empty array
 * yields an empty list.
 */
package com.kc.ihaigo.lib.parser;

import com.kc.ihaigo.lib.model.mine.MyFavoriteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteParer {
	public static  List<MyFavoriteInfo> getFavoriteInfoList(String json) {
		List<MyFavoriteInfo> list = new ArrayList<MyFavoriteInfo>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jsonja = jsonObj.getJSONArray("favorite");
			for(int i = 0; i < jsonja.length(); i++){
				JSONObject jo = jsonja.getJSONObject(i);
				MyFavoriteInfo info = new MyFavoriteInfo();
				info.setId(jo.getString("id"));
				info.setGoodId(jo.getString("goodId"));
				info.setType(jo.getString("type"));
				info.setName(jo.getString("name"));
				info.setIcon(jo.getString("icon"));
				info.setStatus(jo.getString("status"));
				info.setCurrency(jo.getString("currency"));
				info.setPrice(jo.getString("price"));
				info.setLink(jo.getString("link"));
				info.setSource(jo.getString("source"));
				info.setCountry(jo.getString("country"));
				info.setInfo(jo.getString("info"));
				info.setCreateTime(jo.getString("createTime"));
				// Each item starts outside edit mode.
				info.setIsEdit(false);
				// The fav value comes from the nested "count" object and is wrapped in a
				// one-element list, since the setter takes a list.
				List<String> fav = new ArrayList<String>();
				JSONObject favoriteJsonObject = jo.getJSONObject("count");
				String goodfav = favoriteJsonObject.getString("fav");
				fav.add(goodfav);
				info.setFav(fav);
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so callers must tell null (failure) apart from an
		// empty list (no favourites).
		return null;
	}


}

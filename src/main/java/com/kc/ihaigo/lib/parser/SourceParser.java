/*
 * Turns a JSON reply into SourcesInfo objects, one for each entry of its source array, copying
 * name, icon and the country strings.
 */
package com.kc.ihaigo.lib.parser;

import com.kc.ihaigo.lib.model.SourcesInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceParser {

	public static List<SourcesInfo> getSource(String json) {

		List<SourcesInfo> list = new ArrayList<SourcesInfo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("source");
			for (int i = 0; i < jsonArray.length(); i++) {
				SourcesInfo info = new SourcesInfo();
				JSONObject object = jsonArray.getJSONObject(i);
				info.setName(object.getString("name"));
				info.setIcon(object.getString("icon"));
				JSONArray contyrJsonArray = object.getJSONArray("country");
				if(contyrJsonArray.length()>0){
					List<String> countryList = new ArrayList<String>();
					for(int j=0;j<contyrJsonArray.length();j++){
						// toString turns every element into text, so a numeric country value such
						// as 86 arrives as the string "86".
						countryList.add(contyrJsonArray.get(j).toString());
					}
					info.setCountry(countryList);
				}else{
					// An empty country array sets country to null rather than an empty list, so
					// readers must check for null.
					info.setCountry(null);
				}
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any JSON error, even in the last entry, drops the entries already parsed and yields
		// null.
		return null;
	}
}

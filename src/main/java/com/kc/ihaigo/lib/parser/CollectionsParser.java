/*
 * Reads "count" and "code" from one JSON object into a two-element array, in that order; a parse
 * failure or either missing key gives null.
 */
package com.kc.ihaigo.lib.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsParser {

	public static String[] getCollections(String json) {
		String[] result = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			result = new String[2];
			result[0] = jsonObj.getString("count");
			result[1] = jsonObj.getString("code");					
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}

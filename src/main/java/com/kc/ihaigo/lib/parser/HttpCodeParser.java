/*
 * Reads the top-level "code" field as a string, giving null when the text fails to parse or lacks
 * it.
 */
package com.kc.ihaigo.lib.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCodeParser {

	public static String getHttpCode(String json) {
		String result = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			result = jsonObj.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}

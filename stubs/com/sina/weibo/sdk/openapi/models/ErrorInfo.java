// Stand-in for the Sina Weibo open API's error model: error text and code from an error JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
	public String error;
	public String error_code;

	/** A text that is not JSON is kept whole as the error. */
	public static ErrorInfo parse(String json) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject o = new JSONObject(json);
			info.error = o.optString("error");
			info.error_code = o.optString("error_code");
		} catch (JSONException e) {
			info.error = json;
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code;
	}
}

// Stand-in for the Sina Weibo open API's user model: the fields read from users/show JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String name;
	public String description;
	public String avatar_hd;

	/** null when the text is not a user's JSON. */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			// Only three fields are read; the SDK's User fills many more.
			user.name = o.optString("name");
			user.description = o.optString("description");
			user.avatar_hd = o.optString("avatar_hd");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}

// Stand-in for the Sina Weibo open API's users/show: answers, on the caller's thread, with the JSON of
// the account a test set with SsoHandler.setAccount when the token and uid are that account's,
// otherwise with an invalid-token error.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(long uid, RequestListener listener) {
		if (SsoHandler.accountToken == null || !SsoHandler.accountToken.equals(token.getToken())
				|| !String.valueOf(uid).equals(SsoHandler.accountUid)) {
			listener.onWeiboException(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
			return;
		}
		try {
			JSONObject user = new JSONObject();
			// Only four fields are sent; Weibo's users/show answer has many more, such as
			// screen_name.
			user.put("id", uid);
			user.put("name", SsoHandler.accountName);
			user.put("description", SsoHandler.accountDescription);
			user.put("avatar_hd", SsoHandler.accountAvatar);
			listener.onComplete(user.toString());
		} catch (JSONException e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
		}
	}
}

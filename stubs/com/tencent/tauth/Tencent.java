// Stand-in for the Tencent (QQ) Open SDK: no QQ app or page is reached. login() reports a cancelled
// sign-in, unless a test has called setAccount(); then it answers with that account's openid and token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** The account a test signs in with (null: none, sign-in is cancelled). */
	private static String accountOpenid, accountToken;

	public static void setAccount(String openid, String token) {
		accountOpenid = openid;
		accountToken = token;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (accountOpenid == null) {
			listener.onCancel();
			return;
		}
		try {
			JSONObject values = new JSONObject();
			values.put("openid", accountOpenid);
			// Only openid and pay_token are answered, with the token as pay_token; the real SDK's
			// answer also carries access_token and expires_in.
			values.put("pay_token", accountToken);
			listener.onComplete(values);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Saves the Weibo uid, token and expiry time under the keys uid, access_token and expires_in in a
 * private preferences file named weibo_access_token.
 */
package com.kc.ihaigo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博的 Token 到 SharedPreferences
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously, so the values are on disk when this method returns.
		editor.commit();
	}
}

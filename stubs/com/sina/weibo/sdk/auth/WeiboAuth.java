// Stand-in for the Sina Weibo SDK's app settings for sign-in (app key, redirect URL, scope); only kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	String appKey;
	String redirectUrl;
	String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}

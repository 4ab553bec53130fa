// Stand-in for the Sina Weibo SDK's sign-in (SSO): no Weibo app or page is reached. authorize()
// reports a cancelled sign-in, unless a test has called setAccount(); then it answers with that
// account's token, and UsersAPI.show answers with that account's user.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	/** The account a test signs in with (null: none, sign-in is cancelled). */
	public static String accountUid, accountToken, accountName, accountDescription, accountAvatar;

	public static void setAccount(String uid, String token, String name, String description, String avatarHd) {
		accountUid = uid;
		accountToken = token;
		accountName = name;
		accountDescription = description;
		accountAvatar = avatarHd;
	}

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (accountUid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", accountUid);
		values.putString("access_token", accountToken);
		// Every token here lasts 86400 seconds; from Weibo the lifetime comes in the sign-in
		// answer.
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	// authorize() answers at once, so there is no activity result to take
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

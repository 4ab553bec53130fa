// Stand-in for the Tencent (QQ) Open SDK's session holder: sign-in goes through Tencent.login here,
// which keeps no session, so there is never a valid session to log out of.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	/**
	 * The app id and context are ignored here.
	 */
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void logout(Context context) {
	}
}

// Stand-in for the ShareSDK sharing framework: no sharing service is reached; getPlatform hands out a
// Platform that records each share (see Platform.SHARES).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here; ShareSDK's initSDK starts the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}

// Stand-in for the Sina Weibo SDK's share entry: nothing is posted to Weibo; every request sent is
// recorded in SENT, the last shares in order, for tests to read and clear.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

	public static final List<SendMultiMessageToWeiboRequest> SENT = new ArrayList<SendMultiMessageToWeiboRequest>();

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			// Empty here; the SDK registers the app with Weibo's client.
			public void registerApp() {
			}

			public void sendRequest(SendMultiMessageToWeiboRequest request) {
				SENT.add(request);
			}
		};
	}
}

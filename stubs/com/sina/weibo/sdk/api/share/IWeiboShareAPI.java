// Stand-in for the Sina Weibo SDK's share API (made by WeiboShareSDK.createWeiboAPI).
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	void registerApp();

	void sendRequest(SendMultiMessageToWeiboRequest request);
}

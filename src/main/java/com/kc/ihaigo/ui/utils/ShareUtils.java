/*
 * Shares a title and text to QQ, WeChat chat and WeChat Moments through ShareSDK, and to Weibo
 * through the Weibo SDK. Each share method first loads a bundled asset image into the bitmap
 * field. It then fills the platform's parameters and calls share or sendRequest. The constructor
 * starts ShareSDK, and the three ShareSDK methods start it again before building their parameters;
 * the Weibo path does not use ShareSDK and registers its own API object on every call.
 */
package com.kc.ihaigo.ui.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.kc.ihaigo.exception.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.IOException;
import java.io.InputStream;

public class ShareUtils {

	/**
	 * Overwritten by every share call with the asset just loaded, so it only holds the latest
	 * image.
	 */
	private Bitmap bitmap;
	// 内容分享
	private final int WEIXIN = 1;
	private final int FRIEND = 2;
	private final int TENCENT_QQ = 3;
	private final int WEIBO = 4;

	public final int APP_SHARE = 10;
	public final int DISCOUNT_SHARE = 11;
	public final int SEARCH_SHARE = 12;
	
	Activity context;
	int shareType;
	/**
	 * The QQ and WeChat paths load this asset, and Weibo loads weiboPath; both are names inside
	 * the app's assets folder.
	 */
	private String imagePath = "app_icon.png";
	private String weiboPath = "share_icon.png";

	public ShareUtils(Activity context, int shareType) {
		this.context = context;
		this.shareType = shareType;
		ShareSDK.initSDK(context);
	}

	public void sharedToQQ(String title, String text) {
		ShareSDK.initSDK(context);
		bitmap = getImageFromAssetsFile(imagePath);
		QQ.ShareParams params = new QQ.ShareParams();
		params.setTitle(title);
		params.setTitleUrl("http://www.shop.example");// 被分享的 URL
		params.setText(text); 
		// If the asset could not be loaded, the bitmap is null and that null is passed on.
		params.setImageData(bitmap);
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		qq.share(params);
	}

	public void sharedToWecharFriden(String title, String url) {
		ShareSDK.initSDK(context);
		bitmap = getImageFromAssetsFile(imagePath);
		// Posts to the WechatMoments platform; sharedToWechart uses the Wechat platform.
		Platform weixin = ShareSDK.getPlatform(context, WechatMoments.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText("");
		// Any url containing "http" is sent as a remote image; otherwise the bundled bitmap is
		// used, so an empty string falls back to the asset image. A null url throws here.
		if (url.contains("http")) {
			sp.setImageUrl(url);
		} else {
			sp.setImageData(bitmap);
		}

		// The shared link is fixed, whatever title or image is passed.
		sp.setUrl("http://www.shop.example");
		Logger.i(sp);
		weixin.share(sp);
	}

	public void sharedToWechart(String title, String content, String url) {
		ShareSDK.initSDK(context);
		bitmap = getImageFromAssetsFile(imagePath);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setText(content);
		sp.setTitle(title);
		// Same image rule as sharedToWecharFriden: a url containing "http" goes as a remote image,
		// anything else uses the asset bitmap.
		if (url.contains("http")) {
			sp.setImageUrl(url);
		} else {
			sp.setImageData(bitmap);
		}
		sp.setUrl("http://www.shop.example");
		Platform weixinfd = ShareSDK.getPlatform(context, Wechat.NAME);
		Logger.i(sp);
		weixinfd.share(sp);
	}

	public void sharedToWeibo(String title, String content) {
		
		bitmap = getImageFromAssetsFile(weiboPath);

		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		TextObject textObject = new TextObject();
		textObject.text = content;
		textObject.title = title;

		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = textObject;
		weiboMessage.imageObject = imageObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id, so requests sent in
		// different milliseconds get different ids.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode the
	 * stream; callers pass that null straight into the share parameters.
	 */
	private Bitmap getImageFromAssetsFile(String fileName)
	{
	Bitmap image = null;
	    AssetManager am = context.getResources().getAssets();
	    try
	    {
	    	InputStream is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    return image;
	}
}

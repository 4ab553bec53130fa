/*
 * Sends a POST with form parameters and a cookie through CustomerHttpClient, and logs the request
 * and the reply text under the RemoteDataManager tag.
 */
package com.kc.ihaigo.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.kc.ihaigo.lib.http.CustomerHttpClient;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;

@SuppressLint("HandlerLeak")
public class RemoteDataManager{

	private final static String TAG = "RemoteDataManager";
	private ScreenManager mScreenManager;
	public RemoteDataManager(Context context) {
		super();
		mScreenManager = new ScreenManager(context);
	}
	
	public String getResult(String url, List<NameValuePair> params,Cookie cookie) {
		// params must not be null, since its toString is called for this log line before the
		// request goes out.
		Log.i(TAG,"url------>"+url+"-------------->params------>"+params.toString());
		String response = CustomerHttpClient.post(url, params,cookie);
		Log.i(TAG,url+"------>"+response.toString());
		return null;
	}
	
}

/*
 * Helper that asks ConnectivityManager whether Wi-Fi is connected.
 */
package com.kc.ihaigo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtil {

	/**
	 * 是否连着Wi-Fi
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns false when the system has no Wi-Fi network info or Wi-Fi is not connected.
		return wifi != null && wifi.isConnected();
	}
}

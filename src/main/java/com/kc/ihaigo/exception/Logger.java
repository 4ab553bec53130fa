/*
 * Writes info logs under one tag; String.valueOf turns a null message into "null".
 */
package com.kc.ihaigo.exception;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	private static final String TAG = "ihaigo";

	public static void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}

/*
 * Tests a number against one pattern: 1, then a digit from 3 to 9, then nine more digits.
 * 13812345678 passes, 12812345678 fails.
 */
package com.kc.ihaigo.ui.utils;

import java.util.regex.Pattern;

public class CheckUtil {

	/** 手机号: 1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否是手机号
	 */
	public static boolean isMobileNo(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}
}

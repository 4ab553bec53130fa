/*
 * Builds timestamp strings from the current clock, alone or with a random digit 0 to 9 appended
 * after a pipe.
 */
package com.kc.ihaigo.ui.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	
	//获取日期和时间
	public static String[] getDateAndTime() {
		// The comma is only a split marker: the result is the 8-digit date at index 0 and the
		// HH:mm:ss time at index 1.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd,HH:mm:ss");
		Date d = new Date(System.currentTimeMillis());
		String dateTime = fmt.format(d);
		return dateTime.split(",");
	}
	
	//获取0到9的随机数
	public static int getRandom() {
		Random random = new Random();
		return random.nextInt(10);
	}
	
	//获取日期，时间和0到9的随机数
	public static String getDateWithRandom() {
		String[] date = getDateAndTime();
		int r = getRandom();
		// Gives the date and time run together, then "|" and the digit, such as
		// yyyyMMddHH:mm:ss|7.
		return new StringBuilder().append(date[0]).append(date[1]).append("|").append(r).toString();
	}
}

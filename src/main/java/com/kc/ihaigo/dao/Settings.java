/*
 * Stores and reads small app settings as key-value pairs in one private SharedPreferences file
 * named by SETTING_NAME. The string constants are the keys that callers pass in, covering login
 * state, region lists, sources, invite codes and the cart count. Each setter opens the file,
 * writes one value and commits it; each getter reads the value back, with a fallback when the key
 * is missing.
 */
package com.kc.ihaigo.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	public static final String SETTING_NAME = "ihaigo";	
	
	public static final String UUID = "uuid";
	public static final String IS_LOGIN = "is_login";
	public static final String LOGIN_TYPE = "login_type";
	public static final String USER_ID = "user_id";
	
	public static final String PROVINCE_LIST = "province_list";   //省
	public static final String CITY_LIST = "city_list";   //市
	public static final String COUNTRY_LIST = "country_list";   //区县
	public static final String PROVINCE_CITY_COUNTRY_STR = "province_city_country_str";  //省-市-区县
	/**
	 * The stored value is 0 or 1 and marks whether a district level exists.
	 */
	public static final String PROVINCE_CITY_COUNTRY_Has = "province_city_country_has";  //是否有区县-0、1
	
	public static final String SERVICE_SOURCE = "service_sources";//服务来源图标
	public static final String TAGS_SOURCE = "tags_sources";//标签来源
	
	public static final String LOCAL_SOURCE = "local_source";//本地来源
	public static final String LOCAL_RECORD = "local_record";//本地浏览记录
	
	public static final String ACTIVE_CODE = "user_active";//邀请码
	/** 是否需要查询邀请码提示绑定 */
	public static final String CHECK_ACTIVE_CODE = "check_user_active";
	/** 是否需要查询uuid提示绑定 */
	public static final String CHECK_UUID = "check_uuid";//uuid
	
	public static final String SHOP_CAR_GOODS_COUNT = "shop_car_goods_count";//购物车商品的数量
	
	/**
	 * The value comes first here and in setBoolean and setString, but last in setLong, so check
	 * the argument order when calling.
	 */
	public static void setInt(int value, Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		editor.putInt(key, value);
		// commit blocks until the write is done, so a read made right after it sees the new value.
		editor.commit();
	}
	
	public static int getInt(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
		// This getter takes no default: a key that was never set reads as 0.
		return preferences.getInt(key, 0);
	}
	
	public static void setLong(Context context,String key,long value){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static long getLong(Context context, String key, long defaultValue){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
		// defaultValue is returned when the key has never been written.
		return preferences.getLong(key, defaultValue);
	}
	
	public static void setBoolean(boolean value,Context context,String key){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean getBoolean(Context context, String key, boolean defaultValue){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaultValue);
	}
	
	public static void setString(String value,Context context,String key){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getString(Context context, String key, String defaultValue){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
		// Returns defaultValue when the key is absent; reading a key that was stored as another
		// type throws ClassCastException.
		return preferences.getString(key, defaultValue);
	}
	
}

/*
 * Holds process-wide static state, namely login data, cookie, the shared image loader and the city
 * picker, plus request base URLs, and reads or writes the stored user id through Settings.
 */
package com.kc.ihaigo.common;

import android.content.Context;

import com.kc.ihaigo.dao.DBUtils;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.ui.utils.address.CityPicker;

import org.apache.http.cookie.Cookie;

/**
 * 全局配置: 用户id、请求地址、共用的对象
 */
public class Config {

	/** 登录成功后返回的用户id */
	public static String USERID;
	/** 登录/注册输入的手机号 */
	public static String PHONE_NUMBER;
	/** 请求带的cookie, 没有时为null */
	public static Cookie cookie;
	/** 商品图片加载 */
	public static ImageLoader configImageLoader = new ImageLoader();
	/** 省市区选择 */
	public static CityPicker cityPicker;

	/** 订单列表, {0}为用户id, 后面接 ?type=&page= 或 refund?page= */
	public static final String ALL_ORDER_LIST = "http://api.shop.example/shop2/users/{0}/orders/";
	/** 订单详情, {0}为用户id, 后面接订单id */
	public static final String ORDER_DETAIL = "http://api.shop.example/shop2/users/{0}/orders/";
	/** 收藏, 后面接 用户id/collections */
	public static final String COLLECTIONS_DISCOUNT_URL = "http://api.shop.example/api2/users/";
	/** 消息推送设置, 后面接用户id */
	public static final String MESSAGE_URL = "http://api.shop.example/api2/notifications/";

	/**
	 * 当前用户id, 未登录为""
	 */
	public static String getUserId(Context context) {
		// 记下应用的Context, 数据库和UIUtils用它
		DBUtils.context = context.getApplicationContext();
		return Settings.getString(context, Settings.USER_ID, "");
	}

	/**
	 * Stores the id through Settings under USER_ID; Settings.setString takes the value first, then
	 * the context and key.
	 */
	public static void setUserId(Context context, String userId) {
		// Records the application context too, so DBUtils.getDB can open the database after either
		// call.
		DBUtils.context = context.getApplicationContext();
		Settings.setString(userId, context, Settings.USER_ID);
	}
}

package com.kc.ihaigo;

/**
 * 第三方平台的应用信息
 */
public class AppConstants {

	// QQ 互联 APP ID
	public static final String APP_ID = "YOUR_QQ_APP_ID";
}

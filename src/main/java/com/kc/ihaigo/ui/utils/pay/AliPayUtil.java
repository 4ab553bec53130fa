/*
 * Starts Alipay payments in two ways. payBill builds a quoted key=value order string, passes it to
 * the SDK's PayTask on a new thread, and posts the result string to the caller's Handler.
 * payBillWeb builds a GET address for a web payment page with URL-encoded parameters. The Handler
 * receives the result on whatever thread its Looper belongs to.
 */
package com.kc.ihaigo.ui.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付：快捷支付（SDK）与网页支付。
 */
public class AliPayUtil {

	// 支付结果的消息 what，调用方的 Handler 以 RQF_PAY 接收
	private static final int RQF_PAY = 1;

	private static final String NOTIFY_URL = "http://api.shop.example/api2/alipay/notify";
	private static final String WEB_PAY_URL = "http://api.shop.example/api2/alipay/pay";

	/**
	 * 快捷支付：后台线程调起支付宝，结果字符串以 what=RQF_PAY、obj=结果 发给 handler。
	 */
	public static void payBill(final Activity activity, final Handler handler, String orderId, String subject,
			String body, String price) {
		// Values go in raw between double quotes. Order 123 at price 0.01 gives
		// out_trade_no="123"&…&total_fee="0.01"&notify_url="…". A value containing a double quote
		// would break the string.
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + NOTIFY_URL + "\"";
		// PayTask.pay blocks until the payment flow ends, which is why it runs on its own thread
		// rather than the caller's.
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				// The raw result string is passed on as is. Parsing it is left to the handler.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 网页支付：返回支付页面的地址
	 */
	public static String payBillWeb(Context context, String subject, String orderId, String price) {
		try {
			return WEB_PAY_URL + "?out_trade_no=" + URLEncoder.encode(orderId, "UTF-8") + "&subject="
					+ URLEncoder.encode(subject, "UTF-8") + "&total_fee=" + URLEncoder.encode(price, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on Java, so this throw is not expected in practice.
			throw new RuntimeException(e);
		}
	}
}

// Stand-in for the Alipay payment SDK: no wallet is reached. pay() answers unpaid (the user cancelled)
// unless a test has called setPaid(true); then, as the payment service would, it tells the shop's
// notify_url that the trade succeeded and answers paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static boolean paid;

	public static void setPaid(boolean p) {
		paid = p;
	}

	/**
	 * The activity is ignored here; the Alipay SDK shows its payment screen over it.
	 */
	public PayTask(Activity activity) {
	}

	/** orderInfo: key="value" pairs joined by &. Blocks: call it off the UI thread. */
	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		Map<String, String> order = new HashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
		while (m.find()) {
			order.put(m.group(1), m.group(2));
		}
		try {
			// This notice goes out from the app's own process before pay returns; Alipay's servers
			// send theirs separately.
			notifyShop(order.get("notify_url"), "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8") + "&trade_status=TRADE_SUCCESS");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}

	// POSTs the form to url, sent to the base of the system property shop.server when it is set
	private static void notifyShop(String url, String form) throws IOException {
		String base = System.getProperty("shop.server");
		if (base != null) {
			url = base + new URL(url).getFile();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		conn.getResponseCode();
		conn.disconnect();
	}
}

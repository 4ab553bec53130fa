/*
 * Fetches the number of goods in the user's shopping cart in a background task and stores it in
 * local settings under "shop_car_goods_count". A constructor call fills the static context and
 * user id; only after that does the static updateShopCarNum have what it needs, since the request
 * and the save both read those statics.
 */
package com.kc.ihaigo.ui.utils;

import android.content.Context;
import android.util.Log;

import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsNumUtils {
	
	/**
	 * Both statics are shared by every caller and replaced by each new instance, so the most
	 * recent constructor call decides which context and user are used.
	 */
	private static Context mContext;
	private static String USER_ID;
	
	public GoodsNumUtils(Context context) {
		mContext = context;
		USER_ID = Config.getUserId(context);
	}

	public static void updateShopCarNum() {
		getShopCarGoodsCount();
	}
	/**
	 * 获取购物车的商品总数
	 */
	private static void getShopCarGoodsCount() {
		LoadTask task = new LoadTask() {
			
			@Override
			protected Object doInBackground(Object... params) {
				
				String url = "http://api.shop.example/shop2/users/" + USER_ID + "/cart/amount";
				Log.i("购物车的商品数量 url=", url);
				return CustomerHttpClient.get(url, null, null);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// A null result skips parsing, so the stored count keeps its previous value.
				if(result != null) {
					try {
						Log.i("购物车的商品数量=", result+"");
						JSONObject object = new JSONObject(result+"");
						// A response without "amount" throws JSONException, which is only logged,
						// and nothing is saved.
						String amount = object.getString("amount");
						//保存在本地
						Settings.setInt(UIUtils.StringToInt(amount), mContext, "shop_car_goods_count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();
	}
}

/*
 * Handles every screen change in the app. Each method builds an Intent for a target Activity,
 * packs its arguments into a Bundle under fixed keys, starts the screen and then overrides the
 * transition animation. Forward moves enter with new_dync_in_from_right, while the return-style
 * methods enter with return_new_dync_in_from_right; both exit with new_dync_out_to_left. The
 * result-based launches and the finish helpers act on the Activity given to the Activity
 * constructor, so they need that constructor. The receiving screen must read each extra with the
 * same key and type used here.
 */
package com.kc.ihaigo.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kc.ihaigo.R;
import com.kc.ihaigo.lib.model.UserInfos;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.model.search.GoodsInfo;
import com.kc.ihaigo.lib.model.search.GoodsStocks;
import com.kc.ihaigo.lib.model.search.SearchGoodsTypeInfo;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.ui.screens.SearchAddShopCarScreen;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.screens.SearchGoodsListScreen;
import com.kc.ihaigo.ui.screens.mine.MineAddAddressScreen;
import com.kc.ihaigo.ui.screens.order.OrderEditActivity;
import com.kc.ihaigo.ui.screens.shopcar.AlipayWebScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShippingAddressScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarConfirmScreen;

import java.io.Serializable;
import java.util.List;

/**
 * 负责Activity之间切换以及传递数据
 */

@SuppressLint("NewApi")
public class ScreenManager {
	/**
	 * Builds intents and starts screens. Every method also casts it to Activity to set the
	 * animation, so any other kind of Context makes that cast throw ClassCastException.
	 */
	private Context mContext;

	/** 当前界面 */
	public static String CURRENT_SCREEN;
	/**
	 * Set only by the Activity constructor. showNeedResult, returnBack and returnResult
	 * dereference it, so with the Context constructor it stays null and those calls throw
	 * NullPointerException.
	 */
	private Activity activity;


	/**
	 * Leaves activity null, so an instance built this way can only use the methods that go through
	 * mContext.
	 */
	public ScreenManager(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Stores the same Activity in both fields, so the result and finish calls on activity and the
	 * animation calls cast from mContext act on one screen.
	 */
	public ScreenManager(Activity activity) {
		super();
		this.activity = activity;
		this.mContext = activity;
	}

	/**
	 * 显示新界面
	 */
	public void show(Class<? extends Activity> clazz) {
		// The target gets no extras. overridePendingTransition is called right after startActivity
		// because Android applies it only to the transition just started.
		Intent intent = new Intent(mContext, clazz);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 返回事件
	 */
	public void showReturn(Class<? extends Activity> clazz) {
		// Same as show but enters with the return animation, so the move looks like going back
		// even though it calls startActivity rather than finish.
		Intent intent = new Intent(mContext, clazz);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据
	 */
	public void show(Class<? extends Activity> clazz, int data) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		// The int goes under the shared key data. Other overloads put a boolean, a String or a
		// String array under that same key, so the target must read it with the getter that
		// matches the overload used, getInt for this one.
		bundle.putInt("data", data);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据
	 */
	public void show(Class<? extends Activity> clazz, int data, int returnType) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putInt("data", data);
		// returnType travels next to data as a second int extra, with its own key.
		bundle.putInt("returnType", returnType);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据
	 */
	public void show(Class<? extends Activity> clazz, boolean data) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putBoolean("data", data);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据 返回事件
	 */
	public void showReturn(Class<? extends Activity> clazz, boolean data) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putBoolean("data", data);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据 返回事件
	 */
	public void showReturn(Class<? extends Activity> clazz, int data) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putInt("data", data);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据 返回事件
	 */
	public void showReturn(Class<? extends Activity> clazz, String data,
			int type) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		// A String under data plus an int under type. These are the same keys as the forward
		// show(clazz, String, int); only the enter animation differs.
		bundle.putString("data", data);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据
	 */
	public void show(Class<? extends Activity> clazz, String data) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据
	 */
	public void show(Class<? extends Activity> clazz, String data, int type) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据
	 */
	public void showGoodsList(Class<? extends Activity> clazz, int data,
			SearchGoodsTypeInfo typeInfo) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putInt("data", data);
		// The category object goes as a Serializable under goodsTypeInfo, next to the int under
		// data.
		bundle.putSerializable("goodsTypeInfo", typeInfo);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据
	 */
	public void showGoodsList(Class<? extends Activity> clazz, int data,
			String keyWord) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putInt("data", data);
		// keyWord goes under key_word. The target receives either this extra or goodsTypeInfo,
		// depending on which showGoodsList overload the caller used.
		bundle.putString("key_word", keyWord);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据 返回事件
	 */
	public void showReturn(Class<? extends Activity> clazz, String data) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面 携带数据
	 */
	public void show(Class<? extends Activity> clazz, String... datas) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		// The varargs become one String array under data, read back with getStringArray. A call
		// with a single String, such as show(clazz, "a"), resolves to the non-varargs show(clazz,
		// String) and stores a plain String instead. show(clazz, "a", "b") reaches this method and
		// stores a two-element array.
		bundle.putStringArray("data", datas);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示有数据的界面
	 * 
	 */
	public void showReturnGoodsListScreen(String checkedCategory,
			String checkedcountry, String checkedShop) {
		// Always targets SearchGoodsListScreen with the return animation. The key checkedcountry
		// is all lowercase while the other two keys are camel case, and the receiver must use
		// these exact spellings.
		Intent intent = new Intent(mContext, SearchGoodsListScreen.class);
		Bundle bundle = new Bundle();
		bundle.putString("checkedCategory", checkedCategory);
		bundle.putString("checkedcountry", checkedcountry);
		bundle.putString("checkedShop", checkedShop);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示产品页面
	 * 
	 */
	public void showSearchGoodsDetail(GoodsInfo goodsInfo, int data) {
		Intent intent = new Intent(mContext, SearchGoodsDetailScreen.class);
		Bundle bundle = new Bundle();
		bundle.putInt("data", data);
		bundle.putSerializable("GoodsInfo", goodsInfo);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示添加页面
	 * 
	 */
	public void showAddShopCar(GoodsStocks stocks, GoodsInfo goodsInfo) {
		Intent intent = new Intent(mContext, SearchAddShopCarScreen.class);
		Bundle bundle = new Bundle();
		// data is fixed at 2 here instead of being passed in. The stock and the goods object both
		// go along as Serializable extras under their class names.
		bundle.putInt("data", 2);
		bundle.putSerializable("GoodsStocks", stocks);
		bundle.putSerializable("GoodsInfo", goodsInfo);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示确认页面
	 */
	public void showAddShopCarCofirm(List<ShopCarGoods> checkedList,int data) {
		Intent intent = new Intent(mContext, ShopCarConfirmScreen.class);
		Bundle bundle = new Bundle();
		bundle.putInt("data", data);
		// The list is cast to Serializable. This only succeeds if the runtime List class
		// implements it, as ArrayList does; otherwise this line throws ClassCastException.
		bundle.putSerializable("checkedList",
				(java.io.Serializable) checkedList);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 从购物车到详细到页面
	 */
	public void showShopCarToGoodsDetail(ShopCarGoods shopCarGoods) {
		Intent intent = new Intent(mContext, SearchGoodsDetailScreen.class);
		Bundle bundle = new Bundle();
		// Opens the same detail screen as showSearchGoodsDetail, but data is fixed at 3 and the
		// item goes under ShopCarGoods instead of GoodsInfo.
		bundle.putInt("data", 3);
		bundle.putSerializable("ShopCarGoods", shopCarGoods);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 从购物车到确认页面
	 * 
	 */
	public void showShopCarToConfirm(List<ShopCarGoods> checkedList) {
		// Unlike showAddShopCarCofirm, no data int is added, so the target finds no data extra and
		// gets whatever default its getter supplies.
		Intent intent = new Intent(mContext, ShopCarConfirmScreen.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("checkedList",
				(java.io.Serializable) checkedList);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示支付界面
	 * 
	 */
	public void showAlipayWeb(String orderInfo, String from) {
		Intent intent = new Intent(mContext, AlipayWebScreen.class);
		Bundle bundle = new Bundle();
		// The orderInfo argument is stored under the key url, and from is passed through as given.
		bundle.putString("url", orderInfo);
		bundle.putString("from", from);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 返回支付方式
	 * */
	public void showReturnPayWayToConfirm(int type) {
		// Starts ShopCarConfirmScreen with only payType and the return animation; it does not call
		// finish on the current screen.
		Intent intent = new Intent(mContext, ShopCarConfirmScreen.class);
		Bundle bundle = new Bundle();
		bundle.putInt("payType", type);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示已改地址页面
	 * */
	public void showReturnAddAddressToShopCarConfirm(AddressInfo info) {
		Intent intent = new Intent(mContext, ShopCarConfirmScreen.class);
		Bundle bundle = new Bundle();
		// Carries the address under the key address, as showShopCarConfirmToShipping and
		// showReturnAddAddressToOrderEdit do. showAddressInfo and showMineEditAddressToAdd use
		// addressinfo instead.
		bundle.putSerializable("address", info);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 发现页面跳转到产品
	 * 
	 */
	public void showGoodsDetail(Class<? extends Activity> clazz,
			DiscountDataItem item) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DiscountDataItem", item);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 从confirm从到到shipping
	 * */
	public void showShopCarConfirmToShipping(AddressInfo address) {
		Intent intent = new Intent(mContext, ShippingAddressScreen.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("address", address);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示用户信息
	 * */
	public void showUserInfo(Class<? extends Activity> clazz, UserInfos info) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfo", info);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示地址信息显示窗口
	 * */
	public void showAddressInfo(
			Class<? extends Activity> clazz,
			AddressInfo addressInfo) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		bundle.putSerializable("addressinfo", addressInfo);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 从修改地址页面转到添加地址页面
	 */

	public void showMineEditAddressToAdd(AddressInfo info, int data) {
		Intent intent = new Intent(mContext, MineAddAddressScreen.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("addressinfo", info);
		bundle.putInt("data", data);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面（不是当前） 携带Serializable数据
	 */
	public void showActivitySerializables(Class<? extends Activity> clazz,
			Serializable... infos) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		for (int i = 0; i < infos.length; i++) {
			// Each object is keyed by its position. Passing an address and then a goods item
			// stores them as info0 and info1, so the receiver must know the argument order. A null
			// element is still stored under its key.
			bundle.putSerializable("info" + i, infos[i]);
		}
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面（不是当前） 携带Serializable数据
	 */
	public void showActivitySerializablesByStringData(
			Class<? extends Activity> clazz, String myData,
			Serializable... infos) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		// Adds a String under data before the info0, info1, and later entries, which are built the
		// same way as in showActivitySerializables.
		bundle.putString("data", myData);
		for (int i = 0; i < infos.length; i++) {
			bundle.putSerializable("info" + i, infos[i]);
		}
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面（不是当前） 携带Serializable List数据
	 */
	public void showActivitySerializablesListByStringData(
			Class<? extends Activity> clazz, String myData,
			List<? extends Serializable> info) {
		Intent intent = new Intent(mContext, clazz);
		// Puts the extras straight on the intent instead of a Bundle. The whole list goes under
		// the single key info rather than info0, info1, and the cast fails for a List class that
		// does not implement Serializable.
		intent.putExtra("data", myData);
		intent.putExtra("info", (Serializable) info);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面（不是当前） 携带Serializable数据
	 */
	public void showActivitySerializablesByIntData(
			Class<? extends Activity> clazz, int myData,
			Serializable... infos) {
		Intent intent = new Intent(mContext, clazz);
		Bundle bundle = new Bundle();
		// An int under data, followed by the same positional info0, info1 entries as the other
		// Serializable launchers.
		bundle.putInt("data", myData);
		for (int i = 0; i < infos.length; i++) {
			bundle.putSerializable("info" + i, infos[i]);
		}
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面(需要返回结果)
	 */
	public void showNeedResult(Class<? extends Activity> clazz,
			int REQUEST_CODE, int data) {
		Intent intent = new Intent(activity, clazz);
		Bundle bundle = new Bundle();
		bundle.putInt("data", data);
		intent.putExtras(bundle);
		// A request code of 0 means no result is wanted, so a plain startActivity is used. Any
		// other value, say 7, calls startActivityForResult(intent, 7), and the caller's
		// onActivityResult later sees 7 as its requestCode.
		if (REQUEST_CODE != 0) {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} else {
			activity.startActivity(intent);
		}
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面(需要返回结果)
	 */
	public void showNeedResult(Class<? extends Activity> clazz,
			int REQUEST_CODE, int data, Serializable... infos) {
		Intent intent = new Intent(activity, clazz);
		Bundle bundle = new Bundle();
		for (int i = 0; i < infos.length; i++) {
			bundle.putSerializable("info" + i, infos[i]);
		}
		bundle.putInt("data", data);
		intent.putExtras(bundle);
		if (REQUEST_CODE != 0) {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} else {
			activity.startActivity(intent);
		}
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面(需要返回结果)
	 */
	public void showNeedResult(Class<? extends Activity> clazz,
			int REQUEST_CODE, List<String> datas, Serializable... infos) {
		Intent intent = new Intent(activity, clazz);
		Bundle bundle = new Bundle();
		for (int i = 0; i < infos.length; i++) {
			bundle.putSerializable("info" + i, infos[i]);
		}
		// Each string gets its own key: a list of two strings is stored as data0 and data1, not
		// under the plain data key that the other overloads use.
		for (int i = 0; i < datas.size(); i++) {
			bundle.putString("data" + i, datas.get(i));
		}
		intent.putExtras(bundle);
		// This overload has no zero check and always calls startActivityForResult, even when
		// REQUEST_CODE is 0.
		activity.startActivityForResult(intent, REQUEST_CODE);
		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示新界面(需要返回结果)
	 */
	public void showNeedResult(Class<? extends Activity> clazz,
			int REQUEST_CODE, String data, Serializable... infos) {
		Intent intent = new Intent(activity, clazz);
		Bundle bundle = new Bundle();
		for (int i = 0; i < infos.length; i++) {
			bundle.putSerializable("info" + i, infos[i]);
		}
		bundle.putString("data", data);
		intent.putExtras(bundle);
		if (REQUEST_CODE != 0) {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} else {
			activity.startActivity(intent);
		}

		((Activity) mContext).overridePendingTransition(
				R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * 返回上一界面
	 */
	public void returnBack() {
		// finish runs first and the return animation is applied right after it, because
		// overridePendingTransition only affects the transition begun by the immediately preceding
		// startActivity or finish.
		activity.finish();
		activity.overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 返回上一界面
	 */
	public void returnResult(int RETURN_CODE) {
		Intent data = new Intent();
		// setResult must come before finish so that the code reaches the caller's
		// onActivityResult; the returned Intent carries no extras in this overload.
		activity.setResult(RETURN_CODE, data);
		activity.finish();
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 返回上一界面 带有int类型的数据
	 */
	public void returnResult(int myData, int RETURN_CODE) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// Both parameters are int, so swapping them still compiles. The first is the payload under
		// data and the second is the result code; for example, returnResult(3, code) lets the
		// caller read 3 from the data extra.
		bundle.putInt("data", myData);
		data.putExtras(bundle);
		activity.setResult(RETURN_CODE, data);
		activity.finish();
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 返回上一界面 带有String类型的数据
	 */
	public void returnResult(String myData, int RETURN_CODE) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("data", myData);
		data.putExtras(bundle);
		activity.setResult(RETURN_CODE, data);
		activity.finish();
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 返回上一界面 带有Serializable类型的数据
	 */
	public void returnResult(Serializable objectData, int RETURN_CODE) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// A String argument picks the String overload above, the more specific type, so only
		// non-String objects reach this one; both store the payload under data.
		bundle.putSerializable("data", objectData);
		data.putExtras(bundle);
		activity.setResult(RETURN_CODE, data);
		activity.finish();
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * 显示已改地址页面
	 */
	public void showReturnAddAddressToOrderEdit(AddressInfo info) {
		// Starts OrderEditActivity with the address under the key address and the return
		// animation, in the same way showReturnAddAddressToShopCarConfirm does for
		// ShopCarConfirmScreen.
		Intent intent = new Intent(mContext, OrderEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("address", info);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.return_new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

}

/*
 * Exercises the cart, checkout, order and payment screens against the server state in server.cart
 * and server.orders. Tests seed the cart with addCart over HTTP rather than through the UI, then
 * open it with cart(), which logs in and keeps the controller in cartC. Screens hand results back
 * as started intents. Helpers such as payWay and pick take the next started intent, pass it to the
 * waiting controller with newIntent, then settle. Seeding must come before cart() or checkout(),
 * since rows added later show only after a reload.
 */
package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGood;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.mine.MineAddAddressScreen;
import com.kc.ihaigo.ui.screens.mine.MineManagerRecevingAddressScreen;
import com.kc.ihaigo.ui.screens.shopcar.AlipayWebScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShippingAddressScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarConfirmOrderScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarConfirmScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarSelectPayWayScreen;
import com.kc.ihaigo.ui.screens.shopcar.WillOrderScreen;

/** The shop car: cart, edits, checkout, order, payment. */
public class ShopCarTest extends AppTestCase {
	/**
	 * This holds the cart screen's controller from the last cart() call. A test that comes back to
	 * the cart delivers the returning intent to it.
	 */
	private ActivityController<ShopCarHomeScreen> cartC;

	@Before
	public void emptyCart() {
		server.cart.clear();
	}

	@Test
	public void floatingCartShowsCartAndPullReloads() throws Exception {
		// Seeds one row of 2 pieces, matching the stored count of 2 set below.
		addCart("1001", 2, "[{\"name\":\"颜色\",\"value\":\"金色\"}]");
		logIn();
		Settings.setInt(2, app(), "shop_car_goods_count");
		ContaierActivity main = launch();
		View floating = null;
		// The floating cart is its own window rather than a child of the activity, so it is looked
		// up among the window manager's views.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.getId() == R.id.floating_shop_car_layout) floating = v;
		}
		floating.performClick();
		ShopCarHomeScreen car = open(main, ShopCarHomeScreen.class);
		// texts flattens the row into its text views, each followed by |, and a spec shows as
		// name:value.
		assertEquals("选|Apple iPhone 6 16GB|颜色:金色|$649|-|2|+|移入收藏|删除|", texts(list(car, 0).getChildAt(0)));
		assertEquals("购物车商品数量：2", text(car, R.id.screen_shop_car_home_goods_count));

		// A row added after the cart has loaded shows only after a 300 px pull-down drag reloads
		// the cart.
		addCart("1002", 1, "[]");
		drag(car.findViewById(R.id.screen_shopcar_home_pull_refresh_view), 100, 100, 100, 400);
		later(200);
		assertEquals(2, list(car, 0).getAdapter().getCount());
		assertTrue(texts(list(car, 0).getChildAt(1)).contains("Kindle"));
	}

	@Test
	public void plusMinusTypingDeleteAndFavouriteChangeTheServerCart() throws Exception {
		addCart("1002", 2, "[]");
		addCart("1009", 1, "[]");
		addCart("1006", 1, "[]");
		addCart("1004", 1, "[{\"name\":\"尺码\",\"value\":\"30\"},{\"name\":\"颜色\",\"value\":\"蓝色\"}]");
		ShopCarHomeScreen car = cart();
		// Child 0 of block 0 is the first row. Plus and minus each send one update, taking the
		// amount 2 → 3 → 2.
		View kindle = list(car, 0).getChildAt(0);
		click(kindle, R.id.item_shop_car_source_layout_num_add_btn);
		assertEquals("3", cartRow("1002").getString("amount"));
		click(kindle, R.id.item_shop_car_source_layout_num_sub_btn);
		assertEquals("2", cartRow("1002").getString("amount"));
		EditText num = (EditText) kindle.findViewById(R.id.item_shop_car_source_layout_num_edit);
		// The box is focused before typing. The typed 4 then reaches the server with exactly one
		// loading dialog.
		num.requestFocus();
		int loadings = ShadowDialog.getShownDialogs().size();
		num.setText("4");
		settle();
		assertEquals("4", cartRow("1002").getString("amount"));
		assertEquals("one update, one loading dialog", loadings + 1, ShadowDialog.getShownDialogs().size());
		// The count sums all rows: 4 + 1 + 1 + 1 = 7, both shown and stored.
		assertEquals("购物车商品数量：7", text(car, R.id.screen_shop_car_home_goods_count));
		assertEquals(7, Settings.getInt(app(), "shop_car_goods_count"));
		assertEquals("选|Levi's 501 经典牛仔裤|尺码:30|颜色:蓝色|$59.5|-|1|+|移入收藏|删除|", texts(list(car, 0).getChildAt(2)));

		kindle = list(car, 0).getChildAt(0);
		// A leftward swipe from x 300 to 50 scrolls the row by the width of its delete holder.
		// Tapping the holder deletes the row, and the count drops to 7 − 4 = 3.
		drag(kindle, 300, 20, 50, 20);
		later(500);
		assertEquals(kindle.findViewById(R.id.holder).getWidth(), kindle.getScrollX());
		click(kindle, R.id.holder);
		assertEquals(null, cartRow("1002"));
		assertEquals(2, list(car, 0).getAdapter().getCount());
		assertEquals(3, Settings.getInt(app(), "shop_car_goods_count"));

		click(car, R.id.layout_search_title_right_btn);
		// Moving to favourites asks first. Only the dialog's ok removes the row and adds the
		// favourite, leaving 3 − 1 = 2 pieces.
		click(list(car, 0).getChildAt(0), R.id.item_shop_car_source_layout_remove_to_favorite_btn);
		assertEquals("从购物车移除并移入收藏夹", message());
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
		assertEquals("收藏成功", toast());
		assertEquals(null, cartRow("1006"));
		assertTrue(server.favorites.toString().contains("\"goodId\":\"1006\""));
		assertEquals(1, list(car, 0).getAdapter().getCount());
		assertEquals(2, Settings.getInt(app(), "shop_car_goods_count"));
	}

	@Test
	public void quantityStopsAtFiveAndAtTheStock() throws Exception {
		addCart("1003", 2, "[{\"name\":\"颜色\",\"value\":\"银色\"}]");
		addCart("1009", 5, "[]");
		ShopCarHomeScreen car = cart();
		// Plus on the 1003 row fails with 操作失败, and the row keeps its 2.
		click(list(car, 0).getChildAt(0), R.id.item_shop_car_source_layout_num_add_btn);
		assertEquals("操作失败", toast());
		assertEquals("2", cartRow("1003").getString("amount"));
		// The row in the second block is already at 5, the per-goods maximum.
		click(list(car, 1).getChildAt(0), R.id.item_shop_car_source_layout_num_add_btn);
		assertEquals("最大数量不能超过5！", toast());
		EditText num = (EditText) list(car, 1).getChildAt(0).findViewById(R.id.item_shop_car_source_layout_num_edit);
		num.requestFocus();
		// Toasts are reset so the check below sees the toast from typing 9, not the earlier one.
		ShadowToast.reset();
		num.setText("9");
		settle();
		assertEquals("最大数量不能超过5！", toast());
		// The typed 9 is refused, and the server keeps 5.
		assertEquals("5", cartRow("1009").getString("amount"));
	}

	@Test
	public void selectedRowsShowTheirTotalAndSettleOpensConfirm() throws Exception {
		addCart("1002", 2, "[]");
		addCart("1009", 1, "[]");
		ShopCarHomeScreen car = cart();
		View settle = car.findViewById(R.id.screen_shop_car_home_all_settlement_btn);
		// A real touch is used rather than performClick, so with nothing chosen the settle button
		// starts nothing.
		tap(settle);
		assertEquals(null, shadowOf(car).getNextStartedActivity());

		// Choosing the 1002 row alone gives 2 pieces at ￥1475.60, that is ￥737.80 each.
		click(list(car, 0).getChildAt(0), R.id.item_shop_car_source_layout_all_btn);
		assertEquals("合计：￥1475.60", text(car, R.id.screen_shop_car_home_all_price));
		assertEquals("件数：2", text(car, R.id.screen_shop_car_home_all_num));
		// Choosing all adds the 1009 row: ￥99.14 and one more piece.
		click(car, R.id.screen_shop_car_home_all_btn);
		assertEquals("合计：￥1574.74", text(car, R.id.screen_shop_car_home_all_price));
		assertEquals("件数：3", text(car, R.id.screen_shop_car_home_all_num));
		tap(settle);
		Intent next = shadowOf(car).getNextStartedActivity();
		assertEquals(ShopCarConfirmScreen.class.getName(), next.getComponent().getClassName());
		// Only chosen rows travel to the confirm screen, in the checkedList extra.
		assertEquals(2, ((List<?>) next.getSerializableExtra("checkedList")).size());

		// Toggling all again clears every choice: the total shows ￥0, and settle starts nothing.
		click(car, R.id.screen_shop_car_home_all_btn);
		assertEquals("合计：￥0", text(car, R.id.screen_shop_car_home_all_price));
		tap(settle);
		assertEquals(null, shadowOf(car).getNextStartedActivity());
	}

	@Test
	public void checkoutShowsServerTotalsAndReturnsAddressAndPayWay() throws Exception {
		addCart("1002", 2, "[]");
		addCart("1009", 1, "[]");
		ActivityController<ShopCarConfirmScreen> c = checkout();
		ShopCarConfirmScreen confirm = c.get();
		// The default address shows before any is picked. The total is goods price plus freight:
		// 1574.74 + 100.00 = 1674.74.
		assertEquals("张三|13800138000|北京市北京市朝阳区建国路88号|", texts(confirm.findViewById(R.id.screen_shop_car_confirm_order_has_address_layout)));
		assertEquals(2, ((ViewGroup) confirm.findViewById(R.id.screen_shop_car_confirm_order_container)).getChildCount());
		assertEquals("￥1574.74", text(confirm, R.id.screen_shop_car_confirm_order_goods_price));
		assertEquals("￥100.00", text(confirm, R.id.screen_shop_car_confirm_order_goods_freight));
		assertEquals("价格：￥1674.74", text(confirm, R.id.screen_shop_car_confirm_order_pay_price_all_text));

		click(confirm, R.id.screen_shop_car_confirm_order_payoff_layout);
		ShopCarSelectPayWayScreen p = open(confirm, ShopCarSelectPayWayScreen.class);
		// Returning from the pay way screen without a choice starts the confirm screen again.
		click(p, R.id.layout_search_title_return_btn);
		assertEquals(ShopCarConfirmScreen.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		payWay(c, R.id.screen_shop_car_select_pay_way_alipay_web);
		assertEquals("支付宝网页支付", text(confirm, R.id.screen_shop_car_confirm_order_payoff_has_source));

		click(confirm, R.id.screen_shop_car_confirm_order_address_layout);
		// The address list's controller is kept so that the saved address can later be delivered
		// to it with newIntent.
		ActivityController<ShippingAddressScreen> sc = Robolectric.buildActivity(ShippingAddressScreen.class, shadowOf(confirm).getNextStartedActivity()).setup();
		settle();
		ShippingAddressScreen ship = sc.get();
		click(ship, R.id.layout_search_title_right_btn);
		MineManagerRecevingAddressScreen manage = open(ship, MineManagerRecevingAddressScreen.class);
		click(manage, R.id.layout_search_title_return_btn);
		// a new address list, as when the earlier one is gone: no address is marked
		assertTrue(texts(open(manage, ShippingAddressScreen.class).findViewById(R.id.screen_shop_car_shipping_address_listview)).startsWith("张三|"));
		click(ship, R.id.screen_shop_car_shipping_address_add_layout);
		MineAddAddressScreen add = open(ship, MineAddAddressScreen.class);
		type(add, R.id.screen_add_receving_address_info_contacts, "李四");
		type(add, R.id.screen_add_receving_address_info_contact_number, "13900000000");
		click(add, R.id.screen_add_receving_address_info_area_selection);
		click(add, R.id.screen_add_receving_address_select_ok_btn);
		type(add, R.id.screen_add_receving_address_info_detailed_address, "世纪大道1号");
		type(add, R.id.screen_add_receving_address_info_postalCode, "200120");
		click(add, R.id.layout_search_title_right_btn);
		// Saving hands a new intent to the address list, which then shows the new contact.
		sc.newIntent(shadowOf(add).getNextStartedActivity());
		settle();
		// Picking the new contact takes it back to the confirm screen, which keeps the pay way
		// chosen earlier.
		pick(c, ship, "李四");
		assertTrue(texts(confirm.findViewById(R.id.screen_shop_car_confirm_order_has_address_layout)).startsWith("李四|"));
		assertEquals("支付宝网页支付", text(confirm, R.id.screen_shop_car_confirm_order_payoff_has_source));
	}

	@Test
	public void submitMakesTheOrderFromTheCartRows() throws Exception {
		addCart("1006", 2, "[]");
		addCart("1002", 1, "[]");
		ActivityController<ShopCarConfirmScreen> c = checkout();
		ShopCarConfirmScreen confirm = c.get();
		// Submitting before a pay way is chosen is refused with a toast.
		click(confirm, R.id.screen_shop_car_home_all_settlement_btn);
		assertEquals("请选择支付方式", toast());
		payWay(c, R.id.screen_shop_car_select_pay_way_alipay);
		// The address is posted straight to the server, then picked on the list that the confirm
		// screen opens.
		addAddress("王五");
		click(confirm, R.id.screen_shop_car_confirm_order_address_layout);
		pick(c, open(confirm, ShippingAddressScreen.class), "王五");
		int before = server.orders.size();
		type(confirm, R.id.screen_shop_car_confirm_order_remarks_edit, "周末送");
		click(confirm, R.id.screen_shop_car_home_all_settlement_btn);
		// One order is made: type 1, status 1 (unpaid, as the native pay test shows), payType 1,
		// with the remark, both goods, and the address stored as a JSON string.
		assertEquals(before + 1, server.orders.size());
		JSONObject order = lastOrder();
		assertEquals("1", order.getString("type"));
		assertEquals("1", order.getString("status"));
		assertEquals("1", order.getString("payType"));
		assertEquals("周末送", order.getString("remark"));
		assertEquals(2, order.getJSONArray("goods").length());
		assertEquals("王五", new JSONObject(order.getString("address")).getString("contact"));
		assertEquals("世纪大道1号, 3号楼:5层", new JSONObject(order.getString("address")).getString("address"));
		// The ordered rows leave the server cart, and the screen switches to its submitted state
		// with a pay button.
		assertEquals(0, server.cart.size());
		assertEquals("支付订单", text(confirm, R.id.screen_shop_car_home_all_settlement_btn));
		assertEquals("您的订单已提交，请尽快支付", text(confirm, R.id.layout_shop_car_submint_head_title));

		// Back from the submitted screen starts the cart again. The cart's controller takes that
		// intent and shows an empty cart.
		confirm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		cartC.newIntent(shadowOf(confirm).getNextStartedActivity());
		settle();
		assertEquals(0, ((ViewGroup) cartC.get().findViewById(R.id.screen_shop_car_home_goods_container)).getChildCount());
		assertEquals("购物车商品数量：0", text(cartC.get(), R.id.screen_shop_car_home_goods_count));
	}

	@Test
	public void preOrderOfOneGoodsPostsADepositOrder() throws Exception {
		logIn();
		// Builds the one-item checked list by hand and opens the confirm screen with 6 in the data
		// extra, as the detail screen's 立即订购 does.
		ShopCarGood good = new ShopCarGood();
		good.setId("1005");
		good.setName("Nike Air Max 2015 跑鞋");
		good.setSource("ebay");
		ShopCarGoods goods = new ShopCarGoods();
		goods.setGood(good);
		ArrayList<ShopCarGoods> list = new ArrayList<ShopCarGoods>();
		list.add(goods);
		Intent i = new Intent(app(), ShopCarConfirmScreen.class).putExtra("data", 6).putExtra("checkedList", list);
		ActivityController<ShopCarConfirmScreen> c = Robolectric.buildActivity(ShopCarConfirmScreen.class, i).setup();
		settle();
		ShopCarConfirmScreen confirm = c.get();
		// With data 6, the price shown is a flat ￥100 rather than a goods total.
		assertEquals("价格：￥100", text(confirm, R.id.screen_shop_car_confirm_order_pay_price_all_text));
		payWay(c, R.id.screen_shop_car_select_pay_way_alipay);
		int before = server.orders.size();
		click(confirm, R.id.screen_shop_car_home_all_settlement_btn);
		// This order needs the remark filled in, so an empty remark is refused.
		assertEquals("请填写商品参数信息", toast());
		type(confirm, R.id.screen_shop_car_confirm_order_remarks_edit, "尺码42");
		click(confirm, R.id.screen_shop_car_home_all_settlement_btn);
		assertEquals(before + 1, server.orders.size());
		JSONObject order = lastOrder();
		// Type 2 marks this kind of order, and the button then asks for the deposit.
		assertEquals("2", order.getString("type"));
		assertEquals("1005", order.getJSONArray("goods").getJSONObject(0).getString("id"));
		assertEquals("尺码42", order.getString("remark"));
		assertEquals("支付定金", text(confirm, R.id.screen_shop_car_home_all_settlement_btn));
	}

	@Test
	public void nativePayIsUnpaidUntilThePaymentGoesThrough() throws Exception {
		addCart("1009", 2, "[]");
		ShopCarConfirmScreen confirm = submitted(R.id.screen_shop_car_select_pay_way_alipay).get();
		final JSONObject order = lastOrder();
		// 1009 × 2 comes to 2 × 99.14 = 198.28 for the goods; the rest of the ￥258.28 is freight.
		assertEquals("价格：￥258.28", text(confirm, R.id.screen_shop_car_confirm_order_pay_price_all_text));
		click(confirm, R.id.screen_shop_car_home_all_settlement_btn);
		// PayTask reports unpaid at first, so the pay attempt ends on the not-paid dialog and the
		// order stays at status 1. settle with a condition waits for that dialog.
		settle(() -> "您的订单尚未支付成功".equals(message()));
		assertEquals("您的订单尚未支付成功", message());
		assertEquals("1", order.getString("status"));

		// Switching PayTask to paid and tapping the dialog's ok pays again. The server then
		// records paid 258.28, and the screen shows the result.
		PayTask.setPaid(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		settle(() -> "您的订单已支付成功".equals(text(confirm, R.id.layout_shop_car_submint_head_title)));
		assertEquals("258.28", order.getString("paid"));
		assertEquals("您的订单已支付成功", text(confirm, R.id.layout_shop_car_submint_head_title));
		assertEquals("支付结果", text(confirm, R.id.layout_search_title_name));
	}

	@Test
	public void webPayOpensThePayPageAndBackRereadsTheStatus() throws Exception {
		addCart("1006", 1, "[]");
		ActivityController<ShopCarConfirmScreen> c = submitted(R.id.screen_shop_car_select_pay_way_alipay_web);
		JSONObject order = lastOrder();
		click(c.get(), R.id.screen_shop_car_home_all_settlement_btn);
		AlipayWebScreen web = open(c.get(), AlipayWebScreen.class);
		// The pay page URL carries the order id as out_trade_no and the order total as total_fee.
		String url = web.getIntent().getStringExtra("url");
		assertTrue(url, url.contains("/alipay/pay?out_trade_no=" + order.getString("id") + "&"));
		assertTrue(url, url.endsWith("&total_fee=213.60"));
		// Back from the pay page starts the confirm screen again, which rereads the order and
		// shows the not-paid dialog.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.newIntent(shadowOf(web).getNextStartedActivity());
		settle();
		assertEquals("您的订单尚未支付成功", message());
	}

	@Test
	public void willOrderAndConfirmOrderScreensShowTheirLayout() {
		WillOrderScreen will = Robolectric.buildActivity(WillOrderScreen.class).setup().get();
		// These two screens show only their layout. texts includes blank text views as empty
		// entries, and neither settle button starts anything.
		assertEquals("返回|确认订单|||||||请选择收货地址||请选择支付方式|||提交订单|", texts(will.findViewById(android.R.id.content)));
		click(will, R.id.screen_shop_car_home_will_order_settlement_btn);
		assertEquals(null, shadowOf(will).getNextStartedActivity());
		ShopCarConfirmOrderScreen submit = Robolectric.buildActivity(ShopCarConfirmOrderScreen.class).setup().get();
		assertEquals("返回|提交订单|||||||||||支付订单|", texts(submit.findViewById(android.R.id.content)));
		click(submit, R.id.screen_shop_car_submint_order_all_settlement_btn);
		assertEquals(null, shadowOf(submit).getNextStartedActivity());
	}

	/** An order submitted from the whole cart with the given pay way row. */
	private ActivityController<ShopCarConfirmScreen> submitted(int payWay) {
		ActivityController<ShopCarConfirmScreen> c = checkout();
		payWay(c, payWay);
		click(c.get(), R.id.screen_shop_car_home_all_settlement_btn);
		return c;
	}

	/** The checkout of the whole cart: 全选 and 结算 in the cart. */
	private ActivityController<ShopCarConfirmScreen> checkout() {
		ShopCarHomeScreen home = cart();
		// Chooses all, then settles; the confirm screen is built from the intent that settle
		// started.
		click(home, R.id.screen_shop_car_home_all_btn);
		click(home, R.id.screen_shop_car_home_all_settlement_btn);
		ActivityController<ShopCarConfirmScreen> c = Robolectric.buildActivity(ShopCarConfirmScreen.class, shadowOf(home).getNextStartedActivity()).setup();
		settle();
		return c;
	}

	/** Picks a pay way row on the screen the confirm screen's pay way row opens. */
	private static void payWay(ActivityController<ShopCarConfirmScreen> c, int row) {
		click(c.get(), R.id.screen_shop_car_confirm_order_payoff_layout);
		ShopCarSelectPayWayScreen p = open(c.get(), ShopCarSelectPayWayScreen.class);
		click(p, row);
		// The pay way screen answers with a started intent, which is handed to the confirm
		// controller as a new intent.
		c.newIntent(shadowOf(p).getNextStartedActivity());
		settle();
	}

	/** Taps the address of contact on the address list and takes it back to the confirm screen. */
	private static void pick(ActivityController<ShopCarConfirmScreen> c, ShippingAddressScreen ship, String contact) {
		ListView addresses = (ListView) ship.findViewById(R.id.screen_shop_car_shipping_address_listview);
		// Scans the rendered rows for the contact, so the contact must be among the visible
		// children.
		int i = 0;
		while (!texts(addresses.getChildAt(i)).contains(contact)) i++;
		// performItemClick works by position, which matches the child index here because the list
		// is unscrolled.
		shadowOf(addresses).performItemClick(i);
		c.newIntent(shadowOf(ship).getNextStartedActivity());
		settle();
	}

	private static JSONObject lastOrder() {
		JSONObject last = null;
		// The last value in the map's iteration order is taken as the newest order, which needs a
		// map that keeps insertion order.
		for (JSONObject o : server.orders.values()) last = o;
		return last;
	}

	/**
	 * setText fires the field's text watchers as typing would.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void addAddress(String contact) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		String[][] f = {{"contact", contact}, {"contactNumber", "13900000000"}, {"area", "上海市上海市浦东新区"}, {"address", "世纪大道1号, 3号楼:5层"}, {"postalCode", "200120"}};
		for (String[] kv : f) p.add(new BasicNameValuePair(kv[0], kv[1]));
		// Posts straight to user 1's addresses on the server, bypassing the add-address screen.
		CustomerHttpClient.post("http://api.shop.example/api2/usercenter/1/addresses", p, null);
	}

	/** A finger's tap: only a clickable view takes it. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at (5, 5) inside v, 50 ms apart, short enough to count as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
	}

	/** The cart as the "查看购物车" dialog opens it. */
	private ShopCarHomeScreen cart() {
		// Logs in first so the cart loads user 1's rows.
		logIn();
		cartC = Robolectric.buildActivity(ShopCarHomeScreen.class, new Intent(app(), ShopCarHomeScreen.class).putExtra("data", 100)).setup();
		settle();
		return cartC.get();
	}

	private static JSONObject cartRow(String good) throws Exception {
		for (JSONObject c : server.cart) {
			// Returns the first row with that goods id, of any user, or null once that row is
			// deleted.
			if (good.equals(c.getString("good"))) return c;
		}
		return null;
	}

	private static void click(View row, int id) {
		// Calls settle after the click so that posted work and server calls finish before the
		// asserts.
		row.findViewById(id).performClick();
		settle();
	}

	private static ListView list(Activity car, int blk) {
		// Block blk of the goods container is one group of rows, and its child 2 is the ListView
		// of those rows.
		return (ListView) ((ViewGroup) ((ViewGroup) car.findViewById(R.id.screen_shop_car_home_goods_container)).getChildAt(blk)).getChildAt(2);
	}

	/** The message of the shown dialog, or null. */
	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Also returns null when the latest dialog has been dismissed, so a closed dialog is not
		// read as the current one.
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_message)).getText().toString() : null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger moved from (x0,y0) to (x1,y1) over v. */
	private static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// The first move covers a tenth of the way: for (300,20) → (50,20) it lands at x 275,
		// before the jump to the end point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) / 10, y0 + (y1 - y0) / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static String texts(View v) {
		// A TextView, including EditText and Button, gives its text plus |. Other leaves give
		// nothing, and groups join their children depth first.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** Puts goods in user 1's cart as the goods screens do. */
	private static void addCart(String good, int amount, String spec) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("good", good));
		p.add(new BasicNameValuePair("amount", "" + amount));
		p.add(new BasicNameValuePair("spec", spec));
		p.add(new BasicNameValuePair("type", "1"));
		// The server answers JSON with code 1 on success; any other code fails the test while
		// seeding.
		assertEquals("1", new JSONObject(CustomerHttpClient.post("http://api.shop.example/shop2/users/1/cart", p, null)).getString("code"));
	}
}

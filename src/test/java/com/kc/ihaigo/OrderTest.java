/*
 * Drives the order screens end to end under Robolectric against the test server's order, cart and
 * address collections. Each test builds orders through the same HTTP posts the checkout uses, and
 * pays, ships or confirms them on the server. It then logs in and opens OrderActivity,
 * OrderDetailActivity or OrderRefundActivity with the intent extras the mine tab would pass. From
 * there it walks into child screens and checks both the shown texts and the server's JSON. Every
 * click goes through press, which demands a shown view and then settles. Results flow from child
 * to parent only through back, which replays the platform's lifecycle order around the result.
 */
package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.order.OrderActivity;
import com.kc.ihaigo.ui.screens.order.OrderAddressActivity;
import com.kc.ihaigo.ui.screens.order.OrderAddressEditActivity;
import com.kc.ihaigo.ui.screens.order.OrderAddressManager;
import com.kc.ihaigo.ui.screens.order.OrderApplyOrChangeRefundAcitivity;
import com.kc.ihaigo.ui.screens.order.OrderDetailActivity;
import com.kc.ihaigo.ui.screens.order.OrderEditActivity;
import com.kc.ihaigo.ui.screens.order.OrderEvaluationSellerActivity;
import com.kc.ihaigo.ui.screens.order.OrderLogisticsActivity;
import com.kc.ihaigo.ui.screens.order.OrderRefundActivity;
import com.kc.ihaigo.ui.screens.order.OrderRefundDetailActivity;
import com.kc.ihaigo.ui.screens.shopcar.AlipayWebScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarSelectPayWayScreen;
import com.kc.ihaigo.ui.utils.UIUtils;

/** Orders: the lists by state, the detail and its actions, editing, refunds, logistics. */
public class OrderTest extends AppTestCase {

	/**
	 * Address JSON posted with every order; its status "2" is what makes the address screen's
	 * default checkbox checked, and the detail shows its area and street concatenated.
	 */
	private static final String ADDRESS = "{\"id\":\"1\",\"userid\":\"1\",\"contact\":\"张三\",\"contactNumber\":\"13800138000\","
			+ "\"area\":\"北京市北京市朝阳区\",\"address\":\"建国路88号\",\"postalCode\":\"100022\",\"status\":\"2\"}";
	/**
	 * A good id followed by its picked specs: order takes the first four characters as the good
	 * and the rest as the spec JSON, so this line shows as its two "name:value" texts joined by a
	 * space.
	 */
	private static final String LEVIS = "1004[{\"name\":\"尺码\",\"value\":\"34\"},{\"name\":\"颜色\",\"value\":\"黑色\"}]";

	@Test
	public void mineOrderRowsOpenTheirTabsListingOrdersOfThatState() throws Exception {
		// One order per state: unpaid with three goods, paid, shipped, and shipped then confirmed;
		// the confirmed one is expected both in the all tab and in the to-review tab.
		String unpaid = order("1", "1006", "1007", "1009");
		String paid = paid(order("1", "1009"));
		String shipped = paid(order("1", "1009"));
		server.ship(shipped);
		String received = paid(order("1", "1009"));
		server.ship(received);
		post("users/1/orders/" + received + "/confirm", "orderId", received, "userId", "1");
		logIn();
		ContaierActivity main = Robolectric.buildActivity(ContaierActivity.class).setup().get();
		settle();
		tap(main, R.id.mine_check);
		// rows, tabs and ids line up by index: mine-page row t must open the list with tab t
		// checked and must show order ids[t].
		int[] rows = {R.id.fragment_minefragment_homepage_check_order, R.id.fragment_minefragment_homepage_order_obligation,
				R.id.fragment_minefragment_homepage_order_shipments, R.id.fragment_minefragment_homepage_order_receiving,
				R.id.fragment_minefragment_homepage_order_comment};
		int[] tabs = {R.id.activity_order_check_all, R.id.activity_order_check_pay, R.id.activity_order_check_send,
				R.id.activity_order_check_get, R.id.activity_order_check_publish};
		String[] ids = {received, unpaid, paid, shipped, received};
		// The status names are indexed by status code; the all tab looks up the confirmed order,
		// whose status is 4, hence index 4 below for t == 0.
		String[] states = app().getResources().getStringArray(R.array.order_status);
		OrderActivity toPay = null;
		for (int t = 0; t < 5; t++) {
			press(main.findViewById(rows[t]));
			OrderActivity list = open(main, OrderActivity.class);
			// Only the to-pay list (t == 1) is kept for the row checks after the loop.
			toPay = t == 1 ? list : toPay;
			assertEquals(tabs[t], ((RadioGroup) list.findViewById(R.id.activity_order_check_group)).getCheckedRadioButtonId());
			ListView rowsView = (ListView) list.findViewById(R.id.activity_order_all_list);
			// Tab t lists only orders of status t, so tab index equals status code; the all tab (t
			// == 0) accepts any status.
			for (int i = 0; i < rowsView.getCount(); i++) {
				OrderEntity o = (OrderEntity) rowsView.getItemAtPosition(i);
				assertTrue(t == 0 || o.getStatus().equals(String.valueOf(t)));
			}
			assertEquals(states[t == 0 ? 4 : t], text(row(list, ids[t]), R.id.screen_order_list_item_title));
		}
		// the to-pay row: its status, first two goods, amount and money; "more" adds the third
		View row = row(toPay, unpaid);
		JSONObject o = server.orders.get(unpaid);
		// Each good was posted with amount 1, so three goods show as a count of 3.
		assertEquals("数量 ×3", text(row, R.id.screen_order_list_item_count));
		// The list's money is total plus fee plus gap, appended as a raw double rather than
		// through UIUtils.format.
		assertEquals("￥" + (o.getDouble("total") + o.getDouble("fee") + o.getDouble("gap")), text(row, R.id.screen_order_list_item_money));
		ViewGroup goods = (ViewGroup) row.findViewById(R.id.screen_order_list_item_layout);
		// Only the first two goods are laid out until "more" is pressed; then the third is added
		// and the "more" button goes GONE.
		assertEquals(2, goods.getChildCount());
		assertEquals("Clinique 倩碧 天才黄油 125ml", text(goods.getChildAt(0), R.id.item_order_title));
		press(row, R.id.screen_order_list_item_more);
		assertEquals(3, goods.getChildCount());
		assertEquals("Centrum 善存 成人多维片 200粒", text(goods.getChildAt(2), R.id.item_order_title));
		assertEquals(View.GONE, row.findViewById(R.id.screen_order_list_item_more).getVisibility());
	}

	@Test
	public void rowOpensDetailWithItsOrderAndTheButtonsOfItsState() throws Exception {
		String id = order("1", "1002", LEVIS);
		logIn();
		// The list is recreated before use, so the row lookup below also proves the rows come back
		// after a configuration change.
		OrderActivity list = recreated(orders(101));
		// Child 1 is the line ordered with LEVIS, so its spec texts must show its name:value
		// pairs.
		assertEquals("尺码:34 颜色:黑色", specs(((ViewGroup) row(list, id).findViewById(R.id.screen_order_list_item_layout)).getChildAt(1)));
		OrderDetailActivity d = detail(list, id);
		JSONObject o = server.orders.get(id);
		assertEquals("待付款", text(d, R.id.acitivity_order_detail_head_title));
		// Unlike the list row, the detail's head money is total plus fee, without gap.
		assertEquals("￥" + UIUtils.format(o.getDouble("total") + o.getDouble("fee")), text(d, R.id.acitivity_order_detail_head_money));
		assertEquals("张三", text(d, R.id.acitivity_order_detail_buyer_name));
		assertEquals("北京市北京市朝阳区建国路88号", text(d, R.id.acitivity_order_detail_buyer_address));
		assertEquals("尽快发货", text(d, R.id.acitivity_order_detail_buyer_detail));
		assertEquals(View.GONE, d.findViewById(R.id.acitivity_order_detail_logistics_layout).getVisibility());
		ViewGroup goods = (ViewGroup) d.findViewById(R.id.acitivity_order_detail_goods_layout);
		assertEquals(2, goods.getChildCount());
		assertEquals("Kindle Paperwhite 电子书阅读器", text(goods.getChildAt(0), R.id.item_order_title));
		assertEquals("×1", text(goods.getChildAt(1), R.id.item_order_count));
		assertEquals("尺码:34 颜色:黑色", specs(goods.getChildAt(1)));
		assertEquals("￥" + o.getString("total"), text(d, R.id.acitivity_order_detail_goods_price));
		assertEquals("支付宝快捷支付", text(d, R.id.acitivity_order_detail_goods_pay));
		assertEquals(id, text(d, R.id.acitivity_order_detail_order_number));
		assertEquals(UIUtils.LongToYearMonthDayTime(o.getString("created_at")), text(d, R.id.acitivity_order_detail_order_time));
		// An unpaid order's detail offers edit in the title bar plus pay and cancel (the finish
		// button); remind and confirm stay hidden, as isShown checks the whole parent chain.
		assertEquals("编辑", text(d, R.id.layout_search_title_right_btn));
		assertTrue(d.findViewById(R.id.screen_order_list_item_pay).isShown());
		assertTrue(d.findViewById(R.id.screen_order_list_item_finish).isShown());
		assertFalse(d.findViewById(R.id.screen_order_list_item_send).isShown());
		assertFalse(d.findViewById(R.id.screen_order_list_item_sure).isShown());
	}

	@Test
	public void cancellingUnpaidOrderDeletesItAndTheListDropsIt() throws Exception {
		String id = order("1", "1008");
		server.orders.get(id).put("gap", ""); // the shop sends the order with an empty balance
		logIn();
		OrderActivity list = orders(101);
		OrderDetailActivity d = detail(list, id);
		// On an unpaid order the finish button means cancel and asks for confirmation first.
		tap(d, R.id.screen_order_list_item_finish);
		assertEquals("确定取消订单", message());
		ok();
		assertEquals("取消成功", toast());
		// Cancelling removes the order from the server altogether rather than changing its status.
		assertNull(server.orders.get(id));
		// The detail's result goes back to the list, which must then reload without the cancelled
		// id.
		back(list, d);
		assertFalse(ids(list).contains(id));
	}

	@Test
	public void cancelRefusedOnceTheOrderIsPaidKeepsIt() throws Exception {
		String id = order("1", "1008");
		logIn();
		OrderActivity list = orders(101);
		// The server marks the order paid after the list loaded, so the row still shows the unpaid
		// buttons while the server refuses the cancel.
		paid(id);
		press(row(list, id), R.id.screen_order_list_item_finish);
		ok();
		assertEquals("取消失败", toast());
		assertEquals("2", server.orders.get(id).getString("status"));
		assertFalse(list.isFinishing());
	}

	@Test
	public void payingHandsOverToThePaymentStandInOrOpensTheWebPage() throws Exception {
		String id = order("1", "1009");
		logIn();
		// from the list the unpaid answer just closes the list
		OrderActivity list = orders(101);
		press(row(list, id), R.id.screen_order_list_item_pay);
		// With pay way "1" the list's pay ends by finishing the list; settle gets the condition
		// the assert below relies on.
		settle(list::isFinishing);
		assertTrue(list.isFinishing());
		// the detail asks the server: still unpaid offers paying again, then the stand-in pays
		list = orders(101);
		OrderDetailActivity d = detail(list, id);
		tap(d, R.id.screen_order_list_item_pay);
		// The pay task still answers unpaid here, so the detail asks the server, finds status "1"
		// and offers to pay again.
		settle(() -> "您的订单尚未支付成功".equals(message()));
		assertEquals("您的订单尚未支付成功", message());
		assertEquals("1", server.orders.get(id).getString("status"));
		// Only now does the pay task answer paid, so the OK press pays again and succeeds, moving
		// the server to status "2".
		PayTask.setPaid(true);
		ok();
		settle(d::isFinishing);
		assertEquals("支付成功", toast());
		assertEquals("2", server.orders.get(id).getString("status"));
		// The finished detail hands back ORDER_DETAIL_ACTIVITY as its result code for the screen
		// that started it.
		assertEquals(OrderDetailActivity.ORDER_DETAIL_ACTIVITY, shadowOf(d).getResultCode());
		// the web pay way opens the cashier page
		String web = order("2", "1009");
		list = orders(101);
		press(row(list, web), R.id.screen_order_list_item_pay);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(AlipayWebScreen.class.getName(), page.getComponent().getClassName());
		// The cashier URL carries the order id as out_trade_no, and "from" names the screen that
		// opened it.
		assertTrue(page.getStringExtra("url").contains("out_trade_no=" + web));
		assertEquals("OrderActivity", page.getStringExtra("from"));
	}

	@Test
	public void editingUnpaidOrderSavesPayWayAndAddressAndDetailShowsThem() throws Exception {
		String id = order("1", "1009");
		logIn();
		OrderDetailActivity d = detail(orders(101), id);
		tap(d, R.id.layout_search_title_right_btn);
		OrderEditActivity edit = open(d, OrderEditActivity.class);
		((TextView) edit.findViewById(R.id.activity_edit_order_remark)).setText("周末送货");
		// The pay-way picker is a child screen; its choice reaches the edit screen only through
		// back.
		tap(edit, R.id.activity_edit_order_payoff_layout);
		ShopCarSelectPayWayScreen way = open(edit, ShopCarSelectPayWayScreen.class);
		tap(way, R.id.screen_shop_car_select_pay_way_alipay_web);
		back(edit, way);
		assertEquals("支付宝网页支付", text(edit, R.id.activity_edit_order_payoff_has_source));

		tap(edit, R.id.activity_edit_order_address_layout);
		OrderAddressActivity pick = open(edit, OrderAddressActivity.class);
		// A new address is added from the picker first; it is chosen later, after the manager
		// round trip.
		tap(pick, R.id.screen_shop_car_shipping_address_add_layout);
		OrderAddressEditActivity add = open(pick, OrderAddressEditActivity.class);
		fill(add, "李四", "人民路1号");
		back(pick, add);
		// manage: add, edit and delete an address
		tap(pick, R.id.layout_search_title_right_btn);
		OrderAddressManager manager = open(pick, OrderAddressManager.class);
		tap(manager, R.id.layout_search_title_right_btn);
		add = open(manager, OrderAddressEditActivity.class);
		fill(add, "王五", "中山路5号");
		back(manager, add);
		// The order's own address opens with its default checkbox checked, coming from status "2".
		OrderAddressEditActivity view = address(manager, "张三");
		assertTrue(((CheckBox) view.findViewById(R.id.screen_add_receving_address_info_settings_address_status)).isChecked());
		// The title's right button first switches the address screen to editing; the second press
		// below saves.
		tap(view, R.id.layout_search_title_right_btn);
		((TextView) view.findViewById(R.id.screen_add_receving_address_info_detailed_address)).setText("建国路89号");
		tap(view, R.id.layout_search_title_right_btn);
		assertEquals("修改成功", toast());
		back(manager, view);
		// The edit keeps the address's status at "2" while changing its street on the server.
		assertEquals("建国路89号", addressOf("张三").getString("address"));
		assertEquals("2", addressOf("张三").getString("status"));
		view = address(manager, "王五");
		// Entering edit mode is what shows the delete button; press would fail on it while hidden.
		tap(view, R.id.layout_search_title_right_btn);
		tap(view, R.id.screen_add_receving_address_delelte_btn);
		assertEquals("删除成功", toast());
		back(manager, view);
		assertNull(addressOf("王五"));
		// The manager is left by its return button, which must finish it before back hands over.
		tap(manager, R.id.layout_search_title_return_btn);
		back(pick, manager);
		// choose the new address, then "完成"
		ListView places = (ListView) pick.findViewById(R.id.screen_shop_car_shipping_address_listview);
		// position fails the test with the contact's name if the new address isn't listed.
		places.performItemClick(null, position(places, "李四"), 0);
		back(edit, pick);
		assertEquals("李四", text(edit, R.id.activity_edit_order_has_address_name));
		tap(edit, R.id.layout_search_title_right_btn);
		assertEquals("修改订单成功", toast());
		JSONObject o = server.orders.get(id);
		// The server keeps the chosen pay way, the whole address as a JSON string and the remark
		// on the order.
		assertEquals("2", o.getString("payType"));
		assertEquals("李四", new JSONObject(o.getString("address")).getString("contact"));
		assertEquals("周末送货", o.getString("remark"));
		back(d, edit);
		assertEquals("李四", text(d, R.id.acitivity_order_detail_buyer_name));
		assertEquals("周末送货", text(d, R.id.acitivity_order_detail_buyer_detail));
		// The area is whatever the picker's confirm button selected without scrolling; the detail
		// prefixes it to the street.
		assertEquals("广东省广州市天河区人民路1号", text(d, R.id.acitivity_order_detail_buyer_address));
		assertEquals("支付宝网页支付", text(d, R.id.acitivity_order_detail_goods_pay));
	}

	@Test
	public void remindingDeliveryAndConfirmingReceiptReachTheServer() throws Exception {
		String id = paid(order("1", "1009"));
		logIn();
		// Tab 102 lists paid orders; there the send button reminds the seller.
		OrderActivity list = orders(102);
		press(row(list, id), R.id.screen_order_list_item_send);
		assertEquals("是否提醒卖家发货", message());
		ok();
		assertEquals("提醒发货成功", toast());
		// The server counts reminders in "reminded"; optInt gives 0 if none arrived.
		assertEquals(1, server.orders.get(id).optInt("reminded"));
		server.ship(id);
		// Once shipped, the order moves to tab 103, where the sure button confirms receipt.
		list = orders(103);
		press(row(list, id), R.id.screen_order_list_item_sure);
		assertEquals("还未收到包裹前，请谨慎操作，请勿确认到货。", message());
		ok();
		assertEquals("确认成功", toast());
		// Confirming sets status "4", which tab 104 lists.
		assertEquals("4", server.orders.get(id).getString("status"));
		assertTrue(ids(orders(104)).contains(id));
	}

	@Test
	public void refundIsAppliedChangedListedShownAndCancelled() throws Exception {
		String id = paid(order("1", "1006", "1008", "1024"));
		JSONObject o = server.orders.get(id);
		logIn();
		OrderActivity list = orders(102);
		// Refund screens show the same total as the list row: total plus fee plus gap, formatted.
		String total = UIUtils.format(o.getDouble("total") + o.getDouble("fee") + o.getDouble("gap"));
		assertEquals("￥" + total, text(row(list, id), R.id.screen_order_list_item_money));
		// On a paid order the finish button opens the refund application instead of a cancel
		// dialog.
		press(row(list, id), R.id.screen_order_list_item_finish);
		OrderApplyOrChangeRefundAcitivity apply = open(list, OrderApplyOrChangeRefundAcitivity.class);
		assertEquals("￥" + total, text(apply, R.id.activity_order_apply_refund_money));
		TextView note = (TextView) apply.findViewById(R.id.activity_order_apply_refund_reason);
		note.setText("等不及了");
		// A reason radio is checked before the note, so a note alone is rejected; no refund
		// reaches the server until both are set.
		tap(apply, R.id.layout_search_title_right_btn);
		assertEquals("请选择退款原因", toast());
		tap(apply, R.id.activity_order_apply_refund_rb2);
		note.setText("");
		tap(apply, R.id.layout_search_title_right_btn);
		assertEquals("请输入退款说明", toast());
		assertFalse(o.has("refund"));
		note.setText("等不及了");
		tap(apply, R.id.layout_search_title_right_btn);
		assertEquals("申请成功", toast());
		// Applying sets status "6"; the refund type is the chosen radio's number, rb2 giving "2",
		// and its total is the formatted string shown.
		assertEquals("6", o.getString("status"));
		assertEquals("2", o.getJSONObject("refund").getString("type"));
		assertEquals("等不及了", o.getJSONObject("refund").getString("remark"));
		assertEquals(total, o.getJSONObject("refund").getString("total"));

		OrderRefundActivity refunds = refunds();
		View row = row(refunds, id);
		assertEquals("退款申请中", text(row, R.id.screen_order_list_item_title));
		assertEquals("￥" + total, text(row, R.id.screen_order_list_item_money));
		// Changing the application reopens it with the earlier note and radio; picking rb4
		// rewrites the type to "4".
		press(row, R.id.screen_order_list_item_change_apply);
		OrderApplyOrChangeRefundAcitivity change = open(refunds, OrderApplyOrChangeRefundAcitivity.class);
		assertEquals("等不及了", text(change, R.id.activity_order_apply_refund_reason));
		assertEquals(R.id.activity_order_apply_refund_rb2, ((RadioGroup) change.findViewById(R.id.activity_order_apply_refund_rg)).getCheckedRadioButtonId());
		tap(change, R.id.activity_order_apply_refund_rb4);
		tap(change, R.id.layout_search_title_right_btn);
		assertEquals("修改成功", toast());
		assertEquals("4", o.getJSONObject("refund").getString("type"));
		back(refunds, change);

		// the refund's progress, from the order's detail
		press(row(refunds, id), R.id.screen_order_list_item_layout);
		OrderDetailActivity d = open(refunds, OrderDetailActivity.class);
		tap(d, R.id.acitivity_order_detail_head);
		OrderRefundDetailActivity progress = open(d, OrderRefundDetailActivity.class);
		assertEquals("退款申请中", text(progress, R.id.acitivity_refund_order_detail_head_title));
		// Type 4 shows as the "other reason" text; a pending refund has a single progress step.
		assertEquals("其他原因", text(progress, R.id.acitivity_refund_order_resean));
		ListView steps = (ListView) progress.findViewById(R.id.acitivity_refund_order_list);
		assertEquals(1, steps.getCount());

		// cancelled from the order's detail, the refund list drops it
		tap(d, R.id.screen_order_list_item_cancel_apply);
		assertEquals("确认取消该退款申请", message());
		ok();
		assertEquals("取消成功", toast());
		assertEquals("2", o.getString("status"));
		assertFalse(o.has("refund"));
		back(refunds, d);
		assertFalse(ids(refunds).contains(id));
	}

	@Test
	public void agreedRefundShowsItsProgressAndSuccess() throws Exception {
		String id = paid(order("1", "1006", "1008", "1024"));
		// Refund posted directly with type 3 and total "1"; server.refund then agrees to it,
		// giving three progress steps.
		post("users/1/orders/" + id + "/refund", "orderId", id, "userId", "1", "type", "3", "remark", "填错了", "total", "1", "source", "2");
		server.refund(id, true);
		logIn();
		OrderRefundActivity refunds = refunds();
		press(row(refunds, id), R.id.screen_order_list_item_layout);
		OrderDetailActivity d = open(refunds, OrderDetailActivity.class);
		assertEquals("退款成功", text(d, R.id.acitivity_order_detail_head_title));
		tap(d, R.id.acitivity_order_detail_head);
		OrderRefundDetailActivity progress = open(d, OrderRefundDetailActivity.class);
		assertEquals("退款成功", text(progress, R.id.acitivity_refund_order_detail_head_title));
		assertEquals("商品信息填写错误", text(progress, R.id.acitivity_refund_order_resean));
		assertEquals("填错了", text(progress, R.id.acitivity_refund_order_detail));
		ListView steps = (ListView) progress.findViewById(R.id.acitivity_refund_order_list);
		assertEquals(3, steps.getCount());
		JSONObject o = server.orders.get(id);
		// Step 0 is the newest: its amount is total plus fee from the order, not the posted refund
		// total.
		assertEquals("退款成功，退款金额：" + UIUtils.format(o.getDouble("total") + o.getDouble("fee")) + "元",
				text(steps.getAdapter().getView(0, null, steps), R.id.item_order_process_content));
		assertEquals("卖家同意了该退款申请，退款处理中...", text(steps.getAdapter().getView(1, null, steps), R.id.item_order_process_content));
	}

	@Test
	public void logisticsListsTheOrdersEntries() throws Exception {
		// The received order has two logistics entries (shipped and signed for), the shipped-only
		// one has one.
		String id = received(), shipped = paid(order("1", "1009"));
		server.ship(shipped);
		logIn();
		// "查看物流" on a shipped order's row
		OrderActivity list = orders(103);
		press(row(list, shipped), R.id.screen_order_list_item_logistics);
		ListView rows = (ListView) open(list, OrderLogisticsActivity.class).findViewById(R.id.acitivity_logistics_order_list);
		assertEquals(1, rows.getCount());
		assertEquals("walmart 已发货，运往国内转运仓", text(rows.getAdapter().getView(0, null, rows), R.id.item_order_process_content));
		// and from a received order's detail
		OrderDetailActivity d = detail(orders(104), id);
		JSONArray entries = server.orders.get(id).getJSONArray("logistics");
		// The detail shows the first entry inline, with its time formatted from created_at.
		View first = ((ViewGroup) d.findViewById(R.id.acitivity_order_detail_logistics_detail_layout)).getChildAt(0);
		assertEquals("walmart 已发货，运往国内转运仓", text(first, R.id.item_order_process_content));
		assertEquals(UIUtils.LongToYearMonthDayTime(entries.getJSONObject(0).getString("created_at")), text(first, R.id.item_order_process_time));
		tap(d, R.id.acitivity_order_detail_logistics_layout);
		OrderLogisticsActivity logistics = open(d, OrderLogisticsActivity.class);
		assertEquals("查看物流", text(logistics, R.id.layout_search_title_name));
		rows = (ListView) logistics.findViewById(R.id.acitivity_logistics_order_list);
		assertEquals(2, rows.getCount());
		assertEquals("已签收", text(rows.getAdapter().getView(1, null, rows), R.id.item_order_process_content));
	}

	@Test
	public void reviewOpensTheEvaluationScreen() throws Exception {
		String id = received();
		logIn();
		OrderActivity list = orders(104);
		// The publish button on a received order both toasts and opens the seller evaluation
		// screen.
		press(row(list, id), R.id.screen_order_list_item_publish);
		assertEquals("评价商家", toast());
		assertEquals("评价商家", text(open(list, OrderEvaluationSellerActivity.class), R.id.layout_search_title_name));
	}

	// ---------------------------------------------------------------- helpers

	/** Orders one of each good (its id, then the picked specs if any) for user 1 as the checkout does: the goods go in the cart, the order POST takes the rows. */
	private static String order(String payType, String... goods) throws Exception {
		// Goods go to the cart one at a time so the newest cart row's id can be read right after
		// each post; ids are joined by commas.
		StringBuilder items = new StringBuilder();
		for (String g : goods) {
			// "1002" plus specs posts good "1002" with that spec JSON; a bare "1009" posts spec
			// "[]".
			post("users/1/cart", "good", g.substring(0, 4), "amount", "1", "spec", g.length() > 4 ? g.substring(4) : "[]", "type", "1");
			items.append(items.length() == 0 ? "" : ",").append(server.cart.get(server.cart.size() - 1).getString("id"));
		}
		// The response is parsed as JSON and its orderId becomes the key into server.orders.
		return new JSONObject(post("users/1/orders", "userId", "1", "items", items.toString(), "payType", payType,
				"address", ADDRESS, "remark", "尽快发货")).getString("orderId");
	}

	/** The buyer pays what is due through the payment stand-in, which tells the shop. */
	private static String paid(String id) throws Exception {
		JSONObject o = server.orders.get(id);
		// The paid flag is set only around this call and reset, so later pay attempts from the
		// screens start unpaid.
		PayTask.setPaid(true);
		// The request mirrors the app's: the id as out_trade_no and total plus fee, without gap,
		// as total_fee.
		new PayTask(null).pay("out_trade_no=\"" + id + "\"&total_fee=\"" + UIUtils.format(o.getDouble("total") + o.getDouble("fee"))
				+ "\"&notify_url=\"http://api.shop.example/api2/alipay/notify\"");
		PayTask.setPaid(false);
		// Callers rely on the order being at status "2" when this returns.
		assertEquals("2", o.getString("status"));
		return id;
	}

	/**
	 * kv is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static String post(String path, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return CustomerHttpClient.post("http://api.shop.example/v2/" + path, p, null);
	}

	/** OrderActivity as the mine tab opens it on tab (100 all ... 104 to review). */
	private static OrderActivity orders(int tab) {
		// The "data" extra picks the checked tab; settle lets the rows load before the caller
		// looks at them.
		OrderActivity a = Robolectric.buildActivity(OrderActivity.class, new Intent(app(), OrderActivity.class).putExtra("data", tab)).setup().get();
		settle();
		return a;
	}

	/** The screen again after the system recreated it from its saved state (a configuration change). */
	private static <T extends Activity> T recreated(T a) {
		// The shadow's controller field is read by reflection. recreate runs the save and restore
		// cycle and get gives the new instance, so callers must use the returned activity.
		ActivityController<T> c = ReflectionHelpers.getField(shadowOf(a), "controller");
		c.recreate();
		settle();
		return c.get();
	}

	/** The refund list as the mine tab's refund row opens it. */
	private static OrderRefundActivity refunds() {
		// The refund list is opened with "data" 200, the value the mine tab's refund row passes.
		OrderRefundActivity a = Robolectric.buildActivity(OrderRefundActivity.class,
				new Intent(app(), OrderRefundActivity.class).putExtra("data", 200)).setup().get();
		settle();
		return a;
	}

	/** A paid order the shop sent and the buyer received. */
	private static String received() throws Exception {
		// Pay, ship, then confirm: the same path the first test takes by hand, leaving status "4"
		// and two logistics entries.
		String id = paid(order("1", "1009"));
		server.ship(id);
		post("users/1/orders/" + id + "/confirm", "orderId", id, "userId", "1");
		return id;
	}

	/** The order's detail, opened from its row. */
	private static OrderDetailActivity detail(Activity list, String id) {
		// The row's goods layout is the tap target that opens the detail; the row must be on
		// screen.
		press(row(list, id), R.id.screen_order_list_item_layout);
		return open(list, OrderDetailActivity.class);
	}

	/** Types a new address in the add screen and presses "完成"; the area comes from the picker. */
	private static void fill(Activity add, String contact, String address) {
		((TextView) add.findViewById(R.id.screen_add_receving_address_info_contacts)).setText(contact);
		((TextView) add.findViewById(R.id.screen_add_receving_address_info_contact_number)).setText("13900139000");
		// Opening the area picker and confirming at once takes its initial selection.
		tap(add, R.id.screen_add_receving_address_info_area_selection);
		tap(add, R.id.screen_add_receving_address_select_ok_btn);
		((TextView) add.findViewById(R.id.screen_add_receving_address_info_detailed_address)).setText(address);
		((TextView) add.findViewById(R.id.screen_add_receving_address_info_postalCode)).setText("200000");
		tap(add, R.id.layout_search_title_right_btn);
	}

	/** Opens contact's address from the manager's list. */
	private static OrderAddressEditActivity address(Activity manager, String contact) {
		// The row is found by contact through position, so the test fails if the contact isn't
		// listed.
		ListView list = (ListView) manager.findViewById(R.id.screen_manager_receving_address_listView);
		list.performItemClick(null, position(list, contact), 0);
		return open(manager, OrderAddressEditActivity.class);
	}

	private static int position(ListView list, String contact) {
		for (int i = 0; i < list.getCount(); i++) {
			if (contact.equals(((AddressInfo) list.getItemAtPosition(i)).getContact())) {
				return i;
			}
		}
		// Failing here names the missing contact instead of clicking a wrong row.
		throw new AssertionError("no address of " + contact);
	}

	/**
	 * null when no address has that contact, which the delete check asserts.
	 */
	private static JSONObject addressOf(String contact) {
		for (JSONObject a : server.addresses) {
			if (contact.equals(a.optString("contact"))) {
				return a;
			}
		}
		return null;
	}

	/** The ids of the listed orders. */
	private static List<String> ids(Activity a) {
		// Reads adapter positions over the whole list, scrolled out or not, unlike row.
		ListView list = (ListView) a.findViewById(R.id.activity_order_all_list);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			ids.add(((OrderEntity) list.getItemAtPosition(i)).getId());
		}
		return ids;
	}

	/** The shown row of order id. */
	private static View row(Activity a, String id) {
		ListView list = (ListView) a.findViewById(R.id.activity_order_all_list);
		// Only attached children are searched; child i maps to adapter position firstVisible + i.
		// An order scrolled out of view gives null, and callers then fail on it.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (id.equals(((OrderEntity) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getId())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The two spec texts of an order line. */
	private static String specs(View line) {
		return text(line, R.id.item_order_one) + " " + text(line, R.id.item_order_two);
	}

	private static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) v).getText().toString();
	}

	/** A finger taps the shown view. */
	private static void press(View v) {
		// isShown needs the view and every ancestor visible, so tapping a hidden or GONE button
		// fails the test instead of clicking unseen.
		assertTrue(v.isShown());
		v.performClick();
		// Settling after each click lets its requests, dialogs and toasts land before the next
		// assert.
		settle();
	}

	private static void press(View parent, int id) {
		press(parent.findViewById(id));
	}

	private static void tap(Activity a, int id) {
		press(a.findViewById(id));
	}

	/** The shown confirm dialog's message, or null. */
	private static String message() {
		// UIUtils keeps the last dialog it made; a dismissed one counts as none.
		return UIUtils.getDialog() != null && UIUtils.getDialog().isShowing() ? text(UIUtils.getDialog().findViewById(R.id.dialog_message)) : null;
	}

	/** Presses the confirm dialog's OK. */
	private static void ok() {
		press(UIUtils.getDialog().findViewById(R.id.ok));
	}

	/**
	 * Hands the finished child's result to the screen that started it for a result, in the platform's order: that screen
	 * has paused, saved its state and stopped; the result comes, then it restarts (and starts) and resumes.
	 */
	private static void back(Activity from, Activity child) {
		// The child must have called finish, or it would have no result to hand back.
		assertTrue(child.isFinishing());
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(from), "controller");
		c.pause().saveInstanceState(new Bundle()).stop();
		// The child's own intent is the one the parent started, which the shadow matches to find
		// the request code for onActivityResult.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Restart then resume, after the result, as the platform orders it, so the parent sees the
		// result before it resumes.
		c.restart().resume();
		settle();
	}
}

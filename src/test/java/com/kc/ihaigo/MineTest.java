/*
 * Robolectric tests that drive the mine tab's screens against the fake server held in the base
 * class's server field, whose users, addresses, favorites, notifications, versions and advices
 * collections are read and changed directly. Each test seeds a logged-in user with a unique id
 * through user(), seeds server records, builds activities, clicks and types, then asserts on view
 * text, toasts and the JSON the server stored. Moving between screens is followed by reading the
 * next started intent from the launching activity's shadow. Returning to the address list or the
 * favourites screen delivers that intent through the existing controller's newIntent, so the same
 * instance reloads. The server collections are shared and only seeded here, so tests filter by
 * user id or compare against a count taken first.
 */
package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.discount.DiscountGoodsDetail;
import com.kc.ihaigo.ui.screens.mine.*;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.utils.SettingsConfig;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.XListView;

/** The mine tab's addresses, favourites, settings, about, feedback and express screens. */
public class MineTest extends AppTestCase {

	// ------------------------------------------------------------ addresses

	@Test
	public void addressListShowsDefaultFirst() throws Exception {
		String uid = user("201");
		// Status "2" marks the default address and "1" an ordinary one, as the add test's
		// assertions show; the default is seeded second so the list must reorder it to the top.
		address(uid, "李四", "1");
		address(uid, "王五", "2");
		ListView list = (ListView) addressList().get().findViewById(R.id.screen_manager_receving_address_listView);
		assertEquals(2, list.getAdapter().getCount());
		// The row is built through the adapter with the header offset, so it reflects what
		// position 0 shows.
		View first = row(list, 0);
		assertEquals("王五", text(first, R.id.item_screen_receving_address_name));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_screen_receving_address_default).getVisibility());
	}

	@Test
	public void addAddressWithCityPickerAsDefault() throws Exception {
		String uid = user("202");
		// An existing default is seeded so the test can check that saving a new default demotes it
		// to "1".
		address(uid, "李四", "2");
		ActivityController<MineManagerRecevingAddressScreen> list = addressList();
		click(list.get(), R.id.layout_search_title_right_btn);
		MineAddAddressScreen add = open(list.get(), MineAddAddressScreen.class);
		type(add, R.id.screen_add_receving_address_info_contacts, "赵六");
		type(add, R.id.screen_add_receving_address_info_contact_number, "13912345678");
		// The area field opens an inline picker layout on the same screen, not a new activity.
		click(add, R.id.screen_add_receving_address_info_area_selection);
		assertEquals(View.VISIBLE, add.findViewById(R.id.screen_add_receving_address_select_layout).getVisibility());
		// the user turns the province wheel one step: 浙江省, its first city and county follow
		NumberPicker province = (NumberPicker) add.findViewById(R.id.province);
		province.getChildAt(0).performClick();
		// The OK button writes province, city and county joined with no separator into the area
		// field.
		click(add, R.id.screen_add_receving_address_select_ok_btn);
		assertEquals("浙江省杭州市西湖区", text(add, R.id.screen_add_receving_address_info_area_selection));
		type(add, R.id.screen_add_receving_address_info_detailed_address, "文三路1号");
		type(add, R.id.screen_add_receving_address_info_postalCode, "310000");
		// This toggle makes the new address the default, which the stored status "2" confirms.
		click(add, R.id.screen_add_receving_address_info_settings_address_status);
		click(add, R.id.layout_search_title_right_btn);
		JSONObject a = serverAddress(uid, "赵六");
		assertEquals("浙江省杭州市西湖区", a.getString("area"));
		assertEquals("2", a.getString("status"));
		// Only one default per user survives: the earlier one is rewritten to "1" on the server.
		assertEquals("1", serverAddress(uid, "李四").getString("status"));
		ListView shown = backTo(list, add);
		assertEquals(2, shown.getAdapter().getCount());
		// The new default leads the reloaded list, ahead of the older address.
		assertEquals("赵六", text(row(shown, 0), R.id.item_screen_receving_address_name));
	}

	@Test
	public void addAddressChecksEachField() throws Exception {
		// The id is not needed here, but the login it sets up is, so the screen can post.
		user("203");
		// opened with no type, as the management screen's default
		MineAddAddressScreen add = Robolectric.buildActivity(MineAddAddressScreen.class).setup().get();
		// each press toasts the first field still missing or wrong, and posts nothing
		Object[][] steps = {
				{0, null, "联系人不能为空！"},
				{R.id.screen_add_receving_address_info_contacts, "赵六", "手机号码不能为空！"},
				{R.id.screen_add_receving_address_info_contact_number, "1234567", "请输入正确的手机号码！"},
				{R.id.screen_add_receving_address_info_contact_number, "13912345678", "所在地区不能为空！"},
				{R.id.screen_add_receving_address_info_area_selection, "广东省广州市天河区", "详细地址不能为空！"},
				{R.id.screen_add_receving_address_info_detailed_address, "天河路1号", "邮编不能为空！"}};
		// The shared server list may already hold other tests' addresses, hence the count taken
		// first.
		int before = server.addresses.size();
		// Each press fills the field named in s[0] with s[1] and then saves; the first step types
		// nothing, so its id of 0 is never looked up. The order matters because each toast names
		// the first field still failing: the seven-digit number fails the format check rather than
		// the empty check, and the next step replaces it with eleven digits. The area is set as
		// plain text, bypassing the picker.
		for (Object[] s : steps) {
			if (s[1] != null) {
				((TextView) add.findViewById((Integer) s[0])).setText((String) s[1]);
			}
			click(add, R.id.layout_search_title_right_btn);
			assertEquals(s[2], toast());
		}
		// None of the six rejected saves reached the server.
		assertEquals(before, server.addresses.size());
		// complete, it is saved once and the list shows again
		type(add, R.id.screen_add_receving_address_info_postalCode, "510000");
		click(add, R.id.layout_search_title_right_btn);
		assertEquals(before + 1, server.addresses.size());
		// After a successful save the add screen starts the management list.
		open(add, MineManagerRecevingAddressScreen.class);
	}

	@Test
	public void editThenDeleteAddress() throws Exception {
		String uid = user("204");
		address(uid, "李四", "1");
		address(uid, "王五", "2");
		ActivityController<MineManagerRecevingAddressScreen> list = addressList();
		// Position 0 is the default address, sorted first.
		MineAddAddressScreen edit = openAddress(list.get(), 0);
		assertEquals("王五", text(edit, R.id.screen_add_receving_address_info_contacts));
		// Opened from the list, the address is read-only until edit mode is entered.
		assertFalse(edit.findViewById(R.id.screen_add_receving_address_info_contacts).isFocusable());
		// The first press on the title button enters edit mode and relabels it; the second press,
		// below, saves.
		click(edit, R.id.layout_search_title_right_btn);
		assertEquals("保存", text(edit, R.id.layout_search_title_right_btn));
		type(edit, R.id.screen_add_receving_address_info_detailed_address, "新街口9号");
		click(edit, R.id.layout_search_title_right_btn);
		assertEquals("修改成功", toast());
		assertEquals("新街口9号", serverAddress(uid, "王五").getString("address"));
		// Editing keeps the address's default status.
		assertEquals("2", serverAddress(uid, "王五").getString("status"));

		// The row's info text ends with the detailed address just saved.
		assertTrue(text(row(backTo(list, edit), 0), R.id.item_screen_receving_address_info).endsWith("新街口9号"));
		edit = openAddress(list.get(), 0);
		// Edit mode must be entered again before the delete button is used.
		click(edit, R.id.layout_search_title_right_btn);
		click(edit, R.id.screen_add_receving_address_delelte_btn);
		assertEquals("删除成功", toast());
		// serverAddress returns null once no record matches user and contact.
		assertNull(serverAddress(uid, "王五"));
		assertEquals(1, backTo(list, edit).getAdapter().getCount());
	}

	// ------------------------------------------------------------ favourites

	@Test
	public void favouritesListPageReloadAndOpen() throws Exception {
		String uid = user("205");
		for (int i = 1; i <= 12; i++) {
			// Twelve discount favourites (ids 1 to 12) and twelve goods favourites (ids 1001 to
			// 1012) give 24 for this user.
			favourite(uid, "" + i, "1");
			favourite(uid, "" + (1000 + i), "2");
		}
		ContaierActivity main = mineTab();
		click(main, R.id.fragment_minefragment_homepage_my_fav);
		ActivityController<MineScreenMyFavoriteScreen> c = Robolectric.buildActivity(MineScreenMyFavoriteScreen.class,
				shadowOf(main).getNextStartedActivity()).setup();
		settle();
		MineScreenMyFavoriteScreen fav = c.get();
		XListView list = (XListView) fav.findViewById(R.id.layout_my_favorite_discount_info_list);
		// A page holds 10 rows; the second page adds the remaining 2, giving 12.
		assertEquals(10, rows(list));
		// pull up: the footer loads the next page
		click(fav, R.id.xlistview_footer_content);
		later(600);
		assertEquals(12, rows(list));
		// pull down: back to the first page
		drag(list, 100, 600);
		later(600);
		assertEquals(10, rows(list));
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(fav).getNextStartedActivity();
		// A row on the discount tab opens the discount detail screen.
		assertEquals(DiscountGoodsDetail.class.getName(), detail.getComponent().getClassName());

		// Switching to the goods tab shows the goods favourites, paged the same way.
		click(fav, R.id.screen_my_favorite_goods_text);
		click(fav, R.id.xlistview_footer_content);
		later(600);
		assertEquals(12, rows(list));
		// un-favourited in its detail, the title's return reloads the first page
		list.performItemClick(null, 1, 0);
		SearchGoodsDetailScreen goods = open(fav, SearchGoodsDetailScreen.class);
		// Pressing the love control on a goods detail removes that favourite on the server: 24
		// becomes 23.
		click(goods, R.id.screen_search_goods_detail_love_layout);
		assertEquals(23, favourites(uid));
		click(goods, R.id.layout_search_title_return_btn);
		// The return button starts the favourites screen again; delivering that intent to the same
		// controller reloads page one.
		c.newIntent(shadowOf(goods).getNextStartedActivity());
		settle();
		assertEquals(10, rows(list));
	}

	@Test
	public void favouritesEditRemovesOnServer() throws Exception {
		String uid = user("206");
		// Two discount favourites, so one delete leaves exactly one.
		favourite(uid, "2", "1");
		favourite(uid, "3", "1");
		MineScreenMyFavoriteScreen fav = Robolectric.buildActivity(MineScreenMyFavoriteScreen.class).setup().get();
		settle();
		XListView list = (XListView) fav.findViewById(R.id.layout_my_favorite_discount_info_list);
		View row = row(list, 0);
		// The per-row delete button stays hidden outside edit mode.
		assertEquals(View.GONE, row.findViewById(R.id.item_favorite_discount_info_edit_btn).getVisibility());
		click(fav, R.id.layout_search_title_right_btn);
		assertEquals("完成", text(fav, R.id.layout_search_title_right_btn));
		// The row is built again because the earlier view predates the switch to edit mode.
		row = row(list, 0);
		View delete = row.findViewById(R.id.item_favorite_discount_info_edit_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		settle();
		// Deleting removes the record on the server as well as the row.
		assertEquals(1, favourites(uid));
		assertEquals(1, rows(list));
	}

	// ------------------------------------------------------------ settings

	@Test
	public void systemSettingsSyncAndClearCache() throws Exception {
		String uid = user("207");
		// The activity flag is 0 here so the test can check that the server's value reaches the
		// local settings.
		server.notifications.put(uid, new JSONObject().put("type", 1).put("activity", 0).put("good", 1)
				.put("orders", 1).put("startTime", "09:00").put("endTime", "21:00"));
		ContaierActivity main = mineTab();
		click(main, R.id.fragment_minefragment_homepage_system_setting);
		MineSystemSetting setting = open(main, MineSystemSetting.class);
		// Once the setting screen has opened, the local settings report activity messages as off.
		assertFalse(new SettingsConfig(app()).isReceiveActivityMsg());
		click(setting, R.id.setting_inform);
		// The time range is shown as startTime and endTime joined by a tilde.
		assertEquals("09:00~21:00", text(open(setting, MineSettingInform.class), R.id.infortime));

		File junk = new File(app().getCacheDir(), "junk");
		FileOutputStream out = new FileOutputStream(junk);
		// 1,500,000 bytes are written so the size shown can be checked: it must read 1.50M, which
		// a 1024-based unit would show as 1.43.
		out.write(new byte[1500000]);
		out.close();
		click(setting, R.id.setting_clear_cache);
		// Clearing deletes the file before the dialog reports the freed size.
		assertFalse(junk.exists());
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertTrue(text(info.findViewById(R.id.content), 0).contains("1.50M"));
	}

	@Test
	public void notificationTimeAndTypesSavedToServer() throws Exception {
		String uid = user("208");
		MineSettingInform inform = Robolectric.buildActivity(MineSettingInform.class).setup().get();
		// No notification record is seeded for this user, so the screen shows its defaults: start
		// status, 08:00 to 22:00, voice on and flash off.
		settle();
		assertEquals(app().getString(R.string.screen_setting_inform_detail_inform_start), text(inform, R.id.setinfo_receive_status));
		assertEquals("08:00~22:00", text(inform, R.id.infortime));
		assertTrue(((CheckBox) inform.findViewById(R.id.settings_voice)).isChecked());
		assertFalse(((CheckBox) inform.findViewById(R.id.settings_flash)).isChecked());

		click(inform, R.id.settings_seltime);
		Dialog time = ShadowDialog.getLatestDialog();
		((NumberPicker) time.findViewById(R.id.minTime)).setValue(9);
		((NumberPicker) time.findViewById(R.id.maxTime)).setValue(20);
		time.findViewById(R.id.addr_complete).performClick();
		settle();
		// The picked hours 9 and 20 are shown zero-padded, and the same text is stored as the
		// server's startTime.
		assertEquals("09:00~20:00", text(inform, R.id.infortime));
		assertEquals("09:00", server.notifications.get(uid).getString("startTime"));

		click(inform, R.id.informtype_ll);
		MineSettingInformType types = open(inform, MineSettingInformType.class);
		// Only the order tip is unchecked; another type is still on, so the overall type stays 1
		// while orders becomes 0.
		click(types, R.id.settings_order_latesttip);
		types.findViewById(R.id.layout_search_title_return_btn).performClick();
		// Returning from the types screen starts the inform screen, and the change is on the
		// server by then.
		open(types, MineSettingInform.class);
		assertEquals(0, server.notifications.get(uid).getInt("orders"));
		assertEquals(1, server.notifications.get(uid).getInt("type"));
	}

	@Test
	public void uncheckingBothTypesTurnsNotificationsOff() throws Exception {
		String uid = user("209");
		MineSettingInformType types = Robolectric.buildActivity(MineSettingInformType.class).setup().get();
		click(types, R.id.settings_order_latesttip);
		click(types, R.id.settings_activity_latesttip);
		// With both types unchecked, the master receive box clears itself and the time settings
		// are hidden.
		assertFalse(((CheckBox) types.findViewById(R.id.settings_receivemsg)).isChecked());
		assertEquals(View.GONE, types.findViewById(R.id.settings_ll).getVisibility());
		types.findViewById(R.id.layout_search_title_return_btn).performClick();
		MineSettingInform inform = open(types, MineSettingInform.class);
		assertEquals(app().getString(R.string.screen_setting_inform_detail_close), text(inform, R.id.setinfo_receive_status));
		// The server's overall type drops to 0, matching the closed status the inform screen
		// shows.
		assertEquals(0, server.notifications.get(uid).getInt("type"));
	}

	// ------------------------------------------------------------ about, feedback

	@Test
	public void aboutShowsVersionAndChecksServer() throws Exception {
		user("210");
		MineSettingAbout about = Robolectric.buildActivity(MineSettingAbout.class).setup().get();
		assertEquals("1.0", text(about, R.id.setting_version));
		click(about, R.id.setting_version_ll);
		// The server's version entry matches the installed 1.0, so no update is offered.
		assertEquals("没有可更新版本", toast());
		// The shared version record under key "2" is changed in place; the finally block restores
		// it so later tests see 1.0 again.
		JSONObject v = server.versions.get("2");
		v.put("vernum", "1.1").put("vertitle", "ihaigo 1.1");
		try {
			click(about, R.id.setting_version_ll);
			assertTrue(UIUtils.getDialog().isShowing());
			// A newer number makes the check show a dialog titled with the server's vertitle.
			assertEquals("ihaigo 1.1", text(UIUtils.getDialog().findViewById(R.id.dialog_title), 0));
		} finally {
			v.put("vernum", "1.0").put("vertitle", "ihaigo 1.0");
		}
		// no answer from the server: a failed check, no crash
		System.setProperty("shop.server", "http://127.0.0.1:1");
		try {
			click(about, R.id.setting_version_ll);
			assertEquals("检测失败，请稍后再试", toast());
		} finally {
			System.setProperty("shop.server", server.url());
		}
	}

	@Test
	public void aboutSharesAndOpensFeedbackAndAgreement() throws Exception {
		user("211");
		MineSettingAbout about = Robolectric.buildActivity(MineSettingAbout.class).setup().get();
		// The recorded shares are cleared so the count below covers only this test's share.
		Platform.SHARES.clear();
		click(about, R.id.layout_search_title_right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_qq).performClick();
		settle();
		// Exactly one share was recorded, carrying the app's title.
		assertEquals(1, Platform.SHARES.size());
		assertEquals("爱海购", Platform.SHARES.get(0).title);
		click(about, R.id.settings_user_opinion);
		open(about, MineSettingOpinion.class);
		click(about, R.id.settings_user_agreement);
		open(about, UserAgreementAWebView.class);
	}

	@Test
	public void feedbackPostsTextAndContact() throws Exception {
		String uid = user("212");
		MineSettingOpinion opinion = Robolectric.buildActivity(MineSettingOpinion.class).setup().get();
		int before = server.advices.size();
		// An empty feedback is refused with a toast and nothing is posted.
		click(opinion, R.id.layout_search_title_right_btn);
		assertEquals("意见反馈不能为空", toast());
		assertEquals(before, server.advices.size());
		type(opinion, R.id.screen_mine_setting_opinion_opinion_content, "希望多些日本商品");
		type(opinion, R.id.screen_mine_setting_opinion_link_way, "qq 12345");
		click(opinion, R.id.layout_search_title_right_btn);
		assertEquals("反馈成功", toast());
		// The newest advice is the one just posted, since posts append to the list.
		JSONObject advice = server.advices.get(server.advices.size() - 1);
		assertEquals(uid, advice.getString("userId"));
		assertEquals("希望多些日本商品", advice.getString("content"));
		assertEquals("qq 12345", advice.getString("contact"));
		// After a successful post the feedback screen starts the about screen.
		open(opinion, MineSettingAbout.class);
	}

	// ------------------------------------------------------------ express transport

	@Test
	public void expressTransportScreens() throws Exception {
		user("213");
		ContaierActivity main = mineTab();
		click(main, R.id.fragment_minefragment_homepage_express_transport);
		MineExpressTransportScreen express = open(main, MineExpressTransportScreen.class);
		// A new user has no transports, so the no-data text is shown.
		assertEquals("还没有转运快递", text(express, R.id.layout_no_data_text));

		// The detail screen is built with no intent, so the comment button works without a
		// selected transport.
		MineExpressTransportDetail detail = Robolectric.buildActivity(MineExpressTransportDetail.class).setup().get();
		click(detail, R.id.public_goods_detail_item_comment_icon);
		MineTransportComment comment = open(detail, MineTransportComment.class);
		TextView anonymity = (TextView) comment.findViewById(R.id.screen_mine_comment_transport_anonymity);
		int before = anonymity.getCurrentTextColor();
		anonymity.performClick();
		assertEquals(app().getResources().getColor(R.color.title_color), anonymity.getCurrentTextColor());
		// The anonymity toggle switches the text to the title colour, which differs from its
		// starting colour.
		assertTrue(before != anonymity.getCurrentTextColor());

		Object[][] infos = {
				{MineExpressActionInfo.class, R.string.screen_express_action_info_middle},
				{MineExpressChannelInfo.class, R.string.screen_express_channel_info_middle},
				{MineExpressCompanyInfo.class, R.string.screen_express_company_info_middle},
				{MineExpressRebateInfo.class, R.string.screen_express_rebate_info_middle}};
		for (Object[] info : infos) {
			// The cast is needed because the table stores classes as Object.
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) info[0]).setup().get();
			// Each info screen's title is its own string resource.
			assertEquals(app().getString((Integer) info[1]), text(a, R.id.title_layout_text));
			click(a, R.id.title_left_layout);
			// The left title control goes back to the transport detail.
			open(a, MineExpressTransportDetail.class);
		}
	}

	// ------------------------------------------------------------ helpers

	/** A user of this test on the server, logged in. */
	private static String user(String id) throws Exception {
		// The mobile number is a fixed prefix plus the id, so each test user has its own; status
		// "2" is stored with the record.
		server.users.put(id, new JSONObject().put("id", id).put("mobile", "13900000" + id).put("password", "123456")
				.put("nickName", "u" + id).put("introduce", "").put("sex", "1").put("head", "").put("status", "2"));
		// Setting the local user id and the is_login flag makes the screens act for this user as
		// logged in.
		Config.setUserId(app(), id);
		Settings.setBoolean(true, app(), "is_login");
		return id;
	}

	private static void address(String uid, String contact, String status) throws Exception {
		// The id joins the user id and the list's current size; every seeded address shares area,
		// number and street, differing only in contact and status.
		server.addresses.add(new JSONObject().put("id", uid + server.addresses.size()).put("userId", uid).put("contact", contact)
				.put("contactNumber", "13700000000").put("area", "江苏省南京市玄武区").put("address", "中山路1号")
				.put("postalCode", "210000").put("status", status));
	}

	private static JSONObject serverAddress(String uid, String contact) throws Exception {
		for (JSONObject a : server.addresses) {
			// The first record matching both user and contact wins, so tests keep contact names
			// unique per user.
			if (uid.equals(a.getString("userId")) && contact.equals(a.getString("contact"))) {
				return a;
			}
		}
		return null;
	}

	/** Adds a favourite as the detail screens do (status 1 discount item, 2 goods). */
	private static void favourite(String uid, String goodId, String status) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("goodId", goodId));
		p.add(new BasicNameValuePair("status", status));
		// Status "1" is sent with type discount; any other status is sent as good.
		p.add(new BasicNameValuePair("type", "1".equals(status) ? "discount" : "good"));
		// The post goes through the app's own HTTP client to the collections URL, so the server
		// stores it exactly as a detail screen's favourite.
		CustomerHttpClient.post(Config.COLLECTIONS_DISCOUNT_URL + uid + "/collections", p, null);
	}

	private static int favourites(String uid) {
		int n = 0;
		for (JSONObject f : server.favorites) {
			// optString yields an empty string for a record without "user", which never equals a
			// test user id.
			n += uid.equals(f.optString("user")) ? 1 : 0;
		}
		return n;
	}

	private static ContaierActivity mineTab() {
		// The container is settled before the tab click so its first load has finished.
		ContaierActivity main = Robolectric.buildActivity(ContaierActivity.class).setup().get();
		settle();
		// The mine check switches the container to the mine tab; the second settle lets that tab
		// load.
		main.findViewById(R.id.mine_check).performClick();
		settle();
		return main;
	}

	private static ActivityController<MineManagerRecevingAddressScreen> addressList() {
		ContaierActivity main = mineTab();
		click(main, R.id.fragment_minefragment_homepage_address_manager);
		// The list is built from the intent the mine tab actually started, so it gets the same
		// extras as in the app.
		ActivityController<MineManagerRecevingAddressScreen> c = Robolectric.buildActivity(
				MineManagerRecevingAddressScreen.class, shadowOf(main).getNextStartedActivity()).setup();
		settle();
		return c;
	}

	/** from returns to the list (singleTask: the list gets the intent); the rows it shows. */
	private static ListView backTo(ActivityController<MineManagerRecevingAddressScreen> list, Activity from) {
		Intent back = shadowOf(from).getNextStartedActivity();
		// Checking the class keeps an intent for some other screen from being delivered to the
		// list.
		assertEquals(MineManagerRecevingAddressScreen.class.getName(), back.getComponent().getClassName());
		list.newIntent(back);
		settle();
		return (ListView) list.get().findViewById(R.id.screen_manager_receving_address_listView);
	}

	private static MineAddAddressScreen openAddress(MineManagerRecevingAddressScreen list, int position) {
		ListView l = (ListView) list.findViewById(R.id.screen_manager_receving_address_listView);
		// The id passed equals the position, as an adapter whose ids are positions would report.
		l.performItemClick(null, position, position);
		return open(list, MineAddAddressScreen.class);
	}

	/** Favourite rows shown (without the list's header and footer). */
	private static int rows(XListView list) {
		// For example, 10 favourites plus one header and one footer give a count of 12, so 10
		// rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// The adapter position is shifted past the header views so i counts favourite rows only.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** A finger drags down the list from y0 to y1. */
	private static void drag(View v, float y0, float y1) {
		// All events share one timestamp; only the y position changes.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		// Moves go every 50 pixels: dragging from 100 to 600 sends 11 moves, then the up event at
		// y1.
		for (float y = y0; y <= y1; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		// An id of 0 reads the given view itself, which the dialog checks use.
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}
}

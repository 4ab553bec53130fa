/*
 * Robolectric tests that drive the Mine tab's account screens against the server object from
 * AppTestCase. Each test builds activities, types into fields and clicks, then checks toasts, the
 * server's user records, the login state kept in Settings and Config, and the next intent the
 * screen started. Users are seeded with addUser or logInAs, which write straight into server.users
 * with ids made from the phone number, so each test uses its own numbers. Photos backs the media
 * store for the avatar test, and the helpers at the end wrap activity building and intent
 * inspection.
 */
package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.model.UserInfos;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.mine.*;
import com.kc.ihaigo.ui.screens.order.OrderRefundActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

/** Mine tab, account: check a phone, register, log in, passwords, SNS login, profile, phone binding, log out. */
public class AccountTest extends AppTestCase {

	// 1. check a phone

	@Test
	public void checkPhoneOpensLoginSmsOrRegister() throws Exception {
		// 13900000102 exists without a password and 13900000103 is unknown. 13800138000 is not
		// added here, yet it opens the password screen. Each number leads to a different screen,
		// with the phone as data and type 2.
		addUser("13900000102", null);
		assertOpened(checkUser("13800138000"), MinefragmentEnterLoginpsd.class, "13800138000");
		assertOpened(checkUser("13900000102"), MineValidationSMSScreen.class, "13900000102");
		assertOpened(checkUser("13900000103"), MineValidationRegisteScreen.class, "13900000103");
		// The last number checked is kept in Config.PHONE_NUMBER.
		assertEquals("13900000103", Config.PHONE_NUMBER);
	}

	@Test
	public void checkPhoneToastsEmptyOrMalformedNumber() {
		MineCheckUserScreen c = checkUserScreen();
		// An empty field gives the hint toast and a 7-digit number gives the malformed-number
		// toast. Neither one opens a screen.
		click(c, R.id.fragment_minefragment_firstregister_enter_phone_next);
		assertEquals(str(R.string.minefragment_phone_hint), toast());
		type(c, R.id.edittext_enter_hint, "1380013");
		click(c, R.id.fragment_minefragment_firstregister_enter_phone_next);
		assertEquals("请输入正确的手机号码", toast());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	// 2. register

	@Test
	public void registerBySmsCode() throws Exception {
		String phone = "13900000201";
		MineValidationRegisteScreen r = build(MineValidationRegisteScreen.class, checkUser(phone));
		click(r, R.id.minefragment_firstregister_enter_checkmsg_user_agreement);
		assertEquals(UserAgreementAWebView.class.getName(), next(r).getComponent().getClassName());
		// A wrong code is refused, and no user is created on the server.
		type(r, R.id.edittext_enter_checkmsg_hint, "000000");
		click(r, R.id.minefragment_firstregister_enter_checkmsg_sure);
		assertEquals(str(R.string.minefragment_checkmsgcode_error_hint), toast());
		assertNull(server.user(phone));
		later(60000); // the resend countdown runs out
		// The resend click must come after the clock was advanced. server.smsCode then supplies
		// the code for the phone; its second argument differs between flows.
		click(r, R.id.checkmsg_time_flag_hint);
		assertEquals(str(R.string.minefragment_send_msgcode_success_hint), toast());
		type(r, R.id.edittext_enter_checkmsg_hint, server.smsCode(phone, "1"));
		click(r, R.id.minefragment_firstregister_enter_checkmsg_sure);
		// A successful registration logs in with login type 1 and returns to ContaierActivity on
		// tab 4.
		assertLoggedIn(server.user(phone).getString("id"), 1);
		assertEquals(str(R.string.minefragment_register_success), toast());
		assertReturnTo(r, ContaierActivity.class, 4);
	}

	// 3. password login

	@Test
	public void logInWithPassword() throws Exception {
		String id = addUser("13900000301", "pw301");
		// Two cart rows for this user let the test check the cart count saved at login.
		server.cart.add(new JSONObject().put("user", id).put("amount", "1"));
		server.cart.add(new JSONObject().put("user", id).put("amount", "1"));
		// A wrong password leaves is_login false; the right one logs the user in.
		MinefragmentEnterLoginpsd l = logIn("13900000301", "wrong");
		assertEquals(str(R.string.minefragment_login_error_hint), toast());
		assertFalse(Settings.getBoolean(app(), "is_login", false));
		l = logIn("13900000301", "pw301");
		assertLoggedIn(id, 1);
		assertEquals(2, Settings.getInt(app(), "shop_car_goods_count"));
		assertReturnTo(l, ContaierActivity.class, 4);
	}

	// 4. known phone without password

	@Test
	public void phoneWithoutPasswordChecksSmsThenSetsPassword() throws Exception {
		// The user has no password, so the check opens the SMS screen rather than the password
		// screen.
		String phone = "13900000401", id = addUser(phone, null);
		MineValidationSMSScreen sms = build(MineValidationSMSScreen.class, checkUser(phone));
		type(sms, R.id.screen_mine_validation_sms_validation_edit, server.smsCode(phone, "2"));
		click(sms, R.id.screen_mine_validation_sms_next_btn);
		MinefragmentSettingLoginpsdEnterNewpsd set = open(sms, MinefragmentSettingLoginpsdEnterNewpsd.class);
		type(set, R.id.minefragment_setting_loginpsd_edittext_enter_newpsd_hint, "pw401");
		// A mismatched confirmation is refused before anything reaches the server.
		type(set, R.id.minefragment_setting_loginpsd_resure_edittext_enter_newpsd_hint, "pw410");
		click(set, R.id.minefragment_setting_loginpsd_sure);
		assertEquals("两次输入的密码不一致", toast());
		assertFalse(server.user(phone).has("password"));
		type(set, R.id.minefragment_setting_loginpsd_resure_edittext_enter_newpsd_hint, "pw401");
		click(set, R.id.minefragment_setting_loginpsd_sure);
		// Setting the password both stores it on the server and logs the user in.
		assertEquals("pw401", server.user(phone).getString("password"));
		assertLoggedIn(id, 1);
		assertReturnTo(set, ContaierActivity.class, 4);
	}

	// 5. forgotten password

	@Test
	public void forgottenPasswordIsSetAgainBySms() throws Exception {
		String phone = "13900000501";
		addUser(phone, "old501");
		// The login screen is built directly, with the same extras the check screen passes.
		MinefragmentEnterLoginpsd l = build(MinefragmentEnterLoginpsd.class, loginIntent(phone));
		click(l, R.id.minefragment_enter_loginpsd_findpsd);
		MinefragmentFindLoginpsdEnterCheckmsg f = open(l, MinefragmentFindLoginpsdEnterCheckmsg.class);
		// Opening the reset flow sends a code immediately.
		assertEquals("验证码发送成功", toast());
		type(f, R.id.find_loginpsd_edittext_enter_checkmsg_hint, server.smsCode(phone, "1"));
		click(f, R.id.minefragment_find_loginpsd_enter_checkmsg_next);
		MinefragmentFindLoginpsdAgainSettingLoginpsd s = open(f, MinefragmentFindLoginpsdAgainSettingLoginpsd.class);
		type(s, R.id.minefragment_find_loginpsd_again_setting_loginpsd_edittext_enter_hint, "new501");
		type(s, R.id.minefragment_find_loginpsd_again_setting_loginpsd_resure_edittext_enter_hint, "new510");
		click(s, R.id.minefragment_find_loginpsd_again_setting_loginpsd_sure);
		assertEquals("两次输入的密码不一致", toast());
		assertEquals("old501", server.user(phone).getString("password"));
		type(s, R.id.minefragment_find_loginpsd_again_setting_loginpsd_resure_edittext_enter_hint, "new501");
		click(s, R.id.minefragment_find_loginpsd_again_setting_loginpsd_sure);
		// Once the new password is saved, the flow goes back to the password login screen.
		open(s, MinefragmentEnterLoginpsd.class);
		assertEquals("new501", server.user(phone).getString("password"));
	}

	// 6. SNS login

	@Test
	public void snsLoginThroughQqAndWeibo() throws Exception {
		MineCheckUserScreen c = checkUserScreen();
		// The finally block clears both SNS accounts so later tests start without them.
		try {
			click(c, R.id.qq_login_button); // no QQ account: the sign-in is cancelled
			assertNull(shadowOf(c).getNextStartedActivity());
			assertFalse(Settings.getBoolean(app(), "is_login", false));
			// With an account set, QQ login creates a server user with sns 1 and the open id as
			// snsId, logs in with login type 3, and returns to tab 1.
			Tencent.setAccount("QQ-OPENID-6", "qq-token");
			click(c, R.id.qq_login_button);
			assertLoggedIn(snsUser("1", "QQ-OPENID-6").getString("id"), 3);
			assertEquals(str(R.string.minefragment_register_success), toast());
			assertReturnTo(c, ContaierActivity.class, 1);
			// The Weibo nickname and description are copied into a new user with sns 2.
			SsoHandler.setAccount("5600006", "wb-token", "微博用户", "微博简介", "http://img.example/a.jpg");
			click(c, R.id.sina_login_button);
			JSONObject u = snsUser("2", "5600006");
			assertEquals("微博用户", u.getString("nickName"));
			assertEquals("微博简介", u.getString("introduce"));
			assertLoggedIn(u.getString("id"), 3);
			// WeChat login only shows a toast.
			click(c, R.id.weixin_login_button);
			assertEquals("点击微信第三方了", toast());
		} finally {
			Tencent.setAccount(null, null);
			SsoHandler.setAccount(null, null, null, null, null);
		}
	}

	// 7. Mine tab

	@Test
	public void mineTabShowsUserAndOrderCountsAndOpensRows() throws Exception {
		// Two orders have status 1 and one has status 3, all for user id 1. The Mine tab shows 2
		// and 1 in the matching counters and hides the shipments counter.
		for (String[] o : new String[][] {{"o71", "1"}, {"o72", "1"}, {"o73", "3"}}) {
			server.orders.put(o[0], new JSONObject().put("id", o[0]).put("userId", "1").put("status", o[1]));
		}
		ContaierActivity main = launch();
		logIn();
		click(main, R.id.mine_check);
		// The name, introduction and sex icon come from the logged-in user's record.
		assertEquals("小海", text(main, R.id.fragment_minefragment_homepage_loginhead_username));
		assertEquals("爱海淘", text(main, R.id.fragment_minefragment_homepage_loginhead_userintroduce));
		assertEquals(R.drawable.man_icon, shadowOf(((ImageView) main.findViewById(R.id.fragment_minefragment_homepage_loginhead_usersex)).getDrawable()).getCreatedFromResId());
		assertEquals("2", text(main, R.id.minefragment_homepage_myorder_layout_order_obligation));
		assertEquals("1", text(main, R.id.minefragment_homepage_myorder_layout_order_receiving));
		assertEquals(View.GONE, main.findViewById(R.id.minefragment_homepage_myorder_layout_order_shipments).getVisibility());
		// Each row is clicked in turn. The started intent must name the given class and, when the
		// third value is not -1, carry that value as the int extra data.
		Object[][] rows = {
				{R.id.minefragment_homepage_userhead_rl, MineEditUserInfo.class, -1},
				{R.id.fragment_minefragment_homepage_express_transport, MineExpressTransportScreen.class, -1},
				{R.id.fragment_minefragment_homepage_my_fav, MineScreenMyFavoriteScreen.class, -1},
				{R.id.fragment_minefragment_homepage_address_manager, MineManagerRecevingAddressScreen.class, 0},
				{R.id.fragment_minefragment_homepage_update_password, MineUpdatePasswordScreen.class, -1},
				{R.id.fragment_minefragment_homepage_system_setting, MineSystemSetting.class, -1},
				{R.id.fragment_minefragment_homepage_order_refund, OrderRefundActivity.class, 200}}; // the order rows: OrderTest
		for (Object[] row : rows) {
			main.findViewById((Integer) row[0]).performClick();
			Intent n = next(main);
			assertEquals(((Class<?>) row[1]).getName(), n.getComponent().getClassName());
			if ((Integer) row[2] >= 0) {
				// row[2] is an Integer and getIntExtra's result is boxed, so assertEquals compares
				// the two values.
				assertEquals(row[2], n.getIntExtra("data", -1));
			}
		}
	}

	// 8. profile

	@Test
	public void profileEditsSexNicknameAndIntroduction() throws Exception {
		// logInAs seeds a user with binding status 1 and marks them logged in without going
		// through the screens.
		String id = logInAs("13900000801", "1");
		ActivityController<MineEditUserInfo> pc = Robolectric.buildActivity(MineEditUserInfo.class).setup();
		settle();
		MineEditUserInfo p = pc.get();
		// The default nickname is the masked phone, so the profile shows 139****0801.
		assertEquals("139****0801", text(p, R.id.activity_mine_edit_userinfo_name));
		click(p, R.id.activity_mine_edit_userinfo_user_sex);
		// Choosing woman in the sex dialog saves sex 2 on the server and switches the icon.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_woman).performClick();
		settle();
		assertEquals("2", server.users.get(id).getString("sex"));
		assertEquals("修改信息成功", toast());
		assertEquals(R.drawable.women_icon, shadowOf(((ImageView) p.findViewById(R.id.activity_mine_edit_userinfo_sex_icon)).getDrawable()).getCreatedFromResId());

		click(p, R.id.activity_mine_edit_userinfo_user_nickName);
		MineEditNickNameActivity n = open(p, MineEditNickNameActivity.class);
		type(n, R.id.activity_mine_edit_nickname_et_enter_nickname, "海淘达人");
		// The nickname is saved by the return button. The profile shows the new name only after
		// the pause and resume below.
		click(n, R.id.layout_search_title_return_btn);
		assertReturnTo(n, MineEditUserInfo.class, -1);
		pc.pause().resume();
		settle();
		assertEquals("海淘达人", text(p, R.id.activity_mine_edit_userinfo_name));

		click(p, R.id.activity_mine_edit_userinfo_user_introduce);
		MineEditIntroductionActivity i = open(p, MineEditIntroductionActivity.class);
		type(i, R.id.et_edit_user_introduce, "只买好东西");
		click(i, R.id.layout_search_title_return_btn);
		assertReturnTo(i, MineEditUserInfo.class, -1);
		pc.pause().resume();
		settle();
		assertEquals("只买好东西", text(p, R.id.activity_mine_edit_userinfo_intru));
		JSONObject u = server.users.get(id);
		assertEquals("海淘达人|只买好东西|2", u.getString("nickName") + "|" + u.getString("introduce") + "|" + u.getString("sex"));
	}

	@Test
	public void blankNicknameOrIntroductionToasts() throws Exception {
		String id = logInAs("13900000802", "1");
		// The same intent, carrying a UserInfos extra, is reused for both screens through
		// setClass.
		Intent in = new Intent().putExtra("userInfo", new UserInfos("昵称", "签名", "1", ""));
		MineEditNickNameActivity n = build(MineEditNickNameActivity.class, in.setClass(app(), MineEditNickNameActivity.class));
		// A nickname of only spaces counts as empty.
		type(n, R.id.activity_mine_edit_nickname_et_enter_nickname, "  ");
		click(n, R.id.layout_search_title_return_btn);
		assertEquals("昵称不能为空", toast());
		MineEditIntroductionActivity i = build(MineEditIntroductionActivity.class, in.setClass(app(), MineEditIntroductionActivity.class));
		type(i, R.id.et_edit_user_introduce, "");
		click(i, R.id.layout_search_title_return_btn);
		assertEquals("个性签名不能为空", toast());
		// Neither blank value reached the server: the nickname is still the masked phone and the
		// introduction is still empty.
		assertEquals("139****0802|", server.users.get(id).getString("nickName") + "|" + server.users.get(id).getString("introduce"));
	}

	@Test
	public void avatarFromAlbumAndCameraIsUploaded() throws Exception {
		String id = logInAs("13900000803", "1");
		// A starting avatar URL to compare against after each upload attempt.
		server.users.get(id).put("head", "http://api.shop.example/api2/images/old.jpg");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 40 by 40 JPEG is written to a temp file, and Photos reports that file as picture 7.
		Photos.path = File.createTempFile("album", ".jpg").getPath();
		try (FileOutputStream out = new FileOutputStream(Photos.path)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Photos.class, "media");
		MineEditUserInfo p = build(MineEditUserInfo.class, new Intent(app(), MineEditUserInfo.class));
		ImageView head = (ImageView) p.findViewById(R.id.activity_mine_edit_userinfo_head_icon);

		click(p, R.id.activity_mine_edit_userinfo_user_header);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_Album).performClick();
		IntentForResult album = shadowOf(p).getNextStartedActivityForResult();
		shadowOf(p).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8"))); // not in the media store
		// A picture missing from the store changes nothing on the server.
		assertEquals("http://api.shop.example/api2/images/old.jpg", server.users.get(id).getString("head"));
		shadowOf(p).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		settle();
		String url = server.users.get(id).getString("head");
		assertTrue(url, url.contains("/images/"));
		// The bytes stored under the URL's last path segment must equal the album file byte for
		// byte.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(Photos.path).toPath()), server.images.get(url.substring(url.lastIndexOf('/') + 1))));
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
		click(p, R.id.activity_mine_edit_userinfo_user_sex); // the new avatar stays
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_woman).performClick();
		settle();
		// Saving the sex afterwards keeps the new head URL.
		assertEquals(url + "|2", server.users.get(id).getString("head") + "|" + server.users.get(id).getString("sex"));

		click(p, R.id.activity_mine_edit_userinfo_user_header);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_photo).performClick();
		IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		// The camera path starts a capture, then a crop whose result carries the bitmap in the
		// data extra.
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_CANCELED, new Intent()); // backed out of cropping first
		// A cancelled crop uploads nothing.
		assertEquals(url, server.users.get(id).getString("head"));
		Bitmap cut = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
		settle();
		assertNotEquals(url, server.users.get(id).getString("head"));
		// The exact cropped bitmap is the one shown in the head view.
		assertEquals(cut, ((BitmapDrawable) head.getDrawable()).getBitmap());
	}

	/** The phone's media store: one picture, id 7, at path. */
	public static class Photos extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data"});
			if (!"8".equals(uri.getLastPathSegment())) { // picture 8 is gone
				c.addRow(new Object[] {7, path});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// 9. phone binding

	@Test
	public void bindCurrentPhoneThenProfileShowsBound() throws Exception {
		// Status 1 shows as unbound. Confirming the current phone sets status 2, and the profile
		// then shows bound.
		String id = logInAs("13900000901", "1");
		ActivityController<MineEditUserInfo> pc = Robolectric.buildActivity(MineEditUserInfo.class).setup();
		settle();
		assertEquals("未绑定", text(pc.get(), R.id.activity_mine_edit_userinfo_bingding_status));
		click(pc.get(), R.id.activity_mine_edit_userinfo_user_bingding);
		MineBingdingTelActivity b = open(pc.get(), MineBingdingTelActivity.class);
		// The binding screen shows the masked current phone.
		assertTrue(text(b, R.id.activity_mine_bingding_tel_text_hint).contains("139****0901"));
		click(b, R.id.activity_mine_bingding_tel_icon);
		assertEquals("绑定手机成功", toast());
		assertEquals("2", server.users.get(id).getString("status"));
		assertReturnTo(b, MineEditUserInfo.class, -1);
		pc.pause().resume();
		settle();
		assertEquals("已绑定", text(pc.get(), R.id.activity_mine_edit_userinfo_bingding_status));
	}

	@Test
	public void bindAnotherPhoneBySmsCode() throws Exception {
		String id = logInAs("13900000902", "1");
		MineBingdingTelActivity b = build(MineBingdingTelActivity.class, new Intent(app(), MineBingdingTelActivity.class));
		click(b, R.id.activity_mine_bingding_tel_other);
		MineActivityBingdingOtherTel o = open(b, MineActivityBingdingOtherTel.class);
		// Binding another phone needs an SMS code for the new number. The user's mobile then
		// becomes that number, with status 2.
		type(o, R.id.activity_mine_bingding_other_tel_enter_tel_hint, "13900000912");
		click(o, R.id.activity_mine_bingding_other_tel_checkmsg_time_flag_hint);
		assertEquals("验证码发送成功", toast());
		type(o, R.id.activity_mine_bingding_other_tel_enter_checkmsg_hint, server.smsCode("13900000912", "4"));
		click(o, R.id.activity_mine_bingding_other_tel_sure);
		assertEquals("13900000912|2", server.users.get(id).getString("mobile") + "|" + server.users.get(id).getString("status"));
		assertReturnTo(o, MineEditUserInfo.class, -1);
	}

	@Test
	public void changeBoundPhoneInTwoSteps() throws Exception {
		// With status 2 the profile opens the two-step change screens: first the current phone
		// with its code, then the new phone with its own code.
		String id = logInAs("13900000903", "2");
		MineEditUserInfo p = build(MineEditUserInfo.class, new Intent(app(), MineEditUserInfo.class));
		click(p, R.id.activity_mine_edit_userinfo_user_bingding);
		MineUpdateBingdingTelFirstActivity f = open(p, MineUpdateBingdingTelFirstActivity.class);
		type(f, R.id.activity_mine_update_bingding_tel_first_enter_tel_hint, "13900000903");
		click(f, R.id.activity_mine_update_bingding_tel_first_checkmsg_time_flag_hint);
		type(f, R.id.activity_mine_update_bingding_tel_first_enter_checkmsg_hint, server.smsCode("13900000903", "7"));
		click(f, R.id.activity_mine_update_bingding_tel_first_next);
		MineUpdateBingdingTelSecondActivity s = open(f, MineUpdateBingdingTelSecondActivity.class);
		type(s, R.id.activity_mine_update_bingding_tel_second_enter_tel_hint, "13900000913");
		click(s, R.id.activity_mine_update_bingding_tel_second_checkmsg_time_flag_hint);
		type(s, R.id.activity_mine_update_bingding_tel_second_enter_checkmsg_hint, server.smsCode("13900000913", "7"));
		click(s, R.id.activity_mine_update_bingding_tel_second_sure);
		assertEquals("绑定手机成功", toast());
		assertEquals("13900000913", server.users.get(id).getString("mobile"));
		assertReturnTo(s, MineEditUserInfo.class, -1);
	}

	// 10. change password

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		String phone = "13900001001", id = addUser(phone, "old1001");
		// Only the user id is set here, with no login flag.
		Config.setUserId(app(), id);
		MineUpdatePasswordScreen u = build(MineUpdatePasswordScreen.class, new Intent(app(), MineUpdatePasswordScreen.class));
		type(u, R.id.old_psd, "wrong");
		type(u, R.id.new_psd_hint, "new1001");
		type(u, R.id.again_new_psd_hint, "new1001");
		click(u, R.id.activity_mine_update_password_top_sure);
		// A wrong old password and mismatched new passwords are both refused and leave the stored
		// password unchanged.
		assertEquals("原密码错误", toast());
		assertEquals("old1001", server.user(phone).getString("password"));
		type(u, R.id.old_psd, "old1001");
		type(u, R.id.again_new_psd_hint, "new1010");
		click(u, R.id.activity_mine_update_password_top_sure);
		assertEquals("两次输入的密码不一致", toast());
		assertEquals("old1001", server.user(phone).getString("password"));
		type(u, R.id.again_new_psd_hint, "new1001");
		click(u, R.id.activity_mine_update_password_top_sure);
		assertEquals("修改密码成功", toast());
		assertEquals("new1001", server.user(phone).getString("password"));
		assertReturnTo(u, ContaierActivity.class, 4);
	}

	// 11. log out

	@Test
	public void logOutFromSystemSettings() throws Exception {
		logIn();
		ActivityController<ContaierActivity> mc = Robolectric.buildActivity(ContaierActivity.class).setup();
		settle();
		ContaierActivity main = mc.get();
		click(main, R.id.mine_check);
		click(main, R.id.fragment_minefragment_homepage_system_setting);
		MineSystemSetting s = open(main, MineSystemSetting.class);
		// Quitting clears the user id and is_login, and sends the main screen an intent with data
		// 1.
		click(s, R.id.quit_now_account);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_oks).performClick();
		settle();
		assertEquals("", Config.getUserId(app()));
		assertFalse(Settings.getBoolean(app(), "is_login", true));
		Intent back = next(s);
		assertEquals(1, back.getIntExtra("data", 0));
		mc.newIntent(back); // singleTask: the running main screen takes it
		settle();
		// After the intent, the discount tab is checked and the Mine page is no longer shown.
		assertTrue(((RadioButton) main.findViewById(R.id.discount_check)).isChecked());
		assertFalse(main.findViewById(R.id.fragment_minefragment_homepage_system_setting).isShown());
	}

	// helpers

	/** A user as the server keeps one registered by SMS; no password when password is null. */
	private static String addUser(String mobile, String password) throws Exception {
		// The id is 9 followed by the phone's last six digits, so 13900000102 gives 9000102. The
		// nickname keeps the first three and last four digits, giving 139****0102.
		String id = "9" + mobile.substring(5);
		JSONObject u = new JSONObject().put("id", id).put("mobile", mobile).put("nickName", mobile.substring(0, 3) + "****" + mobile.substring(7))
				.put("introduce", "").put("sex", "1").put("head", "").put("status", "1");
		if (password != null) {
			u.put("password", password);
		}
		// Putting the same id again replaces the earlier user, so tests must not share phone
		// suffixes.
		server.users.put(id, u);
		return id;
	}

	/** A new user with binding status, logged in as the login screens do; their phone was typed in. */
	private static String logInAs(String mobile, String status) throws Exception {
		String id = addUser(mobile, "pw");
		// Overrides addUser's default status of 1. The password is always pw.
		server.users.get(id).put("status", status);
		Config.setUserId(app(), id);
		Settings.setBoolean(true, app(), "is_login");
		Config.PHONE_NUMBER = mobile;
		return id;
	}

	private static MineCheckUserScreen checkUserScreen() {
		return build(MineCheckUserScreen.class, new Intent(app(), MineCheckUserScreen.class).putExtra("data", 2));
	}

	/** Types the phone into the login entry (opened from the Mine tab) and returns the screen it opens. */
	private static Intent checkUser(String mobile) {
		MineCheckUserScreen c = checkUserScreen();
		type(c, R.id.edittext_enter_hint, mobile);
		click(c, R.id.fragment_minefragment_firstregister_enter_phone_next);
		// Returns the intent the check screen started, or null if it started none.
		return next(c);
	}

	private static Intent loginIntent(String mobile) {
		// type 2 matches what the check screen sends, as assertOpened checks.
		return new Intent(app(), MinefragmentEnterLoginpsd.class).putExtra("data", mobile).putExtra("type", 2);
	}

	private static MinefragmentEnterLoginpsd logIn(String mobile, String password) {
		MinefragmentEnterLoginpsd l = build(MinefragmentEnterLoginpsd.class, loginIntent(mobile));
		type(l, R.id.minefragment_enter_loginpsd_edittext_enter_hint, password);
		click(l, R.id.minefragment_enter_loginpsd_sure);
		return l;
	}

	private static JSONObject snsUser(String sns, String snsId) {
		for (JSONObject u : server.users.values()) {
			// optString does not throw on a missing key, so users without sns fields are skipped.
			if (sns.equals(u.optString("sns")) && snsId.equals(u.optString("snsId"))) {
				return u;
			}
		}
		// AssertionError makes a missing SNS user count as a test failure.
		throw new AssertionError("no " + sns + " user " + snsId);
	}

	private static <T extends Activity> T build(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume before settle runs.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	private static Intent next(Activity a) {
		// Each call removes the intent it returns, so two calls see two different starts.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String str(int id) {
		return app().getString(id);
	}

	private static void assertOpened(Intent next, Class<?> cls, String mobile) {
		assertEquals(cls.getName(), next.getComponent().getClassName());
		assertEquals(mobile, next.getStringExtra("data"));
		assertEquals(2, next.getIntExtra("type", 0));
	}

	private static void assertLoggedIn(String id, int loginType) {
		assertTrue(Settings.getBoolean(app(), "is_login", false));
		assertEquals(id, Config.getUserId(app()));
		// Both the stored id and the static Config.USERID must match.
		assertEquals(id, Config.USERID);
		assertEquals(loginType, Settings.getInt(app(), "login_type"));
	}

	/** from went back to cls (with "data" tab, unless -1). */
	private static void assertReturnTo(Activity from, Class<?> cls, int tab) {
		Intent n = next(from);
		assertEquals(cls.getName(), n.getComponent().getClassName());
		if (tab >= 0) {
			assertEquals(tab, n.getIntExtra("data", 0));
		}
	}
}

/*
 * Drives the discount screens against the shop server. Each test builds the detail activity from
 * an intent shaped like the list row's, acts through clicks, and checks both what the screen shows
 * and what the server recorded: favourites, cart, comments and corrections. The row helper first
 * stores the server's shop list as local_source. It then copies one item's fields from
 * server.discounts into a DiscountDataItem passed as the info0 extra, and detail builds and
 * settles the activity from it. Tests that change server data put it back in finally, so later
 * tests see the seeded state.
 */
package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kc.ihaigo.dao.DBUtils;
import com.kc.ihaigo.dao.DiscountDataDao;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.model.discount.DiscountTag;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SearchAddShopCarScreen;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.screens.discount.DiscountGoodsComments;
import com.kc.ihaigo.ui.screens.discount.DiscountGoodsDetail;
import com.kc.ihaigo.ui.screens.discount.DiscountGoodsWrong;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarConfirmScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/** The discount tab: an item's detail and what the user does there; tag editing; the subject tab; the update download. */
public class DiscountTest extends AppTestCase {

	@Test
	public void listRowOpensDetailWithItsCommentsAndFavourite() {
		logIn();
		ContaierActivity main = launch();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.fragment_discount_head_view_reflesh)).getRefreshableView();
		ListAdapter a = list.getAdapter();
		// Every adapter row is scanned because not every row is a DiscountDataItem. Clicking the
		// promotion layout of item 1 is what starts the detail from main.
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof DiscountDataItem && "1".equals(((DiscountDataItem) a.getItem(i)).getId())) {
				// getView with a null convertView builds a fresh row, whose click listener starts
				// the detail.
				a.getView(i, null, list).findViewById(R.id.item_discount_promotion_event_layout).performClick();
			}
		}
		DiscountGoodsDetail d = open(main, DiscountGoodsDetail.class);
		assertEquals("iPhone 6 美亚直降$50", text(d, R.id.public_goods_title_item_title));
		assertEquals("16GB 仅售$649", text(d, R.id.public_goods_title_item_content));
		assertTrue(text(d, R.id.public_goods_title_item_come).contains("Amazon 官网"));
		assertFalse(text(d, R.id.public_goods_title_item_time).isEmpty());
		assertEquals("数码", text(d, R.id.public_goods_title_item_middle_tag));
		// Item 1 is expected to show two pictures, unlike item 5's one picture in
		// openDetailTakesTheNextItemWithItsPicturesOnly.
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.public_goods_title_item_middle_image)).getChildCount());
		assertEquals("美国亚马逊 iPhone 6 无锁版直降50美元，支持直邮。", text(d, R.id.public_goods_title_item_middle_info));
		LinearLayout comments = (LinearLayout) d.findViewById(R.id.public_goods_title_item_bottom_comment);
		assertEquals(1, comments.getChildCount());
		assertEquals("价格很给力，已入手", text(comments.getChildAt(0), R.id.public_item_comment_about_goods_content));
		assertEquals("立即收藏", text(d, R.id.screen_discount_goods_love_detail_text));
		// The label is the one shown again once a favourite is removed in
		// heartAddsThenRemovesTheFavourite, and 21 is the item's favourite count.
		assertEquals("21", text(d, R.id.screen_discount_goods_detail_love_count_text));
	}

	@Test
	public void heartAddsThenRemovesTheFavourite() throws Exception {
		logIn();
		DiscountGoodsDetail d = detail("4");
		// The first click adds the favourite: the count goes from 33 to 34 and the server holds
		// one favourite of user 1 for item 4. The second click removes it, back to 33 and zero.
		click(d, R.id.screen_discount_goods_detail_love_layout);
		assertEquals("收藏成功", toast());
		assertEquals("34", text(d, R.id.screen_discount_goods_detail_count_text));
		assertEquals(1, favourites("4"));
		click(d, R.id.screen_discount_goods_detail_love_layout);
		assertEquals("立即收藏", text(d, R.id.screen_discount_goods_love_detail_text));
		assertEquals("33", text(d, R.id.screen_discount_goods_detail_count_text));
		assertEquals(0, favourites("4"));
	}

	@Test
	public void loggedOutHeartAndCartOpenLogin() throws Exception {
		// There is no logIn, so Config.USERID is still null from resetApp. Each click must start
		// the login screen, and since each check takes its intent off the queue, the second check
		// sees the second start.
		DiscountGoodsDetail d = detail("4");
		click(d, R.id.screen_discount_goods_detail_love_layout);
		assertEquals(MineCheckUserScreen.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		click(d, R.id.screen_discount_goods_detail_add_shop_car_btn);
		assertEquals(MineCheckUserScreen.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, favourites("4"));
	}

	@Test
	public void addToCartPutsItInTheCartAndOffersTheCart() throws Exception {
		logIn();
		DiscountGoodsDetail d = detail("2");
		click(d, R.id.screen_discount_goods_detail_add_shop_car_btn);
		// Adds up the amounts of all of user 1's cart rows on the server, whatever the goods. The
		// stored cart badge count must equal that total.
		int pieces = 0;
		for (JSONObject c : server.cart) {
			pieces += "1".equals(c.getString("user")) ? c.getInt("amount") : 0;
		}
		assertTrue(pieces > 0);
		assertEquals(pieces, Settings.getInt(app(), "shop_car_goods_count"));
		// The dialog shown after the add offers the cart; its ok button must start
		// ShopCarHomeScreen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("查看购物车", text(dialog.findViewById(R.id.ok)));
		dialog.findViewById(R.id.ok).performClick();
		assertNotNull(open(d, ShopCarHomeScreen.class));
	}

	@Test
	public void addToCartWithSpecsUnknownShopOrNoStock() throws Exception {
		logIn();
		// specs: choose them first
		DiscountGoodsDetail d = detail("1");
		click(d, R.id.screen_discount_goods_detail_add_shop_car_btn);
		// Item 1 has specs, so the click opens the spec screen and hands it the same info0 item
		// instead of adding at once.
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(SearchAddShopCarScreen.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getSerializableExtra("info0"));
		SearchAddShopCarScreen add = Robolectric.buildActivity(SearchAddShopCarScreen.class, next).setup().get();
		settle();
		// The colour grid is reached by position, as the third child of the list's first child, so
		// a change to the spec row layout breaks this path.
		GridView colours = (GridView) ((ViewGroup) ((ViewGroup) add.findViewById(R.id.screen_search_add_shopcar_listview)).getChildAt(0)).getChildAt(2);
		colours.performItemClick(colours.getChildAt(0), 0, 0); // 银色
		click(add, R.id.screen_search_add_shopcar_add_btn);
		// added: back to the discount it came from
		assertEquals(DiscountGoodsDetail.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		// a shop the app doesn't know: pre-order
		d = detail("9");
		assertEquals("立即订购", text(d, R.id.screen_discount_goods_detail_add_shop_car_btn));
		click(d, R.id.screen_discount_goods_detail_add_shop_car_btn);
		// Both pre-order paths start ShopCarConfirmScreen with 7 as the data extra.
		assertEquals(7, confirm(d).getIntExtra("data", 0));
		// no stock: offered as a pre-order
		d = detail("13");
		click(d, R.id.screen_discount_goods_detail_add_shop_car_btn);
		// The no-stock dialog's ok button accepts the pre-order.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(7, confirm(d).getIntExtra("data", 0));
	}

	@Test
	public void commentIsPostedAndShownInTheDetail() throws Exception {
		logIn();
		DiscountGoodsDetail d = detail("7");
		click(d, R.id.public_goods_title_item_bottom_comment_add);
		// The for-result intent is peeked rather than taken, so open can still take it; it is kept
		// to deliver the result back below.
		Intent toComments = shadowOf(d).peekNextStartedActivityForResult().intent;
		DiscountGoodsComments c = open(d, DiscountGoodsComments.class);
		((EditText) c.findViewById(R.id.screen_discount_goods_comments_content)).setText("真便宜");
		click(c, R.id.layout_search_title_right_btn);
		assertEquals("添加成功！", toast());
		assertTrue(c.isFinishing());
		// Hands the comment screen's result code and intent to the detail. The assertion below
		// expects the new comment as the first child after it.
		shadowOf(d).receiveResult(toComments, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		settle();
		LinearLayout comments = (LinearLayout) d.findViewById(R.id.public_goods_title_item_bottom_comment);
		assertEquals("真便宜", text(comments.getChildAt(0), R.id.public_item_comment_about_goods_content));
	}

	@Test
	public void emptyCommentSendsNothing() throws Exception {
		logIn();
		DiscountGoodsDetail d = detail("6");
		// Opens the comment screen through the comment icon rather than the add link, with the
		// text left empty.
		click(d, R.id.public_goods_detail_item_comment_icon);
		DiscountGoodsComments c = open(d, DiscountGoodsComments.class);
		int before = server.comments.size();
		// With no text the send must post nothing and leave the screen open.
		click(c, R.id.layout_search_title_right_btn);
		assertEquals(before, server.comments.size());
		assertFalse(c.isFinishing());
	}

	@Test
	public void errorReportPostsTheReasons() throws Exception {
		logIn();
		DiscountGoodsDetail d = detail("8");
		click(d, R.id.public_goods_title_item_middle_wrong);
		DiscountGoodsWrong w = open(d, DiscountGoodsWrong.class);
		// Boxes 0 and 2 are posted as type "1,3": each box index plus one, joined by commas in box
		// order.
		click(w, R.id.activity_discount_goods_wrong_box0);
		click(w, R.id.activity_discount_goods_wrong_box2);
		((EditText) w.findViewById(R.id.discount_goods_wrong_content)).setText("价格已变");
		click(w, R.id.layout_search_title_right_btn);
		assertEquals("纠错成功", toast());
		JSONObject last = server.corrections.get(server.corrections.size() - 1);
		assertEquals("1,3", last.getString("type"));
		assertEquals("ebay", last.getString("source"));
		assertEquals("价格已变", last.getString("content"));
	}

	@Test
	public void errorReportOtherReasonNeedsText() throws Exception {
		logIn();
		DiscountGoodsDetail d = detail("8");
		click(d, R.id.public_goods_title_item_middle_wrong);
		DiscountGoodsWrong w = open(d, DiscountGoodsWrong.class);
		int before = server.corrections.size();
		// Box 4 on its own, with no description, must be refused by the toast before anything is
		// posted.
		click(w, R.id.activity_discount_goods_wrong_box4);
		click(w, R.id.layout_search_title_right_btn);
		assertEquals("请输入描述！", toast());
		assertEquals(before, server.corrections.size());
	}

	@Test
	public void shareHandsTheItemToEachPlatform() throws Exception {
		// Both lists are static and collect across tests, so they are cleared before the indexes
		// below are read.
		Platform.SHARES.clear();
		WeiboShareSDK.SENT.clear();
		DiscountGoodsDetail d = detail("5");
		for (int id : new int[] { R.id.iv_share_weixin, R.id.iv_share_circle_of_friends, R.id.iv_share_qq, R.id.iv_share_sina }) {
			// The share dialog closes after each choice, so it is opened again for every platform.
			click(d, R.id.layout_search_title_right_btn);
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
			settle();
		}
		String title = "爱他美奶粉 英亚直邮", info = "£12.5 每罐", image = "http://img.shop.example/discount/5a.jpg";
		// Only WeChat, Moments and QQ go through Platform.SHARES, in click order; the Sina share
		// is recorded in WeiboShareSDK.SENT instead.
		assertEquals(3, Platform.SHARES.size());
		Platform.ShareParams wechat = Platform.SHARES.get(0), moments = Platform.SHARES.get(1), qq = Platform.SHARES.get(2);
		// WeChat gets the title alone as its title, the title followed by the info as its text,
		// and the site address as its link.
		assertEquals("Wechat " + title + " " + title + info + " http://www.shop.example", wechat.platform + " " + wechat.title + " " + wechat.text + " " + wechat.url);
		assertEquals(image, wechat.imageUrl);
		assertEquals("WechatMoments " + title + info, moments.platform + " " + moments.title);
		assertEquals(image, moments.imageUrl);
		assertEquals("QQ", qq.platform);
		assertTrue(qq.text.contains(title) && qq.text.contains(info));
		// QQ gets image bytes rather than an image URL.
		assertNotNull(qq.imageData);
		SendMultiMessageToWeiboRequest weibo = WeiboShareSDK.SENT.get(0);
		assertTrue(weibo.multiMessage.textObject.text.contains(title));
		assertNotNull(weibo.multiMessage.imageObject.bitmap);
	}

	@Test
	public void openDetailTakesTheNextItemWithItsPicturesOnly() throws Exception {
		// Built straight from item 1's row intent, without the list.
		ActivityController<DiscountGoodsDetail> c = Robolectric.buildActivity(DiscountGoodsDetail.class, row("1")).setup();
		settle();
		// singleTask: the open detail takes the next item, then a return from the add-to-cart screen
		c.newIntent(row("5"));
		settle();
		// A plain intent without info0, like the return from the add-to-cart screen, must keep
		// item 5 shown rather than clear it.
		c.newIntent(new Intent(app(), DiscountGoodsDetail.class));
		settle();
		assertEquals("爱他美奶粉 英亚直邮", text(c.get(), R.id.public_goods_title_item_title));
		// One picture, item 5's alone, shows that item 1's two pictures were replaced rather than
		// added to.
		assertEquals(1, ((LinearLayout) c.get().findViewById(R.id.public_goods_title_item_middle_image)).getChildCount());
	}

	@Test
	public void withdrawnItemSharesTheAppIconAndOrdersNothing() throws Exception {
		logIn();
		// The row is built before the removal because row reads the item from server.discounts and
		// would fail once it is gone.
		Intent row = row("9");
		JSONObject withdrawn = server.discounts.remove("9"); // its detail no longer loads
		try {
			DiscountGoodsDetail d = Robolectric.buildActivity(DiscountGoodsDetail.class, row).setup().get();
			settle();
			Platform.SHARES.clear();
			click(d, R.id.layout_search_title_right_btn);
			ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_weixin).performClick();
			// With no loaded detail there is no image URL, so the share must carry image bytes
			// instead.
			assertNull(Platform.SHARES.get(0).imageUrl);
			assertNotNull(Platform.SHARES.get(0).imageData);
			click(d, R.id.screen_discount_goods_detail_add_shop_car_btn);
			// Add-to-cart must start no screen at all for an item whose detail did not load.
			assertNull(shadowOf(d).getNextStartedActivity());
		} finally {
			// Put back so that later tests that use item 9 find it.
			server.discounts.put("9", withdrawn);
		}
	}

	@Test
	public void linkOpensTheShopPage() throws Exception {
		DiscountGoodsDetail d = detail("3");
		// The link must open the web screen on the item's shop page.
		click(d, R.id.public_goods_title_item_link);
		SearchGoodsDetailScreen s = open(d, SearchGoodsDetailScreen.class);
		WebView web = (WebView) s.findViewById(R.id.screen_search_goods_detail_web_view);
		assertEquals("http://www.amazon.com/dp/B0018OR118", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void editedTagsRebuildStripAndPages() {
		ContaierActivity main = launch();
		click(main, R.id.fragment_discount_more_tag);
		GridView user = (GridView) main.findViewById(R.id.discount_tag_edit_drag_grid_view);
		GridView other = (GridView) main.findViewById(R.id.discount_tag_eidt_other_grid_view);
		// The clicks pass a null view and go by position: position 1 of the user's tags and
		// position 0 of the other tags.
		user.performItemClick(null, 1, 1); // 数码 out
		other.performItemClick(null, 0, 0); // 箱包 in
		click(main, R.id.fragment_discount_more_tag);
		// The removed tag is gone and the added tag comes last, after the user's remaining tags in
		// their old order.
		List<String> want = List.of("全部", "服饰", "美妆", "母婴", "食品", "箱包");
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.fragment_discount_tag_layout);
		ViewPager pager = (ViewPager) main.findViewById(R.id.myviewpager);
		List<String> shown = new ArrayList<String>(), pages = new ArrayList<String>(), kept = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			shown.add(text(strip.getChildAt(i)));
		}
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// instantiateItem yields each page's fragment, whose tag argument shows which tag the
			// page was built for.
			pages.add(((Fragment) pager.getAdapter().instantiateItem(pager, i)).getArguments().getString("tag"));
		}
		// The common tags stored through the DAO must match too, so the edit is kept and not only
		// drawn.
		for (DiscountTag t : new DiscountDataDao().getDiscountTag().getCommon()) {
			kept.add(t.getTag());
		}
		assertEquals(want, shown);
		assertEquals(want, pages);
		assertEquals(want, kept);
	}

	@Test
	public void subjectTabLoadsTheSubjectPage() {
		ContaierActivity main = launch();
		click(main, R.id.subject_check);
		// The subject tab must show the titled web screen and load the subject page URL.
		assertEquals("专题", text(main.findViewById(R.id.screen_alipay_web_title), R.id.layout_search_title_name));
		WebView web = (WebView) main.findViewById(R.id.screen_screen_alipay_web_view);
		assertEquals("http://demo.shop.example/feature/show.html?", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void updateYesDownloadsThePackage() throws Exception {
		JSONObject v = server.versions.get("2");
		// Raising version record 2 to 1.1 makes the start offer an update; finally puts it back to
		// 1.0 even if the launch fails.
		v.put("vernum", "1.1");
		try {
			launch();
			ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
			settle();
		} finally {
			v.put("vernum", "1.0");
		}
		// The file must hold exactly the package bytes the server sent.
		File apk = new File(DBUtils.SDCARD_APP_PATH + "/ihaigo.apk");
		assertEquals("ihaigo apk 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 is the one the download posts; its ticker text is checked.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("正在下载新版ihaigo！", n.tickerText.toString());
	}

	/** The detail of discount item id as the list row opens it. */
	private static DiscountGoodsDetail detail(String id) throws Exception {
		// Settles after setup so the detail's loads have finished before the caller asserts.
		DiscountGoodsDetail a = Robolectric.buildActivity(DiscountGoodsDetail.class, row(id)).setup().get();
		settle();
		return a;
	}

	/** The intent by which the list row of discount item id opens its detail, after the start stored the shops. */
	private static Intent row(String id) throws Exception {
		// Fetches the shop list from the server and stores it as local_source before the detail
		// reads it.
		Settings.setString(CustomerHttpClient.get("http://api.shop.example/api2/app/sources", null, null), app(), "local_source");
		JSONObject d = server.discounts.get(id);
		DiscountDataItem item = new DiscountDataItem();
		item.setId(id);
		item.setTitle(d.getString("title"));
		item.setIcoUrl(d.getString("icon"));
		item.setInfo(d.getString("info"));
		item.setSource(d.getString("source"));
		item.setType(d.getString("type"));
		item.setFav(d.getString("fav"));
		item.setTime(d.getString("time"));
		// Only the fields copied above travel in info0; the detail loads the rest from the server.
		return new Intent(app(), DiscountGoodsDetail.class).putExtra("info0", item);
	}

	private static Intent confirm(Activity from) {
		// Takes the intent off the queue and fails unless it starts ShopCarConfirmScreen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ShopCarConfirmScreen.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static int favourites(String goodId) throws Exception {
		int n = 0;
		for (JSONObject f : server.favorites) {
			// Counts user 1's favourite rows on the server for goodId, so 0 means none and 1 means
			// exactly one.
			n += "1".equals(f.getString("user")) && goodId.equals(f.getString("goodId")) ? 1 : 0;
		}
		return n;
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(android.view.View parent, int id) {
		return text(parent.findViewById(id));
	}

	private static String text(android.view.View v) {
		// Fails with ClassCastException if the view is not a TextView, and with
		// NullPointerException if it was not found.
		return ((TextView) v).getText().toString();
	}
}

/*
 * Drives the search tab end to end through Robolectric. Each test reaches a screen the way a user
 * would: searchTab, then category or keyword, then detail, then addScreen. At each hop, start
 * reads the intent the previous activity started and builds the next activity from it. Assertions
 * read the rendered views and the server's cart and favourites lists, filtered to user 1. Timing
 * rests on later and settle, so any step that animates or loads must be followed by one of them
 * before its result is read.
 */
package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.model.search.GoodsInfo;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SearchAddShopCarScreen;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.screens.SearchGoodsListScreen;
import com.kc.ihaigo.ui.screens.SearchLocalEditScreen;
import com.kc.ihaigo.ui.screens.SearchSelectionScreen;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarConfirmScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.HorizontalListView;
import com.kc.ihaigo.ui.widgets.ScrollLayout;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/** The search tab: categories, keyword search, results, filters, goods detail, favourite, cart. */
public class SearchTest extends AppTestCase {

	@Test
	public void categoriesSlideInAndOut() {
		ContaierActivity main = searchTab();
		ListView top = (ListView) main.findViewById(R.id.fragment_searchfragment_homepage_category_listview);
		View panel = main.findViewById(R.id.fragment_searchfragment_homepage_content_listview_layout);
		View title = main.findViewById(R.id.fragment_search_title);
		// There are ten top categories, and the sub-category panel starts parked one screen width
		// to the right, out of view.
		assertEquals(10, top.getAdapter().getCount());
		assertEquals(UIUtils.screenW, panel.getTranslationX(), 0.5f);

		// Tapping top category 1 fills the sub list and slides the panel in. The 800 ms wait lets
		// the slide finish before the translation is read.
		shadowOf(top).performItemClick(1);
		later(800);
		ListView sub = (ListView) main.findViewById(R.id.fragment_searchfragment_homepage_content_listview);
		assertEquals(2, sub.getAdapter().getCount());
		assertEquals("牛仔裤", text(sub.getChildAt(0), R.id.item_search_content_title_text));
		assertEquals("服饰鞋帽", text(title, R.id.layout_search_title_name));
		assertEquals(0f, panel.getTranslationX(), 0.5f);

		// Back while the panel is shown slides it out again and restores the search title, instead
		// of leaving the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		later(800);
		assertEquals(UIUtils.screenW, panel.getTranslationX(), 0.5f);
		assertEquals("搜索", text(title, R.id.layout_search_title_name));
	}

	@Test
	public void searchTabComesBackWhenTheSystemRecreatesTheScreen() {
		// setup runs create, start and resume. recreate then tears the activity down and builds it
		// again, and the category list must come back filled.
		ActivityController<ContaierActivity> c = Robolectric.buildActivity(ContaierActivity.class).setup();
		click(c.get(), R.id.search_check);
		c.recreate(); // e.g. after the process died in the background
		settle();
		ListView top = (ListView) c.get().findViewById(R.id.fragment_searchfragment_homepage_category_listview);
		assertEquals(10, top.getAdapter().getCount());
	}

	@Test
	public void subCategoryListsServerGoodsPullDownReloadsPullUpAppends() {
		ContaierActivity main = searchTab();
		// This sub-category holds 11 goods on the server, so page one shows 10 and page two shows
		// the remaining 1.
		SearchGoodsListScreen list = category(main, 0, 0).get(); // 电子数码 > 手机: 11 goods
		ListView lv = goodsView(list);
		assertEquals("Cell Phones", text(list.findViewById(R.id.screen_search_goods_list_title), R.id.layout_search_title_enname));
		// shown counts only the wrapped adapter, so the pull header and the load-more footer are
		// left out of the count.
		assertEquals(10, shown(lv));
		assertEquals("Apple iPhone 6 16GB", goods(lv, 0).getName());

		// The footer tap loads page 2 and appends it: 10 + 1 = 11, with id 1023 as the new last
		// item.
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		later(500);
		assertEquals(11, shown(lv));
		assertEquals("1023", goods(lv, 10).getId());

		// A 400 px downward drag from the top is the pull-to-refresh gesture. It reloads page 1
		// and drops the appended page, so 11 falls back to 10.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 220, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 420, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 420, 0));
		later(500);
		assertEquals(10, shown(lv));

		t = SystemClock.uptimeMillis(); // scrolls down to the end of the page
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 420, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 220, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 20, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 20, 0));
		settle();
		// The first visible position is recorded after scrolling, so the append can be checked not
		// to jump the list back.
		int place = lv.getFirstVisiblePosition();
		assertTrue(place > 0);
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		later(500);
		assertEquals(11, shown(lv));
		assertEquals(place, lv.getFirstVisiblePosition()); // the appended goods come below where the user reads
		// Opening the same sub-category again builds a new list screen, which must not inherit the
		// page count of the previous one.
		lv = goodsView(category(main, 0, 0).get()); // the next list starts again at page 1
		assertEquals(10, shown(lv));
		assertEquals("1001", goods(lv, 0).getId());
	}

	@Test
	public void keywordSearchKeepsHistory() {
		ContaierActivity main = searchTab();
		// The home search box opens the local edit screen, whose suggestion list stays hidden
		// while the box is empty.
		click(main, R.id.fragment_searchfragment_homepage_search_edittext);
		SearchLocalEditScreen edit = open(main, SearchLocalEditScreen.class);
		ListView rows = (ListView) edit.findViewById(R.id.screen_search_local_edit_listview);
		assertEquals(View.GONE, rows.getVisibility());

		EditText box = (EditText) edit.findViewById(R.id.screen_search_local_edit__edittext);
		// Suggestions are filtered as the text changes; settle lets the filtering land before the
		// count is read.
		box.setText("三星");
		settle();
		assertEquals(2, rows.getAdapter().getCount()); // 三星/samsung, 三星/note
		// The search action saves the word to the local_record setting and starts the result list
		// with the word shown in its title box.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchGoodsListScreen list = open(edit, SearchGoodsListScreen.class);
		assertEquals("三星", Settings.getString(app(), "local_record", ""));
		assertEquals("三星", ((EditText) list.findViewById(R.id.layout_search_title_edittext)).getText().toString());
		assertEquals(2, shown(goodsView(list)));

		click(main, R.id.fragment_searchfragment_homepage_search_edittext);
		edit = open(main, SearchLocalEditScreen.class);
		rows = (ListView) edit.findViewById(R.id.screen_search_local_edit_listview);
		// On reopening, the saved word is the first history row, and tapping it starts a search
		// with the word in the key_word extra.
		assertEquals("三星", text(rows.getChildAt(0), R.id.item_screen_search_local_edit_text));
		shadowOf(rows).performItemClick(0);
		assertEquals("三星", shadowOf(edit).getNextStartedActivity().getStringExtra("key_word"));

		// The row's delete control removes the word from local_record. With only one word saved,
		// the stored value ends up empty and the list has no rows.
		rows.getChildAt(0).findViewById(R.id.item_screen_search_local_edit_wrong).performClick();
		settle();
		assertEquals("", Settings.getString(app(), "local_record", "x"));
		assertEquals(0, rows.getAdapter().getCount());

		// Cancel goes back to the container activity with 2 in its data extra.
		click(edit, R.id.screen_search_local_edit__cancle_btn);
		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(ContaierActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getIntExtra("data", 0));
	}

	@Test
	public void historyKeepsEverySearchOfTheSameScreen() {
		ContaierActivity main = searchTab();
		click(main, R.id.fragment_searchfragment_homepage_search_edittext);
		ActivityController<SearchLocalEditScreen> c = start(main, SearchLocalEditScreen.class);
		EditText box = (EditText) c.get().findViewById(R.id.screen_search_local_edit__edittext);
		// Three searches run from one screen instance; the history keeps each one, newest first,
		// comma separated.
		for (String word : new String[] { "三星", "ml", "iphone" }) {
			box.setText(word);
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
		assertEquals("iphone,ml,三星", Settings.getString(app(), "local_record", ""));

		click(main, R.id.fragment_searchfragment_homepage_search_edittext);
		// Delivering the new intent to the existing controller reuses the screen instance, so box
		// and list are the same views as before.
		c.newIntent(shadowOf(main).getNextStartedActivity()); // singleTask: the same screen again
		// Clearing the box brings the history back: three rows, with ml in the middle at index 1.
		box.setText("");
		settle();
		ListView rows = (ListView) c.get().findViewById(R.id.screen_search_local_edit_listview);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("ml", text(rows.getChildAt(1), R.id.item_screen_search_local_edit_text));
		// Deleting the middle row removes only that word and keeps the order of the other two.
		rows.getChildAt(1).findViewById(R.id.item_screen_search_local_edit_wrong).performClick();
		settle();
		assertEquals("iphone,三星", Settings.getString(app(), "local_record", ""));
	}

	@Test
	public void filtersSearchAgainByCountryAndShop() {
		ActivityController<SearchGoodsListScreen> c = category(searchTab(), 0, 0); // 手机
		SearchGoodsListScreen list = c.get();
		// performClick fires the listener whatever the button's visibility, so the filter screen
		// opens.
		click(list, R.id.layout_search_title_right_btn); // the (hidden) 筛选 button
		SearchSelectionScreen sel = open(list, SearchSelectionScreen.class);
		HorizontalListView countries = (HorizontalListView) sel.findViewById(R.id.screen_search_selection_horizontallistview_country);
		HorizontalListView shops = (HorizontalListView) sel.findViewById(R.id.screen_search_selection_horizontallistview_shop);
		tap(countries, 1); // US off: bestbuy and walmart (US only) go off with it
		tap(shops, 2); // ebay off
		click(sel, R.id.layout_search_title_right_btn); // 完成
		// Done starts the list screen again with the kept countries and shops as comma-separated
		// extras; nine countries remain once index 1 is off.
		Intent back = shadowOf(sel).getNextStartedActivity();
		assertEquals("MEX,CAN,DE,ESP,FR,IN,IT,JP,UK", back.getStringExtra("checkedcountry"));
		assertEquals("Amazon", back.getStringExtra("checkedShop"));

		// Handing the intent to the list's controller runs a new search with the filters. Every
		// result must come from the one shop left and from no country switched off.
		c.newIntent(back);
		settle();
		ListView lv = goodsView(list);
		assertEquals(4, shown(lv)); // Amazon phones from JP, UK, DE
		for (int i = 0; i < 4; i++) {
			assertEquals("Amazon", goods(lv, i).getSource());
			assertFalse("US".equals(goods(lv, i).getCountry()));
		}
	}

	@Test
	public void filtersInKeywordModeSendTheChosenCategories() {
		ActivityController<SearchGoodsListScreen> c = keyword("ml"); // 倩碧 125ml (个护化妆), 象印 480ml (家居电器)
		SearchGoodsListScreen list = c.get();
		assertEquals(2, shown(goodsView(list)));
		click(list, R.id.layout_search_title_right_btn);
		SearchSelectionScreen sel = open(list, SearchSelectionScreen.class);
		// The category grid is the first page of the ScrollLayout; index 4 is the category
		// switched off.
		AdapterView<?> grid = (AdapterView<?>) ((ScrollLayout) sel.findViewById(R.id.screen_search_selection_scr)).getChildAt(0);
		tap(grid, 4); // 家居电器 off
		click(sel, R.id.layout_search_title_right_btn);
		Intent back = shadowOf(sel).getNextStartedActivity();
		// The category extra is checked by containment, so the order and separator of the kept
		// names don't matter here.
		assertFalse(back.getStringExtra("checkedCategory").contains("家居电器"));
		assertTrue(back.getStringExtra("checkedCategory").contains("个护化妆"));

		// The new search drops the switched-off category, leaving one of the two keyword results.
		c.newIntent(back);
		settle();
		assertEquals(1, shown(goodsView(list)));
		assertEquals("1006", goods(goodsView(list), 0).getId());
	}

	@Test
	public void resultOpensGoodsDetail() {
		SearchGoodsDetailScreen d = detail(category(searchTab(), 0, 0).get(), 0).get(); // iPhone 6
		assertEquals("详情", text(d.findViewById(R.id.screen_search_goods_detail_title), R.id.layout_search_title_name));
		// The goods' source URL is read back through the WebView shadow. The count text is the
		// favourite count that the heart test moves.
		assertEquals("http://www.amazon.com/dp/B00NQGP3L6",
				shadowOf((WebView) d.findViewById(R.id.screen_search_goods_detail_web_view)).getLastLoadedUrl());
		assertEquals("12", text(d, R.id.screen_search_goods_detail_count_text));
	}

	@Test
	public void heartAddsAndRemovesFavourite() {
		ActivityController<SearchGoodsDetailScreen> c = detail(category(searchTab(), 2, 0).get(), 0); // 护肤 > 倩碧
		SearchGoodsDetailScreen d = c.get();
		// Without a logged-in user, the heart starts the check-user screen instead of favouriting.
		click(d, R.id.screen_search_goods_detail_love_layout);
		assertEquals(MineCheckUserScreen.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		logIn();
		// Pausing and resuming lets the detail screen see the new login before the heart is tapped
		// again.
		c.pause().resume();
		click(d, R.id.screen_search_goods_detail_love_layout);
		// This tap favours the goods: the count goes from 25 to 26 and user 1 gets a favourite row
		// with status 2. The next tap undoes both.
		assertEquals("收藏成功", toast());
		assertEquals("26", text(d, R.id.screen_search_goods_detail_count_text));
		assertNotNull(favourite("1006"));

		click(d, R.id.screen_search_goods_detail_love_layout);
		assertEquals("取消成功", toast());
		assertEquals("25", text(d, R.id.screen_search_goods_detail_count_text));
		assertNull(favourite("1006"));
	}

	@Test
	public void addToCartWithSpecsAndQuantity() throws Exception {
		logIn();
		// jeans opens the detail of a goods with two spec rows, size and colour.
		SearchAddShopCarScreen add = addScreen(jeans());
		ViewGroup specs = (ViewGroup) add.findViewById(R.id.screen_search_add_shopcar_listview);
		assertEquals(2, specs.getChildCount());
		assertEquals("尺码", text(specs.getChildAt(0), R.id.item_search_add_shopcar_category_title));
		// The dollar price and its yuan price are shown together: 59.5 × 620 / 100 = 368.90.
		assertEquals("$59.5", text(add, R.id.screen_search_add_shopcar_dollar));
		assertEquals("￥368.90", text(add, R.id.screen_search_add_shopcar_rmb)); // at 620 yuan per 100 dollars
		pick(specs, 0, 1); // 32
		pick(specs, 1, 0); // 蓝色
		// With both specs picked, the stock of that combination is shown, and plus raises the
		// quantity from 1 to 2.
		assertEquals("库存6件", text(add, R.id.screen_search_add_shopcar_num_count_text));
		click(add, R.id.screen_search_add_shopcar_num_add_btn);
		assertEquals("2", text(add, R.id.screen_search_add_shopcar_num_edit));

		// rows keeps only user 1's cart rows, so the count before the add is compared with the
		// count after it.
		int before = rows().size();
		click(add, R.id.screen_search_add_shopcar_add_btn);
		assertEquals(before + 1, rows().size());
		// The new row is appended last and carries the goods id, the quantity as a string and both
		// picked specs.
		JSONObject row = rows().get(before);
		assertEquals("1004", row.getString("good"));
		assertEquals("2", row.getString("amount"));
		assertEquals(2, row.getJSONArray("spec").length());
		// After adding, the screen returns to the detail, and the stored cart count equals the sum
		// of amounts in user 1's rows.
		assertEquals(SearchGoodsDetailScreen.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertEquals(pieces(), Settings.getInt(app(), "shop_car_goods_count"));
	}

	@Test
	public void cartQuantityAndSpecRulesToastAsWritten() {
		logIn();
		SearchGoodsDetailScreen d = jeans();
		SearchAddShopCarScreen add = addScreen(d);
		ViewGroup specs = (ViewGroup) add.findViewById(R.id.screen_search_add_shopcar_listview);
		EditText num = (EditText) add.findViewById(R.id.screen_search_add_shopcar_num_edit);
		int before = rows().size();
		pick(specs, 0, 1); // 32 only
		// Adding with only one of the two specs picked is refused with a toast, and no row is
		// made.
		click(add, R.id.screen_search_add_shopcar_add_btn);
		assertEquals("请选择完全的商品规格", toast());

		pick(specs, 1, 1); // 32 黑色: stock 2
		// Plus stops at the stock of 2: two taps leave the quantity at 2, and minus brings it back
		// to 1.
		click(add, R.id.screen_search_add_shopcar_num_add_btn);
		click(add, R.id.screen_search_add_shopcar_num_add_btn);
		assertEquals("2", num.getText().toString());
		click(add, R.id.screen_search_add_shopcar_num_sub_btn);
		assertEquals("1", num.getText().toString());
		// Typed quantities are checked as they change: 3 is above the stock of 2, and the add then
		// refuses the bad quantity.
		num.setText("3");
		assertEquals("不能大于库存数量", toast());
		click(add, R.id.screen_search_add_shopcar_add_btn);
		assertEquals("请输入正确的数量", toast());

		pick(specs, 1, 0); // 32 蓝色: stock 6
		// With stock 6 the limit becomes the per-add maximum of 5, so 6 is refused. 0 is refused
		// as below 1, and plus on 5 hits the same maximum.
		num.setText("6");
		assertEquals("最大数量不能超过5！", toast());
		num.setText("0");
		assertEquals("请输入大于等于1", toast());
		num.setText("5");
		click(add, R.id.screen_search_add_shopcar_num_add_btn);
		assertEquals("最大数量不能超过5！", toast());
		pick(specs, 1, 1); // 32 黑色 again: stock 2, below the 5 asked
		assertEquals("不能大于库存数量", toast());
		click(add, R.id.screen_search_add_shopcar_add_btn);
		assertEquals("请输入正确的数量", toast());
		// None of the refused adds reached the server.
		assertEquals(before, rows().size());

		num.setText("9"); // left with a bad quantity: the next goods' screen starts afresh
		// A fresh add screen for the same detail accepts a valid pick and adds one row, so the
		// earlier 9 did not carry over.
		add = addScreen(d);
		specs = (ViewGroup) add.findViewById(R.id.screen_search_add_shopcar_listview);
		pick(specs, 0, 1);
		pick(specs, 1, 1);
		click(add, R.id.screen_search_add_shopcar_add_btn);
		assertEquals(before + 1, rows().size());
	}

	@Test
	public void goodsWithoutSpecsAddStraightFromDetail() {
		logIn();
		// This goods has no specs, so the add button puts one piece in the cart at once, without
		// the add screen.
		SearchGoodsDetailScreen d = detail(category(searchTab(), 0, 2).get(), 0).get(); // 电子书 > Kindle
		int before = rows().size();
		click(d, R.id.screen_search_goods_detail_add_shop_car_btn);
		assertEquals(before + 1, rows().size());
		assertEquals("1002", rows().get(before).optString("good"));
		assertEquals("1", rows().get(before).optString("amount"));
		assertEquals(pieces(), Settings.getInt(app(), "shop_car_goods_count"));

		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // 查看购物车
		ShopCarHomeScreen car = open(d, ShopCarHomeScreen.class);
		car.findViewById(R.id.item_shop_car_source_layout_goods_img).performClick();
		d = open(car, SearchGoodsDetailScreen.class); // the cart row's detail has no goods to share
		assertEquals(View.GONE, d.findViewById(R.id.layout_search_title_right_btn).getVisibility());
	}

	@Test
	public void goodsOfUnknownShopArePreOrdered() {
		logIn();
		// This goods' button reads 立即订购 and starts the confirm screen directly, with 6 in the data
		// extra and a one-item checked list.
		SearchGoodsDetailScreen d = detail(category(searchTab(), 2, 0).get(), 1).get(); // 护肤 > 资生堂 (乐天)
		assertEquals("立即订购", text(d, R.id.screen_search_goods_detail_add_shop_car_btn));
		click(d, R.id.screen_search_goods_detail_add_shop_car_btn);
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(ShopCarConfirmScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("data", 0));
		// The checked list travels as a Serializable extra, hence the unchecked cast.
		@SuppressWarnings("unchecked")
		List<ShopCarGoods> goods = (List<ShopCarGoods>) next.getSerializableExtra("checkedList");
		assertEquals("1024", goods.get(0).getGood().getId());
	}

	@Test
	public void shareHandsGoodsToSharing() {
		SearchGoodsDetailScreen d = detail(category(searchTab(), 0, 0).get(), 0).get(); // iPhone 6, $649
		// Both share sinks are static lists, cleared first so that indexes 0 and 1 belong to this
		// test.
		Platform.SHARES.clear();
		WeiboShareSDK.SENT.clear();
		click(d, R.id.layout_search_title_right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_weixin).performClick();
		// The share shows the dollar price in yuan: 649 × 6.2 = 4023.80.
		assertEquals("来自US，仅售（￥4023.80）", Platform.SHARES.get(0).title);
		assertEquals("Apple iPhone 6 16GB", Platform.SHARES.get(0).text);

		// The qq and sina buttons both send this one long text, while the weixin button sends a
		// title and the goods name.
		String text = "GlobalPick全球快报：（Apple iPhone 6 16GB），来自US，仅售（￥4023.80）。更多信息，猛戳查看（http://www.globalpick.example）";
		click(d, R.id.layout_search_title_right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_qq).performClick();
		assertEquals(text, Platform.SHARES.get(1).text);
		click(d, R.id.layout_search_title_right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_sina).performClick();
		assertEquals(text, WeiboShareSDK.SENT.get(0).multiMessage.textObject.text);
	}

	// ---------------------------------------------------------------- the user's way there

	private static ContaierActivity searchTab() {
		// launch builds the container activity, and clicking search_check switches it to the
		// search tab.
		ContaierActivity main = launch();
		click(main, R.id.search_check);
		return main;
	}

	/** Taps top category top, then its sub-category sub. */
	private static ActivityController<SearchGoodsListScreen> category(ContaierActivity main, int top, int sub) {
		// The 800 ms wait lets the sub panel slide in and fill before its list is tapped.
		shadowOf((ListView) main.findViewById(R.id.fragment_searchfragment_homepage_category_listview)).performItemClick(top);
		later(800);
		shadowOf((ListView) main.findViewById(R.id.fragment_searchfragment_homepage_content_listview)).performItemClick(sub);
		// The sub-category tap only starts the list screen; start builds that screen from the
		// started intent.
		return start(main, SearchGoodsListScreen.class);
	}

	/** Searches word from the search box. */
	private static ActivityController<SearchGoodsListScreen> keyword(String word) {
		ContaierActivity main = searchTab();
		click(main, R.id.fragment_searchfragment_homepage_search_edittext);
		SearchLocalEditScreen edit = open(main, SearchLocalEditScreen.class);
		EditText box = (EditText) edit.findViewById(R.id.screen_search_local_edit__edittext);
		box.setText(word);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return start(edit, SearchGoodsListScreen.class);
	}

	/** Taps result i of the list. */
	private static ActivityController<SearchGoodsDetailScreen> detail(SearchGoodsListScreen list, int i) {
		// The list's positions count the pull header first, so result i sits at position i + 1.
		shadowOf(goodsView(list)).performItemClick(i + 1);
		return start(list, SearchGoodsDetailScreen.class);
	}

	/** The detail of the Levi's 501 (specs 尺码 30/32/34, 颜色 蓝色/黑色). */
	private static SearchGoodsDetailScreen jeans() {
		return detail(category(searchTab(), 1, 0).get(), 0).get(); // 牛仔裤
	}

	/**
	 * For a goods with specs, the add button opens the add screen instead of adding.
	 */
	private static SearchAddShopCarScreen addScreen(SearchGoodsDetailScreen d) {
		click(d, R.id.screen_search_goods_detail_add_shop_car_btn);
		return open(d, SearchAddShopCarScreen.class);
	}

	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
		// Fails at once if the last activity started is not of the expected class, then builds the
		// activity from that very intent so its extras arrive.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
		settle();
		return c;
	}

	/**
	 * getChildAt(i) matches position i only while the view is unscrolled, with position 0 first
	 * visible.
	 */
	private static void tap(AdapterView<?> v, int i) {
		v.performItemClick(v.getChildAt(i), i, v.getItemIdAtPosition(i));
		settle();
	}

	/** Taps value i of spec row r. */
	private static void pick(ViewGroup specs, int r, int i) {
		// Child 2 of a spec row is the adapter view that holds that row's values.
		tap((AdapterView<?>) ((ViewGroup) specs.getChildAt(r)).getChildAt(2), i);
	}

	private static ListView goodsView(Activity list) {
		return (ListView) list.findViewById(R.id.screen_search_goods_list_listview);
	}

	private static int shown(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static GoodsInfo goods(ListView lv, int i) {
		// Index i counts within the wrapped adapter, so header rows are not counted here.
		return (GoodsInfo) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
	}

	/**
	 * Keeps the server's order and drops rows of other users.
	 */
	private static List<JSONObject> rows() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : server.cart) {
			if ("1".equals(r.optString("user"))) {
				l.add(r);
			}
		}
		return l;
	}

	/** The number of pieces in user 1's cart, as the cart count shows it. */
	private static int pieces() {
		int n = 0;
		for (JSONObject r : rows()) {
			// optInt reads the string amounts as numbers, and a missing amount counts as 0.
			n += r.optInt("amount");
		}
		return n;
	}

	private static JSONObject favourite(String goodId) {
		for (JSONObject f : server.favorites) {
			// Only a row with status 2 counts as a present favourite; rows for the same goods with
			// other status give null.
			if ("1".equals(f.optString("user")) && goodId.equals(f.optString("goodId")) && "2".equals(f.optString("status"))) {
				return f;
			}
		}
		return null;
	}

	/**
	 * There are two overloads because Activity and View each have their own findViewById.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}

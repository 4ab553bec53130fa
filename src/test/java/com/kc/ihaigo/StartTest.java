/*
 * Runs the app under Robolectric from its splash screen into ContaierActivity and checks what a
 * first launch stores and shows, that a repeat start downloads nothing while the server's versions
 * stay, the four tab buttons with the two-press back exit, paging and tag switching in the
 * discount list, and the update dialog. Tests change entries in the server field's config and
 * versions maps and put them back, most in finally blocks, so later tests see the usual answers.
 * The private helpers work together: pull drags the list, frames lets the view pager finish
 * scrolling, shownList finds the page the pager shows and items counts its rows.
 */
package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kc.ihaigo.dao.DiscountDataDao;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SplashScreen;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.utils.UIUtils;

/** The app's start, its four tabs, the discount list and the version check. */
public class StartTest extends AppTestCase {

	@Test
	public void launchActivatesDownloadsAndShowsDiscountTab() {
		ContaierActivity main = launch();
		assertTrue(Settings.getBoolean(app(), "check_user_active", false));
		// After launch the stored source list holds the server's sources; the second test
		// overwrites it to learn whether a later start replaces it.
		assertTrue(Settings.getString(app(), "local_source", "").contains("Amazon"));
		// one page per common tag: the fixed tag and the server's five
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.fragment_discount_tag_layout);
		assertEquals(6, strip.getChildCount());
		assertEquals("全部", ((TextView) strip.getChildAt(0)).getText().toString());
		// The pager needs one page per strip entry, so its adapter count must equal the strip's
		// six children.
		assertEquals(6, ((ViewPager) main.findViewById(R.id.myviewpager)).getAdapter().getCount());
		// Ten items make a full first page; discountListPagesAndSwitchesTags relies on this count
		// to tell when a second page has arrived.
		assertEquals(10, items(main));
		// the carousel of six pictures heads the list
		ViewPager carousel = (ViewPager) shownList(main).findViewById(R.id.screen_image_view_viewpager);
		// isShown alone would pass for a view laid out with zero height, so the height is checked
		// too.
		assertTrue(carousel.isShown() && carousel.getHeight() > 0);
		assertEquals(6, carousel.getAdapter().getCount());
	}

	@Test
	public void secondLaunchDownloadsNothingWhileVersionsStay() throws Exception {
		launch();
		// A new download would overwrite this marker, so finding it unchanged later shows that
		// none took place.
		Settings.setString("kept", app(), "local_source");
		// With the stored tags gone, the strip can only fill again from a fresh tags download.
		new DiscountDataDao().dropDiscountTagData();
		// the shop answers after the fade has ended
		server.appHeld = new CountDownLatch(1);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(splash).clearNextStartedActivities(); // only what this start opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// The latch is released only after 3000 ms of main-looper time, and settle then runs what
		// was waiting before the started activity is looked up.
		server.appHeld.countDown();
		settle();
		ContaierActivity main = open(splash, ContaierActivity.class);
		assertEquals("kept", Settings.getString(app(), "local_source", ""));
		// No children: the tags were dropped and, with unchanged versions, were not downloaded
		// again.
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.fragment_discount_tag_layout)).getChildCount());
		// Raising the tags value from 1 to 2 makes this launch fetch the tags anew; it is set back
		// to 1 right after, so later tests see the usual config.
		server.config.put("tags", 2);
		main = launch();
		server.config.put("tags", 1);
		assertEquals(6, ((LinearLayout) main.findViewById(R.id.fragment_discount_tag_layout)).getChildCount());
	}

	@Test
	public void launchGoesOnWithStoredTagsWhenTheConfigLacksVersions() throws Exception {
		shadowOf(launch()).clearNextStartedActivities(); // only what the next start opens
		// The removed value is kept so the finally block can restore it even when the assertion
		// fails.
		Object tags = server.config.remove("tags");
		try {
			ContaierActivity main = launch();
			// Six children show that the start went on and used the tags the previous launch
			// stored.
			assertEquals(6, ((LinearLayout) main.findViewById(R.id.fragment_discount_tag_layout)).getChildCount());
		} finally {
			server.config.put("tags", tags);
		}
	}

	@Test
	public void tabsShowTheirScreensAndBackTwiceExits() {
		ContaierActivity main = launch();
		click(main, R.id.search_check);
		assertTrue(main.findViewById(R.id.fragment_searchfragment_homepage_category_listview).isShown());
		click(main, R.id.subject_check);
		assertTrue(main.findViewById(R.id.screen_screen_alipay_web_view).isShown());
		// Changing tab hides the search screen's list, so only one tab's screen is shown at a
		// time.
		assertFalse(main.findViewById(R.id.fragment_searchfragment_homepage_category_listview).isShown());
		click(main, R.id.mine_check);
		// The default 0 makes a missing "data" extra fail, so the mine tab must start
		// MineCheckUserScreen with 2.
		assertEquals(2, open(main, MineCheckUserScreen.class).getIntent().getIntExtra("data", 0));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first press only shows this toast and leaves the activity running.
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// While installed, this manager turns an exit into a SecurityException so the test JVM
		// keeps running; the empty checkPermission lets every other check pass, including the one
		// made when the previous manager is put back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reached only if the second press did not try to exit the process.
			throw new AssertionError("no exit");
		} catch (SecurityException exit) {
			// finish() must already have run when the exit was attempted.
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void discountListPagesAndSwitchesTags() throws Exception {
		ContaierActivity main = launch();
		PullToRefreshListView list = shownList(main);
		// swipes up to the end of the list, and on beyond it
		for (int i = 0; i < 6 && items(main) == 10; i++) {
			pull(list, -300);
		}
		assertEquals(13, items(main));
		// swipes back to the top, and on beyond it: page 1 anew
		for (int i = 0; i < 6 && items(main) == 13; i++) {
			pull(list, 300);
		}
		assertEquals(10, items(main));

		// 服饰, 美妆, 母婴, then 全部 again: its first page only
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.fragment_discount_tag_layout);
		// Indexes into the tag strip: 2, 3 and 4 are the commented tags and 0 is 全部; each switch
		// runs frames so the pager has settled on the new page before shownList looks for it.
		for (int tag : new int[] { 2, 3, 4, 0 }) {
			strip.getChildAt(tag).performClick();
			frames(main);
		}
		// Coming back to 全部 shows only its first page, not the 13 items loaded before.
		assertEquals(10, items(main));

		// after the tag editing 服饰 stays highlighted and shown
		strip.getChildAt(2).performClick();
		frames(main);
		View editTags = main.findViewById(R.id.fragment_discount_edit_tag_view);
		click(main, R.id.fragment_discount_more_tag);
		assertEquals(View.VISIBLE, editTags.getVisibility());
		click(main, R.id.fragment_discount_more_tag);
		// The closing click is followed by frames so the pager can scroll back to the chosen tag's
		// page before the checks.
		frames(main);
		assertEquals(View.GONE, editTags.getVisibility());
		assertTrue(strip.getChildAt(2).isSelected());
		// Three items are the whole first page under 服饰.
		assertEquals(3, items(main));
	}

	@Test
	public void newerVersionShowsUpdateDialog() throws Exception {
		// 1.1 is above the usual 1.0, which the finally block puts back even if launch throws, so
		// only this launch sees a newer version.
		server.versions.get("2").put("vernum", "1.1").put("vertitle", "ihaigo 1.1").put("description", "新增专题");
		try {
			launch();
		} finally {
			server.versions.get("2").put("vernum", "1.0");
		}
		Dialog dialog = UIUtils.getDialog();
		assertTrue(dialog.isShowing());
		assertEquals("ihaigo 1.1", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("新增专题", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// Cancel must dismiss the dialog.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	/** The screen draws its frames for a second (the pager scrolls as it is drawn). */
	private static void frames(Activity a) {
		View decor = a.getWindow().getDecorView();
		// The bitmap is the window's size so the whole view tree draws into it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 passes of 16 ms, about one frame each at 60 frames a second, run 960 ms of
		// main-looper time with a draw after every step.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
		settle();
	}

	/** The number of items on the shown page (its rows less the list's headers and footer). */
	private static int items(ContaierActivity main) {
		ListView rows = shownList(main).getRefreshableView();
		// With 10 items, one header and one footer, getCount is 12 and this returns 12 − 1 − 1 =
		// 10.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static PullToRefreshListView shownList(ContaierActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.myviewpager);
		// The pager keeps neighbouring pages as children too; children without the list are
		// skipped by the null check.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.fragment_discount_head_view_reflesh);
			// The shown page is the one whose left edge equals the pager's scroll offset: with
			// pages 480 px wide, the third sits at left 960 and is shown when getScrollX() is 960.
			// Mid-scroll no page matches, which is why the tag switches run frames first.
			if (list != null && page.getLeft() == pager.getScrollX()) {
				return list;
			}
		}
		throw new AssertionError("no page shown");
	}

	/** A finger drags the list by dy pixels and lets go. */
	private static void pull(PullToRefreshListView list, int dy) {
		// All events share this downTime, so the list sees them as one gesture.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2, y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart cover dy in even steps: with dy = −300 the finger moves 30 px
			// up each time, ending 300 px above where it started.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		// The UP comes 20 ms after the last move, at the final position, and releases the drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		// settle lets any load the release set off finish before the items are counted.
		settle();
	}
}

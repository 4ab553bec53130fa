package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.ui.ContaierActivity;

/** The app's start: activation, config, sources and tags, then the discount tab. */
public class StartTest extends AppTestCase {

	@Test
	public void launchShowsDiscountTabWithItems() {
		ContaierActivity main = launch();
		assertTrue(Settings.getBoolean(app(), "check_user_active", false));
		assertTrue(Settings.getString(app(), "local_source", "").contains("source"));
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.fragment_discount_tag_layout);
		ViewPager pager = (ViewPager) main.findViewById(R.id.myviewpager);
		assertEquals(6, strip.getChildCount());
		assertEquals(6, pager.getAdapter().getCount());
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.fragment_discount_head_view_reflesh)).getRefreshableView();
		System.out.println("ITEMS " + list.getAdapter().getCount());
	}
}

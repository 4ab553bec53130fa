/*
 * Pages a fixed list of views: each page adds its view to the container and removes it again when
 * the pager drops the page, so the same View objects are reused.
 */
package com.kc.ihaigo.adapter.discount;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 折扣轮播图片的ViewPager适配器，每页一个View
 */
public class DiscountImageViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public DiscountImageViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check matches
		// it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}

/*
 * One pager page per entry in the fragment list; the listed fragments only supply arguments, and
 * each page gets a fresh DiscountDataFragment built from them.
 */
package com.kc.ihaigo.adapter.discount;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.kc.ihaigo.ui.fragment.DiscountDataFragment;

import java.util.List;

/**
 * 折扣标签页的ViewPager适配器，一个标签一页
 * 用FragmentStatePagerAdapter：标签编辑后换上新适配器时，旧页被移除，新页取自新的列表
 */
public class DiscountViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public DiscountViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// 移除的页不能再加回：每次给新的实例，带该页的参数，从第一页加载
		DiscountDataFragment fragment = new DiscountDataFragment();
		fragment.setArguments(fragments.get(position).getArguments());
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count follows the list, so a new adapter with a new list changes the number of
		// tabs.
		return fragments.size();
	}

}

/*
 * Base list adapter that keeps one list reference and serves count, item and id from it, leaving
 * getView to subclasses.
 */
package com.kc.ihaigo.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据list，子类只需实现getView
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	private List<T> mList;

	public ArrayListAdapter(Context context) {
	}

	public ArrayListAdapter(Context context, List<T> list) {
		mList = list;
	}

	/**
	 * 保存传入的list本身（不复制）；刷新由调用者notifyDataSetChanged或setAdapter
	 */
	public void setList(List<T> list) {
		mList = list;
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so the list view asks for no items until setList supplies
		// one.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they change whenever the list changes.
		return position;
	}

}

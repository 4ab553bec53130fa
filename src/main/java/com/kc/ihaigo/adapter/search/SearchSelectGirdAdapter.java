/*
 * Shows one page of category cells at a time: setListAndPage copies a slice of at most ten items,
 * and each cell shows the name, a category icon and a background for its checked state.
 */
package com.kc.ihaigo.adapter.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.lib.model.search.SearchSelectGridInfo;
import com.kc.ihaigo.ui.utils.CategoryLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页分类表格，一页显示10个分类
 */
@SuppressLint("InflateParams")
public class SearchSelectGirdAdapter extends ArrayListAdapter<SearchSelectGridInfo> {

	private static final int PAGE_SIZE = 10;// 每页个数

	private Context mContext;

	public SearchSelectGirdAdapter(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 取出第page页（从0起）的分类，如page为1取第10至19个
	 */
	public void setListAndPage(List<SearchSelectGridInfo> list, int page) {
		// With 23 items, page 2 gives start 20 and end min(30, 23) = 23, so three cells; a start
		// past the list size makes subList throw.
		int start = page * PAGE_SIZE;
		int end = Math.min(start + PAGE_SIZE, list.size());
		// The slice is copied, so later changes to the full list do not reach this page.
		setList(new ArrayList<SearchSelectGridInfo>(list.subList(start, end)));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_select_gridview, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchSelectGridInfo info = (SearchSelectGridInfo) getItem(position);
		// Both branches below set the background, so a recycled cell never keeps the previous
		// item's state.
		holder.name.setText(info.getName());
		// 选中与否的背景，点击时筛选页也改此背景
		if (info.getChecked()) {
			holder.layout.setBackgroundResource(R.drawable.bg_grid_item);
		} else {
			holder.layout.setBackgroundResource(R.drawable.bg_grid_item_false);
		}
		// The icon is chosen from the category name.
		CategoryLogUtil.setCategoryLog(holder.img, info.getName());
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		ImageView img;
		TextView name;

		ViewHolder(View v) {
			layout = (LinearLayout) v.findViewById(R.id.item_search_select_gridview_info_layout);
			img = (ImageView) v.findViewById(R.id.item_search_select_gridview_img);
			name = (TextView) v.findViewById(R.id.item_search_select_gridview_name);
		}
	}
}

/*
 * Fills each row of a category list with a SearchGoodsTypeInfo's name and English name, recycling
 * rows through a ContentHolder kept in the view's tag.
 */
package com.kc.ihaigo.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.lib.model.search.SearchGoodsTypeInfo;

public class HomeContentAdapter extends ArrayListAdapter<SearchGoodsTypeInfo> {
	private Context mContext;

	public HomeContentAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentHolder holder;
		// Inflation and the view lookups happen only for a fresh row; a recycled row already
		// carries its holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_home_content, null);
			holder = new ContentHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContentHolder) convertView.getTag();
		}
		SearchGoodsTypeInfo info = (SearchGoodsTypeInfo) getItem(position);

		holder.title.setText(info.getName());
		holder.content.setText(info.getEnname());
		return convertView;
	}

	/**
	 * Caches the two text views of one row so getView does not look them up again when the row is
	 * reused.
	 */
	public class ContentHolder {
		private TextView title;
		private TextView content;

		public ContentHolder(View v) {
			title = (TextView) v
					.findViewById(R.id.item_search_content_title_text);
			content = (TextView) v
					.findViewById(R.id.item_search_content_content_text);
		}
	}
}

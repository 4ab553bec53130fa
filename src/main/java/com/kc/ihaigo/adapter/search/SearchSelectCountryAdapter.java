/*
 * Renders a grid of selectable countries from SearchSelectGridInfo items. Each item gives the
 * label, a checked flag that picks one of two backgrounds, and the name from which JackCircleUtils
 * sets the icon. Rows are recycled through a ViewHolder in the view's tag, so each call sets text,
 * background and icon afresh.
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
import com.kc.ihaigo.ui.utils.JackCircleUtils;

@SuppressLint("InflateParams")
public class SearchSelectCountryAdapter extends
		ArrayListAdapter<SearchSelectGridInfo> {
	private Context mContext;

	public SearchSelectCountryAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_select_country_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchSelectGridInfo info = (SearchSelectGridInfo) getItem(position);
		holder.name.setText(info.getName());
		// An unchecked item gets bg_grid_item_false and a checked one bg_grid_item; setting one in
		// both branches clears the previous item's look on a recycled row.
		if (!info.getChecked()) {
			holder.layout
					.setBackgroundResource(R.drawable.bg_grid_item_false);
		} else {
			holder.layout
					.setBackgroundResource(R.drawable.bg_grid_item);
		}
		
		// The icon is keyed on the display name, so it changes with getName.
		JackCircleUtils.setJackCircle(holder.icon, info.getName());
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView name;

		public ViewHolder(View v) {
			layout = (LinearLayout) v.findViewById(R.id.item_search_select_country_list_info_layout);
			icon = (ImageView) v.findViewById(R.id.item_search_select_country_list_img);
			name = (TextView) v.findViewById(R.id.item_search_select_country_list_name);
		}
	}
}

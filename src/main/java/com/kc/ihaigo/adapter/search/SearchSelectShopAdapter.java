/*
 * Renders a grid of selectable shops with the same row layout and view ids as
 * SearchSelectCountryAdapter. Only the icon differs: ShopLogUtils.setJackCircle sets it from the
 * shop name. Each SearchSelectGridInfo supplies the label and checked flag, and rows are recycled
 * through a ViewHolder in the view's tag.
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
import com.kc.ihaigo.ui.utils.ShopLogUtils;

@SuppressLint("InflateParams")
public class SearchSelectShopAdapter extends ArrayListAdapter<SearchSelectGridInfo>{
private Context mContext;
	
	public SearchSelectShopAdapter(Context context) {
		super(context);
		mContext = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated without a parent and tagged with its holder; recycled rows reuse
		// that holder.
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
		// Both branches set a background so a recycled cell never keeps the previous item's
		// checked look.
		if (!info.getChecked()) {
			holder.layout
					.setBackgroundResource(R.drawable.bg_grid_item_false);
		} else {
			holder.layout
					.setBackgroundResource(R.drawable.bg_grid_item);
		}
		// The shop name doubles as the key for the icon.
		ShopLogUtils.setJackCircle(holder.icon, info.getName());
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

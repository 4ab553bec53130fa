/*
 * Shows each category as an icon only. EnCategoryLogUtil sets the image from the item's image
 * value, and the surrounding layout's background shows the checked or unchecked state. Rows are
 * recycled through an IconHolder stored in the view's tag.
 */
package com.kc.ihaigo.adapter.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.lib.model.search.SearchGoodsTypeInfo;
import com.kc.ihaigo.ui.utils.EnCategoryLogUtil;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class HomeTypeIconAdapter extends ArrayListAdapter<SearchGoodsTypeInfo> {
	private Context mContext;

	public HomeTypeIconAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_home_icon, null);
			holder = new IconHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (IconHolder) convertView.getTag();
		}
		SearchGoodsTypeInfo info = (SearchGoodsTypeInfo) getItem(position);

		String url =info.getImage();
		// Unlike HomeTypeAdapter, the icon here is keyed on getImage rather than on the category
		// name.
		EnCategoryLogUtil.setCategoryLog(holder.img, url);
		
		// Setting the background in both branches resets any state left on a recycled row.
		if (info.isHasChecked()) {
			holder.layout.setBackgroundResource(R.drawable.search_icon_checked_bg);
		} else {
			holder.layout.setBackgroundResource(R.drawable.search_icon_uncheck_bg);
		}
		return convertView;
	}

	class IconHolder {
		LinearLayout layout;
		ImageView img;

		IconHolder(View v) {
			img = (ImageView) v.findViewById(R.id.item_search_home_icon_img);
			layout = (LinearLayout) v.findViewById(R.id.item_search_home_icon_layout);
		}
	}
}

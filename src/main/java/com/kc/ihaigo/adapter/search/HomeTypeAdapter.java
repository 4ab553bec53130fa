/*
 * Renders a category row with Chinese and English names and an icon that CategoryLogUtil chooses
 * from the category name. The row's background shows whether the category is checked. Rows are
 * recycled through a TypeHolder in the view's tag. Every call sets all of these fields, including
 * the background, so a reused row never keeps the previous item's state.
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
import com.kc.ihaigo.lib.model.search.SearchGoodsTypeInfo;
import com.kc.ihaigo.ui.utils.CategoryLogUtil;

@SuppressLint("InflateParams")
public class HomeTypeAdapter extends ArrayListAdapter<SearchGoodsTypeInfo> {
	private Context mContext;

	public HomeTypeAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_searchfragment_homepage_sort, null);
			holder = new TypeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TypeHolder) convertView.getTag();
		}
		SearchGoodsTypeInfo info = (SearchGoodsTypeInfo) getItem(position);

		holder.cnText.setText(info.getName());
		holder.enText.setText(info.getEnname());

		// The icon is picked from the name text rather than from an image value, so it follows
		// whatever getName returns.
		CategoryLogUtil.setCategoryLog(holder.img, info.getName());
		// Both branches set the background because a recycled row may still show the other state.
		if (info.isHasChecked()) {
			holder.imgLayout.setBackgroundResource(R.drawable.search_icon_checked_bg);
		} else {
			holder.imgLayout
					.setBackgroundResource(R.drawable.search_icon_uncheck_bg);
		}
		return convertView;
	}

	public class TypeHolder {
		public ImageView img;
		public TextView cnText;
		public TextView enText;
		public LinearLayout imgLayout;

		public TypeHolder(View v) {
			imgLayout = (LinearLayout) v
					.findViewById(R.id.item_searchfragment_homepage_icon_layout);
			img = (ImageView) v.findViewById(R.id.item_searchfragment_homepage_icon_img);
			cnText = (TextView) v
					.findViewById(R.id.item_searchfragment_homepage_sort_cnname);
			enText = (TextView) v
					.findViewById(R.id.item_searchfragment_homepage_sort_enname);
		}
	}
}

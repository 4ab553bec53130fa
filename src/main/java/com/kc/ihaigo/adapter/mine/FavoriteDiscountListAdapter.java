/*
 * Favorite discount rows: binds icon, name, info, source name and logo, creation time and the
 * first fav entry of each MyFavoriteInfo, and lets the base class show the delete button and
 * cancel the favorite with kind "1".
 */
package com.kc.ihaigo.adapter.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.model.mine.MyFavoriteInfo;
import com.kc.ihaigo.ui.utils.ShopLogUtils;
import com.kc.ihaigo.ui.utils.UIUtils;

/**
 * 我的收藏：折扣信息列表。编辑状态下每行显示删除按钮，点击即取消收藏
 */
@SuppressLint("InflateParams")
public class FavoriteDiscountListAdapter extends FavoriteListAdapter {

	public FavoriteDiscountListAdapter(Context context) {
		// "1" is the favorite kind sent as status when a row is deleted.
		super(context, "1");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_favorite_discount_info, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFavoriteInfo info = (MyFavoriteInfo) getItem(position);
		Config.configImageLoader.DisplayImage(info.getIcon(), holder.icon);
		holder.mainName.setText(info.getName());
		holder.deputyName.setText(info.getInfo());
		holder.sourceName.setText(info.getSource());
		// Visibility is set on every bind so a recycled row always shows the logo.
		holder.source.setVisibility(View.VISIBLE);
		ShopLogUtils.setJackCircle(holder.source, info.getSource());
		holder.time.setText(UIUtils.LongToMonthDayTime(info.getCreateTime()));
		// Only the first entry of the fav list is shown; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		holder.fav.setText(info.getFav().get(0));
		// Called last so the delete button's visibility and listener match this row's item.
		setEditBtn(holder.editBtn, info);
		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		Button editBtn;
		ImageView icon, source;
		TextView mainName, deputyName, sourceName, time, fav;

		ViewHolder(View v) {
			editBtn = (Button) v.findViewById(R.id.item_favorite_discount_info_edit_btn);
			icon = (ImageView) v.findViewById(R.id.item_favorite_discount_info_icon);
			mainName = (TextView) v.findViewById(R.id.item_favorite_discount_info_main_name);
			deputyName = (TextView) v.findViewById(R.id.item_favorite_discount_info_deputy_name);
			source = (ImageView) v.findViewById(R.id.item_favorite_discount_info_source);
			sourceName = (TextView) v.findViewById(R.id.item_favorite_discount_info_source_name);
			time = (TextView) v.findViewById(R.id.item_favorite_discount_info_time);
			fav = (TextView) v.findViewById(R.id.item_favorite_discount_info_fav);
		}
	}
}

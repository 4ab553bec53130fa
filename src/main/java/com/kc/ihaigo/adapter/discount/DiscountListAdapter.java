/*
 * Binds each discount item to a recycled row through a ViewHolder kept in the row's tag, fills
 * icon, title, info, fav, time and source, and makes the row open DiscountGoodsDetail by passing
 * the item to ScreenManager.showActivitySerializables.
 */
package com.kc.ihaigo.adapter.discount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.discount.DiscountGoodsDetail;
import com.kc.ihaigo.ui.utils.UIUtils;

import java.util.List;

/**
 * 折扣列表适配器，点击一条进入折扣详情
 */
@SuppressLint("InflateParams")
public class DiscountListAdapter extends ArrayListAdapter<DiscountDataItem> {

	private Activity mContext;
	private ScreenManager mScreenManager;

	public DiscountListAdapter(Activity context, List<DiscountDataItem> list) {
		super(context, list);
		mContext = context;
		mScreenManager = new ScreenManager(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up the child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_discount_promotion_event, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture it.
		final DiscountDataItem item = (DiscountDataItem) getItem(position);
		// The shared image loader sets a cached bitmap at once or starts loading into this view.
		Config.configImageLoader.DisplayImage(item.getIcoUrl(), holder.icon);
		holder.mainName.setText(item.getTitle());
		holder.deputyName.setText(item.getInfo());
		holder.fav.setText(item.getFav());
		holder.time.setText(UIUtils.LongToMonthDayTime(item.getTime()));
		holder.source.setText(item.getSource());
		// 进入详情，详情页读取info0
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row opens the item it now
				// shows rather than the one it held before.
				mScreenManager.showActivitySerializables(DiscountGoodsDetail.class, item);
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views of one row so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView mainName, deputyName, fav, time, source;

		ViewHolder(View v) {
			layout = (LinearLayout) v.findViewById(R.id.item_discount_promotion_event_layout);
			icon = (ImageView) v.findViewById(R.id.item_discount_promotion_event_icon);
			mainName = (TextView) v.findViewById(R.id.item_discount_promotion_event_main_name);
			deputyName = (TextView) v.findViewById(R.id.item_discount_promotion_event_deputy_name);
			fav = (TextView) v.findViewById(R.id.item_discount_promotion_event_fav);
			time = (TextView) v.findViewById(R.id.item_discount_promotion_event_time);
			source = (TextView) v.findViewById(R.id.item_discount_promotion_event_source);
		}
	}
}

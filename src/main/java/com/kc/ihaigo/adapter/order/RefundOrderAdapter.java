/*
 * Binds each map in the list to a row showing its "time" and "content" values, reusing row views
 * through a holder in the tag.
 */
package com.kc.ihaigo.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 退款进度、物流进度列表，每行读取"time"和"content"
 */
@SuppressLint("InflateParams")
public class RefundOrderAdapter extends ArrayListAdapter<Map<String, String>> {

	private Context mContext;

	public RefundOrderAdapter(Context context, List<Map<String, String>> list) {
		// The list given is kept by reference through the base class.
		super(context, list);
		mContext = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_order_logistics, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The cast is unchecked because getItem returns Object; a missing key gives null from
		// Map.get.
		Map<String, String> map = (Map<String, String>) getItem(position);
		holder.time.setText(map.get("time"));
		holder.content.setText(map.get("content"));
		return v;
	}

	/**
	 * Time and content views of one row, found once per inflation.
	 */
	class ViewHolder {
		TextView time, content;

		ViewHolder(View v) {
			time = (TextView) v.findViewById(R.id.item_order_process_time);
			content = (TextView) v.findViewById(R.id.item_order_process_content);
		}
	}
}

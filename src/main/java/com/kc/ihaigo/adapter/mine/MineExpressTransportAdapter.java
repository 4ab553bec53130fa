/*
 * Lists company names as strings, one text row each.
 */
package com.kc.ihaigo.adapter.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;

/**
 * 转运公司列表，每行一个公司名称（转运页目前不设数据）
 */
@SuppressLint("InflateParams")
public class MineExpressTransportAdapter extends ArrayListAdapter<String> {

	private Context mContext;

	public MineExpressTransportAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A row is inflated only when the list has none to recycle.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_screen_express_transport_company, null);
		}
		// No holder is kept, so the name view is looked up on every bind, whether the row is new
		// or recycled.
		TextView name = (TextView) v.findViewById(R.id.item_screen_express_transport_company_name);
		name.setText((String) getItem(position));
		return v;
	}
}

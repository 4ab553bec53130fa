package com.kc.ihaigo.adapter.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.lib.model.search.SpecsState;

@SuppressLint("ResourceAsColor")
public class SceenAddShopcarCategoryAdapter extends ArrayListAdapter<SpecsState> {
	private Context mContext;

	public SceenAddShopcarCategoryAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is a single Button, stored directly in the tag instead of a holder.
		Button specs;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_add_shop_car_specs_info, null);
			specs = (Button) convertView
					.findViewById(R.id.item_search_add_shop_car_grid_btn_info);
			convertView.setTag(specs);
		} else {
			specs = (Button) convertView.getTag();
		}
		SpecsState state = (SpecsState) getItem(position);
		specs.setText(state.getName());
		// Available specs show a red outline when checked and a black one otherwise, in black text
		// (a recycled row may come grey). The checked flag is not read for unavailable specs.
		if (state.isHas()) {
			specs.setTextColor(mContext.getResources().getColor(R.color.black));
			if (state.isChecked()) {
				specs.setBackgroundResource(R.drawable.btn_red_line_bg);
			}else{
				specs.setBackgroundResource(R.drawable.btn_black_line_bg);
			}
		} else {
			// Unavailable spec: greyed out and not selectable
			specs.setBackgroundResource(R.drawable.btn_gray_line_bg);
			specs.setClickable(false);
			specs.setTextColor(mContext.getResources().getColor(R.color.light_gray));
		}
		return convertView;
	}

}

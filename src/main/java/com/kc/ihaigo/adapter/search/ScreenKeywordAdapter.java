/*
 * Lists search keywords with their Chinese and English text, using the same row layout
 * HomeTypeAdapter uses for categories. A hide flag, set through hideIcon, makes getView collapse
 * each row's icon layout. The flag is read on every getView, so a change shows the next time a row
 * is bound.
 */
package com.kc.ihaigo.adapter.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.lib.model.search.SearchKeyword;

@SuppressLint("InflateParams")
public class ScreenKeywordAdapter extends ArrayListAdapter<SearchKeyword>{
	private Context mContext;
	/**
	 * Defaults to false, so icons stay visible until hideIcon(true) is called.
	 */
	private boolean hide;
	
	
	public ScreenKeywordAdapter(Context context) {
		super(context);
		mContext = context;
	}
	
	public void hideIcon(boolean hide){
		this.hide = hide;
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
		SearchKeyword info = (SearchKeyword) getItem(position);
		
		
		holder.cnText.setText(info.getCh());
		holder.enText.setText(info.getEn());
		
		// GONE hides the icon layout and also gives it no space in the row.
		if(hide){
			
			holder.iconLayout.setVisibility(LinearLayout.GONE);
		}
		
		return convertView;
	}

	public class TypeHolder {
		public TextView cnText;
		public TextView enText;
		public LinearLayout iconLayout;

		public TypeHolder(View v) {
			cnText = (TextView) v
					.findViewById(R.id.item_searchfragment_homepage_sort_cnname);
			enText = (TextView) v
					.findViewById(R.id.item_searchfragment_homepage_sort_enname);
			iconLayout = (LinearLayout) v.findViewById(R.id.item_searchfragment_homepage_icon_layout);
		}
	}
}

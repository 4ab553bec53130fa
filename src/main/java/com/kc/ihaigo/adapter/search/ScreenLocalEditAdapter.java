/*
 * Lists saved search strings, each with a delete button. A click passes the row's position to
 * deleteRecord on the SearchLocalEditScreen held as context, then calls notifyDataSetChanged so
 * the list redraws.
 */
package com.kc.ihaigo.adapter.search;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.ui.screens.SearchLocalEditScreen;

@SuppressLint("InflateParams")
public class ScreenLocalEditAdapter extends ArrayListAdapter<String> {
	/**
	 * Typed as the screen rather than a plain Context because the delete button calls its
	 * deleteRecord method.
	 */
	private SearchLocalEditScreen mContext;

	public ScreenLocalEditAdapter(SearchLocalEditScreen context) {
		super(context);
		mContext = context;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StrHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_screen_search_local_edit, null);
			holder = new StrHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StrHolder) convertView.getTag();
		}
		final String str = (String) getItem(position);
		holder.text.setText(str);
		// A new listener is set on every bind, replacing the one a recycled row carried, so each
		// click uses the position of the item this row now shows.
		holder.wrongBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.deleteRecord(position);
				ScreenLocalEditAdapter.this.notifyDataSetChanged();
				
			}
		});
		return convertView;
	}
	
	public class StrHolder{
		public ImageView clock;
		public TextView text;
		public Button wrongBtn;
		public StrHolder(View v) {
			clock = (ImageView) v.findViewById(R.id.item_screen_search_local_edit_clock);
			text = (TextView) v.findViewById(R.id.item_screen_search_local_edit_text);
			wrongBtn = (Button) v.findViewById(R.id.item_screen_search_local_edit_wrong);
		}
	}
}

/*
 * Supplies rows for a list of strings using the local search result layout. A row is inflated only
 * when none is recycled, and its tag keeps a ResultHolder with name and English-name text views.
 */
package com.kc.ihaigo.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;

public class ScreenLocalResultAdapter extends ArrayListAdapter<String> {
	private Context mContext;

	public ScreenLocalResultAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_screen_search_local_search_result, null);
			holder = new ResultHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ResultHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Its views are looked up once per inflated row and reused through the view's tag on later
	 * calls.
	 */
	protected class ResultHolder {
		protected TextView name,enname;

		protected ResultHolder(View v) {
			name = (TextView) v.findViewById(R.id.item_screen_search_search_result_name_text);
			enname = (TextView) v.findViewById(R.id.item_screen_search_search_result_enname_text);
		}
	}
}

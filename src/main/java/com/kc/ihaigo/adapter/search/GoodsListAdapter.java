/*
 * Builds each row of a goods list from a GoodsInfo: image, name, a country marker, a source
 * marker, the price in its listed currency and that price converted to yuan. Each row looks up its
 * currency through a SearchCategoryDao created once with the adapter. That currency's symbol and
 * rate drive both price lines. Rows are recycled through a GoodsHolder kept in the view's tag.
 */
package com.kc.ihaigo.adapter.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.search.GoodsInfo;
import com.kc.ihaigo.ui.utils.JackUtils;
import com.kc.ihaigo.ui.utils.ShopLogUtils;
import com.kc.ihaigo.ui.utils.UIUtils;

@SuppressLint("InflateParams")
public class GoodsListAdapter extends ArrayListAdapter<GoodsInfo> {
	private Context mContext;
	/**
	 * Opened once in the constructor and queried on every getView call for the row's currency.
	 */
	private SearchCategoryDao dao;

	public GoodsListAdapter(Context context) {
		super(context);
		mContext = context;
		dao = new SearchCategoryDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsHolder holder;
		// A row is inflated and tagged with a new holder only when nothing is recycled; otherwise
		// the tagged holder is reused, so every field below must be set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_goods_list, null);
			holder = new GoodsHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GoodsHolder) convertView.getTag();
		}
		GoodsInfo info = (GoodsInfo) getItem(position);
		
		Config.configImageLoader.DisplayImage(info.getIcon(), holder.headImg);
		holder.name.setText(info.getName());
		JackUtils.setJack(holder.jack, info.getCountry());
		ShopLogUtils.setJackCircle(holder.log, info.getSource());
		// Looked up by the item's currency code; its symbol prefixes the listed price and its rate
		// feeds the yuan conversion below.
		Currency currency = dao.selectCurrencyByCode(info.getCurrency());
		
		UIUtils.colorTextView(holder.dollar, mContext.getResources().getString(R.string.goods_money), currency.getSymbol()+""+info.getPrice(), R.color.black);

		// Convert the listed price to RMB using the currency rate (rate is per 100 units)
		double price = UIUtils.StringToDouble(info.getPrice())
				* UIUtils.StringToDouble(currency.getRate()) / 100;

		// For example a price of "20" with a rate of "650" gives 20 * 650 / 100 = 130, shown as ￥
		// followed by UIUtils.format(130).
		holder.rmb.setText("￥" + UIUtils.format(price));
		return convertView;
	}

	protected class GoodsHolder {
		protected ImageView headImg, jack,log;
		protected TextView name;
		protected TextView dollar, rmb;

		protected GoodsHolder(View v) {
			headImg = (ImageView) v.findViewById(R.id.item_search_goods_list_img);
			name = (TextView) v.findViewById(R.id.item_search_goods_list_name);
			jack = (ImageView) v.findViewById(R.id.item_search_goods_list_jack);
			log = (ImageView) v.findViewById(R.id.item_search_goods_list_log);
			dollar = (TextView) v
					.findViewById(R.id.item_search_goods_list_dollar_text);
			rmb = (TextView) v
					.findViewById(R.id.item_search_goods_list_rmb_text);
		}
	}
}

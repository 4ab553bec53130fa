/*
 * Favorite goods rows: binds image, name, country flag and source logo, then shows the price in
 * the item's own currency and converted to yuan with the rate read from SearchCategoryDao by
 * currency code, and hands the delete button to the base class with kind "2".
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
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.mine.MyFavoriteInfo;
import com.kc.ihaigo.ui.utils.JackUtils;
import com.kc.ihaigo.ui.utils.ShopLogUtils;
import com.kc.ihaigo.ui.utils.UIUtils;

/**
 * 我的收藏：商品列表（同搜索结果行）。编辑状态下每行显示删除按钮，点击即取消收藏
 */
@SuppressLint("InflateParams")
public class FavoriteGoodsListAdapter extends FavoriteListAdapter {

	/**
	 * Looks up the currency symbol and rate by code for each row.
	 */
	private SearchCategoryDao dao;

	public FavoriteGoodsListAdapter(Context context) {
		// "2" marks goods favorites in the delete request.
		super(context, "2");
		dao = new SearchCategoryDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_favorite_goods_info, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFavoriteInfo info = (MyFavoriteInfo) getItem(position);
		Config.configImageLoader.DisplayImage(info.getIcon(), holder.img);
		holder.name.setText(info.getName());
		JackUtils.setJack(holder.jack, info.getCountry());
		// Made visible on each bind so a recycled row always shows the logo.
		holder.log.setVisibility(View.VISIBLE);
		ShopLogUtils.setJackCircle(holder.log, info.getSource());
		// 原价，如$20；人民币价 = 价格 × 汇率(每100单位) / 100
		Currency currency = dao.selectCurrencyByCode(info.getCurrency());
		UIUtils.colorTextView(holder.dollar, mContext.getResources().getString(R.string.goods_money),
				currency.getSymbol() + "" + info.getPrice(), R.color.black);
		// For example price "20" and rate "650" give 20 × 650 / 100 = 130, shown as ￥ followed by
		// UIUtils.format(130).
		double price = UIUtils.StringToDouble(info.getPrice())
				* UIUtils.StringToDouble(currency.getRate()) / 100;
		holder.rmb.setText("￥" + UIUtils.format(price));
		// Resets the button's visibility and listener for this item on every bind.
		setEditBtn(holder.editBtn, info);
		return convertView;
	}

	/**
	 * Child views of one row, found once per inflation.
	 */
	class ViewHolder {
		Button editBtn;
		ImageView img, jack, log;
		TextView name, dollar, rmb;

		ViewHolder(View v) {
			editBtn = (Button) v.findViewById(R.id.item_favorite_goods_info_edit_btn);
			img = (ImageView) v.findViewById(R.id.item_favorite_goods_info_img);
			name = (TextView) v.findViewById(R.id.item_favorite_goods_info_name);
			jack = (ImageView) v.findViewById(R.id.item_favorite_goods_info_jack);
			log = (ImageView) v.findViewById(R.id.item_favorite_goods_info_log);
			dollar = (TextView) v.findViewById(R.id.item_favorite_goods_info_dollar_text);
			rmb = (TextView) v.findViewById(R.id.item_favorite_goods_info_rmb_text);
		}
	}
}

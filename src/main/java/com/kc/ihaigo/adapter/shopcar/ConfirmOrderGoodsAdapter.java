/*
 * Binds each cart item on the order-confirmation screen into a recycled list row showing its icon,
 * name, price converted into yuan, quantity and at most two spec lines. Each row's child views are
 * looked up once, kept in a GoodsHolder and stored as the view's tag. The currency rate for the
 * price comes from a SearchCategoryDao built in the constructor from the same screen that inflates
 * the rows.
 */
package com.kc.ihaigo.adapter.shopcar;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarConfirmScreen;
import com.kc.ihaigo.ui.utils.UIUtils;

import java.util.List;

@SuppressLint("InflateParams")
public class ConfirmOrderGoodsAdapter extends ArrayListAdapter<ShopCarGoods> {

	private ShopCarConfirmScreen mContext;
	private SearchCategoryDao dao;
	
	public ConfirmOrderGoodsAdapter(ShopCarConfirmScreen context) {
		super(context);
		mContext = context;
		dao = new SearchCategoryDao(context);
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		GoodsHolder holder;
		if (v == null) {
			// The row is inflated with no parent, and the holder then caches its child views so
			// recycled rows skip findViewById.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car_order, null);
			holder = new GoodsHolder(v);
			v.setTag(holder);
		} else {
			holder = (GoodsHolder) v.getTag();
		}
		ShopCarGoods info = (ShopCarGoods) getItem(position);
		
		//设置商品图标
		if(Config.configImageLoader.memoryCache.get(info.getGood().getIcon()) == null) {
			Config.configImageLoader.DisplayImage(info.getGood().getIcon(), holder.img);
		} else {
			holder.img.setBackgroundDrawable(new BitmapDrawable(
					Config.configImageLoader.memoryCache.get(info.getGood().getIcon())));
		}
		holder.name.setText(info.getGood().getName());
		//设置商品的价格
		if(info.getPrice() != null) {
			Currency currency = dao.selectCurrencyByCode(info.getCurrency());
			//国际货币和人民币的汇率
			double rate = UIUtils.StringToDouble(currency.getRate());
			//商品的价格，要除以100
			double price = UIUtils.StringToDouble(info.getPrice());
			//算出商品的人民币价格
			price = price * rate / 100;
			
			holder.price.setText("￥" + UIUtils.format(price));
		}
		if(info.getAmount() != null) {
			holder.num.setText("×" +info.getAmount());
		}
		//动态添加商品规格（最多两条）
		List<String> specsList = info.getShopCarGoodsSpecList();
		// Clearing first is needed because a recycled row still holds the previous item's spec
		// views.
		holder.specsLayout.removeAllViews();
		if(specsList != null && specsList.size() > 0) {
			// Only the first two specs are shown; with a single spec, the second pass adds
			// nothing.
			for(int index = 0; index < 2; index ++) {
				if(specsList.size() > index) {
					String spec = specsList.get(index);
					
					TextView text = (TextView) LayoutInflater.from(mContext).inflate(R.layout.shop_car_order_textview, null);
					
					text.setText(spec);
					holder.specsLayout.addView(text, index);	
				}
			}
		}
		return v;
	}
	
	class GoodsHolder {
		
		ImageView img;
		TextView name, price, num;
		LinearLayout specsLayout;
		
		GoodsHolder(View v) {
			img = (ImageView) v.findViewById(R.id.item_shop_car_order_img);
			name = (TextView) v.findViewById(R.id.item_shop_car_order_title);
			price = (TextView) v.findViewById(R.id.item_shop_car_order_price);
			num = (TextView) v.findViewById(R.id.item_shop_car_order_count);
			specsLayout = (LinearLayout) v.findViewById(R.id.item_shop_car_order_spece_layout);
			
		}
	}

	
}

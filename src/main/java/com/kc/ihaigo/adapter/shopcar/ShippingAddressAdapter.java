/*
 * Binds each shipping address into a recycled row showing the contact, phone number, and area
 * followed by street. It shows two separate states: a status of "2" gets a marker icon and a
 * red-line background, and the haschecked flag shows a check icon. Row views are looked up once in
 * ViewHolder and kept as the view's tag.
 */
package com.kc.ihaigo.adapter.shopcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.lib.model.mine.AddressInfo;

@SuppressLint("InflateParams")
public class ShippingAddressAdapter extends ArrayListAdapter<AddressInfo> {

	private Context mContext;
	
	public ShippingAddressAdapter(Context context) {
		
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		ViewHolder holder;
		if (v == null) {
			
			v = LayoutInflater.from(mContext).inflate(R.layout.item_screen_shop_car_shipping_address, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			
			holder = (ViewHolder) v.getTag();
		}
		AddressInfo info = (AddressInfo) getItem(position);

		holder.userName.setText(info.getContact());
		holder.contact_number.setText(info.getContactNumber());
		// Area and street address are joined with no separator between them.
		holder.infoRegion.setText(info.getArea()+ info.getAddress());
		String status = info.getStatus();
		// Both branches set the marker's visibility and the background, so a recycled row never
		// keeps the previous address's highlight.
		if("2".equals(status)) {
			//设置已选地址的背景
			holder.seladdress.setVisibility(View.VISIBLE);
			holder.container.setBackgroundResource(R.drawable.red_line_bg);
			
		}else {
			//隐藏已选地址标识
			holder.seladdress.setVisibility(View.GONE);
			// Resource id 0 removes the container's background.
			holder.container.setBackgroundResource(0);
		}
		//动态设置地址的选中状态
		boolean checked = info.getHaschecked();
		// This is independent of status, so an address can be checked without having status "2",
		// and the reverse.
		if(checked) {
			holder.checkFlag.setBackgroundResource(R.drawable.icon_right);
		} else {
			//设置为空
			holder.checkFlag.setBackgroundResource(0);
		}
		return v;
	} 
	
	/**
	 * Holds the row's child views so that getView only calls findViewById when a new row is
	 * inflated.
	 */
	class ViewHolder {

		public TextView userName , contact_number ,infoRegion;
		public ImageView seladdress,checkFlag;
		LinearLayout container;
		
		
		ViewHolder(View v) {
			userName = (TextView) v.findViewById(R.id.item_screen_shipping_address_name);
			contact_number = (TextView) v.findViewById(R.id.item_screen_shipping_address_tel_number);
			infoRegion = (TextView) v.findViewById(R.id.item_screen_shipping_address_info);
			seladdress = (ImageView) v.findViewById(R.id.item_screen_shipping_address_default);
			checkFlag = (ImageView) v.findViewById(R.id.item_screen_shipping_address_more);
			container = (LinearLayout) v.findViewById(R.id.item_screen_shipping_address_container);
		}
	}
}

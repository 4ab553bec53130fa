/*
 * Binds each AddressInfo to a recycled row: contact name, phone, area followed by address, and a
 * default-address mark.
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
import com.kc.ihaigo.lib.model.mine.AddressInfo;

/**
 * 收货地址管理列表，默认地址（status为2）显示标识
 */
@SuppressLint("InflateParams")
public class ManagerAddressAdapter extends ArrayListAdapter<AddressInfo> {

	private Context mContext;

	public ManagerAddressAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and find the children once per new row; recycled rows reuse the holder in their
		// tag.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_screen_manager_receving_address, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		AddressInfo info = (AddressInfo) getItem(position);
		holder.name.setText(info.getContact());
		holder.telNumber.setText(info.getContactNumber());
		// Area and address are joined with no separator; below, a null or any status other than
		// "2" hides the default mark, which is reset on every bind for recycled rows.
		holder.info.setText(info.getArea() + info.getAddress());
		//默认地址标识
		holder.defaultFlag.setVisibility("2".equals(info.getStatus()) ? View.VISIBLE : View.GONE);
		return v;
	}

	/**
	 * Child views of one row, looked up once.
	 */
	class ViewHolder {
		TextView name, telNumber, info, defaultFlag;

		ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.item_screen_receving_address_name);
			telNumber = (TextView) v.findViewById(R.id.item_screen_receving_address_tel_number);
			info = (TextView) v.findViewById(R.id.item_screen_receving_address_info);
			defaultFlag = (TextView) v.findViewById(R.id.item_screen_receving_address_default);
		}
	}
}

/*
 * Lists the user's shipping addresses so one can be picked. onCreate reads the currently chosen
 * AddressInfo from the extra "info0", then getAddressList fetches the list for the stored user id.
 * The entry matching the current one is marked, and the list is sorted and bound to the ListView.
 * Tapping a row hands that AddressInfo back as the result. The manage button and the add row open
 * other screens for a result, and any result for ORDER_EDIT_ADDRESS_ACTIVITY reloads the list.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.shopcar.ShippingAddressAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.parser.AddressParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.SortUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.List;

public class OrderAddressActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Serves as the request code for both the manage and add screens, and as the code returned
	 * with the chosen address.
	 */
	public static final int ORDER_EDIT_ADDRESS_ACTIVITY = 0x101;
	private ScreenManager mScreenManager;
	private AddressInfo address;
	private MySearchTitle mTitle;
	private ListView mListView;
	private ShippingAddressAdapter mAddressAdapter;
	private LinearLayout mAddLaout;
	private String USER_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_shop_car_shipping_address);
		mScreenManager = new ScreenManager(this);
		// Read once at creation, so every list request in this instance uses this user id.
		USER_ID = Config.getUserId(this);

		initData();
		initView();
		getAddressList();
	}

	private void initData() {

		// The address to mark as checked in the fetched list. The intent must carry extras.
		address = (AddressInfo) getIntent().getExtras().getSerializable("info0");
	}

	private void initView() {

		mTitle = (MySearchTitle) findViewById(R.id.screen_shop_car_shipping_address_title);
		mTitle.setSingleTextTtile("收货地址");
		mTitle.setRightBtnText("管理");
		mListView = (ListView) findViewById(R.id.screen_shop_car_shipping_address_listview);
		mAddLaout = (LinearLayout) findViewById(R.id.screen_shop_car_shipping_address_add_layout);
		mAddressAdapter = new ShippingAddressAdapter(OrderAddressActivity.this);
		mTitle.setLeftListener(OrderAddressActivity.this);
		mTitle.setRightListener(OrderAddressActivity.this);
		mListView.setOnItemClickListener(OrderAddressActivity.this);
		mAddLaout.setOnClickListener(OrderAddressActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			mScreenManager.returnBack();
			break;
		case R.id.layout_search_title_right_btn:
			// Manage and add share one request code, so onActivityResult cannot tell which screen
			// returned.
			mScreenManager.showNeedResult(OrderAddressManager.class,ORDER_EDIT_ADDRESS_ACTIVITY,1);
			break;
		case R.id.screen_shop_car_shipping_address_add_layout:
			mScreenManager.showNeedResult(OrderAddressEditActivity.class,ORDER_EDIT_ADDRESS_ACTIVITY,0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ORDER_EDIT_ADDRESS_ACTIVITY:
			// Reloads regardless of resultCode, cancellation included.
			getAddressList();
			break;
		}
	}

	private void getAddressList() {

		new LoadTask(OrderAddressActivity.this, true) {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.shop.example/app2/usercenter/"
						+ USER_ID + "/addresses";
				// Runs in the background with the shared Config.cookie and passes the raw reply to
				// onPostExecute.
				return CustomerHttpClient.get(url, null, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null && !"".equals(result)) {
					List<AddressInfo> addressList = AddressParser
							.getAddressList(result.toString());
					// An empty list leaves the adapter and ListView as they were.
					if (addressList.size() > 0) {
						for (AddressInfo info : addressList) {
							// All three fields must match. For example, the same area and address
							// with a different contact leaves the entry unchecked.
							if (info.getArea().equals(address.getArea())&&info.getAddress().equals(address.getAddress())&&info.getContact().equals(address.getContact())) {
								info.setHaschecked(true);
							} else {
								info.setHaschecked(false);
							}
						}
					
						mAddressAdapter.setList(SortUtils
								.sortAddress(addressList));
						mListView.setAdapter(mAddressAdapter);
						// Recomputes the ListView height from its rows after the adapter is set.
						UIUtils.setIhGoListViewHeightBasedOnChildren(mListView);
						mListView.invalidate();
					}
				}
				// Runs whether or not a reply arrived, so the loading dialog always closes.
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads through the adapter, so the position refers to the sorted list rather than the
		// parsed order.
		AddressInfo info=(AddressInfo) mListView.getItemAtPosition(position);
		mScreenManager.returnResult(info, ORDER_EDIT_ADDRESS_ACTIVITY);
	}
}

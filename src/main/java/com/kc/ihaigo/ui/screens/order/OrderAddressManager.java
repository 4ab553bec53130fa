/*
 * Lists the user's saved addresses and opens the edit screen to view one or add one. onCreate
 * fetches the list over HTTP, then AddressParser parses it, SortUtils orders it and
 * ManagerAddressAdapter shows it. Tapping a row opens OrderAddressEditActivity in view mode with
 * that address; the title's add button opens it in edit mode with no address. The list reloads
 * when the edit screen returns ORDER_EDIT_ADDRESS_ACTIVITY, or when a new intent carries "data"
 * equal to 1.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.mine.ManagerAddressAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.parser.AddressParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.SortUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.io.Serializable;
import java.util.List;

public class OrderAddressManager extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Request code used when opening the edit screen; onActivityResult checks for it before
	 * reloading.
	 */
	public static final int ORDER_ADDRESS_MANAGER = 769;
	// 顶部标题栏
	private MySearchTitle mTitleLayout;
	private ListView recevingAddressListView;
	private ScreenManager mScreenManager;
	// 地址Adapter
	private ManagerAddressAdapter mAddressAdapter;
	private CustomerHttpClient mhttpClient;
	private String USER_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_manager_receving_address);
		mScreenManager = new ScreenManager(this);
		USER_ID = Config.getUserId(this);
		initTitle();
		initView();
		getAddressList();
	}

	/**
	 * 初始化标题控件
	 */
	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_manager_receving_address_title);
		mTitleLayout
				.setSingleTextTtile(R.string.screen_my_manager_address_middle);
		mTitleLayout.setLeftListener(this);
		mTitleLayout.setRightBtnImg(R.drawable.nav_add);
		mTitleLayout.setRightListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		recevingAddressListView = (ListView) findViewById(R.id.screen_manager_receving_address_listView);
		recevingAddressListView.setOnItemClickListener(this);
		// The adapter is attached to the list only after a load succeeds, in getAddressList.
		mAddressAdapter = new ManagerAddressAdapter(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// A missing "data" key gives 0 and no reload; a null extras bundle throws, and the
			// empty catch leaves the current list as it is.
			if (intent.getExtras().getInt("data", 0) == 1) {
				getAddressList();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 加载地址数据
	 */
	private void getAddressList() {

		new LoadTask(this, true) {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.shop.example/api2/usercenter/" + USER_ID
						+ "/addresses";

				return CustomerHttpClient.get(url, null,
						Config.cookie);
			}

			protected void onPostExecute(Object result) {
				// A null or empty response leaves whatever list was shown before.
				if (result != null && !"".equals(result)) {
					List<AddressInfo> addressInfos = AddressParser
							.getAddressList(result.toString());
					mAddressAdapter.setList(SortUtils
							.sortAddress(addressInfos));
					// Set on every load; the first successful load is what attaches the adapter.
					recevingAddressListView.setAdapter(mAddressAdapter);
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressInfo info = (AddressInfo) recevingAddressListView
				.getItemAtPosition(position);
		// Passes 0, view mode, and the tapped address as the one Serializable extra.
		mScreenManager.showNeedResult(OrderAddressEditActivity.class,
				ORDER_ADDRESS_MANAGER, 0, new Serializable[]{info});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			// Back returns result 1 with this screen's request code rather than calling
			// returnBack.
			mScreenManager.returnResult(1,
					ORDER_ADDRESS_MANAGER);

			break;
		case R.id.layout_search_title_right_btn:
			mScreenManager.showNeedResult(OrderAddressEditActivity.class,
					ORDER_ADDRESS_MANAGER, 1);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ORDER_ADDRESS_MANAGER) {
			// Only the edit screen's success code triggers a reload; other results leave the list
			// unchanged.
			if (resultCode == OrderAddressEditActivity.ORDER_EDIT_ADDRESS_ACTIVITY) {
				getAddressList();
			}
		}
	}
}

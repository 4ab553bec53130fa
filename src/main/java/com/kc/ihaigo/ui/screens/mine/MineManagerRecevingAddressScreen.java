/*
 * Manages the user's saved receiving addresses: onCreate reads the user id, sets up the title with
 * back and add buttons, reads FROM_TYPE from the intent, creates the adapter and loads the list.
 * getAddressList fetches USER_ID's addresses in a LoadTask, parses and sorts them, binds them to
 * the ListView and dismisses the loading dialog. A new intent whose data extra is 1 reloads the
 * list.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.mine.ManagerAddressAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.parser.AddressParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.shopcar.ShippingAddressScreen;
import com.kc.ihaigo.ui.utils.SortUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.List;

public class MineManagerRecevingAddressScreen extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	public static final int MINE_MANAGER_RECEVING_ADDRESS_SCREEN = 769;
	private MySearchTitle mTitleLayout;
	private ScreenManager mScreenManager;
	private ListView recevingAddressListView;
	private ManagerAddressAdapter mAddressAdapter;
	private CustomerHttpClient  mhttpClient;
	/**2 从提交订单的收货地址页进入，返回时回到该页**/
	private int FROM_TYPE;
	private String USER_ID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_manager_receving_address);
		mScreenManager = new ScreenManager(this);
		// Read before getAddressList, which builds the request path from USER_ID.
		USER_ID = Config.getUserId(this);
		initTitle();
		initData();
		// initView runs before getAddressList, whose onPostExecute uses the adapter and ListView
		// it creates.
		initView();
		getAddressList();
	}
	/**
	 * 初始化标题
	 */
	private void initTitle() {
	
		
		mTitleLayout=(MySearchTitle) findViewById(R.id.screen_manager_receving_address_title);
		mTitleLayout.setSingleTextTtile(R.string.screen_my_manager_address_middle);
		mTitleLayout.setLeftListener(this);
		mTitleLayout.setRightBtnImg(R.drawable.nav_add);
		mTitleLayout.setRightListener(this);
	}
	private void initData() {
		// The launching intent must carry an extras bundle, because getExtras() returns null when
		// none was put; the data value falls back to 0 when the key is absent.
		FROM_TYPE = this.getIntent().getExtras().getInt("data", 0);
	}
	private void initView(){
		recevingAddressListView=(ListView) findViewById(R.id.screen_manager_receving_address_listView);
		recevingAddressListView.setOnItemClickListener(this);
		mAddressAdapter=new ManagerAddressAdapter(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		// If the new intent has no extras, getExtras() returns null and the catch absorbs the
		// failure, so the current list simply stays on screen.
		try {
			// 1 表示地址有更新，需要刷新列表
			if(intent.getExtras().getInt("data", 0) == 1){
				getAddressList();
			}
			
		} catch (Exception e) {
			
		}
		
	}
	private void getAddressList(){
		
		new LoadTask(this, true) {

			@Override
			protected Object doInBackground(Object... arg0) {
				String adressUrl = "https://api.shop.example/api2/usercenter/"+USER_ID+"/addresses";
				return CustomerHttpClient.get(adressUrl, null, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				if(result != null && !"".equals(result)){
				
						Logger.i("地址管理首页    地址列表数据"+result.toString());
						List<AddressInfo> list = AddressParser.getAddressList(result.toString());
						// Each load sorts the parsed list with SortUtils, then calls setAdapter
						// after setList, so a refresh rebinds the ListView with the new list.
						mAddressAdapter.setList(SortUtils.sortAddress(list));
						recevingAddressListView.setAdapter(mAddressAdapter);
					}
				// Called outside the result check, so the dialog is also dismissed when the
				// response is null or empty.
				UIUtils.dismissLoadingDialog();
				}
			
		}.execute();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition reads from the adapter bound in getAddressList, so each row maps to
		// its AddressInfo, which is handed to the edit screen along with 1.
		AddressInfo info= (AddressInfo) recevingAddressListView.getItemAtPosition(position);
		mScreenManager.showMineEditAddressToAdd(info,1);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			// FROM_TYPE 2 means the screen was opened from the order's shipping address page, so
			// back returns there with 1; any other value, including the default 0, returns to the
			// container activity with 4.
			if (FROM_TYPE == 2) {
				mScreenManager.showReturn(ShippingAddressScreen.class,1);
			}else{
				mScreenManager.showReturn(ContaierActivity.class,4);
			}
			
			break;
		case R.id.layout_search_title_right_btn:
			// The add button opens MineAddAddressScreen, passing 4 to ScreenManager.show.
			mScreenManager.show(MineAddAddressScreen.class,4);
		default:
			break;

		}
		}

	}

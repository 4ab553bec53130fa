/*
 * Shows the signed-in user's shipping addresses from the server, ticks the one that matches the
 * address passed in, and sends a tapped entry back to the screen that opened it. onCreate reads
 * the user id, then sets up the title, reads the extras, binds the list and the add row, and
 * starts the download. onNewIntent downloads the list again when its "data" extra is 1. fromType,
 * read once in initData, decides whether a back press or a row tap returns to OrderEditActivity or
 * to ShopCarConfirmScreen.
 */
package com.kc.ihaigo.ui.screens.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.kc.ihaigo.ui.screens.mine.MineAddAddressScreen;
import com.kc.ihaigo.ui.screens.mine.MineManagerRecevingAddressScreen;
import com.kc.ihaigo.ui.screens.order.OrderEditActivity;
import com.kc.ihaigo.ui.utils.SortUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.List;

public class ShippingAddressScreen extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private MySearchTitle mTitle;
	private LinearLayout mAddLaout;
	private ListView mListView;
	private ScreenManager mScreenManager;
	/**
	 * Address from the "address" extra, or null; list entries equal to it in area, address and
	 * contact are marked checked.
	 */
	private AddressInfo address;
	private ShippingAddressAdapter mAddressAdapter;
	public static final int SHIPPING_ADDRESS_SCREEN=0x101;
	
	/**
	 * Stays -1 unless the "data" extra is read. Only ORDER_EDIT_ACTIVITY sends results to
	 * OrderEditActivity; any other value returns to ShopCarConfirmScreen.
	 */
	private int fromType=-1;
	
	private String USER_ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_shop_car_shipping_address);
		
		mScreenManager=new ScreenManager(this);
		
		// Must be set before getAddressList runs, because the request URL is built from it.
		this.USER_ID=Config.getUserId(this);
		
		initTitle();
		initData();
		initView();
		// initView runs first because onPostExecute fills mAddressAdapter and mListView.
		getAddressList();
	}
	
	private void initTitle(){
		mTitle=(MySearchTitle) findViewById(R.id.screen_shop_car_shipping_address_title);
		mTitle.setSingleTextTtile("收货地址");
		mTitle.setLeftListener(this);
		mTitle.setRightBtnText("管理");
		mTitle.setRightListener(this);
	}
	
	private void initData(){
		try {
			// Bundle.getInt returns 0 when "data" is absent, so fromType becomes 0 here rather
			// than staying at -1.
			fromType=this.getIntent().getExtras().getInt("data");
			address=(AddressInfo) this.getIntent().getExtras().getSerializable("address");
		} catch (Exception e) {
			// The catch only reads the address again, so fromType keeps whatever value it had
			// before the exception.
			address=(AddressInfo) this.getIntent().getExtras().getSerializable("address");
		}
	}
	
	private void initView() {
		mAddressAdapter=new ShippingAddressAdapter(this);
		mListView=(ListView) findViewById(R.id.screen_shop_car_shipping_address_listview);
		mListView.setOnItemClickListener(this);
		mAddLaout=(LinearLayout) findViewById(R.id.screen_shop_car_shipping_address_add_layout);
		mAddLaout.setOnClickListener(this);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// Only 1 reloads the list; a missing extra gives 0 and the current rows stay; an
			// intent without extras throws and the catch ignores it.
			int data = intent.getExtras().getInt("data",0);
			if(data == 1){
				getAddressList();
			}
		} catch (Exception e) {
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn://返回
			if(fromType==OrderEditActivity.ORDER_EDIT_ACTIVITY){
				mScreenManager.showReturn(OrderEditActivity.class);
			}else{
				mScreenManager.showReturn(ShopCarConfirmScreen.class);
			}
			
			break;

		case R.id.layout_search_title_right_btn://管理
			mScreenManager.show(MineManagerRecevingAddressScreen.class,2);
			
			break;
			
		case R.id.screen_shop_car_shipping_address_add_layout:
			mScreenManager.show(MineAddAddressScreen.class,3);
			break;

		default:
			break;
		}

	}
	/**
	 * 获取收货地址列表
	 */
	private void getAddressList() {
		new LoadTask(this,true) {
			protected Object doInBackground(Object... params) {
				
				final String urlAddressList ="https://api.shop.example/shop2/usercenter/"+USER_ID+"/addresses";
				
				// Runs off the UI thread; its return value becomes result in onPostExecute.
				return CustomerHttpClient.get(urlAddressList, null, Config.cookie);
			}
			protected void onPostExecute(Object result) {
				// A null or empty response skips parsing, but the loading dialog below is still
				// dismissed.
				if(result!=null && ! "".equals(result)){
					Log.i("收货地址列表数据", result.toString());
					List<AddressInfo> addressList = AddressParser.getAddressList(result.toString());
					// An empty parsed list leaves the adapter as it was, so rows from an earlier
					// load stay on screen.
					if(addressList.size()>0){
						
						for(AddressInfo info:addressList){
							// Each entry is set both ways, so a reload recomputes the ticks from
							// scratch; all three fields must match, e.g. the same area and address
							// with a different contact stays unchecked.
							if(address!=null&&info.getArea().equals(address.getArea())&&info.getAddress().equals(address.getAddress())&&info.getContact().equals(address.getContact())){
								info.setHaschecked(true);
							}else{
								info.setHaschecked(false);
							}
						}
						
						// The adapter gets the sorted list, so rows may appear in a different
						// order than the server sent them.
						mAddressAdapter.setList(SortUtils.sortAddress(addressList));
						mListView.setAdapter(mAddressAdapter);
						UIUtils.setIhGoListViewHeightBasedOnChildren(mListView);
						mListView.invalidate();
					}

				}
				
				// Runs on every path through onPostExecute, including an empty result.
				UIUtils.dismissLoadingDialog();
			};
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen entry goes to the order edit screen when fromType is ORDER_EDIT_ACTIVITY,
		// otherwise to the shopping car confirm screen.
		AddressInfo info=(AddressInfo) mListView.getItemAtPosition(position);
		if(fromType==OrderEditActivity.ORDER_EDIT_ACTIVITY){
			mScreenManager.showReturnAddAddressToOrderEdit(info);
		}else{
		mScreenManager.showReturnAddAddressToShopCarConfirm(info);}
		
	}
}

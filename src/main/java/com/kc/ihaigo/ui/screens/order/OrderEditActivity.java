/*
 * Lets the user change an existing order's payment type, shipping address and remark, then sends
 * the change to the server. onCreate takes the OrderEntity passed as extra "info0", turns its pay
 * type string into payType and its address JSON into addressInfo, then binds the views and draws
 * them from these fields. Taps on the pay or address section open a picker with request code
 * ORDER_EDIT_ACTIVITY, and onActivityResult writes the choice back and redraws. The right title
 * button submits the order through orderParser.modifyOrder inside a LoadTask.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarSelectPayWayScreen;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单编辑(支付方式和收货地址)
 */
public class OrderEditActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Serves as the request code for both pickers and as the code given to returnResult when this
	 * screen closes.
	 */
	public final static int ORDER_EDIT_ACTIVITY = 0x0250;
	
	private Activity activity;
	private MySearchTitle mySearchTitle; //标题
	
	private RelativeLayout mLayoutPay; //支付block
	private RelativeLayout mLayoutPayOn; //支付方式
	private ImageView mImageViewPayOnIcon; //在线支付logo
	private TextView mTextViewPayOnText; //在线支付text
	private RelativeLayout mLayoutPayOff; //否支付方式
	
	private RelativeLayout mLayoutAddress; //收货地址
	private RelativeLayout mLayoutAddressOn; //有地址
	private ImageView mImageViewAddressOnIcon;
	private TextView mTextViewAddressOnName;
	private TextView mTextViewAddressOnPhone;
	private TextView mTextViewAddressOnAddress;
	private RelativeLayout mLayoutAddressOff; //无地址
	private ImageView mLayoutAddressOffIcon;
	private TextView mTextViewAddressOffName;
	private ImageView mImageViewAddressOffRightIcon; //地址增加
	
	private TextView mTextViewRemark; //备注留言
	
	private ScreenManager manager=null;
	private OrderParser orderParser = null; //网络请求帮助类
	
	private OrderEntity entity = new OrderEntity();
	
	/**
	 * Holds -1 until onCreate sets it; initViewData shows the pay section with a chosen type only
	 * for 1 or 2.
	 */
	private int payType = -1; //支付方式
	
	/**
	 * Starts non-null and is only replaced by a non-null pick, so it is non-null whenever
	 * initViewData runs.
	 */
	private AddressInfo addressInfo=new AddressInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_order_edit);
		this.activity = this;
		
		//获取上个页面传递过来的值
		Intent intent = this.getIntent();
		// The extra must be present and its pay type must be a decimal integer string, since
		// Integer.valueOf throws NumberFormatException otherwise.
		entity = (OrderEntity) intent.getSerializableExtra("info0");
		payType = Integer.valueOf(entity.getPayType());
		
		// The order's address is stored as a JSON string; each key read below fills one
		// AddressInfo field.
		Map<String, String> map=UIUtils.setJSONToMap(entity.getAddress());
		addressInfo.setAddress(map.get("address"));
		addressInfo.setArea(map.get("area"));
		addressInfo.setContact(map.get("contact"));
		addressInfo.setContactNumber(map.get("contactNumber"));
		addressInfo.setHaschecked(true);
		addressInfo.setId(map.get("id"));
		addressInfo.setPostalCode(map.get("postalCode"));
		addressInfo.setStatus(map.get("status"));
		// The user id comes from Config for the current user, not from the order's address JSON.
		addressInfo.setUserid(Config.getUserId(this));
		
		manager = new ScreenManager(this);
		orderParser = new OrderParser(activity);
		
		initView();
		initViewData();
	}
	
	/**
	 * 布局初始化
	 */
	private void initView() {
		mySearchTitle = (MySearchTitle) findViewById(R.id.activity_edit_order_title_layout);
		mySearchTitle.setSingleTextTtile("编辑订单");
		mySearchTitle.setRightBtnText("完成");
		
		mLayoutPay = (RelativeLayout) findViewById(R.id.activity_edit_order_payoff_layout);
		mLayoutPayOn = (RelativeLayout) findViewById(R.id.activity_edit_order_payoff_has_layout);
		mImageViewPayOnIcon = (ImageView) findViewById(R.id.activity_edit_order_payoff_has_log);
		mTextViewPayOnText = (TextView) findViewById(R.id.activity_edit_order_payoff_has_source);
		mLayoutPayOff = (RelativeLayout) findViewById(R.id.activity_edit_order_payoff_none_layout);
		
		mLayoutAddress = (RelativeLayout) findViewById(R.id.activity_edit_order_address_layout);
		
		mLayoutAddressOn = (RelativeLayout) findViewById(R.id.activity_edit_order_has_address_layout);
		mImageViewAddressOnIcon = (ImageView) findViewById(R.id.activity_edit_order_has_address_image);
		mLayoutAddressOff = (RelativeLayout) findViewById(R.id.activity_edit_order_none_address_layout);
		mTextViewAddressOnName = (TextView) findViewById(R.id.activity_edit_order_has_address_name);
		mTextViewAddressOnPhone = (TextView) findViewById(R.id.activity_edit_order_has_address_phone);
		mTextViewAddressOnAddress = (TextView) findViewById(R.id.activity_edit_order_has_address_addresstext);
		
		mTextViewRemark = (TextView) findViewById(R.id.activity_edit_order_remark);
		
		mySearchTitle.setLeftListener(this);
		mySearchTitle.setRightListener(this);
		mLayoutPay.setOnClickListener(this);
		mLayoutAddress.setOnClickListener(this);
		
	}
	
	private void initViewData() {
		//支付方式
		if(payType==1){ 
			showPayWayType(payType);
		}else if(payType==2){ 
			showPayWayType(payType);
		}else {
			mLayoutPayOff.setVisibility(View.VISIBLE);
			mLayoutPayOn.setVisibility(View.GONE);
		}
		
		//收货地址
		if(addressInfo!=null){
			mLayoutAddressOn.setVisibility(View.VISIBLE);
			mLayoutAddressOff.setVisibility(View.GONE);
			mTextViewAddressOnName.setText(addressInfo.getContact());
			mTextViewAddressOnPhone.setText(addressInfo.getContactNumber());
			// Area and address are joined with no separator, so area "X" and address "Y" show as
			// "XY".
			mTextViewAddressOnAddress.setText(addressInfo.getArea()+addressInfo.getAddress());
		}else {
			mLayoutAddressOn.setVisibility(View.GONE);
			mLayoutAddressOff.setVisibility(View.VISIBLE);
		}
		
		//备注留言
		mTextViewRemark.setText(entity.getRemark());
		
	}
	
	//根据支付方式显示内容
	private void showPayWayType(int payType) {
		// Both supported types use the same icon; only the label text tells them apart.
		mLayoutPayOff.setVisibility(View.GONE);
		mLayoutPayOn.setVisibility(View.VISIBLE);
		if(payType == 1) {
			mImageViewPayOnIcon.setBackgroundResource(R.drawable.icon_blipay_big);
			mTextViewPayOnText.setText(R.string.blipay_way);
		}else if(payType == 2) {
			mImageViewPayOnIcon.setBackgroundResource(R.drawable.icon_blipay_big);
			mTextViewPayOnText.setText(R.string.blipay_way_web);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			// Back leaves with result 0 and sends nothing to the server.
			manager.returnResult(0, ORDER_EDIT_ACTIVITY);
			break;
		case R.id.layout_search_title_right_btn:
			submitData();
			break;
			
		case R.id.activity_edit_order_payoff_layout: //跳到支付方式
			manager.showNeedResult(ShopCarSelectPayWayScreen.class, ORDER_EDIT_ACTIVITY, ORDER_EDIT_ACTIVITY);
			break;
			
		case R.id.activity_edit_order_address_layout: //跳到收货地址
			// The address picker gets the current addressInfo, so it can start from the address
			// already on the order.
			manager.showNeedResult(OrderAddressActivity.class, ORDER_EDIT_ACTIVITY, ORDER_EDIT_ACTIVITY,new Serializable[]{addressInfo});
			break;
		default:
			break;
		}
	}
	
	// 提交数据
	private void submitData() {
		new LoadTask() {
			
			@Override
			protected Object doInBackground(Object... params) {
				
				// The remark is read from the text view at submit time, so unsaved typing is
				// included; entity.getId selects the order to change.
				return orderParser.modifyOrder(entity.getId(),addressInfo,payType, mTextViewRemark.getText().toString());
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A null result shows no toast and keeps the screen open.
				if (result!=null) {
					try {
						JSONObject json = new JSONObject((String) result);
						// Only code "1" counts as success and returns the remark text to the
						// caller; a missing code throws JSONException, which is only printed, so
						// no toast appears.
						if("1".equals(json.getString("code"))){
							// 返回数据
							manager.returnResult(mTextViewRemark.getText().toString(),ORDER_EDIT_ACTIVITY);
							UIUtils.toastShort(activity, "修改订单成功");
						}else {
							UIUtils.toastShort(activity, "修改订单失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
		}.execute();
	}
	
	/**
	 * 这里就是要接回选择后返回的值.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pay-way screen's "data" int is the chosen pay type.
		if(requestCode==ORDER_EDIT_ACTIVITY && resultCode==ShopCarSelectPayWayScreen.SHOP_CAR_SELECT_PAY_WAY_SCREEN) {
			//支付方式
			Bundle bundle=data.getExtras();
			int pay = bundle.getInt("data");
			// -1 means nothing was picked, which leaves the current pay type and its display as
			// they are.
			if(pay!=-1){
				payType=pay;
				// Keeps entity's pay type in step with payType.
				entity.setPayType(String.valueOf(payType));
				showPayWayType(payType);
			}
		}else if(requestCode==ORDER_EDIT_ACTIVITY && resultCode==OrderAddressActivity.ORDER_EDIT_ADDRESS_ACTIVITY){
			//地址栏
			Bundle bundle=data.getExtras();
			AddressInfo chosenAddress = (AddressInfo)bundle.getSerializable("data");
			if(chosenAddress!=null){
				addressInfo=chosenAddress;
				// Redraws every section, which also rewrites the remark view from entity, so the
				// typed remark is kept in entity first.
				entity.setRemark(mTextViewRemark.getText().toString());
				initViewData();
			}
		}
		
	}
}

/*
 * Sets up the submit-order screen: onCreate inflates its layout, titles it "提交订单" with the right
 * button hidden, and looks up the views for the goods total, time, goods container, payment
 * method, consignee and payable price. initData has an empty body and MyListener's switch has only
 * a default branch. As a result, this class writes no value into any of these views and takes no
 * action on a tap.
 */
package com.kc.ihaigo.ui.screens.shopcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

public class ShopCarConfirmOrderScreen extends Activity {
	private MySearchTitle mTitle;
	
	private TextView mHeadCountMoneytext;
	private TextView  mTime;
	private LinearLayout mGoodsContainer;
	
	private ImageView mPayWayIcon;
	private TextView mPayWayName;
	
	private TextView mConsigneeNameText;
	private TextView mConsigneeTelText;
	private TextView mConsigneeAddressText;
	
	private TextView mSubmitPrice;
	private Button mSubmintBtn;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_shop_car_submint_order);
		
		initTitle();
		initData();
		initView();
		
	}
	
	private void initTitle(){
		mTitle=(MySearchTitle) findViewById(R.id.screen_shop_car_submint_order_title);
		mTitle.setSingleTextTtile("提交订单");
		// The click reaches MyListener, whose default branch does nothing, so tapping back does
		// not leave this screen through this listener.
		mTitle.setLeftListener(new MyListener());
		mTitle.setShowOrHideRightBtn(false);
	}
	
	private void initData(){
		
	}
	
	private void initView() {
		//商品金额统计
		mHeadCountMoneytext=(TextView) findViewById(R.id.screen_shop_car_submint_order_head_count_money);
		mTime=(TextView) findViewById(R.id.screen_shop_car_submint_order_time);
		//商品
		mGoodsContainer=(LinearLayout) findViewById(R.id.screen_shop_car_submint_order_goods_container);
		
		
		//支付信息
		mPayWayIcon=(ImageView) findViewById(R.id.screen_shop_car_submint_order_payoff_has_log);
		// The payment icon and name views are kept in fields, but nothing here sets their content.
		mPayWayName=(TextView) findViewById(R.id.screen_shop_car_submint_order_payoff_has_source);
		//地址
		mConsigneeNameText= (TextView) findViewById(R.id.screen_shop_car_submint_order_has_address_name);
		mConsigneeTelText=(TextView) findViewById(R.id.screen_shop_car_submint_order_has_address_phone);
		mConsigneeAddressText=(TextView) findViewById(R.id.screen_shop_car_submint_order_has_address_addresstext);
		
		
		
		mSubmitPrice=(TextView) findViewById(R.id.screen_shop_car_submint_order_pay_price_all_text);
		// No click listener is attached to the submit button in this class.
		mSubmintBtn=(Button) findViewById(R.id.screen_shop_car_submint_order_all_settlement_btn);
		
	}
	
	private class MyListener implements View.OnClickListener{

		public void onClick(View v) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}
		
	}

}

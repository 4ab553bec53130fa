/*
 * Sets up the confirm-order screen: onCreate inflates screen_will_order, titles it "确认订单" with the
 * right button hidden, and looks up the views for payment, consignee address, remarks, total price
 * and the submit button. The payment row, the address row, the submit button and the title back
 * button each get their own MyListener, whose switch has only a default branch, so none of their
 * taps lead anywhere. initData has an empty body, so no view receives data from this class.
 */
package com.kc.ihaigo.ui.screens.shopcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

public class WillOrderScreen extends Activity{
	private MySearchTitle mTitle;
 
	private RelativeLayout mPayoffLayout;
	/**
	 * The payment "has" and "none" layouts, and the address pair below, never have their
	 * visibility changed here, so screen_will_order sets which one shows.
	 */
	private RelativeLayout mPayoffHasLayout;
	private ImageView mPayoffHasLog;
	private TextView mPayoffHasName;
	private RelativeLayout mPayoffNoneLayout;
	private RelativeLayout mAddressLayout;
	private RelativeLayout mAddressHasLayout;
	private TextView mConsigneeNameText;
	private TextView mConsigneeTelText;
	private TextView mConsigneeAddressText;
	private RelativeLayout mAddressNoneLayout;
	
	/**
	 * The remarks text is held in this field, but this class never reads it.
	 */
	private EditText mRemarksEdit;
	private TextView mPayPriceText;
	private Button mSubmintBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_will_order);
		
		initTitle();
		initData();
		initView();
		
	}
	
	private void initTitle(){
		mTitle=(MySearchTitle) findViewById(R.id.screen_shop_car_will_order_title_layout);
		mTitle.setSingleTextTtile("确认订单");
		mTitle.setLeftListener(new MyListener());
		mTitle.setShowOrHideRightBtn(false);
	 
	}
	
	private void initData(){
		
	}
	
	private void initView() {
		mPayoffLayout=(RelativeLayout) findViewById(R.id.screen_shop_car_will_order_payoff_layout);
		// Each view gets a new MyListener; the class keeps no state, so every instance behaves the
		// same.
		mPayoffLayout.setOnClickListener(new MyListener());
		mPayoffHasLayout=(RelativeLayout) findViewById(R.id.screen_shop_car_will_order_payoff_has_layout);
		mPayoffHasLog=(ImageView) findViewById(R.id.screen_shop_car_will_order_payoff_has_log);
		mPayoffHasName=(TextView) findViewById(R.id.screen_shop_car_will_order_payoff_has_source);
		mPayoffNoneLayout=(RelativeLayout) findViewById(R.id.screen_shop_car_will_order_payoff_none_layout);
		mAddressLayout=(RelativeLayout) findViewById(R.id.screen_shop_car_will_order_address_layout);
		mAddressLayout.setOnClickListener(new MyListener());
		mAddressHasLayout=(RelativeLayout) findViewById(R.id.screen_shop_car_will_order_has_address_layout);
		mAddressNoneLayout=(RelativeLayout) findViewById(R.id.screen_shop_car_will_order_none_address_layout);
		mConsigneeNameText=(TextView) findViewById(R.id.screen_shop_car_will_order_has_address_name);
		mConsigneeTelText=(TextView) findViewById(R.id.screen_shop_car_will_order_has_address_phone);
		mConsigneeAddressText=(TextView) findViewById(R.id.screen_shop_car_will_order_has_address_addresstext);
		mRemarksEdit=(EditText) findViewById(R.id.screen_shop_car_will_order_remarks_edit);
		mPayPriceText=(TextView) findViewById(R.id.screen_shop_car_will_order_pay_price_all_text);
		mSubmintBtn=(Button) findViewById(R.id.screen_shop_car_home_will_order_settlement_btn);
		// Submit taps reach the same default branch, so pressing the button starts no request.
		mSubmintBtn.setOnClickListener(new MyListener());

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

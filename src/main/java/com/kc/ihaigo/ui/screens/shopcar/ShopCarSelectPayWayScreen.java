/*
 * Lets the user pick one of two payment rows and passes the choice back to the screen that opened
 * it. onCreate reads fromType from the "data" extra before wiring the title and both rows to
 * MyListener. When fromType equals ORDER_EDIT_ACTIVITY the choice goes back through
 * ScreenManager.returnResult with SHOP_CAR_SELECT_PAY_WAY_SCREEN and the activity finishes;
 * otherwise showReturnPayWayToConfirm carries it. The title back button and the hardware back key
 * both run onKeyDown.
 */
package com.kc.ihaigo.ui.screens.shopcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.kc.ihaigo.R;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.order.OrderEditActivity;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

public class ShopCarSelectPayWayScreen extends Activity {
	private MySearchTitle mTitle;
	
	private RelativeLayout mAlipayLayout;
	private RelativeLayout mAlipayWebLayout;
	
	public static final int SHOP_CAR_SELECT_PAY_WAY_SCREEN=0x300;
	
	private ScreenManager mScreenManager;
	
	/**
	 * ORDER_EDIT_ACTIVITY means the choice goes back as a result under
	 * SHOP_CAR_SELECT_PAY_WAY_SCREEN and this screen finishes. Any other value, including the
	 * default 0 when the extra is missing, goes to ShopCarConfirmScreen.
	 */
	private int fromType=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_shop_car_select_pay_way);
		
		mScreenManager=new ScreenManager(this);
		
		try {
			// An intent without extras throws here and the empty catch leaves fromType at 0.
			fromType=this.getIntent().getExtras().getInt("data", 0);
		} catch (Exception e) {}
		
		initTitle();
		initData();
		initView();
	}
	
	private void initTitle(){
		mTitle=(MySearchTitle) findViewById(R.id.screen_shop_car_select_pay_way_title);
		mTitle.setSingleTextTtile("选择支付方式");
		mTitle.setShowOrHideRightBtn(false);
		mTitle.setLeftListener(new MyListener());
	}
	
	private void initData(){
		
	}
	
	private void initView() {

		mAlipayLayout=(RelativeLayout) findViewById(R.id.screen_shop_car_select_pay_way_alipay);
		mAlipayLayout.setOnClickListener(new MyListener());
		mAlipayWebLayout=(RelativeLayout) findViewById(R.id.screen_shop_car_select_pay_way_alipay_web);
		mAlipayWebLayout.setOnClickListener(new MyListener());

	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means a held back key is handled only on its first
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (fromType == OrderEditActivity.ORDER_EDIT_ACTIVITY) {
				// Backing out sends RESULT_OK rather than 1 or 2, which is how the caller can tell
				// that no row was picked.
				mScreenManager.returnResult(RESULT_OK, SHOP_CAR_SELECT_PAY_WAY_SCREEN);
				finish();
			}else{
				mScreenManager.showReturn(ShopCarConfirmScreen.class);
			}

			// Returning true consumes the key, so the default back handling never runs and the
			// screen closes only through finish() or ScreenManager.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private class MyListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_search_title_return_btn:
				// Same return as the back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			case R.id.screen_shop_car_select_pay_way_alipay:
				if(fromType==OrderEditActivity.ORDER_EDIT_ACTIVITY){
					// The alipay row passes 1 as the result code; the alipay_web row below passes
					// 2 along the same two paths.
					mScreenManager.returnResult(1, SHOP_CAR_SELECT_PAY_WAY_SCREEN);
					finish();
				}else{
				    mScreenManager.showReturnPayWayToConfirm(1);
				}
				break;
			case R.id.screen_shop_car_select_pay_way_alipay_web:
				if(fromType==OrderEditActivity.ORDER_EDIT_ACTIVITY){
					mScreenManager.returnResult(2, SHOP_CAR_SELECT_PAY_WAY_SCREEN);
					finish();
				}else{
				    mScreenManager.showReturnPayWayToConfirm(2);
				}
				break;

			default:
				break;
			}
		}
	}
	
	
	
	
}

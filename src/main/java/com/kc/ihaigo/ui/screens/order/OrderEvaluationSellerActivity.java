/*
 * Shows the seller-rating screen: onCreate loads its layout, and initView then sets the title and
 * clears the right title button's text. No listeners or input handling are set up here.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.os.Bundle;

import com.kc.ihaigo.R;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

/**
 * 评价商家
 */
public class OrderEvaluationSellerActivity extends Activity {
	
	private Activity activity;
	
	private MySearchTitle mySearchTitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluation_seller);
		this.activity = this;
		
		initView();
	}
	
	private void initView() {
		mySearchTitle = (MySearchTitle) findViewById(R.id.activity_order_evaluation_seller_title);
		mySearchTitle.setSingleTextTtile("评价商家");
		mySearchTitle.setRightBtnText("");
		
	}

}

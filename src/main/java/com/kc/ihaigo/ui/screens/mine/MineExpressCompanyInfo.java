/*
 * Shows the transport company introduction screen: onCreate inflates its layout, creates a
 * ScreenManager, then sets up the title bar and looks up the text view that holds the
 * introduction. Tapping the title's left image returns to MineExpressTransportDetail through the
 * ScreenManager.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.widgets.MyTitleLayout;

public class MineExpressCompanyInfo extends Activity{
	private MyTitleLayout mTitleLayout;
	private ScreenManager mScreenManager;
	private TextView companyInfoContent;//运输公司介绍

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_express_company_info);
		mScreenManager = new ScreenManager(this);
		initTitle();
		init();
	}

	private void init() {
		companyInfoContent = (TextView) findViewById(R.id.screen_express_company_info_content);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		mTitleLayout = (MyTitleLayout) findViewById(R.id.screen_express_company_info_title);
		mTitleLayout.setTitleText(R.string.screen_express_company_info_middle);
		mTitleLayout.setLeftImg(R.drawable.title_return_btn);
		// The listener reads mScreenManager when it is tapped, after onCreate has already assigned
		// it.
		mTitleLayout.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mScreenManager.showReturn(MineExpressTransportDetail.class);
				
			}
		});
	}
	
}

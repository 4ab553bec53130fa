/*
 * Activity that shows the express action info layout, with a title bar whose back arrow returns to
 * MineExpressTransportDetail.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.widgets.MyTitleLayout;

public class MineExpressActionInfo extends Activity {

	private MyTitleLayout mTitleLayout;
	private ScreenManager mScreenManager;

	private TextView actionInfoContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_express_action_info);
		mScreenManager = new ScreenManager(this);
		initTitle();
		init();
	}

	private void init() {
		// The content view is only looked up here; nothing in this class sets its text.
		actionInfoContent = (TextView) findViewById(R.id.screen_express_action_info_content);
	}

	private void initTitle() {
		mTitleLayout = (MyTitleLayout) findViewById(R.id.screen_express_action_info_title);
		mTitleLayout.setTitleText(R.string.screen_express_action_info_middle);
		mTitleLayout.setLeftImg(R.drawable.title_return_btn);
		mTitleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back through ScreenManager to the transport detail screen rather than
				// simply finishing.
				mScreenManager.showReturn(MineExpressTransportDetail.class);
			}
		});
	}

}

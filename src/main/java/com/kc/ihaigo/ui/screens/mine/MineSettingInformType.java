/*
 * Lets the user turn message receipt on or off and choose order and activity message types,
 * writing each change straight to SettingsConfig. The master checkbox shows or hides the
 * sub-option block and checks or clears every sub-option together. Clearing both sub-options turns
 * the master off again. onResume re-reads the config, and when the master switch is off it also
 * resets the type flags to false.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.kc.ihaigo.R;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.SettingsConfig;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

public class MineSettingInformType extends Activity implements OnClickListener {
	private MySearchTitle mTitleLayout;
	private ScreenManager mScreenManager;
	private CheckBox settingsReceivemsg;
	private CheckBox settingsOrderLatesttip;
	private CheckBox settingsActivityLatesttip;
	private LinearLayout settingsUI;
	private SettingsConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting_inform_type);

		mScreenManager = new ScreenManager(this);

		initTitle();
		initWidget();
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_setting_inform_type_title);
		mTitleLayout.setSingleTextTtile(R.string.screen_setting_inform_type_middle);
		mTitleLayout.setLeftListener(new OnClickListener() {// leftTextView点击事件
					@Override
					public void onClick(View v) {
						mScreenManager.showReturn(MineSettingInform.class);
					}
				});
		mTitleLayout.setShowOrHideRightBtn(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		config = new SettingsConfig(this);
		// The master checkbox comes from the config, and every other view state in this method
		// follows from it.
		settingsReceivemsg.setChecked(config.isReceiveMsgSwitch());
		if (settingsReceivemsg.isChecked()) {
			settingsUI.setVisibility(View.VISIBLE);
			if (config.isReceiveOrderMsg()) {
				settingsOrderLatesttip.setChecked(true);
			} else {
				settingsOrderLatesttip.setChecked(false);
			}
			if (config.isReceiveActivityMsg()) {
				settingsActivityLatesttip.setChecked(true);
			} else {
				settingsActivityLatesttip.setChecked(false);
			}
		} else {
			settingsUI.setVisibility(View.GONE);

			// The discount flag has no checkbox on this screen but is cleared together with the
			// visible type flags.
			config.setReceiveOrderMsg(false);
			config.setReceiveDiscountMsg(false);
			config.setReceiveActivityMsg(false);

			settingsOrderLatesttip.setChecked(false);
			settingsActivityLatesttip.setChecked(false);
		}
	}

	private void initWidget() {
		settingsReceivemsg = (CheckBox) findViewById(R.id.settings_receivemsg);
		settingsOrderLatesttip = (CheckBox) findViewById(R.id.settings_order_latesttip);
		settingsActivityLatesttip = (CheckBox) findViewById(R.id.settings_activity_latesttip);
		settingsUI = (LinearLayout) findViewById(R.id.settings_ll);

		settingsActivityLatesttip.setOnClickListener(this);
		settingsOrderLatesttip.setOnClickListener(this);
		settingsReceivemsg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_receivemsg:
			// The branch is chosen from the stored switch rather than the checkbox, which has
			// already toggled. Off becomes on with every type selected, and on becomes off with
			// every type cleared.
			if (!config.isReceiveMsgSwitch()) {// 如果没打开，就打开，全部自动选中
				settingsUI.setVisibility(View.VISIBLE);
				config.setReceiveOrderMsg(true);
				config.setReceiveDiscountMsg(true);
				config.setReceiveActivityMsg(true);
				settingsOrderLatesttip.setChecked(true);
				settingsActivityLatesttip.setChecked(true);

			} else {// 如果打开了，就关闭，全部取消选中
				settingsUI.setVisibility(View.GONE);
				config.setReceiveOrderMsg(false);
				config.setReceiveDiscountMsg(false);
				config.setReceiveActivityMsg(false);
				settingsOrderLatesttip.setChecked(false);
				settingsActivityLatesttip.setChecked(false);
			}
			// Stores the checkbox states left by the branch above, so the stored switch now agrees
			// with the checkbox.
			config.setReceiveMsgSwitch(settingsReceivemsg.isChecked());
			config.setReceiveOrderMsg(settingsOrderLatesttip.isChecked());
			config.setReceiveActivityMsg(settingsActivityLatesttip.isChecked());
			break;
		case R.id.settings_order_latesttip:
			config.setReceiveOrderMsg(settingsOrderLatesttip.isChecked());
			// The non-short-circuit & gives the same result as && here. Order cleared with
			// activity still checked leaves the master on, while both cleared turns it off and
			// hides the block.
			if (!settingsOrderLatesttip.isChecked()
					& !settingsActivityLatesttip.isChecked()) {
				config.setReceiveMsgSwitch(false);
				settingsReceivemsg.setChecked(false);
				settingsUI.setVisibility(View.GONE);
			}
			break;
		case R.id.settings_activity_latesttip:
			// Mirrors the order case, so clearing whichever sub-option is cleared last turns
			// message receipt off.
			config.setReceiveActivityMsg(settingsActivityLatesttip.isChecked());
			if (!settingsOrderLatesttip.isChecked()
					& !settingsActivityLatesttip.isChecked()) {
				config.setReceiveMsgSwitch(false);
				settingsReceivemsg.setChecked(false);
				settingsUI.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Shows the notification settings kept in SettingsConfig: the message-receipt status, the receive
 * time window, and voice, shake and flash toggles. onCreate fills the views once. onResume
 * re-reads the config, so changes made in MineSettingInformType appear on return, and posts the
 * message flags and time window to the server. Picking a new time window in the dialog updates the
 * config and posts again, while the three checkboxes only write the local config.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kc.ihaigo.BackCall;
import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.DialogUtil;
import com.kc.ihaigo.ui.utils.SettingsConfig;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MineSettingInform extends Activity implements OnClickListener {
	private MySearchTitle mTitleLayout;
	private ScreenManager mScreenManager;
	private TextView settingNewsInform, setinfoReceiveStatus, infortime;
	private CheckBox settingsVoice, settingsShake, settingsFlash;
	private CustomerHttpClient mhttpClient;
	/**
	 * Recreated in both setinitinitWidgetValue and onResume; onClick writes through whichever
	 * instance was assigned last.
	 */
	private SettingsConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting_inform_detail);

		mScreenManager = new ScreenManager(this);

		initTitle();
		initWidget();
		setinitinitWidgetValue();
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_setting_inform_detail_title);
		mTitleLayout.setSingleTextTtile(R.string.screen_setting_inform_detail_middle);
		mTitleLayout.setLeftListener(new OnClickListener() {// leftTextView点击事件
					@Override
					public void onClick(View v) {
						mScreenManager.showReturn(MineSystemSetting.class);
					}
				});
		mTitleLayout.setShowOrHideRightBtn(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so values changed on the type screen while this one was paused
		// are shown, then sent by saveConfig below.
		config = new SettingsConfig(this);
		boolean isReceiveMsg = config.isReceiveMsgSwitch();
		if (isReceiveMsg) {
			((TextView) findViewById(R.id.setinfo_receive_status))
					.setText(R.string.screen_setting_inform_detail_inform_start);
		} else {
			((TextView) findViewById(R.id.setinfo_receive_status))
					.setText(R.string.screen_setting_inform_detail_close);
		}
		// Shown as start and end joined by a tilde, e.g. "08:00~22:00" when those are the stored
		// strings.
		infortime.setText(config.getStartTime() + "~" + config.getEndTime());
		if (config.isReceiveByFlash())
			settingsFlash.setChecked(true);
		else {
			settingsFlash.setChecked(false);
		}
		if (config.isReceiveByShake()) {
			settingsShake.setChecked(true);
		} else {
			settingsShake.setChecked(false);
		}
		if (config.isReceiveByVoice()) {
			settingsVoice.setChecked(true);
		} else {
			settingsVoice.setChecked(false);
		}

		// 保存数据到服务器
		saveConfig();
	}

	private void initWidget() {
		settingNewsInform = (TextView) findViewById(R.id.setting_news_inform);
		setinfoReceiveStatus = (TextView) findViewById(R.id.setinfo_receive_status);
		infortime = (TextView) findViewById(R.id.infortime);
		settingsVoice = (CheckBox) findViewById(R.id.settings_voice);
		settingsShake = (CheckBox) findViewById(R.id.settings_shake);
		settingsFlash = (CheckBox) findViewById(R.id.settings_flash);

		findViewById(R.id.settings_seltime).setOnClickListener(this);
		findViewById(R.id.informtype_ll).setOnClickListener(this);

		settingsFlash.setOnClickListener(this);
		settingsShake.setOnClickListener(this);
		settingsVoice.setOnClickListener(this);
	}

	private void setinitinitWidgetValue() {
		config = new SettingsConfig(this);
		boolean isReceiveMsg = config.isReceiveMsgSwitch();
		if (isReceiveMsg) {
			setinfoReceiveStatus
					.setText(R.string.screen_setting_inform_detail_inform_start);
		} else {
			setinfoReceiveStatus
					.setText(R.string.screen_setting_inform_detail_close);
		}
		infortime.setText(config.getStartTime() + "~" + config.getEndTime());
		if (config.isReceiveByFlash())
			settingsFlash.setChecked(true);
		else {
			settingsFlash.setChecked(false);
		}
		if (config.isReceiveByShake()) {
			settingsShake.setChecked(true);
		} else {
			settingsShake.setChecked(false);
		}
		if (config.isReceiveByVoice()) {
			settingsVoice.setChecked(true);
		} else {
			settingsVoice.setChecked(false);
		}
	}

	private void saveConfig() {
		// The endpoint is per user, built from the stored user id, and the request carries
		// Config.cookie.
		final String url = Config.MESSAGE_URL + Config.getUserId(this)
				+ "/update";
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Booleans are sent as "1" or "0": receipt on with order messages off gives type=1 and
		// orders=0. Start and end times are sent as the stored strings.
		nameValuePairs.add(new BasicNameValuePair("type", (config
				.isReceiveMsgSwitch() ? 1 : 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("orders", (config
				.isReceiveOrderMsg() ? 1 : 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("good", (config
				.isReceiveGoodsWarnningMsg() ? 1 : 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("activity", (config
				.isReceiveActivityMsg() ? 1 : 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("startTime", config
				.getStartTime()));
		nameValuePairs.add(new BasicNameValuePair("endTime", config
				.getEndTime()));
		// The parameter list is built before the task starts, so config changes made while the
		// request is running do not alter it.
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... params) {
				return CustomerHttpClient.post(url, nameValuePairs,
						Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null or empty reply ends quietly. Otherwise the reply is only parsed, and a
				// parse failure is printed without telling the user.
				if (result == null || "".equals(result)) {
					return;
				}
				try {
					String res = result.toString();
					new JSONObject(res);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.informtype_ll:
			mScreenManager.show(MineSettingInformType.class);
			break;
		case R.id.settings_seltime:
			DialogUtil.showSettiingTimeDialog(this, new BackCall() {
				@Override
				public void deal(int which, Object... obj) {
					((Dialog) obj[0]).dismiss();
					switch (which) {
					case R.id.addr_complete:
						infortime.setText(obj[1] + "~" + obj[2]);
						// 保存时间
						config.setStartTime(obj[1].toString());
						config.setEndTime(obj[2].toString());
						// 保存数据到服务器
						saveConfig();
						break;
					default:
						break;
					}
				}
			}).show();
			break;
		case R.id.settings_voice:
			// A CheckBox toggles before its click listener runs, so isChecked already gives the
			// new state that is stored.
			config.setReceiveByVoice(settingsVoice.isChecked());
			break;
		case R.id.settings_shake:
			config.setReceiveByShake(settingsShake.isChecked());
			break;
		case R.id.settings_flash:
			config.setReceiveByFlash(settingsFlash.isChecked());
			break;
		default:
			break;
		}
	}

}

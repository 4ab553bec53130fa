/*
 * The settings screen. The activity itself is the click listener for four rows, which open
 * notification settings, clear the cache, open About, or log out. Clearing the cache runs inside
 * the click handler, between showing a loading dialog and swapping it for an info dialog that
 * reports the freed size. Logging out clears the stored user id and the is_login flag, then
 * returns to ContaierActivity. Every onResume fetches the user's push settings from the server and
 * writes them into SettingsConfig.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kc.ihaigo.BackCall;
import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.utils.DialogUtil;
import com.kc.ihaigo.ui.utils.SettingsConfig;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: MineSystemSetting.java</p> 
 * <p>Description: 设置</p> 
 *
 */
public class MineSystemSetting extends Activity implements View.OnClickListener {

	private ScreenManager mScreenManager;
	private MySearchTitle mTitleLayout; // 标题
	private TextView settingInform; // 接收通知
	private TextView settingClearCache;// 清除缓存
	private TextView settingAbout;// 关于
	/**
	 * Created once in initView with a MyBackCall that only dismisses it. The same dialog is reused
	 * for every cache clear, with its text replaced each time.
	 */
	private Dialog infoDialog;
	private MyBackCall call;
	private Dialog clearCacheDialog;
	private TextView quitNowAccount;
	private CustomerHttpClient mhttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_mine_system_setting);
		mScreenManager = new ScreenManager(this);

		initTitle();
		initView();
	}

	/** 初始化标题 **/
	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_mine_system_setting_title);
		mTitleLayout
				.setSingleTextTtile(R.string.screen_mine_system_setting_middle);
		mTitleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back passes 4 to showReturn, while logout passes 1 for the same activity.
				mScreenManager.showReturn(ContaierActivity.class, 4);
			}
		});
	    mTitleLayout.setShowOrHideRightBtn(false);
	}

	@Override
	protected void onResume() {
		// The sync sits in onResume, so it runs after onCreate and again each time this screen
		// returns to the front. The stored push switches are therefore refreshed from the server
		// every time.
		super.onResume();
		/**同步消息推送**/
		sysnSettings();
	}

	private void initView() {
		settingInform = (TextView) findViewById(R.id.setting_inform);
		settingClearCache = (TextView) findViewById(R.id.setting_clear_cache);
		settingAbout = (TextView) findViewById(R.id.setting_about);
		quitNowAccount = (TextView) findViewById(R.id.quit_now_account);

		// Both dialogs are built once here. Their content text is only filled in at click time.
		clearCacheDialog = DialogUtil.showLoadingDialog(this, "");
		call = new MyBackCall();
		infoDialog = DialogUtil.showInfoDialog(this, call);

		settingInform.setOnClickListener(this);
		settingClearCache.setOnClickListener(this);
		settingAbout.setOnClickListener(this);
		quitNowAccount.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_inform:// 接收通知

			mScreenManager.show(MineSettingInform.class);

			break;
		case R.id.setting_clear_cache:// 清除缓存

			((TextView) clearCacheDialog.findViewById(R.id.content))
					.setText(R.string.setttings_clearing);
			clearCacheDialog.show();

			// The returned count is multiplied by 0.001 twice. For example, 2,500,000 becomes 2.5,
			// which goes through UIUtils.format and then gets an "M" suffix.
			long results = UIUtils.clearCache();
			((TextView) infoDialog.findViewById(R.id.content))
					.setText(getText(R.string.settings_clear_complete)
							.toString()
							+ UIUtils.format((results * 0.001) * 0.001) + "M"
							+ getText(R.string.settings_clear_cachedata)
									.toString());
			((TextView) infoDialog.findViewById(R.id.confirm))
					.setText(getText(R.string.dialog_confirm).toString());
			// The loading dialog is cancelled before the info dialog opens, so only one dialog is
			// left on screen.
			clearCacheDialog.cancel();
			infoDialog.show();
			break;
		case R.id.setting_about:// 关于
			mScreenManager.show(MineSettingAbout.class);
			break;
		case R.id.quit_now_account:// 退出当前账号

			DialogUtil.showLoginOutDialog(this, new BackCall() {

				@Override
				public void deal(int which, Object... obj) {
					((Dialog) obj[0]).dismiss();
					switch (which) {
					case R.id.exit_oks:
						// The user id and login flag are cleared before navigating, so the screen
						// that opens next already sees a logged-out state.
						Config.setUserId(MineSystemSetting.this, "");
						Settings.setBoolean(false, MineSystemSetting.this,
								"is_login");
						/** 退出账号 **/
						mScreenManager.showReturn(ContaierActivity.class, 1);
						break;

					default:
						break;
					}
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * The BackCall for the cache-result dialog. Whichever button is pressed, it only dismisses the
	 * dialog passed in obj[0].
	 */
	class MyBackCall extends BackCall {

		@Override
		public void deal(int which, Object... obj) {
			((Dialog) obj[0]).dismiss();
		}

	}
	/**同步获取消息推送用户设置**/
	private void sysnSettings() {

		// The user id is appended directly to MESSAGE_URL, so after a logout the request goes out
		// with an empty id.
		final String url = Config.MESSAGE_URL + Config.getUserId(this);
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.get(url, null, Config.cookie);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if(result!=null&&!"".equals(result)){
					try {
						String res = result.toString();
						// The object is read under the key "notificifations"; if that key is
						// missing, a JSONException is thrown and printed. An empty object is
						// skipped, leaving the stored settings unchanged.
						JSONObject message = new JSONObject(res).getJSONObject("notificifations");
						if(message.length()>0) {
							SettingsConfig config = new SettingsConfig(getApplicationContext());
							// Each switch is on only when its value is exactly 1; any other number
							// turns it off.
							config.setReceiveMsgSwitch(message.getInt("type")==1);
							config.setReceiveActivityMsg(message.getInt("activity")==1);
							config.setReceiveDiscountMsg(message.getInt("good")==1);
							config.setReceiveOrderMsg(message.getInt("orders")==1);
							config.setStartTime(message.getString("startTime"));
							config.setEndTime(message.getString("endTime"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
		}.execute();
		
	}

}

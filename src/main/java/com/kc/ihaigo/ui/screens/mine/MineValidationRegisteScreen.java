/*
 * Drives the second step of phone registration: the user types the SMS code sent to
 * Config.PHONE_NUMBER, the code is verified, and on success the account is registered and the user
 * is marked as logged in. onCreate wires the title, the widgets and the "type" extra, then starts
 * a 60-second MyCount that keeps the resend view disabled and shows the remaining seconds.
 * Confirming calls checkMsgCode, whose success branch chains into regUser, so registration never
 * starts without a positive code check. Every network call runs in a LoadTask background step and
 * reports back in onPostExecute through toasts.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own resend, agreement and confirm views, dispatching on the
 * view id in onClick.
 */
public class MineValidationRegisteScreen extends Activity implements View.OnClickListener{
	
	private MySearchTitle mTitleLayout;
	private ScreenManager mScreenManager;

	private EditText edittextEnterCheckmsgHint;

	private TextView checkmsgTimeFlagHint;

	private TextView minefragmentFirstregisterEnterCheckmsgUserAgreement;

	private TextView minefragmentFirstregisterEnterCheckmsgSure;
	
	/**
	 * Current countdown; a new MyCount replaces it each time a resend starts instead of the old
	 * one being restarted.
	 */
	private MyCount mc;

	private CustomerHttpClient mhttpClient;

	/**
	 * Remaining-seconds text last drawn by MyCount.onTick, including its leading space.
	 */
	private String roundStr;

	/**
	 * Static, so it is shared by every instance of this screen and overwritten by each initData;
	 * regUser reads it to choose where to go after registering, and only 1 or 2 lead anywhere.
	 */
	public static int LOGIN_RETURN_TYPE = -1; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minefragment_firstregister_enter_checkmsg);
		mScreenManager = new ScreenManager(this);
		// initWidget has to run before setinitinitWidgetValue and before the timer starts, because
		// both write to checkmsgTimeFlagHint.
		initTitle();
		initWidget();
		initData();
		setinitinitWidgetValue();
		
		// 60000 ms in total with a tick every 1000 ms gives about sixty onTick calls before
		// onFinish re-enables resending.
		mc = new MyCount(60000, 1000);
		mc.start();
	}
	
	private void initData() {
		// Expects the launching intent to carry extras; Bundle.getInt yields 0 when "type" is
		// absent, and with 0 regUser navigates nowhere.
		LOGIN_RETURN_TYPE = getIntent().getExtras().getInt("type");
	}
	private void initTitle() {
		mTitleLayout = (MySearchTitle)findViewById(R.id.minefragment_firstregister_enter_checkmsg_title);
		mTitleLayout.setSingleTextTtile(getResources().getString(R.string.title_login));
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScreenManager.showReturn(MineCheckUserScreen.class);
			}
		});
	}
	private void initWidget() {
		edittextEnterCheckmsgHint = (EditText) findViewById(R.id.edittext_enter_checkmsg_hint);
		checkmsgTimeFlagHint = (TextView) findViewById(R.id.checkmsg_time_flag_hint);
		minefragmentFirstregisterEnterCheckmsgUserAgreement = (TextView) findViewById(R.id.minefragment_firstregister_enter_checkmsg_user_agreement);
		minefragmentFirstregisterEnterCheckmsgSure = (TextView) findViewById(R.id.minefragment_firstregister_enter_checkmsg_sure);
		
		checkmsgTimeFlagHint.setOnClickListener(this);
		minefragmentFirstregisterEnterCheckmsgUserAgreement.setOnClickListener(this);
		minefragmentFirstregisterEnterCheckmsgSure.setOnClickListener(this);
	}
	
	private void setinitinitWidgetValue() {
		String checkmsg_time_flag = getResources().getString(R.string.minefragment_firstregister_enter_checkmsg_time_flag_hint);
		// Draws the countdown hint with "59" highlighted until the first MyCount tick redraws it
		// with the computed remaining seconds.
		UIUtils.colorTextView(checkmsgTimeFlagHint, checkmsg_time_flag, "59", R.color.title_color);
		
		String checkmsg_user_agreement = getResources().getString(R.string.minefragment_firstregister_enter_checkmsg_user_agreement);
		// Highlights only the agreement title inside the longer sentence; tapping the view opens
		// UserAgreementAWebView.
		UIUtils.colorTextView(minefragmentFirstregisterEnterCheckmsgUserAgreement, checkmsg_user_agreement, "《iHaigo用户服务协议》", R.color.title_color);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		///重新获取验证码
		case R.id.checkmsg_time_flag_hint:
			// The resend branch can run after onFinish has re-enabled the view, since every onTick
			// disables it; a fresh MyCount then restarts the 60-second lockout.
			getMsgCode(Config.PHONE_NUMBER);
			mc = new MyCount(60000, 1000);
			mc.start();
			break;
		///用户iHaigo用户服务协议
		case R.id.minefragment_firstregister_enter_checkmsg_user_agreement:
			mScreenManager.show(UserAgreementAWebView.class);
			break;
		///确定按钮提交
		case R.id.minefragment_firstregister_enter_checkmsg_sure:
			String checkCode = edittextEnterCheckmsgHint.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty and is
			// rejected before any request is sent.
			if ("".equals(checkCode)) {
				Toast.makeText(this, getResources().getString(R.string.minefragment_checkmsgcode_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			checkMsgCode(Config.PHONE_NUMBER,checkCode);
			break;
		default:
			break;
		}
	}
	////获取验证码
	private void getMsgCode(String mobile) {
		
		// Declared final because the anonymous LoadTask reads it in doInBackground.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("type", "1"));
		
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... args) {
				
				String url = "http://api.shop.example/app2/user/getMsgCode";
					return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Null or empty responses are dropped silently, a code outside 0 to 3 shows no
				// toast, and malformed JSON only prints a stack trace.
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						JSONObject jo = new JSONObject(res);
						String status = jo.getString("code");
						//1为发送成功，2为不存在该用户，3为已注册过该用户
						if ("1".equals(status)) {
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_send_msgcode_success_hint));
						} else if ("2".equals(status)) {
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_none_phone_hint));
						} else if ("3".equals(status)) {
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_have_phone_hint));
						} else if ("0".equals(status)) {
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_send_msgcode_fail_hint));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	/////检验验证码
	private void checkMsgCode(String mobile,final String code) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("type", "1"));
		// Sends the same mobile and type as getMsgCode, plus the code the user typed.
		params.add(new BasicNameValuePair("code", code));
		
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... args) {
				
				String url = "https://api.shop.example/app2/user/checkMsgCode";
					return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						JSONObject jo = new JSONObject(res);
						String status = jo.getString("code");
						if ("1".equals(status)) {
								// Config.PHONE_NUMBER is also what onClick passed in as mobile, so
								// the check and the registration name the same phone, and the
								// verified code is reused as msgCode.
								regUser(Config.PHONE_NUMBER,code);
						} else if ("2".equals(status)) {
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_checkmsgcode_error_hint));
						} else if ("3".equals(status)) {
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_checkmsgcode_overdue_hint));
						} else if ("0".equals(status)) {
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_checkmsgcode_fail_hint));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * 提交用户注册信息
	 */
	private void regUser(final String username,final String msgCode) {
		new LoadTask(MineValidationRegisteScreen.this,true) {
			@Override
			protected Object doInBackground(Object... args) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", username));
				params.add(new BasicNameValuePair("msgCode", msgCode));
				// Settings lookups fall back to "" when nothing is stored, so the code and udid
				// fields are still sent, just empty.
				params.add(new BasicNameValuePair("code", Settings.getString(MineValidationRegisteScreen.this, "user_active", "")));
				params.add(new BasicNameValuePair("channel", "iHaigo"));
				params.add(new BasicNameValuePair("udid", Settings.getString(MineValidationRegisteScreen.this, "uuid","")));
				Logger.i("注册https://api.shop.example/app2/user/regUser");
				String url = "https://api.shop.example/app2/user/regUser";
				return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						Log.i("注册", res);
						JSONObject jo = new JSONObject(res);
						// getInt throws JSONException when userId is missing or not numeric, which
						// ends in the catch below with no toast.
						int userId = jo.getInt("userId");
						//userId>0 为注册成功，userId=0 为注册失败
						if (userId > 0) {
							// The flag, the stored id and the static Config.USERID are set in this
							// order; USERID is read back through Config.getUserId right after
							// setUserId, so both copies hold the new id.
							Settings.setBoolean(true, MineValidationRegisteScreen.this, "is_login"); // 登陆设置成功
							Config.setUserId(MineValidationRegisteScreen.this,userId+"");
							Config.USERID = Config.getUserId(MineValidationRegisteScreen.this);
							///登录后跳转 1返回商品详情界面，2返回主界面
							Settings.setInt(1, MineValidationRegisteScreen.this, "login_type");
							if (LOGIN_RETURN_TYPE == 1) {
								mScreenManager.showReturn(SearchGoodsDetailScreen.class);
							} else if(LOGIN_RETURN_TYPE == 2) {
								mScreenManager.showReturn(ContaierActivity.class,4);
							}
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_register_success));	
						} else if (userId == 0){
							UIUtils.toastShort(MineValidationRegisteScreen.this, getResources().getString(R.string.minefragment_register_fail));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after every outcome, including null, empty and unparseable responses, so
				// the loading dialog is dismissed even when registration fails.
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}
	
	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled on every tick so the resend branch of onClick cannot fire while the
			// countdown runs.
			checkmsgTimeFlagHint.setEnabled(false);
			// Integer division truncates, e.g. 59400 ms left gives " 59"; the space is part of the
			// highlighted span.
			roundStr = " " + millisUntilFinished/1000;
			String checkmsg_time_flag = getResources().getString(R.string.minefragment_firstregister_enter_checkmsg_time_flag_hint);
			UIUtils.colorTextView(checkmsgTimeFlagHint, checkmsg_time_flag, roundStr, R.color.title_color);
			checkmsgTimeFlagHint.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_grey_bg_shape);
		}

		@Override
		public void onFinish() {
			// Re-enables resend and replaces the coloured countdown span with the plain "again"
			// text on the red background.
			checkmsgTimeFlagHint.setEnabled(true);
			String again_checkmsg_time_flag = getResources().getString(R.string.minefragment_firstregister_enter_checkmsg_again_time_flag_hint);
			checkmsgTimeFlagHint.setText(again_checkmsg_time_flag);
			checkmsgTimeFlagHint.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_red_bg_shape);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is started in onResume and ended in onPause, so the analytics agent counts
		// each visible period of this screen.
		MobclickAgent.onPageStart("注册验证码");
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册验证码");
	    MobclickAgent.onPause(this);
	}
}

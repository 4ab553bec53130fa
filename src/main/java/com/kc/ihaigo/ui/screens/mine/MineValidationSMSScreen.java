/*
 * Handles the SMS check for login: the phone number arrives in the "data" extra, the user types
 * the code sent to it, and a successful check opens MinefragmentSettingLoginpsdEnterNewpsd with
 * that number and the return type. A 60-second MyCount disables the resend text while counting and
 * re-enables it at the end. Both requests carry SMS_CODE_TYPE as their type and run in LoadTask
 * background steps, reporting back through toasts.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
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
 *登录验证短信
 */
public class MineValidationSMSScreen extends Activity implements View.OnClickListener {
	private MySearchTitle mTitleLayout;
	private ScreenManager mScreenManager;
	private EditText mValidationEdit;
	private Button submitBtn;
	private TextView mTimeText;
	private CustomerHttpClient mhttpClient;
	private MyCount mc;
	private String roundStr;
	/**
	 * Sent as the "type" parameter by both getMsgCode and checkMsgCode, converted to "2".
	 */
	private int SMS_CODE_TYPE = 2;
	/**
	 * Static, shared across instances and rewritten by each initData; passed on unchanged to the
	 * next screen after a successful check.
	 */
	public  static int LOGIN_RETURN_TYPE = -1; 
	/**
	 * Set once in initData and used by every resend and check; Bundle.getString returns null when
	 * "data" is absent.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_mine_validation_sms);
		mScreenManager = new ScreenManager(this);
		initTitle();
		initData();
		// initView has to run before mc.start(), since onTick writes to mTimeText.
		initView();
		mc = new MyCount(60000, 1000);
		mc.start();
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle)findViewById(R.id.screen_mine_validation_sms_title);
		mTitleLayout.setSingleTextTtile(getResources().getString(R.string.title_login));
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScreenManager.showReturn(MineCheckUserScreen.class);
			}
		});
	}
	private void initData() {
		mobile = getIntent().getExtras().getString("data");
		LOGIN_RETURN_TYPE = getIntent().getExtras().getInt("type");
	}
	private void initView() {
		mValidationEdit = (EditText) findViewById(R.id.screen_mine_validation_sms_validation_edit);
		mTimeText = (TextView) findViewById(R.id.screen_mine_validation_sms_checkmsg_time_flag_text);
		submitBtn = (Button) findViewById(R.id.screen_mine_validation_sms_next_btn);
		mTimeText.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		String timeFlag = getResources().getString(R.string.screen_mine_validation_sms_time_flag_hint);
		// Shows "60" highlighted using this screen's hint string; the first tick redraws it with
		// the string MyCount uses.
		UIUtils.colorTextView(mTimeText, timeFlag, "60", R.color.title_color);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_mine_validation_sms_checkmsg_time_flag_text:
			// Reachable after onFinish re-enables mTimeText; a new MyCount then restarts the
			// 60-second lockout.
			getMsgCode(mobile);
			mc = new MyCount(60000, 1000);
			mc.start();
			break;
		case R.id.screen_mine_validation_sms_next_btn:
			String checkCode = mValidationEdit.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces is rejected before any
			// request is sent.
			if ("".equals(checkCode)) {
				Toast.makeText(this, getResources().getString(R.string.minefragment_checkmsgcode_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			checkMsgCode(mobile,checkCode);
			break;
		default:
			break;
		}
	}
	///校验验证码
	private void checkMsgCode(final String mobile, final String code) {
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... args) {
				
				String url = "http://api.shop.example/app2/user/checkMsgCode";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("type", SMS_CODE_TYPE+""));
				params.add(new BasicNameValuePair("code", code));
						Log.i("检验验证码", "url="+url);
					return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Null results are dropped without a log; non-null ones are logged, then parsed
				// only when non-empty.
				if (result != null ) {
					Log.i("检验验证码", result.toString());
					if (!"".equals(result)) {
						try {
							String res = result.toString();
							JSONObject jo = new JSONObject(res);
							// A status outside 0 to 3 shows nothing, and malformed JSON only
							// prints a stack trace.
							String status = jo.getString("code");
							if ("1".equals(status)) {
								///检验成功
								mScreenManager.show(MinefragmentSettingLoginpsdEnterNewpsd.class,mobile,LOGIN_RETURN_TYPE);
								
							} else if ("2".equals(status)) {
								UIUtils.toastShort(MineValidationSMSScreen.this, "验证码输入错误");
							} else if ("3".equals(status)) {
								UIUtils.toastShort(MineValidationSMSScreen.this, "验证码已经过期");
							} else if ("0".equals(status)) {
								UIUtils.toastShort(MineValidationSMSScreen.this, "校验失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.execute();
	}
	/////获取验证码
	private void getMsgCode(final String mobile) {
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... args) {
				
				String url = "http://api.shop.example/app2/user/getMsgCode";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("type", SMS_CODE_TYPE+""));
				// Logs the full parameter list, including the phone number.
				Log.i("获取验证码", "url="+url+",params="+params.toString());
					return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null ) {
					Log.i("获取验证码", result.toString());
					if (!"".equals(result)) {
						try {
							String res = result.toString();
							JSONObject jo = new JSONObject(res);
							String status = jo.getString("code");
							if ("1".equals(status)) {
								UIUtils.toastShort(MineValidationSMSScreen.this, "发送成功");	
							} else if ("2".equals(status)) {
								UIUtils.toastShort(MineValidationSMSScreen.this, "没有此用户");
							} else if ("3".equals(status)) {
								UIUtils.toastShort(MineValidationSMSScreen.this, "该手机号码已被注册过，请直接登陆");
							} else if ("0".equals(status)) {
								UIUtils.toastShort(MineValidationSMSScreen.this, "操作失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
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
			mTimeText.setEnabled(false);
			// Integer division truncates, e.g. 42800 ms left gives " 42".
			roundStr = " " + millisUntilFinished/1000;
			// The tick text comes from the registration hint string, not the one initView used.
			String checkmsg_time_flag = getResources().getString(R.string.minefragment_firstregister_enter_checkmsg_time_flag_hint);
			UIUtils.colorTextView(mTimeText, checkmsg_time_flag, roundStr, R.color.title_color);
			mTimeText.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_grey_bg_shape);
		}

		@Override
		public void onFinish() {
			// Re-enables resend and replaces the countdown span with the "again" text on the red
			// background.
			mTimeText.setEnabled(true);
			String again_checkmsg_time_flag = getResources().getString(R.string.minefragment_firstregister_enter_checkmsg_again_time_flag_hint);
			mTimeText.setText(again_checkmsg_time_flag);
			mTimeText.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_red_bg_shape);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses its own page name, so the analytics agent tracks this screen apart from the
		// registration code screen.
		MobclickAgent.onPageStart("登录验证码");
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录验证码");
	    MobclickAgent.onPause(this);
	}
}

/*
 * Drives a two-step flow that binds a new mobile number to the logged-in user. Tapping the code
 * button posts the typed number to request an SMS code and starts a 60-second countdown that locks
 * the button. Tapping confirm checks the inputs and posts the number and code for verification.
 * Only a "1" reply chains into the bind request, and a "1" reply to that opens the user-info
 * screen. Each request runs on a LoadTask off the main thread and reports back through toasts in
 * onPostExecute, while mc holds the timer so onDestroy can cancel it.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.CheckUtil;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：个人中心绑定手机
 * 
 */
public class MineActivityBingdingOtherTel extends Activity implements OnClickListener {

	private MySearchTitle mTitleLayout;

	private EditText bingdingOtherTelEnterTel;
	private EditText enterCheckmsgHint;
	private TextView checkmsgTimeFlag;
	private TextView activityMineBingdingOtherTelSure;

	private ScreenManager mScreenManager;
	private CustomerHttpClient mhttpClient;
	/**
	 * Timer from the most recent code-button tap; it stays null until the first tap and is
	 * replaced by a new one on each later tap.
	 */
	private MyCount mc;
	/**
	 * Countdown label suffix built in onTick, made of a leading space plus the whole seconds left.
	 */
	private String roundStr;
	/**
	 * Read again from the phone field on every tap of either button, so it holds the text as it
	 * was at the last tap.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_bingding_tel);
		mScreenManager = new ScreenManager(this);
		initTitle();
		initWidget();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开时停止倒计时
		if (mc != null) {
			mc.cancel();
		}
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.activity_mine_bingding_other_tel_title);
		mTitleLayout.setSingleTextTtile("绑定手机");
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow shows MineBingdingTelActivity through the screen manager rather
				// than just finishing this screen.
				mScreenManager.showReturn(MineBingdingTelActivity.class);
			}
		});
	}

	private void initWidget() {
		bingdingOtherTelEnterTel = (EditText) findViewById(R.id.activity_mine_bingding_other_tel_enter_tel_hint);
		enterCheckmsgHint = (EditText) findViewById(R.id.activity_mine_bingding_other_tel_enter_checkmsg_hint);
		checkmsgTimeFlag = (TextView) findViewById(R.id.activity_mine_bingding_other_tel_checkmsg_time_flag_hint);
		activityMineBingdingOtherTelSure = (TextView) findViewById(R.id.activity_mine_bingding_other_tel_sure);
		// Both buttons route to this activity's onClick, which tells them apart by view id.
		checkmsgTimeFlag.setOnClickListener(this);
		activityMineBingdingOtherTelSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mine_bingding_other_tel_checkmsg_time_flag_hint:
			// The code request and the countdown start with whatever was typed; this path runs no
			// empty or format check.
			this.mobile = bingdingOtherTelEnterTel.getText().toString().trim();
			getMsgCode(mobile);
			// 60000 ms in total with 1000 ms ticks gives a label that counts down about once a
			// second for one minute.
			mc = new MyCount(60000, 1000);
			mc.start();
			break;
		case R.id.activity_mine_bingding_other_tel_sure:
			this.mobile = bingdingOtherTelEnterTel.getText().toString().trim();
			String code = enterCheckmsgHint.getText().toString().trim();
			boolean ismobile = CheckUtil.isMobileNo(mobile);				
			if ("".equals(mobile)) {
				UIUtils.toastShort(this, getResources().getString(R.string.minefragment_phone_hint));
				return;
			}
			if ("".equals(code)) {
				UIUtils.toastShort(this, getResources().getString(R.string.minefragment_checkmsgcode_hint));
				return;
			}
			// Empty inputs already returned above, so this test only adds the mobile format check;
			// a number that fails isMobileNo reaches break without sending any request.
			if (ismobile && !"".equals(code)) {
				 /**第一步，到服务器中验证该码是否有效，然后这验证成的码到服务器中绑定*/
				checkMsgCode(mobile, code);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 *            手机号
	 */
	private void getMsgCode(final String mobile) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		// Type "4" is sent unchanged in all three requests of this flow.
		params.add(new BasicNameValuePair("type", "4"));
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				String url = "http://api.shopping.example/app2/user/getMsgCode";
				Logger.i("绑定其他手机获取验证码返回的url=" + url);
				// Runs on the background thread, and the raw response object is handed to
				// onPostExecute on the UI thread.
				return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				Logger.i("绑定其他手机获取验证码返回的result=" + result);
				// A null or empty response shows nothing. A body without a "code" key throws
				// JSONException, which is only printed. Any code other than 0 to 3 matches no
				// branch.
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						JSONObject jsonobject = new JSONObject(res);
						String status = jsonobject.getString("code");
						if ("1".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "验证码发送成功");
						} else if ("2".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "没有此用户");
						} else if ("3".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "该手机号码已存在");
						} else if ("0".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "验证码发送失败");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 绑定其他手机获得的验证码去服务器中进行身份验证
	 * 
	 * @param mobile
	 *            手机号
	 * @param code
	 *            刚才输入的验证码
	 */
	private void checkMsgCode(final String mobile, final String code) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("type", "4"));
		params.add(new BasicNameValuePair("code", code));

		new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				String url = "https://api.shopping.example/app2/user/checkMsgCode";
				return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				Logger.i("绑定其他手机校验验证码返回的result=" + result);
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						JSONObject jsonobject = new JSONObject(res);
						String status = jsonobject.getString("code");
						if ("1".equals(status)) {
							// Only a "1" reply starts the bind, passing on the same mobile and
							// code that were just checked, so the server receives the code a
							// second time.
							bindingMobile(mobile, code);
						} else if ("2".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "验证码输入错误");
						} else if ("3".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "验证码已过期");
						} else if ("0".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "验证码验证失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}

	/**
	 * 利用服务器中的验证码，进行绑定操作
	 */
	private void bindingMobile(String mobile, String checkMsg) {
		// The user id from Config goes into the path, so the bind targets the current account,
		// while mobile, type and code go in the body.
		final String url = "https://api.shopping.example/app2/user/" + Config.getUserId(MineActivityBingdingOtherTel.this) + "/bindingMobile";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("type", "4"));
		params.add(new BasicNameValuePair("code", checkMsg));
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				Logger.i("绑定其他手机服务器返回的result=" + result);
				if (result != null && !"".equals(result)) {
					try {
						Logger.i("打印现在的性别sex=" + result.toString());
						String res = result.toString();
						JSONObject jsonobject = new JSONObject(res);
						String status = jsonobject.getString("code");
						// On success the app moves on to MineEditUserInfo; on every other reply
						// the user stays on this screen.
						if ("1".equals(status)) {
							Toast.makeText(MineActivityBingdingOtherTel.this, "绑定手机成功", Toast.LENGTH_SHORT).show();
							 mScreenManager.show(MineEditUserInfo.class);
						}else if ("2".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "没有此用户");
						}else if ("3".equals(status)) {
							UIUtils.toastShort(MineActivityBingdingOtherTel.this, "该号码已存在");
						}else if ("0".equals(status)) {
							Toast.makeText(MineActivityBingdingOtherTel.this, "绑定手机失败", Toast.LENGTH_SHORT).show();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Inner class, so its callbacks can update checkmsgTimeFlag and read resources of the
	 * enclosing activity directly.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			checkmsgTimeFlag.setEnabled(true);
			// When the minute runs out, the button is enabled again and shows the retry text on a
			// red background.
			String again_checkmsg_time_flag = getResources().
					getString(R.string.minefragment_firstregister_enter_checkmsg_again_time_flag_hint);
			checkmsgTimeFlag.setText(again_checkmsg_time_flag);
			checkmsgTimeFlag.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_red_bg_shape);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button untappable for the whole minute, so another
			// timer cannot be started while this one runs.
			checkmsgTimeFlag.setEnabled(false);
			// Integer division drops the remainder, e.g. 42350 ms left gives " 42".
			roundStr = " " + millisUntilFinished / 1000;
			String checkmsg_time_flags = getResources().
					getString(R.string.minefragment_firstregister_enter_checkmsg_time_flag_hint);
			// The seconds text is passed to UIUtils separately from the hint string, together with
			// title_color.
			UIUtils.colorTextView(checkmsgTimeFlag, checkmsg_time_flags, roundStr, R.color.title_color);
			checkmsgTimeFlag.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_grey_bg_shape);
		}
	}
}

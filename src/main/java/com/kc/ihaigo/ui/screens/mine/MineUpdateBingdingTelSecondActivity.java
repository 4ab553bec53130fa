/*
 * Runs the second step of changing the bound mobile number: the user types a new number, requests
 * an SMS code for it, then confirms with that code. Tapping the code view posts getMsgCode and
 * starts a 60-second MyCount countdown on that same view. Tapping confirm validates the fields and
 * posts checkMsgCode. Only when that check answers "1" does bindingMobile post the change. All
 * three requests send Config.cookie, and the bind URL also carries Config.getUserId. Each reply is
 * parsed for a "code" field that selects a toast.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class MineUpdateBingdingTelSecondActivity extends Activity implements
		View.OnClickListener {

	private MySearchTitle mTitleLayout;
	private EditText secondEnterTelHint;
	private EditText secondEnterCheckmsgHint;
	/**
	 * Acts as both the button that requests a code and the countdown display; MyCount disables it,
	 * relabels it and recolours it.
	 */
	private TextView checkmsgTimeFlagHint;
	/**
	 * Rewritten on every tick as a leading space followed by the whole seconds left.
	 */
	private String roundStr;
	/**
	 * Holds the timer from the latest code request; a new one is created on each tap of the
	 * request view.
	 */
	private MyCount mc;
	private TextView activityMineUpdateBingdingTelSecondSure;
	//专门负责去网络获取数据
	private CustomerHttpClient mhttpClient;
	//一个管理类让程序转跳就更清楚
	private ScreenManager mScreenManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_update_bingding_tel_second);
		// Bound to this activity; used by the back button and after a successful bind to switch
		// screens.
		mScreenManager = new ScreenManager(MineUpdateBingdingTelSecondActivity.this);
		initTitle();
		initWidget();
	}
	private void initTitle(){
		mTitleLayout = (MySearchTitle) findViewById(R.id.activity_mine_update_bingding_tel_second_title);
		// 设置标题栏中间显示的文字
		mTitleLayout.setSingleTextTtile("修改绑定手机");
		
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the first step of the number change rather than simply finishing
				// this screen.
				mScreenManager.showReturn(MineUpdateBingdingTelFirstActivity.class);
			
			}
		});
	}
	private void initWidget() {
		secondEnterTelHint = (EditText) findViewById(R.id.activity_mine_update_bingding_tel_second_enter_tel_hint);
		secondEnterCheckmsgHint = (EditText) findViewById(R.id.activity_mine_update_bingding_tel_second_enter_checkmsg_hint);
		checkmsgTimeFlagHint = (TextView) findViewById(R.id.activity_mine_update_bingding_tel_second_checkmsg_time_flag_hint);
		activityMineUpdateBingdingTelSecondSure = (TextView)findViewById(R.id.activity_mine_update_bingding_tel_second_sure);
		// Both clickable views share this activity's onClick, which tells them apart by view id.
		checkmsgTimeFlagHint.setOnClickListener(this);
		activityMineUpdateBingdingTelSecondSure.setOnClickListener(this);
	}

	
	/**
	 * 获取验证码的服务器
	 */
	private void getMsgCode(String mobile) {
		// 验证码
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("type", "7"));
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post("https://api.shop.example/mall2/user/getMsgCode",
						params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null or empty reply is dropped without any toast.
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						JSONObject j = new JSONObject(res);
						// getString throws JSONException when "code" is absent; the catch only
						// prints it, so the user sees nothing. The status is compared as a string:
						// "1" code sent, "2" no such user, "3" number already exists, "0" send
						// failed. Any other value shows nothing.
						String status = j.getString("code");
						if ("1".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "验证码发送成功");
						} else if ("2".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "没有此用户");
						} else if ("3".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "该手机号码已存在");
						} else if ("0".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "验证码发送失败");
						} 
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();

	}

	
	/**
	 * 验证验证码的正确性
	 */
	private void checkMsgCode(final String mobile,final String checkMsg) {
		// 验证码
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("type", "7"));
		params.add(new BasicNameValuePair("code", checkMsg));
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post("https://api.shop.example/mall2/user/checkMsgCode",
						params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						JSONObject j = new JSONObject(res);
						String status = j.getString("code");
						// The same number and code go on to bindingMobile, so binding starts only
						// after the server has accepted the code.
						if ("1".equals(status)) {
						   //修改绑定的服务器
							bindingMobile(mobile,checkMsg);
							
						} else if ("2".equals(status)) {
							// "2" means a wrong code, "3" an expired code and "0" a failed check.
							// Other values, like a missing "code", end with no toast.
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "验证码输入错误");
						} else if ("3".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "验证码已经过期");
						} else if ("0".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "验证码验证失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mine_update_bingding_tel_second_checkmsg_time_flag_hint:
			// The number is sent as typed (trimmed), without the empty and format checks that the
			// confirm branch applies.
			String mobile = secondEnterTelHint.getText().toString().trim();   
			// 获取验证码的服务器
			getMsgCode(mobile);
			// 60秒倒计时
			mc = new MyCount(60 * 1000, 1000);
			// The countdown starts as soon as the request is launched, whatever the server later
			// answers. It runs 60 000 ms with a tick every 1000 ms.
			mc.start();
			break;

		case R.id.activity_mine_update_bingding_tel_second_sure:
			 // Reuses the mobile variable declared in the first case, since switch cases share one
			 // scope.
			 mobile = secondEnterTelHint.getText().toString().trim();
			String checkmsg = secondEnterCheckmsgHint.getText().toString().trim();
			boolean checkMobileNo = CheckUtil.isMobileNo(mobile);
			// 首先判断是否为空，如果为空提示相关信息
			if ("".equals(mobile)) {
				UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, getResources().getString(R.string.minefragment_phone_hint));
			} else if ("".equals(checkmsg)) {
				UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, getResources().getString(R.string.minefragment_checkmsgcode_hint));
			} else if (checkMobileNo && !"".equals(checkmsg)) {
				checkMsgCode(mobile,checkmsg);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * 绑定手机
	 */
	private void bindingMobile(final String mobile, final String checkMsg) {
		// The user id from Config sits between "user/" and "/bindingMobile", so the change applies
		// to that account.
		final String url = "https://api.shop.example/mall2/user/"+Config.getUserId(MineUpdateBingdingTelSecondActivity.this)+"/bindingMobile";
		// 验证码
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		// Binding sends the type "7" used to request and check the code.
		params.add(new BasicNameValuePair("type", "7"));
		params.add(new BasicNameValuePair("code", checkMsg));
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post(url,params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Logs the raw reply before the null check, so a null reply is logged too.
				Logger.i("绑定其他手机服务器返回的result="+result);
				if (result != null && !"".equals(result)) {
					try {
						Logger.i("打印现在的性别sex=" + result.toString());
						String res = result.toString();
						JSONObject j = new JSONObject(res);
						String status = j.getString("code");
						// "1" bound, "2" no such user, "3" number already exists, "0" bind failed;
						// only "1" leaves this screen.
						if ("1".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "绑定手机成功");
							
							// After a successful bind, ScreenManager moves on to MineEditUserInfo.
							mScreenManager.show(MineEditUserInfo.class);
						} else if ("2".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "没有此用户");
						}else if ("3".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "该手机号码已存在");
						}else if ("0".equals(status)) {
							UIUtils.toastShort(MineUpdateBingdingTelSecondActivity.this, "绑定手机失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	// CountDownTimer这个是个抽象类，要new的话 必须要实现里面的方法 onTick，onFinish
	 class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			// 让这个TextView不能被点击
			checkmsgTimeFlagHint.setEnabled(false);
			// 这个roundStr只是返回一个数字，类型是String
			roundStr = " " + millisUntilFinished / 1000;
			String checkmsg_time_flag = getResources().getString(
					R.string.minefragment_firstregister_enter_checkmsg_time_flag_hint);
			// The hint string and the seconds are handed to UIUtils.colorTextView with
			// R.color.title_color, replacing the view's text each second.
			UIUtils.colorTextView(checkmsgTimeFlagHint, checkmsg_time_flag,
					roundStr, R.color.title_color);
			// A grey background marks the counting state; onFinish swaps it back to the red one.
			checkmsgTimeFlagHint
					.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_grey_bg_shape);

		}

		@Override
		public void onFinish() {
			// Re-enabling the view and setting the "again" label lets the user request a fresh
			// code once the 60 seconds are over.
			checkmsgTimeFlagHint.setEnabled(true);
			String again_checkmsg_time_flag = getResources().getString(
					R.string.minefragment_firstregister_enter_checkmsg_again_time_flag_hint);
			checkmsgTimeFlagHint.setText(again_checkmsg_time_flag);
			checkmsgTimeFlagHint
					.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_red_bg_shape);

		}
	}
}

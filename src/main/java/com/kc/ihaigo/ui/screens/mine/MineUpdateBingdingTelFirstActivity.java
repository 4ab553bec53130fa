/*
 * The first step of changing the bound phone number. Tapping the countdown label calls getMsgCode
 * for the typed number and starts a 60-second MyCount, which disables the label and shows the
 * seconds left until onFinish enables it again. Next checks the fields, then calls checkMsgCode
 * with the same number and the same type value plus the code. A reply of "1" opens
 * MineUpdateBingdingTelSecondActivity. Both requests read the reply's "code" as a string and show
 * a toast for values 0 to 3.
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
 * <p>Title: MineUpdateBingdingTelFirstActivity.java</p> 
 * <p>Description: 修改手机号码第一步</p> 
 *
 */
public class MineUpdateBingdingTelFirstActivity extends Activity implements View.OnClickListener{
	
	private ScreenManager mScreenManager;
	private MySearchTitle mTitleLayout;//标题
	private EditText firstEnterTelHint;//输入手机号码
	private EditText firstEnterCheckmsgHint;//输入验证码
	private TextView checkmsgTimeFlagHint;//验证码倒计时
	private TextView activityMineUpdateBingdingTelFirstNext;//下一步
	/**
	 * A new timer is stored here on each request tap. The label stays disabled from the first tick
	 * until onFinish, which keeps repeat taps out while a countdown runs.
	 */
	private MyCount mc;
	private String roundStr;
	private CustomerHttpClient mhttpClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_update_bingding_tel_first);
		
		mScreenManager = new ScreenManager(this);
		initTitle();
		initWidget();
	}
	/** 初始化 标题 **/
	private void initTitle() {

		mTitleLayout = (MySearchTitle) findViewById(R.id.activity_mine_update_bingding_tel_first_title);
		mTitleLayout.setSingleTextTtile("修改绑定手机");
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScreenManager.showReturn(MineEditUserInfo.class);
			}
		});
	}
	private void initWidget() {
		firstEnterTelHint = (EditText) findViewById(R.id.activity_mine_update_bingding_tel_first_enter_tel_hint);
		firstEnterCheckmsgHint = (EditText) findViewById(R.id.activity_mine_update_bingding_tel_first_enter_checkmsg_hint);
		checkmsgTimeFlagHint = (TextView) findViewById(R.id.activity_mine_update_bingding_tel_first_checkmsg_time_flag_hint);
		activityMineUpdateBingdingTelFirstNext = (TextView) findViewById(R.id.activity_mine_update_bingding_tel_first_next);
		activityMineUpdateBingdingTelFirstNext.setOnClickListener(this);
		checkmsgTimeFlagHint.setOnClickListener(this);
	}
	/**发送短信验证码**/
	private void getMsgCode(String mobile){
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		// checkMsgCode sends the same type value "7" alongside the mobile number.
		params.add(new BasicNameValuePair("type", "7"));
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post("http://api.shop.example/app2/user/getMsgCode", params,Config.cookie);
			}
			@Override
			protected void onPostExecute(Object result) {
				if(result!=null&&!"".equals(result)){
					try {
						String res = result.toString();
						// getString also returns a numeric value as text, so a reply of {"code":1}
						// still matches "1". Codes outside 0 to 3 give no toast, and a null or
						// empty reply is silent.
						String status = new JSONObject(res).getString("code");
						if("1".equals(status)){
							UIUtils.toastShort(MineUpdateBingdingTelFirstActivity.this, "验证码发送成功");
						}else if("2".equals(status)){
							UIUtils.toastShort(MineUpdateBingdingTelFirstActivity.this, "没有此用户");
						}else if("3".equals(status)){
							UIUtils.toastShort(MineUpdateBingdingTelFirstActivity.this, "该手机号码已存在");
						}else if("0".equals(status)){
							UIUtils.toastShort(MineUpdateBingdingTelFirstActivity.this, "验证码发送失败");
						}
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.execute();
	}
	/**验证短信验证码**/
	private void checkMsgCode(String mobile,String code){
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("type", "7"));
        params.add(new BasicNameValuePair("code", code));
		new LoadTask(){
			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post("http://api.shop.example/app2/user/checkMsgCode", params, Config.cookie);
			}
			@Override
			protected void onPostExecute(Object result) {
				if(result!=null&&!"".equals(result)){
					try {
						String res = result.toString();
						String status = new JSONObject(res).getString("code");
						if("1".equals(status)){
							// Only status "1" moves on to the second step. The other codes leave
							// the user here to retype or request a new code.
							mScreenManager.show(MineUpdateBingdingTelSecondActivity.class);
						}else if("2".equals(status)){
							UIUtils.toastShort(MineUpdateBingdingTelFirstActivity.this, "验证码输入错误");
						}else if("3".equals(status)){
							UIUtils.toastShort(MineUpdateBingdingTelFirstActivity.this, "验证码已经过期");
						}else if("0".equals(status)){
							UIUtils.toastShort(MineUpdateBingdingTelFirstActivity.this, "验证码验证失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			};
		}.execute();
	}
	/** 点击事件 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mine_update_bingding_tel_first_checkmsg_time_flag_hint:/** 倒计时 验证码 **/
			// The typed number is not checked with isMobileNo before the code is requested. The
			// countdown starts at once, before any reply arrives and whatever that reply says.
			String mobile = firstEnterTelHint.getText().toString().trim();
			getMsgCode(mobile);
			// 60,000 ms in total with a 1,000 ms interval, so onTick fires about once a second for
			// a minute before onFinish.
			mc = new MyCount(60000, 1000);
			mc.start();
			break;
		case R.id.activity_mine_update_bingding_tel_first_next:/** 下一步 **/
			String phonehint = firstEnterTelHint.getText().toString().trim();
			String checkmsghint = firstEnterCheckmsgHint.getText().toString().trim();
			// The validity check is worked out first but is only used in the last branch. A
			// non-empty number that fails isMobileNo falls through, sending no request and showing
			// no toast.
			boolean mobileNo = CheckUtil.isMobileNo(phonehint);
			if ("".equals(phonehint)) {
				UIUtils.toastShort(this,
						getResources().getString(R.string.minefragment_phone_hint));
			} else if ("".equals(checkmsghint)) {
				UIUtils.toastShort(this, getResources().getString(
						R.string.minefragment_checkmsgcode_hint));
			} else if (mobileNo && !"".equals(checkmsghint)) {
				checkMsgCode(phonehint, checkmsghint);
			}
			break;
		default:
			break;
		}
	}
	@SuppressWarnings("hiding")
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@SuppressLint("ResourceAsColor") 
		@Override
		public void onTick(long millisUntilFinished) {
			checkmsgTimeFlagHint.setEnabled(false); 
			// Integer division drops the fraction, so 59,400 ms left shows " 59". The leading
			// space separates the seconds from the prefix text.
			roundStr = " " + millisUntilFinished / 1000;
			String checkmsg_time_flag = getResources().getString(R.string.minefragment_firstregister_enter_checkmsg_time_flag_hint);
			UIUtils.colorTextView(checkmsgTimeFlagHint, checkmsg_time_flag, roundStr, R.color.title_color);
			checkmsgTimeFlagHint.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_grey_bg_shape);
		}
		@Override
		public void onFinish() {
			// The label is enabled again and goes back to the red background, with the try-again
			// text, so a new code can be requested.
			checkmsgTimeFlagHint.setEnabled(true);
			String again_checkmsg_time_flag = getResources().getString(R.string.minefragment_firstregister_enter_checkmsg_again_time_flag_hint);
			checkmsgTimeFlagHint.setText(again_checkmsg_time_flag);
			checkmsgTimeFlagHint.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_red_bg_shape);
		}
	}
}

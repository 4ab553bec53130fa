/*
 * Middle step of password recovery. On creation it requests an SMS code for the mobile from the
 * intent and starts a 60-second countdown on the resend label, which stays disabled until the
 * timer finishes; tapping it afterwards requests a new code and restarts the timer. The typed code
 * is posted with the mobile and type "1" to checkMsgCode. Reply "1" opens the new-password screen
 * with the mobile and return type, and other replies show toasts. The inner MyCount writes into
 * the activity's checkmsgTimeFlagHint and roundStr, so the timer and the click handler share that
 * label.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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
 * @Description 找回登录密码界面,第二页验证消息
 */
public class MinefragmentFindLoginpsdEnterCheckmsg extends Activity implements
		View.OnClickListener {

	// 输入验证码
	private EditText findLoginpsdEdittextEnterCheckmsgHint;
	// 获取验证时间消息提醒
	private TextView checkmsgTimeFlagHint;
	// 下一步
	private TextView minefragmentFindLoginpsdEnterCheckmsgNext;
	/**
	 * Holds a leading space plus the whole seconds left, rebuilt on every tick. For example, 42500
	 * ms gives " 42".
	 */
	private String roundStr;

	/**
	 * 倒计时控件
	 */
	private MyCount mc;
	// 头部
	private MySearchTitle mTitleLayout;
	// 手机号码
	private String mobile;

	/**
	 * 储存登录完成后自动返回的界面类型
	 */
	public static int LOGIN_RETURN_TYPE = -1;
	/**
	 * 自定义HTTP请求对象
	 */
	private CustomerHttpClient mhttpClient;
	//屏幕跳转manger
	private ScreenManager mScreenManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minefragment_find_loginpsd_enter_checkmsg);
		//初始化screenManger
		mScreenManager = new ScreenManager(this);
		initTitle();
		initWidget();
		// setinitinitWidgetValue must run first because it sets mobile. Called earlier, the code
		// request would send a null mobile.
		setinitinitWidgetValue();
		getMsgCode(mobile);
		/**
		 * 实现时间倒计时控件
		 */
		mc = new MyCount(60000, 1000);
		mc.start();
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.minefragment_find_loginpsd_enter_checkmsg_title);
		mTitleLayout.setSingleTextTtile("找回密码");
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the login-password screen with only the mobile, without the
				// return type.
				mScreenManager.showReturn(MinefragmentEnterLoginpsd.class,mobile);
				
			}
		});
	}

	private void initWidget() {
		// 输入获取的验证码
		findLoginpsdEdittextEnterCheckmsgHint = (EditText) findViewById(R.id.find_loginpsd_edittext_enter_checkmsg_hint);
		// 验证码提醒
		checkmsgTimeFlagHint = (TextView) findViewById(R.id.checkmsg_time_flag_hint);
		// 注册下一步
		minefragmentFindLoginpsdEnterCheckmsgNext = (TextView) findViewById(R.id.minefragment_find_loginpsd_enter_checkmsg_next);
		// 注册点击事件
		checkmsgTimeFlagHint.setOnClickListener(this);
		minefragmentFindLoginpsdEnterCheckmsgNext.setOnClickListener(this);
	}

	/**
	 * @Description 初始化界面传过来的值
	 */
	private void setinitinitWidgetValue() {
		String checkmsg_time_flag = getResources().getString(
				R.string.screen_mine_validation_sms_time_flag_hint);
		// Colours "60" inside the hint as the starting text. The timer's first tick replaces it
		// with the live count.
		UIUtils.colorTextView(checkmsgTimeFlagHint, checkmsg_time_flag, "60",
				R.color.title_color);
		Bundle bundle = getIntent().getExtras();
		mobile = bundle.getString("data");
		LOGIN_RETURN_TYPE = bundle.getInt("type");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.checkmsg_time_flag_hint:

			// onTick disables the label while counting, and disabled views take no clicks, so this
			// case runs only once onFinish has re-enabled it. The new MyCount replaces the
			// finished one in mc.
			getMsgCode(mobile);
			mc = new MyCount(60000, 1000);
			mc.start();
			break;
		// 下一步

		case R.id.minefragment_find_loginpsd_enter_checkmsg_next:
			// 获取输入的验证码
			String checkCode = findLoginpsdEdittextEnterCheckmsgHint.getText()
					.toString().trim();
			// A trimmed empty code shows the hint and sends no request.
			if ("".equals(checkCode)) {
				Toast.makeText(this,
						getResources().getString(R.string.minefragment_checkmsgcode_hint),
						Toast.LENGTH_SHORT).show();
			} else {

				checkMsgCode(mobile, checkCode);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义CountDownTimer的子类,实现onTick() and onFinish()这两个方法。
	 */
	class MyCount extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            millisInFuture 表示以毫秒为单位 倒计时的总数
		 * @param countDownInterval
		 *            countDownInterval 表示 间隔 多少毫秒 调用一次
		 *            onTick()
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 显示剩余秒数并禁用重新获取验证码
		 * 
		 * @param millisUntilFinished 倒计时剩余的时间
		 */
		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			// 倒计时显示
			checkmsgTimeFlagHint.setEnabled(false);
			// Integer division drops the milliseconds: 42500 / 1000 = 42, shown as " 42".
			// setEnabled(false) is repeated on every tick.
			roundStr = " " + (millisUntilFinished / 1000);
			String checkmsg_time_flag = getResources().getString(
					R.string.minefragment_firstregister_enter_checkmsg_time_flag_hint);
			UIUtils.colorTextView(checkmsgTimeFlagHint, checkmsg_time_flag,
					roundStr, R.color.title_color);
			/**
			 * 获取验证码按钮的背景图
			 */
			checkmsgTimeFlagHint
					.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_grey_bg_shape);
		}

		/**
		 * 倒计时结束后允许重新获取验证码
		 */
		@Override
		public void onFinish() {
			// Re-enabling the label is what lets the next tap reach the resend case in onClick.
			// The text and background switch back to the resend state.
			checkmsgTimeFlagHint.setEnabled(true);
			// 重新绑定验证码提醒
			String again_checkmsg_time_flag = getResources()
					.getString(
							R.string.minefragment_firstregister_enter_checkmsg_again_time_flag_hint);
			checkmsgTimeFlagHint.setText(again_checkmsg_time_flag);
			/**
			 * 获取验证码按钮的背景图
			 */
			checkmsgTimeFlagHint
					.setBackgroundResource(R.drawable.mine_textview_getcheckmsg_red_bg_shape);
		}
	}

	/***
	 * 获取短信验证码接口
	 */
	private void getMsgCode(String userName) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", userName));
		// The same type "1" is sent again by checkMsgCode for this mobile.
		params.add(new BasicNameValuePair("type", "1"));

		LoadTask asyncTask = new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				// 服务器返回值为result
				return CustomerHttpClient.post("http://api.shop.example/mall2/user/getMsgCode",
						params, Config.cookie);

			}

			@Override
			protected void onPostExecute(Object result) {
				// 只有服务器的返回值不为空时
				if (result != null && !"".equals(result)) {
					try {
						// result为服务器返回的jsonsting
						String res = result.toString();
						JSONObject jsonObj = new JSONObject(res);
						// json中return为1表示发送成功,2表示没有此用户,3手机号已经存在,0发送失败
						String status = jsonObj.getString("code");
						if ("1".equals(status)) {
							UIUtils.toastShort(
									MinefragmentFindLoginpsdEnterCheckmsg.this, "验证码发送成功");
						} else if ("2".equals(status)) {
							UIUtils.toastShort(
									MinefragmentFindLoginpsdEnterCheckmsg.this, "没有此用户");
						} else if ("3".equals(status)) {
							UIUtils.toastShort(
									MinefragmentFindLoginpsdEnterCheckmsg.this, "该手机号码已存在");
						} else if ("0".equals(status)) {
							UIUtils.toastShort(
									MinefragmentFindLoginpsdEnterCheckmsg.this, "验证码发送失败");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// Nothing is sent until execute is called. The countdown starts independently of whether
		// this request succeeds.
		asyncTask.execute();
	}

	/**
	 * 验证验证码是否有效有效再跳转
	 */
	private void checkMsgCode(final String mobile, String code) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("type", "1"));
		// The mobile and type match the earlier getMsgCode request, plus the code the user typed.
		params.add(new BasicNameValuePair("code", code));

		LoadTask asyncTask = new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				// 服务器返回值为result
				return CustomerHttpClient.post("http://api.shop.example/mall2/user/checkMsgCode",
						params, Config.cookie);

			}

			@Override
			protected void onPostExecute(Object result) {
				// 只有服务器的返回值不为空时
				if (result != null && !"".equals(result)) {
					try {
						// result为服务器返回的jsonsting
						String res = result.toString();
						JSONObject jsonObj = new JSONObject(res);
						// status=1验证码有效status=2验证码输入错误status=3验证码已经过期
						String status = jsonObj.getString("code");
						// Only code "1" moves on, forwarding the mobile and LOGIN_RETURN_TYPE so
						// the return target reaches the final step.
						if ("1".equals(status)) {
							mScreenManager.show(MinefragmentFindLoginpsdAgainSettingLoginpsd.class, mobile,LOGIN_RETURN_TYPE);
						} else if ("2".equals(status)) {
							UIUtils.toastShort(
									MinefragmentFindLoginpsdEnterCheckmsg.this,
									"验证码输入错误");
						} else if ("3".equals(status)) {
							UIUtils.toastShort(
									MinefragmentFindLoginpsdEnterCheckmsg.this,
									"验证码已经过期");
						} else if ("0".equals(status)) {
							// Codes other than "1", "2", "3" and "0" fall through every branch and
							// are silently ignored.
							UIUtils.toastShort(
									MinefragmentFindLoginpsdEnterCheckmsg.this,
									"验证失败");
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}

		};

		// 这样就Ok了木有的话还不会执行的
		asyncTask.execute();
	}
	 @Override
     protected void onResume() {
		 super.onResume();
       // Same label as onPageEnd in onPause, so analytics can pair the start and end of this page.
       MobclickAgent.onPageStart("忘记密码验证码"); 
   /**
    * 重新执行统计
     * 
    */
       MobclickAgent.onResume(this); 
         
        
     }

     @Override
     protected void onPause() {
       super.onPause();
       // Must match the label passed to onPageStart in onResume.
       MobclickAgent.onPageEnd("忘记密码验证码"); 
 
     MobclickAgent.onPause(this); 
      }
}

/*
 * Last step of password recovery. It reads the mobile number and return type from the intent,
 * checks that the two new-password fields are filled and equal, then posts the mobile and password
 * to the forgetPwd endpoint. Reply code "1" goes back to the login-password screen with the same
 * mobile and return type, so login can still finish at the original target. Code "0" shows a
 * failure toast.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 找回登录密码时,第三页,第二次设置密码
 */
public class MinefragmentFindLoginpsdAgainSettingLoginpsd extends Activity
		implements View.OnClickListener {

	/**
	 * 初次输入密码框 前
	 */
	private EditText againSettingLoginpsdEdittext;
	/**
	 * 第二次输入密码框 后
	 */
	private EditText againSettingLoginpsdResureEdittext;
	/**
	 * 确定找回密码
	 */
	private TextView settingLoginpsdSure;
	/**
	 * 自定义HTTP请求对象
	 */
	private CustomerHttpClient mhttpClient;
	/**
	 * 储存登录完成后自动返回的界面类型
	 */
	public static int LOGIN_RETURN_TYPE = -1;
	/**
	 * 头部
	 */
	private MySearchTitle mTitleLayout;
	// 手机号码
	private String mobile;
	//屏幕跳转manger
	private ScreenManager mScreenManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minefragment_find_loginpsd_again_setting_loginpsd);
		//初始化screenManger
		mScreenManager = new ScreenManager(this);
		// The title and widget setup must follow setContentView because both look views up in the
		// inflated layout.
		initTitle();
		initWidget();
		setinitinitWidgetValue();
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.minefragment_find_loginpsd_again_setting_loginpsd_title);
		mTitleLayout.setSingleTextTtile("找回密码");
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back passes only the mobile, not the return type.
				mScreenManager.showReturn(MinefragmentFindLoginpsdEnterCheckmsg.class, mobile);
			}
		});
	}

	/**
	 * @Description 初始化Widget
	 */
	private void initWidget() {
		// 初次输入密码框
		againSettingLoginpsdEdittext = (EditText) findViewById(R.id.minefragment_find_loginpsd_again_setting_loginpsd_edittext_enter_hint);
		// 再次输入密码框
		againSettingLoginpsdResureEdittext = (EditText) findViewById(R.id.minefragment_find_loginpsd_again_setting_loginpsd_resure_edittext_enter_hint);
		// 确定找回密码
		settingLoginpsdSure = (TextView) findViewById(R.id.minefragment_find_loginpsd_again_setting_loginpsd_sure);
		// 注册点击事件
		settingLoginpsdSure.setOnClickListener(this);
	}

	/**
	 * @Description 初始化界面传过来的值
	 */
	private void setinitinitWidgetValue() {
		Bundle bundle = getIntent().getExtras();
		mobile = bundle.getString("data");
		// A static field separate from the other screens' copies. It is filled from the extra,
		// with 0 when the extra is absent, and forwarded on success.
		LOGIN_RETURN_TYPE = bundle.getInt("type");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定找回密码
		case R.id.minefragment_find_loginpsd_again_setting_loginpsd_sure:
			// 初次输入的密码
			String loginpsd = againSettingLoginpsdEdittext.getText().toString()
					.trim();
			// 再次输入的密码
			String again_loginpsd = againSettingLoginpsdResureEdittext
					.getText().toString().trim();
			// Both inputs are trimmed, so " abc" and "abc" count as equal. The empty check comes
			// first, so two blank fields show the hint rather than the mismatch message.
			if ("".equals(loginpsd) || "".equals(again_loginpsd)) {
				Toast.makeText(this,
						getResources().getString(R.string.minefragment_settingpsd_hint),
						Toast.LENGTH_SHORT).show();
			} else if (!loginpsd.equals(again_loginpsd)) {
				UIUtils.toastShort(this, "两次输入的密码不一致");
			} else {

				forgetPwd(mobile, loginpsd);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @Description 此接口用于找回登陆名密码
	 */
	private void forgetPwd(final String mobile, final String password) {
		// The params are built before the task and marked final so the anonymous task can capture
		// them.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", password));

		LoadTask asyncTask = new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				// 服务器返回值为result
				return CustomerHttpClient.post("https://api.shop.example/mall2/user/forgetPwd",
						params, Config.cookie);

			}

			@Override
			protected void onPostExecute(Object result) {
				// 只有服务器的返回值不为空时
				if (result != null && !"".equals(result)) {
					try {
						// result为服务器返回的jsonsting
						String res = result.toString();
						// Malformed JSON or a missing "code" throws JSONException, which is only
						// printed.
						JSONObject jsonObj = new JSONObject(res);
						// json中return为1表示修改成功,0表示失败
						String code = jsonObj.getString("code");
						// 只有修改成功时
						if ("1".equals(code)) {
							// Returns with the mobile and return type so the login screen can send
							// its request and navigate to the original target.
							mScreenManager.showReturn(MinefragmentEnterLoginpsd.class, mobile,LOGIN_RETURN_TYPE);
						} else if ("0".equals(code)) {
							UIUtils.toastShort(
									MinefragmentFindLoginpsdAgainSettingLoginpsd.this, "找回密码失败");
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
}

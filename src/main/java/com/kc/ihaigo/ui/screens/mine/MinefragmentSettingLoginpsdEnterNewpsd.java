/*
 * Lets the user set a login password. onCreate reads the mobile number and a return-type flag from
 * the launching intent. The confirm button checks that both password fields are non-empty and
 * equal, then resetPassword posts mobile, password and the stored uuid from a background LoadTask.
 * When the JSON reply holds a positive userId, the login state and user id are stored and the
 * static LOGIN_RETURN_TYPE decides which screen to return to.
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
import com.kc.ihaigo.dao.Settings;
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
 * @ClassName: MinefragmentSettingLoginpsdEnterNewpsd 设置登录密码
 */
public class MinefragmentSettingLoginpsdEnterNewpsd extends Activity implements View.OnClickListener{
	/**
	 * Static, so the value read in setinitinitWidgetValue outlives this instance and is shared
	 * with other readers. After a successful reset, 1 returns to SearchGoodsDetailScreen and 2
	 * returns to ContaierActivity with argument 4. Any other value keeps the user on this screen.
	 */
	public static int LOGIN_RETURN_TYPE = -1; // 登录成功之后，是否需要进行相对应的跳转操作的标识

	private MySearchTitle mTitleLayout; // 标题
	private EditText settingLoginpsd;// 设置登录密码
	private EditText againSettingLoginpsd;// 再次设置登录密码
	private TextView minefragmentSettingLoginpsdSure;//确定
	private ScreenManager mScreenManager;
	private CustomerHttpClient mhttpClient;
	/**
	 * Taken from the intent extra "data" and sent unchanged as the "mobile" form field in
	 * resetPassword.
	 */
	private String mobile;// 手机号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minefragment_setting_loginpsd);
		mScreenManager = new ScreenManager(this);
		//显示title
        initTitle();
		//初始化组件
		initWidget();
		//设置组件初值
		setinitinitWidgetValue();
	}

/**
 * @Title: initTitle 显示title
 */
	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.minefragment_setting_loginpsd_title);
		mTitleLayout.setSingleTextTtile(getResources().getString(R.string.title_login));
		
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // The back button returns through ScreenManager to MineValidationSMSScreen instead
			   // of just finishing this activity.
			   mScreenManager.showReturn(MineValidationSMSScreen.class);	
			}});
	}
	
	/**
	 * @Title: initWidget 初始化组件
	 */
	private void initWidget(){
		settingLoginpsd=(EditText)findViewById(R.id.minefragment_setting_loginpsd_edittext_enter_newpsd_hint);
		againSettingLoginpsd=(EditText)findViewById(R.id.minefragment_setting_loginpsd_resure_edittext_enter_newpsd_hint);
		minefragmentSettingLoginpsdSure=(TextView)findViewById(R.id.minefragment_setting_loginpsd_sure);
		minefragmentSettingLoginpsdSure.setOnClickListener(this);
	}
	
/**
 * @Title: setinitinitWidgetValue 设置组件初值
 */
	private void setinitinitWidgetValue() {
		// The intent is expected to carry extras. A missing "type" reads as 0 through getInt,
		// which matches neither return branch after success.
		Bundle bundle = getIntent().getExtras();
	    mobile=bundle.getString("data");
		LOGIN_RETURN_TYPE = bundle.getInt("type");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minefragment_setting_loginpsd_sure:
			//获取。设置登录密码
			String loginpsd=settingLoginpsd.getText().toString().trim();
			// Both inputs are trimmed, so leading or trailing spaces never become part of the
			// submitted password.
			String again_loginpsd=againSettingLoginpsd.getText().toString().trim();
			//判断设置登录密码
			if(!"".equals(loginpsd)&&!"".equals(again_loginpsd)){
				// Reached only when both trimmed fields are non-empty. For example, "abc" and
				// "abd" show the mismatch toast and send no request.
				if(!loginpsd.equals(again_loginpsd)){
					UIUtils.toastShort(this, "两次输入的密码不一致");
				}else{
					// 提交
					resetPassword(mobile, loginpsd);
				}
			}else{
				// Shown when either field is empty after trimming; nothing is submitted.
				Toast.makeText(this, getResources().getString(R.string.minefragment_settingpsd_hint), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/** 设置登录密码 
	 * @Title: resetPassword
	 */
	private void resetPassword(String mobile,String password) {
		// Final so the anonymous LoadTask can read the list inside doInBackground.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", password));
		// udid is the stored "uuid" setting, or an empty string if none was saved.
		params.add(new BasicNameValuePair("udid", Settings.getString(this, "uuid", "")));
		
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... args) {
				final String url = "https://api.shop.example/app2/user/resetPassword";
				// Runs off the main thread and sends the shared Config.cookie. The returned object
				// is what onPostExecute receives.
				return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null or empty reply ends here silently, with no toast.
				if (result != null && !"".equals(result)) {
					try {
						String res=result.toString();
						JSONObject jsonObject=new JSONObject(res);
						// getInt throws JSONException if userId is absent or not a number. The
						// catch below only prints the stack trace.
						int userId=jsonObject.getInt("userId");
						if(userId>0){
							
							//保存登陆状态
							Settings.setBoolean(true, MinefragmentSettingLoginpsdEnterNewpsd.this, "is_login");
							//保存用户ID
							Config.setUserId(MinefragmentSettingLoginpsdEnterNewpsd.this, userId+"");
							// Reads back the id just persisted, so the in-memory Config.USERID
							// matches what was stored.
							Config.USERID=Config.getUserId(MinefragmentSettingLoginpsdEnterNewpsd.this);
							Settings.setInt(1, MinefragmentSettingLoginpsdEnterNewpsd.this, "login_type");
							UIUtils.toastShort(MinefragmentSettingLoginpsdEnterNewpsd.this, "设置登录密码成功");
							
							if(LOGIN_RETURN_TYPE == 1){
								mScreenManager.showReturn(SearchGoodsDetailScreen.class);
							}else if(LOGIN_RETURN_TYPE == 2){
								mScreenManager.showReturn(ContaierActivity.class,4);
							}
						}else if(userId==0){
							// A negative userId matches neither branch, so no toast is shown.
							UIUtils.toastShort(MinefragmentSettingLoginpsdEnterNewpsd.this, "设置密码失败");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end must stay paired with onPause below for MobclickAgent's page tracking
		// of this screen.
		MobclickAgent.onPageStart("设置密码");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置密码");
		MobclickAgent.onPause(this);
	}
}

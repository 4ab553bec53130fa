/*
 * Asks for the login password of the mobile number passed in the intent extras, then posts the
 * mobile, the password and the saved device uuid to the login endpoint on a LoadTask. A positive
 * userId in the JSON reply marks the user as logged in, stores the id in Settings and Config,
 * refreshes the cart count and returns to the screen chosen by LOGIN_RETURN_TYPE. A zero userId
 * shows an error toast. The forgot-password link hands the same mobile and return type to the
 * verification-code screen, so the return target survives the recovery flow and comes back here.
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
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.screens.discount.DiscountGoodsComments;
import com.kc.ihaigo.ui.utils.GoodsNumUtils;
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
 * 输入登录密码页面
 * 
 */
public class MinefragmentEnterLoginpsd extends Activity implements
		View.OnClickListener {

	// 提醒用户登录密码输入框
	private EditText enterLoginpsdEdittext;
	// 找回密码
	private TextView minefragmentEnterLoginpsdFindpsd;
	// 确定登录
	private TextView minefragmentEnterLoginpsdSure;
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
		setContentView(R.layout.minefragment_enter_loginpsd);
		//初始化screenManger
		mScreenManager = new ScreenManager(this);
		// initTitle and initWidget use findViewById, so they must run after setContentView has
		// inflated the layout.
		initTitle();
		initWidget();
		setinitinitWidgetValue();
	}

	/**
	 * 初始化Widegt
	 */
	private void initWidget() {
		enterLoginpsdEdittext = (EditText) findViewById(R.id.minefragment_enter_loginpsd_edittext_enter_hint);

		minefragmentEnterLoginpsdFindpsd = (TextView) findViewById(R.id.minefragment_enter_loginpsd_findpsd);
		minefragmentEnterLoginpsdSure = (TextView) findViewById(R.id.minefragment_enter_loginpsd_sure);

		minefragmentEnterLoginpsdFindpsd.setOnClickListener(this);
		minefragmentEnterLoginpsdSure.setOnClickListener(this);
	}

	/**
	 * @Description 初始化界面传过来的值
	 */
	private void setinitinitWidgetValue() {
		Bundle bundle = getIntent().getExtras();
		// Bundle.getString gives null when "data" is absent, and that null mobile is then sent as
		// userName.
		mobile = bundle.getString("data");
		// Bundle.getInt gives 0 when "type" is absent, and 0 matches no branch after login. The
		// field is static, so its value is shared by every instance and outlives this activity.
		LOGIN_RETURN_TYPE = bundle.getInt("type");

	}

	/**
	 * 初始化头部控件
	 */
	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.minefragment_enter_loginpsd_title);
		mTitleLayout
				.setSingleTextTtile(getResources().getString(R.string.title_login));
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button returns to MineCheckUserScreen rather than finishing this
				// screen.
				mScreenManager.showReturn(MineCheckUserScreen.class);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 找回登录密码界面
		case R.id.minefragment_enter_loginpsd_findpsd:
			// Forwards both the mobile and the return type so the recovery screens can come back
			// here with the same target.
			mScreenManager.show(MinefragmentFindLoginpsdEnterCheckmsg.class, mobile,LOGIN_RETURN_TYPE);
			break;
		// 确定登录
		case R.id.minefragment_enter_loginpsd_sure:
			// 用户输入的登录密码
			String loginpsd = enterLoginpsdEdittext.getText().toString().trim();
			// The input is trimmed first, so a password of only spaces counts as empty and no
			// request is sent.
			if ("".equals(loginpsd)) {
				Toast.makeText(this,
						getResources().getString(R.string.minefragment_settingpsd_hint),
						Toast.LENGTH_SHORT).show();
			} else {

				loginUser(mobile, loginpsd);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 登录
	 */
	private void loginUser(final String mobile, final String password) {
		LoadTask asyncTask = new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userName", mobile));
				params.add(new BasicNameValuePair("password", password));
				// Sends the value saved under key "uuid", or an empty string if none was saved.
				params.add(new BasicNameValuePair("udid", Settings.getString(
						MinefragmentEnterLoginpsd.this, "uuid", "")));
				Logger.i("传给服务器的参数mobile" + mobile);
				Logger.i("登录返回的url=https://api.shop.example/mall2/user/login");
				// 服务器返回值为result
				return CustomerHttpClient.post("https://api.shop.example/mall2/user/login",
						params, Config.cookie);

			}

			@Override
			protected void onPostExecute(Object result) {
				Logger.i("登录返回的result=" + result);
				// 只有服务器的返回值不为空时
				if (result != null && !"".equals(result)) {
					try {
						// result为服务器返回的jsonsting
						String res = result.toString();
						JSONObject jsonObj = new JSONObject(res);
						// 返回的userId
						int userId = jsonObj.getInt("userId");
						// Only a positive id counts as success. A negative id matches neither
						// branch and is ignored.
						if (userId > 0) {
							// 保存登录状态与用户ID
							Settings.setBoolean(true,MinefragmentEnterLoginpsd.this, "is_login");
							Config.setUserId(MinefragmentEnterLoginpsd.this ,userId+"");
							// Re-reads the id just stored so the in-memory Config.USERID matches
							// the saved string, for example 42 stored as "42".
							Config.USERID = Config
									.getUserId(MinefragmentEnterLoginpsd.this );
							Settings.setInt(1,MinefragmentEnterLoginpsd.this, "login_type");
							new GoodsNumUtils(MinefragmentEnterLoginpsd.this);
							GoodsNumUtils.updateShopCarNum();
							// Type 1 goes to SearchGoodsDetailScreen, 2 and 3 go to
							// ContaierActivity with 4, and 50 goes to DiscountGoodsComments. Any
							// other value, such as 0, leaves the now logged-in user on this
							// screen.
							if (LOGIN_RETURN_TYPE == 1) {
								mScreenManager
								.showReturn(SearchGoodsDetailScreen.class);
							} else if (LOGIN_RETURN_TYPE == 2) {
								mScreenManager
								.showReturn(ContaierActivity.class,
										4);
							} else if (LOGIN_RETURN_TYPE == 3) {
								mScreenManager
								.showReturn(ContaierActivity.class,
										4);
							}else if (LOGIN_RETURN_TYPE==50) {
								mScreenManager
								.showReturn(DiscountGoodsComments.class);
							}
						} else if (userId == 0) {// 登录名或者密码错误
							UIUtils.toastShort(MinefragmentEnterLoginpsd.this, getResources().getString(R.string.minefragment_login_error_hint));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		asyncTask.execute();

	}
	 @Override
     protected void onResume() {
		 super.onResume();
       // onPageStart here and onPageEnd in onPause use the same label, so the pair measures time
       // on this page.
       MobclickAgent.onPageStart("登录密码"); 
   /**
    * 重新执行统计
     * 
    */
       MobclickAgent.onResume(this); 
         
        
     }

     @Override
     protected void onPause() {
       super.onPause();
       // Must use the same label as onPageStart in onResume.
       MobclickAgent.onPageEnd("登录密码"); 
 
     MobclickAgent.onPause(this); 
      }
}

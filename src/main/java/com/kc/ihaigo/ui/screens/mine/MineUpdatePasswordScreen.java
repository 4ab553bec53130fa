/*
 * Changes the account password from three fields: the old password, the new one and a repeat of
 * the new one. Tapping confirm first checks that no field is empty and that the two new entries
 * match. It then posts the old and new values to a URL built from Config.getUserId, sending
 * Config.cookie. The numeric "code" in the reply selects a toast. On success it goes to
 * ContaierActivity with argument 4, the same target the back button uses.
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
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现修改密码界面
 */
public class MineUpdatePasswordScreen extends Activity implements View.OnClickListener {
	private MySearchTitle mTitleLayout;
	private EditText oldPsd;
	private EditText newPsdHint;
	private EditText againNewPsdHint;
	private TextView activityMineUpdatePasswordTopSure;
	//专门负责去网络获取数据
	private CustomerHttpClient mhttpClient;
	//一个管理类让程序转跳就更清楚
	private ScreenManager mScreenManager;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_mine_update_password);
		mScreenManager = new ScreenManager(MineUpdatePasswordScreen.this);
		initTitle();
		initWidget();
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.activity_mine_update_password_title);
		// 设置标题栏中间显示的文字
		mTitleLayout.setSingleTextTtile(R.string.screen_my_updatepsd_middle);
		mTitleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到新的主界面
				 mScreenManager.showReturn(ContaierActivity.class, 4);
				
			
			}
		});
		mTitleLayout.setShowOrHideRightBtn(false);
	}
	
	
	private void initWidget() {
		oldPsd = (EditText)findViewById(R.id.old_psd);
		newPsdHint = (EditText) findViewById(R.id.new_psd_hint);
		againNewPsdHint = (EditText) findViewById(R.id.again_new_psd_hint);
		activityMineUpdatePasswordTopSure = (TextView)findViewById(R.id.activity_mine_update_password_top_sure);
		
		activityMineUpdatePasswordTopSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mine_update_password_top_sure:
			String oldpassword = oldPsd.getText().toString().trim();
			String loginpsd = newPsdHint.getText().toString().trim();
			String again_loginpsd = againNewPsdHint.getText().toString().trim();
			// Any empty field gives one shared hint toast. Only when all three are filled is the
			// match between the new entries tested.
			if ("".equals(loginpsd) || "".equals(again_loginpsd)
					||"".equals(oldpassword)) {
				Toast.makeText(MineUpdatePasswordScreen.this,
						getResources().getString(R.string.minefragment_settingpsd_hint),
						Toast.LENGTH_SHORT).show();
			} else if (!loginpsd.equals(again_loginpsd)) {
				UIUtils.toastShort(MineUpdatePasswordScreen.this, "两次输入的密码不一致");
			} else {
				// Only the old and new values are sent; the repeated entry, checked equal above, is
				// not part of the request.
				updatePassword(oldpassword,loginpsd);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 修改密码
	 */
	private void updatePassword(String oldPassword,String password) {
		// The user id from Config sits between "user/" and "/updatePassword", selecting the
		// account to change.
		final String url = "https://api.shop.example/mall2/user/"+Config.getUserId(MineUpdatePasswordScreen.this)+"/updatePassword";
		// 请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oldPassword", oldPassword));
		params.add(new BasicNameValuePair("password", password));
		// Unlike the requests in the bind screen, this LoadTask receives the activity and true,
		// and onPostExecute ends by dismissing the loading dialog.
		new LoadTask(this,true) {

			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post(url, params,
						Config.cookie);
			}
			@Override
			protected void onPostExecute(Object result) {
				if (result != null && !"".equals(result)) {
					try {
                        Logger.i("修改密码"+result.toString());
						String res = result.toString();
						JSONObject j = new JSONObject(res);
						// getInt reads the code as a number: 1 success and navigate, 0 failed, 2
						// wrong old password. Any other value shows nothing and stays here.
						int code = j.getInt("code");
						if(code == 1) {
							UIUtils.toastShort(MineUpdatePasswordScreen.this, "修改密码成功");
							mScreenManager.show(ContaierActivity.class, 4);
						}else if(code == 0) {
							UIUtils.toastShort(MineUpdatePasswordScreen.this, "修改密码失败");
						}else if(code == 2) {
							UIUtils.toastShort(MineUpdatePasswordScreen.this, "原密码错误");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Sits outside both the null check and the try, so the dialog is dismissed after
				// every reply, including null, empty or unparsable ones.
				UIUtils.dismissLoadingDialog();
			}

		}.execute();

	}
	
}

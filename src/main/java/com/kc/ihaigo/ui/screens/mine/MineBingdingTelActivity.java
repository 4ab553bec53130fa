/*
 * Lets the user bind the phone number stored in Config.PHONE_NUMBER to their account, or open a
 * screen for binding a different number. onCreate sets up the title, the two click targets and a
 * hint that shows the number masked. Tapping the icon posts the full number with the session
 * cookie inside a LoadTask and returns to MineEditUserInfo when the server answers code 1.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.exception.Logger;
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
 * 绑定手机界面
 */
public class MineBingdingTelActivity extends Activity implements
		View.OnClickListener {

	private ScreenManager mScreenManager;
	/** 标题栏 */
	private MySearchTitle mTitleLayout;
	private CustomerHttpClient mhttpClient;
	private TextView bingdingTelTextHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_bingding_other_tel);
		mScreenManager = new ScreenManager(MineBingdingTelActivity.this);
		initTitle();
		initWidget();
		setinitinitWidgetValue();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.activity_mine_bingding_tel_title);
		mTitleLayout
				.setSingleTextTtile("绑定手机");
		// There is no right button, and back always returns to MineEditUserInfo.
		mTitleLayout.setShowOrHideRightBtn(false);
		mTitleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScreenManager.showReturn(MineEditUserInfo.class);
			}
		});
	}

	private void initWidget() {
		bingdingTelTextHint = (TextView) findViewById(R.id.activity_mine_bingding_tel_text_hint);
		findViewById(R.id.activity_mine_bingding_tel_icon)
				.setOnClickListener(this);
		findViewById(R.id.activity_mine_bingding_tel_other)
				.setOnClickListener(this);

	}

	private void setinitinitWidgetValue() {
		// Keeps characters 0–2 and 7–10 and masks the middle, for example 12345678901 becomes
		// 123****8901; the number needs at least 11 characters.
		String mobileStr=Config.PHONE_NUMBER.substring(0, 3)+"****"+Config.PHONE_NUMBER.substring(7, 11);
		String activity_mine_bingding_tel_hint = getResources().getString(
				R.string.activity_mine_bingding_tel_hint);
		// Passes the hint text, the masked number and the title color to colorTextView to fill the
		// hint view.
		UIUtils.colorTextView(bingdingTelTextHint,
				activity_mine_bingding_tel_hint, mobileStr,
				R.color.title_color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mine_bingding_tel_icon:// 绑定当前手机
			binding();
			break;
		case R.id.activity_mine_bingding_tel_other:// 绑定其他手机
			mScreenManager.show(MineActivityBingdingOtherTel.class);
			break;
		}
	}

	private void binding() {
		String url = "http://api.shop.example/v2/user/" + Config.getUserId(this)
				+ "/binding";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries the full, unmasked number, unlike the hint.
		params.add(new BasicNameValuePair("mobile", Config.PHONE_NUMBER));
		new LoadTask() {

			protected Object doInBackground(Object... arg0) {

				Logger.i("传给服务器的绑定手机的url=" + url + ":::::mobile="
						+ Config.PHONE_NUMBER);
				return CustomerHttpClient.post(url, params,
						Config.cookie);
			};

			protected void onPostExecute(Object result) {
				Logger.i("传给服务器的绑定手机的result=" + result);
				// A null or empty result does nothing. Code 1 shows a success toast and returns,
				// code 0 shows a failure toast and stays, other codes are silent, and JSON errors
				// are only printed.
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						JSONObject jsonObject = new JSONObject(res);
						int code = jsonObject.getInt("code");
						if (code == 1) {
							Toast.makeText(MineBingdingTelActivity.this,
									"绑定手机成功", Toast.LENGTH_SHORT).show();
							mScreenManager.showReturn(MineEditUserInfo.class);
						}else if(code==0){
							Toast.makeText(MineBingdingTelActivity.this,
									"绑定手机失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.execute();
	}

}

/*
 * Lets the user send feedback. onCreate sets up the title bar, binds the feedback and contact
 * boxes, and reads the app version once. The title bar's right button checks the input and calls
 * settingOpinion, which posts to a path built from that stored version. The reply comes back
 * through a LoadTask: code 1 shows a toast and returns to MineSettingAbout, and code 0 only shows
 * a toast.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * 意见反馈
 */
public class MineSettingOpinion extends Activity {

	private ScreenManager mScreenManager;
	private EditText opinionContent; // 内容
	private EditText opinionLinkWay; // 联系方式
	private CustomerHttpClient mhttpClient;
	private String version;
	private MySearchTitle mTitleLayout; // 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting_opinion);

		mScreenManager = new ScreenManager(this);

		initTitle();
		initWidget();
		// The version is read only here and later read by the right-button handler, so this step
		// must run in onCreate before any submit can happen.
		setinitinitWidgetValue();
	}

	/** 初始化标题 **/
	private void initTitle() {

		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_mine_opinion_title);
		mTitleLayout.setSingleTextTtile(R.string.screen_mine_setting_opinion_middle);
		mTitleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mScreenManager.showReturn(MineSettingAbout.class);
			}
		});
		mTitleLayout.setRightBtnText(R.string.screen_mine_setting_opinion_right);
		mTitleLayout.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//意见反馈
				String content = opinionContent.getText().toString().trim();
				String contact = opinionLinkWay.getText().toString().trim();

				// Both values were trimmed, so feedback made only of spaces counts as empty and
				// nothing is sent. The contact box may stay empty.
				if ("".equals(content)) {
					UIUtils.toastShort(MineSettingOpinion.this, "意见反馈不能为空");
				} else {
					settingOpinion(version, content, contact);
				}
			}
		});
	}

	// 初始化 控件 信息
	private void initWidget() {
		opinionContent = (EditText) findViewById(R.id.screen_mine_setting_opinion_opinion_content);
		opinionLinkWay = (EditText) findViewById(R.id.screen_mine_setting_opinion_link_way);

	}

	/** 初始化 控件 信息值 **/
	private void setinitinitWidgetValue() {
		// 获取版本号
		version = UIUtils.getAppVersion();
	}

	private void settingOpinion(String version, String content, String contact) {
		Logger.i("版本号=" + version);
		final String url = "http://api.shop.example/app2/version/" + version
				+ "/advice";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", Config
				.getUserId(MineSettingOpinion.this)));
		params.add(new BasicNameValuePair("content", content));
		// Contact is optional, so the parameter is left out of the form entirely when the box is
		// empty, rather than sent blank.
		if (!"".equals(contact)) {
			params.add(new BasicNameValuePair("contact", contact));
		}
		new LoadTask(MineSettingOpinion.this,true) {
			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null or empty reply skips parsing, so the user sees no toast at all. The
				// loading dialog is still dismissed below.
				if (result != null && !"".equals(result)) {
					try {
						Logger.i("意见反馈" + result.toString());
						String res = result.toString();
						// getInt throws JSONException when "code" is missing or not numeric; that
						// is caught and printed. Any code other than 0 or 1 gives no toast.
						int code = new JSONObject(res).getInt("code");
						if (code == 1) {
							// {"code":1} 成功
							UIUtils.toastShort(MineSettingOpinion.this, "反馈成功");
							// Only success leaves the screen. On failure the typed text stays, so
							// the user can tap send again.
							mScreenManager.showReturn(MineSettingAbout.class);
						} else if (code == 0) {
							// {"code":0} 失败
							UIUtils.toastShort(MineSettingOpinion.this, "反馈失败");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This sits outside the if and the try, so it runs for every outcome, including
				// null replies and parse errors.
				UIUtils.dismissLoadingDialog();
			};
		}.execute();
	}
}

/*
 * Screen for editing the user's nickname: it reads a serialized UserInfos from the launching
 * intent, pre-fills the text field, and keeps a coloured character-count hint in step with each
 * edit while cutting input past 16 characters. Pressing the title bar's return button checks that
 * the nickname is not blank, then posts it with the sex and introduction read earlier to the user
 * update endpoint inside a LoadTask. A response code of 1 shows a success toast and returns to
 * MineEditUserInfo through ScreenManager, while code 0 shows a failure toast.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.UserInfos;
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

public class MineEditNickNameActivity extends Activity implements View.OnClickListener{
	private MySearchTitle mTitleLayout;
	/**
	 * The sex and introduce values come from the incoming UserInfos and are resent as read, so the
	 * update request carries them alongside the new nickname.
	 */
	private String sex,introduce,nickName,headImageUrl;
	private TextView editNickNameNumHint;
	private EditText etEnterNickname;
	private UserInfos infos;
	private ScreenManager mScreenManager; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_edit_nickname);
		mScreenManager = new ScreenManager(this);
		initTitle();
		initWidget();
		// This call must follow initWidget because it writes into the EditText and hint TextView
		// found there.
		setinitinitWidgetValue();
	}
	private void initTitle(){
		mTitleLayout=(MySearchTitle)findViewById(R.id.activity_mine_edit_nickname_title);
		mTitleLayout.setSingleTextTtile("我的昵称");
		mTitleLayout.setShowOrHideRightBtn(false);
		// The return button saves the nickname
		mTitleLayout.setLeftListener(this);
	}
	private void initWidget(){
		etEnterNickname = (EditText)findViewById(R.id.activity_mine_edit_nickname_et_enter_nickname);
		editNickNameNumHint = (TextView)findViewById(R.id.activity_mine_edit_nickName_num_hint);
	}
	private void setinitinitWidgetValue(){
		Bundle userInfoBundle = getIntent().getExtras();
		// The launching intent must carry a "userInfo" extra; otherwise infos is null and the
		// following getters throw.
		infos = (UserInfos)userInfoBundle.getSerializable("userInfo");
		
		nickName = infos.getNickName();
		introduce = infos.getIntroduce();
		sex = infos.getSex();
		etEnterNickname.setText(nickName);
		
		final String edit_nickname_num_hint = getResources().getString(R.string.activity_mine_edit_nickName_num_hint);
		// The first hint counts trimmed text, so "  ab " shows 2, and blank text shows "0" in
		// grey.
		if(etEnterNickname.getText().toString().trim().length() == 0){

			UIUtils.colorTextView(editNickNameNumHint, edit_nickname_num_hint, "0",R.color.grey);
		}else {

			UIUtils.colorTextView(editNickNameNumHint, edit_nickname_num_hint, etEnterNickname.getText().toString().trim().length()+"",R.color.title_color);
		}
		etEnterNickname.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The latest text is kept so afterTextChanged can compare its length against num.
				temp = s;
				System.out.println("s="+s);
				if (etEnterNickname.getText().toString().trim().length() == 0) {
					UIUtils.colorTextView(editNickNameNumHint, edit_nickname_num_hint, "0", R.color.grey);
				}else {
					// The count here uses the untrimmed length, so "ab " shows 3.
					UIUtils.colorTextView(editNickNameNumHint, edit_nickname_num_hint, s.length()+"", R.color.title_color);
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				s.length();
				selectionStart = etEnterNickname.getSelectionStart();
				selectionEnd = etEnterNickname.getSelectionEnd();
				// Drop the character just typed once the length limit is exceeded
				if(temp.length()>num){
					// With 17 characters and the cursor at 17, this removes the range 16 to 17,
					// leaving 16 characters. setText fires the watcher again, but the text is then
					// within the limit, so nothing more is removed, and the cursor moves back to
					// 16.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					etEnterNickname.setText(s);
					etEnterNickname.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * Maximum nickname length enforced by the text watcher.
	 */
	int num = 16;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			// Blank or whitespace-only input shows a toast and sends no request.
			if (etEnterNickname.getText().toString().trim().length() == 0) {
				UIUtils.toastShort(MineEditNickNameActivity.this, "昵称不能为空");
			}else {
				updateUser();
			}
			
			break;

		default:
			break;
		}
		
	}
	private CustomerHttpClient mhttpClient;
	private void updateUser() {
		// The URL embeds the stored user id, so Config must already hold it.
		final String url ="https://api.shop.example/app2/user/" + Config.getUserId(this) + "/update";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickName", etEnterNickname.getText().toString().trim()));
		params.add(new BasicNameValuePair("sex", sex));
		params.add(new BasicNameValuePair("introduce", introduce));
		new LoadTask() {
			protected Object doInBackground(Object... arg0) {
				// The post uses the shared Config.cookie, and its return value is what
				// onPostExecute receives.
				return CustomerHttpClient.post(url, params, Config.cookie);

			}
			protected void onPostExecute(Object result) {
				// A null or empty response is ignored without a message, and codes other than 0
				// and 1 show no toast.
				if (result != null && !"".equals(result)) {
					try {
						Logger.i("打印现在的性别sex="+ sex);
						String res = result.toString();
						JSONObject mjsonObject = new JSONObject(res);
						int code = mjsonObject.getInt("code");
						if (code == 1) {
							Toast.makeText(MineEditNickNameActivity.this, "修改信息成功", Toast.LENGTH_SHORT).show();
							mScreenManager.showReturn(MineEditUserInfo.class);
						} else if (code == 0) {
							Toast.makeText(MineEditNickNameActivity.this, "修改信息失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed response is only printed to the stack trace, so the screen
						// stays open.
						e.printStackTrace();
					}

				}
			};
		}.execute();
	}
}

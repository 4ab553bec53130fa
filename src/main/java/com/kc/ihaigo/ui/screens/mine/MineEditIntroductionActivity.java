/*
 * Screen for editing the user's signature ("introduce"). It reads a UserInfos from the intent
 * extra "userInfo", prefills the text box and keeps a live character-count hint. Text past 39
 * characters is trimmed as it is typed. The title bar's left button both submits and leaves: an
 * empty signature blocks it with a toast, otherwise nickName and sex from the incoming UserInfos
 * are posted unchanged together with the new text. A success code then returns to
 * MineEditUserInfo.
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

/**
 * 编辑个性签名
 */
public class MineEditIntroductionActivity extends Activity implements View.OnClickListener {

    private MySearchTitle mTitleLayout;
    private ScreenManager mScreenManager;
    /**
     * Maximum signature length, enforced in afterTextChanged.
     */
    private int num = 39;
    private CustomerHttpClient mhttpClient;
    private EditText etEditUserIntroduce;
    private String introduce;
    private UserInfos info;
    private String nickName;
    private String headImageUrl;
    private String sex;
    private TextView introductionNumHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_introduction);
        mScreenManager = new ScreenManager(this);
        initTitle();
        initWidget();
        setinitinitWidgetValue();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mTitleLayout = (MySearchTitle) findViewById(R.id.activity_mine_edit_introduction_title);
        // 标题文本
        mTitleLayout.setSingleTextTtile("个性签名");
        // 关闭右键
        mTitleLayout.setShowOrHideRightBtn(false);
        // 左键：签名为空时提示，否则提交修改
        mTitleLayout.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text blocks both the update and leaving the screen.
                if (etEditUserIntroduce.getText().toString().trim().length() == 0) {
                    UIUtils.toastShort(MineEditIntroductionActivity.this, "个性签名不能为空");
                } else {
                    updateUser();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        etEditUserIntroduce = (EditText) findViewById(R.id.et_edit_user_introduce);
        introductionNumHint = (TextView) findViewById(R.id.activity_mine_edit_introduction_num_hint);
    }

    /**
     * 初始化查询控件数值
     */
    private void setinitinitWidgetValue() {
        // Requires the launching intent to carry a UserInfos under "userInfo" with a non-null
        // introduce, since its length is used to place the caret at the end.
        info = (UserInfos) this.getIntent().getExtras().getSerializable("userInfo");
        nickName = info.getNickName();
        introduce = info.getIntroduce();
        sex = info.getSex();
        etEditUserIntroduce.setText(introduce);
        etEditUserIntroduce.setSelection(introduce.length());
        final String edit_introduction_num_hint = getResources().getString(R.string.activity_mine_edit_introduction_num_hint);
        // The counter shows the trimmed length, so "  hi " counts as 2. A blank entry shows a grey
        // "0", otherwise the count uses the title colour.
        if (etEditUserIntroduce.getText().toString().trim().length() == 0) {
            UIUtils.colorTextView(introductionNumHint, edit_introduction_num_hint, "0", R.color.grey);
        } else {
            UIUtils.colorTextView(introductionNumHint, edit_introduction_num_hint, etEditUserIntroduce.getText().toString().trim().length()+"", R.color.title_color);
        }
        etEditUserIntroduce.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temp keeps the whole new text so afterTextChanged can compare its length with
                // num.
                temp = s;
                System.out.println("s="+s);
                if (etEditUserIntroduce.getText().toString().trim().length() == 0) {
                    UIUtils.colorTextView(introductionNumHint, edit_introduction_num_hint, "0", R.color.grey);
                } else {
                    UIUtils.colorTextView(introductionNumHint, edit_introduction_num_hint, etEditUserIntroduce.getText().toString().trim().length() + "", R.color.title_color);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void afterTextChanged(Editable s) {
                s.length();
                selectionStart = etEditUserIntroduce.getSelectionStart();
                selectionEnd = etEditUserIntroduce.getSelectionEnd();
                // When the text passes 39 characters, the character just before the caret
                // (selectionStart-1 to selectionEnd) is removed and the caret restored. For
                // example, typing a 40th character at the end removes index 39. The setText call
                // fires the watcher again, and at 39 characters the check no longer triggers.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    etEditUserIntroduce.setText(s);
                    etEditUserIntroduce.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 完成修改，调用接口
     */
    private void updateUser() {
        // The URL is built from the stored user id, so Config must already hold one.
        String url = "https://api.shop-app.example/shop2/user/" + Config.getUserId(MineEditIntroductionActivity.this) + "/update";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nickName", nickName));
        params.add(new BasicNameValuePair("sex", sex));
        // The trimmed text is sent, matching the trimmed length shown by the counter.
        params.add(new BasicNameValuePair("introduce", etEditUserIntroduce.getText().toString().trim()));
        new LoadTask() {
            @Override
            protected Object doInBackground(Object... args) {
                return CustomerHttpClient.post(url, params, Config.cookie);
            }
            @Override
            protected void onPostExecute(Object result) {
                if (!(result == null || "".equals(result))) {
                    try {
                        String res = result.toString();
                        JSONObject json = new JSONObject(res);
                        int code = json.getInt("code");
                        // Code 1 shows success and returns to MineEditUserInfo. Code 0 shows
                        // failure and stays on this screen, while any other code or a parse error
                        // only prints the stack trace.
                        if (code == 1) {
                            Toast.makeText(MineEditIntroductionActivity.this, "修改信息成功", Toast.LENGTH_SHORT).show();
                            mScreenManager.showReturn(MineEditUserInfo.class);
                        } else if (code == 0) {
                            Toast.makeText(MineEditIntroductionActivity.this, "修改信息失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

}

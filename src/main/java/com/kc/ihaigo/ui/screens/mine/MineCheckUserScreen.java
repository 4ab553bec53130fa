/*
 * Entry screen for login and registration, offering two routes. Typing a mobile number posts it to
 * the check-user endpoint, and the returned code sends the user to the password, SMS-validation or
 * registration screen. Choosing QQ or Weibo starts third-party login, and both routes end in
 * qqInfoLogin. qqInfoLogin reads the shared fields TYPE_FLAG and openid, and for Weibo also
 * accessToken and weiboUser, so those must be set before it runs. The Weibo chain runs authorize,
 * then AuthListener.onComplete, then UsersAPI.show, then mListener.onComplete, then qqInfoLogin,
 * and it only completes because onActivityResult forwards the SSO result. LOGIN_RETURN_TYPE comes
 * from the launching intent, decides where back navigation goes and is passed to whichever screen
 * is shown next.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.kc.ihaigo.AccessTokenKeeper;
import com.kc.ihaigo.AppConstants;
import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.utils.CheckUtil;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MineCheckUserScreen extends Activity implements View.OnClickListener {
    private MySearchTitle mTitleLayout;
    private Button submitBtn, weiboBtn;
    private EditText edittextEnterHint;
    private ScreenManager mScreenManager;
    private ImageView qqLoginButton;
    private ImageView weixinLoginButton;
    private ImageView qq_login_button;
    private ImageView weixin_login_button;
    private CustomerHttpClient mhttpClient;
    /**
     * Value sent as the sns parameter by qqInfoLogin: 1 for QQ, 2 for Weibo, 3 for the WeChat
     * button. It is static, so every instance of this screen shares the last value set.
     */
    private static int TYPE_FLAG = 0;

    // QQ登陆
    private QQAuth mQQAuth;
    private Tencent mTencent;
    /**
     * Third-party user id sent as "id" by qqInfoLogin, set by the QQ listener or to the Weibo uid
     * in AuthListener.
     */
    private String openid;
    private String token;
    /**
     * Set in initData from the intent extra "data", defaulting to -1. On back, 1 returns to
     * SearchGoodsDetailScreen, 2 returns to ContaierActivity with 1, and any other value just
     * finishes. It is also forwarded to the next screen in checkUser.
     */
    public static int LOGIN_RETURN_TYPE = -1;

    // 微博登陆
    private WeiboAuth mWeiboAuth;
    /**
     * Set in AuthListener.onComplete and read by qqInfoLogin when TYPE_FLAG is 2, so it must be
     * non-null before that call.
     */
    private Oauth2AccessToken accessToken;
    UsersAPI mUsersAPI;
    /**
     * Wraps mWeiboAuth and completes authorization only when onActivityResult hands it the result.
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        setContentView(R.layout.screen_mine_register);
        mScreenManager = new ScreenManager(this);
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.shop-app.example",
                "avatar_hd,email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Must be built after mWeiboAuth, which it wraps.
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        initTitle();
        initData();
        initView();

    }

    private void initTitle() {
        // 标题
        mTitleLayout = (MySearchTitle) findViewById(R.id.fragment_minefragment_firstregister_enter_phone_title);
        // 标题文本
        mTitleLayout.setSingleTextTtile(getResources().getString(R.string.title_login));
        // 关闭右键
        mTitleLayout.setShowOrHideRightBtn(false);
        // 设置点击事件为本页的onClick()方法
        mTitleLayout.setLeftListener(this);
    }

    private void initData() {
        // QQAuth is used only to check and end the session, while Tencent performs the login. Both
        // are built from the same app id.
        mQQAuth = QQAuth.createInstance(AppConstants.APP_ID, getApplicationContext());
        mTencent = Tencent.createInstance(AppConstants.APP_ID, this);
        LOGIN_RETURN_TYPE = getIntent().getIntExtra("data", -1);
    }

    private void initView() {
        edittextEnterHint = (EditText) findViewById(R.id.edittext_enter_hint);
        submitBtn = (Button) findViewById(R.id.fragment_minefragment_firstregister_enter_phone_next);
        qqLoginButton = (ImageView) findViewById(R.id.qq_login_button);
        weixinLoginButton = (ImageView) findViewById(R.id.weixin_login_button);
        submitBtn.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        // 限制输入字数
        edittextEnterHint.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});

        weiboBtn = (Button) findViewById(R.id.sina_login_button);
        weiboBtn.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // Title-bar back button; it follows the same LOGIN_RETURN_TYPE rules as the hardware back
        // key in onKeyDown.
        case R.id.layout_search_title_return_btn:
            // 对返回按钮的处理
            if (LOGIN_RETURN_TYPE == 1) {
                mScreenManager.showReturn(SearchGoodsDetailScreen.class);
            } else if (LOGIN_RETURN_TYPE == 2) {
                mScreenManager.showReturn(ContaierActivity.class, 1);
            } else {
                finish();
            }
            break;
        case R.id.fragment_minefragment_firstregister_enter_phone_next:
            // 获取手机号码验证
            String mobile = edittextEnterHint.getText().toString().trim();
            boolean checkPhoneNumber = CheckUtil.isMobileNo(mobile);
            // An empty entry shows the hint text, a non-empty invalid one shows an error toast,
            // and only a valid number is checked. Config.PHONE_NUMBER is set while checkUser's
            // request is still running.
            if ("".equals(mobile)) {
                Toast.makeText(this, getResources().getString(R.string.minefragment_phone_hint), Toast.LENGTH_SHORT).show();
            } else {
                if (checkPhoneNumber) {
                    checkUser(mobile);
                    Config.PHONE_NUMBER = mobile;
                } else {
                    UIUtils.toastShort(this, "请输入正确的手机号码");
                }
            }
            break;
        case R.id.qq_login_button:
            // The flag must be set before QQLogin so that qqInfoLogin later sends sns=1.
            TYPE_FLAG = 1;
            QQLogin();
            break;
        case R.id.weixin_login_button:
            TYPE_FLAG = 3;
            Toast.makeText(MineCheckUserScreen.this, "点击微信第三方了", Toast.LENGTH_SHORT).show();
            Logger.i("为什么不执行微信第三方登录啊");
            break;
        case R.id.sina_login_button:
            TYPE_FLAG = 2;
            // The result reaches AuthListener through onActivityResult and the SSO callback.
            mSsoHandler.authorize(new AuthListener());
            break;
        default:
            break;
        }

    }

    /**
     * 检查是否注册
     * 
     * @param mobile
     */
    private void checkUser(final String mobile) {
        // onPostExecute always calls UIUtils.dismissLoadingDialog, including when the result is
        // null or empty.
        new LoadTask(MineCheckUserScreen.this, true) {
            @Override
            protected Object doInBackground(Object... args) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("mobile", mobile));
                String url = "http://api.shop-app.example/shop2/user/checkUser";
                Log.i("检查是否注册", url);
                // Posts only the mobile number, sending the shared Config.cookie.
                return CustomerHttpClient.post(url, params, Config.cookie);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (!(result == null || "".equals(result))) {
                    try {
                        String res = result.toString();
                        Log.i("检查是否注册", result.toString());
                        // The HTTP client reports failures as the plain strings compared here
                        // rather than as JSON, so they are checked before parsing.
                        if ("连接失败".equals(res)) {
                            UIUtils.toastShort(MineCheckUserScreen.this, "连接服务器失败");
                        } else if ("500".equals(res)) {
                            UIUtils.toastShort(MineCheckUserScreen.this, res);
                        } else if ("404".equals(res)) {
                            UIUtils.toastShort(MineCheckUserScreen.this, res);
                        } else {
                            JSONObject json = new JSONObject(res);
                            // Code "1" (registered) opens the password screen, "2" (unverified)
                            // opens SMS validation and "3" (unregistered) opens registration. Any
                            // other code leaves the user on this screen with no message.
                            String status = json.getString("code");
                            if ("1".equals(status)) {
                                // 跳转登陆界面
                                mScreenManager.show(MinefragmentEnterLoginpsd.class, mobile, LOGIN_RETURN_TYPE);
                            } else if ("2".equals(status)) {
                                // 未验证 验证手机 发送短信
                                mScreenManager.show(MineValidationSMSScreen.class, mobile, LOGIN_RETURN_TYPE);
                            } else if ("3".equals(status)) {
                                // 未注册 注册
                                mScreenManager.show(MineValidationRegisteScreen.class, mobile, LOGIN_RETURN_TYPE);
                            }
                        }
                    } catch (JSONException e) {
                        // A response that is not JSON, or lacks "code", shows the same
                        // connection-failure toast as the sentinel string.
                        e.printStackTrace();
                        UIUtils.toastShort(MineCheckUserScreen.this, "连接服务器失败");
                    }
                }
                UIUtils.dismissLoadingDialog();
            }
        }.execute();
    }

    /**
     * QQ登陆
     */
    private void QQLogin() {
        // When a QQ session is already valid, this tap only logs out, so the user must tap again
        // to start a fresh login.
        if (!mQQAuth.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    try {
                        // 获取openid 和token
                        openid = values.getString("openid");
                        // If either key is missing, getString throws, the exception is only logged
                        // and no server login happens.
                        token = values.getString("pay_token");
                        if (openid != null && token != null) {
                            qqInfoLogin();
                        }
                    } catch (JSONException e) {
                        Log.e("qq登陆", e.getMessage());
                    }
                }
            };
            // 开始登陆
            mTencent.login(this, "all", listener);
        } else {
            mQQAuth.logout(this);
        }

    }

    /**
     * 第三方登陆
     */
    private void qqInfoLogin() {
        // Shared by QQ and Weibo: the endpoint tells them apart by the sns value taken from
        // TYPE_FLAG.
        new LoadTask(MineCheckUserScreen.this, true) {
            // id 第三方用户openid
            // sns 登陆类型 1qq 2sina 3weixin
            // 新浪登陆时另传 token、name、introduce、image
            @Override
            protected Object doInBackground(Object... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", openid));
                params.add(new BasicNameValuePair("sns", TYPE_FLAG + ""));
                // The activation code and udid come from Settings and default to empty strings
                // when absent.
                params.add(new BasicNameValuePair("code", Settings.getString(MineCheckUserScreen.this, "user_active", "")));
                params.add(new BasicNameValuePair("channel", "ShopApp"));
                params.add(new BasicNameValuePair("udid", Settings.getString(MineCheckUserScreen.this, "uuid", "")));
                // The Weibo-only fields need accessToken and weiboUser, and mListener sets both
                // before calling here. Empty or null profile fields are left out rather than sent
                // blank.
                if (TYPE_FLAG == 2) {
                    params.add(new BasicNameValuePair("token", accessToken.getToken()));
                    if (!"".equals(weiboUser.name) && weiboUser.name != null) {
                        params.add(new BasicNameValuePair("name", weiboUser.name));
                    }
                    if (!"".equals(weiboUser.description) && weiboUser.description != null) {
                        params.add(new BasicNameValuePair("introduce", weiboUser.description));
                    }
                    if (!"".equals(weiboUser.avatar_hd) && weiboUser.avatar_hd != null) {
                        params.add(new BasicNameValuePair("image", weiboUser.avatar_hd));
                    }
                }
                Log.i("第三方登陆", "sns=" + TYPE_FLAG);
                // Unlike checkUser, this request sends no cookie.
                return CustomerHttpClient.post("http://api.shop-app.example/shop2/user/snsLogin", params, null);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    Log.i("第三方登陆", result.toString());
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        // A userId above 0 means success: the login flag and user id are
                        // persisted, Config.USERID is refreshed, and the app returns to
                        // ContaierActivity with 1. A userId of 0 shows the failure toast, while a
                        // negative value or a JSON error does nothing visible.
                        int userId = json.getInt("userId");
                        if (userId > 0) {
                            Settings.setBoolean(true, MineCheckUserScreen.this, "is_login");
                            Config.setUserId(MineCheckUserScreen.this, userId + "");
                            Config.USERID = Config.getUserId(MineCheckUserScreen.this);
                            // login_type is stored as 3 whatever TYPE_FLAG was.
                            Settings.setInt(3, MineCheckUserScreen.this, "login_type");

                            mScreenManager.showReturn(ContaierActivity.class, 1);
                            UIUtils.toastShort(MineCheckUserScreen.this, getResources().getString(R.string.minefragment_register_success));
                        } else if (userId == 0) {
                            UIUtils.toastShort(MineCheckUserScreen.this, getResources().getString(R.string.minefragment_register_fail));
                        }
                    } catch (JSONException e) {}
                    // Ending the QQ session after any response keeps the next QQLogin on its login
                    // branch instead of its logout branch.
                    if (mQQAuth.isSessionValid()) {
                        mQQAuth.logout(MineCheckUserScreen.this);
                    }
                }
                UIUtils.dismissLoadingDialog();
            }
        }.execute();
    }

    /**
     * Base QQ callback: onComplete casts the response to JSONObject and hands it to doComplete,
     * which the anonymous subclass in QQLogin overrides to start the server login.
     */
    private class BaseUiListener implements IUiListener {
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
            String res = values.toString();
            Log.i("qq登陆doComplete", res);
        }

        public void onError(UiError e) {
            Log.e("qq登陆", e.errorCode + "");
            Toast.makeText(MineCheckUserScreen.this, "登陆失败", Toast.LENGTH_SHORT).show();
        }

        public void onCancel() {
            Log.i("qq登陆", "QQonCancel");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Without this forwarding the Weibo SSO flow never reaches AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Weibo profile filled in by mListener and read by qqInfoLogin for the name, introduce and
     * image parameters.
     */
    User weiboUser;

    /**
     * Receives the Weibo profile. On a parsed user it sets TYPE_FLAG to 2 again, because the
     * static flag may have changed since the tap, then starts the server login.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 获取到有用户信息
                weiboUser = User.parse(response);
                Log.i("新浪用户信息", response);
                if (weiboUser != null) {
                    TYPE_FLAG = 2;
                    qqInfoLogin();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e("weibodenglu", ErrorInfo.parse(e.getMessage()).toString());
        }
    };

    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken != null && accessToken.isSessionValid()) {
                // The Weibo uid doubles as the id that qqInfoLogin sends.
                openid = accessToken.getUid();
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(MineCheckUserScreen.this, accessToken);
                mUsersAPI = new UsersAPI(accessToken);

                String uid = accessToken.getUid();
                // Long.parseLong throws NumberFormatException if the uid is not numeric.
                long weiboUid = Long.parseLong(uid);
                mUsersAPI.show(weiboUid, mListener);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(MineCheckUserScreen.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }
    }

    @Override
    protected void onDestroy() {
        // Releases what ShareSDK.initSDK set up in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (true) and handled like the title back button, while
        // other keys get the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 对返回按钮的处理
            if (LOGIN_RETURN_TYPE == 1) {
                mScreenManager.showReturn(SearchGoodsDetailScreen.class);
            } else if (LOGIN_RETURN_TYPE == 2) {
                mScreenManager.showReturn(ContaierActivity.class, 1);
            } else {
                finish();
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page name, ended under the same name in onPause.
        MobclickAgent.onPageStart("登陆注册首页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登陆注册首页");
        MobclickAgent.onPause(this);
    }

}

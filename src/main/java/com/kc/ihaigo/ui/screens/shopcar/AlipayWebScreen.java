/*
 * Runs an Alipay web payment inside a WebView: it loads the URL passed as "url" and, when the user
 * leaves, sends them back to the screen named by "from". The order in onCreate matters. initData
 * reads the extras, and initView finds the WebView and progress bar and sets storage and display
 * options. webviewConfig then attaches the clients and the key listener and only then calls
 * loadDatas to start the load. The back key first steps through the WebView's history. When no
 * history is left, it routes by mFromScreen the same way the title's return button and onKeyDown
 * do.
 */
package com.kc.ihaigo.ui.screens.shopcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.kc.ihaigo.R;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.order.OrderDetailActivity;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

/**
 * 支付宝网页支付(跳转)
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class AlipayWebScreen extends Activity {
    private static final String TAG = "SearchGoodsDetailScreen";

    private MySearchTitle mTitle;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    private ScreenManager mScreenManager;
    private String mUrl;
    // Compared with "shopCarConfirmScreen", "OrderDetailActivity" and "OrderActivity". Any other
    // value, including an empty one, makes the return button and the back key do nothing, though
    // the back key is still consumed.
    private String mFromScreen;// 从哪个页面进来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_alipay_web);
        mScreenManager = new ScreenManager(this);

        initTitle();
        initData();
        initView();
        webviewConfig();
    }

    private void initTitle() {
        mTitle = (MySearchTitle) findViewById(R.id.screen_alipay_web_title);
        mTitle.setSingleTextTtile("支付宝网页支付");
        mTitle.setLeftListener(new MyClickListener());
        mTitle.setShowOrHideRightBtn(false);
    }

    private void initData() {
        // Assumes the intent carries extras; a missing key yields an empty string, and an empty
        // url means loadDatas shows the progress bar but loads no page.
        mUrl = getIntent().getExtras().getString("url", "");
        mFromScreen = getIntent().getExtras().getString("from", "");

    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.screen_screen_alipay_web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.screen_screen_alipay_web_progress);

        mWebView.requestFocus();
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // App cache limit is 1024 * 1024 * 8 = 8,388,608 bytes (8 MB), kept under the app's cache
        // directory.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAppCacheEnabled(true);
        // A wide viewport together with overview mode lays the page out at its own width and zooms
        // out so it fits the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

    }

    private void webviewConfig() {

        /***
         * WebViewClient()负责网页浏览出现的错误处理。
         */
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so navigation
                // stays on this screen instead of opening an external browser.
                view.loadUrl(url); // 重新装载url内容
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged; the page and the progress bar are left as they are.
                Log.e(TAG, "没有网络");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 按下的如果是BACK，同时没有重复
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        // While the WebView has history, back goes one page back, whatever the
                        // repeat count.
                        mWebView.goBack();

                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if ("shopCarConfirmScreen".equals(mFromScreen)) {
                            mScreenManager.showReturn(ShopCarConfirmScreen.class);

                        } else if ("OrderDetailActivity".equals(mFromScreen)) {
                            mScreenManager.showReturn(OrderDetailActivity.class);

                        } else if ("OrderActivity".equals(mFromScreen)) {
                            finish();
                        }
                        // Consumed, so the activity's onKeyDown doesn't return a second time.
                        return true;
                    }
                }
                return false;

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            /**
             * WebChromeClient辅助WebView处理JavaScript的对话框。
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                /** 设置进度 */
                mProgressBar.setProgress(newProgress);
                /** 如果加载完毕，进度条消失 */
                if (mProgressBar.getProgress() == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Page console output goes to the error log as message, line and source.
                Log.e(TAG, message + "," + lineNumber + "," + sourceID);
            }

            /**
             * This is a callback which is invoked when the Application Cache for the WebView is out of space, and an additional cache file is being requested. Note that this media out-of-space event can occur multiple times, for multiple resources. If the client wants to increase the cache allocation for the Web application, it needs to finish this callback by invoking quotaUpdater with an appropriate "estimatedSize". The minimum value for the estimatedSize is "currentQuota +
             * requiredStorage." It is the client's responsibility to keep track of the cumulative out-of-space events received so far for each resource, and adjust estimatedSize appropriately.
             */
            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants ten times the requested space; for example, a request of 2 MB (2,097,152
                // bytes) sets the quota to 20,971,520 bytes.
                quotaUpdater.updateQuota(requiredStorage * 10);
            }

            /**
             * 数据库配额超额。此回调是由 WebView的HTML 5 数据库超出其配额，并试图创建或写入一个数据库时发生。 客户端应该决定应该更大的配额。此回调提供的'quota'是表示最大允许值的数据库。
             * 估计的 databaseSize"获取数据库创建或写入操作之前的总大小"。 如果操作相对小，时，现有的配额应该简单得多比操作，增加了相应地增加的数额，否则，配额应增加到大于估计的databaseSize;反映
             */
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                // Sets the database quota to ten times the estimated size; an estimate of
                // 1,000,000 bytes gives 10,000,000.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 10);
            }

        });
        // Called last, so the clients and the key listener are in place before the first page
        // starts loading.
        loadDatas();
    }

    public void loadDatas() { /** 进度条 */
        // Resets the bar so that onProgressChanged can hide it again when this load reaches 100.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    // Handles the title's left button with the same routing by mFromScreen as the back key, but
    // without the WebView history step.
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.layout_search_title_return_btn:
                if ("shopCarConfirmScreen".equals(mFromScreen)) {
                    mScreenManager.showReturn(ShopCarConfirmScreen.class);

                } else if ("OrderDetailActivity".equals(mFromScreen)) {
                    mScreenManager.showReturn(OrderDetailActivity.class);

                } else if ("OrderActivity".equals(mFromScreen)) {
                    finish();
                }

                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Catches a back press that the WebView's key listener did not consume, such as when the
        // WebView lacks focus; held-down repeats go on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
            if ("shopCarConfirmScreen".equals(mFromScreen)) {
                mScreenManager.showReturn(ShopCarConfirmScreen.class);

            } else if ("OrderDetailActivity".equals(mFromScreen)) {
                mScreenManager.showReturn(OrderDetailActivity.class);

            } else if ("OrderActivity".equals(mFromScreen)) {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, e);
    }

}

/*
 * Activity that shows the user service agreement in a WebView under a title bar. The right title
 * button is hidden and the left one finishes the activity. The page address is read from the
 * string resource webview_useragreement.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kc.ihaigo.R;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

/**
 * 用户服务协议网页。从注册页和关于页打开，返回即关闭本页。
 */
public class UserAgreementAWebView extends Activity {
	private MySearchTitle mTitle;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_fragment_user_webview_agreement);
		mTitle = (MySearchTitle) findViewById(R.id.title);
		mTitle.setSingleTextTtile("用户服务协议");
		mTitle.setShowOrHideRightBtn(false);
		mTitle.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webview);
		// 链接在本页内打开
		mWebView.setWebViewClient(new WebViewClient());
		// Loading starts in onCreate, so the page is fetched again each time the activity is
		// created.
		mWebView.loadUrl(getString(R.string.webview_useragreement));
	}
}

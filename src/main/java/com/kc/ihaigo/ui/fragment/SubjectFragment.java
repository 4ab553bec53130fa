/*
 * Shows a fixed web page inside a WebView under a title bar whose left and right buttons are
 * hidden. After the view is inflated, onActivityCreated finds the title, configures the WebView
 * settings, attaches the page, key and chrome clients, and then starts the load. The progress bar
 * is shared state: loadDatas resets and shows it, and the chrome client fills it and hides it at
 * 100. Back presses step through the WebView history before the host activity sees them. Resume
 * and pause report page start and end to MobclickAgent.
 */
package com.kc.ihaigo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.kc.ihaigo.R;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class SubjectFragment extends Fragment{
	
	private String mUrl = "http://demo.shop.example/feature/show.html?";//path
	private static final String TAG = "SubjectFragment";
	private Activity mContext = null;
	private View rootView;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private MySearchTitle mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.screen_alipay_web, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView already returned the inflated layout.
		// The three init steps must run in this order, since webviewConfig uses the WebView and
		// progress bar that initView finds and ends by loading the page.
		mContext = getActivity();
		rootView = getView();
		initTitle();
		initView();
		webviewConfig();
	}
	
	private void initTitle() 
	{
		mTitle = (MySearchTitle) rootView.findViewById(R.id.screen_alipay_web_title);
		mTitle.setSingleTextTtile("专题");
		mTitle.setShowOrHideLeftBtn(false);
		mTitle.setShowOrHideRightBtn(false);
	}
	
	private void initView() {
		mWebView = (WebView)rootView.findViewById(R.id.screen_screen_alipay_web_view);;
		mProgressBar = (ProgressBar)rootView.findViewById(R.id.screen_screen_alipay_web_progress);
		
		// Focus lets the WebView receive the key events that the back-key listener handles.
		mWebView.requestFocus();
		mWebView.getSettings().setAllowFileAccess(true);       //设置允许访问文件数据 
		mWebView.getSettings().setBlockNetworkImage(false);    //加载网络图片
		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.getSettings().setBuiltInZoomControls(true);   //设置支持缩放
		mWebView.getSettings().setDomStorageEnabled(true); 
		// Caps the app cache at 1024*1024*8 = 8,388,608 bytes.
		mWebView.getSettings().setAppCacheMaxSize(1024*1024*8); //保存缓存文件最大值
		String appCachePath  = mContext.getCacheDir().getAbsolutePath(); 
		mWebView.getSettings().setAppCachePath(appCachePath); //设置 缓存路径 
		mWebView.getSettings().setAppCacheEnabled(true);      //开启缓存
		mWebView.getSettings().setUseWideViewPort(true);      // 排版适应屏幕
		mWebView.getSettings().setLoadWithOverviewMode(true);
	}

	private void webviewConfig() 
	{
		/**
		 * 复写WebViewClient类的shouldOverrideUrlLoading方法,设置当网页中含有URL时，让webview去加载，不自动跳转到自带浏览器中
		 */
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Log.e(TAG, "没有网络");
			}
			
			@Override
			public void onReceivedSslError(WebView view,final SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops the load on any certificate error, so such a page
				// is not shown.
				handler.cancel();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) { // 网页加载完毕后的调用
				super.onPageFinished(view, url);
			}
		});
		
		/**
		 * 按下back键，在webview中后退
		 */
		mWebView.setOnKeyListener(new View.OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				// Only the down event of a back press with history to return to is consumed. In
				// every other case false lets the activity handle the key, so with no history back
				// leaves the fragment.
				boolean isGoBack = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) 
				{
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) 
					{
						mWebView.goBack();
						isGoBack = true;
					}
				}
				return isGoBack;
			}
		});
		
		/**
		 *            WebChromeClient辅助webview处理:
		 */
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress){ //网页加载进度
				mProgressBar.setProgress(progress);
				// Once the page reports 100 the bar is hidden; loadDatas makes it visible again
				// for the next load.
				if (mProgressBar.getProgress() == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				Log.e(TAG, message + "," + lineNumber + "," + sourceID);
			}

			/**
			 * H5的appcache 超出大小时，扩大为所需大小的10倍
			 */
			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,long quota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants ten times the requested size, e.g. a 2 MB request gives a 20 MB quota.
				quotaUpdater.updateQuota(requiredStorage * 10);
			}
			
			/**
			 * 处理超过h5的数据库配额的问题
			 */
			@Override
			public void onExceededDatabaseQuota(String url,String dbName, long currentQuota, long estimatedSize,long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(estimatedSize * 10);
			}
		});
		
		loadDatas();
	}

	// Can be called again to reload. The bar is reset and shown even when the URL is empty and
	// nothing loads.
	public void loadDatas(){
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(mUrl))
		{
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause, so the start and end events describe one page view.
		MobclickAgent.onPageStart("专题详情");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专题详情");
	}

}

/*
 * Shows one product's web page in a WebView and lets the user favorite it, share it, or put it in
 * the shopping cart. The launching intent's "data" type (1 hot sale, 2 search, 3 cart, 4
 * favorites) and its extras fill goodsInfo or shopCarGoods. That type then picks the request URLs,
 * status values, share text and back-navigation target throughout. Favoriting, stock checks, cart
 * submission and cart-count refresh each run as an asynchronous LoadTask whose onPostExecute
 * updates the shared fields and views. A successful cart submission refetches the cart count,
 * stores it in Settings and redraws a floating cart badge, which is added to the WindowManager on
 * resume and removed on destroy.
 */
package com.kc.ihaigo.ui.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.BackCall;
import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.SourcesInfo;
import com.kc.ihaigo.lib.model.discount.DiscountDataDetail;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.model.search.GoodsInfo;
import com.kc.ihaigo.lib.model.search.GoodsStocks;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGood;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.lib.parser.CollectionsParser;
import com.kc.ihaigo.lib.parser.SearchStocksParser;
import com.kc.ihaigo.lib.parser.SourceParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.screens.mine.MineScreenMyFavoriteScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.kc.ihaigo.ui.utils.DialogUtil;
import com.kc.ihaigo.ui.utils.ShareUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索-商品详情
 */
@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
public class SearchGoodsDetailScreen extends Activity {

	private static final String TAG = "SearchGoodsDetailScreen";

	/** 管理类 */
	private ScreenManager mScreenManager;

	/** 标题栏 */
	private MySearchTitle mTitle;

	/** 搜索推荐类 */
	private SearchCategoryDao dao;

	/** 加入愿望，或加入购物车 */
	private Button mAddCarBtn;

	/** 收藏， 或搜索 **/
	private LinearLayout mLoveLayout;

	// Heart icon switched between the outline and red drawables to mirror hasConllectin.
	private ImageView mloveImg;

	/** 加载 */
	private ProgressBar mProgressBar;

	/** 加载网页 */
	private WebView mWebView;

	// Page to load. It is taken from goodsDetail, goodsInfo or the cart entry depending on
	// DATA_TYPE, and stays null if initData fails.
	private String mUrl;

	/** 判断是否属于购物网 */
	private boolean inSource = false;

	// Known shopping sources parsed from the "local_source" setting. It is only used to decide
	// inSource.
	private List<SourcesInfo> mSourcesList = new ArrayList<SourcesInfo>();

	// Shows the favorite count held in COUNT_COLLECTION_NUM.
	private TextView mCountText;

	// Favorite count from the server check, then adjusted by one after each successful add or
	// delete rather than refetched.
	private int COUNT_COLLECTION_NUM;

	// Current user id. It is read in onCreate and again in onResume; an empty or null value means
	// not logged in.
	private String USER_ID;

	// Becomes true after a successful favorite removal and is passed back to the favorites screen
	// when leaving a type 4 detail; onResume clears it.
	private boolean cancelCollection = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_search_goods_detail);
		mScreenManager = new ScreenManager(this);
		dao = new SearchCategoryDao(this);
		// Read before the init steps because checkCollections and the click handlers build URLs
		// from it.
		USER_ID = Config.getUserId(this);
		// initTitle must run before initData, since the cart type hides the title's share button
		// inside initData. webviewConfig needs the views from initView and starts the first load.
		// checkCollections needs goodsInfo or shopCarGoods from initData.
		initTitle();
		initData();
		initView();
		webviewConfig();
		checkCollections();
	}

	/**
	 * 标题
	 */
	private void initTitle() {
		mTitle = (MySearchTitle) findViewById(R.id.screen_search_goods_detail_title);
		mTitle.setSingleTextTtile("详情");
		mTitle.setLeftListener(new MyClickListener());
		mTitle.setRightBtnImg(R.drawable.share_icon);
		mTitle.setRightListener(new MyClickListener());
	}

	/** 数据类型（1=热卖详情，2=搜索，3=购物车，4=我的收藏） */
	private int DATA_TYPE;

	/** 分别为特惠详情和商品的基本信息 */
	private DiscountDataDetail goodsDetail;
	private DiscountDataItem dataItem;

	private GoodsInfo goodsInfo;

	private ShopCarGoods shopCarGoods;

	private void initData() {
		// Any exception, for example missing extras, is swallowed here. DATA_TYPE then stays 0,
		// mUrl stays null, and loadDatas loads nothing.
		try {
			mSourcesList = SourceParser.getSource(Settings.getString(this, "local_source", ""));
			DATA_TYPE = getIntent().getExtras().getInt("data");
			if (DATA_TYPE == 1) {// 热卖
				goodsDetail = (DiscountDataDetail) getIntent().getExtras().getSerializable("info0");
				dataItem = (DiscountDataItem) getIntent().getExtras().getSerializable("info1");
				// Hot sale arrives as two discount objects, so a GoodsInfo is assembled from them
				// for the collection, stock and cart code to read; its price is left empty.
				goodsInfo = new GoodsInfo();
				goodsInfo.setId(dataItem.getId());
				goodsInfo.setIcon(dataItem.getIcoUrl());
				goodsInfo.setName(dataItem.getTitle());
				goodsInfo.setLink(goodsDetail.getLink());
				goodsInfo.setSource(dataItem.getSource());
				goodsInfo.setPrice("");
				// inSource becomes true when any known source's name equals the goods' source. The
				// loop keeps going after a match, which does not change the result.
				for (SourcesInfo source : mSourcesList) {
					if (source.getName().equals(goodsInfo.getSource())) {
						inSource = true;
					}
				}
				mUrl = goodsDetail.getLink();
			} else if (DATA_TYPE == 2) {// 根据搜索索引，得到商品详情
				goodsInfo = (GoodsInfo) getIntent().getExtras().getSerializable("GoodsInfo");
				for (SourcesInfo source : mSourcesList) {
					if (source.getName().equals(goodsInfo.getSource())) {
						inSource = true;
					}
				}
				mUrl = goodsInfo.getLink();
			} else if (DATA_TYPE == 3) {// 购物车
				// The cart type never sets goodsInfo, which sharing reads, so share is not offered.
				mTitle.setShowOrHideRightBtn(false);
				// Only shopCarGoods is set for this type. The collection and stock requests branch
				// on type 3 to use shopCarGoods.getId() instead of goodsInfo.
				shopCarGoods = (ShopCarGoods) getIntent().getExtras().getSerializable("ShopCarGoods");
				mUrl = shopCarGoods.getGood().getLink();
			} else if (DATA_TYPE == 4) {
				// Favorites are handled like search results: goodsInfo comes straight from the
				// extras.
				goodsInfo = (GoodsInfo) getIntent().getExtras().getSerializable("GoodsInfo");
				for (SourcesInfo source : mSourcesList) {
					if (source.getName().equals(goodsInfo.getSource())) {
						inSource = true;
					}
				}
				mUrl = goodsInfo.getLink();
			}
		} catch (Exception e) {
		}
	}

	private void initView() {
		mAddCarBtn = (Button) findViewById(R.id.screen_search_goods_detail_add_shop_car_btn);
		mAddCarBtn.setOnClickListener(new MyClickListener());
		mLoveLayout = (LinearLayout) findViewById(R.id.screen_search_goods_detail_love_layout);
		mLoveLayout.setOnClickListener(new MyClickListener());
		mloveImg = (ImageView) findViewById(R.id.screen_search_goods_detail_love_img);

		mCountText = (TextView) findViewById(R.id.screen_search_goods_detail_count_text);

		mWebView = (WebView) findViewById(R.id.screen_search_goods_detail_web_view);
		mProgressBar = (ProgressBar) findViewById(R.id.screen_search_goods_detail_web_progress);

		// Goods from a site outside the source list are not stock-checked, so the button offers
		// ordering on the user's behalf, and the click handler routes them to addWillShop.
		if (!inSource) {
			mAddCarBtn.setText("立即订购");
		}
		mWebView.requestFocus();
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// App cache starts at 8 MB in the app's cache directory; onReachedMaxAppCacheSize raises
		// the quota when a page needs more.
		mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getCacheDir().getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAppCacheEnabled(true);
		// Wide viewport with overview mode fits desktop-width pages to the screen width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索详情");
		MobclickAgent.onResume(this);
		// Runs on every resume so the badge follows a cart count changed on another screen.
		initFloatView();
		// Re-read so a login made on the login screen opened from here takes effect on return.
		// Clearing cancelCollection means only removals since the latest resume are reported back.
		USER_ID = Config.getUserId(this);
		cancelCollection = false;
	}

	// Overlay view created once by initFloatView in the same block that sets wm, so wm != null
	// marks that the overlay has been added.
	private RelativeLayout floatingShopCar;

	private TextView mShopCarNumText;

	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;

	private void initFloatView() {
		// 购物车商品总数
		int shopCarGoodsCount = Settings.getInt(this, "shop_car_goods_count");
		// With a count of 0 the overlay is hidden, or nothing happens if it was never created.
		if (shopCarGoodsCount > 0) {
			// The view is built and added only once. Later calls just refresh the number and leave
			// its visibility as it was.
			if (floatingShopCar == null) {
				wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				wmParams = new WindowManager.LayoutParams();
				wmParams.format = PixelFormat.RGBA_8888;
				// Not focusable and not touch modal, so keys stay with the activity and touches
				// outside the 55 dp square reach the page underneath.
				wmParams
						.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// With bottom-right gravity, x and y are offsets from the right and bottom edges,
				// so the badge sits flush right, 55 dp above the bottom.
				wmParams.x = 0;
				wmParams.y = UIUtils.dipToPixels(SearchGoodsDetailScreen.this, 55);
				wmParams.width = UIUtils.dipToPixels(SearchGoodsDetailScreen.this, 55);
				wmParams.height = UIUtils.dipToPixels(SearchGoodsDetailScreen.this, 55);
				LayoutInflater inflater = LayoutInflater.from(SearchGoodsDetailScreen.this);
				floatingShopCar = (RelativeLayout) inflater.inflate(R.layout.layout_floating_chop_car, null);
				floatingShopCar.setOnClickListener(new MyClickListener());
				mShopCarNumText = (TextView) floatingShopCar.findViewById(R.id.floating_shop_car_num_text);
				mShopCarNumText.setText(shopCarGoodsCount + "");
				wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				wm.addView(floatingShopCar, wmParams);
				// The badge is shown only while the is_login setting is true.
				if (Settings.getBoolean(SearchGoodsDetailScreen.this, "is_login", false)) {
					checkFloating(true);
				} else {
					checkFloating(false);
				}
			} else {
				mShopCarNumText.setText(shopCarGoodsCount + "");
			}
		} else {
			checkFloating(false);
		}

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void webviewConfig() {
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击链接不调用系统浏览器
				view.loadUrl(url);
				return true;
			}

			// Load errors are only logged; the WebView shows whatever it shows for the failure.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e(TAG, "没有网络");
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			};

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			};
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back walks the page history first. Only at the first page does it leave the
				// screen, using the same targets as onKeyDown, and consumes the key so onKeyDown
				// does not leave a second time. Only the first press counts, so a held key does not
				// repeat the navigation.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
						mWebView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						if (DATA_TYPE == 1) {
							finish();
						} else if (DATA_TYPE == 2) {
							mScreenManager.showReturn(SearchGoodsListScreen.class);
						} else if (DATA_TYPE == 3) {
							mScreenManager.showReturn(ShopCarHomeScreen.class);
						} else if (DATA_TYPE == 4) {
							mScreenManager.showReturn(MineScreenMyFavoriteScreen.class, cancelCollection);
						}
						return true;
					}
				}
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Hidden once progress reaches 100; loadDatas shows it again from 0 before each
				// load.
				mProgressBar.setProgress(progress);
				if (mProgressBar.getProgress() == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			};

			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				Log.e(TAG, message + "," + lineNumber + "," + sourceID);
			}

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants ten times what the page asked for, e.g. 2 MB requested gives a 20 MB
				// quota.
				quotaUpdater.updateQuota(requiredStorage * 10);
			}

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
					long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Same tenfold rule for web databases, based on the estimated size, e.g. 1 MB
				// estimated gives 10 MB.
				quotaUpdater.updateQuota(estimatedDatabaseSize * 10);
			}
		});
		// Loading starts last, after the view, key and chrome clients are installed, so the first
		// page already goes through them.
		loadDatas();
	}

	/**
	 * 加载网页数据
	 */
	public void loadDatas() {
		// The bar is reset before the URL check, so an empty mUrl leaves it showing at 0 with
		// nothing loading.
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(mUrl))
			mWebView.loadUrl(mUrl);
	}

	/**
	 * 检测是否已收藏该商品
	 */
	private void checkCollections() {
		new LoadTask(this, true) {

			@Override
			protected Object doInBackground(Object... param) {
				String userId;
				// A missing user is sent as id "0", so the favorite count still loads for a
				// logged-out visitor.
				if ("".equals(USER_ID) || USER_ID == null) {
					userId = "0";
				} else {
					userId = USER_ID;
				}
				String url;
				// The cart type uses the cart entry's id in both the path and the goodId
				// parameter.
				if (DATA_TYPE == 3) {
					url = "http://api.globalpick.example/app2/users/" + userId + "/collections/" + shopCarGoods.getId();
				} else {
					url = "http://api.globalpick.example/app2/users/" + userId + "/collections/" + goodsInfo.getId();
				}

				// status
				// 收藏状态：
				// 1: 特惠收藏
				// 2: 商品收藏

				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				if (DATA_TYPE == 3) {
					params.put("goodId", shopCarGoods.getId());
				} else {
					params.put("goodId", goodsInfo.getId());
				}

				// Status 1 goes only with hot-sale items and 2 with every other type. The add and
				// delete requests use the same pairing.
				if (DATA_TYPE == 1) {
					params.put("status", DATA_TYPE + "");
				} else {
					params.put("status", "2");
				}
				Log.i("商品详情，取得收藏人数", url);
				return CustomerHttpClient.get(url, params, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					Log.i("商品详情，取得收藏人数", result.toString());
					// The parser yields the count first and the login/favorite code second. The
					// count is kept in COUNT_COLLECTION_NUM so later add or delete can adjust it
					// locally.
					String[] res = CollectionsParser.getCollections(result.toString());
					if (res.length > 0) {
						String count = res[0];
						String code = res[1];
						COUNT_COLLECTION_NUM = UIUtils.StringToInt(count);
						mCountText.setText(count);
						// 0=未登陆|未收藏该商品，1=已收藏
						if ("0".equals(code)) {
							mloveImg.setBackgroundResource(R.drawable.icon_love);
							// This flag decides whether the next heart tap adds or removes the
							// favorite.
							hasConllectin = false;
						} else {
							mloveImg.setBackgroundResource(R.drawable.icon_love_red);
							hasConllectin = true;
						}
					}
				}
				// The loading dialog is closed for every outcome, including a null reply.
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	// Hot-sale share text comes from dataItem and goodsDetail, which only type 1 fills; the image
	// is the first entry of goodsDetail's images.
	public void shareToDiscount() {
		DialogUtil.showShareDialog(this, new BackCall() {

			@Override
			public void deal(int which, Object... obj) {
				// One ShareUtils in mode 5 serves every target here, whereas shareToGoods uses
				// modes 1 to 4, one per target.
				ShareUtils shareUtils = new ShareUtils(SearchGoodsDetailScreen.this, 5);
				switch (which) {
				case R.id.iv_share_weixin:
					shareUtils.sharedToWechart(dataItem.getTitle(),
							dataItem.getTitle() + dataItem.getInfo(), goodsDetail.getImages().get(0));
					break;
				case R.id.iv_share_circle_of_friends:
					shareUtils.sharedToWecharFriden(
							dataItem.getTitle() + dataItem.getInfo(), goodsDetail.getImages().get(0));
					break;
				case R.id.iv_share_qq:
					shareUtils.sharedToQQ("环球优选", "GlobalPick优惠快报：（" + dataItem.getTitle() + "）+（"
							+ dataItem.getInfo() + "）。更多信息，猛戳查看（http://www.globalpick.example）");
					break;
				case R.id.iv_share_sina:
					shareUtils.sharedToWeibo("环球优选", "GlobalPick优惠快报：（" + dataItem.getTitle() + "）+（"
							+ dataItem.getInfo() + "）。更多信息，猛戳查看（http://www.globalpick.example）");
					break;

				default:
					break;
				}

			}
		}, null);
	}

	/**
	 * 分享
	 */
	public void shareToGoods() {
		Currency currency = dao.selectCurrencyByCode(goodsInfo.getCurrency());
		DecimalFormat df = new DecimalFormat("#####0.00");
		double price = Double.valueOf(goodsInfo.getPrice());
		// RMB prices use rate 1 without touching currency, so they need no currency row from the
		// dao.
		double rate = "RMB".equals(goodsInfo.getCurrency()) ? 1 : Double.valueOf(currency.getRate());
		// Price times rate, divided by 100, formatted to two decimals. For example, an RMB price
		// of "1999" gives 1999 * 1 / 100 = 19.99, shown as 19.99.
		final double doublePrice = price * rate / 100;
		// Computed once before the dialog opens and captured by the callback for all share texts.
		final String total = df.format(doublePrice);
		DialogUtil.showShareDialog(this, new BackCall() {
			@Override
			public void deal(int which, Object... obj) {
				switch (which) {
				case R.id.iv_share_weixin:
					ShareUtils shareUtils = new ShareUtils(SearchGoodsDetailScreen.this, 1);
					shareUtils.sharedToWechart("来自" + goodsInfo.getCountry() + "，仅售（￥" + total + "）",
							goodsInfo.getName(), goodsInfo.getIcon());
					break;
				case R.id.iv_share_circle_of_friends:
					ShareUtils shareUtils2 = new ShareUtils(SearchGoodsDetailScreen.this, 2);
					shareUtils2.sharedToWecharFriden("来自" + goodsInfo.getCountry() + "，仅售（￥" + total
							+ "），" + goodsInfo.getName(), goodsInfo.getIcon());
					break;
				case R.id.iv_share_qq:
					ShareUtils shareUtils3 = new ShareUtils(SearchGoodsDetailScreen.this, 3);
					shareUtils3.sharedToQQ("环球优选", "GlobalPick全球快报：（" + goodsInfo.getName()
							+ "），来自" + goodsInfo.getCountry() + "，仅售（￥" + total + "）。更多信息，猛戳查看（http://www.globalpick.example）");
					break;
				case R.id.iv_share_sina:
					ShareUtils shareUtils4 = new ShareUtils(SearchGoodsDetailScreen.this, 4);
					shareUtils4.sharedToWeibo("环球优选", "GlobalPick全球快报：（" + goodsInfo.getName()
							+ "），来自" + goodsInfo.getCountry() + "，仅售（￥" + total + "）。更多信息，猛戳查看（http://www.globalpick.example）");
					break;

				default:
					break;
				}

			}
		}, null);
	}

	/** 是否已收藏：布尔 */
	private boolean hasConllectin;

	/**
	 * 收藏
	 */
	private void addCollections() {
		new LoadTask(this, true) {
			@Override
			protected Object doInBackground(Object... param) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The click handler calls this only with a non-empty USER_ID, so the id goes into
				// both the body and the path.
				params.add(new BasicNameValuePair("userId", USER_ID));
				if (DATA_TYPE == 3) {// 购物车属于商品
					params.add(new BasicNameValuePair("goodId", shopCarGoods.getId()));
					params.add(new BasicNameValuePair("status", "2"));
				} else if (DATA_TYPE == 1) {
					params.add(new BasicNameValuePair("status", "1"));
					params.add(new BasicNameValuePair("goodId", goodsInfo.getId()));
				} else {
					params.add(new BasicNameValuePair("goodId", goodsInfo.getId()));
					params.add(new BasicNameValuePair("status", "2"));
				}
				params.add(new BasicNameValuePair("type", "good"));
				String url = "http://api.globalpick.example/app2/users/" + USER_ID + "/collections";
				Log.i("商品详情，加入收藏", "url=" + url + ",params=" + params);
				return CustomerHttpClient.post(url, params, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						// 成功时 code 为 1
						Log.i("商品详情，加入收藏", result.toString());
						// Success only when the JSON code is "1". The count is then raised locally
						// by one, e.g. 12 becomes 13. A null reply shows no toast.
						JSONObject obj = new JSONObject(result.toString());
						String code = obj.getString("code");
						if ("1".equals(code)) {
							hasConllectin = true;
							mloveImg.setBackgroundResource(R.drawable.icon_love_red);
							COUNT_COLLECTION_NUM++;
							mCountText.setText(String.valueOf(COUNT_COLLECTION_NUM));
							UIUtils.toastShort(SearchGoodsDetailScreen.this, "收藏成功");
						} else {
							UIUtils.toastShort(SearchGoodsDetailScreen.this, "收藏失败");
						}
					} catch (JSONException e) {
						UIUtils.toastShort(SearchGoodsDetailScreen.this, "收藏失败");
					}
				}
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	/**
	 * 删除收藏
	 */
	private void deleteCollections() {
		new LoadTask(this, true) {

			@Override
			protected Object doInBackground(Object... params) {
				// DELETE /users/:user/collections/:id/?status={status}
				// 删除用户收藏。
				String url;
				// Status goes in the query string: DATA_TYPE 1 gives status=1, every other type
				// status=2, matching how the item was added.
				if (DATA_TYPE == 1) {
					url = "http://api.globalpick.example/app2/users/" + USER_ID + "/collections/" + goodsInfo.getId() + "?status="
							+ DATA_TYPE;
				} else if (DATA_TYPE == 3) {
					url = "http://api.globalpick.example/app2/users/" + USER_ID + "/collections/" + shopCarGoods.getId() + "?status=2";
				} else {
					url = "http://api.globalpick.example/app2/users/" + USER_ID + "/collections/" + goodsInfo.getId() + "?status=2";
				}

				return CustomerHttpClient.deleteData(url);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						Log.i("商品详情，取消收藏", result.toString());
						JSONObject obj = new JSONObject(result.toString());
						String code = obj.getString("code");
						if ("1".equals(code)) {
							hasConllectin = false;
							// Marks the removal so a return to the favorites screen passes true.
							cancelCollection = true;
							mloveImg.setBackgroundResource(R.drawable.icon_love);
							// Lowered locally by one, e.g. 13 becomes 12, without asking the
							// server again.
							COUNT_COLLECTION_NUM--;
							mCountText.setText(String.valueOf(COUNT_COLLECTION_NUM));
							UIUtils.toastShort(SearchGoodsDetailScreen.this, "取消成功");
						} else {
							UIUtils.toastShort(SearchGoodsDetailScreen.this, "取消失败");
						}
					} catch (JSONException e) {
						UIUtils.toastShort(SearchGoodsDetailScreen.this, "取消失败");
					}
				}
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	/**
	 * 添加商品至购物车，之前先需要判断商品是否有库存
	 */
	private void addGoodsToShopcar() {
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... params) {
				// /goods/:id/stocks 查询商品库存
				// 类型type(1=热卖，2=搜索，3=购物车
				String url;
				// Hot-sale stock is under the home path. Cart and other types use the goods path,
				// with the cart entry's id for type 3.
				if (DATA_TYPE == 3) {
					url = "http://api.globalpick.example/app2/goods/" + shopCarGoods.getId() + "/stocks";
				} else if (DATA_TYPE == 1) {
					url = "http://api.globalpick.example/app2/home/" + goodsInfo.getId() + "/stocks";
				} else {
					url = "http://api.globalpick.example/app2/goods/" + goodsInfo.getId() + "/stocks";
				}
				return CustomerHttpClient.get(url, null, null);
			}

			protected void onPostExecute(Object result) {
				if (result != null) {
					Log.i("商品详情，查询库存", result.toString());
					GoodsStocks goodsStock = SearchStocksParser.stockParser(result.toString());
					if (goodsStock != null) {
						// 1)如果返回的是specs：[]，则取price的value字段值：
						// 如果值>0代表有库存，反之代表无库存；
						//
						// 库存判断 添加购物车
						if (goodsStock.getSpecs().size() == 0) {// 无规格
							if (Double.valueOf(goodsStock.getPrice().get("value")) > 0) {// 有库存
								submintAddshopCar(goodsStock);
							} else {
								UIUtils.showConfirm(SearchGoodsDetailScreen.this, "提示", "该商品暂无库存，您可以通过我们来帮您订购",
										"立即订购", new OnClickListener() {

											@Override
											public void onClick(View v) {
												addWillShop();
												UIUtils.dismissConfirmDialog();
											}
										}, "取消", new OnClickListener() {
											@Override
											public void onClick(View v) {
												UIUtils.dismissConfirmDialog();
											}
										});
							}
						} else {// 判断items：[]字段，如果为空，说明没有库存，
							// 否则：进一步判断：items：[{price: 0,.....}],price为零料说明没有库存
							boolean noStock = false;
							// With specs, stock is missing when items is empty or the first item's
							// price is the string "0"; only the first item is checked.
							if (goodsStock.getSpecs().size() > 0) {
								noStock = goodsStock.getItems().size() == 0;
								if (!noStock && "0".equals(goodsStock.getItems().get(0).getPrice())) {
									noStock = true;
								}
							}
							if (noStock) {
								UIUtils.showConfirm(SearchGoodsDetailScreen.this, "提示", "该商品暂无库存，您可以通过我们来帮您订购",
										"立即订购", new OnClickListener() {

											@Override
											public void onClick(View v) {
												addWillShop();
												UIUtils.dismissConfirmDialog();
											}
										}, "取消", new OnClickListener() {
											@Override
											public void onClick(View v) {
												UIUtils.dismissConfirmDialog();
											}
										});

							} else {// 有库存
								// In stock with specs, the stock and goods are handed to the
								// screen manager's add-to-cart view instead of being submitted
								// here.
								mScreenManager.showAddShopCar(goodsStock, goodsInfo);
							}
						}
					}
				}
			}
		}.execute();
	}

	private void addWillShop() {
		// Wraps goodsInfo in a one-item ShopCarGoods list for the confirm screen in mode 6. For
		// the cart type it does nothing, since goodsInfo is not set there.
		if (DATA_TYPE != 3) {
			List<ShopCarGoods> goodsList = new ArrayList<ShopCarGoods>();
			ShopCarGoods shopCarGoods = new ShopCarGoods();
			ShopCarGood good = new ShopCarGood();
			good.setId(goodsInfo.getId());
			good.setIcon(goodsInfo.getIcon());
			good.setLink(goodsInfo.getLink());
			good.setName(goodsInfo.getName());
			good.setSource(goodsInfo.getSource());
			shopCarGoods.setGood(good);
			goodsList.add(shopCarGoods);
			mScreenManager.showAddShopCarCofirm(goodsList,6);
		}

	}

	/**
	 * 提交加入购物车
	 */
	private void submintAddshopCar(final GoodsStocks goodsStock) {
		new LoadTask(this, "加入购物车...") {
			@Override
			protected Object doInBackground(Object... param) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", USER_ID));
				// The cart type parameter is DATA_TYPE itself, the same numbering as the screen's
				// data type.
				params.add(new BasicNameValuePair("type", DATA_TYPE + ""));
				// Hot-sale goodsInfo has an empty price, so price and currency come from the stock
				// reply; other types send goodsInfo's own.
				if (DATA_TYPE == 1) {// 热卖
					params.add(new BasicNameValuePair("price", goodsStock.getPrice().get("value")));
					params.add(new BasicNameValuePair("currency", goodsStock.getPrice().get("currency")));
				} else {
					params.add(new BasicNameValuePair("price", goodsInfo.getPrice()));
					params.add(new BasicNameValuePair("currency", goodsInfo.getCurrency()));
				}
				params.add(new BasicNameValuePair("good", goodsInfo.getId()));
				String url = "http://api.globalpick.example/app2/users/" + USER_ID + "/cart";
				return CustomerHttpClient.post(url, params, null);
			}

			protected void onPostExecute(Object result) {

				if (result != null) {
					try {
						Log.i("商品详情，加入购物车", result.toString());
						JSONObject obj = new JSONObject(result.toString());
						String code = obj.getString("code");
						if ("1".equals(code)) {
							// Refetches the cart count so the floating badge updates, then offers
							// to open the cart.
							getShopCarGoodsCount();
							UIUtils.showConfirm(SearchGoodsDetailScreen.this, "提示", "该商品已成功加入购物车",
									"查看购物车", new OnClickListener() {

										@Override
										public void onClick(View v) {
											mScreenManager.show(ShopCarHomeScreen.class, 100);
											UIUtils.dismissConfirmDialog();
										}
									}, "确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
											UIUtils.dismissConfirmDialog();
										}
									});
						} else {
							UIUtils.toastShort(SearchGoodsDetailScreen.this, "加入失败");
						}
					} catch (JSONException e) {
					}
				}
				// Closes the loading dialog for every outcome, including a null or malformed
				// reply.
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	/**
	 * 购物车商品总数
	 */
	private void getShopCarGoodsCount() {
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.globalpick.example/app2/users/" + USER_ID + "/cart/amount";
				return CustomerHttpClient.get(url, null, null);
			}

			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						Log.i("购物车的商品数量=", result.toString());
						JSONObject obj = new JSONObject(result.toString());
						String amount = obj.getString("amount");
						// Stored under the key initFloatView reads, which then creates or updates
						// the badge; e.g. amount "3" shows 3.
						Settings.setInt(UIUtils.StringToInt(amount), SearchGoodsDetailScreen.this,
								"shop_car_goods_count");
						initFloatView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}.execute();
	}

	/**
	 * 类点击事件
	 */
	private class MyClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener class handles the title buttons, the heart, the cart button and the
			// floating badge by view id. Each registration makes a new, stateless instance.
			switch (v.getId()) {
			case R.id.layout_search_title_return_btn:// 左按钮，返回
				// The back targets match onKeyDown and the WebView key listener: hot sale just
				// finishes, the others return to the screen they came from.
				if (DATA_TYPE == 1) {
					finish();
				} else if (DATA_TYPE == 2) {
					mScreenManager.showReturn(SearchGoodsListScreen.class);
				} else if (DATA_TYPE == 3) {
					mScreenManager.showReturn(ShopCarHomeScreen.class);
				} else if (DATA_TYPE == 4) {
					mScreenManager.showReturn(MineScreenMyFavoriteScreen.class, cancelCollection);
				}
				break;
			case R.id.layout_search_title_right_btn:// 分享
				if (DATA_TYPE == 1) {
					shareToDiscount();
				} else {
					shareToGoods();
				}
				break;
			case R.id.screen_search_goods_detail_love_layout:// 收藏
				// A null or empty USER_ID sends the user to the login screen with code 1 instead
				// of favoriting.
				if ("".equals(USER_ID) || USER_ID == null) {
					mScreenManager.show(MineCheckUserScreen.class, 1);
				} else {
					if (!hasConllectin)
						addCollections();
					else
						deleteCollections();
				}
				break;
			case R.id.screen_search_goods_detail_add_shop_car_btn:// 加入购物车
				if ("".equals(USER_ID) || USER_ID == null) {
					mScreenManager.show(MineCheckUserScreen.class, 1);
				} else {
					// 判断是否属于来源地址，并且请求从该地址获得库存信息
					if (inSource) {
						addGoodsToShopcar();
					} else {
						addWillShop();
					}
				}
				break;
			case R.id.floating_shop_car_layout:
				// The badge checks the is_login setting rather than USER_ID, opening the cart with
				// code 4 or the login screen with code 2.
				if (Settings.getBoolean(SearchGoodsDetailScreen.this, "is_login", false)) {
					mScreenManager.show(ShopCarHomeScreen.class, 4);
				} else {
					mScreenManager.show(MineCheckUserScreen.class, 2);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 监听返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles Back when the WebView's key listener did not consume it; a repeat count of 0
		// ignores auto-repeat from a held key. With DATA_TYPE 0 the key is consumed and the screen
		// stays. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (DATA_TYPE == 1) {
				finish();
			} else if (DATA_TYPE == 2) {
				mScreenManager.showReturn(SearchGoodsListScreen.class);
			} else if (DATA_TYPE == 3) {
				mScreenManager.showReturn(ShopCarHomeScreen.class);
			} else if (DATA_TYPE == 4) {
				mScreenManager.showReturn(MineScreenMyFavoriteScreen.class, cancelCollection);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 设置浮层的显示与消失，true显示，false就消失了
	 * 
	 * @param type
	 */
	private void checkFloating(boolean type) {
		// The overlay exists only after initFloatView saw a positive count, so with wm unset there
		// is nothing to show or hide.
		if (wm != null) {
			floatingShopCar.setVisibility(type ? View.VISIBLE : View.GONE);
		}

	}

	protected void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started, so each visible period is counted once.
		MobclickAgent.onPageEnd("搜索详情");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The floating cart is a window of its own and goes with the screen.
		if (wm != null) {
			wm.removeView(floatingShopCar);
		}
	}
}

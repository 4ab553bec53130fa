/*
 * Shows one discounted item: its title, source, tags, pictures, description, comments and how many
 * users have saved it. It also lets the user save or unsave the item, add it to the cart or order
 * it, share it, and reach related screens. onCreate and onNewIntent read the item from the intent
 * and start four independent loads (comments, saved state, full detail, cart count). A fifth
 * check, of the item's source, runs at once without waiting. Each async task writes shared fields
 * such as goodsDetail, commentDatas, hasConllectin and COUNT_COLLECTION_NUM, and handlers like
 * onClick, addWillShop and shareGoods read them later. The cart count is drawn in a separate
 * floating window added through WindowManager, not in the activity layout.
 */
package com.kc.ihaigo.ui.screens.discount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.kc.ihaigo.BackCall;
import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.SourcesInfo;
import com.kc.ihaigo.lib.model.discount.DiscountCommentData;
import com.kc.ihaigo.lib.model.discount.DiscountDataDetail;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.model.search.GoodsStocks;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGood;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.lib.parser.CollectionsParser;
import com.kc.ihaigo.lib.parser.DiscountDataParser;
import com.kc.ihaigo.lib.parser.SearchStocksParser;
import com.kc.ihaigo.lib.parser.SourceParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SearchAddShopCarScreen;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.screens.mine.MineScreenMyFavoriteScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.kc.ihaigo.ui.utils.DialogUtil;
import com.kc.ihaigo.ui.utils.ShareUtils;
import com.kc.ihaigo.ui.utils.ShopLogUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 惠购详情页
 * 
 */
public class DiscountGoodsDetail extends Activity implements OnClickListener {

	/**
	 * context and activity both point at this instance; anonymous listeners and tasks use them so
	 * they need not qualify this.
	 */
	private Context context;
	private Activity activity;
	// 刷新评论的scrollView
	private PullToRefreshScrollView pullToRefreshScrollView;
	private MySearchTitle mySearchTitle;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private DiscountDataParser parser = null;
	private ScreenManager mScreenManager = null;
	/**
	 * Item passed in under the "info0" extra; every request is keyed by its id, so all loading is
	 * skipped when it is null.
	 */
	DiscountDataItem dataItem = null;
	/**
	 * Full detail from queryGoodsDetail; null until that task returns, so handlers that read it
	 * can run before it is set.
	 */
	DiscountDataDetail goodsDetail = null;
	/**
	 * Comments from the last load; the first element also carries the total count shown in the
	 * header.
	 */
	List<DiscountCommentData> commentDatas = null;

	// header
	private TextView mTextViewTopTitle;
	private TextView mTextViewTopContent;
	private ImageView mImageViewTopShop;
	private TextView mTextViewTopLink;
	private TextView mTextViewTopComeFrom;
	private TextView mTextViewTopTime;
	// middle
	private TextView mTextViewMiddleTag;
	private LinearLayout mLayoutMiddleImages;
	private TextView mTextViewMiddleContent;
	private ImageView mImageViewMiddleWrong;
	// bottom
	private TextView mtTextViewBottomCommentsCount;
	private ImageView mImageViewBottomAddComments;
	private LinearLayout mLayoutBottomComments;
	private TextView mTextViewBottomAddComments;

	// 是否收藏该商品
	private boolean hasConllectin;
	private ImageView mloveImg;
	private LinearLayout mLoveLayout;
	private TextView mCountText;
	private Button mAddCarBtn;
	/**
	 * Number of saves shown in two text views; set from the server in checkCollections, then
	 * changed by one locally on each successful add or delete, without a new fetch.
	 */
	private int COUNT_COLLECTION_NUM;

	// 货源是否在本地货源列表中
	private boolean isNormalShop;
	private RelativeLayout mLyLove;
	private TextView mTvLove;
	private TextView mTVLoveCount;
	// 返回的上个页面的标识
	private int RETURN_TYPE;

	// 悬浮购物车按钮
	private RelativeLayout floatingShopCar;
	private TextView mShopCarNumText;
	/**
	 * Set only after a successful unsave and reset on each new intent; it is passed back when
	 * returning to the favorites screen.
	 */
	private boolean cancelCollection = false;
	/**
	 * An empty or null id means no user is signed in; the save and cart handlers check this before
	 * any request.
	 */
	private String USER_ID = "";

	/**
	 * Stay null until the first time the cart count is above zero; checkFloating uses wm being
	 * null to tell that no floating window exists yet.
	 */
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;

	/**
	 * Request code for the comments screen; onActivityResult matches it to decide whether to
	 * reload comments.
	 */
	private final int DISCOUNT_GOODS_DETAIL = 0x103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_goods_detail);
		activity = this;
		context = this;
		// The loader is initialised on each creation; pictures use rounded corners and are cached
		// in memory and on disc.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0xff000000, 10))
				.cacheInMemory().cacheOnDisc().build();
		mScreenManager = new ScreenManager(context);
		parser = new DiscountDataParser(activity);
		// A missing extras bundle throws here; the exception is swallowed, so RETURN_TYPE stays 0
		// and back leads to the container screen.
		try {
			// 当前页面的判断标识
			RETURN_TYPE = getIntent().getExtras().getInt("data", 0);
		} catch (Exception e) {
		}
		dataItem = (DiscountDataItem) getIntent().getSerializableExtra("info0");
		initView();

		// 取出USER_ID
		USER_ID = Config.getUserId(this);
		// USER_ID is read first because checkCollections builds its URL from it in the background.
		// checkSourse runs synchronously, so isNormalShop is already set when the detail arrives
		// and initData reads it.
		if (dataItem != null) {
			// 获取评论
			getGoodsComments();
			// 查询收藏
			checkCollections();
			// 检查货源
			checkSourse();
			// 商品详情
			queryGoodsDetail();
			// 加载购物车数显示并判断购物车是否显示
			initFloatView();
		}

	}

	/**
	 * Binds views and listeners; onNewIntent calls it again, which only rebinds the same views and
	 * listeners.
	 */
	private void initView() {
		mySearchTitle = (MySearchTitle) findViewById(R.id.screen_discount_goods_detail_title);
		mySearchTitle.setSingleTextTtile("详情");
		mySearchTitle.setLeftListener(this);
		mySearchTitle.setRightListener(this);
		mySearchTitle.setRightBtnImg(R.drawable.share_icon);
		// header
		mTextViewTopTitle = (TextView) findViewById(R.id.public_goods_title_item_title);
		mTextViewTopContent = (TextView) findViewById(R.id.public_goods_title_item_content);
		mImageViewTopShop = (ImageView) findViewById(R.id.public_goods_title_item_shop);
		mTextViewTopLink = (TextView) findViewById(R.id.public_goods_title_item_link);
		mTextViewTopComeFrom = (TextView) findViewById(R.id.public_goods_title_item_come);
		mTextViewTopTime = (TextView) findViewById(R.id.public_goods_title_item_time);
		// middle
		mTextViewMiddleTag = (TextView) findViewById(R.id.public_goods_title_item_middle_tag);
		mLayoutMiddleImages = (LinearLayout) findViewById(R.id.public_goods_title_item_middle_image);
		mTextViewMiddleContent = (TextView) findViewById(R.id.public_goods_title_item_middle_info);
		mImageViewMiddleWrong = (ImageView) findViewById(R.id.public_goods_title_item_middle_wrong);
		// bottom
		mtTextViewBottomCommentsCount = (TextView) findViewById(R.id.public_goods_detail_item_comment);
		mImageViewBottomAddComments = (ImageView) findViewById(R.id.public_goods_detail_item_comment_icon);
		mLayoutBottomComments = (LinearLayout) findViewById(R.id.public_goods_title_item_bottom_comment);
		mTextViewBottomAddComments = (TextView) findViewById(R.id.public_goods_title_item_bottom_comment_add);
		// 收藏
		mLyLove = (RelativeLayout) findViewById(R.id.screen_discount_goods_love_detail_btn_layout);
		mTvLove = (TextView) findViewById(R.id.screen_discount_goods_love_detail_text);
		mTVLoveCount = (TextView) findViewById(R.id.screen_discount_goods_detail_love_count_text);
		mLoveLayout = (LinearLayout) findViewById(R.id.screen_discount_goods_detail_love_layout);
		mCountText = (TextView) findViewById(R.id.screen_discount_goods_detail_count_text);
		mloveImg = (ImageView) findViewById(R.id.screen_discount_goods_detail_love_img);
		mAddCarBtn = (Button) findViewById(R.id.screen_discount_goods_detail_add_shop_car_btn);

		// 刷新控件
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.screen_discount_goods_detail_scroll_view);
		// 事件
		mTextViewTopLink.setOnClickListener(this);
		mImageViewMiddleWrong.setOnClickListener(this);
		mImageViewBottomAddComments.setOnClickListener(this);
		mTextViewBottomAddComments.setOnClickListener(this);
		mLoveLayout.setOnClickListener(this);
		mAddCarBtn.setOnClickListener(this);
		mLyLove.setOnClickListener(this);
		// 刷新评论
		pullToRefreshScrollView.setOnRefreshListener(onRefreshListener);
	}

	/**
	 * 显示数据
	 */
	private void initData() {
		// Called only from queryGoodsDetail after a non-null detail arrives, so goodsDetail can be
		// dereferenced here; title, info and time still come from dataItem.
		mTextViewTopTitle.setText(dataItem.getTitle());
		mTextViewTopContent.setText(dataItem.getInfo());
		ShopLogUtils.setJackCircle(mImageViewTopShop, dataItem.getSource());
		// 颜色文字
		UIUtils.colorTextView(mTextViewTopComeFrom, getResources().getString(
				R.string.public_goods_detail_item_info_come), goodsDetail
				.getInfoSourse(), 0);
		mTextViewTopTime
				.setText(UIUtils.LongToMonthDayTime(dataItem.getTime()));
		// 标签
		List<String> tags = goodsDetail.getTag();
		// Joins tags with commas and drops the trailing one: ["A", "B"] builds "A,B," and ends as
		// "A,B". An empty list leaves the buffer empty, and the tag view is hidden.
		StringBuffer sb = new StringBuffer();
		for (String tag : tags) {
			sb.append(tag).append(",");
		}
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.length() - 1);
			mTextViewMiddleTag.setText(sb.toString());
		} else {
			mTextViewMiddleTag.setVisibility(View.GONE);
		}
		// 商品图片
		List<String> images = goodsDetail.getImages();
		// An item shown anew (onNewIntent) replaces the pictures before it.
		mLayoutMiddleImages.removeAllViews();
		if (images != null && images.size() > 0) {
			for (String url : images) {
				ImageView iv = (ImageView) LayoutInflater.from(context)
						.inflate(R.layout.item_public_goods_image, null);
				// Each picture is capped at the container's width as measured at the moment the
				// detail arrives.
				int maxWidth = mLayoutMiddleImages.getWidth();
				iv.setMaxWidth(maxWidth);
				mLayoutMiddleImages.addView(iv);
				imageLoader.displayImage(url, iv, options);
			}
		}
		// 商品描述
		mTextViewMiddleContent.setText(goodsDetail.getDescription());
		// 非本地货源则改为立即订购
		if (!isNormalShop) {
			// For a source outside the local list, the button becomes an order button; onClick
			// sends it to addWillShop instead of the cart flow.
			mAddCarBtn.setText("立即订购");
		}
	}

	/**
	 * 再次加载页面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A return without extras (from SearchAddShopCarScreen) reloads the item shown.
		if (intent.getExtras() != null) {
			setIntent(intent);
		}
		// A new item starts with no unsave recorded, so a return to favorites reports only what
		// happened on this item.
		cancelCollection = false;
		// Unlike onCreate, any exception in this reload, including a missing extras bundle, is
		// swallowed and the screen keeps its current content.
		try {
			// 当前页面的判断标识
			RETURN_TYPE = getIntent().getExtras().getInt("data", 0);
			dataItem = (DiscountDataItem) getIntent().getSerializableExtra(
					"info0");
			initView();

			// 取出USER_ID
			USER_ID = Config.getUserId(this);
			if (dataItem != null) {
				// 获取评论
				getGoodsComments();
				// 查询收藏
				checkCollections();
				// 检查货源
				checkSourse();
				// 商品详情
				queryGoodsDetail();
				// 加载购物车数显示
				initFloatView();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 评论赋值
	 */
	private void initCommentViewData() {
		// Old rows are removed so that a refresh or reload replaces the list rather than appending
		// to it.
		if (mLayoutBottomComments.getChildCount() != 0) {
			mLayoutBottomComments.removeAllViews();
		}
		String count = "";
		if (commentDatas != null && commentDatas.size() > 0) {
			for (DiscountCommentData commentData : commentDatas) {
				createCommentView(commentData);
			}
			// The total is read only from the first comment. With allCount "12", the header shows
			// "(12)"; with "0", or with no comments, it shows no count.
			if (Integer.valueOf(commentDatas.get(0).getAllCount()) != 0) {
				count = "(" + commentDatas.get(0).getAllCount() + ")";
			}
		}
		UIUtils.colorTextView(mtTextViewBottomCommentsCount,
				getResources().getString(R.string.public_goods_detail_item_comment),
				count, R.color.red);
		// Pull from the bottom is enabled only after the first comment load, so the user can pull
		// up to reload comments.
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_END);

		// Items of type "good" hide the save button row; the other save layout stays visible.
		if ("good".equals(dataItem.getType())) {
			mLyLove.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建评论view
	 * 
	 * @param commentData
	 */
	private void createCommentView(final DiscountCommentData commentData) {
		// Builds one row per comment and appends it; initCommentViewData clears the container
		// before calling this in a loop.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.public_item_comment_about_goods, null);
		ImageView mImageViewHead = (ImageView) layout
				.findViewById(R.id.public_item_comment_about_goods_icon);
		TextView mTextViewUserName = (TextView) layout
				.findViewById(R.id.public_item_comment_about_goods_nickname);
		TextView mTextViewUserRank = (TextView) layout
				.findViewById(R.id.public_item_comment_about_goods_introduce);
		TextView mTextViewContent = (TextView) layout
				.findViewById(R.id.public_item_comment_about_goods_content);
		TextView mTextViewTime = (TextView) layout
				.findViewById(R.id.public_item_comment_about_goods_create_time);

		// The avatar is fetched only for a non-empty icon address; otherwise the layout's default
		// image stays.
		if (!"".equals(commentData.getIcon())) {
			imageLoader.displayImage(commentData.getIcon(), mImageViewHead);
		}
		mTextViewUserName.setText(commentData.getName());
		mTextViewUserRank.setText(commentData.getIntroduce());
		mTextViewContent.setText(commentData.getContent());
		mTextViewTime.setText(UIUtils.LongToMonthDayTime(commentData
				.getCreatedAt()));
		// Tapping a row opens a dialog with the same fields and the formatted time.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtils.showConfirmComment(activity, commentData.getIcon(),
						commentData.getName(), "0",
						commentData.getIntroduce(), commentData.getContent(),
						UIUtils.LongToMonthDayTime(commentData.getCreatedAt()));
			}
		});
		mLayoutBottomComments.addView(layout);
	}

	/**
	 * 事件
	 */
	@Override
	public void onClick(View v) {
		// A second ScreenManager built on the activity serves the error and comment screens; the
		// other cases use mScreenManager.
		ScreenManager sm = new ScreenManager(activity);
		switch (v.getId()) {
		// 收藏该商品
		case R.id.screen_discount_goods_love_detail_btn_layout:
		case R.id.screen_discount_goods_detail_love_layout:
			// Sign-in is judged by USER_ID here, but the floating cart case below uses the
			// "is_login" setting instead.
			if ("".equals(USER_ID) || USER_ID == null) {
				// 无登录则跳转到登录页面
				mScreenManager.show(MineCheckUserScreen.class, 3);
			} else {
				if (!hasConllectin) {
					// 添加收藏
					addCollections();
				} else {
					// 取消收藏
					deleteCollections();
				}
			}
			break;
		// 加入购物车
		case R.id.screen_discount_goods_detail_add_shop_car_btn:
			// Signed-in users go to the cart or order flow depending on isNormalShop; others are
			// sent to sign in with code 3.
			if (!"".equals(USER_ID) && USER_ID != null) {
				// 本地货源加入购物车，否则直接订购
				if (isNormalShop) {
					// 加入购物车
					addGoodsToShopcar();
				} else {
					// 直接加入订单
					addWillShop();
				}
			} else {
				// 无登录则跳转到登录页面
				mScreenManager.show(MineCheckUserScreen.class, 3);
			}
			break;
		// 商品详情页
		case R.id.public_goods_title_item_link:
			// Passes goodsDetail as it stands, which is still null if the detail has not loaded
			// yet.
			mScreenManager.showActivitySerializablesByIntData(
					SearchGoodsDetailScreen.class, 1, goodsDetail, dataItem);
			break;
		// 错误信息提交
		case R.id.public_goods_title_item_middle_wrong:
			sm.showActivitySerializables(DiscountGoodsWrong.class,
					goodsDetail, dataItem);
			break;
		case R.id.public_goods_detail_item_comment_icon:
			// 评论
		case R.id.public_goods_title_item_bottom_comment_add:
			// Opened for a result, so that onActivityResult can reload comments after a new one is
			// posted.
			sm.showNeedResult(DiscountGoodsComments.class,
					DISCOUNT_GOODS_DETAIL, 0, new Serializable[] { goodsDetail, dataItem });
			break;
			// 购物车图标
		case R.id.floating_shop_car_layout:
			// Signed-in users go to the cart with code 100; others go to sign-in with code 2.
			if (Settings.getBoolean(this, "is_login", false)) {
				mScreenManager.show(ShopCarHomeScreen.class, 100);
			} else {
				mScreenManager.show(MineCheckUserScreen.class, 2);
			}
			break;
		// 返回
		case R.id.layout_search_title_return_btn:
			// The title back button and the hardware back key take the same route: value 1 goes
			// back to favorites and carries cancelCollection, and any other value goes to the
			// container screen.
			if (RETURN_TYPE == 1) {
				mScreenManager.showReturn(MineScreenMyFavoriteScreen.class,
						cancelCollection);
			} else {
				mScreenManager.showReturn(ContaierActivity.class, 1);
			}
			break;
		// 分享
		case R.id.layout_search_title_right_btn:
			shareGoods();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	private void shareGoods() {

		DialogUtil.showShareDialog(this, new BackCall() {

			@Override
			public void deal(int id, Object... objects) {
				// id is the share button the user picked in the dialog; the helper is built with
				// this activity and the fixed value 5.
				ShareUtils utils = new ShareUtils(DiscountGoodsDetail.this, 5);
				// Before the detail loads, or without images, "" shares the app's icon.
				List<String> images = goodsDetail != null ? goodsDetail.getImages() : null;
				String image = images != null && images.size() > 0 ? images.get(0) : "";
				switch (id) {
				// This target and the last case send a fixed title plus text made from the item's
				// title and info, and no picture.
				case R.id.iv_share_sina:
					utils.sharedToWeibo(
							"好物商城",
							"ShopApp优惠快报：（"
									+ dataItem.getTitle()
									+ "）"
									+ "+（"
									+ dataItem.getInfo()
									+ "）。更多信息，猛戳查看（http://www.shop.example）");
					break;
				// This target and the next case send the item's title and info, plus the first
				// picture or "".
				case R.id.iv_share_circle_of_friends:
					utils.sharedToWecharFriden(
							dataItem.getTitle() + dataItem.getInfo(), image);
					break;
				case R.id.iv_share_weixin:
					utils.sharedToWechart(dataItem.getTitle(),
							dataItem.getTitle() + dataItem.getInfo(), image);
					break;
				case R.id.iv_share_qq:
					utils.sharedToQQ(
							"好物商城",
							"ShopApp优惠快报：（"
									+ dataItem.getTitle()
									+ "）"
									+ "+（"
									+ dataItem.getInfo()
									+ "）。更多信息，猛戳查看（http://www.shop.example）");

					break;
				}
			}
		}, null);
	}

	/**
	 * 刷新评论
	 */
	OnRefreshListener<ScrollView> onRefreshListener = new OnRefreshListener<ScrollView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// 获取评论
			getGoodsComments();
			// onRefreshComplete is called at once, while getGoodsComments is still running, so the
			// indicator closes before the new comments arrive.
			pullToRefreshScrollView.onRefreshComplete();
		}
	};

	/**
	 * 是否本地货源
	 */
	private void checkSourse() {
		// Compares the item's source with each name in the locally stored source list, read from
		// the "local_source" setting.
		List<SourcesInfo> mSourcesList = SourceParser.getSource(Settings
				.getString(this, "local_source", ""));
		// A match sets the flag and stops; a miss clears it. With an empty list the loop does not
		// run, so the flag keeps its earlier value (false on first creation).
		for (SourcesInfo sourcesInfo : mSourcesList) {
			if (dataItem.getSource().equals(sourcesInfo.getName())) {
				isNormalShop = true;
				break;
			} else {
				isNormalShop = false;
			}
		}
	}

	/**
	 * 加入购物车
	 */
	private void addGoodsToShopcar() {
		// Fetches stock for the item, then picks one of three outcomes: offer to order it, add it
		// straight to the cart, or open the spec chooser.
		new LoadTask(activity, true) {

			@Override
			protected Object doInBackground(Object... params) {
				// The URL is built from the item id; a null result skips all branches and only
				// closes the loading dialog.
				String url = "http://api.shop.example/api2/"
						+ "home/"
						+ dataItem.getId() + "/stocks";
				return CustomerHttpClient.get(url, null, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					// 商品库存
					Log.i("商品详情，查询库存", result.toString());
					// With no specs, the price's "value" decides: "0" parses to 0.0 and brings the
					// order offer, while "19.9" is added to the cart directly. With specs, the
					// first item stands for the default spec.
					GoodsStocks goodsStock = SearchStocksParser.stockParser(result.toString());
					if (goodsStock != null) {
						// 无规格
						if (goodsStock.getSpecs().size() == 0) {
							// 价格
							Double price = Double.valueOf(goodsStock.getPrice().get("value"));
							// A price at or below zero means no stock; the dialog's confirm button
							// calls addWillShop and closes the dialog.
							if (price <= 0) {
								// 下单
								UIUtils.showConfirm(
										activity,
										"提示",
										"该商品暂无库存，您可以通过我们来帮您订购",
										"立即订购",
										new OnClickListener() {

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
							} else {
								// 有价格则直接加入购物车
								submintAddshopCar(goodsStock);
							}
						} else if (goodsStock.getSpecs().size() > 0) {
							// 多规格,查看默认的规格是否有库存
							boolean states = goodsStock.getItems().size() == 0;
							// No items, or a first item priced exactly "0", counts as out of
							// stock. Otherwise the spec chooser opens with the stock data and the
							// item.
							if (states
									|| "0".equals(goodsStock.getItems().get(0)
											.getPrice())) {
								// 下单
								UIUtils.showConfirm(
										activity,
										"提示",
										"该商品暂无库存，您可以通过我们来帮您订购",
										"立即订购",
										new OnClickListener() {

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
							} else {
								// 添加购物车
								mScreenManager
										.showActivitySerializablesByIntData(
												SearchAddShopCarScreen.class,
												1, goodsStock, dataItem);
							}
						} else {
							// 添加购物车
							mScreenManager
									.showActivitySerializablesByIntData(
											SearchAddShopCarScreen.class,
											1, goodsStock, dataItem);
						}
					}
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	/**
	 * 添加购物车
	 */
	private void submintAddshopCar(final GoodsStocks goodsStock) {
		// Posts the item to the user's cart with the stock's price value and currency; the shown
		// text is the loading message.
		new LoadTask(this, "加入购物车...") {

			@Override
			protected Object doInBackground(Object... parmas) {
				// Sent as form pairs: userId, type "1", price, currency and good id.
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("userId", USER_ID));
				paramList.add(new BasicNameValuePair("type",
						"1"));
				paramList.add(new BasicNameValuePair("price", goodsStock.getPrice()
						.get("value")));
				paramList.add(new BasicNameValuePair("currency", goodsStock
						.getPrice().get("currency")));
				paramList.add(new BasicNameValuePair("good", dataItem.getId()));
				return CustomerHttpClient.post("http://api.shop.example/api2/" + "users/"
						+ USER_ID + "/cart", paramList, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						Log.i("商品详情，加入购物车", result.toString());
						JSONObject obj = new JSONObject(result.toString());
						String code = obj.getString("code");
						// Code "1" means the item was added. The cart count is then fetched again,
						// so the floating button can appear or update, and a dialog offers to open
						// the cart.
						if ("1".equals(code)) {
							// 加入购物车，读取服务器购物车的数量放入本地,
							// 并将数量显示在页面上
							getShopCarGoodsCount();
							UIUtils.showConfirm(activity,
									"提示",
									"该商品已成功加入购物车",
									"查看购物车", new OnClickListener() {

										@Override
										public void onClick(View v) {
											mScreenManager
													.show(ShopCarHomeScreen.class,
															100);
											UIUtils.dismissConfirmDialog();
										}
									}, "确定", new OnClickListener() {

										@Override
										public void onClick(View v) {
											UIUtils.dismissConfirmDialog();
										}
									});
						} else {
							UIUtils.toastShort(activity, "加入失败");
						}
					} catch (JSONException e) {
					}
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	/**
	 * 购物车的商品数量
	 */
	private void getShopCarGoodsCount() {
		// Reads the cart total, stores it under "shop_car_goods_count", and redraws the floating
		// button from that setting.
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.shop.example/api2/" + "users/" + USER_ID
						+ "/cart/amount";
				return CustomerHttpClient.get(url, null, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						Log.i("购物车的商品数量=", result.toString());
						JSONObject obj = new JSONObject(result.toString());
						String amount = obj.getString("amount");
						// StringToInt converts the amount; initFloatView reads the stored value
						// back, so the setting must be written before it is called.
						Settings.setInt(UIUtils.StringToInt(amount), activity,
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
	 * 立即订购
	 */
	private void addWillShop() {
		// Builds a one-item order from dataItem and goodsDetail: nothing is ordered until the
		// detail has loaded.
		if (goodsDetail == null) {
			return;
		}
		List<ShopCarGoods> shopCarList = new ArrayList<ShopCarGoods>();
		// Wraps one cart good in one cart entry; the name comes from the detail description, and
		// the id, icon and source come from dataItem.
		ShopCarGoods shopCarGoods = new ShopCarGoods();
		ShopCarGood shopCarGood = new ShopCarGood();
		shopCarGood.setId(dataItem.getId());
		shopCarGood.setIcon(dataItem.getIcoUrl());
		shopCarGood.setLink(goodsDetail.getLink());
		shopCarGood.setName(goodsDetail.getDescription());
		shopCarGood.setSource(dataItem.getSource());
		shopCarGoods.setGood(shopCarGood);
		shopCarList.add(shopCarGoods);
		// 立即订购
		mScreenManager.showAddShopCarCofirm(shopCarList, 7);
	}

	/**
	 * 商品详情
	 */
	private void queryGoodsDetail() {
		// Loads the full detail by item id; a null result leaves goodsDetail null and initData is
		// never called.
		new LoadTask(activity, true) {

			@Override
			protected Object doInBackground(Object... arg0) {
				return parser.getDiscountDataDetail(dataItem.getId());
			}

			@Override
			protected void onPostExecute(Object result) {
				// The result is stored even when null, which clears a detail left from an earlier
				// item.
				goodsDetail = (DiscountDataDetail) result;
				if (goodsDetail != null) {
					initData();
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	/**
	 * 获取评论
	 */
	private void getGoodsComments() {
		// Runs with no loading dialog; it is called at start, on pull to refresh and after a
		// comment is posted.
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				return parser.getCommentData(dataItem.getId());
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null result still reaches initCommentViewData, which then shows an empty list
				// and no count.
				commentDatas = (List<DiscountCommentData>) result;
				initCommentViewData();
			}

		}.execute();
	}

	/**
	 * 判断是否收藏该商品
	 */
	private void checkCollections() {
		// Checks whether this user has saved the item and how many saves it has; "0" stands in for
		// the user id when nobody is signed in.
		new LoadTask(this, true) {

			@Override
			protected Object doInBackground(Object... params) {
				String USER_ID_FOR_GET = "";
				// 未登录时用户ID为0
				if ("".equals(USER_ID) || USER_ID == null) {
					USER_ID_FOR_GET = "0";
				} else {
					USER_ID_FOR_GET = USER_ID;
				}
				// 惠购商品ID
				String url = "http://api.shop.example/api2/" + "users/" + USER_ID_FOR_GET
						+ "/collections/" + dataItem.getId();
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("userId", USER_ID_FOR_GET);
				paramsMap.put("goodId", dataItem.getId());
				paramsMap.put("status", "1");
				return CustomerHttpClient.get(url, paramsMap, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					// The parser returns the count first and the status second. Status "0" shows
					// the unsaved look and "1" the saved look; any other status leaves
					// hasConllectin unchanged.
					String[] res = CollectionsParser.getCollections(result
							.toString());
					String count = res[0];
					String status = res[1];
					COUNT_COLLECTION_NUM = UIUtils.StringToInt(count);
					mCountText.setText(count);
					mTVLoveCount.setText(count);
					// 未收藏
					if ("0".equals(status)) {
						mloveImg.setBackgroundResource(R.drawable.icon_love);
						hasConllectin = false;
						mTvLove.setText("立即收藏");
						Drawable nav_up = getResources().getDrawable(
								R.drawable.not_love);
						// Compound drawables need bounds set by hand; here the icon gets a 50×50
						// pixel box left of the text.
						nav_up.setBounds(0, 0, 50, 50);
						mTvLove.setCompoundDrawables(nav_up, null, null, null);
						// 已收藏
					} else if ("1".equals(status)) {
						mloveImg.setBackgroundResource(R.drawable.icon_love_red);
						hasConllectin = true;
						mTvLove.setText("取消收藏");
						Drawable nav_up = getResources().getDrawable(
								R.drawable.love);
						nav_up.setBounds(0, 0, 50, 50);
						mTvLove.setCompoundDrawables(nav_up, null, null, null);
					}
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();

	}

	/**
	 * 初始化悬浮按钮
	 */
	private void initFloatView() {
		// 购物车数量显示,若数量为0，则按钮不显示
		int goodNum = Settings.getInt(this, "shop_car_goods_count");
		// 判断数量是否为0
		if (goodNum > 0) {
			// 判断第一次加载时图标是否加载
			if (floatingShopCar == null) {
				// Built only once per activity. Later calls reuse the same window and only update
				// the number and visibility.
				wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				wmParams = new WindowManager.LayoutParams();
				// 设置图片格式
				wmParams.format = PixelFormat.RGBA_8888;
				// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
				wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// 调整悬浮窗口距离左侧距离
				wmParams.x = 0;
				// 调整悬浮窗口显示顺序Y轴坐标
				wmParams.y = UIUtils.dipToPixels(this, 55);
				// 设置悬浮窗口长宽数据
				wmParams.width = UIUtils.dipToPixels(this, 55);
				wmParams.height = UIUtils.dipToPixels(this, 55);
				// The two flags keep key input, including back, going to the activity and let
				// touches outside the small window pass through. With right-bottom gravity, x and
				// y are offsets from those edges, so the 55dp square sits at the right edge, 55dp
				// above the bottom.
				floatingShopCar = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.layout_floating_chop_car, null);
				// 跳转购物车
				floatingShopCar.setOnClickListener(this);
				// 数量文本
				mShopCarNumText = (TextView) floatingShopCar
						.findViewById(R.id.floating_shop_car_num_text);
				// The count is shown, but visibility then depends on the "is_login" setting:
				// signed-out users do not see the button.
				mShopCarNumText.setText(goodNum + "");

				// 调整悬浮窗口显示的停靠位置为右下角
				wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				// 将悬浮窗口设置到WindowManager窗口中
				wm.addView(floatingShopCar, wmParams);
				// 判断是否登陆，更改状态
				if (Settings.getBoolean(this, "is_login", false)) {
					// 登陆状态
					checkFloating(true);
				} else {
					// 未登陆状态
					checkFloating(false);
				}
			} else {
				// Reused window: only the number and the visibility are refreshed.
				mShopCarNumText.setText(goodNum + "");
				// 判断是否登陆，更改状态
				if (Settings.getBoolean(this, "is_login", false)) {
					// 登陆状态
					checkFloating(true);
				} else {
					// 未登陆状态
					checkFloating(false);
				}
			}
		} else {
			// A count of zero or less hides an existing window; checkFloating does nothing if none
			// was ever added.
			checkFloating(false);
		}
	}

	/**
	 * 添加收藏
	 */
	private void addCollections() {
		// Posts a save with status "1" and the item's type. On code "1" the local count goes up by
		// one; any other code, or unparsable JSON, shows a failure toast.
		new LoadTask(this, true) {

			@Override
			protected Object doInBackground(Object... params) {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("userId", USER_ID));
				paramList.add(new BasicNameValuePair("goodId", dataItem.getId()));
				paramList.add(new BasicNameValuePair("status", "1"));
				paramList.add(new BasicNameValuePair("type", dataItem.getType()));
				return CustomerHttpClient.post("http://api.shop.example/api2/" + "users/" + USER_ID
						+ "/collections", paramList, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result.toString());
						String status = obj.getString("code");
						if ("1".equals(status)) {
							// 已收藏
							hasConllectin = true;
							// Both count views and the save button switch to the saved look,
							// matching what checkCollections shows for status "1".
							mloveImg.setBackgroundResource(R.drawable.icon_love_red);
							// 统计+1
							COUNT_COLLECTION_NUM = COUNT_COLLECTION_NUM + 1;
							mCountText.setText(String
									.valueOf(COUNT_COLLECTION_NUM));
							mTVLoveCount.setText(String
									.valueOf(COUNT_COLLECTION_NUM));
							mTvLove.setText("取消收藏");
							Drawable nav_up = getResources().getDrawable(
									R.drawable.love);
							nav_up.setBounds(0, 0, 50, 50);
							mTvLove.setCompoundDrawables(nav_up, null, null,
									null);
							UIUtils.toastShort(context, "收藏成功");
						} else {
							UIUtils.toastShort(context, "收藏失败");
						}
					} catch (JSONException e) {
						UIUtils.toastShort(context, "收藏失败");
					}
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	/**
	 * 取消收藏
	 */
	private void deleteCollections() {
		// Deletes the save with a DELETE request carrying status=1. On code "1" the count goes
		// down by one and the unsaved look returns.
		new LoadTask(this, true) {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.shop.example/api2/" + "users/" + USER_ID
						+ "/collections/" + dataItem.getId() + "?status=1";
				return CustomerHttpClient.deleteData(url);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result.toString());
						String status = obj.getString("code");
						if ("1".equals(status)) {
							// 取消收藏
							hasConllectin = false;
							// Records the unsave so that going back to favorites can pass it
							// along.
							cancelCollection = true;
							mloveImg.setBackgroundResource(R.drawable.icon_love);
							// 取消，统计-1
							COUNT_COLLECTION_NUM = COUNT_COLLECTION_NUM - 1;
							mCountText.setText(String
									.valueOf(COUNT_COLLECTION_NUM));
							mTVLoveCount.setText(String
									.valueOf(COUNT_COLLECTION_NUM));
							mTvLove.setText("立即收藏");
							Drawable nav_up = getResources().getDrawable(
									R.drawable.not_love);
							nav_up.setBounds(0, 0, 50, 50);
							mTvLove.setCompoundDrawables(nav_up, null, null,
									null);
						} else {
							UIUtils.toastShort(context, "取消失败");
						}
					} catch (JSONException e) {
						UIUtils.toastShort(context, "取消失败");
					}
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	/**
	 * 设置购物车悬浮框状态
	 * 
	 * @param status
	 */
	private void checkFloating(boolean status) {
		// wm is only set after the window has been added, so this guard keeps floatingShopCar from
		// being used before it exists.
		if (wm != null) {
			if (status) {
				floatingShopCar.setVisibility(View.VISIBLE);
			} else {
				floatingShopCar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with no key repeat, is handled here and consumed by returning
		// true. Every other key goes to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (RETURN_TYPE == 1) {
				mScreenManager.showReturn(MineScreenMyFavoriteScreen.class,
						cancelCollection);
			} else {
				mScreenManager.showReturn(ContaierActivity.class, 1);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Comments are reloaded only when the comment screen finishes with result code
		// DISCOUNT_GOODS_COMMENTS for this request code.
		if (requestCode == DISCOUNT_GOODS_DETAIL
				&& resultCode == DiscountGoodsComments.DISCOUNT_GOODS_COMMENTS) {
			// Reloading replaces the list, because initCommentViewData clears the old rows first.
			getGoodsComments();
		}
	}

}

/*
 * Shows the user's favorites in two tabs, discounts (type 1) and goods (type 2), which share one
 * XListView and swap adapters between them. Each tab keeps its own list and page counter.
 * LIST_TYPE records the visible tab and is also sent to the server as the "status" parameter.
 * getDiscountGoods runs a LoadTask that fetches one page and, on the UI thread, either replaces or
 * appends to that tab's list. Pull-to-refresh, load-more, tab clicks and a true "data" flag in a
 * new intent all go through it. A cursor image slides under the tab titles to mark the active tab.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.mine.FavoriteDiscountListAdapter;
import com.kc.ihaigo.adapter.mine.FavoriteGoodsListAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.model.mine.MyFavoriteInfo;
import com.kc.ihaigo.lib.model.search.GoodsInfo;
import com.kc.ihaigo.lib.parser.MyFavoriteParer;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.discount.DiscountGoodsDetail;
import com.kc.ihaigo.ui.utils.DateUtil;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.kc.ihaigo.ui.widgets.SlideView;
import com.kc.ihaigo.ui.widgets.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 * */
@SuppressLint("InflateParams")
public class MineScreenMyFavoriteScreen extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, SlideView.OnSlideListener {

	private String USER_ID;
	private ScreenManager mScreenManager; // 页面管理类
	private Handler handler;
	/**
	 * Page counters start at 1. Refresh resets a counter to 1, and load-more increments it before
	 * fetching.
	 */
	private int DIS_PAGE = 1;// 当前页，综合折扣
	private int GOODS_PAGE = 1;// 当前页，商品
	/**
	 * Only the values 1 and 2 are used. Any value other than 1 is treated as the goods tab.
	 */
	private int LIST_TYPE = 1;// 应该显示的类型 1 折扣信息；2 商品
	private boolean isEdit = false;
	private MySearchTitle mTitleLayout;	
	private List<MyFavoriteInfo> mDisList = new ArrayList<MyFavoriteInfo>();
	private List<MyFavoriteInfo> mGoodList = new ArrayList<MyFavoriteInfo>();
	private XListView mListView;
	private TextView mGoodsTitle;
	private TextView mDiscountTitle;
	private FavoriteGoodsListAdapter mGoodsAdapter;
	private FavoriteDiscountListAdapter mDisAdapter;
	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度

	private SlideView mLastSlideViewWithStatusOn;// slideView

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_my_favorite);
		mScreenManager = new ScreenManager(this);
		USER_ID = Config.getUserId(this);
		handler = new Handler();
		initTitle();
		initView();
		InitImageView();
		getDiscountGoods(true, DIS_PAGE);// 默认
	}

	/** 标题栏初始化 */
	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_my_favorite_title);
		mTitleLayout.setSingleTextTtile(R.string.screen_my_favorite_middle);
		mTitleLayout.setRightBtnText(R.string.screen_my_favorite_right);
		mTitleLayout.setLeftListener(this);
		mTitleLayout.setRightListener(this);
	}

	/** 控件初始化 */
	private void initView() {
		mDisAdapter = new FavoriteDiscountListAdapter(this);
		mGoodsAdapter = new FavoriteGoodsListAdapter(this);
		mDiscountTitle = (TextView) findViewById(R.id.screen_my_favorite_discount_text);
		mGoodsTitle = (TextView) findViewById(R.id.screen_my_favorite_goods_text);
		mListView = (XListView) findViewById(R.id.layout_my_favorite_discount_info_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setTranslate(true);
		mListView.setOnItemClickListener(this);
		mDiscountTitle.setTextColor(getResources().getColor(R.color.title_color));
		mGoodsTitle.setTextColor(getResources().getColor(R.color.black));
		mDiscountTitle.setOnClickListener(this);
		mGoodsTitle.setOnClickListener(this);
	}

	/** 初始化动画图片 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a);
		bmpW = bmp.getWidth();
		// Centers the cursor inside the left half of the screen. For example, with screenW 720 and
		// bmpW 100, the offset is (360 - 100) / 2 = 130.
		offset = (UIUtils.screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A true "data" flag reloads the visible tab from its first page.
		boolean hasChange=intent.getExtras().getBoolean("data",false);
		if(hasChange){
			if(LIST_TYPE == 1) DIS_PAGE = 1; else GOODS_PAGE = 1;
			// LIST_TYPE is passed as the type here, because the tab values 1 and 2 match the
			// request type values.
			getDiscountGoods(true, LIST_TYPE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:// 返回菜单页
			mScreenManager.showReturn(ContaierActivity.class,4);
			break;
		case R.id.layout_search_title_right_btn:// 编辑
			// Toggling edit mode only flags the items of the visible list. Items in the other tab
			// keep their previous flag.
			if(isEdit){
				isEdit = false;//未启用编辑状态
				mTitleLayout.setRightBtnText("编辑");
			}else{
				isEdit = true;// 启用编辑状态
				mTitleLayout.setRightBtnText("完成");
			}
			if(LIST_TYPE == 1){
				for(MyFavoriteInfo tp : mDisList){
					tp.setIsEdit(isEdit);
				}
				mDisAdapter.notifyDataSetChanged();	
			}else{
				for(MyFavoriteInfo tp : mGoodList){
					tp.setIsEdit(isEdit);
				}
				mGoodsAdapter.notifyDataSetChanged();	
			}				
			break;
		case R.id.screen_my_favorite_discount_text:// 折扣
			showDisListView();
			break;
		case R.id.screen_my_favorite_goods_text:// 商品
			showGoodsListView();
			break;
		}
	}	
	
	/** 显示折扣列表 */
	private void showDisListView(){
		LIST_TYPE = 1;
		mDisAdapter.setList(mDisList);
		mListView.setAdapter(mDisAdapter);
		mDiscountTitle.setTextColor(getResources().getColor(R.color.title_color));
		mGoodsTitle.setTextColor(getResources().getColor(R.color.black));
		addAnimation();
	}
	
	/** 显示商品列表 */
	private void showGoodsListView(){
		LIST_TYPE = 2;
		// The goods tab loads lazily. On first view its list is empty, so it is fetched, and the
		// adapter is attached in onPostExecute.
		if(mGoodList.size()==0)
			getDiscountGoods(true, 2);
		else{
			mGoodsAdapter.setList(mGoodList);
			mListView.setAdapter(mGoodsAdapter);
		}		
		mGoodsTitle.setTextColor(getResources().getColor(R.color.title_color));
		mDiscountTitle.setTextColor(getResources().getColor(R.color.black));
		addAnimation();
	}

	/** 添加动画效果 */
	private void addAnimation() {
		// one equals offset * 2 + bmpW, which is the left edge of the right half (130 * 2 + 100 =
		// 360 in the example above). The translations are relative to the cursor's matrix
		// position, and setFillAfter keeps the cursor where it ends.
		int one = offset * 2 + bmpW;// 左右移动的位移
		Animation animation = null;
		if (LIST_TYPE == 1)
			animation = new TranslateAnimation(one, 0, 0, 0);
		else
			animation = new TranslateAnimation(offset, one, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);// 动画持续时间
		cursor.startAnimation(animation);
	}

	/** 获取收藏商品 */
	private void getDiscountGoods(final boolean refresh, final int type) {
		LoadTask task = new LoadTask(MineScreenMyFavoriteScreen.this, true) {
			@Override
			protected Object doInBackground(Object... arg0) {
				// The user id is used both as a path segment and as a parameter. The page is taken
				// from the counter for the requested type, read when the background task runs.
				String url = Config.COLLECTIONS_DISCOUNT_URL + USER_ID+ "/collections";
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", USER_ID);
				map.put("status", type+"");
				if(type == 1)
					map.put("page", DIS_PAGE+"");
				else
					map.put("page", GOODS_PAGE+"");
				Log.i("获取收藏的折扣商品", "url="+url+",params="+map.toString());
				return CustomerHttpClient.get(url, map,null);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// A null response changes nothing except dismissing the loading dialog.
				if (result!=null) {
					Log.i("获取收藏的折扣商品", result.toString());
					List<MyFavoriteInfo> list = MyFavoriteParer.getFavoriteInfoList(result.toString());
					if (list!=null&&list.size()>0) {						
						if(type == 1){
							// On refresh the parsed list replaces the tab's list. On load-more its
							// items are appended. In both cases the adapter is handed the list
							// again, because the list reference may have changed.
							if(refresh){
								mDisList = list;
							}else{				
								for (MyFavoriteInfo myFavoriteInfo : list) {
									mDisList.add(myFavoriteInfo);
								}
							}
							mDisAdapter.setList(mDisList);
							mDisAdapter.notifyDataSetChanged();
							mListView.setAdapter(mDisAdapter);
						}else{
							if(refresh){
								mGoodList = list;
							}else{
								for (MyFavoriteInfo myFavoriteInfo : list) {
									mGoodList.add(myFavoriteInfo);
								}
							}
							mGoodsAdapter.setList(mGoodList);
							mListView.setAdapter(mGoodsAdapter);
						}	
						mListView.invalidate();
					} else {
						UIUtils.toastShort(MineScreenMyFavoriteScreen.this, "没有信息");
						if(refresh){
							if(type == 1){
								mDisList = new ArrayList<MyFavoriteInfo>();
								showDisListView();
							}							
							else if(type == 2){
								LIST_TYPE = 2;
								mGoodList = new ArrayList<MyFavoriteInfo>();
								mGoodsAdapter.setList(mGoodList);
								mListView.setAdapter(mGoodsAdapter);
								mGoodsTitle.setTextColor(getResources().getColor(R.color.title_color));
								mDiscountTitle.setTextColor(getResources().getColor(R.color.black));
								addAnimation();
							}
						}						
					}
				}
				UIUtils.dismissLoadingDialog();
			}
		};
		task.execute();
	}

	@Override
	public void onRefresh() {
		// The work is delayed 500 ms on the main handler. onLoad runs as soon as the task is
		// started, so the list's refresh header closes before the data arrives, and the LoadTask's
		// loading dialog covers the fetch.
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				if(LIST_TYPE == 1){
					DIS_PAGE = 1;					
					// The list is cleared before the request. A successful refresh also replaces
					// it, and an empty refresh replaces it with a new empty list.
					if(mDisList.size()>0) mDisList.clear();
					getDiscountGoods(true, 1);
				}else{
					GOODS_PAGE = 1;					
					if(mGoodList.size()>0) mGoodList.clear();
					getDiscountGoods(true, 2);
				}					
				onLoad();
			}
		}, 500);		
	}

	@Override
	public void onLoadMore() {
		// Load-more advances the visible tab's page and appends the result, using the same 500 ms
		// delay and the same early onLoad as refresh.
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				if(LIST_TYPE == 1){
					DIS_PAGE++;
					getDiscountGoods(false, 1);
				}else{
					GOODS_PAGE++;
					getDiscountGoods(false, 2);
				}					
				onLoad();
			}
		}, 500);			
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read through the list view rather than from mDisList or mGoodList directly.
		// It is cast to MyFavoriteInfo for either tab.
		MyFavoriteInfo info = (MyFavoriteInfo) mListView.getItemAtPosition(position);
		if(LIST_TYPE == 1){
			// A discount favorite is copied into a DiscountDataItem. The fav count comes from the
			// first element of the favorite's fav list, so that list must be non-empty.
			DiscountDataItem dis = new DiscountDataItem();
			dis.setTitle(info.getName());
			dis.setIcoUrl(info.getIcon());
			dis.setInfo(info.getInfo());
			dis.setType(info.getType());
			dis.setId(info.getGoodId());
			dis.setFav(info.getFav().get(0).toString()); //收藏的人数数量
			dis.setTime(info.getCreateTime());
			dis.setSource(info.getSource());
			Intent intent = new Intent(MineScreenMyFavoriteScreen.this,DiscountGoodsDetail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info0", dis);
			// The detail screen receives the item under "info0" and the int 1 under "data".
			bundle.putInt("data", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		}else{
			// A goods favorite is copied field by field into a GoodsInfo and opened through the
			// ScreenManager. The argument 4 is the same value passed to showReturn when going
			// back.
			GoodsInfo goodsInfo = new GoodsInfo();
			goodsInfo.setId(info.getGoodId());
			goodsInfo.setName(info.getName());
			goodsInfo.setIcon(info.getIcon());
			goodsInfo.setCurrency(info.getCurrency());
			goodsInfo.setPrice(info.getPrice());
			goodsInfo.setLink(info.getLink());
			goodsInfo.setSource(info.getSource());
			goodsInfo.setCountry(info.getCountry());
			mScreenManager.showSearchGoodsDetail(goodsInfo,4);  //从我的收藏跳转到商品详细页面
		}				
	}
	
	/** 停止刷新 */
	private void onLoad() {		
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh time label uses element 1 of the array returned by DateUtil.getDateAndTime.
		mListView.setRefreshTime(new DateUtil().getDateAndTime()[1]);
	}

	@Override
	public void onSlide(View view, int status) {
		// Keeps at most one row slid open. When a different row reports a slide, the previously
		// opened row is shrunk first.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// 2: 滑动展开状态
		if (status == 2) {
			// Only the expanded status (2) records the row. A row that reports any other status is
			// not cleared here, so it is shrunk again when the next row slides.
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
}

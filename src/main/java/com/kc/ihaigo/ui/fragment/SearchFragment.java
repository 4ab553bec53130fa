/*
 * Shows a two-level goods category browser. The left list holds level-0 categories from
 * SearchCategoryDao, and a panel slides in from the right edge with the children of the chosen
 * one. The panel is parked off-screen by translating it one screen width. Tapping a category or
 * swiping left on the list slides it in, and swiping right on it or a showCategoryList call slides
 * it out. LEVEL_1_IS_SHOW records whether the panel is on screen, so a second category tap swaps
 * its content without animating again. Tapping a child opens the goods list screen.
 */
package com.kc.ihaigo.ui.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.search.HomeContentAdapter;
import com.kc.ihaigo.adapter.search.HomeTypeAdapter;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.lib.model.search.SearchGoodsTypeInfo;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SearchGoodsListScreen;
import com.kc.ihaigo.ui.screens.SearchLocalEditScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 
 * 搜索首页
 *
 */
@SuppressLint({ "NewApi", "InflateParams", "HandlerLeak",
		"ClickableViewAccessibility" })
public class SearchFragment  extends Fragment implements  View.OnTouchListener, ContaierActivity.OnMainListener{
	private ListView mTextListView;
	private TextView mSearchEdit;
	private ListView mContentListView;
	private View v;
	private SearchCategoryDao categoryDao ;
	private HomeTypeAdapter homeCategoryAdapter;
	private HomeContentAdapter homeContentAdapter;
	// Top-level categories; their hasChecked flags drive the selection highlight, and
	// clearCategoryChecked resets them.
	private List<SearchGoodsTypeInfo> list ;
	private ScreenManager mScreenManager; // 资源管理
	private MySearchTitle mTitleLayout;
	private RelativeLayout mContentListViewLayout;
	private ContaierActivity mContext;
	// Shared by both lists' touch handling: set on ACTION_DOWN and compared against on ACTION_UP
	// to classify the gesture.
	private float startX, startY ;
	// initData hands mContext to the DAO and both adapters.
	public SearchFragment(ContaierActivity context) {
		this.mContext = context;
	}

	// The system re-creates a restored fragment through this one; onActivityCreated sets mContext.
	public SearchFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_searchfragment_homepage,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		v = getView();
		// The host must be a ContaierActivity, or this cast throws ClassCastException; it replaces
		// any context given to the constructor.
		mContext = (ContaierActivity) getActivity();
		mScreenManager = new ScreenManager(getActivity());
		initTitle();
		// initData must run before initView, because initView attaches homeCategoryAdapter, which
		// initData creates and fills.
		initData();
		initView();
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle) v.findViewById(R.id.fragment_search_title);
		mTitleLayout.setSingleTextTtile("搜索");
		mTitleLayout.setShowOrHideLeftBtn(false);
		mTitleLayout.setShowOrHideRightBtn(false);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		categoryDao = new SearchCategoryDao(mContext);
		homeCategoryAdapter = new HomeTypeAdapter(mContext);
		homeContentAdapter = new HomeContentAdapter(mContext);
		// Every category starts unchecked, so no row is highlighted until the user picks one.
		list = categoryDao.showCategoryByLevel(0);
		for(SearchGoodsTypeInfo searchGoodsTypeInfo : list){
			searchGoodsTypeInfo.setHasChecked(false);
		}
		homeCategoryAdapter.setList(list);
	}
	private void initView() {
		mSearchEdit = (TextView) v.findViewById(R.id.fragment_searchfragment_homepage_search_edittext);
		mTextListView = (ListView) v.findViewById(R.id.fragment_searchfragment_homepage_category_listview);
		mContentListView = (ListView) v.findViewById(R.id.fragment_searchfragment_homepage_content_listview);
		mContentListViewLayout = (RelativeLayout) v.findViewById(R.id.fragment_searchfragment_homepage_content_listview_layout);	
		// A duration of 0 moves the panel one screen width to the right at once, hiding it before
		// any animation.
		ObjectAnimator.ofFloat(mContentListViewLayout, "translationX", 0, UIUtils.screenW).setDuration(0).start();
		mTextListView.setAdapter(homeCategoryAdapter);
		mSearchEdit.setOnClickListener(new Mylistener());
		// Both lists share this fragment as their touch listener; onTouch tells them apart by view
		// id.
		mTextListView.setOnTouchListener(this);
		mTextListView.setOnItemClickListener(new LevelCategoryItemListener());
		mContentListView.setOnTouchListener(this);
	}

	// Loads the children of id into the panel and sets the flag; the 800 ms slide from screenW to
	// 0 runs only when showAnimator is true, so an already visible panel just swaps content.
	private void showTwoLevel(String id,boolean showAnimator) {
		LEVEL_1_IS_SHOW = true;
		List<SearchGoodsTypeInfo> list = categoryDao.showCategoryByPid(id);
		homeContentAdapter.setList(list);
		mContentListView.setAdapter(homeContentAdapter);
		UIUtils.setIhGoListViewHeightBasedOnChildren(mContentListView);
		mContentListView.setOnItemClickListener(new LevelContentItemListener());
		if(showAnimator){
			ObjectAnimator.ofFloat(mContentListViewLayout, "translationX", UIUtils.screenW, 0).setDuration(800).start();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.fragment_searchfragment_homepage_category_listview:
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				return false;
			case MotionEvent.ACTION_UP:
				float endX = event.getX();
				// A left swipe of over 100 px opens the fixed category "A"; for example, down at
				// 300 and up at 150 gives 150. Down at 300 and up at 298 gives 2, which is below
				// 5, so the event passes on as a tap.
				if((startX - endX) > 100){
					// 左滑，显示内容界面
					showTwoLevel("A", true);
					mTitleLayout.setTextLayout("电子数码", "Electronics");
					LEVEL_1_IS_SHOW = true;
				}else if((startX - endX) < 5){
					return false;
				}
				break;
			}
			break;
		case R.id.fragment_searchfragment_homepage_content_listview:
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				return false;
			case MotionEvent.ACTION_UP:
				float endX = event.getX();
				float endY = event.getY();
				// A right swipe of over 100 px closes the panel; for example, down at 100 and up
				// at 250 gives 150. Taps and rightward moves up to 100 px give startX-endX below 5
				// and pass through.
				if((endX-startX) > 100){
					clearCategoryChecked();
					homeCategoryAdapter.notifyDataSetChanged();
					mTextListView.invalidate();
					LEVEL_1_IS_SHOW = false;
					mTitleLayout.setSingleTextTtile("搜索");
					// 右滑,显示分类界面
					ObjectAnimator.ofFloat(mContentListViewLayout, "translationX", 0, UIUtils.screenW).setDuration(800).start();
				} else if((startX-endX) < 5){
					return false;
				} else {
					// Leftward moves of 5 px or more are consumed only when Y did not change; any
					// vertical change is left to the list for scrolling.
					if(endY != startY){
						// 上下滑动
						Log.i("搜索 二级页面   上下滑动", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						return false;
					}
				}
				break;
			}
			break;
		default:
			break;
		}
		// Every other action, ACTION_DOWN included, is consumed here.
		return true;
	}

	// Moves the selection highlight to the tapped category, shows its names in the title and loads
	// its children into the panel, animating only if the panel was hidden.
	private class LevelCategoryItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SearchGoodsTypeInfo info = (SearchGoodsTypeInfo) mTextListView.getItemAtPosition(position);
			mTitleLayout.setTextLayout(info.getName(), info.getEnname());
			clearCategoryChecked();
			info.setHasChecked(true);
			homeCategoryAdapter.notifyDataSetChanged();   
            mTextListView.invalidate(); 
			if(LEVEL_1_IS_SHOW){
				showTwoLevel(info.getId(), false);
			} else {
				showTwoLevel(info.getId(), true);
			}
		}
	}
	
	// 清除一级分类的选择
	private void clearCategoryChecked() {
		for(SearchGoodsTypeInfo info : list){
			if(info.getLevel() == 0){
				info.setHasChecked(false);
			}
		}
	}

	// Opens the local search screen when the search text is tapped.
	private class Mylistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_searchfragment_homepage_search_edittext: // 搜索
				mScreenManager.show(SearchLocalEditScreen.class);
				break;
			case R.id.floating_shop_car_layout: // 进入购物车页面
				mScreenManager.show(ShopCarHomeScreen.class);
				break;
			default:
				break;
			}
		}
	}

	private class LevelContentItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// homeContentAdapter holds the children loaded by the last showTwoLevel call, so
			// position indexes that list.
			SearchGoodsTypeInfo info = (SearchGoodsTypeInfo) homeContentAdapter.getItem(position);
			mScreenManager.showGoodsList(SearchGoodsListScreen.class, 0, info);
		}
	}
	
	// True while the child panel is on screen; every path that slides the panel out sets it back
	// to false.
	public boolean LEVEL_1_IS_SHOW;
	public ContaierActivity.OnMainListener mShowCategoryListener;
	@Override
	public void showCategoryList(long time) {
		if(LEVEL_1_IS_SHOW){
			ObjectAnimator.ofFloat(mContentListViewLayout, "translationX", 0, UIUtils.screenW).setDuration(time).start();
			clearCategoryChecked();
			homeCategoryAdapter.notifyDataSetChanged();   
            mTextListView.invalidate(); 
            LEVEL_1_IS_SHOW = false;
            mTitleLayout.setSingleTextTtile("搜索");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause are paired, so analytics measures the time
		// spent on this page.
		MobclickAgent.onPageStart("搜索首页");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索首页");
	}
}

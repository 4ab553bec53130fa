/*
 * Shows the user's shopping cart. A background task downloads the cart items, groups them by
 * source, and builds one inflated section per source into a container; each section has its own
 * list adapter and a select-all button for that source. Selection lives on each ShopCarGoods item
 * as a state (0 unselected, 1 selected, 2 edit), and checkoutAll recomputes the totals and the
 * settlement button from goodsList. Later code finds sections by child index, so the container's
 * child order must match sourceTypeList, which goodsClassify builds before showGoods runs. A
 * pull-down refresh sets REFRESH so that the next download clears the old lists and views before
 * rebuilding.
 */
package com.kc.ihaigo.ui.screens.shopcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.shopcar.ShopCarHomeGoodsAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.lib.parser.ShopCarGoodsParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.screens.SearchGoodsListScreen;
import com.kc.ihaigo.ui.utils.DateUtil;
import com.kc.ihaigo.ui.utils.ShopLogUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.kc.ihaigo.ui.widgets.PullToRefreshView;
import com.kc.ihaigo.ui.widgets.SlideView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车首页
 */
@SuppressLint({ "InflateParams", "HandlerLeak", "ResourceAsColor" }) 
public class ShopCarHomeScreen extends Activity 
	implements SlideView.OnSlideListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	private ScreenManager mScreenManager;
	private MySearchTitle mTitle;
	private TextView mGoodsNumText; //商品数量
	private Button mSettlementBtn;  //结算
	private Button mCheckAllBtn;    //全选
	private TextView mNumAllText;   //总数
	private TextView mPriceAllText; //总价格
	private TextView mWeightAllText;//总重量
	private String USER_ID;         //用户ID
	// Read from the int "data" extra. The values 1 to 4 choose a screen to return to, 100 finishes
	// this screen, and any other value makes back do nothing.
	private int RETURN_TYPE;        //返回动作标识
	private SearchCategoryDao dao;

	// When true, the next completed download clears both lists and all container views, then
	// resets every item to unselected. It is set back to false after every completed download.
	public boolean REFRESH = false; //是否需要刷新
	// Replaced wholesale by the parser result. The per-source lists built by getGoodsFromSource
	// hold these same item objects, so a state set through either list shows in both.
	private List<ShopCarGoods> goodsList = new ArrayList<ShopCarGoods>(); //商品列表
	// Holds distinct sources in first-seen order. Index i equals the container child index and the
	// adapter parent id of that source's section.
	private List<String> sourceTypeList = new ArrayList<String>();        //商品来源
	private PullToRefreshView mPullToRefreshView; //下拉刷新、加载更多
	private LinearLayout mContainerLayout;        //购物车布局
	private boolean VIEW_STATE = false;           //视图状态，编辑或者完成
	public boolean allBtn_isChecked = false;      //单个来源的商品是否全选
	// Tracks the bottom select-all toggle separately from the items. A refresh resets it to false.
	private boolean SETTLEMENT_BTN_STATE = false; //全选按钮的状态标识
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_shop_car_home); 

		mScreenManager = new ScreenManager(this);
	    dao = new SearchCategoryDao(this);
		// initView must run before updateGoodsCountNum, which writes to mGoodsNumText. The
		// download comes last because its result fills mContainerLayout.
		initTtile();
		initData();
		initView();
		updateGoodsCountNum();
		downShopCarData();
	}
	
	//初始化title
	private void initTtile() {
		mTitle = (MySearchTitle)findViewById(R.id.screen_shopcar_home_title);
		mTitle.setSingleTextTtile("购物车");
		mTitle.setRightBtnText("编辑");
		mTitle.setLeftListener(new MyListener());
	    mTitle.setRightListener(new MyListener());
	}
	//初始化数据
	private void initData() {
		USER_ID = Config.getUserId(this);

		// The launching intent must carry an extras bundle. A missing "data" key gives 0, which
		// matches no return branch.
		RETURN_TYPE = this.getIntent().getExtras().getInt("data", 0);
	}
	//初始化View
	private void initView() {
	    //刷新,加载更多
	    mPullToRefreshView = (PullToRefreshView)this.findViewById(R.id.screen_shopcar_home_pull_refresh_view);
	    mPullToRefreshView.setOnHeaderRefreshListener(this);
	    mPullToRefreshView.setOnFooterRefreshListener(this);
		//商品数量
		mGoodsNumText = (TextView) this.findViewById(R.id.screen_shop_car_home_goods_count);
		//购物车视图容器
		mContainerLayout = (LinearLayout) this.findViewById(R.id.screen_shop_car_home_goods_container);
		//全选按钮
		mCheckAllBtn = (Button) this.findViewById(R.id.screen_shop_car_home_all_btn);
		mCheckAllBtn.setOnClickListener(new MyListener());
		//总价格
		mPriceAllText = (TextView) this.findViewById(R.id.screen_shop_car_home_all_price);
		//总数量
		mNumAllText = (TextView) this.findViewById(R.id.screen_shop_car_home_all_num);
		//总重量
		mWeightAllText = (TextView) this.findViewById(R.id.screen_shop_car_home_all_weight);
		//结算
		mSettlementBtn = (Button) this.findViewById(R.id.screen_shop_car_home_all_settlement_btn);
		// Settlement starts gray and unclickable until checkoutAll finds a selected amount above
		// zero.
		mSettlementBtn.setBackgroundResource(R.drawable.shape_gray);
		mSettlementBtn.setOnClickListener(new MyListener());
		mSettlementBtn.setClickable(false);
	}
	
	/**
	 * 接收新的Intent，需要时刷新购物车
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	
		// This boolean "data" extra is read separately from the int "data" read in onCreate. Only
		// true reloads, and REFRESH is set first so the old sections get cleared.
		boolean refresh = intent.getBooleanExtra("data", false);
		if (refresh) {
			REFRESH = true;
			updateGoodsCountNum();
			downShopCarData();
		}
	}
 
	/**
	 * 下载购物车里的店铺和商品信息
	 */
	private void downShopCarData() {
		new LoadTask(this, true) {	
			protected Object doInBackground(Object... params) {
				Map<String, String> param = new HashMap<String, String>(); 
			    param.put("userId", USER_ID); 
			    param.put("page", "1");
			    // Only page 1 of the cart is requested, with the user id sent both in the path and
			    // as a parameter.
			    return CustomerHttpClient.get("http://api.shop.example/shop2/users/" + USER_ID + "/cart", param, null);
			}
			protected void onPostExecute(Object result) {
				if (result != null) {
					Log.i("下载购物车列表downShopCarData()", result.toString());
					// goodsClassify appends to sourceTypeList and showGoods adds views, so without
					// this clearing a refresh would duplicate every section.
					if (REFRESH) {
						//分组集合
						if (sourceTypeList.size() > 0) { 
							sourceTypeList.clear();
						}
						if (goodsList.size() > 0) { 
							goodsList.clear();
						}						
						mContainerLayout.removeAllViews();
					}

					// The parser returns a new list, which replaces the goodsList reference
					// instead of being merged into it.
					goodsList = ShopCarGoodsParser.getShopCarGoods(result.toString());					
					goodsClassify();
					showGoods();
					
					// Runs after the sections are rebuilt. It clears every selection, zeroes the
					// totals, and unchecks each section button.
					if(REFRESH) {
						for (ShopCarGoods goods : goodsList) {
							goods.setState(0);  //更新商品列表状态
						}
						checkoutAll();
						updateAllCheckBtn(false);
						SETTLEMENT_BTN_STATE = false;
					}
				}
				// Cleared even when the result is null, so a failed refresh leaves the existing
				// views in place.
				REFRESH = false;
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}
	
	/**
	 * 编辑
	 * @param showSourceBtn --是否显示来源的全选按钮
	 * @param isEdit --是否编辑商品
	 */
	private void editGoods(boolean showSourceBtn, boolean isEdit) {		
		// isEdit true marks every item 2, and false marks every item 0, so leaving edit mode drops
		// any earlier selection.
		for (ShopCarGoods goods : goodsList) {
			if (isEdit) goods.setState(2);  //2:编辑状态
			else goods.setState(0);  //0:全部不选
		}
		
		// Each section is reached by position: child 0 is the header, whose child 0 is the
		// select-all button, and child 2 is the list.
		for (int i = 0; i < sourceTypeList.size(); i++) {		
			LinearLayout linLayout = (LinearLayout) mContainerLayout.getChildAt(i);
			RelativeLayout relayout = (RelativeLayout)linLayout.getChildAt(0);
			Button allBtn = (Button) relayout.getChildAt(0);
			ListView specsListView = (ListView) linLayout.getChildAt(2);
			//绑定数据到商品列表
			ShopCarHomeGoodsAdapter goodsAdatper = (ShopCarHomeGoodsAdapter) specsListView.getAdapter();
			List<ShopCarGoods> sourceGoodsList = goodsAdatper.getList();
			// Setting the same list and adapter again makes the list rebind its rows with the new
			// item states.
			goodsAdatper.setList(sourceGoodsList);
			specsListView.setAdapter(goodsAdatper);
			specsListView.invalidate();
			
			sourceBtnShowOrHide(showSourceBtn, allBtn);
		}
	}
	
	/**
	 * 删除商品
	 * @param layoutId --来源标识
	 * @param position --来源商品列表中删除选中商品的下标
	 * @param goodsId --选中商品ID
	 */
	public void removeGoodsAtPosition(int layoutId, int position, String goodsId) {
		// Looks the item up by id in goodsList; the adapter's copy is removed separately below by
		// position.
		ShopCarGoods removeGoods = null;
		for (ShopCarGoods goods : goodsList) {
			if (goods.getId().equals(goodsId)) {
				removeGoods = goods;
				break;
			}
		}
		goodsList.remove(removeGoods);
		
		ListView specsListView = (ListView) ((LinearLayout) mContainerLayout.getChildAt(layoutId)).getChildAt(2);
		//绑定数据到商品列表
		ShopCarHomeGoodsAdapter goodsAdatper = (ShopCarHomeGoodsAdapter) specsListView.getAdapter();
		List<ShopCarGoods> sourceGoodsList = goodsAdatper.getList();
		sourceGoodsList.remove(position);

		// When a section empties, the whole container is rebuilt so that section indices and
		// adapter parent ids stay contiguous. For example, sources [A,B,C] with B emptied become
		// [A,C], and C becomes index 1.
		if (sourceGoodsList.size() == 0) {
			mContainerLayout.removeAllViews();
			sourceTypeList.clear();	
			goodsClassify();
			showGoods();
		} else {
			goodsAdatper.notifyDataSetChanged();
			// Recomputes the list height from its remaining rows after one is removed.
			UIUtils.setIhGoListViewHeightBasedOnChildren(specsListView);
			specsListView.invalidate();	
		}
	}
	
	/**
	 * 循环显示各个来源的商品
	 */
	public void showGoods() {
		// Appends one section per source in sourceTypeList order. Callers clear the container
		// first, because the index-based lookups expect exactly one child per source.
		for (int i = 0; i < sourceTypeList.size(); i++) {
			final List<ShopCarGoods> oneGoodsList = getGoodsFromSource(sourceTypeList.get(i));

			//加载一个商品来源类型布局
			final LinearLayout linLayout = 
			(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_shop_car_source_type, null);
			// The click handler below reads this id back to find its own section.
			linLayout.setId(i);
			
			final Button allBtn = (Button) linLayout.findViewById(R.id.item_shop_car_source_up_layout_all_btn);
			allBtn.setId(0);
			ImageView sourceIconImg = (ImageView) linLayout.findViewById(R.id.item_shop_car_source_up_layout_cource_img);
			TextView sourceName = (TextView) linLayout.findViewById(R.id.item_shop_car_source_up_layout_cource_name);
			final ListView specsListView = (ListView) linLayout.findViewById(R.id.item_shop_car_source_up_layout_listview);
			specsListView.setId(1);
			ShopLogUtils.setJackCircle(sourceIconImg, sourceTypeList.get(i)); //设置商品来源图像
			
			//没有来源图像时显示来源名称
			if (sourceIconImg.getVisibility() == TextView.GONE) {
				sourceName.setVisibility(TextView.VISIBLE);
				sourceName.setText(sourceTypeList.get(i));
			}
			//绑定数据到商品列表
			final ShopCarHomeGoodsAdapter goodsAdatper = new ShopCarHomeGoodsAdapter(ShopCarHomeScreen.this);
			// Passes the section index to the adapter so it can refer back to this section.
			goodsAdatper.setParentId(i);
			goodsAdatper.setList(oneGoodsList);
			specsListView.setAdapter(goodsAdatper);
			UIUtils.setIhGoListViewHeightBasedOnChildren(specsListView);
			
			// Each section after the first gets the full screen width and a 10dp top margin,
			// converted to pixels. The first keeps the params it was inflated with.
			if (i > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.screenW, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, UIUtils.dipToPixels(this, 10), 0, 0); //单位像素
				linLayout.setLayoutParams(params);
			}
			
			//注册事件监听
			allBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// allBtn_isChecked is a single flag shared by every source button, so it is first
					// set from this source's own items.
					updateLayout(linLayout.getId());
					// If every item in this source is selected, all are cleared to 0; otherwise
					// all are set to 1. Other sources are untouched. For example, with 2 of 3
					// selected, updateLayout sets the flag false, so all three become 1.
					if (allBtn_isChecked) {						
						for (int j = 0; j < oneGoodsList.size(); j++) {
							ShopCarGoods goods = oneGoodsList.get(j);
							goods.setState(0);
						}
						sourceBtnState(false, allBtn);
						allBtn_isChecked = false;
					} else {
						for (int j = 0; j < oneGoodsList.size(); j++) {
							ShopCarGoods goods = oneGoodsList.get(j);
							goods.setState(1);
						}
						sourceBtnState(true, allBtn);
						allBtn_isChecked = true;
					}
					
					checkoutAll();
					//绑定数据到商品列表
					goodsAdatper.setList(oneGoodsList);
					specsListView.setAdapter(goodsAdatper);	
					specsListView.invalidate();
				}
			});
			
			// Adding at index i keeps the container's child index equal to the source index.
			mContainerLayout.addView(linLayout, i);
		}
	}
	
	/**
	 * 编辑全选
	 * @param checked --是否全部选中
	 */
	public void editAllCheckBtn(boolean checked) {
		// Rebinds each section's list and sets every section button to the given look. Item states
		// are not changed here.
		for (int i = 0; i < sourceTypeList.size(); i++) {	
			LinearLayout linLayout = (LinearLayout) mContainerLayout.getChildAt(i);
			RelativeLayout relayout = (RelativeLayout)linLayout.getChildAt(0);
			Button allBtn = (Button) relayout.getChildAt(0);
			ListView specsListView = (ListView) linLayout.getChildAt(2);
			//绑定数据到商品列表
			ShopCarHomeGoodsAdapter goodsAdatper = (ShopCarHomeGoodsAdapter) specsListView.getAdapter();
			List<ShopCarGoods> sourceGoodsList = goodsAdatper.getList();
			goodsAdatper.setList(sourceGoodsList);
			specsListView.setAdapter(goodsAdatper);
			specsListView.invalidate();

			sourceBtnState(checked, allBtn);
		}
	}
	
	/**
	 * 全选
	 * @param checked --是否全部选中
	 */
	public void updateAllCheckBtn(boolean checked) {
		for (int i = 0; i < sourceTypeList.size(); i++) {			
			LinearLayout linLayout = (LinearLayout) mContainerLayout.getChildAt(i);
			RelativeLayout relayout = (RelativeLayout)linLayout.getChildAt(0);
			Button allBtn = (Button) relayout.getChildAt(0);

			ListView specsListView = (ListView) linLayout.getChildAt(2);
			//绑定数据到商品列表
			ShopCarHomeGoodsAdapter goodsAdatper = (ShopCarHomeGoodsAdapter) specsListView.getAdapter();
			List<ShopCarGoods> sourceGoodsList = goodsAdatper.getList();
			goodsAdatper.setList(sourceGoodsList);
			specsListView.setAdapter(goodsAdatper);
			specsListView.invalidate();
			
			sourceBtnState(checked, allBtn);
		}
	}
	
	/**
	 * 更新单个来源的全选状态
	 * @param layoutId --来源标识
	 * @param checked --是否全部选中
	 */
	public void updateLayout(int layoutId, boolean checked) {
		// Changes only the button drawable; it does not touch the shared flag or any item.
		LinearLayout linLayout = (LinearLayout) mContainerLayout.getChildAt(layoutId);
		RelativeLayout relayout = (RelativeLayout)linLayout.getChildAt(0);
		Button allBtn = (Button) relayout.getChildAt(0);

		sourceBtnState(checked, allBtn);
	}
	
	/**
	 * 根据商品选中情况更新单个来源的全选状态
	 * @param layoutId --来源标识
	 */
	public void updateLayout(int layoutId) {
		LinearLayout linLayout = (LinearLayout) mContainerLayout.getChildAt(layoutId);
		RelativeLayout relayout = (RelativeLayout)linLayout.getChildAt(0);
		Button allBtn = (Button) relayout.getChildAt(0);
		
		ListView specsListView = (ListView) linLayout.getChildAt(2);
		//绑定数据到商品列表
		ShopCarHomeGoodsAdapter goodsAdatper = (ShopCarHomeGoodsAdapter) specsListView.getAdapter();
		List<ShopCarGoods> sourceGoodsList = goodsAdatper.getList();
			
		// Counts the selected items in the section. The button shows checked only when all of them
		// are selected, and an empty list counts as all selected (0 == 0).
		int countChecked = 0; //已选中的数量
		for (int j = 0; j < sourceGoodsList.size(); j++) {
			ShopCarGoods goods = sourceGoodsList.get(j);
			if (goods.getState() == 1)  countChecked++;
		}
		if (countChecked == sourceGoodsList.size()) {
			allBtn.setBackgroundResource(R.drawable.icon_circle_right);
			allBtn_isChecked = true;
		} else {
			allBtn.setBackgroundResource(R.drawable.icon_circle_null);
			allBtn_isChecked = false;
		}
	}

	/**
	 * 更新商品状态
	 * @param info --商品
	 */
	public void updateGoods(ShopCarGoods info) {
		for (ShopCarGoods goods : goodsList) {
			if (info.getId().equals(goods.getId())) {
			}
		}
		// Refreshes the header count from the local item amounts.
		countLocalGoodsNum();
	}
	
	/**
	 * 更新结算
	 * @param info --商品
	 */
	public void showInCheckout(ShopCarGoods info) {
		// The item count is updated before the totals.
		updateGoods(info);	
		checkoutAll();
	}
	
	/**
	 * 更新商品总数量
	 */
	public void updateGoodsCountNum() {
		// Shows the count stored in settings under "shop_car_goods_count", not a sum over the
		// loaded items.
		int allCount = Settings.getInt(this, "shop_car_goods_count");
		UIUtils.colorTextView(mGoodsNumText, 
				 getResources().getString(R.string.screen_shop_car_home_goods_count_goods_num_string_text), 
				 allCount + "", R.color.red);
	}
	
	/**
	 * 计算本地商品总数量
	 */
	public void countLocalGoodsNum() {
		int allCount = 0;
		// Sums the amount strings of every item, selected or not. For example, amounts "2" and "3"
		// show 5.
		for (ShopCarGoods goods : goodsList) {
			allCount += UIUtils.StringToInt(goods.getAmount());
		}
		UIUtils.colorTextView(mGoodsNumText, 
				 getResources().getString(R.string.screen_shop_car_home_goods_count_goods_num_string_text), 
				 allCount + "", R.color.red);
	}
	
	/**
	 * 结算
	 */
	public void checkoutAll() {
		int checkNum = 0;
		//总金额
		String  allPrice = "0";
		//总数量
		int allCount = 0;
		// Only items in state 1 count toward the price, the quantity and checkNum.
		for (ShopCarGoods goods : goodsList) {
			if (goods.getState() == 1) {
				Currency currency = dao.selectCurrencyByCode(goods.getCurrency());
				// Converts the unit price with the currency rate divided by 100. For example,
				// price "10" at rate "650" gives 10*650/100 = 65.
				String rmb = UIUtils.format(UIUtils.StringToDouble(goods.getPrice()) * UIUtils.StringToDouble(currency.getRate())/100d);
				// Multiplies the converted unit price by the amount, rounds to 2 decimals and adds
				// it to the running string total. For example, amount 2 at 65 adds 130.00.
				allPrice =  UIUtils.floatAddFloat(allPrice, UIUtils.round(UIUtils.StringToFloat(goods.getAmount()) * UIUtils.StringToFloat(rmb), 2));
				allCount += UIUtils.StringToInt(goods.getAmount());
				checkNum++;
			}
		}
		
		UIUtils.colorTextView(mPriceAllText, 
							  getResources().getString(R.string.screen_shop_car_home_goods_count_price_string_text), 
							  "￥" + allPrice, R.color.red);
		UIUtils.colorTextView(mNumAllText, 
							  getResources().getString(R.string.screen_shop_car_home_goods_count_num_string_text), 
							  allCount + "", R.color.black);
		UIUtils.colorTextView(mWeightAllText, 
							  getResources().getString(R.string.screen_shop_car_home_goods_count_weight_string_text), 
							  "9.4", R.color.red);
			
		// Settlement is enabled when the summed amount is above zero, not when the selected item
		// count is. The bottom select-all looks checked only when every item in goodsList is
		// selected.
		if (allCount > 0) {
			mSettlementBtn.setBackgroundResource(R.drawable.shape_red);
			mSettlementBtn.setClickable(true);
			if (checkNum == goodsList.size()) sourceBtnState(true, mCheckAllBtn);
			else sourceBtnState(false, mCheckAllBtn);
		} else {
			mSettlementBtn.setBackgroundResource(R.drawable.shape_gray);
			mSettlementBtn.setClickable(false);
			sourceBtnState(false, mCheckAllBtn);
		}
	}
	
	/**
	 * 来源的全选、单选状态
	 * @param all --是否全部选中
	 */
	private void sourceBtnState(boolean all, Button btn) {
		// Changes only the drawable; callers keep any related flags themselves.
		if (all) {
			btn.setBackgroundResource(R.drawable.icon_circle_right);
		} else {
			btn.setBackgroundResource(R.drawable.icon_circle_null);
		}
	}		
	
	/**
	 * 是否显示来源的全选按钮
	 * @param show --true显示，false隐藏
	 */
	private void sourceBtnShowOrHide(boolean show, Button btn) {
		if (show) {
			btn.setVisibility(Button.VISIBLE);
		} else {
			btn.setVisibility(Button.GONE);
		}
	}
	
	/**
	 * 商品分类
	 */
	private void goodsClassify() {
		//总数量
		int allCount = 0;
		
		// Appends only sources not seen before, in first-seen order, and never clears the list.
		// For example, sources A, B, A give [A,B], so callers clear sourceTypeList first.
		for (int i = 0; i < goodsList.size(); i++ ) {
			final ShopCarGoods goods = goodsList.get(i);
			String source = goods.getGood().getSource();
			if (!sourceTypeList.contains(source)) {
				sourceTypeList.add(source);
			}
			allCount += UIUtils.StringToInt(goods.getAmount());
		}
	}
	
	/**
	 * 获取某一个来源的商品列表
	 */
	private List<ShopCarGoods> getGoodsFromSource(String source) {
		List<ShopCarGoods> gList = new ArrayList<ShopCarGoods>();
		// Scans goodsList in order, so each section keeps the download order of its items.
		for (int i = 0; i < goodsList.size(); i++) {
			final ShopCarGoods goods = goodsList.get(i);
			String s = goods.getGood().getSource();
			if (s.equals(source)) {
				gList.add(goods);
			}
		}	
		return gList;
	}
	
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Button监听器
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; each button gets its own listener instance.
			switch (v.getId()) {
			case R.id.layout_search_title_return_btn:
				// 1 and 2 return to the container screen with that index, 3 to the goods list, 4
				// to the goods detail, and 100 simply finishes.
				if (RETURN_TYPE == 1) {
					mScreenManager.showReturn(ContaierActivity.class, 1);
				} else if (RETURN_TYPE == 2) {
					mScreenManager.showReturn(ContaierActivity.class, 2);
				} else if (RETURN_TYPE == 3) {
					mScreenManager.showReturn(SearchGoodsListScreen.class);
				} else if (RETURN_TYPE == 4) {
					mScreenManager.showReturn(SearchGoodsDetailScreen.class);
				} else if (RETURN_TYPE == 100) {
					ShopCarHomeScreen.this.finish();
				}
				break;
			case R.id.layout_search_title_right_btn:
				// Entering edit mode hides the source buttons and marks items 2; leaving it shows
				// them and clears every item to 0.
				if (!VIEW_STATE) {
					editGoods(false, true);
					VIEW_STATE = true;
					mTitle.setRightBtnText("完成");
				} else if (VIEW_STATE) {
					editGoods(true, false);
					VIEW_STATE = false;
					mTitle.setRightBtnText("编辑");
				}
				break;
			case R.id.screen_shop_car_home_all_settlement_btn:
				// Collects the selected items in goodsList order and hands them to the confirm
				// screen.
				List<ShopCarGoods> checkedList = new ArrayList<ShopCarGoods>();
				for (ShopCarGoods goods : goodsList) {
					if (goods.getState() == 1) {
						checkedList.add(goods);
					}
				}	
				mScreenManager.showShopCarToConfirm(checkedList);
				break;
			case R.id.screen_shop_car_home_all_btn:
				// Toggles on its own flag rather than on the current selection, then pushes the
				// same state to every item and every section button.
				if (!SETTLEMENT_BTN_STATE) {
					for (ShopCarGoods goods : goodsList) {
						goods.setState(1);
					}
					checkoutAll();
					updateAllCheckBtn(true);
					SETTLEMENT_BTN_STATE = true;
				} else {
					for (ShopCarGoods goods : goodsList) {
						goods.setState(0);  
					}
					checkoutAll();
					updateAllCheckBtn(false);
					SETTLEMENT_BTN_STATE = false;
				}
				break;
			default:
				break;
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	private SlideView mLastSlideViewWithStatusOn; 
	@Override
	public void onSlide(View view, int status) {
		// Keeps at most one row open: when a different row slides, the one open before is shrunk.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		
		//2:滑动展开
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No further pages are loaded; the footer is marked complete at once.
		mPullToRefreshView.onFooterRefreshComplete();	
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Runs 200 ms later via the view. REFRESH is set before the download so its result
		// replaces the old sections.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("下拉更新");
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:" + new DateUtil().getDateAndTime()[1]);
				REFRESH = true;
				downShopCarData();
				updateGoodsCountNum();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 200);
	}
	////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press, not repeats. In edit mode back leaves edit mode
		// instead of navigating, and the event is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {		
			if (VIEW_STATE) {
				editGoods(true, false);
				VIEW_STATE = false;
				mTitle.setRightBtnText("编辑");
			} else {
				if (RETURN_TYPE == 1) {
					mScreenManager.showReturn(ContaierActivity.class, 1);
				} else if (RETURN_TYPE == 2) {
					mScreenManager.showReturn(ContaierActivity.class, 2);
				} else if (RETURN_TYPE == 3) {
					mScreenManager.showReturn(SearchGoodsListScreen.class);
				} else if (RETURN_TYPE == 4) {
					mScreenManager.showReturn(SearchGoodsDetailScreen.class);
				} else if (RETURN_TYPE == 100) {
					ShopCarHomeScreen.this.finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();  
		//Activity页面统计分析  
		MobclickAgent.onPageStart("购物车列表");  
		//友盟统计时长 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();  
		//Activity页面统计分析  
		MobclickAgent.onPageEnd("购物车列表"); 
		//友盟统计时长 
		MobclickAgent.onPause(this);
	}
}

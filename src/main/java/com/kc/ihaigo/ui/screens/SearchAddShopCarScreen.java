/*
 * Lets the user pick one option in each spec category of a goods item and a quantity, then posts
 * the choice to the user's cart. Intent extras choose the source (type 1 for a discount item,
 * otherwise a normal goods item); initData reads them and checkSpecs builds the per-option stock
 * flags that initView turns into one title-plus-grid row per spec. Each grid click updates the
 * checked options, hasCheckSpecsMap, CHECKED_SPECS_NUM and the stock total EDIT_GOODS_COUNT, then
 * re-runs the quantity watcher. The submit button checks those fields before submintAddshopCar
 * posts in the background, so initData must run before initView and a selection must exist before
 * submitting.
 */
package com.kc.ihaigo.ui.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.search.SceenAddShopcarCategoryAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.model.search.GoodsInfo;
import com.kc.ihaigo.lib.model.search.GoodsStockSpecs;
import com.kc.ihaigo.lib.model.search.GoodsStocks;
import com.kc.ihaigo.lib.model.search.GoodsStocksItems;
import com.kc.ihaigo.lib.model.search.SpecsState;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.discount.DiscountGoodsDetail;
import com.kc.ihaigo.ui.utils.GoodsNumUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler below, which holds an implicit reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class SearchAddShopCarScreen extends Activity {
	private ScreenManager mScreenManager;
	private MySearchTitle mTitle;
	private ImageView mGoodsImg;
	private TextView mShopNameText, mGoodsNameText, mDollarText, mRmbText;
	/**
	 * Only one of goodsInfo and disCountInfo is filled, chosen by HTTP_TYPE; every read of either
	 * is guarded by the same HTTP_TYPE test.
	 */
	private GoodsInfo goodsInfo;
	private GoodsStocks goodsStocks;
	private List<GoodsStockSpecs> stockSpecs;
	private List<GoodsStocksItems> stockItems;
	/**
	 * Keyed by spec name; each list holds one SpecsState per option of that spec, in option order,
	 * with has telling whether any stock item carries that value.
	 */
	private Map<String, List<SpecsState>> stockSpecsStateMap;

	private LinearLayout mCategoryListview;
	private LinearLayout mNumLayout;
	private EditText mNumEditText;
	private Button mSubmitBtn, mSubBtn, mAddBtn;
	private String USER_ID;
	private DiscountDataItem disCountInfo;
	// 1接受的是优惠页面过来的数据2则是普通的商品详情
	private int HTTP_TYPE;
	/**
	 * Stock of the stock items matching the current selection. It stays 0 until the first grid
	 * click, so until then the add button cannot raise the count and the watcher rejects any typed
	 * number.
	 */
	private int EDIT_GOODS_COUNT;

	// 标识规格是否都选择了
	private int CHECKED_SPECS_NUM;

	/**
	 * Shows EDIT_GOODS_COUNT in red after the fixed label; it starts at "0" and is redrawn after
	 * each grid click.
	 */
	private TextView mCountText;

	/**
	 * The starting "1" is set before the watcher is attached, so it does not reset the flag.
	 */
	private boolean EDIT_COUNT_OK = true;

	/**
	 * These codes are only compared inside mHandler, so only their distinctness matters.
	 */
	private static final int EDIT_COUNT_IS_FALSE = 22222;
	private static final int SPECS_IS_WRONG = 3333333;
	private static final int SIZE_BIG_TO_5 = 1111111111;

	// 存放选择规格的信息
	private Map<String, String> hasCheckSpecsMap = new HashMap<String, String>();

	/**
	 * Created during field initialisation, so it binds to the thread building the activity; it
	 * only turns the three codes into short toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDIT_COUNT_IS_FALSE:
				UIUtils.toastShort(SearchAddShopCarScreen.this, "请输入正确的数量");
				break;
			case SPECS_IS_WRONG:
				UIUtils.toastShort(SearchAddShopCarScreen.this, "请选择完全的商品规格");
				break;
			case SIZE_BIG_TO_5:
				UIUtils.toastShort(SearchAddShopCarScreen.this, "最大数量不能超过5！");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must come before initView, because initView reads goodsInfo, disCountInfo,
		// stockSpecs and stockSpecsStateMap.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_search_add_shopcar);
		mScreenManager = new ScreenManager(this);
		// 初始化标题栏
		initTitle();
		// 初始化数据
		initData();

		initView();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		mTitle = (MySearchTitle) findViewById(R.id.screen_search_add_shopcar_title);
		mTitle.setSingleTextTtile("加入购物车");
		mTitle.setShowOrHideRightBtn(false);
		// The title's back button goes to the detail screen that matches the source, the same way
		// onKeyDown handles the back key.
		mTitle.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HTTP_TYPE == 1) {
					mScreenManager.showReturn(DiscountGoodsDetail.class);
				} else {
					mScreenManager.showReturn(SearchGoodsDetailScreen.class);
				}
			}
		});
	}

	private void initData() {
		USER_ID = Config.getUserId(SearchAddShopCarScreen.this);
		// 获取是否为优惠
		HTTP_TYPE = getIntent().getExtras().getInt("data");

		// Type 1 reads the stock from "info0" and the discount fields from "info1"; any other
		// value reads "GoodsStocks" and "GoodsInfo".
		if (HTTP_TYPE == 1) {
			goodsStocks = (GoodsStocks) getIntent().getExtras()
					.getSerializable("info0");
			stockSpecs = goodsStocks.getSpecs();
			stockItems = goodsStocks.getItems();
			// 优惠的普通参数，不包含商品信息
			disCountInfo = (DiscountDataItem) getIntent().getExtras()
					.getSerializable("info1");
		} else {
			goodsStocks = (GoodsStocks) getIntent().getExtras()
					.getSerializable("GoodsStocks");
			stockSpecs = goodsStocks.getSpecs();
			stockItems = goodsStocks.getItems();
			goodsInfo = (GoodsInfo) getIntent().getExtras().getSerializable(
					"GoodsInfo");

		}

		// 标识各个规格是否还有库存，后面初始化分类信息要用到
		stockSpecsStateMap = new HashMap<String, List<SpecsState>>();
		// 初始化各个规格的状态对象
		checkSpecs();

	}

	@SuppressLint("InflateParams")
	private void initView() {
		// 初始化布局控件变量
		mGoodsImg = (ImageView) findViewById(R.id.screen_search_add_shopcar_img);
		mShopNameText = (TextView) findViewById(R.id.screen_search_add_shopcar_shop_name);
		mGoodsNameText = (TextView) findViewById(R.id.screen_search_add_shopcar_goods_name);
		mDollarText = (TextView) findViewById(R.id.screen_search_add_shopcar_dollar);
		mRmbText = (TextView) findViewById(R.id.screen_search_add_shopcar_rmb);
		mCategoryListview = (LinearLayout) findViewById(R.id.screen_search_add_shopcar_listview);
		mSubmitBtn = (Button) findViewById(R.id.screen_search_add_shopcar_add_btn);
		mSubmitBtn.setOnClickListener(new MyClickListener());
		// 初始化数量编辑框的各个控件
		mNumLayout = (LinearLayout) findViewById(R.id.screen_search_add_shopcar_num_layout);
		mSubBtn = (Button) findViewById(R.id.screen_search_add_shopcar_num_sub_btn);
		mAddBtn = (Button) findViewById(R.id.screen_search_add_shopcar_num_add_btn);
		mSubBtn.setOnClickListener(new MyClickListener());
		mAddBtn.setOnClickListener(new MyClickListener());
		mNumEditText = (EditText) findViewById(R.id.screen_search_add_shopcar_num_edit);
		mNumEditText.setText("1");
		// 添加文本更改事件监听
		mNumEditText.addTextChangedListener(watcher);
		mCountText = (TextView) findViewById(R.id.screen_search_add_shopcar_num_count_text);
		// Stock is shown as 0 because no spec is selected yet.
		UIUtils.colorTextView(mCountText, getResources().getString(
				R.string.screen_search_add_shopcar_goodsCount), "0",
				R.color.red);

		// Any exception in this block is only printed; rows after the failing point are not added,
		// which also lowers the spec count the submit check compares against.
		try {
			// 初始化页面上的商品信息
			if (HTTP_TYPE == 1) {
				// 优惠页面: 接受的具体数据不一样
				mGoodsImg.setBackgroundDrawable(new BitmapDrawable(
						Config.configImageLoader.memoryCache.get(disCountInfo
								.getIcoUrl())));
				mShopNameText.setText(disCountInfo.getSource());
				mGoodsNameText.setText(disCountInfo.getTitle());
				mDollarText.setText(disCountInfo.getInfo());
			} else {
				// 一般商品详情: 接受的具体数据不一样
				mGoodsImg.setBackgroundDrawable(new BitmapDrawable(
						Config.configImageLoader.memoryCache.get(goodsInfo
								.getIcon())));
				mShopNameText.setText(goodsInfo.getSource());
				mGoodsNameText.setText(goodsInfo.getName());
				// E.g. price "10" with a stored rate of "650" gives 10 × 650 / 100 = 65 on the RMB
				// line before UIUtils.format.
				mDollarText.setText("$" + goodsInfo.getPrice());
				// Converted at the currency's rate per 100 units. Hot-sale goods carry no currency,
				// so String.valueOf keeps a null code out of the query.
				mRmbText.setText("￥" + UIUtils.format(UIUtils.StringToDouble(goodsInfo.getPrice())
						* UIUtils.StringToDouble(new SearchCategoryDao(this).selectCurrencyByCode(
								String.valueOf(goodsInfo.getCurrency())).getRate()) / 100));
			}
			// 初始化规格选项：
			// 初始化类目列表
			for (int i = 0; i < stockSpecs.size(); i++) {
				GoodsStockSpecs goodsStockSpecs = stockSpecs.get(i);
				// 产生单个类目，每个类目中包含：类目标题和该类目下面的具体类容
				LinearLayout specsLayout = (LinearLayout) LayoutInflater.from(
						SearchAddShopCarScreen.this).inflate(
						R.layout.item_search_add_shopcar_category, null);
				// Row and grid both get id i, so onItemClick can find a clicked grid's row by
				// comparing ids; ids therefore run 0..n-1 in spec order.
				specsLayout.setId(i);
				// 类目标题
				TextView title = (TextView) specsLayout
						.findViewById(R.id.item_search_add_shopcar_category_title);
				// 具体内容
				GridView gridview = (GridView) specsLayout
						.findViewById(R.id.item_search_add_shopcar_category_gridview);
				// MyItemClickListener reads the title as child 0 and this grid as child 2 of the
				// inflated row, so the item layout's child order must keep those positions.
				gridview.setId(i);
				gridview.setFocusable(true);
				gridview.setFocusableInTouchMode(true);
				gridview.requestFocus();
				/*
				 * 给Gridview添加点击监听
				 */
				gridview.setOnItemClickListener(new MyItemClickListener());
				SceenAddShopcarCategoryAdapter gridAdatper = new SceenAddShopcarCategoryAdapter(
						SearchAddShopCarScreen.this);
				// 设置类目标题
				title.setText(goodsStockSpecs.getName());
				// 找出各个规格中，那些规格还能使用,并初始化相应的能和不能使用的规格
				List<SpecsState> specsStateList = stockSpecsStateMap
						.get(goodsStockSpecs.getName());
				gridAdatper.setList(specsStateList);
				gridview.setAdapter(gridAdatper);

				// Inserting at index i keeps the row order equal to stockSpecs order.
				mCategoryListview.addView(specsLayout, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化各个规格的状态对象
	 * 
	 */
	private void checkSpecs() {
		// For each option of each spec, counts how many item specs across all stock items have
		// that value as their first option; e.g. specs size [S, M] with one item whose size is S
		// marks S available and M not. Item amounts are not read here, and a value matches under
		// any spec name.
		for (int i = 0; i < stockSpecs.size(); i++) {
			GoodsStockSpecs goodsStockSpecs = stockSpecs.get(i);
			String specsName = goodsStockSpecs.getName();
			List<String> specsValueList = goodsStockSpecs.getOption();
			List<SpecsState> specsStateList = new ArrayList<SpecsState>();
			for (int j = 0; j < specsValueList.size(); j++) {
				String specsValue = specsValueList.get(j);
				SpecsState valueState = new SpecsState();
				int count = 0;
				for (int k = 0; k < stockItems.size(); k++) {
					GoodsStocksItems goodsStockItems = stockItems.get(k);
					List<GoodsStockSpecs> itemsSpecsList = goodsStockItems
							.getItemSpecs();
					for (int z = 0; z < itemsSpecsList.size(); z++) {
						GoodsStockSpecs itemSpecs = itemsSpecsList.get(z);
						if (specsValue.equals(itemSpecs.getOption().get(0))) {
							count++;
						}
					}
				}
				// Only whether count is positive matters; the count itself is discarded.
				if (count > 0) {
					valueState.setHas(true);
				} else {
					valueState.setHas(false);
				}
				valueState.setName(specsValue);
				specsStateList.add(valueState);
			}
			stockSpecsStateMap.put(specsName, specsStateList);
		}
	}

	/**
	 * 提交加入购物车
	 */
	private void submintAddshopCar() {
		// Runs the post on LoadTask's background step with a loading dialog, then handles the
		// reply on the UI side.
		new LoadTask(SearchAddShopCarScreen.this, "添加中...") {

			@Override
			protected Object doInBackground(Object... param) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", USER_ID));
				params.add(new BasicNameValuePair("type", HTTP_TYPE + ""));
				// Type 1 takes price and currency from the first stock item, since the discount
				// data carries none; otherwise they come from goodsInfo.
				if (HTTP_TYPE == 1) {
					params.add(new BasicNameValuePair("price", goodsStocks
							.getItems().get(0).getPrice()));
					params.add(new BasicNameValuePair("currency", goodsStocks
							.getItems().get(0).getCurrency()));
					params.add(new BasicNameValuePair("good", disCountInfo
							.getId()));
				} else {
					params.add(new BasicNameValuePair("price", goodsInfo
							.getPrice()));
					params.add(new BasicNameValuePair("currency", goodsInfo
							.getCurrency()));
					params.add(new BasicNameValuePair("good", goodsInfo
							.getId()));
				}
				// The amount is sent exactly as typed; its range was checked by the watcher before
				// this method was reached.
				params.add(new BasicNameValuePair("amount", mNumEditText
						.getText().toString()));
				params.add(new BasicNameValuePair("spec",
						mapToJsonArray(hasCheckSpecsMap)));
				String url = "http://api.shop.example/shop2/users/" + USER_ID
						+ "/cart";
				Log.i("加入购物车", "url=" + url + ",params=" + params.toString());
				// The result is handed to onPostExecute below, which only parses it when it is
				// non-null.
				return CustomerHttpClient.post(url, params, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					Log.i("加入购物车", result.toString());
					try {
						JSONObject jSonObject = new JSONObject(
								result.toString());
						String code = jSonObject.getString("code");
						// Only code "1" counts as success: it returns to the source detail screen
						// and refreshes the cart badge count; any other code shows a failure
						// toast.
						if ("1".equals(code)) {
							// 成功才返回，回到来时的详情
							if (HTTP_TYPE == 1) {
								mScreenManager.show(DiscountGoodsDetail.class);
							} else {
								mScreenManager.show(SearchGoodsDetailScreen.class);
							}

							// 修改购物车数量
							new GoodsNumUtils(SearchAddShopCarScreen.this);
							GoodsNumUtils.updateShopCarNum();

						} else {
							UIUtils.toastShort(SearchAddShopCarScreen.this,
									"加入失败");
						}
					} catch (JSONException e) {
					}
				}
				// Runs for null, success, failure and JSON-parse errors alike, so the loading
				// dialog is closed in each of those cases.
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	/**
	 * 将Map转换成为特定格式的字符串
	 * 
	 * @param jsonMap
	 * @return
	 */
	private String mapToJsonArray(Map jsonMap) {
		// Builds the spec list by hand, e.g. {颜色=红, 尺码=M} gives
		// [{"name":"颜色","value":"红"},{"name":"尺码","value":"M"}] in the map's iteration order.
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		Iterator it = jsonMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = (String) jsonMap.get(key);
			sb.append("{\"name\":\"").append(key).append("\",\"value\":\"")
					.append(value).append("\"},");
		}
		// Strips the trailing comma only when at least one entry was appended, so an empty map
		// yields "[]".
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 点击事件
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 获取当前商品数量
			int count = UIUtils.StringToInt(mNumEditText.getText().toString());
			switch (v.getId()) {
			case R.id.screen_search_add_shopcar_num_sub_btn:
				// The minus button never goes below 1.
				if (count > 1) {
					mNumEditText.setText(String.valueOf(count - 1));
				}
				break;
			case R.id.screen_search_add_shopcar_num_add_btn:
				// Plus needs both room in stock and a count below 5; e.g. with stock 3 and count 3
				// nothing happens and no toast shows, while with stock 10 and count 5 the max-5
				// toast appears.
				if (count < EDIT_GOODS_COUNT) {
					if (count < 5) {
						mNumEditText.setText(String.valueOf(count + 1));
					} else {
						mHandler.sendEmptyMessage(SIZE_BIG_TO_5);
					}
				}
				break;
			case R.id.screen_search_add_shopcar_add_btn:
				// Submission needs a valid count and exactly one checked option per spec row;
				// otherwise a toast explains which is missing.
				if (EDIT_COUNT_OK) {
					if (CHECKED_SPECS_NUM != stockSpecs.size()) {
						mHandler.sendEmptyMessage(SPECS_IS_WRONG);
					} else {
						submintAddshopCar();
					}

				} else {
					// 数量不符，向主线程发送消息，是主线程弹出提示
					mHandler.sendEmptyMessage(EDIT_COUNT_IS_FALSE);
				}
				break;
			}
		}
	}

	/**
	 * 给数量输入框设置事件监听
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Checks run in order stock, maximum 5, minimum 1; e.g. stock 3 and input 4 shows the
			// stock toast, stock 10 and input 6 shows the max-5 toast. Empty input clears the flag
			// without a toast. setText from the plus and minus buttons also passes through here.
			if (!TextUtils.isEmpty(s)) {
				int num = UIUtils.StringToInt(s.toString());
				// 数量不能大于库存
				if (num > EDIT_GOODS_COUNT) {
					UIUtils.toastShort(SearchAddShopCarScreen.this, "不能大于库存数量");
					EDIT_COUNT_OK = false;
				} else if (num > 5) {
					UIUtils.toastShort(SearchAddShopCarScreen.this, "最大数量不能超过5！");
					EDIT_COUNT_OK = false;
				} else if (num < 1) {
					UIUtils.toastShort(SearchAddShopCarScreen.this, "请输入大于等于1");
					EDIT_COUNT_OK = false;
				} else {
					EDIT_COUNT_OK = true;
				}
			} else {
				EDIT_COUNT_OK = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * GridView的item选中事件监听
	 * */
	public class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 首先更改按钮的状态使得被点击按钮被选中，其他的取消选择
			for (int i = 0; i < mCategoryListview.getChildCount(); i++) {
				LinearLayout linLayout = (LinearLayout) mCategoryListview
						.getChildAt(i);
				if (linLayout.getId() == parent.getId()) {
					GridView gridview = (GridView) linLayout.getChildAt(2);
					// 获取用户选中的哪个按钮
					SpecsState btnCheck = (SpecsState) gridview
							.getItemAtPosition(position);
					SceenAddShopcarCategoryAdapter gridAdatper = (SceenAddShopcarCategoryAdapter) gridview
							.getAdapter();
					List<SpecsState> specsStateList = gridAdatper.getList();
					for (int j = 0; j < specsStateList.size(); j++) {
						SpecsState btn = specsStateList.get(j);
						if (btn.isHas()) {
							if (btn.getName().equals(btnCheck.getName())) {
								btn.setChecked(true);
							} else {
								btn.setChecked(false);
							}
						}
					}
					gridAdatper.setList(specsStateList);
					// Setting the adapter again makes the grid redraw with the new checked flags.
					gridview.setAdapter(gridAdatper);
					gridview.invalidate();
					break;
				}
			}

			// 获取本次选中所有规格，最后生成数量
			List<SpecsState> allCheckList = new ArrayList<SpecsState>();
			// Second pass over all rows records each checked in-stock option under its row title,
			// which becomes the spec list sent on submit.
			for (int i = 0; i < mCategoryListview.getChildCount(); i++) {
				LinearLayout linLayout = (LinearLayout) mCategoryListview
						.getChildAt(i);
				TextView title = (TextView) linLayout.getChildAt(0);
				GridView gridview = (GridView) linLayout.getChildAt(2);
				SceenAddShopcarCategoryAdapter gridAdatper = (SceenAddShopcarCategoryAdapter) gridview
						.getAdapter();
				List<SpecsState> specsStateList = gridAdatper.getList();
				for (int j = 0; j < specsStateList.size(); j++) {
					SpecsState btn = specsStateList.get(j);
					if (btn.isHas()) {
						if (btn.isChecked()) {
							hasCheckSpecsMap.put(title.getText().toString(),
									btn.getName());
							allCheckList.add(btn);
						}
					}
				}
			}
			// 计算库存
			List<String> checkedValueList = new ArrayList<String>();
			for (int i = 0; i < allCheckList.size(); i++) {
				checkedValueList.add(allCheckList.get(i).getName());
			}
			// 已选择的规格数量
			CHECKED_SPECS_NUM = checkedValueList.size();
			// Sums amounts of items whose option values contain every checked value; e.g. checked
			// [红, M] with items {红,M,2}, {红,L,3}, {蓝,M,4} gives 2, checked [红] alone gives 5, and
			// with nothing checked every item matches.
			int goodsCount = 0;
			for (int i = 0; i < stockItems.size(); i++) {
				GoodsStocksItems goodsStockItems = stockItems.get(i);
				List<GoodsStockSpecs> itemsSpecsList = goodsStockItems
						.getItemSpecs();
				// 该库存条目包含的所有规格值
				List<String> itemValueList = new ArrayList<String>();
				for (int z = 0; z < itemsSpecsList.size(); z++) {
					GoodsStockSpecs itemSpecs = itemsSpecsList.get(z);
					List<String> itemSpecsValueList = itemSpecs.getOption();
					for (int k = 0; k < itemSpecsValueList.size(); k++) {
						itemValueList.add(itemSpecsValueList.get(k)
								.toString());
					}
				}
				boolean isMatched = true;
				for (String specValue : checkedValueList) {
					if (!itemValueList.contains(specValue)) {
						isMatched = false;
						break;
					}
				}
				// 满足数量的叠加
				if (isMatched) {
					goodsCount += UIUtils.StringToInt(goodsStockItems
							.getAmount());
				}
			}
			// 设置库存数量
			EDIT_GOODS_COUNT = goodsCount;
			UIUtils.colorTextView(mCountText, getResources().getString(
					R.string.screen_search_add_shopcar_goodsCount), goodsCount
					+ "", R.color.red);
			// The count typed earlier is checked again against the new stock.
			watcher.onTextChanged(mNumEditText.getText(), 0, 0, 0);

		}
	}

	/**
	 * 重写按下退回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back-key press goes to the detail screen of the source and consumes the event;
		// repeats and other keys fall to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (HTTP_TYPE == 1) {
				mScreenManager.showReturn(DiscountGoodsDetail.class);
			} else {
				mScreenManager.showReturn(SearchGoodsDetailScreen.class);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}

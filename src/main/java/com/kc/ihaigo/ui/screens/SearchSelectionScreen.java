/*
 * Lets the user pick search filters from three checkable lists (categories in a paged grid,
 * countries and shops in horizontal lists) and hands the comma-joined checked names back through
 * ScreenManager. Each list holds SearchSelectGridInfo items whose checked flag is the only
 * selection state, and the adapters render those same list objects. In each list, index 0 acts as
 * a select-all entry: tapping it checks every item, and unchecking any other item also unchecks
 * it. Country taps rebuild the shop list from the parsed sources, so shop choices depend on the
 * current countries. onCreate must run initData before initView, because the adapters and the
 * visibility switch read the lists and VIEW_TYPE that initData fills.
 */
package com.kc.ihaigo.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.search.SearchSelectCountryAdapter;
import com.kc.ihaigo.adapter.search.SearchSelectGirdAdapter;
import com.kc.ihaigo.adapter.search.SearchSelectShopAdapter;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.model.SourcesInfo;
import com.kc.ihaigo.lib.model.search.SearchSelectGridInfo;
import com.kc.ihaigo.lib.parser.SourceParser;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.HorizontalListView;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.kc.ihaigo.ui.widgets.ScrollLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchSelectionScreen extends Activity {
	/**
	 * Absolute index into selectList of the last tapped grid cell, counted across pages; -1 until
	 * the first tap.
	 */
	private int gridID = -1;
	/**
	 * Declared as a float so that selectList.size() / PAGE_SIZE in setGrid keeps its fraction and
	 * Math.ceil can count a partly filled last page.
	 */
	private static final float PAGE_SIZE = 10;
	private int PageCurrent;
	private int PageCount;
	private GridView gridView;
	private ScreenManager mScreenManager;
	private SearchSelectGirdAdapter mGridadapter;
	private ScrollLayout curPage;
	private LinearLayout layoutBottom;
	private ImageView imgCur;
	/**
	 * Read from the intent extra "data"; 0 hides the category grid and makes the done button
	 * return an empty category string.
	 */
	private int VIEW_TYPE;
	// 分类文字
	private List<SearchSelectGridInfo> selectList = new ArrayList<SearchSelectGridInfo>();
	private TextView mCategoryText;

	// 国家数据集
	private HorizontalListView mCountryListView;
	private SearchSelectCountryAdapter mCountryAdapter;
	private List<SearchSelectGridInfo> countryLists = new ArrayList<SearchSelectGridInfo>();

	// 商家名数据集
	private HorizontalListView mShopListView;
	private SearchSelectShopAdapter mShopAdapter;
	// 回传商家数据集
	private List<SearchSelectGridInfo> shopNameList = new ArrayList<SearchSelectGridInfo>();
	/**
	 * Sources parsed from the stored "local_source" JSON; it supplies the shop names and each
	 * shop's country list that filterShop matches against.
	 */
	private List<SourcesInfo> mSourcesList = new ArrayList<SourcesInfo>();

	// 顶部
	private MySearchTitle mTitle;
	// 联想搜索框
	private EditText mSmallEdit;
	private EditText mBigEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏软键盘
		UIUtils.hideKeyBoard(this);
		setContentView(R.layout.screen_search_selection);
		mScreenManager = new ScreenManager(this);
		initTitle();
		initData();
		initView();
	}

	private void initTitle() {
		mTitle = (MySearchTitle) findViewById(R.id.screen_search_selection_title);
		mTitle.setSingleTextTtile("筛选");
		mTitle.setRightBtnText("完成");
		mTitle.setLeftListener(new MyClickListener());
		mTitle.setRightListener(new MyClickListener());
	}

	private void initData() {
		// Requires the launching intent to carry extras; getExtras() returns null otherwise and
		// this call throws.
		VIEW_TYPE = this.getIntent().getExtras().getInt("data");
		String sourceJson = Settings.getString(this, "local_source", "");
		mSourcesList = SourceParser.getSource(sourceJson);
		// The shop list starts with an unchecked "全部" entry followed by one checked entry per
		// source, in source order.
		SearchSelectGridInfo shopAll = new SearchSelectGridInfo();
		shopAll.setChecked(false);
		shopAll.setName("全部");
		shopNameList.add(shopAll);
		for (SourcesInfo source : mSourcesList) {
			SearchSelectGridInfo shop = new SearchSelectGridInfo();
			shop.setChecked(true);
			shop.setName(source.getName());
			shopNameList.add(shop);
		}
		Log.i("配置文件", mSourcesList.toString());
		// 分类数据集
		String[] names = getResources().getStringArray(
				R.array.select_names_arrays);

		List<String> nameList = new ArrayList<String>(Arrays.asList(names));

		// Only the first category starts unchecked; every other category starts checked. The
		// country list below is built the same way.
		for (int i = 0; i < nameList.size(); i++) {
			SearchSelectGridInfo info = new SearchSelectGridInfo();
			info.setName(nameList.get(i).toString());
			if (i == 0) {
				info.setChecked(false);

			} else {
				info.setChecked(true);
			}
			selectList.add(info);
		}

		// 国家数据集
		String[] countryNames = getResources().getStringArray(
				R.array.select_jack_circle_names_arrays);

		List<String> countryList = new ArrayList<String>(
				Arrays.asList(countryNames));

		for (int i = 0; i < countryList.size(); i++) {
			SearchSelectGridInfo info = new SearchSelectGridInfo();
			info.setName(countryList.get(i).toString());
			if (i == 0) {
				info.setChecked(false);

			} else {
				info.setChecked(true);
			}
			countryLists.add(info);
		}

	}

	private void initView() {
		mCountryAdapter = new SearchSelectCountryAdapter(this);

		mShopAdapter = new SearchSelectShopAdapter(this);
		curPage = (ScrollLayout) findViewById(R.id.screen_search_selection_scr);
		layoutBottom = (LinearLayout) findViewById(R.id.screen_search_selection_layout_scr_bottom);
		mCategoryText = (TextView) findViewById(R.id.screen_search_selection_category_text);
		mCountryListView = (HorizontalListView) findViewById(R.id.screen_search_selection_horizontallistview_country);

		mCountryAdapter.setList(countryLists);
		mCountryListView.setAdapter(mCountryAdapter);
		mCountryListView.setOnItemClickListener(new MyItemListener());


		mShopListView = (HorizontalListView) findViewById(R.id.screen_search_selection_horizontallistview_shop);

		mShopAdapter.setList(shopNameList);
		mShopListView.setAdapter(mShopAdapter);
		mShopListView.setOnItemClickListener(new MyItemListener());

		// 联想搜索框
		mSmallEdit = (EditText) findViewById(R.id.screen_search_selection_edit_small);
		mBigEdit = (EditText) findViewById(R.id.screen_search_selection_edit_big);

		// The category widgets are built only when they are shown, so with VIEW_TYPE 0 setGrid
		// never runs and curPage holds no pages.
		if (VIEW_TYPE == 0) {
			curPage.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.GONE);
			mCategoryText.setVisibility(View.GONE);
		} else {
			curPage.setVisibility(View.VISIBLE);
			layoutBottom.setVisibility(View.VISIBLE);
			mCategoryText.setVisibility(View.VISIBLE);
			setGrid();
		}

	}

	private void setGrid() {
		// For example, 23 categories give 23 / 10.0 = 2.3, and the ceiling is 3 pages, the last
		// one holding 3 cells.
		PageCount = (int) Math.ceil(selectList.size() / PAGE_SIZE);
		// A non-null gridView means the pages were built before, so the old pages are removed
		// before being rebuilt from the current checked flags.
		if (null != gridView) {
			curPage.removeAllViews();
		}
		for (int i = 0; i < PageCount; i++) {
			gridView = new GridView(this);
			mGridadapter = new SearchSelectGirdAdapter(this);
			// Each page gets its own adapter over the whole selectList plus its page index.
			mGridadapter.setListAndPage(selectList, i);
			gridView.setAdapter(mGridadapter);
			gridView.setNumColumns(5);// 设置每行列数
			gridView.setHorizontalSpacing(8);// 水平间距
			gridView.setVerticalSpacing(8);// 垂直间距
			gridView.setPadding(20, 20, 20, 20);// 4个边的间距
			gridView.setSelector(R.drawable.bg_grid_item);// 按压时候的状态

			gridView.setOnItemClickListener(gridListener);
			curPage.addView(gridView);

		}

		// Every rebuild resets the dot indicator to the first page, and the listener keeps it in
		// step as the user scrolls.
		setCurPage(0);
		curPage.setPageListener(new ScrollLayout.PageListener() {

			@Override
			public void page(int page) {

				setCurPage(page);

			}

		});

	}

	/**
	 * Rebuilds the page-indicator dots from scratch: one dot per page, whose view id is its page
	 * index, and only the dot whose id equals page gets the selected drawable.
	 */
	public void setCurPage(int page) {
		layoutBottom.removeAllViews();
		for (int i = 0; i < PageCount; i++) {
			imgCur = new ImageView(this);
			imgCur.setBackgroundResource(R.drawable.dot_normal);
			imgCur.setId(i);
			if (imgCur.getId() == page) {
				imgCur.setBackgroundResource(R.drawable.dot_selected);
			}
			layoutBottom.addView(imgCur);
		}

	}

	public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// position为 0-9
			PageCurrent = curPage.getCurScreen();
			// ID+（页数*每页条数）=所选项
			gridID = PageCurrent * 10 + position;
			// position is relative to the visible page, so it is offset by ten cells per page; for
			// example, tapping the fifth cell (position 4) on the third page (index 2) gives 2 *
			// 10 + 4 = 24. Index 0, the first cell of the first page, checks everything.
			if (gridID == 0) {
				for (SearchSelectGridInfo select : selectList) {
					select.setChecked(true);
				}
				// Rebuilding the pages redraws every cell with its new checked state, since only
				// the tapped view is touched directly in the other branches.
				setGrid();

			} else {
				SearchSelectGridInfo selectInfo = selectList.get(gridID);
				if (selectInfo.getChecked()) {
					v.setBackgroundResource(R.drawable.bg_grid_item_false);
					selectInfo.setChecked(false);
					// 取消选择后同时取消对"全部"的选择
					SearchSelectGridInfo selectAll = selectList.get(0);
					selectAll.setChecked(false);
					// The grid is rebuilt so the select-all cell, which may sit on another view,
					// shows as unchecked too.
					setGrid();

				} else {
					// Checking an item never re-checks the select-all entry, and the grid is not
					// rebuilt; only the tapped cell's background changes.
					v.setBackgroundResource(R.drawable.bg_grid_item);
					selectInfo.setChecked(true);

				}

			}

		}

	};

	/**
	 * 根据国家框选择的内容实时过滤商家数据
	 */
	private void filterShop() {
		// 收集已选择的国家
		List<String> countryNames = new ArrayList<String>();
		// Checked country names are gathered once each, so duplicate names in countryLists count
		// only once per match.
		for (SearchSelectGridInfo info : this.countryLists) {
			if (info.getChecked()) {
				String name = info.getName();
				if (!countryNames.contains(name)) {
					countryNames.add(name);
				}
			}
		}

		List<SearchSelectGridInfo> newShopList = new ArrayList<SearchSelectGridInfo>();

		// 取出商家
		SearchSelectGridInfo shopAll = new SearchSelectGridInfo();
		shopAll.setChecked(false);
		shopAll.setName("全部");
		newShopList.add(shopAll);

		// A shop is checked when at least one of its countries is among the checked countries; for
		// example, a shop listed under two checked countries reaches count 2 and is checked, while
		// one with no match is unchecked.
		for (int i = 0; i < mSourcesList.size(); i++) {
			SearchSelectGridInfo shop = new SearchSelectGridInfo();
			SourcesInfo checkShop = mSourcesList.get(i);
			Log.e("国家选择source=" + i + "=", checkShop.toString());
			int count = 0;
			for (int k = 0; k < checkShop.getCountry().size(); k++) {
				for (int j = 0; j < countryNames.size(); j++) {
					// 根据待选国家出现的频次过滤商家
					if (checkShop.getCountry().get(k)
							.equals(countryNames.get(j))) {
						Log.e("国家选择country=" + j + "=", countryNames.get(j));
						count++;
					}
				}
			}
			if (count > 0) {
				shop.setChecked(true);
				shop.setName(checkShop.getName());

			} else {
				shop.setChecked(false);
				shop.setName(checkShop.getName());
			}
			newShopList.add(shop);
		}
		if (newShopList.size() > 0) {
			shopNameList.clear();
			// The field now points at the newly built list, so any shop checks made by hand before
			// this country tap are replaced by the filter result.
			shopNameList = newShopList;
		}

		// The adapter is pointed at the new list object, since the old one is no longer the one
		// held in shopNameList.
		mShopAdapter.setList(shopNameList);
		mShopListView.setAdapter(mShopAdapter);
		mShopListView.invalidate();

	}

	/**
	 * 获得已选择项的名称，以逗号分隔
	 */
	private String getCheckedNames(List<SearchSelectGridInfo> list) {
		// Names of checked items are joined with commas, and the "全部" entry is included when it is
		// checked.
		StringBuffer sb = new StringBuffer();
		for (SearchSelectGridInfo shop : list) {
			if (shop.getChecked()) {
				sb.append(shop.getName() + ",");
			}
		}
		// Removes the trailing comma; when nothing is checked the buffer stays empty and an empty
		// string is returned.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	// 页面跳转监听
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_search_title_return_btn:
				// The back button returns to SearchGoodsListScreen without passing any filter
				// values.
				mScreenManager.showReturn(SearchGoodsListScreen.class);
				
				break;
			case R.id.layout_search_title_right_btn:
				// Country and shop strings are built on every press of the done button, whatever
				// VIEW_TYPE is.
				String checkedcountry = getCheckedNames(countryLists);
				String checkedShop = getCheckedNames(shopNameList);
				// The category names are sent from selectList only when the grid is shown (VIEW_TYPE
				// not 0); otherwise an empty category string is passed back.
				if (VIEW_TYPE != 0) {
					String checkedCategory = getCheckedNames(selectList);
					Log.i("筛选条件", "分类checkedCategory=" + checkedCategory + ",商家名字checkedShop="
							+ checkedShop + ",国家数据集checkedcountry=" + checkedcountry);
					mScreenManager.showReturnGoodsListScreen(checkedCategory,
							checkedcountry, checkedShop);
				} else {
					Log.e("筛选条件", "分类checkedCategory=" + "" + ",商家名字checkedShop="
							+ checkedShop + "国家数据集checkedcountry="
							+ checkedcountry);
					mScreenManager.showReturnGoodsListScreen("",
							checkedcountry, checkedShop);
				}
				break;
			default:
				break;
			}
		}

	}

	// 选择监听
	private class MyItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			switch (parent.getId()) {
			// 国家选择框
			case R.id.screen_search_selection_horizontallistview_country:
				// Country taps follow the same select-all rules as the grid; after any country
				// tap, filterShop runs, so the shop list is rebuilt from the new country choice.
				if (position == 0) {
					for (SearchSelectGridInfo select : countryLists) {
						select.setChecked(true);
					}
					mCountryAdapter.setList(countryLists);
					mCountryAdapter.notifyDataSetChanged();
					mCountryListView.invalidate();

				} else {
					SearchSelectGridInfo selectInfo = countryLists
							.get(position);
					if (selectInfo.getChecked()) {
						v.setBackgroundResource(R.drawable.bg_grid_item_false);
						selectInfo.setChecked(false);

						// 取消选择后同时取消对"全部"的选择
						SearchSelectGridInfo selectAll = countryLists.get(0);
						selectAll.setChecked(false);
						mCountryAdapter.setList(countryLists);
						mCountryAdapter.notifyDataSetChanged();
						mCountryListView.invalidate();

					} else {
						v.setBackgroundResource(R.drawable.bg_grid_item);
						selectInfo.setChecked(true);
						// After checking a country, the page dots are redrawn for the grid's
						// current screen; the country list itself is not reloaded in this branch.
						setCurPage(curPage.getCurScreen());
					}
				}
				// 根据国家框选择的内容实时过滤商家数据
				filterShop();
				break;

			// 商家选择框
			case R.id.screen_search_selection_horizontallistview_shop:
				// Shop taps only change shop flags; they do not change the countries or the
				// category grid.
				if (position == 0) {
					for (SearchSelectGridInfo select : shopNameList) {
						select.setChecked(true);
					}
					mShopAdapter.setList(shopNameList);
					mShopAdapter.notifyDataSetChanged();
					mShopListView.setAdapter(mShopAdapter);
					mShopListView.invalidate();

				} else {
					SearchSelectGridInfo selectInfo = shopNameList
							.get(position);
					if (selectInfo.getChecked()) {
						selectInfo.setChecked(false);
						// Unchecking a shop also unchecks the select-all entry, and the adapter is
						// re-set so that entry is redrawn.
						SearchSelectGridInfo selectAll = shopNameList.get(0);
						selectAll.setChecked(false);
						v.setBackgroundResource(R.drawable.bg_grid_item_false);
						mShopAdapter.setList(shopNameList);
						mShopAdapter.notifyDataSetChanged();
						mShopListView.setAdapter(mShopAdapter);
						mShopListView.invalidate();

					} else {
						v.setBackgroundResource(R.drawable.bg_grid_item);
						selectInfo.setChecked(true);

					}
				}
				break;
			default:
				break;
			}

		}

	}
}

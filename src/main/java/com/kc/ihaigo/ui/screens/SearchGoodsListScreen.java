/*
 * Shows a paged list of goods that match either a category (extra "data" is 0) or a typed keyword
 * (extra "data" is 1), loaded in the background into a pull-to-refresh list. onCreate reads the
 * mode, resets paging, builds the title, adapter and views in that order, and then starts the
 * first download. Filter choices arrive through onNewIntent, and sort choices arrive through the
 * radio group; both reload from the results they produce. Page, sort, mode and the refresh flag
 * are static fields shared by every instance, and the background task reads them when it runs. A
 * floating cart button is added as a separate window when the stored cart count is positive, and
 * it is removed in onDestroy.
 */
package com.kc.ihaigo.ui.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.search.GoodsListAdapter;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.SourcesInfo;
import com.kc.ihaigo.lib.model.search.GoodsInfo;
import com.kc.ihaigo.lib.model.search.SearchGoodsTypeInfo;
import com.kc.ihaigo.lib.parser.GoodsListParser;
import com.kc.ihaigo.lib.parser.SourceParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.kc.ihaigo.ui.utils.DateUtil;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.kc.ihaigo.ui.widgets.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类搜索商品列表页面
 */
@SuppressLint("InflateParams")
public class SearchGoodsListScreen extends Activity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private MySearchTitle           mSearchTitle;
    private RadioGroup              mRadioGroup;
    private XListView               mListView;

    private CustomerHttpClient      mClient;

    private List<SourcesInfo>       mSourcesList       = new ArrayList<SourcesInfo>();   // 货源列表
    /**
     * The list handed to the adapter: load-more pages are appended to it, and a pull-to-refresh
     * replaces it with the parser's new list.
     */
    private List<GoodsInfo>         goodsList          = new ArrayList<GoodsInfo>();
    private SearchGoodsTypeInfo     typeInfo;
    private String                  KEY_WORD;                                            // 输入的搜索搜键
    /**
     * Filter values from onNewIntent; downGoods leaves any that are null or empty out of the
     * request.
     */
    private String                  checkedShop;                                         // 筛选用到的字段
    private String                  checkedcountry;
    private String                  checkedCategory;

    /**
     * These fields are static, so their values carry over between instances of this screen;
     * onCreate starts PAGE and SORT at 1. SORT is 1 to 4 for default, sales, price and comment order.
     */
    private static int              SORT               = 1;
    private static int              PAGE               = 1;
    private static int              FROM_TYPE;                                           // 从哪个界面跳转过来：分类 0；编辑页 1
    /**
     * Set to true by pull-to-refresh and to false by load-more, and it keeps that value for later
     * filter or sort reloads; when true, a downloaded page replaces goodsList instead of being
     * appended.
     */
    private static boolean          IS_REFRESH         = false;

    private GoodsListAdapter        mGoodsListAdapter;
    private ScreenManager           mScreenManager;
    private Handler                 handler;
    private TextView                mShopCarNumText;
    private RelativeLayout          floatingShopCar;
    /**
     * Stays null until the floating cart is first built; checkFloating and onDestroy treat null as
     * meaning there is no floating view.
     */
    private WindowManager           wm                 = null;
    private WindowManager.LayoutParams wmParams        = null;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {

        UIUtils.hideKeyBoardForce(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_search_goods_list);
        mScreenManager = new ScreenManager(SearchGoodsListScreen.this);

        handler = new Handler();

        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing "data" counts as category mode.
        FROM_TYPE = this.getIntent().getExtras().getInt("data", 0);
        // Reset here because the static fields still hold the page and sort of the last instance.
        PAGE = 1;
        SORT = 1;
        // Mode 0 needs a serialized "goodsTypeInfo"; any other value reads "key_word", but
        // downGoods sets a search term only for 0 and 1.
        if (FROM_TYPE == 0) {
            typeInfo = (SearchGoodsTypeInfo) this.getIntent().getExtras().getSerializable("goodsTypeInfo");
        } else {
            KEY_WORD = this.getIntent().getExtras().getString("key_word");
        }

        // Order matters: initTitle reads typeInfo or KEY_WORD, initView attaches the adapter built
        // by initData, and downGoods fills that adapter.
        initTitle();
        initData();
        initView();
        downGoods(false);
        initFloatView();
    }

    private void initTitle ( ) {

        mSearchTitle = (MySearchTitle) findViewById(R.id.screen_search_goods_list_title);

        // Category mode shows the category's two names as text; keyword mode shows the keyword in
        // an edit layout.
        if (FROM_TYPE == 0) {
            mSearchTitle.setTextLayout(typeInfo.getName(), typeInfo.getEnname());
            mSearchTitle.setRightBtnText("筛选");
        } else {
            mSearchTitle.setEditLayout(KEY_WORD);
        }

        mSearchTitle.setRightBtnText("筛选");

        mSearchTitle.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick ( View v ) {

                mScreenManager.showReturn(ContaierActivity.class, 2);
            }
        });
        mSearchTitle.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick ( View v ) {

                // The selection screen gets the current mode; its choices come back through
                // onNewIntent as the checkedcountry, checkedShop and checkedCategory extras.
                mScreenManager.show(SearchSelectionScreen.class, FROM_TYPE);
            }
        });
        mSearchTitle.setShowOrHideRightBtn(false);
    }

    /** 初始化数据 */
    private void initData ( ) {

        mSourcesList = SourceParser.getSource(Settings.getString(this, "local_source", ""));
        mGoodsListAdapter = new GoodsListAdapter(SearchGoodsListScreen.this);
    }

    private void initView ( ) {

        mRadioGroup = (RadioGroup) findViewById(R.id.screen_search_goods_list_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        // The sort bar starts hidden, so SORT stays at 1 unless the bar is shown and a radio is
        // picked.
        mRadioGroup.setVisibility(View.GONE);
        mListView = (XListView) findViewById(R.id.screen_search_goods_list_listview);
        // Pulling past the bottom calls onLoadMore, and pulling down at the top calls onRefresh.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mGoodsListAdapter);
    }

    @Override
    protected void onResume ( ) {

        super.onResume();
        MobclickAgent.onPageStart("分类搜索结果"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    /** 初始化悬浮层 */
    private void initFloatView ( ) {

        // Read from storage on every call, so a count changed on another screen shows up the next
        // time this runs.
        int shopCarGoodsCount = Settings.getInt(SearchGoodsListScreen.this, "shop_car_goods_count");
        if (shopCarGoodsCount > 0) {
            // The first call with a positive count builds and adds the window; later calls only
            // update the number and visibility.
            if (floatingShopCar == null) {
                wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
                wmParams = new WindowManager.LayoutParams();

                wmParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch-modal, so keys stay with the activity and touches
                // outside the small button reach the list below it.
                wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                wmParams.x = 0;
                // With BOTTOM|RIGHT gravity, x and y are offsets from that corner: at a density of
                // 2 the button is a 110 px square, 110 px above the bottom edge.
                wmParams.y = UIUtils.dipToPixels(this, 55);
                wmParams.width = UIUtils.dipToPixels(this, 55);
                wmParams.height = UIUtils.dipToPixels(this, 55);

                floatingShopCar = (RelativeLayout) LayoutInflater.from(SearchGoodsListScreen.this).inflate(R.layout.layout_floating_chop_car, null);
                floatingShopCar.setOnClickListener(new Mylistener());
                mShopCarNumText = (TextView) floatingShopCar.findViewById(R.id.floating_shop_car_num_text);
                mShopCarNumText.setText(shopCarGoodsCount + "");

                wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                wm.addView(floatingShopCar, wmParams);

                // The button is added for every user but shown only when the stored login flag is
                // set.
                if (Settings.getBoolean(SearchGoodsListScreen.this, "is_login", false)) {
                    checkFloating(true);
                } else {
                    checkFloating(false);
                }
            } else {
                mShopCarNumText.setText(shopCarGoodsCount + "");
                // Later calls refresh the count and show the button without reading the login flag
                // again.
                checkFloating(true);
            }
        } else {
            // A zero count hides a button that already exists; if none was ever built,
            // checkFloating does nothing.
            checkFloating(false);
        }
    }

    @Override
    protected void onSaveInstanceState ( Bundle outState ) {

        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onNewIntent ( Intent intent ) {

        super.onNewIntent(intent);
        try {
            // The two-argument getString needs API 12, hence the NewApi suppression. Any
            // exception, such as one from an intent without extras, is swallowed, so filters and
            // page stay as they were.
            checkedcountry = intent.getExtras().getString("checkedcountry", "");
            checkedShop = intent.getExtras().getString("checkedShop", "");
            checkedCategory = intent.getExtras().getString("checkedCategory", "");
            // A new filter starts again from page 1 in default order, and downGoods(true) drops
            // the old results.
            PAGE = 1;
            SORT = 1;
            downGoods(true);
            initFloatView();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCheckedChanged ( RadioGroup group, int checkedId ) {

        // Each radio sets SORT and reloads with hasChange true, which clears the shown results;
        // PAGE is left as it is.
        switch (checkedId) {
            case R.id.screen_search_goods_list_default_radio:
                SORT = 1;
                downGoods(true);
                break;
            case R.id.screen_search_goods_list_sales_radio:
                SORT = 2;
                downGoods(true);
                break;
            case R.id.screen_search_goods_list_price_radio:
                SORT = 3;
                downGoods(true);
                break;
            case R.id.screen_search_goods_list_comment_radio:
                SORT = 4;
                downGoods(true);
                break;
        }
    }

    /**
     * hasChange true clears the current results before the new page is added; false keeps them.
     * The static mode, page and sort are read when doInBackground runs, not when the task is
     * created.
     */
    private void downGoods ( final boolean hasChange ) {

        new LoadTask(SearchGoodsListScreen.this, "我们正在玩命扫货中...") {

            @Override protected Object doInBackground ( Object... params ) {

                Map<String,String> map = new HashMap<String,String>();
                if (FROM_TYPE == 0) {
                    // Spaces are removed from the term, so "Running Shoes" is sent as
                    // "RunningShoes"; category mode sends the English name.
                    map.put("criteria", typeInfo.getEnname().replace(" ", ""));
                } else if (FROM_TYPE == 1) {
                    map.put("criteria", KEY_WORD.replace(" ", ""));
                }

                map.put("sort", SORT + "");
                map.put("page", PAGE + "");
                if (!"".equals(checkedCategory) && checkedCategory != null) {
                    map.put("category", checkedCategory);
                }
                if (!"".equals(checkedcountry) && checkedcountry != null) {
                    map.put("country", checkedcountry);
                }
                if (!"".equals(checkedShop) && checkedShop != null) {
                    map.put("source", checkedShop);
                }

                // The query holds the search term, sort and page, plus only the filters that are
                // set.
                return CustomerHttpClient.get("http://api.shop.example/shop2/goods/search", map, null);

            }

            @Override protected void onPostExecute ( Object result ) {

                super.onPostExecute(result);
                // A null result or an unparsable body leaves the shown list untouched.
                if (result != null) {
                	Log.i("downGoods()", result.toString());
                    List<GoodsInfo> list = GoodsListParser.getGoodsListParser(result.toString());
                    if (list != null) {
                        // Two cases: a refresh (IS_REFRESH true) swaps in the parser's list, while
                        // load-more with 20 items on each page grows the list from 40 to 60 by
                        // appending page 3.
                        if (hasChange && goodsList.size() > 0) {
                            goodsList.clear();
                        }
                        if (IS_REFRESH) {
                            goodsList = list;
                        } else {
                            for (GoodsInfo info : list) {
                                goodsList.add(info);
                            }
                        }
                        // setList is called every time because a refresh makes goodsList a
                        // different object.
                        mGoodsListAdapter.setList(goodsList);
                        // The adapter was set once in initView; notifying redraws the list from
                        // the current goodsList and keeps the place the user was reading.
                        mGoodsListAdapter.notifyDataSetChanged();
                        mListView.invalidate();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {

        // getItemAtPosition goes through the list's own adapter, so positions that count header
        // rows still map to the right item.
        GoodsInfo goodsInfo = (GoodsInfo) mListView.getItemAtPosition(position);
        mScreenManager.showSearchGoodsDetail(goodsInfo, 2);
    }

    @Override
    public void onRefresh ( ) {

        // The request starts after 500 ms; onLoad then stops the indicators at once and does not
        // wait for the download to finish.
        handler.postDelayed(new Runnable() {

            @Override
            public void run ( ) {

                PAGE = 1;
                IS_REFRESH = true;
                downGoods(true);
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore ( ) {

        handler.postDelayed(new Runnable() {

            @Override
            public void run ( ) {

                // The next page is requested with IS_REFRESH false and hasChange false, so its
                // items are appended to those already shown.
                PAGE = PAGE + 1;
                IS_REFRESH = false;
                downGoods(false);
                onLoad();
            }
        }, 500);
    }

    /** 停止刷新加载 */
    private void onLoad ( ) {

        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(new DateUtil().getDateAndTime()[1]);
    }

    private class Mylistener implements View.OnClickListener {

        @Override
        public void onClick ( View v ) {

            // Only the floating cart layout is handled: logged-in users go to the cart, and others
            // go to the user check screen.
            switch (v.getId()) {
                case R.id.floating_shop_car_layout:
                    if (Settings.getBoolean(SearchGoodsListScreen.this, "is_login", false)) {
                        mScreenManager.show(ShopCarHomeScreen.class, 3);
                    } else {
                        mScreenManager.show(MineCheckUserScreen.class, 2);
                    }
                    break;
            }
        }
    }

    private void checkFloating ( boolean isLogin ) {

        // A null wm means the button was never built, so there is nothing to show or hide.
        if (wm != null) {
            if (isLogin) {
                floatingShopCar.setVisibility(View.VISIBLE);
            } else {
                floatingShopCar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event ) {

        // The first back press goes to the container screen and is consumed, so default handling
        // does not run; repeats from a held key fall through to the default.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            mScreenManager.showReturn(ContaierActivity.class, 2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause ( ) {

        super.onPause();
        // Ends the page and duration tracking started in onResume.
        MobclickAgent.onPageEnd("分类搜索结果");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy ( ) {

        super.onDestroy();
        // The floating cart is a window of its own and goes with the screen.
        if (wm != null) {
            wm.removeView(floatingShopCar);
        }
    }

}

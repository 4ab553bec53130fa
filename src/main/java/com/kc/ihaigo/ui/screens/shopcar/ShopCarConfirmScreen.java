/*
 * Confirms and pays for an order built from cart goods passed in the intent, and runs either a
 * regular cart checkout or a deposit-only order for a single item. VIEW_TYPE is the state the
 * screen moves through: 1 becomes 2 after a regular submit, and 6 or 7 becomes 8 or 9 after a
 * deposit submit. The submit button, the back key and the title back button all branch on it.
 * Payment type and address come back from other screens through onNewIntent. PAY_OUT_SCREEN marks
 * that an Alipay flow was started, so the next onNewIntent or an RQF_PAY handler message
 * re-queries the order status from the server.
 */
package com.kc.ihaigo.ui.screens.shopcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.shopcar.ConfirmOrderGoodsAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.lib.model.shopcar.TotalAndFreight;
import com.kc.ihaigo.lib.parser.AddressParser;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.lib.parser.ShopCarConfirmTotalParaser;
import com.kc.ihaigo.lib.parser.ShopCarOrderStatus;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.SearchGoodsDetailScreen;
import com.kc.ihaigo.ui.screens.mine.MineAddAddressScreen;
import com.kc.ihaigo.ui.screens.order.OrderActivity;
import com.kc.ihaigo.ui.screens.order.OrderDetailActivity;
import com.kc.ihaigo.ui.utils.GoodsNumUtils;
import com.kc.ihaigo.ui.utils.ShopLogUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.utils.pay.AliPayUtil;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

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
 * The annotation silences the lint warning about the anonymous Handler subclass held in mHandler.
 */
@SuppressLint("HandlerLeak")
public class ShopCarConfirmScreen extends Activity {
	private MySearchTitle mTitle;
	private RelativeLayout timeLayout,mPayoffLayout,mPayoffHasLayout,
		mPayoffNoneLayout,mAddressLayout,mAddressHasLayout,mAddressNoneLayout,
		mTotalAndFreightLayout,mSubmitLayout;
	private TextView mQuckText,timeText,timeTitleText,
		mPayPriceText,payStatus,priceText,mAuthorityText,mFreightText,mPayablesText,
		mPayPriceTitleText;
	private Button mSubmintBtn,mGoMyOrderBtn;
	private LinearLayout mGoMyOrderLayout,mWillShopLayout;
	private ImageView mPayoffHasLog;
	private TextView mPayoffHasName,mConsigneeNameText,
	mConsigneeTelText,mConsigneeAddressText;
	private EditText mRemarksEdit;
	private LinearLayout mContainerLayout;

	/**
	 * Set true only after a regular order submits successfully, and passed to ShopCarHomeScreen on
	 * every back path for types other than 6 to 9.
	 */
	private boolean SHOP_CAR_HAS_CHANGE = false;
	/**VIEW_TYPE 1:提交订单   2：订单已提交，待支付
	 * 6：海外购物提交订单 7：海外购物页面直接提交订单
	 * 8：由6提交成功，待支付定金 9：由7提交成功，待支付定金
	 */
	private int VIEW_TYPE=1;
	/**
	 * Set by aliPay and aliPayWeb before leaving for payment. It is cleared, and updateOrderStatus
	 * runs, either in onNewIntent or when mHandler gets RQF_PAY.
	 */
	private boolean PAY_OUT_SCREEN = false;
	/**
	 * Message codes that mHandler turns into validation toasts. They only need to differ from each
	 * other and from RQF_PAY.
	 */
	private final static  int HAS_NO_PAY_WAY = 1111111;
	private final static  int HAS_NO_ADDRESS = 2222222;
	private final static  int ADD_LAYOUT = 3333333;
	private final static  int HAS_NO_REMARK = 4444444;
	/**
	 * When mHandler gets a message with this code, it clears PAY_OUT_SCREEN and re-queries the
	 * order status.
	 */
	public static final int RQF_PAY = 1;
	/**
	 * 0, the default, means no payment way chosen yet and blocks submit. 1 pays through aliPay and
	 * 2 through aliPayWeb. It is set only from a nonzero "payType" extra in onNewIntent.
	 */
	private int PAY_WAY_TYPE;

	/**
	 * The first address known, either loaded from the server or picked when none was loaded, fills
	 * defaultAddress. Later picks go to newAddress, which getAddressMap and the address click
	 * prefer.
	 */
	private AddressInfo defaultAddress;//默认地址
	private AddressInfo newAddress;//选择新地址
	private boolean hasDefault = false;

	//商品金额
	private String authorityStr;
	//运费
	private String freightStr;
	//应付总金额
	private float totalPrice;
	//订单ID
	private String orderId;
	private String orderStatus;
	private ScreenManager mScreenManager;

	private List<ShopCarGoods> goodsList = new ArrayList<ShopCarGoods>();
	//买手源
	private List<String> sourceTypeList = new ArrayList<String>();
	/**
	 * Cart item ids in list order, duplicates kept. They are joined with commas for the freight
	 * and order requests.
	 */
	private List<String> goodsIdList = new ArrayList<String>();
	private String USER_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_shop_car_confirm_order);
		mScreenManager = new ScreenManager(this);

		// initData must run before initView and showGoods, because initView reads VIEW_TYPE and
		// showGoods reads sourceTypeList, both filled there.
		initTitle();
		initData();
		initView();
		showGoods();
		loadAddress();
	}

	private void initTitle(){
		mTitle = (MySearchTitle) findViewById(R.id.screen_shop_car_confirm_order_title_layout);
		mTitle.setSingleTextTtile("确认订单");
		mTitle.setLeftListener(new MyListener());
		mTitle.setShowOrHideRightBtn(false);
	}

	private void initData(){
		USER_ID = Config.getUserId(this);
		// Defaults to 1, a regular checkout, when the "data" extra is missing.
		VIEW_TYPE = getIntent().getExtras().getInt("data",1);
		// Every entry must have a non-null getGood(), because goodsClassify and getGoodsFromSource
		// dereference it.
		goodsList = (List<ShopCarGoods>)getIntent().getExtras().getSerializable("checkedList");
		goodsClassify();
		checkoutAllId();
		// Deposit modes 6 and 7 skip the freight request, so the fixed 100 set in initView is
		// never overwritten.
		if(VIEW_TYPE!=6 &&VIEW_TYPE!=7){
			loadFreight();
		}
	}

	private void initView(){
		timeLayout = (RelativeLayout) findViewById(R.id.layout_shop_car_submint_layout);
		mContainerLayout = (LinearLayout) findViewById(R.id.screen_shop_car_confirm_order_container);
		mAuthorityText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_goods_price);
		mFreightText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_goods_freight);
		mPayablesText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_goods_money);
		mPayoffLayout = (RelativeLayout) findViewById(R.id.screen_shop_car_confirm_order_payoff_layout);
		mPayoffLayout.setOnClickListener(new MyListener());
		mPayoffHasLayout = (RelativeLayout) findViewById(R.id.screen_shop_car_confirm_order_payoff_has_layout);
		mPayoffHasLog = (ImageView)findViewById(R.id.screen_shop_car_confirm_order_payoff_has_log);
		mPayoffHasName = (TextView)findViewById(R.id.screen_shop_car_confirm_order_payoff_has_source);
		mPayoffNoneLayout = (RelativeLayout) findViewById(R.id.screen_shop_car_confirm_order_payoff_none_layout);

		mAddressLayout = (RelativeLayout) findViewById(R.id.screen_shop_car_confirm_order_address_layout);
		mAddressLayout.setOnClickListener(new MyListener());
		mAddressHasLayout = (RelativeLayout) findViewById(R.id.screen_shop_car_confirm_order_has_address_layout);
		mAddressNoneLayout = (RelativeLayout) findViewById(R.id.screen_shop_car_confirm_order_none_address_layout);
		mConsigneeNameText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_has_address_name);
		mConsigneeTelText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_has_address_phone);
		mConsigneeAddressText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_has_address_addresstext);

		mRemarksEdit = (EditText) findViewById(R.id.screen_shop_car_confirm_order_remarks_edit);
		mQuckText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_quck_text);
		mPayPriceText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_pay_price_all_text);

		mSubmintBtn = (Button) findViewById(R.id.screen_shop_car_home_all_settlement_btn);
		mSubmintBtn.setOnClickListener(new MyListener());
		mSubmitLayout = (RelativeLayout) findViewById(R.id.screen_shop_car_confirm_order_buttom_layout);

		payStatus = (TextView) findViewById(R.id.layout_shop_car_submint_head_title);
		priceText = (TextView) findViewById(R.id.layout_shop_car_submint_head_count_money);
		timeText = (TextView) findViewById(R.id.layout_shop_car_submint_time);
		timeTitleText = (TextView) findViewById(R.id.layout_shop_car_submint_head_content_title);

		mGoMyOrderLayout = (LinearLayout)findViewById(R.id.ayout_shop_car_submint_goto_my_order_layout);
		mGoMyOrderBtn = (Button) findViewById(R.id.ayout_shop_car_submint_goto_my_order);
		mGoMyOrderBtn.setOnClickListener(new MyListener());
		
		mTotalAndFreightLayout = (RelativeLayout)findViewById(R.id.screen_shop_car_confirm_order_total_and_freight_layout);
		mPayPriceTitleText = (TextView) findViewById(R.id.screen_shop_car_confirm_order_pay_price_all_title_text);
		mWillShopLayout = (LinearLayout) findViewById(R.id.screen_shop_car_confirm_order_will_shop_frameLayout);
		mWillShopLayout.setVisibility(View.GONE);//定金隐藏
		//海外购物只付定金，不显示商品总价和运费
		if(VIEW_TYPE == 6 | VIEW_TYPE == 7){
			mPayPriceTitleText.setText("实付定金");
			mWillShopLayout.setVisibility(View.VISIBLE);//定金显示
			goodsLayoutMarginTop(true);
			mTotalAndFreightLayout.setVisibility(View.GONE);
			mRemarksEdit.setHint(R.string.screen_shop_car_confirm_will_shop_remark_hint_text);
			UIUtils.colorTextView(mPayPriceText,
					getResources().getString(R.string.goods_money), "￥100", R.color.red);
			totalPrice = 100;
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//改变支付方式
		try {
			int payType = intent.getExtras().getInt("payType");
			if (payType != 0) {
				PAY_WAY_TYPE = payType;
				showPayWayOrHide(true);
				showPayWayType();
				return;
			}
		} catch (Exception e) {
		}
		//改变收货地址
		try {
			AddressInfo address =(AddressInfo)intent.getExtras().getSerializable("address");
			// If no default address has arrived yet, the picked address becomes the default, so
			// later picks fill newAddress instead.
			if(!hasDefault){
				defaultAddress = address;
				hasDefault = true;
			}else{
				newAddress = address;
			}
			showOrHideAdrress(true);
			mConsigneeNameText.setText(address.getContact());
			mConsigneeTelText.setText(address.getContactNumber());
			mConsigneeAddressText.setText
			(address.getArea()+address.getAddress());
		} catch (Exception e) {}
		// Arriving with the flag set means a payment flow was left, for example the web Alipay
		// page. The flag is cleared first so that a later intent does not query again.
		if (PAY_OUT_SCREEN) {
			PAY_OUT_SCREEN = false;
			updateOrderStatus();
		}
	}

	/**
	 * 显示商品，每个买手源一个布局
	 */
	@SuppressLint("InflateParams")
	public void showGoods() {
		// One inflated block per source, each with its own adapter over that source's goods. For
		// example, sources A, B, A give two blocks, and A's list holds two goods.
		for (int i = 0; i < sourceTypeList.size(); i++) {
			List<ShopCarGoods> oneGoodsList = getGoodsFromSource(sourceTypeList.get(i));
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout linLayout = (LinearLayout) inflater.inflate(R.layout.item_shop_car_source_type, null);
			// Each block takes its loop index as id, and every inner ListView gets id 1, so ids
			// repeat across blocks.
			linLayout.setId(i);
			linLayout.findViewById(R.id.item_shop_car_source_up_layout_all_btn).setVisibility(View.GONE);
			ImageView sourceIconImg = (ImageView) linLayout.findViewById(R.id.item_shop_car_source_up_layout_cource_img);
			TextView sourceName = (TextView) linLayout.findViewById(R.id.item_shop_car_source_up_layout_cource_name);
			ListView specsListView = (ListView) linLayout.findViewById(R.id.item_shop_car_source_up_layout_listview);
			specsListView.setId(1);// 给ListView指定一个标志

			ShopLogUtils.setJackCircle(sourceIconImg,sourceTypeList.get(i));
			// If the source icon view ends up GONE after setJackCircle, the source name is shown
			// as text in its place.
			if(sourceIconImg.getVisibility()==View.GONE){
				sourceName.setVisibility(View.VISIBLE);
				sourceName.setText(sourceTypeList.get(i));
			}
			ConfirmOrderGoodsAdapter goodsAdatper = new ConfirmOrderGoodsAdapter(this);
			goodsAdatper.setList(oneGoodsList);
			specsListView.setAdapter(goodsAdatper);
			UIUtils.setIhGoListViewHeightBasedOnChildren(specsListView);

			// Blocks after the first get screen-wide params with a 10dp top gap. The first block
			// keeps its inflated params.
			if (i > 0) {
				LinearLayout.LayoutParams lParams= new LinearLayout.LayoutParams(UIUtils.screenW, LinearLayout.LayoutParams.WRAP_CONTENT);
				lParams.setMargins(0, UIUtils.dipToPixels(this, 10), 0, 0);
				linLayout.setLayoutParams(lParams);
			}
			// Inserting at index i keeps the blocks in sourceTypeList order.
			mContainerLayout.addView(linLayout, i);
		}
	}

	private void checkoutAllId(){
		for (ShopCarGoods shopCarGoods : goodsList) {
			goodsIdList.add(shopCarGoods.getId());
		}
	}
	/**
	 * 商品分类
	 */
	private void goodsClassify() {
		// Keeps the first occurrence of each source, so the block order follows the first
		// appearance of each source in goodsList.
		for (int i = 0; i < goodsList.size(); i++) {
			ShopCarGoods good = goodsList.get(i);
			String source = good.getGood().getSource();
			if (!sourceTypeList.contains(source)) {
				sourceTypeList.add(source);
			}
		}
	}

	/**
	 * 按买手源获取商品
	 * @param source
	 */
	private List<ShopCarGoods> getGoodsFromSource(String source) {
		// Returns a new list each call with goods whose source equals the given one, keeping
		// goodsList order. An unknown source gives an empty list.
		List<ShopCarGoods> gList = new ArrayList<ShopCarGoods>();
		for (int j = 0; j < goodsList.size(); j++) {
			ShopCarGoods good = goodsList.get(j);
			String s = good.getGood().getSource();
			if(s.equals(source)){
				gList.add(good);
			}
		}
		return gList;
	}

	//从服务器 刷新地址
	private void loadAddress(){
		// GET of the user's address list. The result handling below runs on the UI thread.
		final String url = "http://api.shop.example/v2/usercenter/"+USER_ID+"/addresses";
		new LoadTask(){
			@Override
			protected Object doInBackground(Object... params) {
				return CustomerHttpClient.get(url, null, null);
			}
			@Override
			protected void onPostExecute(Object result) {
				if(result!=null){
					Log.i("从服务器 取地址"+url+"=",result.toString());
					List<AddressInfo> addressList = AddressParser.getAddressList(result.toString());
					// A null or empty parsed list changes nothing, so the address rows keep
					// whatever state they had.
					if(addressList!=null&&addressList.size()>0){
						// Placeholder before the scan. Entries with status "2" count as default,
						// and if several match, the last one wins.
						defaultAddress = new AddressInfo();
						for (AddressInfo addressInfo : addressList) {
							if("2".equals(addressInfo.getStatus())){
								defaultAddress = addressInfo;
								hasDefault = true;
							}
						}
						if(hasDefault){
							showOrHideAdrress(true);
							mConsigneeNameText.setText(defaultAddress.getContact());
							mConsigneeTelText.setText(defaultAddress.getContactNumber());
							mConsigneeAddressText.setText(defaultAddress.getArea()+defaultAddress.getAddress());
						}else{
							showOrHideAdrress(false);
						}
					}
				}else{
					showOrHideAdrress(false);
				}
			}
		}.execute();
	}

	//计算运费 结算所用
	private void loadFreight(){
		new LoadTask(this,true){
			@Override
			protected Object doInBackground(Object... param) {
				// The list's toString "[a, b]" becomes "a,b". That string is used both in the URL
				// path and as the ids parameter.
				String ids = goodsIdList.toString().replace("[", "").replace("]", "").replace(" ", "");
				String url = "http://api.shop.example/v2/users/"+USER_ID+"/cart/"+ids+"/cacl";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", USER_ID));
				params.add(new BasicNameValuePair("ids", ids));
				return CustomerHttpClient.post(url, params, null);
			}
			@Override
			protected void onPostExecute(Object result) {
				// A null response or a null parse result leaves the prices unchanged. The loading
				// dialog is still dismissed in every case.
				TotalAndFreight totalAndFreight = result != null ? ShopCarConfirmTotalParaser.getTotal(result.toString()) : null;
				if(totalAndFreight!=null){
					Log.i(" 商品总价 + 运费",result.toString());
					authorityStr = UIUtils.format(totalAndFreight.getTotal());
					freightStr = UIUtils.format(totalAndFreight.getFreght());
					mAuthorityText.setText("￥"+authorityStr);
					mFreightText.setText("￥"+freightStr);
					// Payable is goods total plus freight, rounded to 2 places. For example,
					// "99.90" and "10.00" give 109.9, shown as "￥109.9" through String.valueOf.
					totalPrice = UIUtils.round(UIUtils.floatAddFloat(authorityStr, freightStr), 2);
					UIUtils.colorTextView(mPayablesText,getResources().getString(R.string.goods_money),
							"￥"+String.valueOf(totalPrice), R.color.red);
					UIUtils.colorTextView(mPayPriceText,getResources().getString(R.string.goods_money),
							"￥"+String.valueOf(totalPrice), R.color.red);
				}
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	//提交新订单
	private void submitOrder(){
		new LoadTask(this,"订单提交中.....") {
			@Override
			protected Object doInBackground(Object... param) {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", USER_ID));
				// Same comma-joined id string as loadFreight, so the whole checked list is ordered
				// at once.
				params.add(new BasicNameValuePair("items", goodsIdList.toString().replace("[", "").replace("]", "").replace(" ", "")));
				params.add(new BasicNameValuePair("payType", PAY_WAY_TYPE+""));
				// The chosen address is flattened to a field map and then to a JSON object string,
				// sent as a single form field.
				String httpAddress = mapToJsonObject(getAddressMap());
				params.add(new BasicNameValuePair("address", httpAddress));
				params.add(new BasicNameValuePair("remark", mRemarksEdit.getText().toString()));
				String url = "http://api.shop.example/v2/users/"+USER_ID+"/orders";
				Log.i("提交订单url="+url,"params="+params.toString());
				return CustomerHttpClient.post(url, params, null);
			}
			@Override
			protected void onPostExecute(Object result) {
				if(result!=null){
					try {
						Log.i("提交订单",result.toString());
						JSONObject jo = new JSONObject(result.toString());
						// The server signals failure with orderId "0". Any other value is kept as
						// the order id. A missing key throws JSONException, which only prints, and
						// leaves the screen in submit mode.
						String code = jo.getString("orderId");
						if("0".equals(code)){
							UIUtils.toastShort(ShopCarConfirmScreen.this, "提交失败");
						}else{
							orderId = code;
							// Switching to 2 turns the submit button into the pay action handled
							// in MyListener.
							VIEW_TYPE = 2;
							SHOP_CAR_HAS_CHANGE = true;
							//更新 底层购物车 商品数量
							new GoodsNumUtils(ShopCarConfirmScreen.this);
							GoodsNumUtils.updateShopCarNum();
							submitOrderIsOk();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}
	//申请订购
	private void addWillShopOrders(){
		new LoadTask(this,"提交中...") {
			@Override
			protected Object doInBackground(Object... param) {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", USER_ID));
				// The deposit flow uses only the first item of goodsList, both as a parameter and
				// in the URL.
				params.add(new BasicNameValuePair("goodId", goodsList.get(0).getGood().getId()));
				params.add(new BasicNameValuePair("payType", PAY_WAY_TYPE+""));
				String httpAddress = mapToJsonObject(getAddressMap());
				params.add(new BasicNameValuePair("address", httpAddress));
				params.add(new BasicNameValuePair("remark", mRemarksEdit.getText().toString()));
				String url = "http://api.shop.example/v2/users/"+USER_ID+"/orders/"+goodsList.get(0).getGood().getId()+"/order";
				Log.i("申请订购 url = ",url+"-------params="+params.toString());
				return CustomerHttpClient.post(url, params, null);
			}
			@Override
			protected void onPostExecute(Object result) {
				if(result!=null){
					Log.i("申请订购",result.toString());
					try {
						JSONObject jo = new JSONObject(result.toString());
						String code = jo.getString("orderId");
						if("0".equals(code)){
							UIUtils.toastShort(ShopCarConfirmScreen.this, "添加失败");
						}else{
							orderId = code;
							//定金
							if(VIEW_TYPE == 6){
								VIEW_TYPE = 8;
							}else if(VIEW_TYPE == 7){
								
								VIEW_TYPE = 9;
							}
							submitWillShopOrderIsOk();
						}
					} catch (JSONException e) {}
				}
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	//申请订购成功 定金
	private void submitWillShopOrderIsOk(){
		// After a deposit order, the address and payment rows become non-clickable, the remark is
		// copied into read-only text if not empty, and the deposit block and editor are hidden.
		timeLayout.setVisibility(View.VISIBLE);
		mAddressLayout.setClickable(false);
		mPayoffLayout.setClickable(false);
		String remark = mRemarksEdit.getText().toString();
		if(!"".equals(remark)&&remark!=null){
			mQuckText.setVisibility(View.VISIBLE);
			mQuckText.setText(mRemarksEdit.getText().toString());
		}
		mWillShopLayout.setVisibility(View.GONE);
		mRemarksEdit.setVisibility(View.GONE);
		mSubmintBtn.setText("支付定金");
		mTitle.setSingleTextTtile("提交订单");
		// setPriceAndTime uses only its price argument, so the second string has no effect.
		setPriceAndTime(totalPrice+"", "dfad");
		noPay(true);
		goodsLayoutMarginTop(true);
	}

	//提交订单成功
	private void submitOrderIsOk(){
		// Same locking as the deposit case, but the deposit block is left alone and the button
		// reads as order payment.
		timeLayout.setVisibility(View.VISIBLE);
		mAddressLayout.setClickable(false);
		mPayoffLayout.setClickable(false);
		String remark = mRemarksEdit.getText().toString();
		if(!"".equals(remark)&&remark!=null){
			mQuckText.setVisibility(View.VISIBLE);
			mQuckText.setText(mRemarksEdit.getText().toString());
		}
		mRemarksEdit.setVisibility(View.GONE);
		mSubmintBtn.setText("支付订单");
		mTitle.setSingleTextTtile("提交订单");
		setPriceAndTime(totalPrice+"", "dfad");
		noPay(true);
		goodsLayoutMarginTop(true);
	}

	//支付后页面刷新
	private void payAfterResultView() {
		// Hiding the bottom bar and the title's back button leaves the go-to-my-order button as
		// the way out on screen.
		mSubmitLayout.setVisibility(View.GONE);
		mTitle.setSingleTextTtile("支付结果");
		mTitle.setShowOrHideLeftBtn(false);
		payStatus.setText("您的订单已支付成功");
		timeText.setVisibility(View.GONE);
		timeTitleText.setVisibility(View.GONE);
		mGoMyOrderLayout.setVisibility(View.VISIBLE);
		mGoMyOrderBtn.setVisibility(View.VISIBLE);
	}
	//支付宝快捷支付
	private void aliPay(){
		// Set before calling out so the return path knows to refresh the order status.
		PAY_OUT_SCREEN = true;
		String goodsName = goodsList.get(0).getGood().getName();
		// Falls back to a fixed name when the first item's name is null or empty.
		if(goodsName==null|"".equals(goodsName)){
			goodsName="爱海淘";
		}
		AliPayUtil.payBill(this,mHandler, String.valueOf(orderId),goodsName,"详情",UIUtils.format2(totalPrice));
	}
	//支付宝 网页支付
	private void aliPayWeb(){
		String subject = goodsList.get(0).getGood().getName();
		if(subject==null|"".equals(subject)){
			subject="爱海淘";
		}
		// Names longer than 25 characters are cut to 15 plus "...". For example, a 30-character
		// name becomes 18 characters. Spaces are removed after the cut.
		if(subject.length()>25){
			subject = subject.substring(0, 15)+"...";
		}
		String urlStr = AliPayUtil.payBillWeb(this, subject.replace(" ", ""), String.valueOf(orderId), UIUtils.format2(totalPrice));
		PAY_OUT_SCREEN = true;
		mScreenManager.showAlipayWeb(urlStr,"shopCarConfirmScreen");
	}
	//　支付返回后　　订单状态刷新
	private void updateOrderStatus(){
		new LoadTask(this,true) {
			@Override
			protected Object doInBackground(Object... params) {
				// GET of the single order by orderId, which is set only by a successful submit.
				return CustomerHttpClient.get("http://api.shop.example/v2/users/"+USER_ID+"/orders/"+orderId, null, null);
			}
			@Override
			protected void onPostExecute(Object result) {
				if(result!=null){
					Log.i("支付后   刷新订单的状态",result.toString());
					orderStatus = ShopCarOrderStatus.getOrderStatus(result.toString());
					// Status "1" is unpaid. "Retry" performs a click on the submit button, and
					// since VIEW_TYPE is now 2, 8 or 9, that starts payment again. "Later" opens
					// the order detail. Any status other than "1" or "2" changes nothing.
					if("1".equals(orderStatus)){
						//未支付
						UIUtils.showConfirm(ShopCarConfirmScreen.this, null, "您的订单尚未支付成功", "重新支付", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mSubmintBtn.performClick();
								UIUtils.dismissConfirmDialog();
							}
						}, "稍后再试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mScreenManager.show(OrderDetailActivity.class, orderId);
								UIUtils.dismissConfirmDialog();
							}
						});
					}else if("2".equals(orderStatus)){
						//支付成功
						payAfterResultView();
					}
				}
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	/**
	 *   显示或者隐藏 支付方式
	 * @param show
	 */
	private void showPayWayOrHide(boolean show){
		// Shows the chosen-payment row or the empty placeholder, never both.
		if(show){
			mPayoffHasLayout.setVisibility(View.VISIBLE);
			mPayoffNoneLayout.setVisibility(View.GONE);
		}else{
			mPayoffHasLayout.setVisibility(View.GONE);
			mPayoffNoneLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 显示支付方式
	 */
	private void showPayWayType(){
		// Both types use the same icon with different labels. Any other value leaves the row as it
		// was.
		if(PAY_WAY_TYPE==1){
			mPayoffHasLog.setBackgroundResource(R.drawable.icon_blipay_big);
			mPayoffHasName.setText(R.string.blipay_way);
		}else if(PAY_WAY_TYPE == 2){
			mPayoffHasLog.setBackgroundResource(R.drawable.icon_blipay_big);
			mPayoffHasName.setText(R.string.blipay_way_web);
		}
	}
	/**
	 * 隐藏或显示 收货地址
	 * @param show
	 */
	private void showOrHideAdrress(boolean show){
		// The visibility of the has-address row doubles as the "address chosen" check in
		// MyListener.
		if(show){
			mAddressHasLayout.setVisibility(View.VISIBLE);
			mAddressNoneLayout.setVisibility(View.GONE);
		}else{
			mAddressHasLayout.setVisibility(View.GONE);
			mAddressNoneLayout.setVisibility(View.VISIBLE);
		}
	}

	private Map<String,String> getAddressMap(){
		// Prefers a newly picked address over the default. At least one must be set before submit,
		// or toString fails.
		AddressInfo address = newAddress==null ? defaultAddress : newAddress;
		// Relies on AddressInfo.toString having the form "AddressInfo [k=v, k=v]". It splits only
		// on ", " followed by a word and "=", so commas inside values survive. For example,
		// "contact=Li, area=A, B" gives contact "Li" and area "A, B".
		String[] addressArray = address.toString().replace("AddressInfo [", "").replaceFirst("\\]$", "").split(", (?=\\w+=)");
		Map<String,String> addressMap = new HashMap<String, String>();
		for (int i = 0; i < addressArray.length; i++) {
			String ss = addressArray[i];
			// The limit of 2 keeps any further "=" inside the value. Pieces with no "=" are
			// dropped.
			String[] split = ss.split("=", 2);
			if(split.length>1){
				String name = split[0];
				String value = split[1];
				addressMap.put(name, value);
			}
		}
		return addressMap;
	}
	/**货物布局  layout  距离header     */
	private void goodsLayoutMarginTop(boolean show){
		// Replaces the container's params entirely with match_parent width, wrap_content height,
		// and a 10dp or 0 top margin.
		if(show){
			LinearLayout.LayoutParams lParams= new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.setMargins(0, UIUtils.dipToPixels(this, 10), 0, 0);
			mContainerLayout.setLayoutParams(lParams);
		}else{
			LinearLayout.LayoutParams lParams= new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.setMargins(0, 0, 0, 0);
			mContainerLayout.setLayoutParams(lParams);
		}
	}
	public void setPriceAndTime(String price ,String time){
		UIUtils.colorTextView(priceText, getResources().getString(R.string.layout_shop_car_submit_ok_total_price), price, R.color.red);
	}
	//点击返回
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, with a repeat count of 0, is handled, and the event is always
		// consumed. The branches match the title back button: 6 and 8 return to goods detail, 7
		// and 9 just finish, and others return to the cart home with the change flag.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if(VIEW_TYPE==6){
				mScreenManager.showReturn(SearchGoodsDetailScreen.class);
			}else if(VIEW_TYPE==7){
				finish();
			}else if(VIEW_TYPE == 8){
				mScreenManager.showReturn(SearchGoodsDetailScreen.class);
			}else if(VIEW_TYPE == 9){
				finish();
			}else
				mScreenManager.showReturn(ShopCarHomeScreen.class,SHOP_CAR_HAS_CHANGE);
			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 待支付
	 * @param nopay
	 */
	public void noPay(boolean nopay){
		// Both branches hide timeText. Only the title text and the go-to-my-order controls differ.
		if(nopay){
			payStatus.setText("您的订单已提交，请尽快支付");
			timeTitleText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.GONE);
			mGoMyOrderLayout.setVisibility(View.GONE);
			mGoMyOrderBtn.setVisibility(View.GONE);
		}else{
			payStatus.setText("您的订单已支付成功");
			timeTitleText.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);
			mGoMyOrderLayout.setVisibility(View.VISIBLE);
			mGoMyOrderBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Builds a flat object of string pairs such as {"contact":"Li","area":"A, B"}, inserting keys
	 * and values as they are. Key order follows the map's iteration order.
	 */
	private String mapToJsonObject(Map map){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) map.get(key);
			sb.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"").append(",");
		}
		// Drops the trailing comma only when at least one pair was written, so an empty map gives
		// "{}".
		if(sb.length()>1){
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append("}");
		return sb.toString();
	}

	//点击监听
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A single listener class serves the title back button, the payment row, the address
			// row, the submit button and the go-to-my-order button, dispatching by view id.
			switch (v.getId())
			{
			//标题栏返回
			case R.id.layout_search_title_return_btn:
				if(VIEW_TYPE==6){
					mScreenManager.showReturn(SearchGoodsDetailScreen.class);
				}else if(VIEW_TYPE==7){
					finish();
				}else if(VIEW_TYPE==8){
					mScreenManager.showReturn(SearchGoodsDetailScreen.class);
				}else if(VIEW_TYPE==9){
					finish();
				}else {
					mScreenManager.showReturn(ShopCarHomeScreen.class,SHOP_CAR_HAS_CHANGE);
				}
				break;
			//去我的订单
			case R.id.ayout_shop_car_submint_goto_my_order:
				mScreenManager.show(OrderActivity.class,OrderParser.SEND_ORDER);
				finish();
				break;
				//支付方式 布局 
			case R.id.screen_shop_car_confirm_order_payoff_layout:
				mScreenManager.show(ShopCarSelectPayWayScreen.class);
				break;
				//地址布局
			case R.id.screen_shop_car_confirm_order_address_layout:
				// If any address is known, the current one is passed to the shipping picker.
				// Otherwise the add-address screen opens with 2.
				if(hasDefault){
					if(newAddress==null){
						mScreenManager.showShopCarConfirmToShipping(defaultAddress);
					}else{
						mScreenManager.showShopCarConfirmToShipping(newAddress);
					}
				}else{
					mScreenManager.show(MineAddAddressScreen.class, 2);
				}
				break;
				//提交
			case R.id.screen_shop_car_home_all_settlement_btn:
				// In types 1, 6 and 7 the button validates and submits. In 2, 8 and 9 it starts
				// payment with the chosen way, and does nothing if the way is 0.
				if(VIEW_TYPE==1){
					if(PAY_WAY_TYPE==0){
						mHandler.sendEmptyMessage(HAS_NO_PAY_WAY);
					}else if(mAddressHasLayout.getVisibility()==View.GONE){
						mHandler.sendEmptyMessage(HAS_NO_ADDRESS);
					}else{
						submitOrder();
					}
				}else if(VIEW_TYPE==2){
					if(PAY_WAY_TYPE==1){
						aliPay();
					}else if(PAY_WAY_TYPE==2){
						aliPayWeb();
					}
				}
				else if(VIEW_TYPE==6|VIEW_TYPE==7){
					//是否选择支付方式
					if(PAY_WAY_TYPE==0){
						mHandler.sendEmptyMessage(HAS_NO_PAY_WAY);
					}
					//是否填写地址
					else if(mAddressHasLayout.getVisibility()==View.GONE){
						mHandler.sendEmptyMessage(HAS_NO_ADDRESS);
						//是否填写规格信息
					}else if("".equals(mRemarksEdit.getText().toString())||mRemarksEdit.getText().toString()==null){
						mHandler.sendEmptyMessage(HAS_NO_REMARK);
					}else{
						addWillShopOrders();
					}
				}else if(VIEW_TYPE==8 | VIEW_TYPE==9){
					if(PAY_WAY_TYPE==1){
						aliPay();
					}else if(PAY_WAY_TYPE==2){
						aliPayWeb();
					}
				}
				break;
			}
		}
	}
	//Handler接收处理
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Validation failures are posted as messages and shown here as short toasts on the
			// main thread.
			switch (msg.what) {
			case HAS_NO_PAY_WAY:
				UIUtils.toastShort(ShopCarConfirmScreen.this, "请选择支付方式");
				
				break;
			case HAS_NO_ADDRESS:
				UIUtils.toastShort(ShopCarConfirmScreen.this, "请选择收货地址");
				break;
			case HAS_NO_REMARK:
				UIUtils.toastShort(ShopCarConfirmScreen.this, "请填写商品参数信息");
				break;
			case RQF_PAY:
				PAY_OUT_SCREEN = false;
				updateOrderStatus();
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired with the lifecycle, using the same page name in
		// onResume and onPause.
		MobclickAgent.onPageEnd("订单提交成功");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单提交成功");
		MobclickAgent.onPause(this);
	}
}

/*
 * Shows one shop order's detail screen and runs the actions allowed for its status. onCreate
 * resolves the order id, initView binds every view and click listener, and initData fetches the
 * order in a background task whose completion fills the shared fields orderEntity, orderType, gap
 * and money and then calls setViewData. setViewData fills the views and calls hideOrShowViewByType
 * to pick the action buttons. Clicks open other screens or show a confirm dialog and then run a
 * background request. Results from the edit and refund screens either reload through initData or
 * close this screen with a result.
 */
package com.kc.ihaigo.ui.screens.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.model.order.GoodEntity;
import com.kc.ihaigo.lib.model.order.LogisticsEntity;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.lib.model.order.RefundEntity;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.lib.parser.ShopCarOrderStatus;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.ShopLogUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.utils.pay.AliPayUtil;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class OrderDetailActivity extends Activity implements OnClickListener {

	private Activity context;
	// Request code for every screen opened for a result, and also the code passed back to the
	// caller through manager.returnResult.
	public static final int ORDER_DETAIL_ACTIVITY = 0X101;
	private ScreenManager manager = null;
	// Holds the order status parsed as an int by initData; it drives hideOrShowViewByType and the
	// branches of the cancel button.
	private int orderType = 0;
	OrderParser orderParser = null;
	OrderEntity orderEntity = new OrderEntity();
	List<GoodEntity> goodEntities = new ArrayList<GoodEntity>();
	List<LogisticsEntity> logisticsEntities = new ArrayList<LogisticsEntity>();
	// Only replaced when the order arrives as the "info0" extra; initData copies it onto each
	// freshly loaded order, because the fetched order is given this refund entity before the
	// status-6 header reads it.
	RefundEntity refundEntity = new RefundEntity();
	// Comes from the "data" extra, or from the "info0" order when that extra is missing or empty;
	// every server call for this order uses it.
	private String orderID = "";
	// Stays empty until the edit screen returns a remark; after that, each reload shows it in
	// place of the server remark.
	private String remark = "";
	// A message with this what-code arriving at mHandler triggers a fresh status query after an
	// app payment.
	public final int RQF_PAY = 1;

	private MySearchTitle title;// 标题栏

	private RelativeLayout mLyHeadMore; // 头部更多布局
	private ImageView mIvHeadMoreIcon; // 头部更多图标
	private TextView mTvHeadState; // 头部状态
	private TextView mTvHeadMoney; // 头部金额
	private TextView mTvHeadMoneyTitle; // 头部金额标题
	private TextView mTvHeadDetail; // 头部内容

	private TextView mTvBuyerName; // 买手姓名
	private TextView mTvBuyerPhone; // 买手电话
	private TextView mTvBuyerAddress; // 买手地址
	private TextView mTvBuyerRemark; // 买手备注

	private RelativeLayout mLyLogistics; // 物流布局
	private LinearLayout mLyLogisticsDetail; // 详细物流布局

	private ImageView mIvGoodsIcon; // 商品头信息头像
	private TextView mTvGoodsCount; // 商品数量
	private LinearLayout mLyGoods; // 商品布局
	private RelativeLayout mLayoutPrice;
	private LinearLayout mLayoutGoodDetail;

	private TextView mTvGoodsDetailRemark; // 商品单据备注
	private TextView mTvGoodsDetailPayType; // 商品支付方式

	private TextView mTvGoodsPrice; // 商品总价
	private TextView mTvGoodsSendMoney; // 运费
	private TextView mTvGoodsMoney; // 实付款金额
	private TextView mTvGoodsPayType; // 支付方式

	private TextView mTvOrderNumber; // 订单号
	private TextView mTvOrderTimeTitle; // 订单时间标题
	private TextView mTvOrderTime; // 订单时间

	private TextView mTextViewCancel; // 订单取消，    售后中退款
	private TextView mTextViewCall; // 联系客服
	private TextView mTextViewPay; // 订单去支付
	private TextView mTextViewPublish; // 评价晒单
	private TextView mTextViewLogistics; // 订单物流
	private TextView mTextViewSure; // 确认收货
	private TextView mTextViewSend; // 提醒发货
	private TextView mTextViewCancelApply; // 退款中 取消退款申请，  已退款删除订单
	private TextView mTextViewChangeApply; // 退款中，  修改申请，  已退款再次下单

	private SearchCategoryDao dao;
	
	// These what-codes are handled by mHandler only as toasts asking for a pay method, an address
	// or a remark.
	private static final int HAS_NO_PAY_WAY = 1111111;
	private static final int HAS_NO_ADDRESS = 2222222;
	private static final int ADD_LAYOUT = 3333333;
	private static final int HAS_NO_REMARK = 4444444;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_detail);
		context = this;
		// A plain order id is read first; the serialized order under "info0" is the fallback
		// source of both id and refund entity.
		orderID = getIntent().getStringExtra("data");
		dao = new SearchCategoryDao(context);
		if (orderID == null || "".equals(orderID) || "" == orderID) {
			OrderEntity orderTemp = (OrderEntity) getIntent().getSerializableExtra("info0");
			orderID = orderTemp.getId();
			refundEntity = orderTemp.getRefundEntity();
		}
		manager = new ScreenManager(context);
		orderParser = new OrderParser(context);
		// initView must run before initData, since the load's completion writes into the views
		// bound here.
		initView();
		initData();
	}

	private void initView() {
		// 标题
		title = (MySearchTitle) findViewById(R.id.acitivity_order_detail_title_layout);
		title.setSingleTextTtile("订单详情");
		// The right title button starts with no text; only status 1 gives it the edit label in
		// hideOrShowViewByType.
		title.setRightBtnText("");
		// 头部信息
		mLyHeadMore = (RelativeLayout) findViewById(R.id.acitivity_order_detail_head);
		mIvHeadMoreIcon = (ImageView) findViewById(R.id.acitivity_order_detail_head_more);
		mTvHeadState = (TextView) findViewById(R.id.acitivity_order_detail_head_title);
		mTvHeadMoney = (TextView) findViewById(R.id.acitivity_order_detail_head_money);
		mTvHeadMoneyTitle = (TextView) findViewById(R.id.acitivity_order_detail_head_money_title);
		mTvHeadDetail = (TextView) findViewById(R.id.acitivity_order_detail_head_content);
		// 买手信息
		mTvBuyerName = (TextView) findViewById(R.id.acitivity_order_detail_buyer_name);
		mTvBuyerPhone = (TextView) findViewById(R.id.acitivity_order_detail_buyer_phone);
		mTvBuyerAddress = (TextView) findViewById(R.id.acitivity_order_detail_buyer_address);
		mTvBuyerRemark = (TextView) findViewById(R.id.acitivity_order_detail_buyer_detail);
		// 物流信息
		mLyLogistics = (RelativeLayout) findViewById(R.id.acitivity_order_detail_logistics_layout);
		mLyLogisticsDetail = (LinearLayout) findViewById(R.id.acitivity_order_detail_logistics_detail_layout);
		// 商品头信息
		mIvGoodsIcon = (ImageView) findViewById(R.id.acitivity_order_detail_goods_head_shop);
		mTvGoodsCount = (TextView) findViewById(R.id.acitivity_order_detail_goods_head_count);
		// 商品信息
		mLyGoods = (LinearLayout) findViewById(R.id.acitivity_order_detail_goods_layout);
		mLayoutPrice = (RelativeLayout) findViewById(R.id.acitivity_order_detail_goods_all_price_layout);
		mLayoutGoodDetail = (LinearLayout) findViewById(R.id.acitivity_order_detail_goods_detail_layout);
		// 商品金额信息
		mTvGoodsDetailRemark = (TextView) findViewById(R.id.acitivity_order_detail_goods_detail_remark);
		mTvGoodsDetailPayType = (TextView) findViewById(R.id.acitivity_order_detail_goods_detail_pay_type);
		// 商品实付款信息
		mTvGoodsPrice = (TextView) findViewById(R.id.acitivity_order_detail_goods_price);
		mTvGoodsSendMoney = (TextView) findViewById(R.id.acitivity_order_detail_goods_freight);
		mTvGoodsMoney = (TextView) findViewById(R.id.acitivity_order_detail_goods_money);
		mTvGoodsPayType = (TextView) findViewById(R.id.acitivity_order_detail_goods_pay);
		// 底部按钮
		mTextViewCancel = (TextView) findViewById(R.id.screen_order_list_item_finish);
		mTextViewCall = (TextView) findViewById(R.id.screen_order_list_item_call);
		mTextViewPay = (TextView) findViewById(R.id.screen_order_list_item_pay);
		mTextViewPublish = (TextView) findViewById(R.id.screen_order_list_item_publish);
		mTextViewLogistics = (TextView) findViewById(R.id.screen_order_list_item_logistics);
		mTextViewSure = (TextView) findViewById(R.id.screen_order_list_item_sure);
		mTextViewSend = (TextView) findViewById(R.id.screen_order_list_item_send);
		mTextViewCancelApply = (TextView) findViewById(R.id.screen_order_list_item_cancel_apply);
		mTextViewChangeApply = (TextView) findViewById(R.id.screen_order_list_item_change_apply);
		// 订单信息
		mTvOrderNumber = (TextView) findViewById(R.id.acitivity_order_detail_order_number);
		mTvOrderTimeTitle = (TextView) findViewById(R.id.acitivity_order_detail_order_time_title);
		mTvOrderTime = (TextView) findViewById(R.id.acitivity_order_detail_order_time);
		// 设置监听
		title.setLeftListener(OrderDetailActivity.this);
		title.setRightListener(OrderDetailActivity.this);
		mLyLogistics.setOnClickListener(OrderDetailActivity.this);
		mTextViewCancel.setOnClickListener(OrderDetailActivity.this);
		mTextViewCall.setOnClickListener(OrderDetailActivity.this);
		mTextViewPay.setOnClickListener(OrderDetailActivity.this);
		mTextViewPublish.setOnClickListener(OrderDetailActivity.this);
		mTextViewLogistics.setOnClickListener(OrderDetailActivity.this);
		mTextViewSure.setOnClickListener(OrderDetailActivity.this);
		mTextViewSend.setOnClickListener(OrderDetailActivity.this);
		mTextViewCancelApply.setOnClickListener(OrderDetailActivity.this);
		mTextViewChangeApply.setOnClickListener(OrderDetailActivity.this);
	}

	private void initData() {
		// The task returns the parser's order object; a null result skips all view filling but
		// still closes the loading dialog.
		new LoadTask(context, true) {

			@Override
			protected Object doInBackground(Object... params) {
				return orderParser.getOrderDetail(orderID);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Log.i("我的订单", String.valueOf(result));
				orderEntity = (OrderEntity) result;
				if (orderEntity != null) {
					// Status is numeric text; its int value also indexes the order_status string
					// array in setViewData.
					orderType = Integer.valueOf(orderEntity.getStatus());
					orderEntity.setRefundEntity(refundEntity);
					// A remark returned by the edit screen overrides the server remark on this
					// reload. An empty remark keeps the server value.
					if(!"".equals(remark) && "" != remark){
						orderEntity.setRemark(remark);
					}
					// Gap is parsed once here and reused by the header text, the cancel branch and
					// both pay paths, which charge the gap instead of the full sum when it is
					// above zero.
					gap = UIUtils.StringToDouble(orderEntity.getGap());
					// An empty total, fee or gap counts as 0.00. For example, with total "100",
					// fee "20" and gap "5", status 1 gives money 120.0 and any other status gives
					// 125.0.
					if("1".equals(orderEntity.getStatus())){
						money = Double.valueOf(("".equals(orderEntity.getTotal()) ? "0.00" : orderEntity.getTotal())) 
							  + Double.valueOf(("".equals(orderEntity.getFee()) ? "0.00" : orderEntity.getFee()));
					}else{
						money = Double.valueOf(("".equals(orderEntity.getTotal()) ? "0.00" : orderEntity.getTotal())) 
								  + Double.valueOf(("".equals(orderEntity.getFee()) ? "0.00" : orderEntity.getFee()))
								  + Double.valueOf(("".equals(orderEntity.getGap()) ? "0.00" : orderEntity.getGap()));
					}
					setViewData();
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	private void setViewData() {
		// The head detail text is only replaced when there is a gap; otherwise the view keeps
		// whatever text it already has.
		if (gap > 0) {
			mTvHeadDetail.setText(orderEntity.getMessage());
		}
		mTvHeadState.setText(getResources().getStringArray(R.array.order_status)[Integer.valueOf(orderEntity.getStatus())]);
		mTvHeadMoneyTitle.setText("实付款（含国际运费）：");
		// The header always shows money, the sum from initData, not the bare total; status 6 later
		// replaces it with the refund total.
		mTvHeadMoney.setText("￥" + UIUtils.format(money));

		// 买手信息
		Map<String, String> address = UIUtils.setJSONToMap(orderEntity.getAddress());
		// The address field is JSON text turned into a map; area and address are joined with no
		// separator.
		mTvBuyerName.setText(address.get("contact"));
		mTvBuyerPhone.setText(address.get("contactNumber"));
		mTvBuyerAddress.setText(address.get("area") + address.get("address"));
		if ("".equals(orderEntity.getRemark())) {
			mTvBuyerRemark.setVisibility(View.GONE);
		} else {
			mTvBuyerRemark.setText(orderEntity.getRemark());
		}

		// 物流信息
		logisticsEntities = orderEntity.getLogisticsEntities();
		// Only the first logistics entry is shown as a one-line preview; the full list opens on
		// click through OrderLogisticsActivity.
		if (logisticsEntities != null && logisticsEntities.size() > 0) {
			mLyLogistics.setVisibility(View.VISIBLE);
			// Clearing first keeps a reload from stacking a second preview row.
			mLyLogisticsDetail.removeAllViews();
			View view = LayoutInflater.from(context).inflate(R.layout.item_order_logistics, null);
			((TextView) view.findViewById(R.id.item_order_process_time)).setText(logisticsEntities.get(0).getCreated_at());
			((TextView) view.findViewById(R.id.item_order_process_content)).setText(logisticsEntities.get(0).getLocation());
			mLyLogisticsDetail.addView(view);
		} else {
			mLyLogistics.setVisibility(View.GONE);
		}

		// 商品信息
		ShopLogUtils.setJackCircle(mIvGoodsIcon, orderEntity.getGoods().get(0).getSource());
		mTvGoodsCount.setText("");
		// Each good gets one inflated row from createItemView, which reads goodEntities by index,
		// so this field must be set before the loop.
		goodEntities = orderEntity.getGoods();
		if (goodEntities != null && goodEntities.size() > 0) {
			mLyGoods.setVisibility(View.VISIBLE);
			int size = goodEntities.size();
			if (mLyGoods.getChildCount() > 0) {
				mLyGoods.removeAllViews();
			}
			for (int i = 0; i < size; i++) {
				View view = createItemView(i);
				mLyGoods.addView(view);
			}
		} else {
			mLyGoods.setVisibility(View.GONE);
		}

		// For type "2" orders the price summary and buyer remark are hidden and the detail block
		// with remark and pay type is shown instead; createItemView also hides each row's price
		// for this type.
		if ("2".equals(orderEntity.getType())) {
			mLayoutPrice.setVisibility(View.GONE);
			mLayoutGoodDetail.setVisibility(View.VISIBLE);
			mTvBuyerRemark.setVisibility(View.GONE);
		}

		mTvGoodsDetailRemark.setText(orderEntity.getRemark());
		// The pay type text is an index into the pay_type string array, the same lookup the pay
		// button uses when choosing "1" or "2".
		mTvGoodsDetailPayType.setText(getResources().getStringArray(R.array.pay_type)[Integer.valueOf(orderEntity.getPayType())]);

		mTvGoodsPrice.setText("￥" + UIUtils.format(orderEntity.getTotal()));
		mTvGoodsSendMoney.setText("￥" + UIUtils.format(orderEntity.getFee()));
		mTvGoodsMoney.setText("￥" + UIUtils.format(money));
		mTvGoodsPayType.setText(getResources().getStringArray(R.array.pay_type)[Integer.valueOf(orderEntity.getPayType())]);
		// 订单信息
		mTvOrderNumber.setText(orderEntity.getId());
		mTvOrderTimeTitle.setText("订单生成时间：");
		// The creation time is turned into a year-month-day-time string by UIUtils.
		mTvOrderTime.setText(UIUtils.LongToYearMonthDayTime(orderEntity.getCreated_at()));
		// 隐藏或者显示布局
		hideOrShowViewByType();
	}

	private View createItemView(int index) {
		// The currency row is looked up for every good, but its rate is only read when the good's
		// currency is not "RMB".
		Currency currency = dao.selectCurrencyByCode(goodEntities.get(index).getCurrency());
		LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_order, null);
		LinearLayout priceLayout = (LinearLayout) itemView.findViewById(R.id.item_order_price_layout);
		ImageView image = (ImageView) itemView.findViewById(R.id.item_order_img);
		TextView title = (TextView) itemView.findViewById(R.id.item_order_title);
		TextView price = (TextView) itemView.findViewById(R.id.item_order_price);
		TextView count = (TextView) itemView.findViewById(R.id.item_order_count);
		TextView one = (TextView) itemView.findViewById(R.id.item_order_one);
		TextView two = (TextView) itemView.findViewById(R.id.item_order_two);
		Config.configImageLoader.DisplayImage(goodEntities.get(index).getIcon(), image);
		title.setText(goodEntities.get(index).getName());
		DecimalFormat myformat = new DecimalFormat("#####0.00");
		double goodPrice = Double.valueOf(goodEntities.get(index).getPrice());
		double rate = 1.0;
		if( !"RMB".equals(goodEntities.get(index).getCurrency())){
			rate = Double.valueOf(currency.getRate());
		}
		// The converted price is rate times price divided by 100. For example, price 50 with rate
		// 620 gives 31000 / 100 = 310.00, shown as "约￥310.00"; an RMB good at 50 with rate 1.0
		// shows "约￥0.50".
		double rmbPrice = Double.valueOf(rate * goodPrice) / 100;
		price.setText("约￥" + myformat.format(rmbPrice));
		count.setText("×" + goodEntities.get(index).getAmount());
		// The first spec goes in the first view, the second, where there is one, in the second.
		String specs[] = UIUtils.setJSONString(goodEntities.get(index).getSpec());
		// The spec JSON becomes a string array.
		one.setText(specs[0]);
		if(specs.length > 1){
			two.setText(specs[1]);
		}
		if ("2".equals(orderEntity.getType())) {
			priceLayout.setVisibility(View.GONE);
		}
		return itemView;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// An intent with data 1 carries a chosen address; only the three buyer views change,
			// and orderEntity keeps its old address.
			if(intent.getExtras().getInt("data",0) == 1){
				// getExtras returns null when the intent has no extras; that exception, like any
				// other here, is caught and ignored, so the screen stays unchanged.
				AddressInfo addressInfo = (AddressInfo) intent.getExtras().getSerializable("address");
				mTvBuyerName.setText(addressInfo.getContact());
				mTvBuyerPhone.setText(addressInfo.getContactNumber());
				mTvBuyerAddress.setText(addressInfo.getArea() + addressInfo.getAddress());
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * 根据订单类型 隐藏或显示相关布局
	 */
	private void hideOrShowViewByType() {
		// Each status only switches on or off the views it names; every other view keeps its
		// current visibility and text. Unknown statuses change nothing.
		switch (orderType) {
		case 0: // 已退款
			mTvHeadDetail.setVisibility(View.GONE);
			mTextViewCancel.setVisibility(View.GONE);
			break;
		case 1: // 待付款
			title.setRightBtnText("编辑");
			mTextViewPay.setVisibility(View.VISIBLE);
			break;
		case 2: // 待发货
			mTvHeadDetail.setVisibility(View.GONE);
			mTextViewSend.setVisibility(View.VISIBLE);
			break;
		case 3: // 待收货
			mTvHeadDetail.setVisibility(View.GONE);
			mTextViewCancel.setVisibility(View.GONE);
			mTextViewLogistics.setVisibility(View.VISIBLE);
			mTextViewSure.setVisibility(View.VISIBLE);
			break;
		case 4: // 待评价
			mTvHeadDetail.setVisibility(View.GONE);
			mTextViewCancel.setVisibility(View.GONE);
			mTextViewPublish.setVisibility(View.VISIBLE);
			break;
		case 5: // 已评价
			mTvHeadDetail.setVisibility(View.GONE);
			mTextViewCancel.setVisibility(View.GONE);
			break;
		// Status 6 is the one case where the header tap opens the refund detail, since its
		// listener is only set here.
		case 6: // 售后中
			mTvHeadMoneyTitle.setText("退款金额：");
			// The refund entity's status indexes refund_status, replacing the order status text
			// set in setViewData.
			mTvHeadState.setText(getResources().getStringArray(R.array.refund_status)[Integer.valueOf(orderEntity.getRefundEntity().getStatus())]);
			mTvHeadMoney.setText("￥" + UIUtils.format(orderEntity.getRefundEntity().getTotal()));

			// 头部点击进入退款详情
			mLyHeadMore.setOnClickListener(OrderDetailActivity.this);
			mIvHeadMoreIcon.setVisibility(View.VISIBLE);
			mTvHeadDetail.setVisibility(View.GONE);
			mTextViewCancel.setVisibility(View.GONE);
			mTextViewCancelApply.setVisibility(View.VISIBLE);
			mTextViewChangeApply.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// Order amount beyond total and fee, set on each load.
	private double gap;
	// Set on each load: total plus fee, plus the gap for any status except "1"; shown in the
	// header and charged when gap is not above zero.
	private double money = 0;

	@Override
	public void onClick(View v) {
		// Every button shares this listener, so the view id decides the action; ids that match no
		// case do nothing.
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			manager.returnBack();
			break;
		case R.id.layout_search_title_right_btn:
			// 编辑订单
			manager.showNeedResult(OrderEditActivity.class, ORDER_DETAIL_ACTIVITY, 0, new Serializable[] { orderEntity });
			break;
		// Both this header and the logistics views pass the whole orderEntity to the next screen
		// as a serializable extra.
		case R.id.acitivity_order_detail_head: // 退款详情
			manager.showActivitySerializablesByStringData(OrderRefundDetailActivity.class, "", orderEntity);
			break;
		case R.id.acitivity_order_detail_logistics_layout: // 物流详情
		case R.id.screen_order_list_item_logistics:
			manager.showActivitySerializablesByStringData(OrderLogisticsActivity.class, "", orderEntity);
			break;
		// Status 1 with a gap, and every status 2 order, go to the refund screen with [ "0", money
		// as text, status ], e.g. [ "0", "125.0", "2" ]; status 1 without a gap cancels directly,
		// and other statuses do nothing.
		case R.id.screen_order_list_item_finish: // 取消订单
			if(orderType == 1){
				if(gap > 0){
					List<String> datas = new ArrayList<String>();
					datas.add(String.valueOf(0));
					datas.add(String.valueOf(money));
					datas.add(orderEntity.getStatus());
					manager.showNeedResult(OrderApplyOrChangeRefundAcitivity.class, OrderDetailActivity.ORDER_DETAIL_ACTIVITY, datas, new Serializable[] { orderEntity });	
				}else{
					cancelOrder();
				}
			}else if(orderType == 2){
				// The same three-item list as the status 1 path with a gap.
				List<String> datas = new ArrayList<String>();
				datas.add(String.valueOf(0));
				datas.add(String.valueOf(money));
				datas.add(orderEntity.getStatus());
				manager.showNeedResult(OrderApplyOrChangeRefundAcitivity.class, OrderDetailActivity.ORDER_DETAIL_ACTIVITY, datas, new Serializable[] { orderEntity });
			}
			break;
		case R.id.screen_order_list_item_call: // 联系客服
			contactCustomer();
			break;
		case R.id.screen_order_list_item_pay: // 支付
			// Pay type "1" pays in the app with mHandler as the callback handler, "2" opens a web
			// payment page; other types start no payment.
			if("1".equals(orderEntity.getPayType())){
				aliPay();
			}else if("2".equals(orderEntity.getPayType())){
				aliPayWeb();
			}
			// This toast appears on every tap of the pay button, whatever the pay type.
			UIUtils.toastShort(context, "支付订单");
			break;
		case R.id.screen_order_list_item_publish: // 发布晒单
			manager.showActivitySerializablesByStringData(OrderEvaluationSellerActivity.class, "", orderEntity);
			break;
		case R.id.screen_order_list_item_sure: // 确认收货
			confirmReceipt();
			break;
		// Like confirm receipt, a successful reminder ends this screen with finish rather than a
		// returned result.
		case R.id.screen_order_list_item_send: // 提醒发货
			remindSend();
			break;
		case R.id.screen_order_list_item_change_apply: // 修改申请
			// The third argument 1 sets the refund screen to change an existing application,
			// unlike the cancel path's list, which starts with "0".
			manager.showNeedResult(OrderApplyOrChangeRefundAcitivity.class, OrderDetailActivity.ORDER_DETAIL_ACTIVITY, 1, new Serializable[] { orderEntity });
			break;
		case R.id.screen_order_list_item_cancel_apply: // 取消申请
			cancelApplyOrder();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen's result carries the edited remark and reloads the order. The refund
		// screen's result either hands result 10 back to the caller (code 0) or reloads (code 1).
		if(requestCode == OrderDetailActivity.ORDER_DETAIL_ACTIVITY && resultCode == OrderEditActivity.ORDER_EDIT_ACTIVITY){
			// Setting remark before initData lets the reload keep the edited text over the server
			// copy.
			remark = data.getExtras().getString("data");
			initData();
		}
		else if(requestCode == OrderDetailActivity.ORDER_DETAIL_ACTIVITY && resultCode == OrderApplyOrChangeRefundAcitivity.ORDER_APPLY_OR_CHANGE_REFUND_ACTIVITY){
			int code = data.getExtras().getInt("data");
			// Codes other than 0 and 1 leave the screen as it is.
			if(code == 0){
				manager.returnResult(10, OrderDetailActivity.ORDER_DETAIL_ACTIVITY);
			}else if(code == 1){
				initData();
			}
		}
	}
	/**
	 * 支付宝支付
	 */
	private void aliPay() {
		// The amount is the gap when it is above zero, otherwise the full money sum, formatted by
		// UIUtils.
		if (gap > 0) {
			AliPayUtil.payBill(this, mHandler, orderEntity.getId(), "示例商城", "详情", UIUtils.format(gap));
		} else {
			AliPayUtil.payBill(this, mHandler, orderEntity.getId(), "示例商城", "详情", UIUtils.format(money));
		}
	}

	/**
	 * 支付宝网页支付
	 */
	private void aliPayWeb() {
		String url ;
		// Same amount rule as aliPay; the returned URL is opened through the screen manager with
		// this screen's name as its tag.
		if (gap > 0) {
			url = AliPayUtil.payBillWeb(this, "示例商城", orderEntity.getId(), UIUtils.format(gap));
		} else {
			url = AliPayUtil.payBillWeb(this, "示例商城", orderEntity.getId(), UIUtils.format(money));
		}
		manager.showAlipayWeb(url, "OrderDetailActivity");
	}
	// Runs on the thread that creates the activity, so handling RQF_PAY may start a LoadTask and
	// touch views.
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY: // 支付宝支付后查看订单状态
				updateOrderStatus();
				break;
			case HAS_NO_ADDRESS: // 选择收货地址
				UIUtils.toastShort(context, "请选择收货地址");
				break;
			case HAS_NO_REMARK: // 填写商品单据备注信息
				UIUtils.toastShort(context, "请填写商品参数信息");
				break;
			case HAS_NO_PAY_WAY:
				UIUtils.toastShort(context, "请选择支付方式");
				break;
			default:
				break;
			}
		}
	};
	
	private void updateOrderStatus() {
		new LoadTask(context, true) {

			@Override
			protected Object doInBackground(Object... params) {
				// The order URL is built from the stored user id and the order's id; a null result
				// skips both outcomes and only closes the loading dialog.
				String url = "https://api.shop.example/shop2/users/" + Config.getUserId(context) + "/orders/" + orderEntity.getId();
				return CustomerHttpClient.get(url, null, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					Log.i("支付后   刷新订单的状态", result.toString());
					// Status "1" means still unpaid, "2" means paid; any other status only closes
					// the loading dialog.
					String status = ShopCarOrderStatus.getOrderStatus(result.toString());
					if ("1".equals(status)) {
						UIUtils.showConfirm(context, null, "您的订单尚未支付成功", "重新支付", new OnClickListener() {
							public void onClick(View v) {
								// Retrying simulates a pay-button tap, so the same pay-type choice
								// and amount rule run again.
								mTextViewPay.performClick();
								UIUtils.dismissConfirmDialog();
							}
						}, "稍后再试", new OnClickListener() {
							public void onClick(View v) {
								UIUtils.dismissConfirmDialog();
							}
						});
					} else if ("2".equals(status)) {
						UIUtils.toastShort(context, "支付成功");
						// A successful payment returns result 2 to the caller instead of reloading
						// this screen.
						manager.returnResult(2, OrderDetailActivity.ORDER_DETAIL_ACTIVITY);
					}
				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	/**
	 * 联系客服
	 */
	private void contactCustomer() {
		UIUtils.showConfirm(context, "是否拨打客服电话", new OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"));
				context.startActivity(intent);
			}

		});
	}

	/**
	 * 取消申请退款
	 */
	private void cancelApplyOrder() {
		UIUtils.showConfirm(context, "确认取消该退款申请", new OnClickListener() {
			public void onClick(View v) {
				new LoadTask() {

					@Override
					protected Object doInBackground(Object... params) {
						// Cancelling the refund needs both the order id and the refund entity's
						// source value.
						return orderParser.cancelApplyOrder(orderID, orderEntity.getRefundEntity().getSourse());
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						// The parser's result is read as a Boolean success flag; the confirm
						// dialog closes on both outcomes.
						boolean status = (Boolean) result;
						if (status) {
							UIUtils.toastShort(context, "取消成功");
							// Result 10 is the same code the refund screen's code 0 returns, so
							// callers treat both alike.
							manager.returnResult(10, OrderDetailActivity.ORDER_DETAIL_ACTIVITY);
						} else {
							UIUtils.toastShort(context, "取消失败");
						}
						UIUtils.dismissConfirmDialog();
					}
				}.execute();
			}
		});
	}

	/**
	 * 删除订单
	 */
	private void cancelOrder() {
		UIUtils.showConfirm(context, "确定取消订单", new OnClickListener() {
			public void onClick(View v) {
				new LoadTask() {

					@Override
					protected Object doInBackground(Object... params) {
						// Uses the parser's delete call, and on success returns result 10 to the
						// caller like a cancelled refund application.
						return orderParser.deleteOrder(orderID);
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						boolean status = (Boolean) result;
						if (status) {
							UIUtils.toastShort(context, "取消成功");
							manager.returnResult(10, OrderDetailActivity.ORDER_DETAIL_ACTIVITY);
						} else {
							UIUtils.toastShort(context, "取消失败");
						}
						UIUtils.dismissConfirmDialog();
					}
				}.execute();
			}
		});
	}

	/**
	 * 提醒卖家发货
	 */
	private void remindSend() {
		UIUtils.showConfirm(context, "是否提醒卖家发货", new OnClickListener() {
			public void onClick(View v) {
				new LoadTask(context, true) {

					@Override
					protected Object doInBackground(Object... params) {
						// Runs with a loading dialog, unlike the two cancel requests, which use
						// the no-argument LoadTask.
						return orderParser.reminderDelivery(orderID);
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						boolean status = (Boolean) result;
						// The confirm dialog is closed before the toast so that neither outcome
						// leaves it open.
						UIUtils.dismissConfirmDialog();
						if (status) {
							UIUtils.toastShort(context, "提醒成功");
							OrderDetailActivity.this.finish();
						} else {
							UIUtils.toastShort(context, "提醒失败");
						}
					}
				}.execute();
			}
		});
	}

	/**
	 * 确认收货
	 */
	private void confirmReceipt() {
		UIUtils.showConfirm(context, "还未收到包裹前，请谨慎操作，请勿确认到货。", new OnClickListener() {
			public void onClick(View v) {
				new LoadTask(context, true) {

					@Override
					protected Object doInBackground(Object... params) {
						// Uses the id from the loaded order rather than orderID.
						return orderParser.confirmReceipt(orderEntity.getId());
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						boolean status = (Boolean) result;
						UIUtils.dismissConfirmDialog();
						if (status) {
							UIUtils.toastShort(context, "确认成功");
							// On success the screen just finishes, sending no result code back to
							// the caller.
							OrderDetailActivity.this.finish();
						} else {
							UIUtils.toastShort(context, "确认失败");
						}
					}
				}.execute();
			}
		});
	}
}

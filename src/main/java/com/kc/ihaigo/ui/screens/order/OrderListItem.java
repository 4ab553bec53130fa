/*
 * Renders one order as a card in an order list and wires up its action buttons. The constructor
 * that takes an OrderEntity and a Handler inflates the layout. initViewData then works out the
 * amount to show and adds up to two goods rows, and hideOrShowViewByType turns on the buttons for
 * the order's numeric status. The money field set during binding is shared by the pay and refund
 * paths in onClick. Each button either opens a confirm dialog or opens another screen through
 * ScreenManager. Network actions run as LoadTask background work, then report by toast, by
 * finishing the host activity, or by returning ORDER_LIST_ITEM as the result.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.order.GoodEntity;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.lib.parser.ShopCarOrderStatus;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.utils.pay.AliPayUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one order's entity and the views of its card; every clickable child shares this object as
 * its listener, and onClick dispatches on the view id.
 */
public class OrderListItem extends LinearLayout implements View.OnClickListener{

	public static final int ORDER_LIST_ITEM = 0x201;
	/**
	 * Number of goods rows shown before more is tapped; with five goods, rows 0 and 1 appear at
	 * bind time and rows 2 to 4 are added on tap.
	 */
	private final int maxGoodItem=2;
	ScreenManager manager = null;
	OrderParser orderParser = null;
	private OrderEntity entity;
	private SearchCategoryDao dao;
	private Context context;
	private Activity activity;
	private LinearLayout layout;
	private TextView mTextViewTitle;
	private RelativeLayout mLayoutPrice;//订单和尾款
	private LinearLayout mLayoutDetail;//详细
	private TextView mTextViewDetailRemark;
	private TextView mTextViewDetailPriceTitle;
	private TextView mTextViewDetailPrice;
	private TextView mTextViewCount;
	private TextView mTextViewPrice;
	private TextView mTextViewCancel;
	private TextView mTextViewCall;
	private TextView mTextViewPay;
	private TextView mTextViewPublish;
	private TextView mTextViewLogistics;
	private TextView mTextViewSure;
	private TextView mTextViewSend;
	private TextView mTextViewCancelApply;
	private TextView mTextViewChangeApply;
	private View more;
	private List<GoodEntity> goodEntities;
	private int orderType;
	private Handler mHandler;
	
	/**
	 * Amount shown on the card and charged by the pay buttons; set in initViewData and read again
	 * by onClick, aliPay and aliPayWeb.
	 */
	double money=0;
	/**
	 * Parsed gap; for a presale order awaiting payment it chooses between charging the deposit and
	 * charging the final payment.
	 */
	double gap;
	public OrderListItem(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		initView();
	}

	public OrderListItem(Context context, Activity activity,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.activity = activity;
		initView();
	}
	
	public OrderListItem(Context context, Activity activity,OrderEntity entity,Handler mHandler) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.entity = entity;
		this.mHandler = mHandler;
		// initView reads entity and its goods straight away, so the entity must be assigned before
		// this call.
		initView();
	}
	

	private void initView() {
		manager = new ScreenManager(activity);
		orderParser = new OrderParser(activity);
		dao = new SearchCategoryDao(context);
		// Inflated with no parent, then attached with match-parent params once all listeners are
		// set.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.screen_order_list_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		layout = (LinearLayout) view.findViewById(R.id.screen_order_list_item_layout);
		more = view.findViewById(R.id.screen_order_list_item_more);
		mTextViewTitle = (TextView) view.findViewById(R.id.screen_order_list_item_title);
		
		mLayoutPrice = (RelativeLayout) view.findViewById(R.id.screen_order_list_item_more_layout);
		mLayoutDetail = (LinearLayout) view.findViewById(R.id.screen_order_list_item_more_detail);
		mTextViewDetailRemark = (TextView) view.findViewById(R.id.screen_order_list_item_more_detail_remark);
		mTextViewDetailPriceTitle = (TextView) view.findViewById(R.id.screen_order_list_item_more_detail_price_title);
		mTextViewDetailPrice = (TextView) view.findViewById(R.id.screen_order_list_item_more_detail_price);
		
		mTextViewCount = (TextView) view.findViewById(R.id.screen_order_list_item_count);
		mTextViewPrice = (TextView) view.findViewById(R.id.screen_order_list_item_money);
		mTextViewCancel = (TextView) view.findViewById(R.id.screen_order_list_item_finish);
		mTextViewCall = (TextView) view.findViewById(R.id.screen_order_list_item_call);
		mTextViewPay = (TextView) view.findViewById(R.id.screen_order_list_item_pay);
		mTextViewPublish = (TextView) view.findViewById(R.id.screen_order_list_item_publish);
		mTextViewLogistics = (TextView) view.findViewById(R.id.screen_order_list_item_logistics);
		mTextViewSure = (TextView) view.findViewById(R.id.screen_order_list_item_sure);
		mTextViewSend = (TextView) view.findViewById(R.id.screen_order_list_item_send);
		mTextViewCancelApply = (TextView) view.findViewById(R.id.screen_order_list_item_cancel_apply);
		mTextViewChangeApply = (TextView) view.findViewById(R.id.screen_order_list_item_change_apply);
		
		layout.setOnClickListener(this);
		more.setOnClickListener(this);
		mTextViewCancel.setOnClickListener(this);
		cancelOrderListener(OrderListItem.this);
		mTextViewCall.setOnClickListener(this);
		mTextViewPay.setOnClickListener(this);
		mTextViewPublish.setOnClickListener(this);
		mTextViewLogistics.setOnClickListener(this);
		mTextViewSure.setOnClickListener(this);
		mTextViewSend.setOnClickListener(this);
		mTextViewCancelApply.setOnClickListener(this);
		mTextViewChangeApply.setOnClickListener(this);
		addView(view, params);
		
		// Data must be bound before the status switch, because case 6 overwrites the title and
		// prices set during binding.
		initViewData();
		hideOrShowViewByType();
	}
	
	private void initViewData(){
		
		gap = UIUtils.StringToDouble(entity.getGap());
		// Empty strings become 0.00 before parsing, so total 100.00, fee 10.00 and an empty gap
		// give 110.0; a non-empty value that is not numeric throws NumberFormatException.
		money = Double.valueOf(!"".equals(entity.getTotal()) ? entity.getTotal() : "0.00")
				+ Double.valueOf(!"".equals(entity.getFee()) ?entity.getFee(): "0.00")+
						+ Double.valueOf(!"".equals(entity.getGap()) ?entity.getGap(): "0.00"); 
		goodEntities = entity.getGoods();
		// The status must parse as an integer within the bounds of the order_status array, since
		// it indexes that array directly.
		orderType = Integer.valueOf(entity.getStatus());
		mTextViewTitle.setText(getResources().getStringArray(R.array.order_status)[orderType]);
		// Presale orders replace the price row with a detail block and choose the amount according
		// to the payment phase.
		if ("2".equals(entity.getType())) {//预售
			if (!"1".equals(entity.getStatus())) { //不是待付款
				money = Double.valueOf(!"".equals(entity.getTotal()) ? entity.getTotal()
								: "0.00")
						+ Double.valueOf(!"".equals(entity.getGap()) ? entity.getGap() : "0.00")
						+ Double.valueOf(!"".equals(entity.getFee()) ? entity.getFee() : "0.00");
				mTextViewDetailPriceTitle.setText("订单金额");
			} else { // 待付款阶段
				// With gap 0 only the deposit is due, so the amount is the total alone; with a gap
				// of 30.00 only 30.0 is shown, under the final-payment title.
				if (gap == 0) { // 只待付订金阶段
					money = Double.valueOf(!"".equals(entity.getTotal()) ? entity
							.getTotal() : "0.00");
					mTextViewDetailPriceTitle.setText("订金");
				} else { // 待支付尾款阶段
					money = Double.valueOf(!"".equals(entity.getGap()) ? entity.getGap() : "0.00");
					mTextViewDetailPriceTitle.setText("尾款");
				}
			}
			
			mLayoutPrice.setVisibility(GONE);
			mLayoutDetail.setVisibility(VISIBLE);
			mTextViewDetailRemark.setText(entity.getRemark());
			mTextViewDetailPrice.setText("￥" + UIUtils.format(money));
		}
		
		mTextViewCount.setText("数量 ×" + entity.getAmount());
		mTextViewPrice.setText("￥"+UIUtils.format(money));
		int count = goodEntities.size();
		// Rows past the limit are deferred to the more handler, which starts adding from
		// maxGoodItem.
		if(count > maxGoodItem){
			more.setVisibility(VISIBLE);
			count = maxGoodItem;
		}else{
			more.setVisibility(GONE);
		}
		for (int i = 0; i < count; i++) {
			View item = createItemView(i);
			layout.addView(item);
		}
	}
	
	private View createItemView(int index) {
		// The currency is looked up for every row but only used for non-RMB goods; for those goods
		// the lookup must return a currency, or reading its rate fails.
		Currency currency = dao.selectCurrencyByCode(goodEntities.get(index).getCurrency());
		LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_order, null);
		LinearLayout priceLayout = (LinearLayout) item.findViewById(R.id.item_order_price_layout);
		ImageView imageView = (ImageView) item.findViewById(R.id.item_order_img);
		TextView title = (TextView) item.findViewById(R.id.item_order_title);
		TextView price = (TextView) item.findViewById(R.id.item_order_price);
		TextView count = (TextView) item.findViewById(R.id.item_order_count);
		TextView one = (TextView) item.findViewById(R.id.item_order_one);
		TextView two = (TextView) item.findViewById(R.id.item_order_two);
		Config.configImageLoader.DisplayImage(goodEntities.get(index).getIcon(), imageView);
		title.setText(goodEntities.get(index).getName());
		double goodPrice = Double.valueOf(goodEntities.get(index).getPrice());
		double rate = 1;
		if(!"RMB".equals(goodEntities.get(index).getCurrency())){
			rate = Double.valueOf(currency.getRate());
		}
		// Price times rate, divided by 100; a price of 2000 at rate 6.5 gives 130.0, shown as
		// 约￥130.00.
		double doublePrice = Double.valueOf(goodPrice * rate) / 100;
		DecimalFormat  df   = new DecimalFormat("#####0.00");
		price.setText("约￥" + df.format(doublePrice));
		count.setText("×" + goodEntities.get(index).getAmount());
		
		// The first spec goes in one, the second, where there is one, in two.
		String[] strings = UIUtils.setJSONString(goodEntities.get(index).getSpec());
		// setJSONString must return at least one element, because index 0 is read unconditionally.
		one.setText(strings[0]);
		if (strings.length > 1) {
			two.setText(strings[1]);
		}
		// Presale rows hide the per-item price; the card shows the presale amount in its detail
		// block instead.
		if("2".equals(entity.getType())){
			priceLayout.setVisibility(GONE);
		}
		return item;
	}
	

	private void hideOrShowViewByType() {
		
		// Each case only changes the buttons that differ for that status; any other value leaves
		// the layout's initial visibility as it is.
		switch (orderType) {
			case 0:
				mTextViewCancel.setVisibility(GONE);
				break;
			case 1:
				mTextViewPay.setVisibility(VISIBLE);//待付款
				break;
			case 2:
				mTextViewSend.setVisibility(VISIBLE);//待发货
				break;
			case 3:
				mTextViewCancel.setVisibility(GONE);
				mTextViewLogistics.setVisibility(VISIBLE);//待收货
				mTextViewSure.setVisibility(VISIBLE);
				break;
			case 4:
				mTextViewCancel.setVisibility(GONE);
				mTextViewPublish.setVisibility(VISIBLE);
				break;
			case 5:
				mTextViewCancel.setVisibility(GONE);
				break;
			case 6:
				// Refund cards take their title from refund_status, indexed by the refund's own
				// status, and show the refund total without formatting.
				mTextViewDetailPriceTitle.setText("退款金额");
				mTextViewTitle.setText(activity.getResources().getStringArray(R.array.refund_status)[Integer.valueOf(entity.getRefundEntity().getStatus())]);
				mTextViewPrice.setText("￥"+entity.getRefundEntity().getTotal());
				mTextViewDetailPrice.setText("￥"+entity.getRefundEntity().getTotal());
				mTextViewCancel.setVisibility(GONE);
				mTextViewCancelApply.setVisibility(VISIBLE);
				mTextViewChangeApply.setVisibility(VISIBLE);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		List<String> datas = null;
		switch (v.getId()) {
			case R.id.screen_order_list_item_finish:
				// This local gap shadows the field and is parsed again from the entity.
				if (orderType == 1) {
					double gap =Double.valueOf(!"".equals(entity.getGap()) ? entity.getGap() : "0.00");
					if (gap > 0) {// 预售去待付款尾款取消退款
						// The refund screen receives the list 0, money and status together with
						// the entity, and replies under ORDER_LIST_ITEM.
						datas = new ArrayList<String>();
						datas.add(String .valueOf(0));//只退款
						datas.add(String.valueOf(money));//此时此刻的money是gap
						datas.add(entity.getStatus());
						manager.showNeedResult(OrderApplyOrChangeRefundAcitivity.class,ORDER_LIST_ITEM, datas,new Serializable[]{entity});
					} else {
						cancelOrder();// 取消订单
					}
				} else if (orderType == 2) {// 待发货取消退款
					datas = new ArrayList<String>();
					datas.add(String.valueOf(0));
					// Pending-shipment refund requests pass money, which already holds the gap, as
					// the amount.
					datas.add(String.valueOf(money));
					datas.add(entity.getStatus());
					manager.showNeedResult(OrderApplyOrChangeRefundAcitivity.class,ORDER_LIST_ITEM, datas,new Serializable[]{entity});
				}
				break;
			case R.id.screen_order_list_item_call:
				contactCustomer();
				break;
			case R.id.screen_order_list_item_pay:
				// Only pay types 1 and 2 do anything; any other value leaves the tap with no
				// effect.
				if("1".equals(entity.getPayType())){
					aliPay(); //原生支付
				}else if ("2".equals(entity.getPayType())){
					aliPayWeb(); //跳转网页支付
				}
				break;
			case R.id.screen_order_list_item_publish:
				manager.showNeedResult(OrderEvaluationSellerActivity.class, 0, 0x201, new Serializable[] { entity });
				UIUtils.toastShort(context, "评价商家");
				break;
			case R.id.screen_order_list_item_logistics:
				manager.showNeedResult(OrderLogisticsActivity.class, 0, 0x201, new Serializable[] { entity });
				UIUtils.toastShort(context, "查看物流");
				break;
			case R.id.screen_order_list_item_sure:
				confirmReceipt();
				break;
			case R.id.screen_order_list_item_send: // 提醒发货
				remindSend();
				break;
			case R.id.screen_order_list_item_change_apply:
				manager.showNeedResult(OrderApplyOrChangeRefundAcitivity.class,ORDER_LIST_ITEM, 1, new Serializable[] { entity });
				break;
			case R.id.screen_order_list_item_cancel_apply:
				cancelApplyOrder();
				break;
			case R.id.layout_search_title_right_btn:
				UIUtils.toastShort(context, "编辑订单");
				break;
			case R.id.screen_order_list_item_layout:
				manager.showNeedResult(OrderDetailActivity.class, ORDER_LIST_ITEM, "", new Serializable[] { entity });
				break;
			case R.id.screen_order_list_item_more:
				// Adds the rows skipped at bind time, then hides more so those rows can't be added
				// a second time.
				for (int i = maxGoodItem; i < goodEntities.size(); i++) {
					View  item = createItemView(i);
					layout.addView(item);
				}
				more.setVisibility(GONE);
				break;
			default:
				break;
		}
	}

	private void aliPay(){
		// Both the native call and the web link receive money through UIUtils.format.
		AliPayUtil.payBill(activity, mHandler, entity.getId(), 
				"示例商城", "详情", UIUtils.format(money));
	}
	
	private void aliPayWeb(){
		String link = AliPayUtil.payBillWeb(activity,"示例商城", entity.getId(),UIUtils.format(money));
		// The web payment link is opened through ScreenManager, with the name OrderActivity passed
		// along.
		manager.showAlipayWeb(link,"OrderActivity");
	}
	
	/**
	 * Re-fetches this order after payment: status 1 offers a retry that re-runs the pay button's
	 * click path, status 2 shows a success toast, and any other status or a null response only
	 * closes the loading dialog.
	 */
	public void updateOrderStatus(){
		new LoadTask(activity, true) {
			
			@Override
			protected Object doInBackground(Object... params) {
				return CustomerHttpClient.get("http://api.shop.example/api2/users/"+Config.getUserId(activity)+
						"/orders/"+entity.getId(), null,null);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if (result !=null) {
					Log.i("支付后   刷新订单的状态", result.toString());
					String statusString = ShopCarOrderStatus.getOrderStatus(result.toString());
					if ("1".equals(statusString)) {
						UIUtils.showConfirm(activity, null, "您的订单尚未支付成功", 
								"重新支付", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										mTextViewPay.performClick();
										UIUtils.dismissConfirmDialog();
									}
								}, 
								"稍后再试", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										UIUtils.dismissConfirmDialog();
									}
								});
					}else if ("2".equals(statusString)) { //订单支付成功
						UIUtils.toastShort(activity,"支付成功");
					}
				}
				// Sits outside the null check, so the loading dialog closes on every outcome of
				// this request.
				UIUtils.dismissLoadingDialog();
			}
			
		}.execute();
	}
	
	/**
	 * After the user confirms, posts receipt confirmation in the background; success finishes the
	 * host activity, while failure keeps it open and shows a toast.
	 */
	private void confirmReceipt() {
		UIUtils.showConfirm(activity, "还未收到包裹前，请谨慎操作，请勿确认到货。", new OnClickListener() {
					@Override
					public void onClick(View v) {
						new LoadTask(activity, true) {
							@Override
							protected Object doInBackground(Object... params) {
								return orderParser.confirmReceipt(entity.getId());
							}

							@Override
							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								// The parser must return a Boolean here, because the result is
								// unboxed directly.
								boolean flag = (Boolean)result;
								UIUtils.dismissConfirmDialog();
								if(flag){
									UIUtils.toastShort(context, "确认成功");
									activity.finish();
								}else{
									UIUtils.toastShort(context, "确认失败");
								}
							}
						}.execute();
					}
				});
	}
	
	private void contactCustomer() {
		UIUtils.showConfirm(activity, "是否拨打客服电话", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call without a dialer step, which needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-00000000"));
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Same pattern as confirmReceipt: confirm, post a delivery reminder in the background, and
	 * finish the host activity on success.
	 */
	private void remindSend() {
		UIUtils.showConfirm(activity, "是否提醒卖家发货", new OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoadTask(activity, true) {
					@Override
					protected Object doInBackground(Object... params) {
						return orderParser.reminderDelivery(entity.getId());
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						boolean flag = (Boolean) result;
						UIUtils.dismissConfirmDialog();
						if (flag) {
							UIUtils.toastShort(context, "提醒发货成功");
							activity.finish();
						} else {
							UIUtils.toastShort(context, "提醒发货失败");
						}
					}
				}.execute();
			}
		});
	}

	public void cancelOrderListener(OnClickListener listener) {

	}
	
	/**
	 * Cancels an order from the cancel button; on success the host screen receives ORDER_LIST_ITEM
	 * as its result.
	 */
	private void cancelOrder() {
		UIUtils.showConfirm(activity, "确定取消订单",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new LoadTask() {

							@Override
							protected Object doInBackground(Object... params) {
								return orderParser.deleteOrder(entity.getId());
							}

							@Override
							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								Boolean flag = (Boolean)result;
								if(flag){
									UIUtils.toastShort(activity, "取消成功");
									manager.returnResult(ORDER_LIST_ITEM);
								}else{
									UIUtils.toastShort(activity, "取消失败");
								}
								UIUtils.dismissConfirmDialog();
							}

						}.execute();
					}
				});
	}
	
	private void cancelApplyOrder(){
		UIUtils.showConfirm(activity, "确认取消该退款申请", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new LoadTask() {

					@Override
					protected Object doInBackground(Object... params) {
						// Passes the refund's source along with the order id, so the entity must
						// carry a refund.
						return orderParser.cancelApplyOrder(entity.getId(),entity.getRefundEntity().getSourse());
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						Boolean flag = (Boolean)result;
						if(flag){
							UIUtils.toastShort(activity, "取消成功");
							manager.returnResult(ORDER_LIST_ITEM);
						}else{
							UIUtils.toastShort(activity, "取消失败");
						}
						UIUtils.dismissConfirmDialog();
					}

				}.execute();
			}
		});
	}

}

/*
 * Builds the user's home page: it inflates the layout, binds the header, order badges and menu
 * rows once the activity exists, and sends every click through one switch to a ScreenManager
 * screen. On every resume it re-reads the user id. When that id is non-empty it starts two
 * LoadTasks. One fetches the user record over HTTP and fills the header fields. The other asks
 * OrderParser for per-status order counts and shows badges for the non-zero ones. The profile
 * fields filled by the first task are later handed to the edit-profile screen.
 */
package com.kc.ihaigo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.mine.MineEditUserInfo;
import com.kc.ihaigo.ui.screens.mine.MineExpressTransportScreen;
import com.kc.ihaigo.ui.screens.mine.MineManagerRecevingAddressScreen;
import com.kc.ihaigo.ui.screens.mine.MineScreenMyFavoriteScreen;
import com.kc.ihaigo.ui.screens.mine.MineSystemSetting;
import com.kc.ihaigo.ui.screens.mine.MineUpdatePasswordScreen;
import com.kc.ihaigo.ui.screens.order.OrderActivity;
import com.kc.ihaigo.ui.screens.order.OrderRefundActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 更多功能 主页面
 *
 */
@SuppressLint("NewApi")
public class MineFragment extends Fragment implements View.OnClickListener {
	private View v;
	private Activity mContext;
	private ScreenManager mScreenManager;
	private TextView homepage_loginhead_username;
	private ImageView homepage_loginhead_icon;
	private ImageView homepage_loginhead_usersex;
	private TextView homepage_loginhead_userintroduce;
	private TextView homepage_check_order;
	private RelativeLayout homepage_update_password;
	private RelativeLayout minefragment_homepage_userhead_rl;
	private RelativeLayout homepage_system_setting;
	/**
	 * Read from Config on create and again on each resume; null or empty means no logged-in user,
	 * and both network loads are skipped.
	 */
	private String USER_ID;
	private String nickName; // 用户昵称
	private String sex;//用户性别
	private String introduce; // 用户个人简介
	private String head_image_url;// 用户头像路径
	/**
	 * The "status" value of the last loaded user record, forwarded unchanged to the edit-profile
	 * screen.
	 */
	private String statusflag;
	private CustomerHttpClient mhttpClient;
	/**
	 * Count badges for pay, send, get, publish and refund; each count load hides all of them first
	 * and shows only those with a non-zero count.
	 */
	private TextView mTextViewPay,mTextViewSend,mTextViewGet,mTextViewPublish,mTextViewRefund;
	private RelativeLayout order_comment;//待评价布局
	private RelativeLayout order_obligation;//待付款布局
	private RelativeLayout order_receiving;//待收货布局
	private RelativeLayout order_refund;//退款布局
	private RelativeLayout order_shipments;//待发货布局
	private OrderParser parser;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.fragment_minefragment_homepage,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView, because getView() returns the
		// inflated root only after onCreateView has returned.
		mContext = getActivity();
		v = getView();
		mScreenManager = new ScreenManager(mContext);
		parser = new OrderParser(mContext);
		USER_ID = Config.getUserId(mContext);
		initView();
		setViewOnClick();
	}

	/**
	 * onresume 每次都用到
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so that a login or logout on another screen takes effect when
		// the user comes back.
		USER_ID = Config.getUserId(mContext);
		
		// login_type 3 hides the password row; setViewOnClick applies this on first display, and
		// this check covers changes made while the page was away.
		if(homepage_update_password!=null){
			if (Settings.getInt(mContext, "login_type") == 3) {
				homepage_update_password.setVisibility(View.GONE);
			} else {
				homepage_update_password.setVisibility(View.VISIBLE);
			}
		}
		// "".equals(null) is false, so this order of tests handles a null id without throwing.
		if (!"".equals(USER_ID) && USER_ID != null) {
			// 获取用户的基本信息
			getUserInfo();
			getAllOrderCount();
		}
	}

	private void initView() {
		minefragment_homepage_userhead_rl =(RelativeLayout) v.findViewById(R.id.minefragment_homepage_userhead_rl);
		homepage_loginhead_icon = (ImageView) v.findViewById(R.id.fragment_minefragment_homepage_loginhead_icon);
		homepage_loginhead_usersex = (ImageView) v.findViewById(R.id.fragment_minefragment_homepage_loginhead_usersex);
		homepage_loginhead_username = (TextView) v.findViewById(R.id.fragment_minefragment_homepage_loginhead_username);
		homepage_loginhead_userintroduce = (TextView) v.findViewById(R.id.fragment_minefragment_homepage_loginhead_userintroduce);
		homepage_check_order = (TextView) v.findViewById(R.id.fragment_minefragment_homepage_check_order);
		
		order_comment =(RelativeLayout) v.findViewById(R.id.fragment_minefragment_homepage_order_comment);
		order_obligation =(RelativeLayout) v.findViewById(R.id.fragment_minefragment_homepage_order_obligation);
		order_receiving =(RelativeLayout) v.findViewById(R.id.fragment_minefragment_homepage_order_receiving);
		order_refund =(RelativeLayout) v.findViewById(R.id.fragment_minefragment_homepage_order_refund);
		order_shipments =(RelativeLayout) v.findViewById(R.id.fragment_minefragment_homepage_order_shipments);
		
		homepage_update_password = (RelativeLayout) v.findViewById(R.id.fragment_minefragment_homepage_update_password);
		homepage_system_setting = (RelativeLayout) v.findViewById(R.id.fragment_minefragment_homepage_system_setting);
		
		mTextViewPay =(TextView) v.findViewById(R.id.minefragment_homepage_myorder_layout_order_obligation);
		mTextViewSend =(TextView) v.findViewById(R.id.minefragment_homepage_myorder_layout_order_shipments);
		mTextViewGet =(TextView) v.findViewById(R.id.minefragment_homepage_myorder_layout_order_receiving);
		mTextViewPublish =(TextView) v.findViewById(R.id.minefragment_homepage_myorder_layout_order_comment);
		mTextViewRefund =(TextView) v.findViewById(R.id.minefragment_homepage_myorder_layout_order_refund);
		
		
	}

	private void setViewOnClick() {
		minefragment_homepage_userhead_rl.setOnClickListener(this);
		homepage_check_order.setOnClickListener(this);
		order_comment.setOnClickListener(this);
		order_obligation.setOnClickListener(this);
		order_receiving.setOnClickListener(this);
		order_refund.setOnClickListener(this);
		order_shipments.setOnClickListener(this);
		homepage_update_password.setOnClickListener(this);
		homepage_system_setting.setOnClickListener(this);
		v.findViewById(R.id.fragment_minefragment_homepage_update_password)
				.setOnClickListener(this);
		v.findViewById(R.id.fragment_minefragment_homepage_system_setting)
				.setOnClickListener(this);
		// These three rows are not kept in fields; they are only needed here to register the click
		// listener.
		v.findViewById(R.id.fragment_minefragment_homepage_express_transport)
				.setOnClickListener(this);
		v.findViewById(R.id.fragment_minefragment_homepage_my_fav)
				.setOnClickListener(this);
		v.findViewById(R.id.fragment_minefragment_homepage_address_manager)
				.setOnClickListener(this);
		if (Settings.getInt(mContext, "login_type") == 3) {
			homepage_update_password.setVisibility(View.GONE);
		} else {
			homepage_update_password.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case maps a view id to a screen; the order rows pass an OrderParser filter
		// constant, and refunds open a separate activity.
		switch (v.getId()) {
		case R.id.minefragment_homepage_userhead_rl:
			// These profile values come from the last getUserInfo result and stay null until that
			// task has completed once.
			mScreenManager.show(MineEditUserInfo.class, head_image_url, nickName, introduce,sex,statusflag,Config.PHONE_NUMBER);
			break;
		case R.id.fragment_minefragment_homepage_express_transport:
			mScreenManager.show(MineExpressTransportScreen.class);
			break;
		case R.id.fragment_minefragment_homepage_my_fav:
			mScreenManager.show(MineScreenMyFavoriteScreen.class);
			break;
		case R.id.fragment_minefragment_homepage_address_manager:
			mScreenManager.show(MineManagerRecevingAddressScreen.class, 0);
			break;
		case R.id.fragment_minefragment_homepage_update_password:
			mScreenManager.show(MineUpdatePasswordScreen.class);
			break;
		case R.id.fragment_minefragment_homepage_system_setting:
			mScreenManager.show(MineSystemSetting.class);
			break;
		case R.id.fragment_minefragment_homepage_check_order://全部订单
			mScreenManager.show(OrderActivity.class,OrderParser.ALL_ORDER);
			break;
		case R.id.fragment_minefragment_homepage_order_obligation://待付款
			 mScreenManager.show(OrderActivity.class,OrderParser.PAY_ORDER);
			break;
		case R.id.fragment_minefragment_homepage_order_shipments://待发货
			mScreenManager.show(OrderActivity.class,OrderParser.SEND_ORDER);
			break;
		case R.id.fragment_minefragment_homepage_order_receiving://待收货
			mScreenManager.show(OrderActivity.class,OrderParser.GET_ORDER);
			break;
		case R.id.fragment_minefragment_homepage_order_comment://待评价
			mScreenManager.show(OrderActivity.class,OrderParser.PUBLISH_ORDER);
			break;
		case R.id.fragment_minefragment_homepage_order_refund://退款
			 mScreenManager.show(OrderRefundActivity.class,OrderParser.REFUND_ORDER);
			break;
		default:
			break;
		}

	}
	/**
	 * Runs parser.getOrderCount off the UI thread, then updates the badges on the UI thread;
	 * status keys "1", "2", "3", "4" and "6" feed the pay, send, get, publish and refund badges.
	 */
	private void getAllOrderCount(){
		LoadTask ld = new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				return parser.getOrderCount();
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Hiding every badge first stops a count that has dropped to zero since the last
				// resume from leaving a stale number on screen.
				mTextViewPay.setVisibility(View.GONE);
				mTextViewSend.setVisibility(View.GONE);
				mTextViewGet.setVisibility(View.GONE);
				mTextViewPublish.setVisibility(View.GONE);
				mTextViewRefund.setVisibility(View.GONE);
				// A null result leaves all five badges hidden.
				if(null!=result){
					@SuppressWarnings("unchecked")
					Map<String, Integer> countMap = (Map<String, Integer>) result;
					// Each of the five keys must be present, since the Integer from get is unboxed
					// for the comparison; for example {"1"=2, others 0} shows only the pay badge,
					// reading "2".
					if(countMap.get("1")!=0){
						//待付款
						mTextViewPay.setVisibility(View.VISIBLE);
						mTextViewPay.setText(countMap.get("1").toString());
					}if(countMap.get("2")!=0){
						mTextViewSend.setVisibility(View.VISIBLE);
						mTextViewSend.setText(countMap.get("2").toString());

					}if(countMap.get("3")!=0){
						mTextViewGet.setVisibility(View.VISIBLE);
						mTextViewGet.setText(countMap.get("3").toString());
					}if(countMap.get("4")!=0){
						mTextViewPublish.setVisibility(View.VISIBLE);
						mTextViewPublish.setText(countMap.get("4").toString());
					}if(countMap.get("6")!=0){
						mTextViewRefund.setVisibility(View.VISIBLE);
						mTextViewRefund.setText(countMap.get("6").toString());
					}
				}
			}
		};
		ld.execute();
	}
	
	// 获取用户的信息
		private void getUserInfo() {
			// The user id is appended to the path, and the GET carries Config.cookie, so the reply
			// depends on the stored session.
			final String url = "https://api.shop.example/api2/user/" + USER_ID;
			
			LoadTask ld = new LoadTask() {
				
				@Override
				protected void onPostExecute(Object result) {
					// A null result or an empty String skips parsing, and the header keeps
					// whatever it showed before.
					if (null != result) {
						Log.i("得到用户的信息result=", result.toString());
						if (!"".equals(result)) {
							JSONObject jsonData;
							try {
								String res = result.toString();
								// The reply must look like {"user":{...}}; a missing key makes
								// getString throw, which stops the remaining assignments, so
								// fields set earlier take new values while later ones keep old
								// ones.
								JSONObject data = new JSONObject(res);
								jsonData = data.getJSONObject("user");
								nickName = jsonData.getString("nickName"); // 用户昵称
								homepage_loginhead_username.setText(nickName);
								introduce = jsonData.getString("introduce"); // 用户个人介绍
								homepage_loginhead_userintroduce
										.setText(introduce);
								sex = jsonData.getString("sex");//用户个人性别
								head_image_url = jsonData.getString("headPortrait");// 用户头像
								if (!"".equals(head_image_url) && null != head_image_url) {
									Config.configImageLoader.DisplayImage(
											head_image_url,
											homepage_loginhead_icon);
								}
								statusflag = jsonData.getString("status");
								// 设置用户的性别图标显示
								if ("1".equals(sex)) {
									// Sex "1" shows the man icon and "2" the woman icon; any other
									// value leaves the icon as it was.
									homepage_loginhead_usersex
											.setImageResource(R.drawable.man_icon);
								} else if ("2".equals(sex)) {
									homepage_loginhead_usersex
											.setImageResource(R.drawable.women_icon);
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
				};

				@Override
				protected Object doInBackground(Object... arg0) {
					Logger.i("传给服务器查询用户信息的url=" + url);
					// Runs on the background thread; whatever this returns reaches onPostExecute
					// as result.
					return CustomerHttpClient.get(url, null, Config.cookie);
				}
			};
			ld.execute();
		}
	
}

/*
 * Shows the user's orders as five tabs keyed by OrderParser's ALL_ORDER, PAY_ORDER, SEND_ORDER,
 * GET_ORDER and PUBLISH_ORDER. Each tab is an AllOrderFragment created on first use and reused
 * afterwards. The intent extra "data" picks the starting tab, and radio-group changes go through
 * showView, which checks the button and calls showFragment. showFragment swaps the visible
 * fragment in one transaction. Every fragment receives mHandler to post messages back for toasts
 * or navigation. onActivityResult either returns or redraws the current tab.
 */
package com.kc.ihaigo.ui.screens.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kc.ihaigo.R;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.fragment.order.AllOrderFragment;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

/**
 * Silences lint for the anonymous non-static Handler below, which keeps a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class OrderActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private FrameLayout frameLayout;
	private RadioGroup radioGroup;
	private RadioButton mButtonAll;
	private RadioButton mButtonPay;
	private RadioButton mButtonSend;
	private RadioButton mButtonGet;
	private RadioButton mButtonPublish;
	private ScreenManager manager;
	/**
	 * The handler answers this message code by returning through ScreenManager. The field is
	 * public so other code can refer to it.
	 */
	public final int RQF_PAY = 1;
	/**
	 * In mHandler, HAS_NO_PAY_WAY, HAS_NO_ADDRESS and HAS_NO_REMARK each map to a toast. Any other
	 * code is ignored there.
	 */
	private final int HAS_NO_PAY_WAY = 1111111;
	private final int HAS_NO_ADDRESS = 2222222;
	private final int ADD_LAYOUT = 3333333;
	private final int HAS_NO_REMARK = 4444444;

	/**
	 * The result code onActivityResult expects from an OrderListItem request before it looks at
	 * the "data" extra.
	 */
	private final int ORDER_ACTIVITY = 0x00000101;
	/**
	 * One fragment per tab, null until that tab is first shown. Non-null means the fragment was
	 * already added and only needs attaching.
	 */
	private AllOrderFragment allFragment = null;
	private AllOrderFragment payFragment = null;
	private AllOrderFragment sendFragment = null;
	private AllOrderFragment getFragment = null;
	private AllOrderFragment publishFragement = null;

	/**
	 * tagType holds the starting tab taken from the intent. currentTag records the tab shown last,
	 * so onActivityResult can show it again.
	 */
	private int tagType = OrderParser.ALL_ORDER;
	private int currentTag = tagType;

	/**
	 * Created during construction on the main thread, so the Handler is bound to the main looper
	 * and handleMessage can touch views.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				manager.returnBack();
				break;
			case HAS_NO_PAY_WAY:
				UIUtils.toastShort(OrderActivity.this, "请选择支付方式");
				break;
			case HAS_NO_ADDRESS:
				UIUtils.toastShort(OrderActivity.this, "请选择收货地址");
				break;
			case HAS_NO_REMARK:
				UIUtils.toastShort(OrderActivity.this, "请填写商品参数信息");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are built anew below, so none is restored from the saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_order);
		manager = new ScreenManager(OrderActivity.this);

		initView();

	}

	private void initView() {

		MySearchTitle title = (MySearchTitle) findViewById(R.id.activity_order_check_title);
		title.setLeftListener(this);
		title.setSingleTextTtile("我的订单");
		title.setRightBtnText("");

		frameLayout = (FrameLayout) findViewById(R.id.activity_order_content);
		radioGroup = (RadioGroup) findViewById(R.id.activity_order_check_group);
		mButtonAll = (RadioButton) findViewById(R.id.activity_order_check_all);
		mButtonPay = (RadioButton) findViewById(R.id.activity_order_check_pay);
		mButtonSend = (RadioButton) findViewById(R.id.activity_order_check_send);
		mButtonGet = (RadioButton) findViewById(R.id.activity_order_check_get);
		mButtonPublish = (RadioButton) findViewById(R.id.activity_order_check_publish);
		radioGroup.setOnCheckedChangeListener(this);
		// Defaults to 0 when the extra is missing. A value matching none of the OrderParser cases
		// selects no tab and shows no fragment.
		tagType = getIntent().getIntExtra("data", 0);

		switch (tagType) {
		case OrderParser.ALL_ORDER:
			showView(mButtonAll.getId());
			break;
		case OrderParser.PAY_ORDER:
			showView(mButtonPay.getId());
			break;
		case OrderParser.SEND_ORDER:
			showView(mButtonSend.getId());
			break;
		case OrderParser.GET_ORDER:
			showView(mButtonGet.getId());
			break;
		case OrderParser.PUBLISH_ORDER:
			showView(mButtonPublish.getId());
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Called for user taps, and also when showView checks a button that was not already
		// checked.
		showView(checkedId);
	}

	/**
	 * Maps a radio-button id to its tab. setChecked keeps the button state in step when the call
	 * comes from initView rather than a tap.
	 */
	private void showView(int id) {
		switch (id) {
		case R.id.activity_order_check_all:
			mButtonAll.setChecked(true);
			showFragment(OrderParser.ALL_ORDER);
			break;
		case R.id.activity_order_check_pay:
			mButtonPay.setChecked(true);
			showFragment(OrderParser.PAY_ORDER);
			break;
		case R.id.activity_order_check_send:
			mButtonSend.setChecked(true);
			showFragment(OrderParser.SEND_ORDER);
			break;
		case R.id.activity_order_check_get:
			mButtonGet.setChecked(true);
			showFragment(OrderParser.GET_ORDER);
			break;
		case R.id.activity_order_check_publish:
			mButtonPublish.setChecked(true);
			showFragment(OrderParser.PUBLISH_ORDER);
			break;
		}
	}

	/**
	 * Detaches every existing fragment, then attaches or adds only the requested one, so exactly
	 * one tab is visible. Detach keeps each instance, with its arguments and fields, and removes
	 * only its view.
	 */
	private void showFragment(int tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		detachAllFragment(transaction);

		switch (tag) {

		case OrderParser.ALL_ORDER:
			currentTag = OrderParser.ALL_ORDER;
			if (allFragment != null) {
				transaction.attach(allFragment);
			} else {
				// The activity and mHandler are passed to the constructor. The tab type travels in
				// the arguments bundle under "tagType", which is set before the fragment is added.
				allFragment = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", OrderParser.ALL_ORDER);
				allFragment.setArguments(bundle);
				transaction.add(frameLayout.getId(), allFragment);
			}
			break;
		case OrderParser.PAY_ORDER:
			currentTag = OrderParser.PAY_ORDER;
			if (payFragment != null) {
				transaction.attach(payFragment);
			} else {
				payFragment = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", OrderParser.PAY_ORDER);
				payFragment.setArguments(bundle);
				transaction.add(frameLayout.getId(), payFragment);
			}
			break;
		case OrderParser.SEND_ORDER:
			currentTag = OrderParser.SEND_ORDER;
			if (sendFragment != null) {
				transaction.attach(sendFragment);
			} else {
				sendFragment = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", OrderParser.SEND_ORDER);
				sendFragment.setArguments(bundle);
				transaction.add(frameLayout.getId(), sendFragment);
			}
			break;
		case OrderParser.GET_ORDER:
			currentTag = OrderParser.GET_ORDER;
			if (getFragment != null) {
				transaction.attach(getFragment);
			} else {
				getFragment = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", OrderParser.GET_ORDER);
				getFragment.setArguments(bundle);
				transaction.add(frameLayout.getId(), getFragment);
			}
			
			break;
		case OrderParser.PUBLISH_ORDER:
			currentTag = OrderParser.PUBLISH_ORDER;
			if (publishFragement != null) {
				transaction.attach(publishFragement);
			} else {
				publishFragement = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", OrderParser.PUBLISH_ORDER);
				publishFragement.setArguments(bundle);
				transaction.add(frameLayout.getId(), publishFragement);
			}
			break;
		}
		// Allows the commit after state has been saved, for example when called from
		// onActivityResult, without throwing. The change may be lost if the activity state is
		// later restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Null checks skip tabs never shown, because those fragments were never added to the
	 * transaction's manager.
	 */
	private void detachAllFragment(FragmentTransaction transaction) {
		if (allFragment != null) {
			transaction.detach(allFragment);
		}
		if (payFragment != null) {
			transaction.detach(payFragment);
		}
		if (sendFragment != null) {
			transaction.detach(sendFragment);
		}
		if (getFragment != null) {
			transaction.detach(getFragment);
		}
		if (publishFragement != null) {
			transaction.detach(publishFragement);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Type 0 or 2 returns through ScreenManager. Any other value re-runs showFragment for
		// currentTag, which detaches and re-attaches that tab's fragment and rebuilds its view.
		if (requestCode == OrderListItem.ORDER_LIST_ITEM && resultCode == ORDER_ACTIVITY) {
			Bundle extras = data.getExtras();
			int type = extras.getInt("data");
			switch (type) {
			case 0:
				manager.returnBack();
				break;
			case 2:
				manager.returnBack();
				break;
			default:
				showFragment(currentTag);
				break;
			}
		} else if (requestCode == OrderListItem.ORDER_LIST_ITEM && resultCode == OrderApplyOrChangeRefundAcitivity.ORDER_APPLY_OR_CHANGE_REFUND_ACTIVITY) {
			// A result carrying OrderApplyOrChangeRefundAcitivity's code for an OrderListItem
			// request also returns.
			manager.returnBack();
		}

	}

}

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
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.fragment.order.AllOrderFragment;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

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
	public final int RQF_PAY = 1;
	private final int HAS_NO_PAY_WAY = 1111111;
	private final int HAS_NO_ADDRESS = 2222222;
	private final int ADD_LAYOUT = 3333333;
	private final int HAS_NO_REMARK = 4444444;

	private final int ORDER_ACTIVITY = 0x00000101;
	private AllOrderFragment allFragment = null;
	private AllOrderFragment payFragment = null;
	private AllOrderFragment sendFragment = null;
	private AllOrderFragment getFragment = null;
	private AllOrderFragment publishFragement = null;

	private int tagType = 100;
	private int currentTag = tagType;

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
		tagType = getIntent().getIntExtra("data", 0);

		switch (tagType) {
		case 100:
			showView(mButtonAll.getId());
			break;
		case 101:
			showView(mButtonPay.getId());
			break;
		case 102:
			showView(mButtonSend.getId());
			break;
		case 103:
			showView(mButtonGet.getId());
			break;
		case 104:
			showView(mButtonPublish.getId());
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showView(checkedId);
	}

	private void showView(int id) {
		switch (id) {
		case R.id.activity_order_check_all:
			mButtonAll.setChecked(true);
			showFragment(100);
			break;
		case R.id.activity_order_check_pay:
			mButtonPay.setChecked(true);
			showFragment(101);
			break;
		case R.id.activity_order_check_send:
			mButtonSend.setChecked(true);
			showFragment(102);
			break;
		case R.id.activity_order_check_get:
			mButtonGet.setChecked(true);
			showFragment(103);
			break;
		case R.id.activity_order_check_publish:
			mButtonPublish.setChecked(true);
			showFragment(104);
			break;
		}
	}

	private void showFragment(int tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		detachAllFragment(transaction);

		switch (tag) {

		case 100:
			currentTag = 100;
			if (allFragment != null) {
				transaction.attach(allFragment);
			} else {
				allFragment = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", 100);
				allFragment.setArguments(bundle);
				transaction.add(frameLayout.getId(), allFragment);
			}
			break;
		case 101:
			currentTag = 101;
			if (payFragment != null) {
				transaction.attach(payFragment);
			} else {
				payFragment = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", 101);
				payFragment.setArguments(bundle);
				transaction.add(frameLayout.getId(), payFragment);
			}
			break;
		case 102:
			currentTag = 102;
			if (sendFragment != null) {
				transaction.attach(sendFragment);
			} else {
				sendFragment = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", 102);
				sendFragment.setArguments(bundle);
				transaction.add(frameLayout.getId(), sendFragment);
			}
			break;
		case 103:
			currentTag = 103;
			if (getFragment != null) {
				transaction.attach(getFragment);
			} else {
				getFragment = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", 103);
				getFragment.setArguments(bundle);
				transaction.add(frameLayout.getId(), getFragment);
			}
			
			break;
		case 104:
			currentTag = 104;
			if (publishFragement != null) {
				transaction.attach(publishFragement);
			} else {
				publishFragement = new AllOrderFragment(this, mHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("tagType", 104);
				publishFragement.setArguments(bundle);
				transaction.add(frameLayout.getId(), publishFragement);
			}
			break;
		}
		transaction.commitAllowingStateLoss();
	}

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
		if (requestCode == 513 && resultCode == ORDER_ACTIVITY) {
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
		} else if (requestCode == 513 && resultCode == 1281) {
			manager.returnBack();
		}

	}

}

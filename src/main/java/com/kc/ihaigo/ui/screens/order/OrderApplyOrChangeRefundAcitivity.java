/*
 * Form that applies for a refund on an order or changes an existing refund request. onCreate reads
 * the order from "info0", takes TYPE from "data" or else "data0", works out the amount to show,
 * then builds and fills the views. Pressing done with a reason chosen and an explanation typed
 * calls applyRefund or updateRefund. Each runs an OrderParser call in the background and returns
 * through ScreenManager with ORDER_APPLY_OR_CHANGE_REFUND_ACTIVITY.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.lib.model.order.RefundEntity;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

public class OrderApplyOrChangeRefundAcitivity extends Activity implements View.OnClickListener{
	/**
	 * Worked out once in onCreate; shown to the user and sent, formatted, with a new application.
	 */
	private double money;
	private String total;
	/**
	 * Read from "data2" only when both "data" and "data0" give 0.
	 */
	private String sourse;//支付方式
	 //申请退款
	public static final int ORDER_APPLY_OR_CHANGE_REFUND_ACTIVITY=1281;
	//我的订单
	private OrderEntity orderEntitie = new OrderEntity();
	private RefundEntity refundEntity = new RefundEntity();
	private Activity activity;
	private Context context;
	private MySearchTitle mySearchTitle;
	private TextView mMoney;
	private RadioGroup mGroup;
	private EditText mEditText;
	/**
	 * Values TYPE may take; with any other value the done button does nothing after validation.
	 */
	public static final int SUBMIT_REFUND = 0;
	public static final int UPDATE_REFUND = 1;
	private String orderId = "";
	private int TYPE = 0;
	private OrderParser parser = null;
	private ScreenManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_apply_refund);
		context = this;
		activity = this;
		parser = new OrderParser(this);
		manager = new ScreenManager(activity);

		// "info0" must hold an order; its refund entity may be null, which skips prefilling the
		// form.
		orderEntitie = (OrderEntity) getIntent().getSerializableExtra("info0");
		refundEntity = orderEntitie.getRefundEntity();
		orderId = orderEntitie.getId();
		TYPE = getIntent().getIntExtra("data", 0);
		// 未从"data"取得类型时，改读"data0"
		if (TYPE == 0) {
			// "data" giving 0 cannot tell a missing key from SUBMIT_REFUND, so "data0" is checked
			// as well.
			TYPE = getIntent().getExtras().getInt("data0", 0);
			// 申请退款时读取总额和支付方式
				if(TYPE==0){
					total = getIntent().getExtras().getString("data1");
					sourse = getIntent().getExtras().getString("data2");
					}
		}
		// Status "1" adds total and fee; any other status also adds the gap. An empty field counts
		// as "0.00", so total "100.00", fee "" and gap "5.5" with status "3" give 105.5.
		if ("1".equals(orderEntitie.getStatus())) {
			money=(Double.valueOf(!"".equals(orderEntitie.getTotal())?orderEntitie.getTotal():"0.00")+Double.valueOf(!"".equals(orderEntitie.getFee())?orderEntitie.getFee():"0.00"));
		} else {
			money=Double.valueOf(!"".equals(orderEntitie.getTotal())?orderEntitie.getTotal():"0.00")+Double.valueOf(!"".equals(orderEntitie.getFee())?orderEntitie.getFee():"0.00")+Double.valueOf(!"".equals(orderEntitie.getGap())?orderEntitie.getGap():"0.00");
		}
		initView();
		initViewData();
	}

	private void initView() {
		mySearchTitle = (MySearchTitle) findViewById(R.id.activity_order_apply_refund_title);
		mySearchTitle.setSingleTextTtile("申请退款");
		mySearchTitle.setRightBtnText("完成");
		
		mMoney = (TextView) findViewById(R.id.activity_order_apply_refund_money);
		mGroup = (RadioGroup) findViewById(R.id.activity_order_apply_refund_rg);
		// Entry 0 of the array is not used; the four buttons take entries 1 to 4, so the array
		// needs at least five entries.
		String[] strings = getResources().getStringArray(R.array.refund_resean);
		((RadioButton)findViewById(R.id.activity_order_apply_refund_rb1)).setText(strings[1]);
		((RadioButton)findViewById(R.id.activity_order_apply_refund_rb2)).setText(strings[2]);
		((RadioButton)findViewById(R.id.activity_order_apply_refund_rb3)).setText(strings[3]);
		((RadioButton)findViewById(R.id.activity_order_apply_refund_rb4)).setText(strings[4]);
		mEditText = (EditText) findViewById(R.id.activity_order_apply_refund_reason);
		
		mySearchTitle.setLeftListener(this);
		mySearchTitle.setRightListener(this);
	}

	private void initViewData() {
		mMoney.setText("￥" + UIUtils.format(money));
		if(refundEntity !=null){
			mEditText.setText(refundEntity.getRemark());
			int type = Integer.valueOf(refundEntity.getType());
			// The stored type is a 1-based position among the group's children: type "2" checks
			// the second child. It must be numeric and between 1 and the number of children.
			mGroup.check(mGroup.getChildAt(type-1).getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			manager.returnBack();
			break;
		case R.id.layout_search_title_right_btn:
			// -1 means no reason button is checked.
			if(mGroup.getCheckedRadioButtonId() == -1){
				UIUtils.toastShort(context, "请选择退款原因");
			}else if(!"".equals(mEditText.getText().toString()) && ""!=mEditText.getText().toString()){
				if (TYPE == UPDATE_REFUND)
					updateRefund();
				else if(TYPE == SUBMIT_REFUND)
					applyRefund();
			}else{
				UIUtils.toastShort(context, "请输入退款说明");
			}
			break;
		}
	}

	

	// 申请退款
	private void applyRefund() {
		new LoadTask(this, true) {
			@Override
			protected Object doInBackground(Object... params) {
				// The checked button's tag, not its text or position, is the refund type sent to
				// the server.
				String type = findViewById(mGroup.getCheckedRadioButtonId()).getTag().toString();
				// The amount is formatted the same way as the on-screen value.
				return parser.applyForRefund(orderId, type,mEditText.getText().toString(), UIUtils.format(money), sourse);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The parser result is cast to Boolean, so it must be a non-null Boolean.
				boolean flag = (Boolean) result;
				if(flag){
					UIUtils.toastShort(context, "申请成功");
					// A new application returns result 0; a changed refund returns 1.
					manager.returnResult(0,ORDER_APPLY_OR_CHANGE_REFUND_ACTIVITY);
				}
				else{
					UIUtils.toastShort(context, "申请失败");
				}
			}
		}.execute();
	}

	// 修改退款
	private void updateRefund() {
		new LoadTask(this, true) {
			@Override
			protected Object doInBackground(Object... params) {
				String type = findViewById(mGroup.getCheckedRadioButtonId()).getTag().toString();
				return parser.updateForRefund(orderId, type,mEditText.getText().toString());
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				boolean flag = (Boolean) result;
				if(flag){
					UIUtils.toastShort(context, "修改成功");
					manager.returnResult(1,ORDER_APPLY_OR_CHANGE_REFUND_ACTIVITY);
				}
				else{
					UIUtils.toastShort(context, "修改失败");
				}
			}
		}.execute();
	}
}

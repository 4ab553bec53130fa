/*
 * Shows the pending-refund order list by hosting one AllOrderFragment, tagged as refund orders, in
 * the content frame under a title bar whose left button closes the screen. initView finds the
 * title and frame, then either creates and adds the fragment or shows the one it already holds, so
 * it can run again when a list item's request returns. The fragment reports missing input through
 * mHandler, which turns three message codes into short toasts.
 */
package com.kc.ihaigo.ui.screens.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.kc.ihaigo.R;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.ui.fragment.order.AllOrderFragment;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

/**
 * 待退款界面
 *
 */
@SuppressLint("HandlerLeak")
public class OrderRefundActivity extends FragmentActivity implements View.OnClickListener {
    private FrameLayout frameLayout;
    private AllOrderFragment refundFragment;
    /**
     * Result code that onActivityResult checks together with the request code
     * OrderListItem.ORDER_LIST_ITEM; 0x101 is 257.
     */
    private static final int ORDER_REFUND_ACTIVITY = 0x101;
    public final int RQF_PAY = 1;
    /**
     * Message codes for mHandler: a fragment sends one as msg.what to get the matching toast.
     */
    private final int HAS_NO_PAY_WAY = 1111111;
    private final int HAS_NO_ADDRESS = 2222222;
    private final int ADD_LAYOUT = 3333333;
    private final int HAS_NO_REMARK = 4444444;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list's fragment is built anew in initView, so none is restored from the saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_refund_order);

        initView();
    }

    /**
     * 初始化相关view
     */
    private void initView() {
        MySearchTitle check_title = (MySearchTitle) findViewById(R.id.activity_refund_order_check_title);
        check_title.setLeftListener(this);
        check_title.setSingleTextTtile("待退款订单");
        check_title.setRightBtnText("");

        frameLayout = (FrameLayout) findViewById(R.id.activity_refund_order_content);
        FragmentTransaction checkTransaction = this.getSupportFragmentManager().beginTransaction();
        // refundFragment is null only on the first call from onCreate; later calls from
        // onActivityResult reuse it, so the list is not added to the frame a second time.
        if (refundFragment != null) {
            checkTransaction.show(refundFragment);
        } else {
            refundFragment = new AllOrderFragment(this, mHandler);
            Bundle refundBundle = new Bundle();
            // AllOrderFragment gets tagType REFUND_ORDER and this activity's mHandler, through which
            // it posts the codes handled below.
            refundBundle.putInt("tagType", OrderParser.REFUND_ORDER);
            refundFragment.setArguments(refundBundle);
            checkTransaction.add(frameLayout.getId(), refundFragment);

        }
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, where a plain commit would throw IllegalStateException; the change may then
        // be lost if the activity is recreated.
        checkTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search_title_return_btn:
                // Only the title's return button is handled here; clicks from any other id fall to
                // default and do nothing.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either result code for the list item's request re-runs initView, which resets the title
        // and shows the existing fragment.
        if (requestCode == OrderListItem.ORDER_LIST_ITEM && resultCode == ORDER_REFUND_ACTIVITY) {
            initView();
        } else if (requestCode == OrderListItem.ORDER_LIST_ITEM && resultCode == OrderApplyOrChangeRefundAcitivity.ORDER_APPLY_OR_CHANGE_REFUND_ACTIVITY) {
            initView();
        }
    }

    /**
     * Built without a Looper argument while the activity is constructed, so it binds to that
     * thread's looper and handleMessage runs on that thread, where toasts can be shown.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Three codes map to toasts; any other what value, ADD_LAYOUT included, falls out of
            // the switch and does nothing.
            switch (msg.what) {
                case HAS_NO_ADDRESS:
                    UIUtils.toastShort(OrderRefundActivity.this, "请选择收货地址");
                    break;
                case HAS_NO_REMARK:
                    UIUtils.toastShort(OrderRefundActivity.this, "请填写商品参数信息");
                    break;
                case HAS_NO_PAY_WAY:
                    UIUtils.toastShort(OrderRefundActivity.this, "请选择支付方式");
                    break;
            }
        }
    };
}

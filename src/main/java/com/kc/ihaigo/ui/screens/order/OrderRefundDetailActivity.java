/*
 * Shows one refund's detail: a status headline, the refunded amount, the reason, the remark and a
 * timeline of refund steps. onCreate takes the order passed as "info0". initData then loads the
 * refund detail by order id in a LoadTask, and on a non-null result it stores the refund on the
 * order, computes the order amount, builds the timeline from the status and fills the views
 * through initViewData. initView only finds the views and wires the back button. Returning from
 * the apply-or-change refund screen repeats the load.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.order.RefundOrderAdapter;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.lib.model.order.RefundEntity;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款订单详情
 *
 */
public class OrderRefundDetailActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private OrderParser orderParser = null;
    private TextView mTextViewTitle, mTextViewMoney, mTextViewResean, mTextViewDetail;
    private MySearchTitle mySearchTitle;
    private ListView mListView;
    private RefundOrderAdapter refundOrderAdapter;
    private OrderEntity orderEntity = null;
    private String orderID = "";
    private RefundEntity refundEntity = new RefundEntity();
    /**
     * Order total plus fee, set in onPostExecute before createRefundData runs because the
     * refund-success row prints it.
     */
    private double money = 0.0;
    /**
     * Timeline rows for RefundOrderAdapter, each a map with a "time" and a "content" key, newest
     * first.
     */
    private List<Map<String, String>> process = new ArrayList<Map<String, String>>();
    private static final int ORDER_REFUND_DETAIL_ACTIVITY = 0x401;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_order_detail);
        activity = this;
        orderParser = new OrderParser(activity);

        Intent intent = getIntent();
        // Requires an OrderEntity under "info0"; its id is the key for every detail load,
        // including reloads from onActivityResult.
        orderEntity = (OrderEntity) intent.getSerializableExtra("info0");
        orderID = orderEntity.getId();
        // initViewData, called from the load's onPostExecute, writes to the views that initView
        // finds.
        initData();
        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mySearchTitle = (MySearchTitle) findViewById(R.id.acitivity_refund_order_detail_title_layout);
        mySearchTitle.setSingleTextTtile("协商退款");
        mySearchTitle.setRightBtnText("");

        mTextViewTitle = (TextView) findViewById(R.id.acitivity_refund_order_detail_head_title);
        mTextViewMoney = (TextView) findViewById(R.id.acitivity_refund_order_detail_head_money);
        mListView = (ListView) findViewById(R.id.acitivity_refund_order_list);

        mTextViewResean = (TextView) findViewById(R.id.acitivity_refund_order_resean);
        mTextViewDetail = (TextView) findViewById(R.id.acitivity_refund_order_detail);

        mySearchTitle.setLeftListener(this);
    }

    /**
     * 获取数据
     */
    private void initData() {

        LoadTask task = new LoadTask() {

            @Override
            protected Object doInBackground(Object... params) {
                return orderParser.getRefundOrderDetail(orderID);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                refundEntity = (RefundEntity) result;
                // On a null result nothing else is updated, so the timeline and views keep
                // whatever they showed before.
                if (refundEntity != null) {
                    orderEntity.setRefundEntity(refundEntity);
                    // An empty total or fee counts as zero. For example, total "100.00" and fee
                    // "5.50" give 105.5, which the finish entry shows as "105.50元".
                    money = Double.valueOf(!"".equals(orderEntity.getTotal()) ? orderEntity.getTotal() : "0.00")
                            + Double.valueOf(!"".equals(orderEntity.getFee()) ? orderEntity.getFee() : "0.00");
                    // The status must be a numeric string; it picks the timeline rows here and the
                    // headline text in initViewData.
                    int status = Integer.valueOf(refundEntity.getStatus());
                    process = createRefundData(status);
                    initViewData();
                }

            }

        };
        task.execute();
    }

    /**
     * 创建退款进度信息
     *
     * @return List<Map<String, String>>
     */
    protected List<Map<String, String>> createRefundData(int status) {

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        boolean isClose = false;

        // Status 3 is the only value that takes the first switch, where it yields the closing row
        // followed by the application row; every other status takes the second switch.
        if (status == 3) {
            isClose = true;
        }
        if (isClose) {
            switch (status) {
                case 1:
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("time", UIUtils.LongToYearMonthDayTime(refundEntity.getApplyTime()));
                    map.put("content", "您创建了退款申请，等待卖家确认。");
                    list.add(map);
                    break;
                case 3:
                    Map<String, String> map3 = new HashMap<String, String>();
                    map3.put("time", UIUtils.LongToYearMonthDayTime(refundEntity.getProcessTime()));
                    map3.put("content", "卖家未同意该退款申请，退款关闭。");
                    list.add(map3);

                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("time", UIUtils.LongToYearMonthDayTime(refundEntity.getApplyTime()));
                    map2.put("content", "您创建了退款申请，等待卖家确认。");
                    list.add(map2);
                    break;
            }
        } else {
            switch (status) {
                case 1:
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("time", UIUtils.LongToYearMonthDayTime(refundEntity.getApplyTime()));
                    map1.put("content", "您创建了退款申请，等待卖家确认。");
                    list.add(map1);
                    break;
                // Status 4 has no break, so it falls into case 2, giving three rows: success,
                // seller approved, application. Status 2 gives only the last two rows, and a
                // status not listed gives an empty list.
                case 4:
                    Map<String, String> map4 = new HashMap<String, String>();
                    map4.put("time", UIUtils.LongToYearMonthDayTime(refundEntity.getFinishTime()));
                    map4.put("content", "退款成功，退款金额：" + UIUtils.format(money) + "元");
                    list.add(map4);
                case 2:
                    Map<String, String> map3 = new HashMap<String, String>();
                    map3.put("time", UIUtils.LongToYearMonthDayTime(refundEntity.getProcessTime()));
                    map3.put("content", "卖家同意了该退款申请，退款处理中...");
                    list.add(map3);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("time", UIUtils.LongToYearMonthDayTime(refundEntity.getApplyTime()));
                    map.put("content", "您创建了退款申请，等待卖家确认。");
                    list.add(map);
                    break;
            }

        }
        return list;
    }

    /**
     * 设置显示数据
     */
    private void initViewData() {
        // The status string indexes refund_status and the type string refund_resean, so each must
        // be a valid index in its array.
        mTextViewTitle.setText(getResources().getStringArray(R.array.refund_status)[Integer.valueOf(refundEntity.getStatus())]);
        // The header amount is the refund entity's own total, not money, which feeds only the
        // success row.
        mTextViewMoney.setText("￥" + refundEntity.getTotal());
        mTextViewResean.setText(getResources().getStringArray(R.array.refund_resean)[Integer.valueOf(refundEntity.getType())]);
        mTextViewDetail.setText(refundEntity.getRemark());
        // A new adapter is made on each load, so a reload after onActivityResult shows the fresh
        // timeline.
        refundOrderAdapter = new RefundOrderAdapter(activity, process);
        mListView.setAdapter(refundOrderAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search_title_return_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from that request with the refund screen's result loads the refund detail
        // again through getRefundOrderDetail.
        if (requestCode == ORDER_REFUND_DETAIL_ACTIVITY && resultCode == OrderApplyOrChangeRefundAcitivity.ORDER_APPLY_OR_CHANGE_REFUND_ACTIVITY) {
            initData();
        }
    }

}

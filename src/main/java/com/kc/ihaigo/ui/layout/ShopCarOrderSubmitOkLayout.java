/*
 * Result view for a submitted cart order: it inflates a fixed layout and keeps references to its
 * status, price and time labels and the go-to-my-orders controls. Callers fill in the price and
 * time, pick the paid or unpaid state with noPay, and attach a click listener to the orders
 * button. The two states are mirror images, so calling noPay again switches the view fully between
 * them.
 */
package com.kc.ihaigo.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.ui.utils.UIUtils;

/**
 * 提交订单提交成功
 */
@SuppressLint("InflateParams")
public class ShopCarOrderSubmitOkLayout extends RelativeLayout
{
    private TextView payStatus; // 付款状态
    private TextView priceText; // 价格
    private TextView timeText; // 付款时间
    private TextView timeTitleText; // 付款时间提示
    private LinearLayout mGoMyOrderLayout;//回到我的订单布局
    private Button mGoMyOrderBtn;
    /**
     * Kept for resource lookups in setPriceAndTime.
     */
    private Context mContext;

    public ShopCarOrderSubmitOkLayout(Context context)
    {
        super(context);
        mContext = context;
        inflset(context);
    }
    
    public ShopCarOrderSubmitOkLayout(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        inflset(context);
    }
    
    public ShopCarOrderSubmitOkLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        inflset(context);
    }

    private void inflset(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and then added, so the layout's own root parameters from XML are
        // not applied.
        RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.layout_shop_car_submit_ok,null);
        addView(view);
        payStatus = (TextView)view.findViewById(R.id.layout_shop_car_submint_head_title);
        priceText = (TextView)view.findViewById(R.id.layout_shop_car_submint_head_count_money);
        timeText = (TextView)view.findViewById(R.id.layout_shop_car_submint_time);
        timeTitleText = (TextView)view.findViewById(R.id.layout_shop_car_submint_head_content_title);
        mGoMyOrderLayout = (LinearLayout)view.findViewById(R.id.ayout_shop_car_submint_goto_my_order_layout);
        mGoMyOrderBtn = (Button)view.findViewById(R.id.ayout_shop_car_submint_goto_my_order);
    }
    
    /**
     * 设置价格，时间
     * @param price
     * @param time
     */
    public void setPriceAndTime(String price,String time){
    	// Writes the total price label with the price in red, using UIUtils, and the time label.
    	UIUtils.colorTextView(priceText,mContext.getResources().getString(R.string.layout_shop_car_submit_ok_total_price),price, R.color.red);
    	// The time is only visible while noPay(true) is in effect.
    	timeText.setText(time);
    }
    
    /**
     * 是否付款
     * @param nopay
     */
    public void noPay(boolean nopay)
    {
    	// true shows the pay-soon message with the time and hides the orders link. false shows the
    	// success message, hides the time and shows the orders link.
    	if(nopay)
    	{//没有付款
    		payStatus.setText("您的订单已提交，请尽快支付");
    		timeTitleText.setVisibility(View.VISIBLE);
    		timeText.setVisibility(View.VISIBLE);
    		mGoMyOrderLayout.setVisibility(View.GONE);
    		mGoMyOrderBtn.setVisibility(View.GONE);
    	}
    	else
    	{//付款了
    		payStatus.setText("您的订单已支付成功");
    		timeTitleText.setVisibility(View.GONE);
    		timeText.setVisibility(View.GONE);
    		mGoMyOrderLayout.setVisibility(View.VISIBLE);
    		mGoMyOrderBtn.setVisibility(View.VISIBLE);
    	}
    }
    
    public void setGoMyOrderBtnListener(OnClickListener l){
    	// Only the button gets the listener, and it stays hidden until noPay(false) shows it.
    	mGoMyOrderBtn.setOnClickListener(l);
    }
}

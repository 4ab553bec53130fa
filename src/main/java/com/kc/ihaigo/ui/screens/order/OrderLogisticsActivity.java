/*
 * Shows an order's logistics trail as a list under a fixed title. onCreate reads the OrderEntity
 * passed in the info0 extra and turns each logistics entry into a map with time and content keys.
 * initView then hands that list to RefundOrderAdapter.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.order.RefundOrderAdapter;
import com.kc.ihaigo.lib.model.order.LogisticsEntity;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderLogisticsActivity extends Activity{
	private OrderEntity orderEntity = new OrderEntity();
	/**
	 * Rows for the adapter, filled in onCreate before initView builds the adapter.
	 */
	private List<Map<String, String>> process = new ArrayList<Map<String, String>>();
	private Context context;
	private MySearchTitle mySearchTitle;
	private ListView mListView;
	private RefundOrderAdapter refundOrderAdapter;
	private List<LogisticsEntity> logisticsEntities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_order_detail);
		context = this;
		// The extra must hold an OrderEntity; this replaces the default assigned at the field.
		orderEntity = (OrderEntity) getIntent().getSerializableExtra("info0");
		logisticsEntities = orderEntity.getLogisticsEntities();
		// A null or empty trail leaves process empty, so the list shows no rows.
		if(logisticsEntities!= null && logisticsEntities.size() >0){
			for(LogisticsEntity logisticsEntity : logisticsEntities){
				Map<String, String> map = new HashMap<String,String>();
				map.put("time", logisticsEntity.getCreated_at());
				map.put("content", logisticsEntity.getLocation());
				process.add(map);
			}
		}
		initView();
	}
	
	private void initView(){
		mySearchTitle = (MySearchTitle) findViewById(R.id.acitivity_logistics_order_detail_title_layout);
		mySearchTitle.setSingleTextTtile("查看物流");
		mySearchTitle.setRightBtnText("");
		mListView = (ListView) findViewById(R.id.acitivity_logistics_order_list);
		refundOrderAdapter = new RefundOrderAdapter(context, process);
		mListView.setAdapter(refundOrderAdapter);
	}
}

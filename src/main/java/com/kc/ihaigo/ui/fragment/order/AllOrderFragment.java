/*
 * Lists the user's orders of one type, chosen by the tagType argument, and lets each row delete
 * its order after a confirm dialog. onActivityCreated creates the parser and reads the type. Every
 * onResume fetches page 1 off the UI thread, then replaces the list data and builds a new adapter.
 * A successful delete runs the same fetch again, so the list is rebuilt from the fetch result
 * rather than edited in place.
 */
package com.kc.ihaigo.ui.fragment.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.lib.parser.OrderParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.ui.screens.order.OrderListItem;
import com.kc.ihaigo.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AllOrderFragment extends Fragment  {

	private OrderParser orderParser=null; //订单处理类
	private List<OrderEntity> orderEntities=new ArrayList<OrderEntity>(); //订单集合
	private Activity activity;
	private ListView listView;
	private OrderListAdapter listAdapter;
	Handler handler;
	private int tagType=OrderParser.ALL_ORDER;
	/**
	 * Fixed at 1, so only the first page of orders is ever requested.
	 */
	private final int currentPage = 1; //页码

	/**
	 * The activity feeds the parser, the adapter and the dialogs; the handler is passed on to
	 * every OrderListItem.
	 */
	public AllOrderFragment(Activity activity, Handler handler) {
		this.activity=activity;
		this.handler=handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.activity_order_all, null);
		//初始化listview
		listView=(ListView)linearLayout.findViewById(R.id.activity_order_all_list);
		return linearLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		orderParser=new OrderParser(activity);
		//获取数据类型
		tagType=getArguments().getInt("tagType");
	}



	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, not just the first, so the list is fetched again each time the
		// fragment returns to the foreground.
		initData();
	}

	private void initData() {
		//加载订单
		new LoadTask(activity,true){
			@Override
			protected Object doInBackground(Object... params) {
				return orderParser.getOrderListByType(tagType,currentPage);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The background result replaces the field, so the adapter built next gets the
				// newest list.
				orderEntities=(List<OrderEntity>) result;
				setViewData(); //处理数据
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	private void setViewData(){
		listAdapter = new OrderListAdapter(activity, orderEntities);
		listView.setAdapter(listAdapter);
	}

	/**
	 * 订单适配器
	 *
	 */
	private class OrderListAdapter  extends ArrayListAdapter<OrderEntity>{
		private    Context     context   = null;     //上下文
		private List<OrderEntity> list = null;    //列表数据

		public OrderListAdapter(Context context, List<OrderEntity> list) {
			super(context, list);
			this.context    = context;
			this.list       = list;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//调用自定义
			OrderListItem orderListItem=new OrderListItem(context,activity,list.get(position),handler);
			// Captured as final so the delete callbacks below can still use this row's order id
			// after getView returns.
			final String id=list.get(position).getId(); //订单编号

			//添加删除按钮监听事件
			orderListItem.cancelOrderListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtils.showConfirm(activity,"确定删除订单", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new LoadTask(){
								@Override
								protected Object doInBackground(Object... params) {
									return orderParser.deleteOrder(id);
								}

								@Override
								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
									// deleteOrder must return a non-null Boolean, because it is
									// unboxed here.
									boolean flag=(boolean) result;
									if(flag) {
										UIUtils.toastShort(activity,"删除成功");
										// Refetches the whole list so the deleted row disappears;
										// on failure the list is left as it is.
										initData(); //重新加载
									}
									else{
										UIUtils.toastShort(activity,"删除失败");
									}
									UIUtils.dismissConfirmDialog();
								}
							}.execute();
						}
					});
				}
			});


			return orderListItem;
		}
	}


}

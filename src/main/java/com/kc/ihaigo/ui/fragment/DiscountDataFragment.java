/*
 * Shows a paged, pull-to-refresh list of discount items for the one tag passed in its arguments,
 * with a scrolling image header above the list. onCreate starts the first background load and
 * builds the header entries. onActivityCreated binds the list view, sets an adapter over the
 * shared discountDatas list and adds the header when imageDatas has entries. Pulling up appends
 * the next page through getDiscountData, and pulling down replaces the list with page 1 through
 * getNewDataAgain. Both share the page counter, which after a successful load points at the next
 * page to fetch; when Wi-Fi is not connected a load returns null and a toast is shown instead.
 */
package com.kc.ihaigo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.discount.DiscountListAdapter;
import com.kc.ihaigo.common.CommonUtil;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.model.discount.DiscountImageData;
import com.kc.ihaigo.lib.parser.DiscountDataParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.ui.layout.DiscountScorllImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DiscountDataFragment extends Fragment {
	private View v;//view
	private String tag;
	private Activity mContext;
	private PullToRefreshListView pullToRefreshListView;// 刷新加载列表
	private DiscountListAdapter discountListAdapter;// 折扣列表适配器
	private final int UP = 0;
	private final int DOWN = 1;
	private DiscountDataParser parser;//解析者
	private int page = 1;//页数
	private long lastMillers;
	private List<DiscountDataItem> discountDatas = new ArrayList<DiscountDataItem>();
	private List<DiscountImageData> imageDatas = new ArrayList<DiscountImageData>();
	private DiscountScorllImageView imageView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The "tag" argument selects which discount category the parser fetches; with no arguments
		// it stays null and is still passed to the parser.
		Bundle data = getArguments();
		tag = data != null ? data.getString("tag") : null;
		mContext = getActivity();
		parser = new DiscountDataParser(mContext);
		// Loading starts before the view exists; the first page arrives on the main thread after
		// initData has handed this list to the adapter.
		getDiscountData();
		// Filled here, before onActivityCreated runs, so initData finds imageDatas non-empty and
		// adds the image header.
		initImageDatas();
		Logger.i(tag+"onActivityCreated");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discount_head_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(tag+"onActivityCreated");
		// getView returns the layout inflated in onCreateView, so initView and initData can only
		// run from this point on.
		v = getView();
		initView();
		initData();
	}
	private void initView() {
		Logger.i("initview" + tag);
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fragment_discount_head_view_reflesh);
		// BOTH enables pulling from the top, handled by onPullDownToRefresh, and from the bottom,
		// handled by onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefreshListener);
	}
	private void initData(){
		// The adapter wraps discountDatas itself, so every loader changes this list in place and
		// then notifies; it is never reassigned.
		discountListAdapter = new DiscountListAdapter(mContext, discountDatas);
		pullToRefreshListView.setAdapter(discountListAdapter);
		if(!imageDatas.isEmpty()){
			imageView = new DiscountScorllImageView(mContext, imageDatas);
			pullToRefreshListView.getRefreshableView().addHeaderView(imageView);	
		}
	}
	private void initImageDatas(){
		String[] urls = {
				   "http://c.hiphotos.baidu.com/news/w%3D638/sign=032f249f3adbb6fd255be6253125aba6/f636afc379310a55e1ec4e90b44543a98326108d.jpg",
				   "http://picture.youth.cn/qtdb/201411/W020141101773040863922.jpg",
				   "http://e.hiphotos.baidu.com/news/crop%3D4%2C0%2C1068%2C641%3Bw%3D638/sign=7ea19c2488d4b31ce473cefbbae20b4f/0eb30f2442a7d933fcd96314ae4bd11373f00167.jpg",
				   "http://e.hiphotos.baidu.com/news/crop%3D0%2C14%2C580%2C348%3Bw%3D638/sign=e75aefb4a864034f1b82984692f35500/3ac79f3df8dcd1001600d948718b4710b9122f3e.jpg",
				   "http://c.hiphotos.baidu.com/news/crop%3D0%2C0%2C800%2C480%3Bw%3D638/sign=47f652a2b1fb43160e50203a1d946a13/37d12f2eb9389b503559d23b8635e5dde7116e30.jpg",
				   "http://h.hiphotos.baidu.com/news/crop%3D50%2C40%2C629%2C378%3Bw%3D638/sign=61ed548bfe1f4134f4785f3e182aa5e6/d000baa1cd11728b80e3454acbfcc3cec2fd2c88.jpg"
				           };
		// The bound of 6 matches the six entries in urls, and each item gets a title numbered 0 to
		// 5.
		for (int i = 0; i < 6; i++) {
			DiscountImageData data= new DiscountImageData();
			data.setTitle("这个是标题"+i);
			data.setUrl(urls[i]);
			imageDatas.add(data);
		}	
	}
	// 获取下一页折扣数据
	private void getDiscountData() {
		// doInBackground runs off the main thread and reads page when it starts; onPostExecute
		// runs on the main thread and updates the list.
		new LoadTask() {
			protected Object doInBackground(Object... params) {
				if(CommonUtil.isWifiConnected(mContext))
				return parser.getDiscountData(page,tag);
				else return null;
			}
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object result) {
				if (result != null) {
					discountDatas.addAll((List<DiscountDataItem >)result);
					// The result arrives after initData has set the adapter, so every page is
					// announced.
					discountListAdapter.notifyDataSetChanged();
					// page advances only on success, so a failed pull-up retries the same page;
					// after page 1 loads, page becomes 2 and the next pull-up fetches page 2.
					page++;
				} else Toast.makeText(mContext, "网络延迟，请稍后再试", Toast.LENGTH_SHORT).show();
				// Called on both success and failure so the pull indicator always stops.
				pullToRefreshListView.onRefreshComplete();
			}
		}.execute();
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {  
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getNewDataAgain();
		}
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)  {
			getDiscountData();
		}
		
	};
	
	protected void getNewDataAgain(){
		// Reset before the task starts so the background fetch requests page 1.
		page = 1;
		new LoadTask() {
			protected Object doInBackground(Object... params) {
				if(CommonUtil.isWifiConnected(mContext))
					return parser.getDiscountData(page,tag);
					else return null;
			}
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					// The result is copied into temp before discountDatas is cleared, so the new
					// contents are kept even if the result were the same list object.
					List<DiscountDataItem> temp = new ArrayList<DiscountDataItem>();
					temp.addAll((List<DiscountDataItem >)result);
					discountDatas.clear();
					discountDatas.addAll(temp);
					if(discountListAdapter != null)
						discountListAdapter.notifyDataSetChanged();
					// Page 1 is now on screen, so the next pull-up asks for page 2.
					page = 2;
				} else Toast.makeText(mContext, "网络延迟，请稍后再试", Toast.LENGTH_SHORT).show();
				pullToRefreshListView.onRefreshComplete();
			}
		}.execute();
	}
	/**
	 * Fetches the current page and puts its items in front of the existing ones; unlike
	 * getNewDataAgain it does not reset page, and it advances page by one on success.
	 */
	protected void getNewData(){
		
		new LoadTask() {
			protected Object doInBackground(Object... params) {
				if(CommonUtil.isWifiConnected(mContext))
					return parser.getDiscountData(page,tag);
					else return null;
			}
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					List<DiscountDataItem> temp = new ArrayList<DiscountDataItem>();
					temp.addAll((List<DiscountDataItem >)result);
					// New items come first and the old ones follow: existing [a, b] and result [c]
					// give [c, a, b].
					temp.addAll(discountDatas);
					discountDatas.clear();
					discountDatas.addAll(temp);
					if(discountListAdapter != null)
						discountListAdapter.notifyDataSetChanged();
					page++;
				} else Toast.makeText(mContext, "网络延迟，请稍后再试", Toast.LENGTH_SHORT).show();
				pullToRefreshListView.onRefreshComplete();
			}
		}.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to Umeng analytics under a fixed page name; onPause closes the same
		// page with onPageEnd.
		MobclickAgent.onPageStart("折扣详情");
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("折扣详情");
	}
}

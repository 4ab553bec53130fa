/*
 * Shows the transport list screen: onCreate creates a ScreenManager and a NoDataLayout, sets up
 * the title bar with its right button hidden, then binds a MineExpressTransportAdapter to the
 * ListView. initView empties the container layout and puts the no-data view, with its message,
 * inside it. Tapping a row opens MineExpressTransportDetail, and back returns to ContaierActivity
 * with 4. Two LoadTask helpers fetch the company list and the promotion banner data in
 * doInBackground and parse and log the JSON in onPostExecute.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.mine.MineExpressTransportAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.layout.NoDataLayout;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class MineExpressTransportScreen extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private MySearchTitle mTitleLayout;
	private ScreenManager mScreenManager;
	private CustomerHttpClient  mhttpClient;
	private ListView screenExpressTransport;
	private LinearLayout mContainerLayout;
	private NoDataLayout mNoDataLayout;
	private MineExpressTransportAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_express_transport);
		mScreenManager = new ScreenManager(this);
		// Built before initView, because initView adds this view to the container.
		mNoDataLayout=new NoDataLayout(this);
		initTitle();
		initView();
	}
	
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
	
		
		mTitleLayout=(MySearchTitle) findViewById(R.id.screen_express_transport_title);
		
		mTitleLayout.setSingleTextTtile(R.string.screen_my_express_transport_middle);
		// The activity is the left listener, so the back tap reaches onClick with the title's
		// return-button id.
		mTitleLayout.setLeftListener(this);
		mTitleLayout.setShowOrHideRightBtn(false);
	}
	private void initView(){
		mContainerLayout = (LinearLayout)findViewById(
				R.id.screen_express_transport_container );
		screenExpressTransport=(ListView) findViewById(R.id.screen_express_transport);
		screenExpressTransport.setOnItemClickListener(this);
		adapter=new MineExpressTransportAdapter(this);
		screenExpressTransport.setAdapter(adapter);
		// removeAllViews followed by addView leaves the no-data view as the container's only
		// child.
		mContainerLayout.removeAllViews();
		mNoDataLayout.setCenterText("还没有转运快递");
		mContainerLayout.addView(mNoDataLayout);
	}
	 @Override
	 public void onClick(View v) {
	       switch (v.getId()) {
	       case R.id.layout_search_title_return_btn:
	    	   // Goes back to the container activity, passing 4 to ScreenManager.showReturn; the
	    	   // address screen uses the same value on its default back path.
	    	   mScreenManager.showReturn(ContaierActivity.class,4);
	           break;
		
	       }
			
	    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is not read, so every row opens the same detail screen.
		mScreenManager.show(MineExpressTransportDetail.class);
		
	}
	
	/**
	 * 所有运输公司列表
	 */
	private void getExpressCompany(){
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.get("", null, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// onPostExecute runs on the UI thread; a null or empty result is skipped before
				// parsing, and malformed JSON is caught and printed, so a bad response does not
				// crash the screen.
				if(result != null && !"".equals(result)){
					try {
						String res = result.toString();
						JSONObject json = new JSONObject(res);
						Logger.i("返回的参数数据"+json.toString());
						if(json != null){
							int status = json.length();
						}
					} catch (JSONException e) {
		
						e.printStackTrace();
					}
				}
				
			}
			
		}.execute();
		}
	/**
	 * 转运公司活动首页广告图
	 */
	private void getExpressPromotion(){
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				String url = "https://api.shop.example/api2/transports/promotion";
				return CustomerHttpClient.get(url, null, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Same guard as the company request: only a non-empty response is parsed, and the
				// parsed object is only logged.
				if(result != null && !"".equals(result)){
					try {
						String res = result.toString();
						JSONObject json = new JSONObject(res);
						Logger.i("返回的活动首页广告图参数数据"+json.toString());
					} catch (JSONException e) {
		
						e.printStackTrace();
					}
				}
				
			}
			
		}.execute();
		}
}

/*
 * A screen for commenting on a transport. The title bar's left button returns to
 * MineExpressTransportDetail. Tapping the anonymity label restyles it with title_color and a red
 * background. addtransport posts a comment form with the transport id and the current user id to
 * that transport's comments path through a LoadTask, and logs the raw reply.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MineTransportComment extends Activity implements View.OnClickListener {

	private ScreenManager mScreenManager;
	private MySearchTitle mTitleLayout;// 标题
	private TextView screenMineCommentTransportAnonymity; // 匿名

	private CustomerHttpClient mhttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_mine_comment_transport);

		mScreenManager = new ScreenManager(this);

		initTitle();
		initWidget();
	}

	/** 初始化 标题 **/
	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_mine_comment_transport_title);
		mTitleLayout
				.setSingleTextTtile(R.string.screen_mine_comment_transport_middle);
		mTitleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mScreenManager.showReturn(MineExpressTransportDetail.class);
			}
		});
		mTitleLayout
				.setRightBtnText(R.string.screen_mine_comment_transport_save);
		mTitleLayout.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initWidget() {
		screenMineCommentTransportAnonymity = (TextView) findViewById(R.id.screen_mine_comment_transport_anonymity);
		screenMineCommentTransportAnonymity.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every tap applies the same colour and background, and nothing in this class restores the
		// earlier look.
		case R.id.screen_mine_comment_transport_anonymity: // 匿名
			screenMineCommentTransportAnonymity.setTextColor(getResources()
					.getColor(R.color.title_color));
			screenMineCommentTransportAnonymity
					.setBackgroundResource(R.drawable.mine_red_action_other_button_bg);

			break;

		default:
			break;
		}

	}
	private void addtransport(final String transportId) {
		final String url = "http://api.shop.example/app2/transports/"+transportId+"/comments";
		new LoadTask() {
			
			@Override
			protected Object doInBackground(Object... params) {
				// The form is built inside doInBackground, so Config.getUserId is called on the
				// worker thread, with the activity as context.
				final List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("transportId", transportId));
				param.add(new BasicNameValuePair("userId", Config.getUserId(MineTransportComment.this)));
				// charge, logistic, service and content are always sent as empty strings.
				param.add(new BasicNameValuePair("charge", ""));
				param.add(new BasicNameValuePair("logistic", ""));
				param.add(new BasicNameValuePair("service", ""));
				param.add(new BasicNameValuePair("content", ""));
				
				return CustomerHttpClient.post(url, param, Config.cookie);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Any non-null reply is logged, even an empty one, before the empty check.
				if(result!=null){
					Log.i("添加物流公司评价", result.toString());
					if(!"".equals(result)){
						String res = result.toString();
					}
					
				}
			};
		}.execute();
	}
}

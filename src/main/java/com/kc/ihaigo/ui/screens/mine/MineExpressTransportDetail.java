/*
 * Shows a transport company's detail page: onCreate inflates the layout, creates a ScreenManager,
 * gives the search-style title bar a single text title, then looks up the widgets in initWidget.
 * The activity itself is the click listener for the label rows, the contact value views, the
 * more-introduction image and the comment icon. onClick tells these apart by view id and opens
 * MineTransportComment for the comment icon. The title's back button returns to the transport list
 * screen.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

public class MineExpressTransportDetail extends Activity implements View.OnClickListener{
	/**
	 * Typed as MySearchTitle, so the title is set with setSingleTextTtile and not with the
	 * MyTitleLayout setters that the two info screens use.
	 */
	private MySearchTitle mTitleLayout;
	private ScreenManager mScreenManager;
	private CustomerHttpClient  mhttpClient;
	private TextView transportDetailName;//转运公司的名字
	private TextView detailTotalGrader;//总评分
	private TextView detailTotalComment;//综合评论数		
	private TextView detailCharge;//费用
	private TextView detailTransport;//运输
	private TextView detailService;//服务
	private ImageView transportDetailIcon;//转运名字旁边的图片
	private ImageView loadMoreIntroduce;
	private ImageView detailItemCommentIcon;
	private LinearLayout simpleIntroduce;
	private LinearLayout titleItemBottomComment;
	private TextView titleItemBottomCommentAdd;
	private TextView detailItemComment;
	private TextView detailsActionTitle;//活动标题
	private TextView detailsRebateTitle;//返利标题
	private TextView detailsCustomerServiceValue;//客服qq或电话
	private TextView detailsCompanyQqValue;//运输公司qq
	private TextView detailsOfficialWebsiteValue;//运输公司网址
	private TextView detailsCompanyIntroduce;//运输公司简介
	private TextView detailsCompanyIntroduceInfo;//运输详细介绍
	private TextView detailsChannelDetailsContent;//渠道详情内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_express_transport_detail);
		mScreenManager = new ScreenManager(this);
		// Both init methods only look up views in the layout set above, so setContentView has to
		// come first; before it, findViewById returns null and the casts and listener calls would
		// fail.
		initTitle();
		initWidget();
	}
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		mTitleLayout=(MySearchTitle) findViewById(R.id.screen_express_transport_detail_title);
		mTitleLayout.setSingleTextTtile(R.string.screen_mine_express_transport_details_middle);
		mTitleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back goes to MineExpressTransportScreen, the list whose row taps open this
				// screen.
				mScreenManager.showReturn(MineExpressTransportScreen.class);

			}
		});
		
	}
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		transportDetailIcon = (ImageView) findViewById(R.id.screen_express_transport_detail_icon);
		loadMoreIntroduce=(ImageView) findViewById(R.id.load_more_introduce);
		detailItemCommentIcon=(ImageView) findViewById(R.id.public_goods_detail_item_comment_icon);
		simpleIntroduce=(LinearLayout) findViewById(R.id.simple_introduce);
		titleItemBottomComment=(LinearLayout) findViewById(R.id.public_goods_title_item_bottom_comment);
		transportDetailName = (TextView) findViewById(R.id.screen_express_transport_detail_name);
		detailTotalGrader = (TextView) findViewById(R.id.screen_express_transport_detail_total_grader);
		detailTotalComment = (TextView) findViewById(R.id.screen_express_transport_detail_total_comment);
		detailCharge = (TextView) findViewById(R.id.screen_express_transport_detail_charge);
		detailTransport = (TextView) findViewById(R.id.screen_express_transport_detail_transport);
		detailService = (TextView) findViewById(R.id.screen_express_transport_detail_service);
		detailsActionTitle = (TextView) findViewById(R.id.screen_mine_express_transport_details_action_title);//活动标题
		detailsRebateTitle = (TextView) findViewById(R.id.screen_mine_express_transport_details_rebate_title);
		detailsCustomerServiceValue = (TextView) findViewById(R.id.screen_mine_express_transport_details_customer_service_value);
		detailsCompanyQqValue = (TextView) findViewById(R.id.screen_mine_express_transport_details_company_qq_value);
		detailsOfficialWebsiteValue = (TextView) findViewById(R.id.screen_mine_express_transport_details_official_website_value);
		detailsCompanyIntroduce = (TextView) findViewById(R.id.screen_mine_express_transport_details_company_introduce);
		detailsCompanyIntroduceInfo = (TextView) findViewById(R.id.screen_mine_express_transport_details_company_introduce_info);
		detailsChannelDetailsContent = (TextView) findViewById(R.id.screen_mine_express_transport_details_channel_details_content);
		detailItemComment = (TextView) findViewById(R.id.public_goods_detail_item_comment);
		titleItemBottomCommentAdd = (TextView) findViewById(R.id.public_goods_title_item_bottom_comment_add);
		// These four containers are not kept in fields, because this screen only needs their
		// clicks, which land in onClick.
		findViewById(R.id.screen_mine_express_transport_details_action_lable_ll).setOnClickListener(this);
		findViewById(R.id.screen_mine_express_transport_details_rebate_lable_ll).setOnClickListener(this);
		findViewById(R.id.screen_mine_express_transport_details_channel_details_content_ll).setOnClickListener(this);
		findViewById(R.id.screen_mine_express_transport_details_other_similarity_channel).setOnClickListener(this);
		// The contact value views and both images also send their taps to onClick, where each one
		// is told apart by its id.
		detailsCustomerServiceValue.setOnClickListener(this);
		detailsCompanyQqValue.setOnClickListener(this);
		detailsOfficialWebsiteValue.setOnClickListener(this);
		loadMoreIntroduce.setOnClickListener(this);
		detailItemCommentIcon.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Dispatch is by resource id, so a new clickable view needs both a setOnClickListener call
		// in initWidget and a case here.
		switch (v.getId()) {
		case R.id.public_goods_detail_item_comment_icon:
			// Tapping the comment icon moves to MineTransportComment by way of ScreenManager.show.
			mScreenManager.show(MineTransportComment.class);
			break;

		default:
			break;
		}
	}
}

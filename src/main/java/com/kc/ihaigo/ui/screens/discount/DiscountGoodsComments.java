/*
 * Lets a logged-in user post a comment on a discount item passed in the launching intent as
 * "info1", with a DiscountDataDetail passed as "info0". initView fills the header from the item.
 * It draws the item's source through ShopLogUtils.setJackCircle when checkSourse finds that name
 * among the shop sources SplashScreen stored under local_source, and as plain text otherwise. The
 * right title button sends a logged-out user to MineCheckUserScreen and ignores an empty comment.
 * Otherwise submitGoodsComments posts the text in the background and returns a result to the
 * caller on success.
 */
package com.kc.ihaigo.ui.screens.discount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.model.SourcesInfo;
import com.kc.ihaigo.lib.model.discount.DiscountDataDetail;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.parser.DiscountDataParser;
import com.kc.ihaigo.lib.parser.SourceParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.utils.ShopLogUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class DiscountGoodsComments extends Activity implements View.OnClickListener {

	private Activity context;

	private MySearchTitle mySearchTitle;
	private ImageView mImageViewIcon;
	private TextView mTextViewTitle;
	private TextView mTextViewMoneyOne;
	private TextView mTextViewMoneyTwo;
	private TextView mTextViewMoneyThree;
	private TextView mTextViewDetail;
	private EditText mEditTextContent;

	private DiscountDataParser parser = null;
	private ScreenManager mScreenManager = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private DiscountDataItem dataItem = null;
	private DiscountDataDetail goodsDetail = null;
	/**
	 * Passed to ScreenManager.returnResult when a comment is accepted.
	 */
	public static final int DISCOUNT_GOODS_COMMENTS = 0x201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discount_goods_comments);

		context = this;
		parser = new DiscountDataParser(this);
		mScreenManager = new ScreenManager(context);

		imageLoader = ImageLoader.getInstance();
		// The loader is initialised with the default configuration on each create, before initView
		// calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();

		goodsDetail = (DiscountDataDetail) this.getIntent()
				.getSerializableExtra("info0");
		// The "info1" extra must be present, since initView reads dataItem without a null check.
		dataItem = (DiscountDataItem) this.getIntent().getSerializableExtra(
				"info1");

		initView();
	}

	private void initView() {
		mySearchTitle = (MySearchTitle) findViewById(R.id.screen_discount_comments_title);
		mySearchTitle.setSingleTextTtile("发表评论");
		mySearchTitle.setLeftListener(this);
		mySearchTitle.setRightBtnText("完成");
		mySearchTitle.setRightListener(this);

		mImageViewIcon = (ImageView) findViewById(R.id.screen_discount_goods_comments_icon);
		mTextViewTitle = (TextView) findViewById(R.id.screen_discount_goods_comments_title);
		mTextViewMoneyOne = (TextView) findViewById(R.id.screen_discount_goods_comments_money1);
		mTextViewMoneyTwo = (TextView) findViewById(R.id.screen_discount_goods_comments_money2);
		mTextViewMoneyThree = (TextView) findViewById(R.id.screen_discount_goods_comments_money3);
		mTextViewDetail = (TextView) findViewById(R.id.screen_discount_goods_comments_detail);
		mEditTextContent = (EditText) findViewById(R.id.screen_discount_goods_comments_content);

		// The icon loads asynchronously, using the memory and disk caches set in options.
		imageLoader.displayImage(dataItem.getIcoUrl(), mImageViewIcon, options);
		mTextViewTitle.setText(dataItem.getTitle());
		mTextViewMoneyOne.setText(dataItem.getInfo());

		boolean isDefaultShop = checkSourse(dataItem.getSource());
		// 判断如果是在默认的电商中
		if (isDefaultShop) {
			ShopLogUtils.setJackCircle(mTextViewDetail,
					dataItem.getSource());
		} else {
			mTextViewDetail.setText(dataItem.getSource());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			finish();
			break;
		case R.id.layout_search_title_right_btn:
			if (Config.getUserId(context) == ""
					|| Config.getUserId(context).equals("")) {
				// 50 is the code passed to ScreenManager.show when the login check screen is
				// opened.
				mScreenManager.show(MineCheckUserScreen.class, 50);
			} else {
				// An empty comment is ignored without a message, and no request is sent.
				if (mEditTextContent.getText().toString() == ""
						|| "".equals(mEditTextContent.getText().toString())) {

				} else {
					submitGoodsComments();
				}
			}
			break;
		default:
			break;
		}
	}

	private void submitGoodsComments() {
		new LoadTask(this, true) {

			@Override
			protected Object doInBackground(Object... arg0) {
				// Sends the typed text with the item id; the result is read as a Boolean below.
				return parser.addCommentData(mEditTextContent.getText()
						.toString(), dataItem.getId());
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				boolean res = (Boolean) result;
				// On false the screen stays open, keeps the text and shows no message.
				if (res) {
					UIUtils.toastShort(context, "添加成功！");
					mScreenManager.returnResult(0, DISCOUNT_GOODS_COMMENTS);
					finish();
				}
			}
		}.execute();
	}

	private boolean checkSourse(String sourceName){
		boolean isSourse = false;
		// The stored sources list is parsed again on each call; when no value is stored, the empty
		// default is handed to SourceParser.
		List<SourcesInfo> mSourcesList = SourceParser.getSource(Settings.getString(context, "local_source", ""));
		for(SourcesInfo source : mSourcesList){
			// The loop continues after a match; the result is true if any source name equals the
			// item's source.
			if (sourceName.equals(source.getName())) {
				isSourse = true;
			}
		}
		return isSourse;
	}
}

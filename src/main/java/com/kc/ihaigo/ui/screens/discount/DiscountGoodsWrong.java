/*
 * Lets a user report an error in a discount item passed as "info1". Five check boxes name the
 * kinds of error, and checking the last one changes the text field's hint to ask for a reason. The
 * right title button sends a logged-out user to MineCheckUserScreen and requires text when the
 * last box is checked. It submits only when at least one box is checked. submitDiscountWrong then
 * sends the text, the item's source and the checked types, and closes the screen when the server
 * accepts the report.
 */
package com.kc.ihaigo.ui.screens.discount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.model.discount.DiscountDataDetail;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.parser.DiscountDataParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

public class DiscountGoodsWrong extends Activity implements View.OnClickListener {

	private Context context;
	private TextView mTextViewType;
	private CheckBox mBox0;
	private CheckBox mBox1;
	private CheckBox mBox2;
	private CheckBox mBox3;
	private CheckBox mBox4;
	private MySearchTitle mySearchTitle;

	private DiscountDataParser parser = null;
	private ScreenManager mScreenManager = null;

	DiscountDataItem dataItem = null;
	DiscountDataDetail goodsDetail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discount_goods_wrong);

		context = this;
		parser = new DiscountDataParser(this);
		mScreenManager = new ScreenManager(context);

		goodsDetail = (DiscountDataDetail) this.getIntent()
				.getSerializableExtra("info0");
		dataItem = (DiscountDataItem) this.getIntent().getSerializableExtra(
				"info1");

		initView();
	}

	private void initView() {
		mySearchTitle = (MySearchTitle) findViewById(R.id.screen_discount_goods_wrong_title);
		mySearchTitle.setLeftListener(this);
		mySearchTitle
				.setSingleTextTtile(getString(R.string.discount_goods_wrong_title));
		mySearchTitle.setRightBtnText("完成");
		mySearchTitle.setRightListener(this);

		mTextViewType = (TextView) findViewById(R.id.discount_goods_wrong_content);

		mBox0 = (CheckBox) findViewById(R.id.activity_discount_goods_wrong_box0);
		mBox1 = (CheckBox) findViewById(R.id.activity_discount_goods_wrong_box1);
		mBox2 = (CheckBox) findViewById(R.id.activity_discount_goods_wrong_box2);
		mBox3 = (CheckBox) findViewById(R.id.activity_discount_goods_wrong_box3);
		mBox4 = (CheckBox) findViewById(R.id.activity_discount_goods_wrong_box4);

		// Only box 4 has a listener; while it is checked the hint asks for a reason, and otherwise
		// it goes back to the string resource.
		mBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mTextViewType.setHint("请描述一下纠错原因 ...");
				} else {
					mTextViewType
							.setHint(R.string.discount_goods_wrong_publish);
				}
			}
		});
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
				// 1 is the code passed to ScreenManager.show for the login check screen.
				mScreenManager.show(MineCheckUserScreen.class, 1);
			} else {
				if (mBox4.isChecked()) {
					// The other boxes need no text; with box 4 checked, an empty field shows a
					// toast and the break leaves the switch without submitting.
					if ("".equals(mTextViewType.getText().toString())) {
						UIUtils.toastShort(context, "请输入描述！");
						break;
					}
				}
				// With no box checked, nothing is sent and no message appears.
				if (mBox0.isChecked() || mBox1.isChecked() || mBox2.isChecked()
						|| mBox3.isChecked() || mBox4.isChecked()) {
					submitDiscountWrong();
				}
			}
			break;
		default:
			break;
		}
	}

	private void submitDiscountWrong() {
		final String content = mTextViewType.getText().toString();
		final String source = dataItem.getSource();
		// comma-separated list of the checked error types
		StringBuffer sb = new StringBuffer();
		// Boxes 0 to 4 map to types 1 to 5, and each checked box appends its number and a comma.
		if (mBox0.isChecked()) {
			sb.append(1).append(",");
		}
		if (mBox1.isChecked()) {
			sb.append(2).append(",");
		}
		if (mBox2.isChecked()) {
			sb.append(3).append(",");
		}
		if (mBox3.isChecked()) {
			sb.append(4).append(",");
		}
		if (mBox4.isChecked()) {
			sb.append(5).append(",");
		}
		// Removes the trailing comma. onClick only calls this method with a box checked, so the
		// buffer is never empty; for example, boxes 0 and 2 give "1,3," and then "1,3".
		sb.replace(sb.length() - 1, sb.length(), "");
		final String type = sb.toString();
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				return parser.submitDiscountWrong(content, source, type);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				boolean res = (Boolean) result;
				// On false the screen stays open and shows no message.
				if (res) {
					UIUtils.toastShort(context, "纠错成功");
					finish();
				}
			}
		}.execute();
	}
}

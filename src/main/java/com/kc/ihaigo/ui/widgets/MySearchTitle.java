/*
 * Title bar that inflates layout_search_title into itself and offers setters for the middle area
 * and the two buttons. The middle area can be a one-line title, a two-line Chinese/English title,
 * or an edit box. Each title setter sets the visibility of both the text layout and the edit box,
 * so whichever setter was called last decides what shows. Apart from construction, no particular
 * call order is needed.
 */
package com.kc.ihaigo.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;

/**
 * 顶部标题栏：返回按钮、中间标题（单行、中英文两行或输入框）、右按钮。
 * The buttons keep the ids layout_search_title_return_btn / layout_search_title_right_btn, so a
 * listener shared by several views can switch on them.
 */
public class MySearchTitle extends LinearLayout {
	private Button mReturnBtn;
	private Button mRightBtn;
	private LinearLayout mTextLayout;
	private TextView mName;
	private TextView mEnName;
	private EditText mEdit;

	/**
	 * Only the two-argument constructor exists, so the view is built from XML. Each findViewById
	 * lookup returns null if layout_search_title lacks that id, and the first setter that uses the
	 * field would then throw.
	 */
	public MySearchTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_search_title, this);
		mReturnBtn = (Button) findViewById(R.id.layout_search_title_return_btn);
		mRightBtn = (Button) findViewById(R.id.layout_search_title_right_btn);
		mTextLayout = (LinearLayout) findViewById(R.id.layout_search_title_text_layout);
		mName = (TextView) findViewById(R.id.layout_search_title_name);
		mEnName = (TextView) findViewById(R.id.layout_search_title_enname);
		mEdit = (EditText) findViewById(R.id.layout_search_title_edittext);
	}

	/** 单行标题 */
	public void setSingleTextTtile(String text) {
		mTextLayout.setVisibility(View.VISIBLE);
		mEdit.setVisibility(View.GONE);
		mName.setText(text);
		// Hiding the English line here is what undoes an earlier setTextLayout call.
		mEnName.setVisibility(View.GONE);
	}

	public void setSingleTextTtile(int resId) {
		setSingleTextTtile(getResources().getString(resId));
	}

	/** 中文名在上，英文名在下 */
	public void setTextLayout(String cn, String en) {
		mTextLayout.setVisibility(View.VISIBLE);
		mEdit.setVisibility(View.GONE);
		mName.setText(cn);
		mEnName.setText(en);
		mEnName.setVisibility(View.VISIBLE);
	}

	/** 标题处显示输入框（搜索关键字） */
	public void setEditLayout(String text) {
		// The text layout is only hidden and its TextViews keep their text, so a later title
		// setter shows them again with whatever text that setter writes.
		mTextLayout.setVisibility(View.GONE);
		mEdit.setVisibility(View.VISIBLE);
		mEdit.setText(text);
	}

	public void setShowOrHideLeftBtn(boolean show) {
		mReturnBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setShowOrHideRightBtn(boolean show) {
		mRightBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLeftListener(View.OnClickListener l) {
		mReturnBtn.setOnClickListener(l);
	}

	public void setRightListener(View.OnClickListener l) {
		mRightBtn.setOnClickListener(l);
	}

	public void setRightBtnText(String text) {
		mRightBtn.setText(text);
	}

	public void setRightBtnText(int resId) {
		mRightBtn.setText(resId);
	}

	/** 右按钮显示图片，不再显示文字 */
	public void setRightBtnImg(int drawableRes) {
		// The text is cleared first so an earlier label is not drawn over the image.
		// setRightBtnText never touches the background, so the image stays after a later text
		// call.
		mRightBtn.setText("");
		mRightBtn.setBackgroundResource(drawableRes);
	}
}

/*
 * Title bar inflated from layout_title, with centred text and a left area that keeps the
 * visibility the layout gives it until setLeftImg sets an image and shows it. Clicks are set on
 * the whole left LinearLayout rather than the image, so the tap target is the layout's full size.
 */
package com.kc.ihaigo.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;

/**
 * 标题栏：居中标题，左侧按钮在设置图片后显示。
 */
public class MyTitleLayout extends LinearLayout {
	private LinearLayout mLeftLayout;
	private ImageView mLeftImg;
	private TextView mTitleText;

	public MyTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_title, this);
		mLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		mLeftImg = (ImageView) findViewById(R.id.title_left_img);
		mTitleText = (TextView) findViewById(R.id.title_layout_text);
	}

	public void setTitleText(int resId) {
		mTitleText.setText(resId);
	}

	public void setLeftImg(int drawableRes) {
		mLeftImg.setImageResource(drawableRes);
		// No method here hides the left area again, so it stays visible once an image is set.
		mLeftLayout.setVisibility(View.VISIBLE);
	}

	public void setLeftListener(View.OnClickListener l) {
		mLeftLayout.setOnClickListener(l);
	}
}

/*
 * Shows or hides the left and right shade images of a horizontally scrolling tag row, depending on
 * how far the row can still scroll. setParam must be called first. Until it is, mTagLayout is null
 * and the shade check does nothing. Scroll changes and every layout pass both rerun the same
 * check, so the shades stay correct while scrolling and after the tags are rebuilt.
 */
package com.kc.ihaigo.ui.screens.discount;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 折扣首页的标签栏：左右还有标签可滚出时显示对应一侧的阴影。
 */
public class DiscountTagColumnHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout mTagLayout;
	private ImageView mShadeLeft;
	private ImageView mShadeRight;

	public DiscountTagColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 记下标签行和两侧阴影。可见宽度就是本控件的宽度，activity、屏幕宽度、更多标签和标签栏布局用不到。
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout tagLayout, ImageView shadeLeft,
			ImageView shadeRight, LinearLayout moreTagView, RelativeLayout tagView) {
		mTagLayout = tagLayout;
		mShadeLeft = shadeLeft;
		mShadeRight = shadeRight;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The check runs after the superclass has updated the scroll position, so getScrollX
		// already holds the new value.
		showOrHideShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 标签重建后按新宽度更新；放到布局完成之后
		post(new Runnable() {
			public void run() {
				showOrHideShade();
			}
		});
	}

	/** 左边还有内容显示左阴影，右边还有内容显示右阴影 */
	private void showOrHideShade() {
		if (mTagLayout == null) return;
		// max is how far the row can scroll. A 600-pixel tag row in a 400-pixel view gives 200.
		// When the row fits, max is zero or negative and the right shade stays hidden.
		int max = mTagLayout.getWidth() - getWidth();
		mShadeLeft.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		mShadeRight.setVisibility(getScrollX() < max ? View.VISIBLE : View.GONE);
	}
}

/*
 * ViewGroup that lays its children side by side, each one full width, and scrolls horizontally
 * between them. onMeasure gives every child the exact width and sizes itself to the tallest child
 * unless the height is exact. onLayout places child i at i times the width and parks the scroll on
 * mCurScreen. Drags scroll the view directly; on release snapToScreen animates through the
 * Scroller, which computeScroll advances each frame, and reports a new page to the PageListener.
 */
package com.kc.ihaigo.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 分页容器：每个子View占一屏宽，左右滑动翻到相邻一屏，翻页后回调PageListener。
 */
public class ScrollLayout extends ViewGroup {
	private Scroller mScroller;
	/**
	 * Index of the page shown, kept within 0 to childCount-1 by onLayout and snapToScreen. With no
	 * children onLayout sets it to 0.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mDownX, mLastX;
	/**
	 * True while a horizontal drag owns the gesture. While it is true, onInterceptTouchEvent takes
	 * the events away from the children.
	 */
	private boolean mDragging = false;
	private PageListener pageListener;

	public interface PageListener {
		void page(int page);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// 不限高度时按AT_MOST量子View，GridView才会算出全部行的高度
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		// Tracks the tallest child, which becomes this view's height whenever the height mode is
		// not EXACTLY.
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The width is always the spec size, whatever the width mode.
		setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// 页数变少时停在最后一屏
		mCurScreen = Math.max(0, Math.min(mCurScreen, getChildCount() - 1));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is laid out from the top at its measured height. For example, with width
			// 480, child 2 spans x 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Skipped while an animation runs, so a relayout in the middle of a snap does not jump to
		// the end.
		if (mScroller.isFinished()) scrollTo(mCurScreen * width, 0);
	}

	/** 滑到第whichScreen屏 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Distance from the current scroll to the target page's left edge. For example, with width
		// 480, scrollX 600 and target 1, dx is -120.
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration in ms is the pixel distance plus one. A 120 px snap takes 121 ms, and a
		// zero distance still gets a 1 ms animation.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) + 1);
		invalidate();
		// The listener fires only when the index changes, and it fires at once, before the
		// animation ends.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (pageListener != null) pageListener.page(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation is done. Until then each frame
		// scrolls and asks for another draw.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A down while a snap is still running counts as a drag at once, so the children never
			// receive a touch on a moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// The slop is measured from the down point, so a slow drift also starts a drag. mLastX
			// is reset here so the page does not jump by the slop distance.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Stops a scrolling parent from taking the gesture partway through the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// A finger moving left scrolls toward the next page. The scroll is not clamped, so a
			// drag can go past the first or last page until release.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// 拖过三分之一屏就翻页
			float moved = mDownX - ev.getX();
			int target = mCurScreen;
			// With width 480 the threshold is 160, using integer division. Moving 200 px left
			// targets the next page, while moving 100 px stays on the current one. snapToScreen
			// clamps the target at both ends.
			if (moved > getWidth() / 3) target++;
			else if (moved < -getWidth() / 3) target--;
			snapToScreen(target);
			break;
		}
		return true;
	}
}

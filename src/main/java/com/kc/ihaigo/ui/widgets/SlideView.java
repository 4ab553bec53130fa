/*
 * LinearLayout for a list row that slides left to reveal a button area, R.id.holder, placed to the
 * right of the content. It inflates slide_view_merge into itself and takes the row's content
 * through setContentView. It moves by scrolling its own contents: drags clamp the scroll between 0
 * and the holder's width, while shrink, smoothScrollTo and the release step animate through the
 * Scroller that computeScroll advances. An OnSlideListener hears when a drag starts and whether
 * the row ends open or closed.
 */
package com.kc.ihaigo.ui.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.kc.ihaigo.R;

/**
 * 左滑显示右侧按钮区（R.id.holder）的列表行。内容放进view_content，按钮区在它右边、屏幕之外，
 * 向左滑动（或smoothScrollTo）把它拉进来。
 */
public class SlideView extends LinearLayout {
	/** 收起 */
	private static final int SLIDE_STATUS_OFF = 0;
	/** 开始滑动 */
	private static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 展开 */
	private static final int SLIDE_STATUS_ON = 2;

	private LinearLayout mViewContent;
	/**
	 * The holder's width is both the farthest a drag can go and the open position that the release
	 * step snaps to.
	 */
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	/**
	 * True from startDrag until release. While it is true, moves scroll the row.
	 */
	private boolean mDragging = false;

	public interface OnSlideListener {
		public void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener l) {
		mOnSlideListener = l;
	}

	/** 收起按钮区 */
	public void shrink() {
		// Animates only when the row is not already at rest at 0. Closing this way never notifies
		// the listener.
		if (getScrollX() != 0 || !mScroller.isFinished()) {
			scrollSmooth(0);
		}
	}

	/** 滑到destX；大于0即展开，通知监听者 */
	public void smoothScrollTo(int destX, int destY) {
		scrollSmooth(destX);
		// Only opening is reported. Scrolling to 0 or less through this method tells the listener
		// nothing.
		if (destX > 0) notifySlide(SLIDE_STATUS_ON);
	}

	private void scrollSmooth(int destX) {
		int scrollX = getScrollX();
		// The duration is twice the distance plus one, in ms. Closing from 150 px takes 301 ms.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 2 + 1);
		invalidate();
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) mOnSlideListener.onSlide(this, status);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** 横向拖动超过touchSlop时截获事件，子按钮仍可点击 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// The horizontal distance must beat both the touch slop and the vertical distance.
			// That way vertical scrolls still reach the list, and taps still reach the buttons.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				startDrag(ev.getX());
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// Taking the down lets the moves come here when no child claimed it, so the drag test
			// is repeated below.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				float dx = Math.abs(ev.getX() - mDownX);
				if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) startDrag(ev.getX());
			}
			if (mDragging) {
				int newX = getScrollX() + (int) (mLastX - ev.getX());
				// Clamped to the range 0 to holder width, so the row can neither move right of its
				// rest position nor past fully open.
				scrollTo(Math.max(0, Math.min(newX, mHolder.getWidth())), 0);
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// 过半展开，否则收起
				boolean open = getScrollX() > mHolder.getWidth() / 2;
				// With a 200 px holder, a release at scrollX 101 opens to 200, and a release at
				// 100 closes to 0.
				scrollSmooth(open ? mHolder.getWidth() : 0);
				// The listener hears the outcome right away, before the animation finishes.
				notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
			}
			return true;
		}
		// Reached only for actions other than down, move, up and cancel.
		return super.onTouchEvent(ev);
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastX = x;
		mScroller.abortAnimation();
		// Keeps the enclosing list from treating the gesture as a vertical scroll once the row is
		// being dragged.
		getParent().requestDisallowInterceptTouchEvent(true);
		notifySlide(SLIDE_STATUS_START_SCROLL);
	}
}

/*
 * An AdapterView that lays every adapter item in one row and scrolls it by a horizontal offset. A
 * data change sets mDataChanged, and the next measure or layout pass rebuilds every child from the
 * adapter. Layout then clamps mOffset and places the children left to right, shifted by it.
 * Touches go through a GestureDetector: drags change mOffset and request layout, and taps find the
 * child hit and fire an item click. There is no view recycling, because getView always receives
 * null.
 */
package com.kc.ihaigo.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的每一项从左到右排成一行，左右拖动滚动，点击一项回调OnItemClickListener
 * （parent即本控件）。项数不多，每次数据变化重建全部子View。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** 已向左滚动的像素 */
	private int mOffset = 0;
	/**
	 * Starts true so the first measure pass builds the children.
	 */
	private boolean mDataChanged = true;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			// requestLayout leads to a new measure pass, where fillChildren sees the flag and
			// rebuilds.
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidation is handled like a change, so the row is rebuilt from whatever the
			// adapter now reports.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what makes the detector deliver the later scroll
				// and tap events of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Once a drag starts, the parent is stopped from taking the rest of the gesture.
				// This also applies to drags that are mostly vertical.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous x minus the current x. Moving a finger 30 pixels left
				// adds 30 and shifts the content left. The range is clamped later in onLayout.
				mOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					// Event coordinates and child hit rects are both relative to this view.
					// Because child positions already include the offset, no conversion is needed.
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position, because fillChildren adds
						// one child per item in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's observer is removed so its later changes no longer rebuild this view.
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
		// A new adapter always starts scrolled to the far left.
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 数据变了就按适配器重建子View */
	private void fillChildren() {
		if (!mDataChanged) return;
		mDataChanged = false;
		// The InLayout variants change the children without requesting another layout pass while
		// one is already running.
		removeAllViewsInLayout();
		if (mAdapter == null) return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			// Children without their own params get wrap_content in both directions.
			if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An exact height caps the children at that height. Otherwise they measure freely. Width
		// is always unspecified, so each child takes its natural width.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxHeight + getPaddingTop() + getPaddingBottom();
		// AT_MOST 100 with a tallest child of 90 and padding of 10 + 10 gives 110, which is cut to
		// 100.
		if (heightMode == MeasureSpec.AT_MOST) height = Math.min(height, heightSize);
		// The width is taken from the spec size in every mode, never from the children.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		fillChildren();
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// 滚动范围：内容超出可见宽度的部分
		int maxOffset = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		// Children totalling 900 pixels in a 400-pixel inner width give a maxOffset of 500. A drag
		// to 650 is clamped to 500, and a negative offset is clamped to 0.
		mOffset = Math.max(0, Math.min(mOffset, maxOffset));
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Each child is centered vertically. An inner height of 100 and a child of 60 give y =
			// top padding + 20.
			int y = getPaddingTop() + (bottom - top - getPaddingTop() - getPaddingBottom() - h) / 2;
			child.layout(x, y, x + w, y + h);
			x += w;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, through super, and keep their own pressed states. The
		// return value comes only from the detector, and since onDown returns true, this view
		// claims every gesture that starts on it.
		super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev);
	}
}

/*
 * ListView with a pull-down header that calls onRefresh and a footer that calls onLoadMore when
 * pulled up or tapped. The header is added at construction with height 0 and grows by the finger
 * distance divided by OFFSET_RADIO. The footer is added on the first setAdapter and grows through
 * its bottom padding. A release past mHeaderHeight or PULL_LOAD_MORE_DELTA sets mRefreshing or
 * mLoading and calls the listener, and the caller ends each with stopRefresh or stopLoadMore.
 */
package com.kc.ihaigo.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kc.ihaigo.R;

/**
 * 下拉刷新、上拉（或点击尾部）加载更多的ListView。
 * Header and footer are not selectable, so item positions given to an OnItemClickListener still go
 * through getItemAtPosition.
 */
public class XListView extends ListView {
	/** 手指移动距离与头部/尾部伸出距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离（px）松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListener;
	/**
	 * Last raw Y of the drag. A value of -1 means unknown; it is set when a gesture ends so that
	 * the next delta starts from zero.
	 */
	private float mLastY = -1;
	private float mDownX, mDownY;
	/** 为true时，横向拖动留给行本身（如SlideView） */
	private boolean mTranslate = false;

	// 头部
	private LinearLayout mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Taken from the layout params of the header content. It is both the refresh threshold and the
	 * height held while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mRefreshing = false;

	// 尾部
	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * mPullLoad enables the footer. mLoading is true from startLoadMore until stopLoadMore, and it
	 * blocks a second load in the meantime.
	 */
	private boolean mPullLoad = false;
	private boolean mLoading = false;
	private boolean mFooterAdded = false;

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// 头部内容的固定高度；头部本身从0开始随手指伸出
		mHeaderHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// AbsListView.LayoutParams with height 0 hide the header until a pull grows it.
		// setVisibleHeight later edits the height in this same object.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a header that cannot be selected and carries null data.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，且在第一次设置适配器之前
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 是否可加载更多（显示尾部） */
	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			// A tap on the footer goes through the same mPullLoad and mLoading checks as a pull.
			mFooterContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		}
	}

	public void setTranslate(boolean translate) {
		mTranslate = translate;
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			// Does nothing when no refresh is running, so a repeated call changes nothing.
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			// Only resets the footer's look. Its padding was already reset when the triggering
			// gesture ended.
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// While a load is running, further pulls and taps are ignored, so the listener is called
		// once per load.
		if (!mPullLoad || mLoading) return;
		mLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) mListener.onLoadMore();
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Floored at 0 so an upward drag cannot make the height negative.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight(getVisibleHeight() + (int) delta);
		if (!mRefreshing) {
			// While refreshing, the hint stays on the loading text whatever the height.
			setHeaderState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its first row so the growing header stays in view.
		setSelection(0);
	}

	/** 刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		// Snaps without animation: to the content height if a refresh is running, otherwise to 0.
		setVisibleHeight(mRefreshing ? mHeaderHeight : 0);
	}

	private void updateFooterHeight(float delta) {
		if (!mPullLoad || mLoading) return;
		// The footer's stretch is its bottom padding, floored at 0. Pulling 100 px up adds 100
		// divided by 1.8, which is 55 px. That passes the 50 px threshold, so the hint turns to
		// ready.
		int height = Math.max(0, mFooterView.getPaddingBottom() + (int) delta);
		mFooterView.setPadding(0, 0, 0, height);
		setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_NORMAL) mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		else if (state == STATE_READY) mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		else mHeaderHint.setText(R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the hint's space while the progress bar shows.
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		if (state == STATE_READY) mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		else mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// With mTranslate set, a move that is more horizontal than vertical from the down
			// point is not intercepted, so the row keeps it.
			if (mTranslate && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mLastY is still -1 when the down went through no path that set it. Setting it here makes
		// the first delta 0 instead of a jump.
		if (mLastY == -1) mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins at the top of the list. It grows on a downward drag, and once
			// open it follows any drag, shrinking on upward moves down to 0. The footer stretches
			// only at the last item, and only when it is already stretched or the drag goes up.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 顶部下拉：伸出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
				// 底部上拉：伸出尾部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every action other than down and move ends the drag here, including up and cancel.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header went past mHeaderHeight and none is
				// running. For example, with a content height of 60, a header of 61 on release
				// starts a refresh.
				if (!mRefreshing && getVisibleHeight() > mHeaderHeight) {
					mRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) mListener.onRefresh();
				}
				// Runs whenever the list is at its top. A short pull collapses, and a running
				// refresh holds at mHeaderHeight.
				resetHeaderHeight();
			}
			// Tested before the padding reset below, which collapses the footer even when a load
			// starts.
			if (mFooterView.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mFooterView.setPadding(0, 0, 0, 0);
			break;
		}
		// The list's own scrolling still handles every event, alongside the header and footer
		// changes.
		return super.onTouchEvent(ev);
	}
}

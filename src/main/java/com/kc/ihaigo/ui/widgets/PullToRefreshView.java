/*
 * Vertical LinearLayout that places its single XML child between a header and a footer it inflates
 * itself, and turns drags past the child's top or bottom into refresh and load gestures.
 * onInterceptTouchEvent records the down position and takes the gesture once startPull picks a
 * direction. onTouchEvent then sizes the header or footer from half the drag and, on release,
 * either collapses it or holds it at mFullHeight and calls the listener. The refreshing flags
 * block any new pull until the matching complete call resets them.
 */
package com.kc.ihaigo.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kc.ihaigo.R;

/**
 * 下拉刷新、上拉加载的容器：XML里的唯一子View是内容，头部（refresh_header）加在它上面，
 * 尾部（refresh_footer）加在它下面。内容到顶时下拉拉出头部，到底时上拉拉出尾部，
 * 拉够高度松开即回调监听者，直到调用onHeaderRefreshComplete/onFooterRefreshComplete。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * mPullState is the direction of the gesture in progress. It is reset to PULL_NONE on every
	 * down and after every up or cancel.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView, mFooterView;
	private ImageView mHeaderImage, mFooterImage;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderText, mFooterText, mHeaderUpdatedAt;
	/** 头部、尾部完全拉出的高度（px） */
	private int mFullHeight;
	private int mTouchSlop;
	private float mDownY;
	private int mPullState = PULL_NONE;
	/**
	 * Set when a release calls a listener, and cleared only by the matching complete call. While
	 * either flag is true, startPull refuses every new pull.
	 */
	private boolean mHeaderRefreshing = false, mFooterRefreshing = false;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// This is 60 dp in pixels. For example, at density 2.0 the header must reach 120 px, which
		// takes a 240 px drag because onTouchEvent halves the distance.
		mFullHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The header and footer are added after inflation, so the XML child is already present.
		// The header goes in at index 0 and pushes the content to index 1, which getContent relies
		// on.
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewWithTag("image");
		mHeaderProgress = (ProgressBar) mHeaderView.findViewWithTag("progress");
		mHeaderText = (TextView) mHeaderView.findViewWithTag("text");
		mHeaderUpdatedAt = (TextView) mHeaderView.findViewWithTag("updated_at");
		// Height 0 keeps the header collapsed until a pull changes it through setHeight.
		addView(mHeaderView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewWithTag("image");
		mFooterProgress = (ProgressBar) mFooterView.findViewWithTag("progress");
		mFooterText = (TextView) mFooterView.findViewWithTag("text");
		// Appended after the content, so the footer is always the last child.
		addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	/** 刷新完成，收起头部 */
	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		// Collapses to 0 in one step, with no animation.
		setHeight(mHeaderView, 0);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
	}

	/** 刷新完成，头部记下更新时间 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// Only this overload makes the updated-at line visible. The plain overload leaves that
		// line as it was.
		mHeaderUpdatedAt.setText(lastUpdated);
		mHeaderUpdatedAt.setVisibility(View.VISIBLE);
		onHeaderRefreshComplete();
	}

	/** 加载完成，收起尾部 */
	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		setHeight(mFooterView, 0);
		mFooterImage.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	/** 内容（头尾之间的子View） */
	private View getContent() {
		// Index 1 assumes the header was added at 0 in front of the single XML child. A second XML
		// child would sit at index 2 and be ignored for the edge checks.
		return getChildAt(1);
	}

	private void setHeight(View v, int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		// Setting the same params object back makes the view request a new layout with the changed
		// height.
		lp.height = height;
		v.setLayoutParams(lp);
	}

	/** 按拖动方向和内容位置决定是否开始拉 */
	private boolean startPull(float dy) {
		// Moves under the touch slop, such as taps and small jitters, stay with the child. No pull
		// starts while a refresh or a load is running.
		if (mHeaderRefreshing || mFooterRefreshing || Math.abs(dy) < mTouchSlop) return false;
		View content = getContent();
		// A pull down counts only when a header listener is set and the content cannot scroll
		// further up. A pull up mirrors this at the bottom. Without a listener no direction is
		// chosen, so the content keeps the gesture.
		if (dy > 0 && mOnHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
			mPullState = PULL_DOWN;
		} else if (dy < 0 && mOnFooterRefreshListener != null && !content.canScrollVertically(1)) {
			mPullState = PULL_UP;
		}
		// Both callers reach this with mPullState at PULL_NONE, so the result is true only when
		// one of the branches above set it.
		return mPullState != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getRawY is a screen position, so the dy computed here and in onTouchEvent both
			// measure from the same down point.
			mDownY = ev.getRawY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture away from the child. The later moves
			// arrive at onTouchEvent with mDownY still holding this down position.
			return startPull(ev.getRawY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) startPull(dy);
			if (mPullState == PULL_DOWN) {
				// The height is half the finger distance, floored at 0. A 150 px drag gives a 75
				// px header, and moving back above the start point gives 0 instead of a negative
				// height.
				int h = (int) Math.max(0, dy / 2);
				setHeight(mHeaderView, h);
				// The label switches to the release text at mFullHeight, the same threshold the
				// release step tests.
				mHeaderText.setText(h >= mFullHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else if (mPullState == PULL_UP) {
				int h = (int) Math.max(0, -dy / 2);
				setHeight(mFooterView, h);
				mFooterText.setText(h >= mFullHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN) {
				// The last height set during the moves decides the outcome. A pull that never
				// reached mFullHeight collapses without calling the listener.
				if (mHeaderView.getLayoutParams().height >= mFullHeight) {
					mHeaderRefreshing = true;
					// The header is held at exactly mFullHeight, however far the drag went.
					setHeight(mHeaderView, mFullHeight);
					mHeaderImage.setVisibility(View.GONE);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
					// startPull chose PULL_DOWN only while this listener was set.
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					setHeight(mHeaderView, 0);
				}
			} else if (mPullState == PULL_UP) {
				if (mFooterView.getLayoutParams().height >= mFullHeight) {
					mFooterRefreshing = true;
					setHeight(mFooterView, mFullHeight);
					mFooterImage.setVisibility(View.GONE);
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
					mOnFooterRefreshListener.onFooterRefresh(this);
				} else {
					setHeight(mFooterView, 0);
				}
			}
			// Cleared after both outcomes, so the next gesture has to pass startPull again.
			mPullState = PULL_NONE;
			return true;
		}
		// Only actions other than down, move, up and cancel reach the default handling.
		return super.onTouchEvent(ev);
	}
}

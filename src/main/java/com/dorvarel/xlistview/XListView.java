/*
 * Extends ListView with a header that the user pulls down to refresh and a footer that loads more
 * items, either by pulling up at the bottom or by tapping it. The constructors inflate both views
 * and add the header at zero height. The footer is only attached on the first setAdapter call, so
 * it sits after the items. onTouchEvent drives both gestures: moves resize the header or add up
 * the upward pull, and the release decides whether to call startRefresh or startLoadMore, which
 * report to the IXListViewListener. The caller must end each operation with stopRefresh or
 * stopLoadMore, because the refreshing and loading flags block new gestures until then.
 */
package com.dorvarel.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView
 */
public class XListView extends ListView {

	/**
	 * Each finger move is divided by this before it is added to the header height, so a 90-pixel
	 * drag grows the header by 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拖动阻尼
	/**
	 * The summed upward pull in mFooterPull must exceed this for the release to start loading; a
	 * pull of exactly 50 is not enough.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此距离松开即加载更多

	/**
	 * -1 means no previous touch Y is known; onTouchEvent seeds it from the next event and resets
	 * it on release.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部：下拉刷新
	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * The full header height, read from the content layout; pulling past it arms the refresh, and
	 * startRefresh holds the header at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部：加载更多
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	/**
	 * The upward pull added up at the bottom within one gesture; it is cleared on down and after
	 * release.
	 */
	private int mFooterPull;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Makes setAdapter add the footer only once, even when the adapter is replaced.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// This relies on the content view's layout params carrying a fixed pixel height, and it
		// must be read before the header is collapsed.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// The inflated header has no layout params yet, so setHeaderHeight creates them here at
		// height 0.
		setHeaderHeight(0);
		// Passing false makes the header row not selectable.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer content stays hidden until setPullLoadEnable(true) shows it.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// startLoadMore ignores taps while loading is disabled or already running.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部视图只加一次，放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter, so the list shows this footer after the adapter's
			// items.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header content's space; pull gestures are turned off by the flag,
		// not by the visibility.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
		} else {
			// Re-enabling clears any pending loading state and resets the footer text.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(R.string.xlistview_footer_hint_normal, false);
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
		}
		// Collapses the header even when no refresh was running, for example a header pulled
		// partway.
		setHeaderHeight(0);
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(R.string.xlistview_footer_hint_normal, false);
		}
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Negative heights are clamped to 0, so an upward drag on an open header shrinks it but never
	 * goes below collapsed. Params are created on the first call because the inflated header has
	 * none.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	/**
	 * Returns 0 while the header has no params yet.
	 */
	private int getHeaderHeight() {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	private void setFooterState(int hintRes, boolean loading) {
		mFooterHintView.setText(hintRes);
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * The flag is set first, so later touch moves skip header handling until stopRefresh clears
	 * it.
	 */
	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		setHeaderHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(R.string.xlistview_footer_hint_loading, true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * Compares against the list's own adapter count, which includes the header and footer rows, so
	 * this is true once the last row is visible; it is false with no adapter.
	 */
	private boolean isAtBottom() {
		return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when the first event seen is not a down.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			// Each new gesture starts the footer pull count from zero.
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger is moving down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move only at the top and while not refreshing, and only when it
			// is already open or the finger moves down; an open header therefore also shrinks on
			// upward moves.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				// With a full height of 60, a header at 70 shows the ready hint and one at 55
				// shows the normal hint.
				mHeaderHintView.setText(getHeaderHeight() > mHeaderViewHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Keeps the list pinned to its first row while the header is dragged.
				setSelection(0);
				// The move is consumed here, so ListView does not also scroll for it.
				return true;
			} else if (mEnablePullLoad && !mPullLoading && isAtBottom() && deltaY < 0) {
				// 在底部上拉
				mFooterPull -= (int) deltaY;
				mFooterHintView.setText(mFooterPull > PULL_LOAD_MORE_DELTA
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		// Covers up, cancel and any other action as the end of the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// A refresh starts only if the header was pulled past its full height; otherwise
				// it snaps back to 0.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderViewHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// isAtBottom is checked again at release, so scrolling away from the bottom during the
			// pull cancels the load.
			if (mFooterPull > PULL_LOAD_MORE_DELTA && isAtBottom()) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// Apart from header drags, every event still reaches ListView for scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called from startRefresh after the header shows its loading state; the list stays
		 * refreshing until stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called after a released pull past the threshold or a footer tap; stopLoadMore ends the
		 * loading state.
		 */
		public void onLoadMore();
	}
}

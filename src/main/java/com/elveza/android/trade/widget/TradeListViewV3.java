/*
 * A ListView with a pull-down refresh header and a bottom load-more footer, driven by touch and
 * scroll callbacks. The header is hidden by a negative top padding equal to its measured height;
 * move events walk it through Normal, PullToRefresh and ReleaseToRefresh, and lifting the finger
 * in ReleaseToRefresh enters Refreshing and calls the listener's onRefresh. The footer state
 * decides whether a button click, or reaching the last row with both load-more flags on, calls
 * onLoadMore. The owner ends a refresh with onRefreshComplete and moves the footer on with
 * refreshStart, showFailureBottom or showNoMoreData. When an EMPtrLayout is set, each touch first
 * tells it whether it may intercept.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.MainThread;
import com.elveza.android.util.TimeManager;

public class TradeListViewV3 extends ListView implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private final String tag = getClass().getSimpleName();

	/**
	 * The header follows half the finger distance: a 300 px drag with a 100 px header gives a top
	 * padding of 300 * 0.5 - 100 = 50.
	 */
	private static final float DRAG_RATIO = 0.5f;

	private enum HeaderViewSate {
		Normal, PullToRefresh, ReleaseToRefresh, Refreshing
	}

	/**
	 * NoMoreData and Loading both make loadMore do nothing.
	 */
	public enum FooterViewSate {
		Normal, Loading, Failure, NoMoreData
	}

	/**
	 * Minimum downward move, in pixels, before a Normal header starts PullToRefresh.
	 */
	private int touchSlop;

	private View headerView;
	private ImageView arrowImageView;
	private ProgressBar headerProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in initHeaderView; a top padding of -headerHeight is the fully hidden
	 * position.
	 */
	private int headerHeight;

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	private View footerView;
	private ProgressBar footerProgressBar;
	private Button footerButton;
	/**
	 * Keeps the inflated load-more footer so it can be put back after showNoMoreData(String)
	 * replaces footerView with a text view.
	 */
	private View loadMoreFooterView;
	/**
	 * Non-null only while a hint text view is the footer.
	 */
	private View hintFooterView;

	private RefreshListener refreshListener;

	private final boolean fixedHeader = false;
	/**
	 * Updated by onScroll; onTouchEvent starts a pull only while it is 0.
	 */
	protected int firstVisibleItem = -1;
	/**
	 * Last seen last-visible position, so onScroll reacts only when it changes.
	 */
	private int lastVisiblePosition = -1;

	private boolean headerRefreshEnabled = true;
	private boolean getMoreEnabled;
	private boolean autoGetMoreEnabled;

	private HeaderViewSate headerState = HeaderViewSate.Normal;
	private FooterViewSate footerState = FooterViewSate.Normal;

	/**
	 * Raw screen Y of the touch down, reset at the moment a pull starts so the pull distance is
	 * measured from there.
	 */
	private float touchStartY;
	private float interceptStartY = 0;

	private ScrollView parentScrollView;
	private Context context;

	public TradeListViewV3(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TradeListViewV3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TradeListViewV3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Runs in the constructor, before any adapter is set, so the header is added ahead of
	 * setAdapter.
	 */
	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		initHeaderView();
		initFooterView();
		initAnimations();
		// The list is its own scroll listener; a later setOnScrollListener call replaces it and
		// stops firstVisibleItem tracking and auto load-more.
		setOnScrollListener(this);
	}

	/********************************************************************************************/
	/* Refresh List
	/********************************************************************************************/

	/**
	 * 相当于点击了一次刷新并设置list状态
	 */
	public void initList() {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				// Jumps to the top and enters Refreshing, which shows the header at full height
				// and calls onRefresh as if the user had pulled.
				setSelection(0);
				headerState = HeaderViewSate.Refreshing;
				updateHeaderView();
				notifyRefresh();
			}
		});
	}

	/**
	 * 设置headerView
	 */
	private void initHeaderView() {
		// Inflated against this list without attaching, then given ListView layout params so it
		// can be measured and added as a header.
		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.trade_list_item_refresh_head, this, false);
		headerView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerView.findViewById(R.id.iv_ad_head).setVisibility(View.GONE);
		arrowImageView = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);

		headerProgressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView
				.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		// Measured before it is added so headerHeight is known for the hidden padding below.
		measureView(headerView);

		String timeNow = TimeManager.getTimeNow();
		// Cuts four two-character fields from fixed positions, so getTimeNow must return at least
		// 13 characters or substring throws.
		String time = timeNow.substring(4, 6) + "-" + timeNow.substring(6, 8)
				+ " " + timeNow.substring(9, 11) + ":"
				+ timeNow.substring(11, 13);
		lastUpdatedTextView.setText("最近更新:" + time);
		headerHeight = headerView.getMeasuredHeight();
		// Negative top padding keeps the header in the list but pushed out of sight above the
		// first row.
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView);
	}

	/**
	 * Only inflates; the footer enters the list later through attachFooter.
	 */
	public void initFooterView() {
		footerView = LayoutInflater.from(getContext()).inflate(
				R.layout.trade_list_pull_to_refresh_footer, this, false);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
		footerButton = (Button) footerView.findViewById(R.id.button1);
		footerButton.setOnClickListener(this);
		loadMoreFooterView = footerView;
	}

	private void restoreLoadMoreFooter() {
		// Acts only while the hint view is the current footer: it is removed from the list, and
		// callers then re-attach the saved load-more footer.
		if (hintFooterView != null && footerView == hintFooterView) {
			removeFooterView(hintFooterView);
			footerView = loadMoreFooterView;
			hintFooterView = null;
		}
	}

	@Override
	public void addFooterView(View v) {
		// Any footer added from outside also becomes footerView, so removeFooter and attachFooter
		// work on the last one added.
		super.addFooterView(v);
		this.footerView = v;
	}

	private void initAnimations() {
		rotateUpAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(200);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		final int offset = computeVerticalScrollOffset();
		// range is total scroll length minus the visible part; 0 means everything fits, so neither
		// direction can scroll.
		final int range = computeVerticalScrollRange()
				- computeVerticalScrollExtent();
		if (range == 0) {
			return false;
		}
		if (direction < 0) {
			return offset > 0;
		} else {
			// With range 500, offset 499 already counts as the bottom and returns false.
			return offset < range - 1;
		}
	}

	public void onRefreshComplete() {
		// The owner calls this after handling onRefresh; Normal collapses the header and refreshes
		// the last-updated text.
		String timeNow = TimeManager.getTimeNow();
		String time = timeNow.substring(4, 6) + "-" + timeNow.substring(6, 8)
				+ " " + timeNow.substring(9, 11) + ":"
				+ timeNow.substring(11, 13);
		lastUpdatedTextView.setText("最近更新:" + time);
		headerState = HeaderViewSate.Normal;
		updateHeaderView();
	}

	/********************************************************************************************/
	/* Footer
	/********************************************************************************************/

	public void setHeaderRefreshEnabled(boolean headerRefreshEnabled) {
		this.headerRefreshEnabled = headerRefreshEnabled;
		// Disabling hides the header at once; enabling shows nothing until the next pull.
		if (!this.headerRefreshEnabled) {
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
		}
	}

	public void setGetMoreEnabled(boolean getMoreEnabled) {
		this.getMoreEnabled = getMoreEnabled;
		// Puts back the load-more footer if a hint replaced it, then attaches it; the Normal state
		// below shows the load-more text only when the adapter has rows.
		if (this.getMoreEnabled) {
			restoreLoadMoreFooter();
			attachFooter();
		} else {
			removeFooter();
		}
		setFooterViewState(FooterViewSate.Normal);
	}

	public void showNoMoreData(String hint) {
		// The current footer is removed before the hint view takes its place, so only one footer
		// is ever attached.
		removeFooter();
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextColor(context.getResources().getColor(
				R.color.general_gray2));
		int padding = DisplayUtil.dpToPx(context, 20);
		tv.setPadding(0, padding, 0, padding);
		tv.setText(hint);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// The footer becomes a plain text view until load more is enabled or started again.
		this.footerView = tv;
		this.hintFooterView = tv;
		attachFooter();
		// NoMoreData changes no views; it only blocks further loadMore calls.
		setFooterViewState(FooterViewSate.NoMoreData);
	}

	public void showNoMoreData() {
		// Keeps whatever footer view is current and only switches the state.
		attachFooter();
		setFooterViewState(FooterViewSate.NoMoreData);
	}

	/**
	 * 普通的加载刷新会调用的方法
	 */
	public void refreshStart() {
		// Used when a load begins outside the footer: the footer is restored and attached and
		// shows the progress bar.
		restoreLoadMoreFooter();
		attachFooter();
		setFooterViewState(FooterViewSate.Loading);
	}

	private void attachFooter() {
		// Adds only when no footer is attached, which keeps the count at zero or one.
		if (getFooterViewsCount() == 0) {
			addFooterView(footerView);
		}
	}

	public void removeFooter() {
		// Removes only when exactly one footer is attached, matching attachFooter.
		if (getFooterViewsCount() == 1) {
			removeFooterView(footerView);
		}
	}

	public void setAutoGetMoreEnabled(boolean autoGetMoreEnabled) {
		this.autoGetMoreEnabled = autoGetMoreEnabled;
		setFooterViewState(FooterViewSate.Normal);
	}

	public void showFailureBottom() {
		setFooterViewState(FooterViewSate.Failure);
	}

	/**
	 * 设置底部的状态
	 */
	private void setFooterViewState(FooterViewSate footerState) {
		// The state is stored before the views change, so loadMore sees it even in cases that
		// leave the views as they are.
		this.footerState = footerState;
		switch (footerState) {
		case NoMoreData:
			break;
		case Loading:
			footerProgressBar.setVisibility(View.VISIBLE);
			footerButton.setVisibility(View.GONE);
			break;
		case Failure:
			footerProgressBar.setVisibility(View.GONE);
			footerButton.setVisibility(View.VISIBLE);
			footerButton.setText("~加载失败，点击重试~");
			break;
		default:
			// With an empty adapter the Normal case leaves the footer views untouched.
			if (hasAdapterData()) {
				footerProgressBar.setVisibility(View.GONE);
				footerButton.setVisibility(View.VISIBLE);
				footerButton.setText("~点击加载更多~");
			}
			break;
		}
	}

	/********************************************************************************************/
	/* Event Listener
	/********************************************************************************************/

	public interface RefreshListener {
		/**
		 * Called when a header refresh is triggered.
		 */
		void onRefresh();

		/**
		 * Called when more data should be loaded.
		 */
		void onLoadMore();
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onClick(View view) {
		// Only the footer button uses this listener, so any click is a load-more or retry request.
		loadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * listView滑动事件，我们在这获取listView能显示的最后位置和第一个位置
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// Repeated scroll callbacks at the same bottom position therefore do not trigger again.
		if (lastVisiblePosition != getLastVisiblePosition()) {
			lastVisiblePosition = getLastVisiblePosition();
			// 滑到最后一项时自动加载更多
			if (hasAdapterData() && lastVisiblePosition == getCount() - 1) {
				if (getMoreEnabled && autoGetMoreEnabled) {
					loadMore();
				}
			}
		}
	}

	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		final float downY;
		float deltaY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the delta steady while the header padding moves the list
			// under the finger.
			downY = event.getRawY();
			touchStartY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (headerRefreshEnabled) {
				deltaY = event.getRawY() - touchStartY;
				switch (headerState) {
				case Normal:
					// A pull starts only when the list is at its first row and the finger has
					// moved down farther than the touch slop.
					if (firstVisibleItem == 0 && deltaY > touchSlop) {
						touchStartY = event.getRawY();
						headerState = HeaderViewSate.PullToRefresh;
					}
					break;
				case PullToRefresh:
					// Holds the list at the top while the header grows.
					setSelection(0);
					if (deltaY * DRAG_RATIO <= 0.0f) {
						headerView.setPadding(0, -headerHeight, 0, 0);
					} else {
						// With headerHeight 120, a delta of 200 gives padding -20 and stays in
						// PullToRefresh; a delta of 240 gives 0 and switches to ReleaseToRefresh.
						headerView.setPadding(0,
								(int) ((deltaY * DRAG_RATIO - headerHeight)), 0,
								0);
					}
					if (headerView.getPaddingTop() >= 0) {
						headerState = HeaderViewSate.ReleaseToRefresh;
						updateHeaderView();
					}
					break;
				case ReleaseToRefresh:
					setSelection(0);
					// Checks the padding left by the previous move before setting the new one, so
					// moving back up returns to PullToRefresh one event later.
					if (headerView.getPaddingTop() < 0) {
						headerState = HeaderViewSate.PullToRefresh;
						updateHeaderView();
					}
					headerView.setPadding(0,
							(int) ((deltaY * DRAG_RATIO - headerHeight)), 0, 0);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			switch (headerState) {
			// Releasing before the header is fully shown collapses it with no refresh; Normal and
			// Refreshing are left as they are.
			case PullToRefresh:
				headerState = HeaderViewSate.Normal;
				updateHeaderView();
				break;
			case ReleaseToRefresh:
				headerState = HeaderViewSate.Refreshing;
				updateHeaderView();
				notifyRefresh();
				break;
			default:
				break;
			}
		default:
			break;
		}
		// Every event still reaches ListView, so normal scrolling and item clicks continue during
		// a pull.
		return super.onTouchEvent(event);
	}

	private boolean hasAdapterData() {
		Adapter adapter = getAdapter();
		// getAdapter returns the header and footer wrapper, whose count includes the
		// always-present header, so the wrapped adapter is counted instead.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter != null && adapter.getCount() > 0;
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private synchronized void loadMore() {
		// Setting Loading before calling onLoadMore blocks repeat calls until showFailureBottom,
		// showNoMoreData or a setter changes the state.
		if (footerState != FooterViewSate.NoMoreData
				&& footerState != FooterViewSate.Loading) {
			setFooterViewState(FooterViewSate.Loading);
			if (refreshListener != null) {
				refreshListener.onLoadMore();
			}
		}
	}

	/**
	 * 更新header内的文字和状态
	 */
	private void updateHeaderView() {
		switch (headerState) {
		case Normal:
			// Only Normal and Refreshing set the padding; the two pulling states leave it to
			// onTouchEvent.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgressBar.setVisibility(View.INVISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setImageResource(R.drawable.arrow_down);
			tipsTextView.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case PullToRefresh:
			headerProgressBar.setVisibility(View.INVISIBLE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			// Turns the arrow from 180 back to 0 degrees when the user drags back below the
			// release point.
			arrowImageView.startAnimation(rotateDownAnimation);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("下拉刷新");
			break;
		case ReleaseToRefresh:
			arrowImageView.setVisibility(View.VISIBLE);
			headerProgressBar.setVisibility(View.INVISIBLE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);
			tipsTextView.setText("松开刷新");
			break;
		case Refreshing:
			headerView.setPadding(0, 0, 0, 0);
			headerProgressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.INVISIBLE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/********************************************************************************************/
	/* Helper method
	/********************************************************************************************/

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec is UNSPECIFIED, so the width is unconstrained, and the height below
		// is exact only for a positive fixed height, giving the header's natural height.
		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void simulationDownRefresh() {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return simulateInBackground(params);

			}

			@Override
			protected void onPostExecute(Void param) {
				simulateTouchDown(param);

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before the gesture: the list goes to the top and the
				// header state is reset so a pull can start.
				setSelection(0);
				firstVisibleItem = 0;
				headerState = HeaderViewSate.Normal;
			}

			protected Void simulateInBackground(Void... params) {
				return null;

			}

			protected void simulateTouchDown(Void param) {
				// The down goes through dispatchTouchEvent and so also updates the EMPtrLayout;
				// the moves and the up go straight to onTouchEvent.
				MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 100, 0);
				dispatchTouchEvent(event);
				// With headerHeight 100 and a touch slop under 100, moves come at 110, 210, 310
				// and 410: the move at 210 starts the pull, the one at 410 reaches padding 0, and
				// the up triggers the refresh.
				for (int i = 110; i < 100 + 4 * headerHeight; i += 100) {
					event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
							MotionEvent.ACTION_MOVE, 100, i, 0);
					onTouchEvent(event);
				}
				event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 100, 100 + 4 * headerHeight, 0);
				onTouchEvent(event);
			}
		};
		task.execute();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// The down Y is stored for isInterceptPulling.
			interceptStartY = ev.getY();
		}
			break;
		default:
			break;
		}
		boolean ret = Boolean.FALSE;
		try {
			// If the superclass throws, the event is treated as not intercepted.
			ret = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {

		}
		return ret;
	}

	private boolean isInterceptPulling(MotionEvent ev) {
		return (ev.getY() - interceptStartY) > 1;
	}

	private boolean isParentAtBottom() {
		return parentScrollView != null
				&& parentScrollView.getChildAt(0).getMeasuredHeight() <= (parentScrollView.getScrollY() + parentScrollView
						.getMeasuredHeight());
	}

	private boolean isFirstItemAtTop() {
		return this.firstVisibleItem == 0;
	}

	public void setParentView(ScrollView mainListParentScrollView) {
		if (mainListParentScrollView != null) {
			// A null argument is ignored; a TradeScrollViewV2 parent also gets a listener that
			// moves this list to its first row when the parent reports reaching its top.
			this.parentScrollView = mainListParentScrollView;
			if (this.parentScrollView instanceof TradeScrollViewV2)
				((TradeScrollViewV2) this.parentScrollView)
						.addScrollListener(new TradeScrollViewV2.ScrollListener() {
							@Override
							public void onScrollTop() {
								TradeListViewV3.this.setSelection(0);
							}
						});
		}
	}

	private EMPtrLayout ptrLayout;

	public void setmPtrLayout(EMPtrLayout ptrLayout) {
		this.ptrLayout = ptrLayout;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		log("dispatchTouchEvent getFirstVisiblePosition()="
				+ getFirstVisiblePosition() + ",mPtrLayout=" + ptrLayout);
		if (ptrLayout != null) {
			// Recomputed on every event, so the EMPtrLayout may intercept only while the list's
			// first row is visible.
			ptrLayout.setDisallowInterceptTouchEvent(getFirstVisiblePosition() > 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void log(String msg) {
	}
}

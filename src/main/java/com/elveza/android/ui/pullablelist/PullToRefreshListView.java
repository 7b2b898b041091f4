/*
 * Extends ListView with a pull-down refresh header and a load-more footer. The header is hidden by
 * a negative top padding equal to its measured height. Touch moves at the top of the list shrink
 * that padding through the header states, and releasing once it reaches zero enters Refreshing and
 * calls OnRefreshListener.onRefresh2; the host then calls onRefreshComplete to animate the header
 * closed. A tap on the footer button, or scrolling onto the last position when both load-more
 * flags are on, calls loadMore. loadMore sets the footer to Loading and calls onLoadMore, and
 * further loads are ignored until the host moves the footer to another state.
 */
package com.elveza.android.ui.pullablelist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.ui.ptrlayout.EMRefreshIndicator;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger2;

/**
 * ListView下拉刷新上拉加载
 * 
 */

@Deprecated
public class PullToRefreshListView extends ListView implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private final String tag = getClass().getSimpleName();

    /** 第一个可见的item */
    private int firstVisibleItem = -1;

    /** 最后一个可见的item */
    private int lastVisibleItem = -1;

    /** header初始高度 */
    private int headerHeight;

    /** Touch起始点的Y坐标 */
    private float touchStartY;

    /** 移动过程中判断是否移动的阈值 */
    private int touchSlop;

    /** HeaderView */
    private View headerView;

    /**
     * Header indicator: state 0 while idle or pulling, state 1 while refreshing or just refreshed;
     * during a pull it gets a progress value that reaches 100 when the header is fully shown.
     */
    private EMRefreshIndicator arrowImageView;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    /**
     * Created by the first onRefreshComplete that finds a refresh in progress, then reused; it
     * animates the header's top padding from 0 to -headerHeight, with headerHeight read at
     * creation time.
     */
    private ValueAnimator headerAnimator;

    /** FooterView */
    private View footerView;
    private ProgressBar footerProgress;
    private Button footerButton;

    /**
     * getMoreEnabled decides whether setGetMoreEnabled attaches or removes the footer; loading on
     * scroll needs both this and autoGetMoreEnabled.
     */
    private boolean getMoreEnabled;
    private boolean autoGetMoreEnabled;

    /** pull to refresh */
    private boolean headerRefreshEnabled = true;

    /**
     * Touch moves take the header from Normal to PullToRefresh to ReleaseToRefresh; release goes
     * to Refreshing, or from PullToRefresh straight back to Normal; onRefreshComplete goes through
     * Refreshed back to Normal.
     */
    private HeaderViewSate headerState = HeaderViewSate.Normal;
    /**
     * loadMore refuses to run while this is Loading or NoMoreData.
     */
    private FooterViewSate footerState = FooterViewSate.Normal;

    private OnRefreshListener refreshListener;

    private enum HeaderViewSate {
        Normal, PullToRefresh, ReleaseToRefresh, Refreshing, Refreshed
    }

    public PullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads the touch slop that onTouchEvent compares pulls against and builds both views. It
     * registers itself as scroll listener so onScroll can track positions. Over-scroll is turned
     * off, so the header padding is the only response to pulling past the top.
     */
    private void init() {
        ViewConfiguration viewConfiguration = ViewConfiguration
                .get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();

        initHeader();
        initFooter();
        setOnScrollListener(this);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Starts a refresh without a gesture: the queued task scrolls to the top, opens the header in
     * Refreshing state and calls the listener's onRefresh2.
     */
    public void initList() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                setSelection(0);
                headerState = HeaderViewSate.Refreshing;
                updateHeaderState();
                notifyRefresh();
            }
        });
    }

    /**
     * Gives the header wrap-content list params so measureView gets its natural height, which
     * becomes headerHeight; a top padding of -headerHeight then pushes the whole header above the
     * list's top edge. The ad image starts hidden.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.guba_item_refresh_header, this, false);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        headerView.findViewById(R.id.iv_ad_head).setVisibility(View.GONE);
        arrowImageView = (EMRefreshIndicator) headerView
                .findViewById(R.id.head_refresh_indicator);
        arrowImageView.setState(0);

        tipsTextView = (TextView) headerView
                .findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView
                .findViewById(R.id.head_lastUpdatedTextView);

        measureView(headerView);
        // Joins character ranges 4–6, 6–8, 9–11, 11–13 and 13–15 of TimeManager's string as "aa-bb
        // cc:dd:ee"; a string shorter than 15 characters throws StringIndexOutOfBoundsException.
        // onRefreshComplete and resetHeader slice it the same way.
        String curTime = TimeManager.getTimeNow();
        String sCurTime = curTime.substring(4, 6) + "-" +
                curTime.substring(6, 8) + " " +
                curTime.substring(9, 11) + ":" +
                curTime.substring(11, 13) + ":" +
                curTime.substring(13, 15);
        lastUpdatedTextView.setText("最近更新:" + sCurTime);
        headerHeight = headerView.getMeasuredHeight();

        headerView.setPadding(0, -headerHeight, 0, 0);

        addHeaderView(headerView);
    }

    /**
     * The footer is only inflated here; it joins the list through addFooter, from
     * setGetMoreEnabled(true) or showNoMoreData.
     */
    private void initFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(
                R.layout.guba_pull_to_refresh_footer, this, false);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.pull_to_refresh_progress);
        footerButton = (Button) footerView.findViewById(R.id.button1);
        footerButton.setOnClickListener(this);
    }

    /**
     * Uses the list's scroll offset, range and extent: with nothing to scroll (range 0) both
     * directions give false, and downward stops one pixel short, e.g. range 500 and offset 499
     * gives false.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange()
                - computeVerticalScrollExtent();
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    /**
     * Cancelling a running collapse fires its listener's resetHeader, so a second call during the
     * 300 ms collapse finds Normal and takes the else branch. From Refreshing or Refreshed it
     * stamps the time and shows Refreshed with the header open at padding 0. It then animates the
     * padding to -headerHeight; the animation's end or cancel returns the header to Normal.
     */
    public void onRefreshComplete() {

        if (headerAnimator != null) {
            headerAnimator.cancel();
        }

        if (headerState == HeaderViewSate.Refreshing
                || headerState == HeaderViewSate.Refreshed) {
            String curTime = TimeManager.getTimeNow();
            String sCurTime = curTime.substring(4, 6) + "-" +
                    curTime.substring(6, 8) + " " +
                    curTime.substring(9, 11) + ":" +
                    curTime.substring(11, 13) + ":" +
                    curTime.substring(13, 15);
            lastUpdatedTextView.setText("最近更新:" + sCurTime);

            headerState = HeaderViewSate.Refreshed;
            updateHeaderState();

            if (headerAnimator == null) {
                headerAnimator = ValueAnimator.ofInt(0, -headerHeight);
                headerAnimator.setTarget(headerView);
                headerAnimator.setDuration(300);
                headerAnimator
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Each frame writes the animated value as top padding, e.g. it
                                // goes from 0 to -100 when headerHeight is 100.
                                headerView.setPadding(
                                        0,
                                        (Integer) animation.getAnimatedValue(),
                                        0, 0);
                            }
                        });
                headerAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetHeader();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        resetHeader();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            headerAnimator.start();

        } else {
            resetHeader();
        }
    }

    /**
     * Stamps the time and returns to Normal, which hides the header through updateHeaderState.
     */
    private void resetHeader() {
        headerView.clearAnimation();
        String curTime = TimeManager.getTimeNow();
        String sCurTime = curTime.substring(4, 6) + "-" +
                curTime.substring(6, 8) + " " +
                curTime.substring(9, 11) + ":" +
                curTime.substring(11, 13) + ":" +
                curTime.substring(13, 15);
        lastUpdatedTextView.setText("最近更新:" + sCurTime);
        headerState = HeaderViewSate.Normal;
        updateHeaderState();
    }

    /**
     * Disabling hides the header at once and makes onTouchEvent skip its pull handling on moves.
     * Enabling changes no padding, so the header stays hidden until the next pull.
     */
    public void setHeaderRefreshEnabled(boolean enabled) {
        headerRefreshEnabled = enabled;
        if (!headerRefreshEnabled) {
            headerView.setPadding(0, headerHeight * (-1), 0, 0);
        }
    }

    /**
     * 设置加载更多功能开启/关闭
     *
     * @param getMoreEnabled
     */
    public void setGetMoreEnabled(boolean getMoreEnabled) {
        this.getMoreEnabled = getMoreEnabled;
        if (this.getMoreEnabled) {
            addFooter();
            // The click listener is set again because showNoMoreData(String) removes it.
            footerButton.setOnClickListener(this);
        } else {
            removeFooter();
        }
        // Resetting to Normal in both branches drops a pending Loading or NoMoreData, so loadMore
        // can run again.
        setFooterViewState(FooterViewSate.Normal);
    }

    public boolean getMoreOpened() {
        return this.getMoreEnabled;
    }

    /**
     * The ad image of the header (iv_ad_head), hidden until a screen shows it.
     */
    public ImageView getHeadAdIV() {
        return (ImageView) headerView.findViewById(R.id.iv_ad_head);
    }

    /**
     * Sets the footer's height: the load-more button gets it, the progress bar is made square.
     */
    public void setFooterHeight(int height) {
        ViewGroup.LayoutParams lp = footerButton.getLayoutParams();
        lp.height = height;
        footerButton.setLayoutParams(lp);

        ViewGroup.LayoutParams progressLp = footerProgress.getLayoutParams();
        progressLp.height = height;
        progressLp.width = height;
        footerProgress.setLayoutParams(progressLp);
    }

    /**
     * 显示已显示全部内容
     */
    public void showNoMoreData() {
        // Attaches the footer even when load-more is disabled; with NoMoreData set, loadMore
        // returns early until another footer state is set.
        addFooter();
        setFooterViewState(FooterViewSate.NoMoreData);
    }

    /**
     * 显示已显示全部内容,并设置提示文字
     */
    public void showNoMoreData(String text) {
        // Unlike the no-argument version, footerState stays as it was; only the views change, and
        // removing the click listener stops taps from loading.
        addFooter();
        footerProgress.setVisibility(View.GONE);
        footerButton.setVisibility(View.VISIBLE);
        footerButton.setText("已显示全部内容");
        footerButton.setText(text);
        footerButton.setOnClickListener(null);
    }

    /**
     * The count check keeps the footer from being added twice.
     */
    private void addFooter() {
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
    }

    private void removeFooter() {
        // 一个headerView不计算在getFooterViewsCount内
        if (getFooterViewsCount() == 1) {
            removeFooterView(footerView);
        }
    }

    /**
     * 设置滑动到底部时是否自动加载更多
     */
    public void setAutoGetMoreEnabled(boolean autoGetMoreEnabled) {
        this.autoGetMoreEnabled = autoGetMoreEnabled;
        // Also resets the footer to Normal, clearing a Loading or NoMoreData state.
        setFooterViewState(FooterViewSate.Normal);
    }

    /**
     * 加载失败
     */
    public void showFailureBottom() {
        setFooterViewState(FooterViewSate.Failure);
    }

    /**
     * Stores the state that loadMore checks, then swaps between the spinner (Loading) and the
     * button with matching text; Normal falls to the default branch.
     */
    private void setFooterViewState(FooterViewSate state) {
        footerState = state;
        switch (state) {
            case Loading:
                footerProgress.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.GONE);
                break;

            case Failure:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("加载失败，点击重试");
                break;

            case NoMoreData:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("已显示全部内容");
                break;

            default:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("点击加载更多");
                break;
        }
    }

    public void setFooterTextSize(float size) {
        if (footerButton != null) {
            // The size is taken in raw pixels, not scaled units.
            footerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public enum FooterViewSate {
        Normal, Loading, Failure, NoMoreData
    }

    /**
     * 设置刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onClick(View v) {
        // The footer button is registered with this listener, so a tap requests more; from Failure
        // this retries, since loadMore blocks only Loading and NoMoreData.
        loadMore();
    }

    /**
     * OnScrollListener interface
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stored on every call, because onTouchEvent starts a pull only at position 0.
        this.firstVisibleItem = firstVisibleItem;

        // Returning while the last visible position is unchanged makes auto-load fire once per
        // arrival at the end, not on every scroll callback.
        if (lastVisibleItem == getLastVisiblePosition()) {
            return;
        }

        lastVisibleItem = getLastVisiblePosition();
        // getCount() includes header and footer views: with 20 rows, the header and an attached
        // footer it is 22, so this fires when position 21, the footer, becomes visible.
        if (lastVisibleItem == getCount() - 1) {
            if (getMoreEnabled && autoGetMoreEnabled) {
                loadMore();
            }
        }
    }

    /**
     * 向外提供一个修改firstVisibleItem的接口
     *
     * @param
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        // Lets callers set the position onTouchEvent checks before onScroll has reported it.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent is called for each ACTION_DOWN reaching this list, even
                // one a child then consumes, so pull distance is measured from here. Interception
                // itself is left to ListView.
                touchStartY = event.getRawY();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                if (!headerRefreshEnabled) {
                    break;
                }

                float currentY = event.getRawY();
                float offset = currentY - touchStartY;

                switch (headerState) {
                    case Normal: {
                        // Cancelling a running collapse fires resetHeader through its listener.
                        if (headerAnimator != null) {
                            headerAnimator.cancel();
                        }
                        // A pull starts only at the top, with the finger past touchSlop.
                        // Re-anchoring touchStartY makes header travel count from this point, not
                        // from ACTION_DOWN.
                        if (firstVisibleItem == 0 && offset > touchSlop) {
                            touchStartY = event.getRawY();
                            headerState = HeaderViewSate.PullToRefresh;
                        }
                    }
                    break;

                    case PullToRefresh: {
                        // Keeps the list pinned at the top while the header grows.
                        setSelection(0);
                        // The header moves half the finger distance. With headerHeight 100 and 150
                        // px past the anchor, moveY is 75, padding -25 and progress (75 - 50) *
                        // 200 / 100 = 50. At 200 px, moveY is 100, padding 0 and progress 100, and
                        // the state becomes ReleaseToRefresh.
                        float moveY = offset * 0.5f;
                        if (moveY <= 0) {
                            headerView.setPadding(0, -headerHeight, 0, 0);
                        } else {
                            headerView.setPadding(0, (int) (-headerHeight + moveY), 0, 0);
                            if ((int) moveY > headerHeight / 2) {
                                int progress = ((int) moveY - (headerHeight / 2)) * 200 / headerHeight;
                                arrowImageView.updateProgress(progress);
                            }
                        }
                        if (headerView.getPaddingTop() >= 0) {
                            headerState = HeaderViewSate.ReleaseToRefresh;
                            updateHeaderState();
                        }
                    }
                    break;

                    case ReleaseToRefresh: {
                        setSelection(0);
                        // The check reads the padding set by the previous move, so falling back to
                        // PullToRefresh lags one move behind the header dropping below fully
                        // shown.
                        if (headerView.getPaddingTop() < 0) {
                            headerState = HeaderViewSate.PullToRefresh;
                            updateHeaderState();
                        }
                        float moveY = offset * 0.5f;
                        // There is no upper limit: pulling further gives a positive padding, a gap
                        // above the header, while progress stays at 100.
                        headerView.setPadding(0, (int) (-headerHeight + moveY), 0, 0);
                        arrowImageView.updateProgress(100);
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only a release in ReleaseToRefresh starts a refresh; from PullToRefresh, Normal
                // hides the header again.
                switch (headerState) {
                    case PullToRefresh: {
                        headerState = HeaderViewSate.Normal;
                        updateHeaderState();
                    }
                    break;

                    case ReleaseToRefresh: {
                        headerState = HeaderViewSate.Refreshing;
                        updateHeaderState();
                        notifyRefresh();
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            default:
                break;
        }

        // Each event still goes to ListView, so normal scrolling and item handling continue
        // alongside the pull.
        return super.onTouchEvent(event);
    }

    /**
     * Without a listener this only logs, and the header stays in Refreshing until
     * onRefreshComplete.
     */
    private void notifyRefresh() {
        Logger2.e(tag, "~onRefresh()~");
        if (refreshListener != null) {
            refreshListener.onRefresh2();
        }
    }

    /**
     * Synchronized on this view. Loading is set before onLoadMore, so a repeat call from within
     * the callback is ignored. To leave Loading, the host calls showFailureBottom, showNoMoreData,
     * setGetMoreEnabled or setAutoGetMoreEnabled.
     */
    private synchronized void loadMore() {
        // 当全部内容已显示，将不进行加载更多操作
        if (footerState == FooterViewSate.NoMoreData) {
            Logger2.e(tag, "~no more data~");
            return;
        }

        Logger2.e(tag, "~onGetMore()~");
        if (footerState == FooterViewSate.Loading) {
            Logger2.e(tag, "~onGetMore not finished~");
            return;
        }

        setFooterViewState(FooterViewSate.Loading);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    /**
     * Normal, Refreshing and Refreshed set the padding themselves (hidden, or open at 0);
     * PullToRefresh and ReleaseToRefresh change only text and leave padding to the touch code.
     */
    private void updateHeaderState() {
        switch (headerState) {
            case Normal: {
                arrowImageView.setState(0);

                headerView.setPadding(0, headerHeight * (-1), 0, 0);

                tipsTextView.setText("下拉刷新");
                lastUpdatedTextView.setVisibility(VISIBLE);
            }
            break;

            case PullToRefresh: {
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(VISIBLE);

                tipsTextView.setText("下拉刷新");
            }
            break;

            case ReleaseToRefresh: {
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(VISIBLE);
                tipsTextView.setText("松开刷新");
            }
            break;

            case Refreshing: {
                arrowImageView.setState(1);

                headerView.setPadding(0, 0, 0, 0);

                tipsTextView.setText("正在刷新...");
                lastUpdatedTextView.setVisibility(VISIBLE);
            }
            break;

            case Refreshed: {
                arrowImageView.setState(1);

                headerView.setPadding(0, 0, 0, 0);
                tipsTextView.setText("更新完成");
                lastUpdatedTextView.setVisibility(VISIBLE);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Measures a view before layout so its height is known during construction. A positive fixed
     * height is measured exactly; wrap- or match-content heights, which are negative constants,
     * are measured UNSPECIFIED and give the natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, params.width);
        int childHeightSpec;
        int height = params.height;

        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 模拟下拉刷新
     */
    public void simulationDownRefresh() {
        // Plays a synthetic pull through the touch handlers. The background step is empty;
        // onPreExecute and onPostExecute set up and send the events.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setSelection(0);
                // Set directly because onScroll may not yet have reported the top after
                // setSelection.
                PullToRefreshListView.this.firstVisibleItem = 0;
                headerState = HeaderViewSate.Normal;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dispatchSimulatedEvents(aVoid);
            }

            protected void dispatchSimulatedEvents(Void aVoid) {
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                        0, 100, 0);
                // Sent through dispatchTouchEvent so onInterceptTouchEvent records touchStartY as
                // 100.
                PullToRefreshListView.this.dispatchTouchEvent(event);

                // With headerHeight 100, moves go to y 110, 210, 310 and 410. If 110 is within
                // touchSlop, 210 anchors the pull, 310 opens the header to -50 and 410 to 0,
                // switching to ReleaseToRefresh.
                for (int i = 110; i < 100 + headerHeight * 4; i = i + 100) {
                    MotionEvent event1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                            100, i, 0);
                    PullToRefreshListView.this.onTouchEvent(event1);
                }

                MotionEvent event2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100,
                        100 + headerHeight * 4, 0);
                // In ReleaseToRefresh this release enters Refreshing and calls onRefresh2.
                PullToRefreshListView.this.onTouchEvent(event2);
            }
        }.execute();
    }

    /// Interface for refresh callback
    public interface OnRefreshListener {

        /**
         * Called when a pull is released fully open, and from initList and simulationDownRefresh.
         */
        public void onRefresh2();

        /**
         * Called by loadMore after the footer has switched to Loading.
         */
        public void onLoadMore();
    }
}

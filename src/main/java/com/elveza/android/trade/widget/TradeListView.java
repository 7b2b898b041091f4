/*
 * ListView with a "load more" footer that shows a spinner while loading, a button to load more or
 * retry, or a "no more data" text view. onGetMore switches to Loading and calls the
 * OnRefreshListener. It runs when the footer button is clicked, or, when both get-more flags are
 * on, when scrolling brings the last row into view. footerState keeps onGetMore from firing again
 * until the owner calls setGetMoreEnabled, setAutoGetMoreEnabled, refreshStart or showNoMoreData.
 * On each touch dispatch, the list also tells its EMPtrLayout whether it can still scroll up.
 */
package com.elveza.android.trade.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.DensityUtil;

public class TradeListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {

    private final String TAG = getClass().getSimpleName();

    // Footer view
    private View footerView;
    /**
     * Both footer widgets belong to the inflated footer, and they keep pointing at it after
     * showNoMoreData swaps in the text footer.
     */
    private ProgressBar loadingProgress;
    private Button footerButton;
    // FooterView状态
    private FooterViewSate footerState = FooterViewSate.Normal;
    /**
     * Updated on every onScroll, and -1 before the first scroll.
     */
    protected int firstVisibleItem = -1;

    /**
     * Automatic loading on reaching the bottom needs both this flag and getMoreEnabled to be true.
     */
    private boolean autoGetMoreEnabled;
    private boolean getMoreEnabled;

    private OnRefreshListener refreshListener;

    private Context context;

    /**
     * An empty text, a color of 0 or a size of 0 makes updateFooterButton keep its default for
     * that setting.
     */
    private String clickGetMoreText;
    private int clickGetMoreTextColor;
    private int clickGetMoreTextSize;
    @ColorInt
    private int bottomTextColor;
    private int bottomPaddingTB;
    private final boolean flag = false;
    private ScrollView parentView;
    private EMPtrLayout ptrLayout;
    /**
     * The last visible position seen by onScroll, so that the bottom check runs only when this
     * position changes.
     */
    private int lastVisibleItem = -1;
    /**
     * The text footer from showNoMoreData and the footer it replaced, kept so restoreGetMoreFooter
     * can swap them back.
     */
    private View noMoreDataView;
    private View getMoreFooterView;

    public void setmBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }

    public void setmBottomPaddingTB(int bottomPaddingTB) {
        this.bottomPaddingTB = bottomPaddingTB;
    }

    private void initListView() {
        bottomTextColor = context.getResources().getColor(R.color.general_gray2);
        bottomPaddingTB = DensityUtil.dp2px(context, 20.0f);
        // The footer is only inflated here; ensureFooter adds it to the list later.
        initFooterView();
        setOnScrollListener(this);
    }

    public TradeListView(Context context) {
        super(context);
        this.context = context;
        initListView();
    }

    public TradeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListView();
    }

    public TradeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initListView();
    }

    public void initFooterView() {
        // attachToRoot is false, so the view is not yet part of the list; it only becomes a footer
        // through addFooterView.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.trade_list_pull_to_refresh_footer, this, false);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerButton = (Button) footerView.findViewById(R.id.button1);
        footerButton.setOnClickListener(this);
    }

    /**
     * 添加 footer view，并把它记为当前的 footer view
     *
     * @param v The view to be added as a footer to the list. This argument
     *          cannot be null.
     */
    public void addFooterView(View v) {
        // Recording the view as footerView means removeFooter and ensureFooter later act on it.
        super.addFooterView(v);
        this.footerView = v;
    }

    /**
     * 添加 footer view，但不记为当前的 footer view
     */
    public void superAddFooterView(View v) {
        super.addFooterView(v);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean canScrollVertically(int direction) {
        // range is the scrollable distance. Example with range 500: up is allowed while offset >
        // 0, and down while offset < 499. A range of 0 means the content fits, so neither
        // direction scrolls.
        int offset = computeVerticalScrollOffset();
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public void setGetMoreEnabled(boolean enable) {
        getMoreEnabled = enable;
        if (getMoreEnabled) {
            // Puts back the inflated footer if the "no more data" text is showing, then makes sure
            // a footer is attached.
            restoreGetMoreFooter();
            ensureFooter();
        } else {
            removeFooter();
        }
        // Also clears Loading and NoMoreData, so onGetMore can fire again.
        setFooterViewState(FooterViewSate.Normal);
    }

    /**
     * footerView stays this text view until setGetMoreEnabled(true) or refreshStart puts the
     * previous footer back. The progress bar and button fields still point at the
     * inflated footer.
     */
    public void showNoMoreData(String message) {
        // The old footer is removed first, because ensureFooter only adds a footer when none is
        // attached.
        removeFooter();
        TextView tvNoMore = new TextView(context);
        tvNoMore.setGravity(Gravity.CENTER_HORIZONTAL);
        tvNoMore.setTextColor(bottomTextColor);
        tvNoMore.setPadding(0, bottomPaddingTB, 0, bottomPaddingTB);
        tvNoMore.setText(message);
        AbsListView.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvNoMore.setLayoutParams(lp);

        // The footer being replaced is saved only when it is not the text footer itself, so
        // repeated calls never overwrite the saved footer with the text view.
        if (footerView != noMoreDataView) {
            getMoreFooterView = footerView;
        }
        noMoreDataView = tvNoMore;
        footerView = tvNoMore;
        ensureFooter();
        // NoMoreData makes onGetMore return at once, until a call sets the state to Normal or
        // Loading.
        setFooterViewState(FooterViewSate.NoMoreData);
    }

    /**
     * 设置点击加载更多，配置文案、颜色、字号
     */
    public void setClickGetMoreConfig(String btnText, @ColorInt int textColor, int textSize) {
        clickGetMoreText = btnText;
        clickGetMoreTextColor = textColor;
        clickGetMoreTextSize = textSize;
    }

    public void refreshStart() {
        restoreGetMoreFooter();
        ensureFooter();
        // Loading shows the spinner and blocks onGetMore until the state changes.
        setFooterViewState(FooterViewSate.Loading);
    }

    private void restoreGetMoreFooter() {
        // Swaps back only when the text footer is current and a saved footer exists.
        if (footerView == noMoreDataView && getMoreFooterView != null) {
            removeFooter();
            footerView = getMoreFooterView;
        }
    }


    /**
     * 确保自己添加过 footerView
     */
    private void ensureFooter() {
        // Any attached footer counts, including one added through superAddFooterView.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
    }

    public void removeFooter() {
        // Removes footerView only when exactly one footer is attached and the API is 19 or higher;
        // otherwise nothing is removed.
        if (getFooterViewsCount() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            removeFooterView(footerView);
        }
    }

    public void removeFooter(View footerView) {
        Adapter adapter = getAdapter();
        // Footer removal is attempted only when the list's adapter is the HeaderViewListAdapter
        // wrapper.
        if (adapter == null || !(adapter instanceof HeaderViewListAdapter)) {
            return;
        }
        removeFooterView(footerView);

    }

    /**
     * 是否开启滑动到底部的自动加载更多
     */
    public void setAutoGetMoreEnabled(boolean enable) {
        autoGetMoreEnabled = enable;
        setFooterViewState(FooterViewSate.Normal);
    }

    private void setFooterViewState(FooterViewSate state) {
        footerState = state;

        // The progress bar and button changed here are those of the inflated footer, even while
        // the text footer is showing.
        switch (state) {
            case Loading:
                loadingProgress.setVisibility(VISIBLE);
                footerButton.setVisibility(GONE);
                break;
            case Failure:
                loadingProgress.setVisibility(GONE);
                footerButton.setVisibility(VISIBLE);
                footerButton.setText("~加载失败，点击重试~");
                break;
            // NoMoreData changes only the state and leaves the footer widgets as they are.
            case NoMoreData://确保始终不变，不会打破
                break;
            default:
                // Normal with an empty adapter leaves the footer widgets unchanged.
                if (hasAdapterData()) {
                    loadingProgress.setVisibility(GONE);
                    footerButton.setVisibility(VISIBLE);
                    updateFooterButton();
                }
                break;
        }
    }

    private void updateFooterButton() {
        // A color or size of 0 counts as unset, so a color value of exactly 0 cannot be applied.
        if (clickGetMoreTextColor != 0) {
            footerButton.setTextColor(clickGetMoreTextColor);
        }
        if (!TextUtils.isEmpty(clickGetMoreText)) {
            footerButton.setText(clickGetMoreText);
        } else {
            footerButton.setText("~点击加载更多~");
        }
        if (clickGetMoreTextSize != 0) {
            footerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, clickGetMoreTextSize);
        }
        footerButton.setVisibility(VISIBLE);
    }

    /**
     * Interface definition for a callback to be invoked when list should be
     * refreshed.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onClick(View view) {
        onGetMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Returns early when the last visible position has not changed, so repeated scroll
        // callbacks at the same position trigger no more than one load.
        if(lastVisibleItem == getLastVisiblePosition()){
            return;
        }
        lastVisibleItem = getLastVisiblePosition();
        if (!hasAdapterData()) {
            return;
        }
        int lastItem = getLastVisiblePosition();
        // getCount includes header and footer rows. Example: 10 data rows plus the footer give a
        // count of 11, so loading starts once position 10 is visible.
        if (lastItem == getCount() - 1) {
            if (getMoreEnabled && autoGetMoreEnabled) {
                onGetMore();
            }
        }
    }

    /**
     * Unwraps the header/footer adapter, so a footer alone does not count as data.
     */
    private boolean hasAdapterData() {
        Adapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter != null && adapter.getCount() > 0;
    }

    public synchronized void onGetMore() {
        if (footerState == FooterViewSate.NoMoreData) {
            return;
        }
        if (footerState == FooterViewSate.Loading) {
            return;
        }
        // Loading is set before the listener is called, so a call made while that load is running
        // returns at once.
        setFooterViewState(FooterViewSate.Loading);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean yesOrNo = false;
        try {
            // An exception from the superclass is treated as not intercepting.
            yesOrNo = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            yesOrNo = false;
        }
        return yesOrNo;
    }


    public enum FooterViewSate {
        Normal,
        Loading,
        Failure,
        NoMoreData
    }

    /**
     * 当TradeListView在ScrollView中使用的时候，需要把该父层布局告知
     */
    public void setParentView(ScrollView sv) {
        // A null argument leaves the previous parent in place. Only a TradeScrollView gets a
        // listener, which jumps the list back to its first row when the parent reaches its top or
        // hides its top view.
        if (sv == null) {
            return;
        }
        parentView = sv;
        if (parentView instanceof TradeScrollView) {
            ((TradeScrollView) parentView).addScrollListener(new TradeScrollView.ScrollStateListener() {
                @Override
                public void onTopOverscroll() {
                }

                @Override
                public void onTopReached() {
                    setSelection(0);
                }

                @Override
                public void onTopViewHidden() {
                    setSelection(0);
                }
            });
        }
    }

    private void log(String log) {
    }

    /**
     * 设置对应的下拉刷新布局
     *
     * @param mPtrLayout
     */
    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        ptrLayout = mPtrLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        log("dispatchTouchEvent ,mPtrLayout=" + ptrLayout);
        try {
            if (ptrLayout != null) {
                // Passes, on every event, whether the list can still scroll up. An exception is
                // logged, and the event is reported as not handled.
                ptrLayout.setDisallowInterceptTouchEvent(canScrollVertically(-1));
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Adds a pull-down refresh header and a "more" footer to a ListView. The header is measured once
 * and hidden by a negative top padding equal to its height. onTouchEvent turns the drag distance
 * from the top row into moves among DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and
 * updateHeaderState redraws the header for each state. Refresh and load-more requests go to an
 * OnRefreshListener. The caller ends them with finishRefresh: position 0 ends the header refresh
 * and any other value ends footer loading. Header gestures work only after a listener is set with
 * refreshable true. bottomEnabled decides whether the footer is attached or removed.
 */
package com.elveza.android.ui.pullablelist;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.R;
import com.elveza.android.util.TimeManager;

@Deprecated
public class PullableListView extends ListView implements AbsListView.OnScrollListener {
    // Header refresh states
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;

    private LinearLayout headView;

    private ImageView headArrowImage;
    private TextView headTipsText;
    private TextView headLastUpdatedText;

    private TextView moreButton;
    private ProgressBar footProgressBar;

    private LinearLayout footerView;

    private ProgressBar headProgressBar;

    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;

    /**
     * Current header state, one of the constants above. It starts at DONE and is read by both
     * onTouchEvent and updateHeaderState.
     */
    private int headState;
    private int footState;
    /**
     * Measured header height in pixels. It is the hidden offset, and it is also the pull threshold
     * that half the drag distance must reach.
     */
    private int headHeight;

    /**
     * Set once a gesture starts or reaches first visible item 0, with startY as its origin.
     * ACTION_UP clears it so the next gesture records a new origin.
     */
    private boolean touchStarted;
    /**
     * Set on entering RELEASE_TO_REFRESH so that falling back to PULL_TO_REFRESH plays the arrow's
     * rotate-down animation once.
     */
    private boolean readyToRefresh;
    private LayoutInflater inflater;
    private OnRefreshListener refreshListener;
    private OnScrollListener scrollListener;
    private boolean refreshable;
    private boolean bottomEnabled = true;

    private int startY;
    private int firstVisibleItem;
    /**
     * Y of the latest ACTION_DOWN. ACTION_MOVE compares against it to detect the finger moving
     * upward.
     */
    private int touchY;
    /**
     * Bound to the thread that constructs the view. detachFooter posts its removal here.
     */
    private Handler handler = new Handler();

    public PullableListView(Context context) {
        super(context);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so its layout params may be null. measureView substitutes
        // defaults in that case.
        headView = (LinearLayout) inflater.inflate(R.layout.item_refresh_head, null);
        // Gets layout params from this list but is not attached. attachFooter adds it later.
        footerView = (LinearLayout) inflater.inflate(R.layout.footer_pullable_list, this, false);
        footProgressBar = (ProgressBar) footerView.findViewById(R.id.bottomProgress);
        moreButton = (TextView) footerView.findViewById(R.id.moreButton);

        headArrowImage = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        headArrowImage.setMinimumWidth(70);
        headArrowImage.setMinimumHeight(50);

        headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        headTipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
        headLastUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // Measured before any layout pass so its height is known. Example: a height of 60 gives a
        // top padding of -60, which hides it completely.
        measureView(headView);
        headHeight = headView.getMeasuredHeight();
        headView.setPadding(0, headHeight * -1, 0, 0);
        headView.invalidate();
        // The header takes adapter position 0 and is not selectable, so firstVisibleItem == 0
        // means the header row is at the top.
        addHeaderView(headView, null, false);
        // The list listens to its own scrolling to track firstVisibleItem. Outside listeners go
        // through setOnListViewScroll instead.
        setOnScrollListener(this);
        // Flips the arrow 0 to 180 degrees around its centre. fillAfter keeps it flipped, and
        // rotateDownAnimation reverses it.
        rotateUpAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);
        headState = DONE;
        footState = DONE;
        refreshable = false;
        // Shows the spinner in place of the button before asking for the next page. finishRefresh
        // with a non-zero position restores the button.
        moreButton.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                showFooterLoading();
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
            }
        });
    }

    public void showMoreButton() {
        footProgressBar.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        footerView.requestLayout();
    }

    private void showFooterLoading() {
        footProgressBar.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        footerView.requestLayout();
    }

    /**
     * Adds the footer only when none is attached, so repeated calls never add it twice.
     */
    public void attachFooter() {
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
    }

    /**
     * Removal runs later on the handler's thread. It also clears bottomEnabled, so later moves and
     * updateFooter calls do not re-attach the footer.
     */
    public void detachFooter() {
        handler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (getFooterViewsCount() == 1)
                    removeFooterView(footerView);
                bottomEnabled = false;
            }
        });
    }

    /**
     * Sets the button's height and makes the progress bar a square of the same size.
     */
    public void setFooterHeight(int height) {
        ViewGroup.LayoutParams lp = moreButton.getLayoutParams();
        lp.height = height;
        moreButton.setLayoutParams(lp);

        ViewGroup.LayoutParams loadparams = footProgressBar.getLayoutParams();
        loadparams.height = height;
        loadparams.width = height;
        footProgressBar.setLayoutParams(loadparams);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recorded so onTouchEvent can tell whether the list is at its top before starting a pull.
        this.firstVisibleItem = firstVisibleItem;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    /**
     * Overrides the recorded first item, which decides whether a drag may begin a pull.
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!refreshable)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A pull origin is recorded only when the list is at its top. touchStarted keeps an
            // existing origin from being reset.
            if (firstVisibleItem == 0 && !touchStarted) {
                touchStarted = true;
                startY = (int) event.getY();
            }
            touchY = (int) event.getY();
            break;
        case MotionEvent.ACTION_UP:
            // On release, PULL_TO_REFRESH collapses back to DONE, and RELEASE_TO_REFRESH becomes
            // REFRESHING and notifies the listener.
            if (headState != REFRESHING && headState != LOADING) {
                if (headState == DONE) {
                }

                if (headState == PULL_TO_REFRESH) {
                    headState = DONE;
                    updateHeaderState();
                }
                if (headState == RELEASE_TO_REFRESH) {
                    headState = REFRESHING;
                    updateHeaderState();
                    triggerRefresh();
                }
            }
            touchStarted = false;
            readyToRefresh = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int tempY = (int) event.getY();
            // Show the footer once the list is scrolled upward
            if (bottomEnabled && getFooterViewsCount() == 0 && super.computeVerticalScrollOffset() > 0
                    && event.getY() < touchY) {
                attachFooter();
            }

            // When a scroll brings the list to its top during a move, the pull origin starts at
            // that point.
            if (!touchStarted && firstVisibleItem == 0) {
                touchStarted = true;
                startY = tempY;
            }

            // Half the finger travel moves the header. setSelection(0) keeps the header row pinned
            // at the top while pulling.
            if (headState != REFRESHING && touchStarted && headState != LOADING) {
                if (headState == RELEASE_TO_REFRESH) {
                    setSelection(0);
                    if (((tempY - startY) / 2 < headHeight) && (tempY - startY) > 0) {
                        headState = PULL_TO_REFRESH;
                        updateHeaderState();
                    } else if (tempY - startY <= 0) {
                        headState = DONE;
                        updateHeaderState();
                    }
                }
                if (headState == PULL_TO_REFRESH) {
                    setSelection(0);
                    // Example: with headHeight 60, a 120 px drag gives 120 / 2 = 60 >= 60, which
                    // switches to RELEASE_TO_REFRESH.
                    if ((tempY - startY) / 2 >= headHeight) {
                        headState = RELEASE_TO_REFRESH;
                        readyToRefresh = true;
                        updateHeaderState();
                    } else if (tempY - startY <= 0) {
                        headState = DONE;
                        updateHeaderState();
                    }
                }
                if (headState == DONE) {
                    if (tempY - startY > 0) {
                        headState = PULL_TO_REFRESH;
                        updateHeaderState();
                    }
                }
                if (headState == PULL_TO_REFRESH) {
                    // Example: with headHeight 60 and a 80 px drag, the padding is -60 + 40 = -20,
                    // so the header is two thirds visible. Past the threshold the padding turns
                    // positive, which adds space above the header.
                    headView.setPadding(0, -1 * headHeight + (tempY - startY) / 2, 0, 0);
                }
                if (headState == RELEASE_TO_REFRESH) {
                    headView.setPadding(0, (tempY - startY) / 2 - headHeight, 0, 0);
                }
            }
            break;
        }
        // The event is always passed on, so normal scrolling still works during a pull.
        return super.onTouchEvent(event);
    }

    private void updateHeaderState() {
        switch (headState) {
        case RELEASE_TO_REFRESH:
            headArrowImage.setVisibility(VISIBLE);
            headProgressBar.setVisibility(INVISIBLE);
            headTipsText.setVisibility(VISIBLE);
            headLastUpdatedText.setVisibility(VISIBLE);
            headArrowImage.clearAnimation();
            headArrowImage.startAnimation(rotateUpAnimation);
            headTipsText.setText("松开刷新");
            break;
        case PULL_TO_REFRESH:
            headProgressBar.setVisibility(INVISIBLE);
            headTipsText.setVisibility(VISIBLE);
            headLastUpdatedText.setVisibility(VISIBLE);
            headArrowImage.clearAnimation();
            headArrowImage.setVisibility(VISIBLE);
            // true only when coming back from RELEASE_TO_REFRESH, so the arrow flips back once
            // rather than on every move.
            if (readyToRefresh) {
                readyToRefresh = false;
                headArrowImage.clearAnimation();
                headArrowImage.startAnimation(rotateDownAnimation);
                headTipsText.setText("下拉刷新");
            } else {
                headTipsText.setText("下拉刷新");
            }
            break;

        case REFRESHING:
            // A padding of 0 shows the whole header while the refresh runs. DONE restores the
            // negative padding.
            headView.setPadding(0, 0, 0, 0);
            headProgressBar.setVisibility(VISIBLE);
            headArrowImage.clearAnimation();
            headArrowImage.setVisibility(INVISIBLE);
            headTipsText.setText("正在刷新...");
            headLastUpdatedText.setVisibility(VISIBLE);
            break;
        case DONE:
            headView.setPadding(0, -1 * headHeight, 0, 0);
            headProgressBar.setVisibility(INVISIBLE);
            headArrowImage.clearAnimation();
            headArrowImage.setImageResource(R.drawable.arrow_down);
            headTipsText.setText("下拉刷新");
            headLastUpdatedText.setVisibility(VISIBLE);
            break;
        }
    }

    /**
     * Callers whose argument has the static type BaseAdapter reach the overload below instead,
     * which skips updateFooter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        updateFooter();
    }

    private void triggerRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
            // updateFooter calls finishRefresh with position 1, which resets only the footer. The
            // header stays in REFRESHING until the caller calls finishRefresh with 0.
            updateFooter();
        }
    }

    /**
     * Restores the more button, then attaches or detaches the footer according to bottomEnabled.
     */
    public void updateFooter() {
        finishRefresh(null, 1);
        if (bottomEnabled)
            attachFooter();
        else
            detachFooter();
    }

    public void setBottomEnable(Boolean enable) {
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        bottomEnabled = enable;
        updateFooter();
    }

    /**
     * Measures a view that is not yet laid out. The width comes from a zero-size unconstrained
     * spec. The height is exact when the params give a positive height, and otherwise
     * unconstrained, so the view reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Slices fixed character positions and skips index 8. The string must be at least 13
        // characters long, or substring throws.
        String time = TimeManager.getTimeNow();
        String updateTime = time.substring(0, 4) + "-" + time.substring(4, 6) + "-"
                + time.substring(6, 8) + " " + time.substring(9, 11) + ":"
                + time.substring(11, 13) + ":" + time.substring(13);
        headLastUpdatedText.setText("最近更新:" + updateTime);

        // Calls ListView's setAdapter directly, so the ListAdapter override above and its
        // updateFooter do not run.
        super.setAdapter(adapter);
    }

    /**
     * Can be called from a background thread because the view updates run through runOnUiThread.
     * The context must be an Activity, or the cast throws ClassCastException. The timestamp is
     * refreshed for either position.
     */
    public void finishRefresh(CharSequence text, int position) {
        // Copied to a final local so the anonymous Runnable can read it.
        final int Position = position;
        if (position == 0)
            headState = DONE;
        else
            footState = DONE;
        String time = TimeManager.getTimeNow();
        final String updateTime = time.substring(0, 4) + "-" + time.substring(4, 6) + "-"
                + time.substring(6, 8) + " " + time.substring(9, 11) + ":"
                + time.substring(11, 13) + ":" + time.substring(13);
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                headLastUpdatedText.setText("最近更新:" + updateTime);
                updateHeaderState();
                // The footer shows the more button again only while the bottom is enabled.
                if (Position == 1 && bottomEnabled)
                    showMoreButton();
            }
        });
    }

    /**
     * Setting a listener this way also turns on header pull gestures.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        setRefreshListener(refreshListener, true);

    }

    /**
     * Passing false keeps the listener for load-more clicks but makes touches behave like a plain
     * ListView.
     */
    public void setRefreshListener(OnRefreshListener refreshListener, boolean refreshable) {
        this.refreshListener = refreshListener;
        this.refreshable = refreshable;
    }

    public void setCurrentPage(int page) {

    }

    public void setMoreButtonColor(int resource) {
        // Expects a colour resource id, which is resolved here, not a raw colour value.
        moreButton.setTextColor(getContext().getResources().getColor(resource));
    }

    public void setOnListViewScroll(OnScrollListener scrollListener) {
        // The list's own OnScrollListener slot is used for tracking, so outside listeners receive
        // forwarded calls from it. Calling setOnScrollListener directly would replace the tracking
        // and stop pull detection.
        this.scrollListener = scrollListener;
    }
}

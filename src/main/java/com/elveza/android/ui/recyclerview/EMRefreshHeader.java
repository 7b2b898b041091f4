/*
 * A pull-to-refresh header whose layout-param height is the visible pull distance. It starts at
 * height 0 with its content bottom-aligned, so pulling reveals it from the bottom. refreshState
 * runs 0 (pull), 1 (release), 2 (refreshing), 3 (done), starting at -1. Drags set the height and
 * switch between 0 and 1. onDragDone turns 1 into 2, settles at maxHeight and notifies the
 * listener once. completeRefresh shows the result and collapses, either after a 200ms delay or at
 * once. All height animations share one ValueAnimator, whose end listener is removed on cancel.
 * The last update time is kept in SharedPreferences under a key supplied by the caller.
 */
package com.elveza.android.ui.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.ui.R;
import com.elveza.android.ui.ptrlayout.EMRefreshIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EMRefreshHeader extends LinearLayout implements RefreshView2 {
    private EMRefreshIndicator indicator;
    private TextView titleText;
    private TextView lastUpdateText;

    /**
     * Starting at -1 means the first setState(0) is not skipped by the same-state check in
     * setState.
     */
    private int refreshState = -1; //刷新状态，分别为0,1,2,3
    /**
     * Cleared on entering state 2 and set by notifyRefresh, so each refresh reports to the
     * listener once.
     */
    private boolean refreshNotified; //本次刷新是否已通知
    /**
     * Both the drag height past which a release starts a refresh and the height the header rests
     * at while refreshing.
     */
    private int maxHeight;

    private String lastUpdateKey;
    /**
     * -1 means unknown; getLastUpdateTime reads the stored value lazily, and saveLastUpdateTime
     * updates this cache.
     */
    private long lastUpdateTime = -1;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * hideRunnable is posted here so that cancelPendingHide can remove it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Interpolator interpolator = new DecelerateInterpolator();
    private ValueAnimator heightAnimator;
    private AnimatorListenerAdapter animationEndListener;

    private EMRecyclerView.OnRefreshListener refreshListener;

    public EMRefreshHeader(Context context) {
        this(context, null);
    }

    public EMRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_header, this, true);
        indicator = (EMRefreshIndicator) findViewById(R.id.ptr_classic_header_indicator);
        titleText = (TextView) findViewById(R.id.ptr_classic_header_title_text);
        lastUpdateText = (TextView) findViewById(R.id.ptr_classic_header_last_update_text);
        // Taken from the inflated container's layout height, so the layout resource sets the
        // refresh threshold.
        maxHeight = findViewById(R.id.ll_footer_container).getLayoutParams().height;
        lastUpdateText.setVisibility(View.GONE);

        setGravity(Gravity.BOTTOM);
        // The height of these params is what getVisibleHeight and setVisibleHeight use, so they
        // have to be set before any drag.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void onParentDetachedFromWindow(ViewGroup parent) {
        cancelPendingHide();
        cancelAnimation();
    }

    @Override
    public void onDragMove(float offset) {
        if (offset < 0) {
            offset = 0;
        }
        // Nothing changes when the header is already collapsed, so a zero drag does not cancel a
        // running animation.
        if (offset == 0 && getVisibleHeight() == 0) {
            return;
        }
        //取消残留的动画
        cancelAnimation();
        setVisibleHeight((int) offset);

        //设置状态
        if (refreshState <= 1) {
            if (getVisibleHeight() > maxHeight) {
                setState(1, false);
            } else {
                setState(0, false);
            }
        }

        //设置进度条
        int halfMaxHeight = maxHeight / 2;
        int visibleHeight = getVisibleHeight();
        // Progress starts at half of maxHeight. For example, with maxHeight 200 a height of 150
        // gives (150 - 100) * 200 / 200 = 50, and 200 or more gives the cap of 100.
        if (visibleHeight > halfMaxHeight) {
            int completeH = halfMaxHeight;
            visibleHeight -= completeH;
            int slop = visibleHeight * 200 / maxHeight;
            indicator.updateProgress(slop <= 100 ? slop : 100);
        }
    }

    @Override
    public void onDragDone() {
        // Releasing past maxHeight starts the refresh. A refresh in progress settles back to
        // maxHeight, and any other state collapses the header.
        if (refreshState == 1) {
            setState(2, false);
        }
        if (refreshState == 2) {
            settleAndRefresh(true);
        } else {
            //其他状态，不刷新，就隐藏高度
            animateHeight(0, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(0, false);
                }
            });
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshState == 2;
    }

    @Override
    public boolean isInIdleState() {
        return refreshState <= 0;
    }

    @Override
    public void doRefresh(boolean smooth) {
        if (isRefreshing()) {
            return;
        }
        // Removes a collapse queued by an earlier completeRefresh, so it cannot close this new
        // refresh.
        cancelPendingHide();
        setState(2, false);
        settleAndRefresh(smooth);
    }

    @Override
    public void completeRefresh(boolean smooth, boolean success) {
        if (!isRefreshing()) {
            return;
        }
        // Entering state 3 shows the result text and saves the current time as the last update.
        setState(3, success);
        if (smooth) {
            // The delay leaves the result text visible for 200ms before the collapse animation
            // starts.
            handler.postDelayed(hideRunnable, 200);
        } else {
            cancelAnimation();
            setVisibleHeight(0);
            setState(0, false);
        }
    }

    @Override
    public void setOnRefreshListener(EMRecyclerView.OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setLastUpdateTimeKey(String key) {
        lastUpdateKey = key;
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animateHeight(0, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(0, false);
                }
            });
        }
    };

    private void cancelPendingHide() {
        handler.removeCallbacks(hideRunnable);
    }

    private void settleAndRefresh(boolean smooth) {
        if (smooth) {
            // In the smooth case the listener is called when the animation ends. If a drag cancels
            // it first, the end listener is removed and the call is skipped.
            animateHeight(maxHeight, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyRefresh();
                }
            });
        } else {
            cancelAnimation();
            setVisibleHeight(maxHeight);
            notifyRefresh();
        }
    }

    private void notifyRefresh() {
        // Once per refresh: a drag that cancelled the settle before it reported still reports it.
        if (refreshListener != null && !refreshNotified) {
            refreshNotified = true;
            refreshListener.onRefresh();
        }
    }

    private void setState(int state, boolean refreshSuccess) {
        // Repeated calls, as onDragMove makes on every move, do not reset the texts or re-save the
        // time.
        if (state == refreshState) {
            return;
        }

        switch (state) {
            case 0:
                indicator.setVisibility(View.VISIBLE);
                indicator.setState(0);
                titleText.setText(R.string.ptr_pull_down_to_refresh);
                showLastUpdate();
                break;
            case 1:
                indicator.setVisibility(View.VISIBLE);
                indicator.setState(0);
                titleText.setText(R.string.ptr_release_to_refresh);
                showLastUpdate();
                break;
            case 2:
                indicator.setVisibility(View.VISIBLE);
                indicator.setState(1);
                titleText.setText(R.string.ptr_refreshing);
                hideLastUpdate();
                // Arms notifyRefresh for this refresh.
                refreshNotified = false;
                break;
            case 3:
                indicator.setVisibility(View.GONE);
                indicator.setState(0);
                titleText.setText(refreshSuccess ? R.string.ptr_refresh_complete : R.string.ptr_refresh_failed);
                saveLastUpdateTime();
                hideLastUpdate();
                break;
        }

        refreshState = state;
    }

    private int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        getLayoutParams().height = height;
        requestLayout();
    }

    private void animateHeight(int targetVisibleHeight, AnimatorListenerAdapter listener) {
        cancelAnimation();
        int origH = getVisibleHeight();
        float dist = Math.abs(origH - targetVisibleHeight);
        final int duration;
        // For example, with maxHeight 200 a 50px move lasts 50 / 200 * 400 = 100ms, and a
        // zero-length move lasts 0ms.
        if (dist >= maxHeight) {
            duration = 400;
        } else {
            //时长按距离占maxHeight的比例计算，最长400ms
            duration = (int) (dist / maxHeight * 400f);
        }
        heightAnimator = ValueAnimator.ofInt(origH, targetVisibleHeight);
        heightAnimator.setDuration(duration);
        heightAnimator.setInterpolator(interpolator);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            // Only the latest end listener is kept, so cancelAnimation can detach it.
            animationEndListener = listener;
            heightAnimator.addListener(listener);
        }
        heightAnimator.start();
    }

    private void cancelAnimation() {
        if (heightAnimator != null) {
            if (animationEndListener != null) {
                // ValueAnimator.cancel also fires onAnimationEnd. Removing the listener first
                // keeps an interrupted animation from setting state 0 or notifying a refresh.
                heightAnimator.removeListener(animationEndListener);
                animationEndListener = null;
            }
            heightAnimator.cancel();
            heightAnimator = null;
        }
    }

    private void hideLastUpdate() {
        lastUpdateText.setVisibility(View.GONE);
    }

    private void showLastUpdate() {
        // The line is hidden when no key is set or when no valid past time is stored.
        if (TextUtils.isEmpty(lastUpdateKey)) {
            lastUpdateText.setVisibility(View.GONE);
        } else {
            String pastInterval = getLastUpdateTime();
            if (TextUtils.isEmpty(pastInterval)) {
                lastUpdateText.setVisibility(View.GONE);
            } else {
                lastUpdateText.setVisibility(View.VISIBLE);
                lastUpdateText.setText(pastInterval);
            }
        }
    }

    private static final String PREFERENCES_NAME = "ptr_classic_last_update";

    private void saveLastUpdateTime() {
        SharedPreferences sp = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Without a key nothing is saved and the cached time stays as it was.
        if (!TextUtils.isEmpty(lastUpdateKey)) {
            lastUpdateTime = new Date().getTime();
            sp.edit().putLong(lastUpdateKey, lastUpdateTime).apply();
        }
    }

    private String getLastUpdateTime() {
        // Last update time
        if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateKey)) {
            SharedPreferences sp = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            lastUpdateTime = sp.getLong(lastUpdateKey, -1);
        }
        if (lastUpdateTime == -1) {
            return null;
        }

        long currentTime = new Date().getTime();
        long diffTime = currentTime - lastUpdateTime;
        int diffSeconds = (int) (diffTime / 1000);
        // A stored time later than the current clock gives null, which hides the line.
        if (diffTime < 0) {
            return null;
        }
        if (diffSeconds < 0) {
            return null;
        }

        Date lastUpdateDate = new Date(lastUpdateTime);
        // The text is the ptr_last_update string followed by the stored time formatted as a date
        // and time by dateFormat.
        return getContext().getString(R.string.ptr_last_update) + dateFormat.format(lastUpdateDate);
    }

}

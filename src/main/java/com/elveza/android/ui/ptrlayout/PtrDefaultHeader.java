/*
 * Maps PtrFrameLayout's pull-to-refresh callbacks onto an EMRefreshIndicator, a title line and a
 * last-update line. During a pull, onUIPositionChange turns the pull distance into a 0 to 100 fill
 * for the indicator in its load state. onUIRefreshBegin switches the indicator to looping.
 * onUIRefreshComplete stops and hides it, shows the result text and, if a key is set, stores the
 * current time in SharedPreferences under that key. The last-update line appears only while
 * pulling, and only when a key is set and a stored time exists; that time is read lazily and
 * cached in lastUpdateTime.
 */
package com.elveza.android.ui.ptrlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.ui.R;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrHandler;
import com.elveza.android.ui.ptrlayout.indicator.PtrPositionIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Default header view to display the status of pull to refresh.
 *
 */
public class PtrDefaultHeader extends FrameLayout implements PtrHandler {

    /**
     * A single static formatter shared by every header instance.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private EMRefreshIndicator indicator;
    private TextView titleView;
    private TextView lastUpdateView;

    private String lastUpdateTimeKey;
    /**
     * -1 means no time is known yet, which makes getLastUpdateTime try SharedPreferences.
     */
    private long lastUpdateTime = -1;

    /**
     * True from reset or prepare until a refresh begins; it decides whether the last-update line
     * may show.
     */
    private boolean pulling;

    public PtrDefaultHeader(Context context) {
        super(context);
        initViews();
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_header, this);
        indicator = (EMRefreshIndicator) header.findViewById(R.id.ptr_classic_header_indicator);
        titleView = (TextView) header.findViewById(R.id.ptr_classic_header_title_text);
        lastUpdateView = (TextView) header.findViewById(R.id.ptr_classic_header_last_update_text);
        // The indicator stays invisible until a pull is prepared.
        hideIndicator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Specify the last update time by this key cache
     */
    public void setLastUpdateTimeKey(String key) {
        // A null or empty key is ignored and the previous key is kept.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateTimeKey = key;
    }

    /**
     * Using an object to specify the last update time.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Uses the class name, so all objects of one class share a stored time; a null object
        // throws NullPointerException.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private void hideIndicator() {
        indicator.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        hideIndicator();
        pulling = true;
        updateLastUpdateView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        pulling = true;
        updateLastUpdateView();
        if (indicator.getVisibility() != View.VISIBLE) {
            indicator.setVisibility(View.VISIBLE);
        }
        // Resets the indicator to an empty fill in the load state so that pull distance can drive
        // it.
        indicator.setState(EMRefreshIndicator.STATE_LOAD);
        titleView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(R.string.ptr_pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(R.string.ptr_pull_down));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        pulling = false;
        if (indicator.getVisibility() != View.VISIBLE) {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.setState(EMRefreshIndicator.STATE_LOOP);
        titleView.setVisibility(VISIBLE);
        titleView.setText(R.string.ptr_refreshing);
        updateLastUpdateView();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {
        // Stops the loop before hiding, so the indicator is in the load state at the next pull.
        indicator.setState(EMRefreshIndicator.STATE_LOAD);
        indicator.setVisibility(INVISIBLE);
        titleView.setVisibility(VISIBLE);
        if (success) {
            titleView.setText(getResources().getString(R.string.ptr_refresh_complete));
        } else {
            titleView.setText(getResources().getString(R.string.ptr_refresh_failed));
        }
        // This preferences file name must match the one getLastUpdateTime reads.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("ptr_classic_last_update", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(lastUpdateTimeKey)) {
            // The cached value is shown on later pulls without reading preferences again.
            lastUpdateTime = new Date().getTime();
            sharedPreferences.edit().putLong(lastUpdateTimeKey, lastUpdateTime).apply();
        }
    }

    private void updateLastUpdateView() {
        // Hidden while refreshing, when pulling is false, or when no key is set.
        if (TextUtils.isEmpty(lastUpdateTimeKey) || !pulling) {
            lastUpdateView.setVisibility(View.GONE);
        } else {
            String lastUpdateTime = getLastUpdateTime();
            if (TextUtils.isEmpty(lastUpdateTime)) {
                lastUpdateView.setVisibility(View.GONE);
            } else {
                lastUpdateView.setVisibility(View.VISIBLE);
                lastUpdateView.setText(lastUpdateTime);
            }
        }
    }

    private String getLastUpdateTime() {

        // Preferences are read only while the cache holds -1; a missing entry returns -1, so the
        // next call reads again.
        if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateTimeKey)) {
            lastUpdateTime = getContext().getSharedPreferences("ptr_classic_last_update", Context.MODE_PRIVATE).getLong(lastUpdateTimeKey, -1);
        }
        if (lastUpdateTime == -1) {
            return null;
        }

        String result;
        long time = new Date().getTime() - lastUpdateTime;
        int seconds = (int) (time / 1000);
        // A stored time later than now gives a negative difference, and the line stays hidden.
        if (time < 0) {
            return null;
        }

        if (seconds < 0) {
            return null;
        }

        // The result is the label resource followed by the absolute formatted time.
        result = getContext().getString(R.string.ptr_last_update);
        Date date = new Date(lastUpdateTime);
        result += dateFormat.format(date);
        return result;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrPositionIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Hints change only on the frame where the position crosses the refresh offset, and only
        // while touched with status 2.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullHint(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseHint(frame);
            }
        }
        // 显示水位线
        if (currentPos > mOffsetToRefresh / 2) {
            if (mOffsetToRefresh == 0) return;
            // With an offset of 200 and a current position of 150: (150 - 100) * 200 / 200 = 50.
            // Positions of 300 or more clamp to 100, and positions of 100 or less send no update,
            // so the fill keeps its last value.
            int progress = ((currentPos - mOffsetToRefresh / 2) * 100 * 2) / mOffsetToRefresh;
            progress = progress > 100 ? 100 : progress;
            indicator.updateProgress(progress);
        }
    }

    private void showReleaseHint(PtrFrameLayout frame) {
        // In pull-to-refresh mode the title is left unchanged here.
        if (!frame.isPullToRefresh()) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(R.string.ptr_release_to_refresh);
        }
    }

    private void showPullHint(PtrFrameLayout frame) {
        titleView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(R.string.ptr_pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(R.string.ptr_pull_down));
        }
    }

    /**
     * 设置进度条颜色
     *
     * @param resId 颜色资源id，0代表使用皮肤默认颜色
     */
    public void setIndicatorPaintColor(int resId) {
        indicator.setPaintColor(resId);
    }

    public void setTitleViewColor(int resId) {
        // 0 selects the default grey; any other value is read as a colour resource id.
        if (resId == 0) {
            titleView.setTextColor(getResources().getColor(R.color.color_666666));
        } else {
            titleView.setTextColor(getResources().getColor(resId));
        }
    }

    public void setUpdateTimeViewColor(int resId) {
        // 0 selects the lighter default grey used for the update time.
        if (resId == 0) {
            lastUpdateView.setTextColor(getResources().getColor(R.color.color_999));
        } else {
            lastUpdateView.setTextColor(getResources().getColor(resId));
        }
    }

}

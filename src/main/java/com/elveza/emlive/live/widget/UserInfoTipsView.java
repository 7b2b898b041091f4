package com.elveza.emlive.live.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The tip under the anchor's name that tells how far away the anchor is; it hides itself after a
 * few seconds.
 */
public class UserInfoTipsView extends TextView {

    private static final long SHOW_TIME = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
    private String anchorId;

    public UserInfoTipsView(Context context) {
        this(context, null);
    }

    public UserInfoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /** Shows the distance of the anchor when asked to and known. */
    public void showDistance(boolean show, String anchorId, String distance) {
        this.anchorId = anchorId;
        handler.removeCallbacks(hideTask);
        if (!show || TextUtils.isEmpty(distance)) {
            setVisibility(View.GONE);
            return;
        }
        setText(distance);
        setVisibility(View.VISIBLE);
        handler.postDelayed(hideTask, SHOW_TIME);
    }

    public String getAnchorId() {
        return anchorId;
    }

    /** Hides the tip at once and drops the pending hide. */
    public void closeHandle() {
        handler.removeCallbacks(hideTask);
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}

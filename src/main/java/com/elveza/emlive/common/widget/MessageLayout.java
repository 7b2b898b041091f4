/*
 * RelativeLayout that holds the live-room message widgets. Every constructor runs init, which
 * creates four child views in code and attaches only the LiveMessageLayout. That view fills the
 * width, is 144 dp high and has an 88 dp right margin. mCommonGiftShowView, mDanmulayout and
 * mVipUserView are created but not added to the hierarchy.
 */
package com.elveza.emlive.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.LiveMessageLayout;

/**
 * 弹幕、消息等控件的容器布局
 */

public class MessageLayout extends RelativeLayout {

    /**
     * Despite its name, this value is applied as the right margin in addViewsInPortraitMode.
     */
    private static final int PORT_MARGIN_LEFT_MSG_VIEW = 88;
    private static final int PORT_HEIGHT_MSG_VIEW = 144;

    private RelativeLayout mCommonGiftShowView;
    private LinearLayout mDanmulayout;
    private RelativeLayout mVipUserView;
    private LiveMessageLayout mLiveMessageView;

    public MessageLayout(Context context) {
        super(context);

        init();
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MessageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        // The views must exist before they are added; reversing these calls would pass a null view
        // to addView.
        initViews();
        addViewsInPortraitMode();
    }


    private void addViewsInPortraitMode() {
        // Both sizes are in dp and converted to pixels when the view is attached, so they scale
        // with screen density.
        LayoutParams messageLp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(PORT_HEIGHT_MSG_VIEW));
        messageLp.setMargins(0, 0, DensityUtil.dpToPx(PORT_MARGIN_LEFT_MSG_VIEW), 0);
        addView(mLiveMessageView, messageLp);
    }

    private void addViewsInLandscapeMode() {
    }
    private void initViews() {
        mCommonGiftShowView = new RelativeLayout(getContext());
        mDanmulayout = new LinearLayout(getContext());
        mVipUserView = new RelativeLayout(getContext());
        mLiveMessageView = new LiveMessageLayout(getContext());
    }
}

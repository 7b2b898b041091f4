/*
 * A drop-down popup offering three reply-sort rows. The constructor inflates the layout and sets
 * the window behaviour. Callers attach a click listener to each row and may recolour the labels.
 * They then call show with the current sort type, which marks the matching row selected and
 * anchors the window under a parent view. Nothing here dismisses the window or changes the
 * selection on a click, so that is left to the listeners.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

public class SortReplyPopWindow extends PopupWindow {
    private Context mContext;
    private View mView;

    private LinearLayout llIntellient;
    private TextView tvIntelligent;
    private LinearLayout llTime;
    private TextView tvTime;
    private LinearLayout llEarly;
    private TextView tvEarly;
    private LinearLayout mLlEntireLayout;

    /**
     * Sort type values passed to show. TYPE_CLASSIC has no row of its own, so show clears all
     * three selections for it. Any other unlisted value leaves the selection states from the
     * previous show unchanged.
     */
    public static final int TYPE_INTELLIGENT = 0;
    public static final int TYPE_TIME = 1;
    public static final int TYPE_CLASSIC = 2;
    public static final int TYPE_EARLY = 3;

    public SortReplyPopWindow(Context context) {
        super(context);

        mContext = context;
        // The layout is inflated without a parent, so its layout params are set explicitly on the
        // next line.
        mView = android.view.View.inflate(mContext, R.layout.ui_sort_reply_pop_window, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);

        init();
    }

    private void init() {
        initView();

        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // A background has to be set for outside touches to dismiss a PopupWindow on older Android
        // releases, so an empty drawable is used.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        this.setAnimationStyle(R.style.gubainfo_titlebar_popwin_anim_style);
    }

    private void initView() {
        mLlEntireLayout = (LinearLayout) mView.findViewById(R.id.llEntireLayout);
        llIntellient = (LinearLayout) mView.findViewById(R.id.llIntelligent);
        tvIntelligent = (TextView) mView.findViewById(R.id.tvIntelligent);
        llTime = (LinearLayout) mView.findViewById(R.id.llTime);
        tvTime = (TextView) mView.findViewById(R.id.tvTime);
        llEarly = (LinearLayout) mView.findViewById(R.id.ll_early_sort);
        tvEarly = (TextView) mView.findViewById(R.id.txt_early_sort);
    }

    /**
     * Resolves the colour resource once and applies it to all three labels. The label views are
     * looked up in the constructor, so this works at any time after construction.
     */
    public void setTextColor(@ColorRes int id) {
        int color = mContext.getResources().getColor(id);
        tvIntelligent.setTextColor(color);
        tvTime.setTextColor(color);
        tvEarly.setTextColor(color);
    }

    public void show(View parent, int type) {
        // Skips showing while the host activity is finishing, so no window is attached to an
        // activity that is being torn down.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }

        if (TYPE_INTELLIGENT == type) {
            llIntellient.setSelected(true);
            llTime.setSelected(false);
            llEarly.setSelected(false);
        } else if (TYPE_TIME == type) {
            llIntellient.setSelected(false);
            llTime.setSelected(true);
            llEarly.setSelected(false);
        } else if (TYPE_CLASSIC == type) {
            llIntellient.setSelected(false);
            llTime.setSelected(false);
            llEarly.setSelected(false);
        } else if (TYPE_EARLY == type) {
            llIntellient.setSelected(false);
            llTime.setSelected(false);
            llEarly.setSelected(true);
        }

        // Measures the content with UNSPECIFIED specs so that a measured width exists before the
        // window has ever been laid out. Without this step, getMeasuredWidth could still be 0 on
        // the first show.
        mLlEntireLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The x offset right-aligns the popup with the parent, then shifts it by half the gap
        // between its width and 93dp. For example, with a parent width of 300, a measured width of
        // 200 and 93dp equal to 279px, the offset is 300 - 200 + (200 - 279) / 2 = 100 + (-39) =
        // 61, because integer division truncates toward zero.
        showAsDropDown(parent, parent.getWidth() - mLlEntireLayout.getMeasuredWidth()
                + (mLlEntireLayout.getMeasuredWidth() - ScreenUtils.dpToPx(93.0F)) / 2, 0);
    }

    public void setIntelligentOnClickListener(View.OnClickListener listener) {
        llIntellient.setOnClickListener(listener);
    }

    public void setTimeOnClickListener(View.OnClickListener listener) {
        llTime.setOnClickListener(listener);
    }

    public void setEarlyOnClickListener(View.OnClickListener listener) {
        llEarly.setOnClickListener(listener);
    }
}

/*
 * Shows a tappable tip in a segment slice whose root view is a TextView with a white right arrow.
 * Tapping it opens the "guba"/"draft" route through Router. Its visibility follows FlagHolder
 * events from the default EventBus, to which it subscribes between onCreate and onDestroy.
 */
package com.elveza.android.module.launcher.internal.home.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.event.FlagHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicPostFailedTipSSView extends SegmentSliceView {


    public DynamicPostFailedTipSSView(Context context) {
        super(context);
    }

    public DynamicPostFailedTipSSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.dynamic_ssv_post_failed_tip;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout root must be a TextView, or this cast throws.
        TextView textView = (TextView) getView();

        Drawable rightDrawable = getResources().getDrawable(R.drawable.gb_post_failed_arrow_right);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to 9 × 14 dp.
        rightDrawable.setBounds(0, 0, ScreenUtils.dpToPx(9.0F), ScreenUtils.dpToPx(14.0F));
        // SRC_ATOP paints only the arrow's opaque pixels white.
        rightDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        textView.setCompoundDrawables(null, null, rightDrawable, null);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.newBuilder("guba", "draft")
                        .open(AppContextHolder.getContext());
            }
        });
        // Registration must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs setVisibility on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flag) {
        if (flag.getEnabled()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}

/*
 * Shows a tappable tip that opens the draft box and logs a tracking event. Its visibility follows
 * FlagHolder events from EventBus. The view registers in onCreate and unregisters in onDestroy.
 */
package com.elveza.android.gubainfo.slice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ScreenUtils;
import com.elveza.event.FlagHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostFailedTipSSView extends SegmentSliceView {

    public PostFailedTipSSView(Context context) {
        super(context);
    }

    public PostFailedTipSSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_ssv_post_failed_tip;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The layout's root view must be a TextView for this cast to work.
        TextView tv = (TextView) getView();
        //右边箭头
        Drawable rightArrow = getResources().getDrawable(R.drawable.gb_post_failed_arrow_right);
        // setCompoundDrawables uses the drawable's own bounds, so the 9 by 14 dp size is set here
        // and converted to pixels first.
        rightArrow.setBounds(0, 0, ScreenUtils.dpToPx(9.0F), ScreenUtils.dpToPx(14.0F));
        // SRC_ATOP tints the arrow white but keeps its transparent areas.
        rightArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        tv.setCompoundDrawables(null, null, rightArrow,null);

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gblb.fbsb.tsl", v).send();
                StartActivityUtils.startDraftBoxAct(getContext());
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers the event on the main thread, so setVisibility runs on the UI thread
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder holder) {
        // Until the first event arrives, the visibility is whatever the layout sets.
        if (holder.getEnabled()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

}

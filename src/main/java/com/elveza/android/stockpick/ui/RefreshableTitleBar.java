/*
 * Title bar with two right-side buttons: one opens the search screen by class name, the other
 * spins its icon and calls the registered OnRefreshListener. The spin repeats forever, so the
 * owner calls resumeState when its refresh completes in order to stop it.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.SkinColors;

public class RefreshableTitleBar extends EMTitleBar {
    private OnRefreshListener refreshListener;

    public RefreshableTitleBar(Context context) {
        this(context, null);
    }

    public RefreshableTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    private void setupListeners() {
        setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the activity from this view's context, by class name, with no
                        // extras.
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        getContext().startActivity(intent);
                    }
                });

        setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon starts spinning before the callback runs, and it spins even
                        // when no listener is set.
                        startRefreshAnimation();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
    }

    private void startRefreshAnimation() {
        View refreshView = getRightSecondaryCtv();
        if (refreshView == null)
            return;

        // An animation that is already attached is restarted instead of a second one being
        // created.
        if (refreshView.getAnimation() != null) {
            refreshView.getAnimation().startNow();
        } else {
            // One linear turn every 700 ms, restarting without end, so the speed stays constant;
            // the pivot is at half the height and just under half the width of the icon view.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.4596354f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(700L);

            refreshView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Stops the spin; returns without effect if the button or its animation is absent.
     */
    public void resumeState() {
        View refreshView = getRightSecondaryCtv();
        if (refreshView == null)
            return;

        Animation animation = refreshView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Called on each tap of the refresh button.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}

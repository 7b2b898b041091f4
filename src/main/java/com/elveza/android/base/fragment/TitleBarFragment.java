/*
 * Base fragment that configures a shared title bar: a right-hand search button that opens the
 * search activity, a title text, and a left back button that pops this fragment's back stack. The
 * titlebar_flag argument is read in onActivityCreated, so setupTitleBar must run after that
 * callback for a value of 1 to hide the back button. It also offers helpers that start and stop an
 * endlessly repeating rotation on a view.
 */
package com.elveza.android.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.base.R;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.util.SkinColors;

public class TitleBarFragment extends AbsFragment {

    public int titleBarFlag = 0; // 为1时隐藏标题栏左侧返回键

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            titleBarFlag = arguments.getInt("titlebar_flag",0);
        }

    }

    /**
     * 设置EMBaseTitleBar, 如果是1,则显示标题，隐藏左侧返回键
     */
    public void setupTitleBar(EMBaseTitleBar titleBar, String titleStr) {
        titleBar
                .setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tracking event is sent only when the host is the home activity; the
                        // search page opens from any host.
                        if (getActivity().getClass().getName().equals(ActivityNames.homeActivityName)) {
                            Tracking.newEvent("jgg.nav.search", v).send();
                        }
                        Intent intent = new Intent();
                        intent.setClassName(getActivity(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                });

        // With flag 1 the left control becomes GONE and takes no layout space, but the back click
        // listener below is still attached to it.
        if (titleBarFlag == 1) {
            titleBar.setTitleText(titleStr).getLeftCtv().setVisibility(View.GONE);
        } else {
            titleBar.setTitleText(titleStr);
        }
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gobackFragment();
            }
        });
    }

    // 动画相关辅助方法
    protected void startRotateAnimation(View rotateView) {
        if (rotateView != null) {
            // An existing animation is restarted with startNow instead of creating another one, so
            // repeated calls do not pile up animations.
            if (rotateView.getAnimation() != null) {
                rotateView.getAnimation().startNow();
            } else {
                // One full turn from 0 to 360 degrees around a pivot at 0.4596354 of the view's
                // own width and 0.5 of its height.
                RotateAnimation a = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.4596354f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                a.setRepeatCount(Animation.INFINITE);
                a.setRepeatMode(Animation.RESTART);
                a.setInterpolator(new LinearInterpolator());
                // Each turn takes 700 ms at constant speed and restarts without end until
                // stopRotateAnimation cancels it.
                a.setDuration(700);
                rotateView.startAnimation(a);
            }
        }
    }

    protected void stopRotateAnimation(View view) {
        if (view != null) {
            Animation anim = view.getAnimation();
            if (anim != null) {
                // cancel stops the animation but leaves it attached to the view, so a later
                // startRotateAnimation finds it and restarts it.
                anim.cancel();
            }
        }
    }
}

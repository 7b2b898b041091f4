/*
 * Shows an ad web page, by default as a centered floating dialog sized to 88% of the screen, with
 * one close action in the title bar. onCreate first reads the intent options. When dialog mode is
 * on, it then resizes the root, title bar, center area and window. Next it replaces the title
 * actions with the close button and registers on EventBus. The close button can log a tracking
 * event before finishing, a LiveEndEvent of type 1 closes the page only in dialog mode, and finish
 * always plays the dialog hide animation.
 */
package com.elveza.emlive.live.view.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.live.event.LiveEndEvent;
import com.elveza.live.ui.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告H5页
 */
public class AdH5Activity extends H5Activity {
    private View rootView;
    private TitleBar titleBar2;
    private View centerView;

    /**
     * Overwritten from the intent in dismissErrorDialog before the layout branch in onCreate reads
     * it.
     */
    private boolean dialogMode = true;// 是否是弹窗形式
    private boolean trackClose = false;// 是否需要埋点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);

        // Must come before the dialogMode check below, or that branch would always see the field's
        // initial true.
        dismissErrorDialog();

        // 根据参数判断是否需要弹窗效果
        if (dialogMode) {
            rootView = findViewById(R.id.root_layout);
            ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
            // Example: a 1080 x 1920 screen gives 950.4 → 950 px wide and 1689.6 → 1689 px high,
            // since the int cast truncates.
            rootParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);// 宽度为0.88倍屏幕宽度
            rootParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);// 高度为0.88倍屏幕高度
            rootView.setLayoutParams(rootParams);
            rootView.setBackgroundResource(R.drawable.background_white_round);

            // title
            titleBar2 = ((TitleBar) findViewById(R.id.toolbar));
            ViewGroup.LayoutParams titleParams = titleBar2.getLayoutParams();
            // The title bar and center area take the root's width so they line up with its rounded
            // corners.
            titleParams.width = rootParams.width;
            titleBar2.setLayoutParams(titleParams);
            titleBar2.setBackgroundResource(R.drawable.background_white_corner_top);
            titleBar2.setScreenWidth(rootParams.width);
            titleBar2.requestLayout();


            // center
            centerView = findViewById(R.id.layout_center);
            ViewGroup.LayoutParams centerParams = centerView.getLayoutParams();
            centerParams.width = rootParams.width;
            centerView.setLayoutParams(centerParams);

            Window window = AdH5Activity.this.getWindow();
            if (null != window) {
                //设置窗口宽度，高度
                window.setLayout(rootParams.width, rootParams.height);
                // Color 0 is fully transparent, so the window draws nothing behind the rounded
                // background.
                window.setBackgroundDrawable(new ColorDrawable(0));
                View decorView = window.getDecorView();
                if (null != decorView) {
                    decorView.setBackgroundResource(R.drawable.background_white_round);
                }
                window.setGravity(Gravity.CENTER);
            }

        }

        // Inherited title actions are removed first so the close button is the only one.
        clearTitleActions();

        addTitleAction(new TitleBar.TitleAction(getString(R.string.dialog_close)) {
            @Override
            public void onClick(View v) {
                if (trackClose) {
                    EventTracker.getInstance().trackEvent("zbj.gptcgb");
                }

                finish();
            }
        });

        EventBus.getDefault().register(this);
    }

    /**
     * 读取弹窗形式和埋点参数
     */
    private void dismissErrorDialog() {
        // 获取参数1
        int openType = getIntent().getIntExtra("extra_ad_h5_op_type", 1);
        // Any value other than 1 turns dialog mode off and the page stays full size; a missing
        // extra counts as 1.
        dialogMode = openType == 1;// 默认是1

        // 获取参数2
        trackClose = getIntent().getBooleanExtra("extra_ad_h5_window_type", false);
    }

    @Override
    protected void applyStatusBarTint() {
    }

    @Override
    public void applyStatusBarColor() {
    }

    @Override
    public void setSubLeftButton(String text, View.OnClickListener listener) {
    }

    @Override
    public void setSubLeftButtonVisible(String text, View.OnClickListener listener, int visibility) {
    }

    @Override
    public void finish() {
        super.finish();
        // Only an exit animation is given; 0 means no enter animation for the screen revealed
        // underneath.
        overridePendingTransition(0, R.anim.anim_dialog_hide);

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCloseActivityEvent(LiveEndEvent event) {
        if (null == event) {
            return;
        }

        // Events of other types, or any event while not in dialog mode, leave the page open.
        if (event.getType() == 1
                && dialogMode) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register at the end of onCreate so the bus stops holding this activity.
        EventBus.getDefault().unregister(this);
    }

}

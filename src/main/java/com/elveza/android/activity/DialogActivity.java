/*
 * Hosts a dialog-style layout as a full activity. onCreate reads a layout id from the intent and
 * inflates that layout into a shared container. onResume then hands the inflated view to a
 * callback taken from the static pendingCallback. The caller must set pendingCallback before
 * starting the activity; it is claimed once and cleared, and a missing callback or layout id
 * closes the activity. Touches outside the window are always swallowed, and back presses are
 * honoured only when the normal-theme extra is true.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elveza.android.lib_dialog.R;
import com.elveza.android.util.DialogUtils;

/**
 * 弹出式activity，用于将dialog层以跳转activity的形式触发。<br />
 * <br />
 * 具体功能包括：
 * <br />&nbsp;&nbsp;1. 承载dialog，包括背景、屏蔽外部点击<br />
 * <br />&nbsp;&nbsp;2. 绑定dialog界面事件<br />
 * <br />
 * 启动前由静态字段 {@link #pendingCallback} 传入绑定View的回调，为null时直接关闭。
 */
public class DialogActivity extends FragmentActivity {

    // 传递给activity进行View绑定的回调，启动前设置
    public static DialogUtils.ViewCallback<Activity> pendingCallback;

    private ViewGroup container;
    private View contentView;
    private boolean useNormalTheme;
    private DialogUtils.ViewCallback<Activity> callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();

        // 是否切换至普通Activity风格
        useNormalTheme = intent.getBooleanExtra("KEY_IS_NORMAL_ACTIVITY_THEME", false);
        // setTheme has to run before super.onCreate so that the chosen style applies to the window
        // created there.
        if (useNormalTheme) {
            setTheme(R.style.EM_Theme_DialogActivity);
        }

        super.onCreate(savedInstanceState);

        // The static is copied into the instance and cleared at once, so a later launch cannot
        // pick up this callback, and this activity keeps its own even if pendingCallback is set
        // again.
        callback = pendingCallback;
        pendingCallback = null;

        int contentLayoutResourceId = intent.getIntExtra("KEY_CONTENT_LAYOUT_ID", -1);

        // -1 is the default when the extra is absent; with no layout there is nothing to show, so
        // a toast is shown and the activity closes before any view is built.
        if (contentLayoutResourceId == -1) {
            DialogUtils.showToast("\u65e0\u6cd5\u663e\u793a\u5bf9\u8bdd\u6846\uff1a\u6ca1\u6709\u63d0\u4f9b\u5e03\u5c40id\uff01");
            finish();
            return;
        }

        container = (ViewGroup) View.inflate(this, R.layout.activity_dialog, null);
        contentView = View.inflate(this, contentLayoutResourceId, null);

        setContentView(container);
        container.addView(contentView);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Binding here rather than in onCreate means it runs again each time the activity resumes;
        // without a callback the view cannot be wired, so the activity closes.
        if (callback != null) {
            callback.bindView(contentView, this);
        } else {
            finish();
        }
    }

    // 普通activity风格可返回，dialog风格禁止返回
    @Override
    public void onBackPressed() {
        if (useNormalTheme) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Touches more than the touch slop beyond the window edge are consumed, so they never
            // reach the content; any exception during dispatch is also swallowed by reporting the
            // event as handled.
            if (isTouchOutside(DialogActivity.this, ev)) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            return true;
        }
    }

    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, so negative values or values past the decor
        // view's size lie outside; e.g. with slop 8 and width 600, x = -9 or x = 609 counts as
        // outside, but x = 605 does not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

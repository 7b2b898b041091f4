/*
 * Shows a caller-supplied layout inside a dialog-styled activity. The layout id and the theme
 * choice come from Intent extras. The code that fills the views is passed in through the static
 * pendingCallback field: the caller must set it before starting the activity, and onCreate takes
 * it and clears the field. onCreate then inflates the layout into a root LinearLayout, and
 * onResume runs the binder. Touches outside the window are always swallowed, and Back is ignored
 * unless the normal activity theme was asked for.
 */
package com.elribex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.elribex.android.util.DialogHelper;
import com.elribex.android.util.R;

public class DialogActivity extends FragmentActivity {

    public static final String CONTENT_LAYOUT_ID_KEY = "KEY_CONTENT_LAYOUT_ID";
    public static final String NORMAL_ACTIVITY_THEME_KEY = "KEY_IS_NORMAL_ACTIVITY_THEME";
    private boolean normalActivityTheme;
    private LinearLayout rootLayout;
    private View contentView;
    private DialogHelper.ContentBinder<Activity> callback;

    /**
     * Static handoff slot that is read and cleared once per onCreate, so each launch consumes
     * exactly the binder set just before it.
     */
    public static DialogHelper.ContentBinder<Activity> pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        normalActivityTheme = intent.getBooleanExtra(NORMAL_ACTIVITY_THEME_KEY, false);
        // setTheme must run before super.onCreate and before any view is inflated, or the theme
        // has no effect.
        if (normalActivityTheme) {
            setTheme(android.R.style.Theme_Black_NoTitleBar);
        }

        super.onCreate(savedInstanceState);

        callback = pendingCallback;
        pendingCallback = null;

        int contentLayoutId = intent.getIntExtra(CONTENT_LAYOUT_ID_KEY, -1);
        // Without a layout id there is nothing to show, so the activity closes at once.
        if (contentLayoutId == -1) {
            DialogHelper.warn("无法显示对话框：没有提供布局id！");
            finish();
            return;
        }
        rootLayout = (LinearLayout) View.inflate(this, R.layout.activity_dialog, null);
        contentView = View.inflate(this, contentLayoutId, null);

        setContentView(rootLayout);
        rootLayout.addView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The binder runs on every resume, not only the first. If the activity was created without
        // a fresh handoff, callback is null and the activity closes.
        if (callback != null) {
            callback.bind(contentView, this);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (normalActivityTheme) super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consuming outside touches here keeps them from reaching Activity.onTouchEvent, which
        // could otherwise close the window when finish-on-touch-outside is set.
        if (isTouchOutside(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // The coordinates are relative to the window. With a slop of 16 and a decor width of 600,
        // x = -20 counts as outside, while x = -10 or 610 still counts as inside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

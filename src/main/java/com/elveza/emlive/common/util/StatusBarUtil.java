package com.elveza.emlive.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * The live module's status bar helper: the shared one plus the views that stand in for the bar
 * (a status bar view sized to the bar's height, or views padded below it).
 */
public class StatusBarUtil extends com.elveza.android.util.StatusBarUtil {

    protected StatusBarUtil() {
    }

    /** Sizes the view to the status bar's height, so it fills the bar's place. */
    public static void tintStatusBarView(Activity activity, View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        if (params != null) {
            params.height = getStatusBarHeight(activity);
            statusBarView.setLayoutParams(params);
        }
        statusBarView.setVisibility(isSupported(activity) ? View.VISIBLE : View.GONE);
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatusBar(activity, Color.TRANSPARENT, null);
    }

    /** Transparent bar; each view is padded below it. */
    public static void fitViews(Activity activity, View[] views) {
        setTranslucent(activity);
        if (views == null) {
            return;
        }
        for (View view : views) {
            setTopPadding(activity, Color.TRANSPARENT, view);
        }
    }

    public static void adjustViews(Activity activity, View[] views) {
        fitViews(activity, views);
    }

    public static void applyTint(Activity activity, View[] views) {
        fitViews(activity, views);
    }

    public static void setTranslucentForViews(Activity activity, View[] views) {
        fitViews(activity, views);
    }

    public static void adjustForStatusBar(Activity activity, int color, View view) {
        setTranslucentStatusBar(activity, color, view);
    }

    public static void setStatusBarColorForView(Activity activity, int color, View view) {
        setTranslucentStatusBar(activity, color, view);
    }

    public static void setDefaultStatusBar(Activity activity, View statusBarView) {
        setTranslucent(activity);
        tintStatusBarView(activity, statusBarView);
    }

    public static void adjustStatusBar(Activity activity, View statusBarView) {
        setDefaultStatusBar(activity, statusBarView);
    }

    public static void setPadding(Activity activity, View statusBarView) {
        setDefaultStatusBar(activity, statusBarView);
    }

    /** Transparent bar with the status bar view painted in the given colour resource. */
    public static void setupStatusBar(Activity activity, View statusBarView, int colorRes) {
        setDefaultStatusBar(activity, statusBarView);
        if (statusBarView != null && activity != null) {
            statusBarView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /** Transparent bar; the back button and the title are moved below it. */
    public static void adaptStatusBar(Activity activity, View backButton, View titleView) {
        setTranslucent(activity);
        setTopPadding(activity, Color.TRANSPARENT, backButton);
        setTopPadding(activity, Color.TRANSPARENT, titleView);
    }

    /**
     * Transparent bar with topView below it; topView shows barColor, the content behind it
     * contentColor, and darkText asks for dark icons.
     */
    public static void setStatusBarColor(Activity activity, View topView, int barColor, int contentColor, boolean darkText) {
        setTranslucentStatusBar(activity, barColor, topView);
        if (topView != null) {
            topView.setBackgroundColor(barColor);
        }
        setLightMode(activity, darkText);
    }
}

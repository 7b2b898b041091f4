package com.elveza.android.h5.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.elveza.android.h5.base.BaseH5View;
import com.elveza.android.h5.base.RootActivityProvider;
import com.elveza.android.lib.h5.util.JsCallBuilder;
import com.elveza.android.lib.h5.view.WebViewListener;

/**
 * A WebView that runs an H5 page with the app's JS bridges: a screen places it (in a layout or in
 * code), calls {@link #initEmH5View} with its activity (or its own {@link BaseH5View}), optionally
 * a page callback, and forwards its lifecycle. A thin progress bar along the top shows loading.
 */
public class CFTH5View extends WebView {

    private ProgressBar progressbar;
    private BaseH5View controller;
    private boolean forwarding;

    public CFTH5View(Context context) {
        super(context);
        init(context);
    }

    public CFTH5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CFTH5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CFTH5View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);
        progressbar.setVisibility(View.GONE);
        int height = (int) (2 * context.getResources().getDisplayMetrics().density);
        addView(progressbar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
    }

    public ProgressBar getProgressbar() {
        return progressbar;
    }

    /**
     * Runs the page for the activity that provider names.
     */
    public void initEmH5View(RootActivityProvider provider, Bundle bundle) {
        initEmH5View(new ProvidedH5View(provider, this), bundle);
    }

    /**
     * Runs the page with the screen's own H5 controller.
     */
    public void initEmH5View(BaseH5View h5View, Bundle bundle) {
        controller = h5View;
        controller.initWebView(this, bundle);
    }

    /**
     * The page events that the screen wants to see first.
     */
    public void setWebCallBack(WebViewListener callBack) {
        if (controller != null) {
            controller.setWebCallBack(callBack);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Pages go through the controller (request headers, bridge methods); scripts load directly.
        if (controller != null && url != null && !url.startsWith("javascript:")) {
            controller.loadUrl(url);
        } else {
            super.loadUrl(url);
        }
    }

    public void executeJS(String js) {
        if (controller != null) {
            controller.executeJS(js);
        } else {
            JsCallBuilder.executeJs(this, js);
        }
    }

    /**
     * Page background; the view shows no text of its own, so only the background takes a colour.
     */
    public void initBgColor(int bgColor, int textColor) {
        setBackgroundColor(bgColor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller resumes this WebView in turn; forward only the screen's call.
        if (controller != null && !forwarding) {
            forwarding = true;
            controller.onResume();
            forwarding = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null && !forwarding) {
            forwarding = true;
            controller.onPause();
            forwarding = false;
        }
    }

    public void onDestroy() {
        if (controller != null) {
            controller.onDestroy();
        }
        removeAllViews();
        destroy();
    }

    /**
     * Goes back in the page, or lets the page's bridge or the activity close it.
     */
    public void onBackPressed() {
        if (controller != null) {
            controller.onBackPressed();
        } else if (canGoBack()) {
            goBack();
        }
    }

    /**
     * The controller used when a screen names only its activity: it shows the loading progress on
     * the view's bar.
     */
    private static class ProvidedH5View extends BaseH5View {

        private final RootActivityProvider provider;
        private final CFTH5View view;

        ProvidedH5View(RootActivityProvider provider, CFTH5View view) {
            this.provider = provider;
            this.view = view;
        }

        @Override
        public Activity getRootActivity() {
            Activity activity = provider != null ? provider.getRootActivity() : null;
            return activity != null ? activity : super.getRootActivity();
        }

        @Override
        public void showProgress(int progress) {
            ProgressBar bar = view.getProgressbar();
            bar.setProgress(progress);
            bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}

/*
 * Hosts a web page as a quote tab, shown in a WebView wrapped by a NoPullRefreshH5View controller
 * and loaded from the URL in the arguments. The root view is inflated once and reused across view
 * recreations. The URL is loaded the first time the tab becomes active while attached. Activation
 * state, lifecycle callbacks and back presses are forwarded to the controller, and the fragment
 * also supplies screenshot share settings to the hosting QuoteFragment.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.elveza.android.h5.base.NoPullRefreshH5View;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;

public class QuoteH5Fragment extends QuoteTabBaseFragment implements QuoteFragment.SimpleShareProvider {

    /**
     * Also used as the footer of the share screenshot.
     */
    private final String tabTitle = "全球行情";

    private String url; // 链接

    private SkinnableH5View webController;

    private View webContainer;

    /**
     * Set after the first loadUrl and never reset, so the page loads once per fragment instance
     * however often the tab is reactivated.
     */
    private boolean urlLoaded = false; // 是否已经加载url

    public static QuoteH5Fragment newInstance(@NonNull String url) {
        QuoteH5Fragment fragment = new QuoteH5Fragment();
        Bundle args = new Bundle();
        args.putString("arg_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public QuoteH5Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("arg_url", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field and reused, so the WebView and its loaded page outlive
        // each onDestroyView. It is detached from any previous parent first because a view can
        // have only one parent.
        if (webContainer == null) {
            webContainer = inflater.inflate(R.layout.fragment_quote_h5, container, false);
            initWebView(webContainer);
        }
        ViewParent viewParent = webContainer.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(webContainer);
        }
        return webContainer;
    }

    private void initWebView(View rootView) {
        WebViewViewStub stub = (WebViewViewStub) rootView.findViewById(R.id.web_view);
        View view = stub.inflate();
        // If the stub inflates something other than a WebView, the controller receives null.
        WebView webView = view instanceof WebView ? (WebView) view : null;

        final Bundle arguments = new Bundle();
        arguments.putString("supportThemeType", "b");

        // Progress is never shown, the root activity is this fragment's activity, and
        // isInterceptClose always returns true.
        webController = new NoPullRefreshH5View(webView, arguments) {
            @Override
            public void showProgress(int progress) {
                // 不显示进度条
            }

            @Override
            public Activity getRootActivity() {
                return QuoteH5Fragment.this.getActivity();
            }

            @Override
            public boolean isInterceptClose() {
                return true;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        webController.onResume();
        // Reapplying the active state on resume also performs the first URL load if the tab was
        // marked active before it was attached.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webController.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webController.onDestroy();
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        dispatchVisibility(active);
        // Loading waits until the tab is active and attached and the URL is non-empty.
        if (active && isAdded() && webController != null) {
            if (!urlLoaded && !TextUtils.isEmpty(url)) {
                webController.loadUrl(url);
                urlLoaded = true;
            }
        }
    }

    private void dispatchVisibility(boolean active) {
        if (!isAdded()) { // 如果fragment没有被attach，则全部屏蔽H5容器分发
            return;
        }

        if (webController == null) {
            return;
        }

        if (active) {
            webController.onResume();
        } else {
            webController.onPause();
        }
    }

    public boolean canGoBack() {
        if (webController != null && webController.isCanBack()) {
            return true;
        }
        return false;
    }

    /**
     * Exceptions from the controller's back handling are logged and swallowed, so they never reach
     * the caller.
     */
    public void goBack() {
        try {
            if (webController != null) {
                webController.onBackPressed();
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    /**
     * The page URL becomes the subtitle and tabTitle the footer; url stays null when no arguments
     * were set.
     */
    @Override
    public ScreenshotConfig getShareInfo() {
        return new ScreenshotConfig.Builder()
                .setTitle("hq.pz.fx")
                .setNote("上示例APP，实时追踪全球资本市场动向")
                .setSubtitle(url)
                .setHeader("#全球行情#实时追踪全球资本动向")
                .setFooter(tabTitle)
                .build();
    }
}

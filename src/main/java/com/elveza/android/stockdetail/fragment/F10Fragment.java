/*
 * Shows a stock's H5 page in a WebView, with support for preloading. onPreLoadStock loads the
 * stock's URL with a preload marker appended. The web client's start and finish callbacks set the
 * shared pageLoaded flag when that marked page completes. onBindStock then either calls loadPage()
 * in the already-loaded page for the same stock or loads the URL fresh. A load error swaps the web
 * container for an error panel, and tapping the panel reloads through refresh.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.h5.calendar.H5Log2;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockFallGroundPageUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinManager;

public class F10Fragment extends StockItemBaseFragment implements View.OnClickListener {

    /**
     * Inflated layout root, held so initWebView can find the container and the stub in it.
     */
    private ViewGroup rootView;

    /**
     * Hosts the page. It and errorView are toggled opposite each other by showLoadError and
     * showWebContainer.
     */
    private FrameLayout containerView;

    private FrameLayout errorView;

    private TextView loadingText;

    private SkinnableH5View h5Page;

    /**
     * Appended to preload URLs as "preload=1" and later found by substring match in URLs from the
     * web client and in getCurrentUrl.
     */
    private final String preloadMarker = "preload";
    // 预加载页面是否已加载完成
    private boolean pageLoaded = false;

    public F10Fragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_f10, container, false);

        errorView = (FrameLayout) rootView.findViewById(R.id.fl_h5_f10_error);
        loadingText = (TextView) errorView.findViewById(R.id.loading_text);
        initWebView(rootView);
        return rootView;

    }

    /**
     * If the stub inflates something other than a WebView, the page wrapper is built with a null
     * WebView. Any earlier wrapper is destroyed first, because onCreateView can run again on the
     * same fragment instance.
     */
    private void initWebView(ViewGroup rootView) {
        containerView = (FrameLayout) rootView.findViewById(R.id.fl_h5_f10_container);
        WebViewViewStub viewStub = (WebViewViewStub) rootView.findViewById(R.id.viewstub_webview);
        WebView webView;

        View inflate = viewStub.inflate();
        if (inflate instanceof WebView) {
            webView = (WebView) inflate;
        } else {
            webView = null;
        }
        if (h5Page != null) {
            h5Page.onDestroy();
        }
        // Progress updates are ignored, and the host activity is supplied from this fragment.
        h5Page = new SkinnableH5View(webView, null) {

            @Override
            public void showProgress(int progress) {
            }

            @Override
            public Activity getRootActivity() {
                return F10Fragment.this.getActivity();
            }

            @Override
            protected void showErrorView(int reason) {
                // Acts only when the current URL starts with "http". Reason 0 shows the error
                // panel, and any other reason shows the web container.
                String url = h5Page.getCurrentUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    if (reason == 0) {
                        showLoadError();
                    } else {
                        showWebContainer();
                    }
                }
            }
        };
        // Keeps pageLoaded in step with whether the page now loading carries the preload marker.
        h5Page.setWebCallBack(new PromptReplacingWebClient() {
            // 当前页面是否为预加载页面
            private boolean preloadPage = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a finishing preload page sets pageLoaded. A normal page finishing leaves
                // the flag as it was.
                if (preloadPage) {
                    pageLoaded = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Starting a new preload page clears pageLoaded, so onBindStock cannot call
                // loadPage() on a page that is only half loaded.
                if (!TextUtils.isEmpty(url) && url.contains(preloadMarker)) {
                    preloadPage = true;
                    pageLoaded = false;
                } else {
                    preloadPage = false;
                }
            }
        });
        h5Page.initBgColor(SkinManager.getInstance().getColor(R.color.page_bg),
                SkinManager.getInstance().getColor(R.color.title_bar_text));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        H5Log2.info("F10Fragment create");
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Reads getStock() rather than the parameter.
        if (getStock() != null) {
            if (h5Page != null) {
                String url = h5Page.getCurrentUrl();
                if (!TextUtils.isEmpty(url) && url.contains(preloadMarker)) {
                    // Reuse needs all three substrings. For example, after onPreLoadStock for code
                    // X, a bind for X finds the marker, X and rootDir in the URL, while a bind for
                    // code Y fails the code test and reloads.
                    if (url.contains(getStock().getCode()) && url.contains(FallGroundManager.rootDir)) {
                        // 同一股票的预加载页面已加载完成，直接通知页面加载
                        if (pageLoaded) {
                            // The preloaded page is told to render instead of being reloaded, and
                            // the method returns.
                            h5Page.executeJS("loadPage()");
                            H5Log2.info("loadPage()");
                            return;
                        }
                    }
                }
                // Reached when there is no preload, a different stock, or a preload still in
                // progress.
                loadStockUrl();
                return;
            }
        }
        // Reached only when no stock is bound or the web view was never initialized.
        H5Log2.info("onBindStock null");
    }

    @Override
    public void refresh() {
        loadStockUrl();
    }

    @Override
    protected void onPreLoadStock(Stock stock) {
        Logger2.debug("F10Fragment", "onPreLoadStock");
        if (stock != null && !TextUtils.isEmpty(stock.getCode()) && h5Page != null) {
            String url = buildUrl(stock);
            // For example, a built URL U becomes "U&preload=1", which the web client and
            // onBindStock detect by the marker.
            url = url + "&" + preloadMarker + "=1";
            Logger2.debug("F10Fragment", "onPreLoadStock url:" + url);
            h5Page.loadUrl(url);
        } else {
            H5Log2.info("onPreLoadStock null");
        }
    }

    private void loadStockUrl() {
        if (getStock() != null && h5Page != null) {
            String url = buildUrl(getStock());
            Logger2.debug("F10Fragment", url);
            h5Page.loadUrl(url);
        }
    }

    /**
     * 创建H5路径，可被子类扩展
     */
    protected String buildUrl(Stock stock) {
        // Starts from the page URL for the stock's market code, then appends "#/" plus the host
        // intent's "tab" query parameter when one is present. For example, tab=finance yields url
        // + "#/finance". If reading the intent throws, for example because getActivity() returns
        // null, the error is printed and the URL is returned without a tab.
        String url = StockFallGroundPageUtil.getPageUrl(stock.getStockCodeWithMarket());
        try {
            Activity activity = getActivity();
            Intent intent = activity.getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String tab = uri.getQueryParameter("tab");
                    if (!TextUtils.isEmpty(tab)) {
                        url += "#/" + tab;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        refresh();
    }

    /**
     * Also makes this fragment the click listener for the error panel, so a tap calls onClick,
     * then refresh, which reloads the page.
     */
    private void showLoadError() {
        containerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("加载失败，点击重试~");
        errorView.setOnClickListener(this);
    }

    private void showWebContainer() {
        errorView.setVisibility(View.GONE);
        containerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are forwarded only after some URL has been loaded.
        if (h5Page != null && !TextUtils.isEmpty(h5Page.getCurrentUrl())) {
            h5Page.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (h5Page != null && !TextUtils.isEmpty(h5Page.getCurrentUrl())) {
            h5Page.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the page wrapper created in initWebView.
        h5Page.onDestroy();
    }

}

/*
 * Shows a stock's detail page in an embedded WebView, covering it with a loading overlay until the
 * page arrives. onCreateView inflates the WebView from its stub, configures it and loads a blank
 * page. onLoad then stores the stock and loads a URL built from the configured prefix, the stock
 * code and the current skin theme. The WebViewClient's loadFailed flag decides, when a page
 * finishes, whether to reveal the WebView or show a tap-to-retry message whose click calls
 * refresh. Every overlay change is posted to uiThreadHandler, and the WebView is torn down in
 * onDestroy.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.SanBanConfig;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class DealSanBanFragment extends StockItemBaseFragment implements View.OnClickListener {
    Stock stock;
    private ViewGroup container;

    private LinearLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView loadingText;

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        container = (ViewGroup) inflater.inflate(R.layout.fragment_deal_sanban, parent, false);

        loadingLayout = (LinearLayout) container.findViewById(R.id.loading_layout);
        progressBar = (ProgressBar) loadingLayout.findViewById(R.id.loading_progress);
        loadingText = (TextView) loadingLayout.findViewById(R.id.loading_text);

        // The stub may inflate something other than a WebView; webView then stays null, and every
        // WebView helper below returns early on null.
        webView = null;
        View webViewStubInflated = ((WebViewViewStub) container.findViewById(R.id.webview)).inflate();
        if (webViewStubInflated instanceof WebView) {
            webView = (WebView) webViewStubInflated;
            webView.setScrollContainer(true);
        }

        // Configuration must come before the first load so the client and the script bridge are in
        // place for it.
        initWebView();
        loadBlankPage();

        return container;
    }

    private void initWebView() {
        if (webView == null) {
            return;
        }

        // A colour of 0 is fully transparent, so the fragment background shows through until the
        // page paints.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        // Removes script interfaces registered under these names, so page scripts cannot call
        // them; the call exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        // Page scripts reach EventLogBridge.logEvent through this global name.
        webView.addJavascriptInterface(new EventLogBridge(), "eastmoney");

        WebViewClient webViewClient = new WebViewClient() {
            // Per-load failure flag: cleared when a page starts, set by onReceivedError, then read
            // and cleared in onPageFinished.
            private boolean loadFailed;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only http and https pages count, so finishing "about:blank" leaves the loading
                // overlay up while the stock page is still pending.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (loadFailed) {
                        showMessage("加载失败，点击重试~");
                        // INVISIBLE rather than GONE keeps the WebView's layout space while the
                        // retry message is shown.
                        webView.setVisibility(View.INVISIBLE);
                        loadFailed = false;
                    } else {
                        hideLoading();
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                loadFailed = true;
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onLoad(Stock stock) {
        this.stock = stock;

        // Replaces the previous stock's content with a blank page and shows the overlay before the
        // new URL is requested.
        loadBlankPage();
        loadStockUrl();
    }

    @Override
    public void refresh() {
        // Skips a second request while the progress bar is on screen; after a failure showMessage
        // hides the bar, so a retry tap gets through.
        if (isLoading()) {
            return;
        }

        showLoading();
        loadStockUrl();
    }

    private boolean isLoading() {
        // isShown is true only when the bar and all its ancestors are visible, so it is false
        // whenever loadingLayout is GONE.
        return progressBar.isShown();
    }

    private void loadStockUrl() {
        if (webView == null) {
            return;
        }

        // Cancels any load in progress, such as the blank page, before the stock page is
        // requested.
        webView.stopLoading();
        String url = buildUrl(stock);
        Logger2.debug("DealSanBanFragment", url);
        webView.loadUrl(url);
    }

    private String buildUrl(Stock stock) {
        String colorParams = "";
        SkinTheme theme = SkinManager.getCurrentTheme();
        if (theme == SkinTheme.WHITE) {
            colorParams = "&color=w";
        }
        // For code "830001" under the white theme this yields prefix +
        // "830001.html?platform=android&color=w"; other themes leave off "&color=w".
        String url = SanBanConfig.prefixURL.get() + stock.getCode() + ".html?platform=android"
                + colorParams;
        return url;
    }

    private void loadBlankPage() {
        if (webView == null) {
            return;
        }

        showLoading();

        webView.stopLoading();
        webView.loadUrl("about:blank");
    }

    private void showLoading() {
        uiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Removes the retry click while loading, so taps on the hidden text do nothing.
                loadingText.setOnClickListener(null);
                loadingText.setVisibility(View.GONE);
                loadingText.setText("");
            }

        });
    }

    private void hideLoading() {
        uiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }

        });
    }

    private void showMessage(final String message) {
        uiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(message);
                // The fragment itself is the listener, so tapping the message runs onClick and
                // then refresh.
                loadingText.setOnClickListener(DealSanBanFragment.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView == null) {
            return;
        }

        webView.stopLoading();
        // Child views are removed before destroy so the WebView releases them along with itself.
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Exposed to page scripts; the JavascriptInterface annotation makes logEvent callable from
     * them.
     */
    private class EventLogBridge {
        @JavascriptInterface
        public void logEvent(final String event) {
            try {
                if (TextUtils.isEmpty(event)) {
                    return;
                }
                if (getActivity() != null) {
                    Tracking.newEvent(event, (View) null).send();
                }
            } catch (Throwable e) {
                // intercept
            }
        }
    }

}

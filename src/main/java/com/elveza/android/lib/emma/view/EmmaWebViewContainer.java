/*
 * Hosts one page: a web view wrapper inside a pull-to-refresh layout, with a native cover layer
 * stacked above it. initialize wires the wrapper's callbacks so that cover add, change, remove and
 * reorder messages go to the native layer, and scrolling and pulling move that layer along with
 * the page. Page, title, error, bottom-reached and refresh events go to the container's Listener,
 * while events from the native layer flow back into the web view. setPageId and setPagePath must
 * be called before initialize, which reads them; destroy drops the listener and tears down the
 * covers and the web view.
 */
package com.elveza.android.lib.emma.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.view.layer.cover.EmmaNativeLayer;
import com.elveza.android.lib.emma.view.model.NativeCoverParams;
import com.elveza.android.lib.emma.view.swipe.EmmaSwipeRefreshLayout;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaWindowView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class EmmaWebViewContainer extends EmmaReactNativeRootFrameLayout {

    private EmmaAppContext emmaContext;

    private String pageId;
    private String pagePath;

    private EmmaNativeLayer nativeLayer;
    private EmmaX5WebViewWrappper webView;
    private EmmaSwipeRefreshLayout refreshLayout;

    /**
     * When false, scroll positions still move the native layer, but the listener is not told.
     */
    private boolean notifyScroll;

    /**
     * Cleared in destroy; each forwarding callback checks it for null.
     */
    private Listener listener;

    public EmmaWebViewContainer(Context context) {
        super(context);
    }

    /**
     * Meant to be called once, after construction and after the page id and path are set.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(EmmaAppContext emmaContext, final Listener listener) {
        this.listener = listener;
        this.emmaContext = emmaContext;

        // Native-layer events are routed into the web view. The null check covers events that
        // arrive before the wrapper is obtained below.
        nativeLayer = new EmmaNativeLayer(this.emmaContext, new EmmaNativeLayer.MessageListener() {
            @Override
            public void onEvent(String eventName, String data) {
                if (webView != null) webView.emitEvent(eventName, data);
            }

            @Override
            public void onEvent(String eventName, String data, Map<String, Object> viewInfo) {
                if (webView != null) webView.emitEventWithIdAndData(eventName, data, viewInfo);
            }
        });
        // Added first, so that the refresh layout, later inserted at index 0, sits underneath this
        // layer.
        addView(nativeLayer.getView());

        // The wrapper comes from the view manager rather than being created here, so it may
        // already hold a loaded page; see the load check at the end.
        webView = this.emmaContext.getViewManager().obtainWrapper();
        webView.setListener(new EmmaX5WebViewWrappper.Listener() {
            @Override
            public void onItc(String id) {
                if (EmmaWebViewContainer.this.listener != null) {
                    EmmaWebViewContainer.this.listener.onTitleChanged(EmmaWebViewContainer.this, id);
                }
            }

            @Override
            public boolean onConsoleMessage2(ConsoleMessage consoleMessage) {
                EmmaLog.logInfo("ReactNative (Web)", consoleMessage.message());
                // Returning true marks the console message as handled after logging it.
                return true;
            }

            @Override
            public void onPageStarted2(WebView webView, String url, Bitmap favicon) {
                if (EmmaWebViewContainer.this.listener != null) {
                    EmmaWebViewContainer.this.listener.onPageStarted(EmmaWebViewContainer.this);
                }
            }

            @Override
            public void onPageFinished2(WebView webView, String url) {
                if (EmmaWebViewContainer.this.listener != null) {
                    EmmaWebViewContainer.this.listener.onLoadStateChanged(EmmaWebViewContainer.this, true);
                }
            }

            @Override
            public void onReceivedError2(WebView webView, int errorCode, String description, String failingUrl) {
                if (EmmaWebViewContainer.this.listener != null) {
                    EmmaWebViewContainer.this.listener.onReceivedError(EmmaWebViewContainer.this, errorCode, description);
                }
            }

            @Override
            public void onWebViewScrolled(WebView webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The cover layer moves on every scroll so native covers stay aligned with page
                // content, whatever the value of notifyScroll.
                nativeLayer.updateLayout(scrollX, scrollY);
                if (notifyScroll && EmmaWebViewContainer.this.listener != null) {
                    EmmaWebViewContainer.this.listener.onScrollChanged(EmmaWebViewContainer.this, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }

            @Override
            public void onAttachedToWindow() {
                // When the attached wrapper has already finished loading, the start and
                // load-finished events are replayed so the listener sees the same sequence as for
                // a fresh load.
                if (webView.isPageLoadSuccess() && EmmaWebViewContainer.this.listener != null) {
                    EmmaWebViewContainer.this.listener.onPageStarted(EmmaWebViewContainer.this);
                    EmmaWebViewContainer.this.listener.onLoadStateChanged(EmmaWebViewContainer.this, true);
                }
            }

            @Override
            public void onNativeCoverAttached(NativeCoverParams coverParams) {
                nativeLayer.addCover(coverParams);
            }

            @Override
            public void onNativeCoverChanged(NativeCoverParams coverParams) {
                nativeLayer.updateCover(coverParams);
            }

            @Override
            public void onNativeCoverDetached(NativeCoverParams coverParams) {
                nativeLayer.removeCover(coverParams);
            }

            @Override
            public void onWebViewAttached(NativeCoverParams coverParams) {
                nativeLayer.addWebView(coverParams);
            }

            @Override
            public void onWebViewChanged(NativeCoverParams coverParams) {
                nativeLayer.updateWebView(coverParams);
            }

            @Override
            public void onWebViewDetached(NativeCoverParams coverParams) {
                nativeLayer.removeWebView(coverParams);
            }

            @Override
            public void onReachBottom() {
                if (EmmaWebViewContainer.this.listener != null) {
                    // Reaching the bottom is reported to the listener as onPageReady.
                    EmmaWebViewContainer.this.listener.onPageReady(EmmaWebViewContainer.this);
                }
            }

            @Override
            public void onNativeCoverReorder(String[] coverIds) {
                nativeLayer.setCoverOrder(coverIds);
            }

            @Override
            public void onPostMessage(String type, String message) {
                nativeLayer.dispatchMessage(type, message);
            }
        });

        refreshLayout = new EmmaSwipeRefreshLayout(this.emmaContext);
        refreshLayout.setOnRefreshListener(new EmmaSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyPullRefresh(true);
            }

            @Override
            public void onPull(int y) {
                if (refreshLayout.isEnabled()) {
                    // While pulling, the covers are laid out as if scrolled to (0, -y); for
                    // example, a 40 px pull is passed as scrollY -40, so the covers follow the
                    // displaced page. With refresh disabled they stay put.
                    nativeLayer.forceUpdateLayout(0, -y);
                }
            }
        });
        refreshLayout.addView(webView.getWebView(), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Index 0 places the refresh layout, and the web view inside it, beneath the cover layer
        // added earlier.
        addView(refreshLayout, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The parent chain is walked now, so the window view is updated only if the container is
        // already attached under one, and it receives the page id and path as currently set.
        EmmaWindowView windowView = findWindowView(EmmaWebViewContainer.this);
        if (windowView != null) {
            windowView.setPageId(pageId);
            windowView.setPagePath(pagePath);
        }
        if (nativeLayer != null) {
            nativeLayer.setOwnerId(pageId);
        }

        // A wrapper whose page has already loaded successfully is not reloaded.
        if (!webView.isPageLoadSuccess()) {
            webView.load();
        }
    }

    public EmmaNativeLayer getCoverLayer() {
        return nativeLayer;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setVisible(boolean isVisible) {
        // INVISIBLE keeps the container's space in the layout, unlike GONE.
        setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setPullToRefreshEnable(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }

    /**
     * Programmatic start: the spinner is shown and the listener is told with byUser false, whereas
     * a user pull reports true through onRefresh.
     */
    public void startPullToRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            notifyPullRefresh(false);
        }
    }

    public void stopPullToRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setWebReachBottomDistance(double offset) {
        if (refreshLayout != null) {
            webView.setBottomOffset(offset);
        }
    }

    public void setNotifyScrollEvent(boolean notify) {
        notifyScroll = notify;
    }

    public void itc(String url) {
        if (webView != null) webView.dispatchItc(url);
    }

    /**
     * The listener is cleared first, so callbacks fired while the covers and web view are torn
     * down are not forwarded. The view is not removed from its parent here.
     */
    public void destroy() {
        listener = null;
        if (nativeLayer != null) nativeLayer.clearCovers();
        if (webView != null) webView.destroy();
    }

    private void notifyPullRefresh(boolean byUser) {
        if (listener != null) listener.onRefreshStateChanged(this, byUser);
    }

    /**
     * Recurses up through the parents and returns the nearest EmmaWindowView ancestor, or null
     * when it reaches the root or is given a null view.
     */
    private EmmaWindowView findWindowView(View view) {
        if (view != null) {
            if (view.getParent() instanceof EmmaWindowView) {
                return (EmmaWindowView) view.getParent();
            } else if (view.getParent() != null) {
                return findWindowView((View) view.getParent());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Receives page events; every callback passes the container, so one listener can serve several
     * pages.
     */
    public interface Listener {

        void onTitleChanged(EmmaWebViewContainer container, String id);

        void onPageStarted(EmmaWebViewContainer container);

        void onLoadStateChanged(EmmaWebViewContainer container, boolean success);

        void onReceivedError(EmmaWebViewContainer container, int errorCode, String description);

        void onPageReady(EmmaWebViewContainer container);

        void onScrollChanged(EmmaWebViewContainer container, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onRefreshStateChanged(EmmaWebViewContainer container, boolean byUser);

    }

}

/*
 * Embeds a WebView-based H5 page as a cover and connects it to the host app. The constructor adds
 * a full-size WebView, wraps it in H5AttachHost, and registers a lifecycle listener so host start,
 * stop and activity results reach the page on the main thread. Native messages go to the page
 * through the bridge registered for IEmmaH5Methods, and messages from the page come back through
 * sendMessage to the MessageCallback, tagged with the current cover id. H5AttachHost also shows
 * full-screen custom views in landscape on the app's root view. destroy must be called to
 * unregister the listener and tear down the web view.
 */
package com.elveza.android.lib.emma.view.layer.cover;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.util.ThreadUtils;
import com.elveza.android.lib.emma.view.layer.cover.h5.EmH5AttachView;
import com.elveza.android.lib.emma.view.layer.cover.h5.EmmaH5Bridge;
import com.elveza.android.lib.emma.view.layer.cover.h5.IEmmaH5Methods;
import com.elveza.android.lib.emma.view.model.NativeCoverParams;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;

import java.lang.ref.WeakReference;

public class EmmaCoverWebView extends FrameLayout {

    /**
     * Receives page messages together with the id of the cover that sent them.
     */
    public interface MessageCallback {
        void onMessage(String coverViewId, String data);
    }

    private final EmH5AttachView h5View;
    private final EmmaAppContext appContext;
    private final MessageCallback messageCallback;
    private final HybridContextWrapper.LifecycleAdapter lifecycleListener;
    /**
     * Not final because updateNativeCoverParams replaces it; H5AttachHost reads its id on each
     * outgoing message.
     */
    private NativeCoverParams params;


    public EmmaCoverWebView(NativeCoverParams params, EmmaAppContext appContext, MessageCallback messageCallback) {
        super(appContext);
        this.messageCallback = messageCallback;
        this.params = params;
        this.appContext = appContext;
        WebView webView = new WebView(appContext);
        addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // H5AttachHost is an inner class, so it reads this view's appContext, params and
        // messageCallback directly.
        h5View = new H5AttachHost(webView);

        lifecycleListener = new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onStart() {
                // The work is posted through ThreadUtils.runOnMainThread because WebView calls
                // must happen on its UI thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (h5View != null) {
                            h5View.onResume();
                        }
                    }
                });
            }

            @Override
            public void onStop() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (h5View != null) {
                            h5View.onPause();
                        }
                    }
                });
            }


            @Override
            public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (h5View != null) {
                            h5View.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                });
            }
        };
        // destroy is the only place this listener is removed.
        appContext.addLifecycleListener(lifecycleListener);
    }

    /**
     * Only swaps the reference; nothing is restyled, but later messages from the page carry the
     * new id.
     */
    public void updateNativeCoverParams(NativeCoverParams params) {
        this.params = params;
    }

    public void loadUrl(String url) {
        h5View.loadUrl(url);
    }

    public String getUrl() {
        return h5View.getCurrentUrl();
    }

    /**
     * The message reaches the page only when a dispatcher exists and the presenter registered for
     * IEmmaH5Methods is an EmmaH5Bridge; otherwise it is dropped.
     */
    public void onReceiveMsgFromEmmaNative(String msg) {
        if (h5View != null) {
            WebH5Dispatcher workspace = h5View.getmWebH5JSPresenter();
            if (workspace != null) {
                BaseJsBridge presenter = workspace.getPresenter(IEmmaH5Methods.class);
                if (presenter != null && presenter instanceof EmmaH5Bridge) {
                    ((EmmaH5Bridge) presenter).sendToH5(msg);
                }

            }
        }
    }

    /**
     * Unregisters from lifecycle events first and clears both web clients before onDestroy, so
     * host callbacks and page events stop reaching this cover.
     */
    public void destroy() {
        appContext.removeLifecycleListener(lifecycleListener);
        h5View.setWebViewClient(null);
        h5View.setWebChromeClient(null);
        h5View.onDestroy();
    }

    public interface CustomViewHost {
        void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void hideCustomView();

        void sendMessage(String msg);
    }

    class H5AttachHost extends EmH5AttachView implements CustomViewHost {

        public H5AttachHost(WebView webView) {
            super(webView);
        }

        @Override
        public Activity getRootActivity() {
            // The host activity supplied by the app context is used for orientation changes.
            return appContext.getHostActivity();
        }

        @Override
        public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Activity activity = getRootActivity();
            // Before adding the custom view, forces landscape and paints its background black. If
            // the root view is null the view is not added and ownerView is not updated.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            view.setBackgroundColor(Color.BLACK);
            final ViewGroup rootView = appContext.getRootView();
            if (rootView != null) {
                ownerView = new WeakReference<>(view);
                rootView.addView(view);
            }
        }

        /**
         * Weak so a custom view removed elsewhere can still be collected.
         */
        private WeakReference<View> ownerView;

        @Override
        public void hideCustomView() {
            Activity activity = getRootActivity();
            // Hiding sets portrait and makes the web view visible again, then removes the custom
            // view if it is still alive.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (h5View.getWebview() != null) {
                h5View.getWebview().setVisibility(View.VISIBLE);
            }
            final ViewGroup rootView = appContext.getRootView();
            if (rootView != null && ownerView != null) {
                View view = ownerView.get();
                if (view != null) {
                    rootView.removeView(view);
                }

            }
        }

        @Override
        public void sendMessage(String msg) {
            if (messageCallback != null) {
                // Uses an empty id when no params are held.
                messageCallback.onMessage(params != null ? params.id : "", msg);
            }
        }
    }


}

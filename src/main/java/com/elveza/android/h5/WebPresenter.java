package com.elveza.android.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.view.H5View;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.lib.h5.util.JsCallBuilder;
import com.elveza.android.lib.h5.view.H5ViewActions;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Presenter of an H5 fragment: it runs the page's JS bridges (the common one and the registered
 * modules, through {@link WebH5Dispatcher}) against the fragment's {@link H5View}, forwards the web
 * view's events to them, and calls the features a screen binds with {@link #bindFeature}.
 */
public class WebPresenter {

    /**
     * Request code of the permission that onRequestPermissionsResult reports as "network".
     */
    private static final int NETWORK_PERMISSION_REQUEST = 4097;

    private H5View view;
    private final WebH5Dispatcher dispatcher = new WebH5Dispatcher();
    private final ViewActions actions = new ViewActions();
    private final Delegate delegate = new Delegate();
    /**
     * Feature type (the class listing its JS method names) to the object that handles them.
     */
    private final Map<Class<?>, Object> features = new LinkedHashMap<>();
    /**
     * The page's common methods (login, share, upload, app info ...) with the listeners a screen sets;
     * it answers a prompt before the bridges of the dispatcher.
     */
    private CommonWebPresenter commonPresenter;

    public void attachView(H5View view) {
        this.view = view;
        commonPresenter = new CommonWebPresenter(view);
        Bundle arguments = view.getFragmentArguments();
        dispatcher.init(actions, arguments != null ? arguments : new Bundle());
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public CommonWebPresenter getCommonPresenter() {
        return commonPresenter;
    }

    /**
     * Lets handler answer the page's calls of the methods that featureType declares.
     */
    public void bindFeature(Object handler, Class<?> featureType) {
        features.put(featureType, handler);
    }

    public void prepareLoad() {
        // A new load starts without the error layout of the previous one.
        dispatcher.setErrorLayoutEnabled(false);
        view.showError(false);
    }

    public void onPageStarted(String url) {
        WebView webView = actions.getWebview();
        if (webView != null) {
            dispatcher.onPageStarted(webView, url, null);
        }
    }

    public void onPageFinished(String url) {
        WebView webView = actions.getWebview();
        if (webView != null) {
            dispatcher.onPageFinished(webView, url);
        }
        commonPresenter.onPageLoaded(url);
    }

    public void onLoadResource(String url) {
        WebView webView = actions.getWebview();
        if (webView != null) {
            dispatcher.onLoadResource(webView, url);
        }
    }

    public void onReceivedTitle(WebView webView, String title) {
        dispatcher.onReceivedTitle(webView, title);
    }

    public void onProgressChanged(int newProgress) {
        WebView webView = actions.getWebview();
        if (webView != null) {
            dispatcher.onProgressChanged(webView, newProgress);
        }
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return dispatcher.onConsoleMessage(consoleMessage);
    }

    public boolean shouldOverrideUrlLoading(String url) {
        return commonPresenter.shouldOverrideUrl(url)
                || dispatcher.shouldOverrideUrlLoading(actions.getWebview(), url);
    }

    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        for (Map.Entry<Class<?>, Object> feature : features.entrySet()) {
            if (declares(feature.getKey(), message)) {
                String[] args = defaultValue != null && defaultValue.length() > 0
                        ? defaultValue.split("\\&\\$\\$\\&") : new String[0];
                return JsCallBuilder.callMethodWithPrompt(feature.getValue(), message, args, result);
            }
        }
        if (commonPresenter.onJsPrompt(webView, url, message, defaultValue, result)) {
            return true;
        }
        return dispatcher.onJsPrompt(webView, url, message, defaultValue, result);
    }

    public void handleIntent(Intent intent) {
        dispatcher.dispatchNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        commonPresenter.onActivityResult(requestCode, resultCode, data);
        dispatcher.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        dispatcher.onResume();
    }

    public void onPause() {
        dispatcher.onPause();
    }

    public void onDestroy() {
        commonPresenter.onDestroy();
        dispatcher.onDestroy();
        features.clear();
    }

    private static boolean declares(Class<?> type, String methodName) {
        if (methodName == null) {
            return false;
        }
        for (Method method : type.getDeclaredMethods()) {
            if (methodName.equals(method.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the fragment's own controls (download, share, back, permission answers) lead to.
     */
    public class Delegate {

        /**
         * A download that no bridge takes is handed to the system (the browser or a download app).
         */
        public void download(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (dispatcher.isHandledownloadFile(url, userAgent, contentDisposition, mimetype, contentLength)) {
                return;
            }
            Activity activity = view.getHostActivity();
            if (activity == null) {
                return;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                view.showToast("无法下载该文件");
            }
        }

        /**
         * Shares the page that is shown, with its title, through the bridge's share handler.
         */
        public void share() {
            WebView webView = actions.getWebview();
            String title = webView != null ? webView.getTitle() : "";
            getCommonPresenter().onWebShareClicked(title, "", view.getCurrentUrl(), "");
        }

        public void onPermissionGranted(Fragment fragment, String permission) {
            dispatcher.dispatchPermissionsResult(NETWORK_PERMISSION_REQUEST, new String[]{permission},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }

        public void onPermissionDenied() {
            dispatcher.dispatchPermissionsResult(NETWORK_PERMISSION_REQUEST, new String[]{"network"},
                    new int[]{PackageManager.PERMISSION_DENIED});
        }

        public void onCameraPermissionGranted() {
            dispatcher.getCommonPresenter().openCamera();
        }

        /**
         * A bridge may take the back key; otherwise the page goes back in its history, and the
         * screen closes when there is none.
         */
        public void onBackPressed() {
            if (dispatcher.isHandleBackPressed()) {
                return;
            }
            WebView webView = actions.getWebview();
            if (webView != null && webView.canGoBack()) {
                view.goBack();
            } else {
                view.closePage();
            }
        }
    }

    /**
     * The bridges' view of the page, answered by the fragment's H5View.
     */
    private class ViewActions implements H5ViewActions {

        @Override
        public void setTitleBar(String title, String subtitle) {
            view.setTitleInfo(title, subtitle);
        }

        @Override
        public void setTitleBarBtn(int type, String title, String titleColor, String imageUrl, int width, int height,
                                   View.OnClickListener clickListener) {
            // The fragment's title bar offers only the share button (see showTitleBarShareButton).
        }

        @Override
        public void showToast(String msg) {
            view.showToast(msg);
        }

        @Override
        public void loadUrl(String url) {
            view.loadPage(url);
        }

        @Override
        public void closeActivity() {
            view.closePage();
        }

        @Override
        public Activity getRootActivity() {
            return view.getHostActivity();
        }

        @Override
        public void executeJS(String js) {
            view.executeJs(js);
        }

        @Override
        public void executeJS(String jsCallback, JSONObject rtnJSON) {
            dispatcher.getCommonPresenter().executeJSONObjectCallBack(jsCallback, rtnJSON);
        }

        @Override
        public Bundle getFragmentArguments() {
            return view.getFragmentArguments();
        }

        @Override
        public WebView getWebview() {
            View root = view instanceof Fragment ? ((Fragment) view).getView() : null;
            return root != null ? (WebView) root.findViewById(R.id.webview) : null;
        }

        @Override
        public void showProgressDialog(int icon, String message) {
            view.updateLoadingDialog(icon, message);
        }

        @Override
        public void showProgress(int progress) {
            view.setProgress(progress);
        }

        @Override
        public String getCurrentUrl() {
            return view.getCurrentUrl();
        }

        @Override
        public void showTitleBarShareButton(boolean show) {
            view.showShareButton(show);
        }

        @Override
        public void doWebViewNativeGoBack() {
            delegate.onBackPressed();
        }

        @Override
        public void jumpToNewUrl(String url) {
            view.loadUrlAndClear(url);
        }

        @Override
        public void enableWebErrorLayout(boolean enable) {
            view.showError(enable);
        }

        @Override
        public void requestPermissions(@NonNull String[] permissions, int requestCode) {
            if (view instanceof Fragment) {
                ((Fragment) view).requestPermissions(permissions, requestCode);
            }
        }
    }
}

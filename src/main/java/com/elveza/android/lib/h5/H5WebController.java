/*
 * Wraps an Android WebView so that an Activity can host web pages that call into native code.
 * initWebView configures the WebView's settings and installs the chrome and view clients. It also
 * exposes a JavaScript object named "__EM" whose calls are posted to the main thread and handed to
 * the WebH5Dispatcher. Downloads, back presses, permission results, new intents and lifecycle
 * callbacks are forwarded to that same dispatcher, and other calls act on the WebView directly.
 * The webView field stays null until initWebView runs, so most methods check for it first, while
 * onActivityResult relies on the chrome client that initWebView installs.
 */
package com.elveza.android.lib.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.elveza.android.lib.h5.client.H5WebChromeClient;
import com.elveza.android.lib.h5.client.H5WebViewClient;
import com.elveza.android.lib.h5.core.H5Browser;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.util.H5Logger;
import com.elveza.android.lib.h5.util.JsCallBuilder;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.h5.view.WebViewListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 简单的Webview
 * 简化WebView使用,如果需要复杂的H5,可参考此代码写一个自己的
 *
 * 支持的功能：
 * 设置webviewclient
 * 设置webchromeclient
 * 使用H5JSPresenter,提供简单的h5调用原生方法
 */
public class H5WebController implements H5Browser,H5ViewActions{


    /**
     * Suffix added to the end of the WebView's default user-agent string through
     * getCustomUserAgent. The leading semicolon separates it from the platform text.
     */
    private final String DEFAULT_USERAGENT = ";eastmoney_android";
    /**
     * Created eagerly, so it is non-null even before initWebView. initWebView replaces it only
     * when a non-null dispatcher is passed, and then initialises whichever one it keeps.
     */
    protected WebH5Dispatcher mWebH5JSPresenter = new WebH5Dispatcher();
    /**
     * Assigned only in initWebView. Until then it is null, which is why most methods go through
     * getWebview() with a null check.
     */
    private WebView webView;
    /**
     * Built lazily by the first showProgressDialog call and reused by later calls.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept so that onActivityResult can offer results to the chrome client before the dispatcher.
     * It is set by initWebView or setWebChromeClient.
     */
    private H5WebChromeClient simpleWebChromeClient;
    private H5WebViewClient simpleWebViewClient;

    /**
     * With a null WebView nothing is configured and the Bundle is dropped, so initWebView must be
     * called later with the arguments.
     */
    public H5WebController(WebView web, Bundle parm){
        if(web!=null) {
            initWebView(web, parm);
        }
    }
    /**
     * this(null) resolves to the single-WebView constructor, which passes a null Bundle, so no
     * WebView is configured.
     */
    public H5WebController(){
        this(null);
    }
    public H5WebController(WebView web){
        this(web,null);
    }


    public void initWebView(WebView w) {
        initWebView(w,null);
    }

    public void initWebView(WebView w, Bundle args) {
        initWebView(null, w, args);
    }

    /**
     * w is dereferenced without a check and must be non-null. The dispatcher is initialised with
     * this controller and the args before any WebView setting is applied.
     */
    public void initWebView(WebH5Dispatcher jsPresenter, WebView w, Bundle args) {
        webView = w;
        if(jsPresenter!=null)
            mWebH5JSPresenter=jsPresenter;
        mWebH5JSPresenter.init(this,args);


        // An alpha of zero gives a fully transparent background, so whatever lies behind the view
        // shows until the page paints.
        webView.setBackgroundColor(0x00000000);

        try {
            // Catching Throwable rather than Exception means a failure here never stops the
            // configuration that follows.
            disableAccessibility(webView.getContext());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        WebSettings settings = w.getSettings();
        settings.setJavaScriptEnabled(true);
        // File URLs may be loaded, but from API 16 scripts on file pages may read neither other
        // files nor any other origin.
        settings.setAllowFileAccess(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // The custom suffix is appended to the existing agent, so the platform's own agent text is
        // kept in front of it.
        settings.setUserAgentString(settings.getUserAgentString() + getCustomUserAgent());
        w.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(true);

        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        // getDir creates a private "database" directory under the app's data if it is missing, and
        // web databases are stored there.
        settings.setDatabasePath(w.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources on API 21 and
            // later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        w.setHorizontalScrollBarEnabled(false);

        // Calls setLoadWithOverviewMode(true) again by reflection. Any failure is only printed.
        try {
            Class<?> webSettings = Class.forName("android.webkit.WebSettings");
            Method method = webSettings.getMethod("setLoadWithOverviewMode", boolean.class);
            method.invoke(settings, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Takes these three names out of the set of Java objects that pages can reach, on API
            // 11 and later.
            w.removeJavascriptInterface("searchBoxJavaBridge_");
            w.removeJavascriptInterface("accessibilityTraversal");
            w.removeJavascriptInterface("accessibility");
        }
        //更改字体大小，适应屏幕宽度
        settings.setTextZoom(100);
        //全局js
        w.addJavascriptInterface(new Object() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @JavascriptInterface
            public String prompt(final String method, final String jsonObjStr) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mWebH5JSPresenter.callJsMethod(method, jsonObjStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            }
        }, "__EM");
        // Every download request goes to the dispatcher, and its boolean answer is ignored here.
        w.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                mWebH5JSPresenter.isHandledownloadFile(
                        url,
                        userAgent,
                        contentDisposition,
                        mimetype,
                        contentLength
                );
            }
        });
        // Both clients are built with this controller and installed through the setters, so the
        // fields and the WebView point at the same objects. Any client set before initWebView is
        // replaced.
        setWebChromeClient(new H5WebChromeClient(this));
        setWebViewClient(new H5WebViewClient(this));

        // Runs last: overscroll glow is turned off and the layer type is reset.
        setNeverScrollShadow(w);
        disableHardwareAcc(w);
    }

    /**
     * The listener is stored on the dispatcher, not on this controller.
     */
    public void setWebCallBack(WebViewListener l){
        mWebH5JSPresenter.setExternalListener(l);
    }
    /**
     * The field is updated even when no WebView exists yet, but the client is attached only if one
     * does.
     */
    public void setWebChromeClient(H5WebChromeClient ch){
        simpleWebChromeClient = ch;
        if(getWebview()!=null) {
            getWebview().setWebChromeClient(ch);
        }
    }
    public void setWebViewClient(H5WebViewClient webClient){
        simpleWebViewClient = webClient;
        if(getWebview()!=null) {
            getWebview().setWebViewClient(webClient);
        }
    }

    public WebH5Dispatcher getmWebH5JSPresenter(){
        return mWebH5JSPresenter;
    }
    @Override
    public WebView getWebview() {
        return webView;
    }

    @Override
    public Activity getRootActivity() {
        if (getWebview() != null && getWebview().getContext() instanceof Activity) {
            return (Activity) getWebview().getContext();
        } else {
            return null;
        }
    }

    /**
     * Returning true stops closeActivity from finishing the Activity. The WebView history is still
     * cleared.
     */
    public boolean isInterceptClose() {
        return false;
    }

    @Override
    public void setTitleBar(String titleText, String titleCls) {

    }

    @Override
    public void setTitleBarBtn(int id, String text, String desc, String linkUrl, int btnPositon, int jsCallMethodId, View.OnClickListener listener) {

    }

    public View.OnClickListener getOnClickListener(String action) {
        return null;
    }

    @Override
    public void closeActivity() {
        // History is cleared first, so the clear happens even when finishing is skipped or fails.
        WebView webView = getWebview();
        if (webView != null) {
            try {
                webView.clearHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Skips finish() when the Activity is already finishing, so it is not finished twice.
            if (!isInterceptClose() && getRootActivity() != null && !getRootActivity().isFinishing()) {
                getRootActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void executeJS(String methodname) {
        WebView webView = getWebview();
        try{
            // The string is passed unchanged to JsCallBuilder. Failures are printed and logged,
            // never rethrown.
            JsCallBuilder.executeJs(webView, methodname);
        }catch(Exception e){
            e.printStackTrace();
            H5Logger.log("executeJS error");
        }
    }



    /**
     * Delegates to the common presenter and returns its string, or "" when either the dispatcher
     * or the common presenter is null. clearInterval is passed through as the timeout.
     */
    public String executeJS(String str, JSONObject params, BaseJsBridge.ResultCallback resultCallback, final long clearInterval) {
        return mWebH5JSPresenter != null && mWebH5JSPresenter.getCommonPresenter() != null
                ? mWebH5JSPresenter.getCommonPresenter().executeJsCallbackWithTimeout(str, params, resultCallback, clearInterval)
                : "";
    }

    public String executeJS(String str, JSONObject params, BaseJsBridge.ResultCallback resultCallback) {
        // Uses a default timeout of 1000 ms.
        return executeJS(str, params, resultCallback, 1000L);
    }

    public void executeJS(String methodName,String json){
        // Does nothing when no common presenter is available, the same as the JSONObject overload.
        if(mWebH5JSPresenter!=null&&mWebH5JSPresenter.getCommonPresenter()!=null) {
            mWebH5JSPresenter.getCommonPresenter().executeCallBack(methodName, json);
        }
    }
    @Override
    public void executeJS(String methodname, JSONObject json) {
        if(mWebH5JSPresenter!=null&&mWebH5JSPresenter.getCommonPresenter()!=null){
            mWebH5JSPresenter.getCommonPresenter().executeJSONObjectCallBack(methodname,json);
        }
    }

    @Override
    public void doWebViewNativeGoBack() {
        WebView view = getWebview();
        if (view != null) {
            if (view.canGoBack()) {
                view.goBack();
            } else {
                closeActivity();
            }
        }
    }

    @Override
    public void showToast(String toast) {
        // Dropped silently when getRootActivity() returns null.
        Activity activity = getRootActivity();
        if (activity != null) {
            Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(int progress) {

    }

    @Override
    public void enableWebErrorLayout(boolean check) {
        // true maps to View.VISIBLE and false to View.GONE before the int overload runs.
        enableWebErrorLayout(check ? View.VISIBLE : View.GONE);

    }
    public void enableWebErrorLayout(int errorlayout) {
        // If the dispatcher handles the error layout, showErrorView is skipped. showErrorView is
        // an empty hook for subclasses to override.
        if(mWebH5JSPresenter.isHandleShowErrorLayout(errorlayout)){
            return;
        }
        showErrorView(errorlayout);

    }
    protected void showErrorView(int errorLayout) {

    }
    @Override
    public void showTitleBarShareButton(boolean check) {

    }

    @Override
    public Bundle getFragmentArguments() {
        return null;
    }

    @Override
    public String getCurrentUrl() {
        // Never returns null. A missing WebView or an empty URL both give "".
        return (getWebview() != null && !TextUtils.isEmpty(getWebview().getUrl())) ?
                getWebview().getUrl() : "";
    }

    public void clearWebHistory(){
        WebView webView = getWebview();
        if(webView!=null) {
            webView.clearHistory();
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored. A URL ending in ".txt" switches the default encoding to
        // GBK, and that setting stays on the WebView for later loads. The dispatcher's
        // loadJsMethods runs before each load, and the "EMUA" header is sent with the request.
        WebView mWebView = getWebview();
        H5Logger.log("url:" + url);
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            if (url.endsWith(".txt")) {
                mWebView.getSettings().setDefaultTextEncodingName("gbk");
            }
            mWebH5JSPresenter.loadJsMethods();
            Map<String, String> headers = new HashMap<>();
            headers.put("EMUA", "EastMoneyAPP Android"); // headers可以传递一些信息给服务器端
            mWebView.loadUrl(url,headers);
        }
    }

    public int getViewWidth() {
        return 0;
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public void jumpToNewUrl(String url) {
        // Unlike loadUrl, this clears history, sends no extra header, leaves the encoding alone
        // and does not call loadJsMethods.
        WebView mWebView = getWebview();
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.clearHistory();
            mWebView.loadUrl(url);
        }
    }

    public void reload() {
        WebView mWebView = getWebview();
        if (mWebView != null) {
            // Passing false maps to View.GONE, so the error layout is hidden (unless the
            // dispatcher handles it) before the page reloads.
            enableWebErrorLayout(false);
            mWebView.reload();
        }
    }

    @Override
    public void showProgressDialog(int type, String msg) {
        // The default message is overwritten on every show. type 0 shows the dialog with msg, and
        // any other value dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getRootActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setTitle("提示");
            mProgressDialog.setMessage("正在启动，请稍候...");
        }
        if (type == 0) {
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Returns true only when a WebView exists and has back history.
     */
    public boolean isCanBack(){
        WebView webView = getWebview();
        if(webView!=null && webView.canGoBack()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Request permissions. A convenience wrapper of {@link
     * Activity#requestPermissions(String[], int)}. The result is passed to
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     *
     * @param permissions  The permissions, e.g., {@link android.Manifest.permission#CAMERA}.
     * @param requestCode  The request code for onRequestPermissionsResult.
     */
    @Override
    public void requestPermissions(@NonNull String[] permissions, int requestCode) {
        // Requests only on API 23 and later with an Activity. Otherwise nothing is requested and
        // no result callback arrives.
        Activity activity = getRootActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
    public void onNewIntent(Intent intent){
        mWebH5JSPresenter.dispatchNewIntent(intent);
    }
    @Override
    public void onActivityResult(int reqcode, int retcode, Intent intent){
        // The chrome client sees the result first. The dispatcher receives it only when the chrome
        // client returns false.
        if(!simpleWebChromeClient.handleActivityResult(reqcode,retcode,intent)){
            mWebH5JSPresenter.onActivityResult(reqcode,retcode,intent);
        }

    }
    @Override
    public void onResume(){
        // WebView.onResume exists from API 11, hence the version check. The dispatcher is then
        // notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getWebview() != null) {
            getWebview().onResume();
        }
        mWebH5JSPresenter.onResume();
    }

    @Override
    public void onPause(){
        // Pauses the WebView first and then the dispatcher, mirroring onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getWebview() != null) {
            getWebview().onPause();
        }
        mWebH5JSPresenter.onPause();
    }

    @Override
    public void onDestroy(){
        // The dispatcher is notified first. The WebView is then detached from its parent, hidden
        // and emptied of child views. destroy is deferred to an idle handler on the calling
        // thread's queue, so it runs after pending messages. Returning false removes the handler
        // after that single run.
        mWebH5JSPresenter.onDestroy();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            Looper.getMainLooper();
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (webView != null) {
                        webView.destroy();
                    }
                    return false;
                }
            });
        }
    }
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Permission results go straight to the dispatcher, the counterpart of requestPermissions.
        mWebH5JSPresenter.dispatchPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onBackPressed(){
        // Only the dispatcher is asked, and its boolean result is ignored. This method does not
        // itself navigate back.
        mWebH5JSPresenter.isHandleBackPressed();
    }

    /**
     * Build.VERSION.SDK is a string and is parsed to an int. setOverScrollMode(int) is found by
     * reflection and given OVER_SCROLL_NEVER. Failures are printed.
     */
    protected void setNeverScrollShadow(View source) {
        try {
            int version = Integer.parseInt(Build.VERSION.SDK);
            if (version >= Build.VERSION_CODES.GINGERBREAD) {
                Method getmethod = source.getClass().getMethod("setOverScrollMode",
                        Integer.TYPE);
                getmethod.invoke(source, View.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LAYER_TYPE_NONE removes any layer the view had. TargetApi only tells lint that the call
     * needs API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void disableHardwareAcc(WebView w) {
        try{
            w.setLayerType(View.LAYER_TYPE_NONE, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Acts only on API 17 and only when accessibility is enabled. It calls AccessibilityManager's
     * declared setState(0) by reflection. Every exception and error is swallowed.
     */
    private void disableAccessibility(Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1 || context == null) {
            return;
        }

        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if(!am.isEnabled()){
                return;
            }
            Method set = am.getClass().getDeclaredMethod("setState", int.class);
            set.setAccessible(true);
            set.invoke(am, 0);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Subclasses override this to change the suffix that initWebView appends to the user agent.
     */
    protected String getCustomUserAgent(){
        return DEFAULT_USERAGENT;
    }
}

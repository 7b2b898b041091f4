package com.elveza.android.lib.emma.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.host.EmmaHost;
import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.util.ThreadUtils;
import com.elveza.android.lib.emma.view.model.NativeCoverParams;
import com.elveza.android.lib.emma.view.x5.X5WebView;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaWindowView;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one X5WebView; after destroy() the webView field is null and getWebView
 * returns null.
 */
public class EmmaX5WebViewWrappper {
    private static final String TAG = EmmaX5WebViewWrappper.class.getSimpleName();

    /**
     * Host context used as the WebView's Context and as the source of config, mode, base URL, app
     * files dir, host activity and keyboard control.
     */
    private EmmaAppContext emmaHost;

    private X5WebView webView;
    /**
     * Single receiver for page, scroll, bridge and cover callbacks; each call site null-checks it,
     * so events are dropped while it is unset.
     */
    private EmmaX5WebViewWrappper.Listener listener;

    /**
     * Parses the JSON payloads of the cover and web view actions in Bridge.send into
     * NativeCoverParams.
     */
    private final Gson gson = new GsonBuilder().create();

    /**
     * Set in onPageFinished to true unless onReceivedError ran since the latest onPageStarted;
     * stays false until a first page finishes.
     */
    private boolean pageLoadSuccess = false;
    /**
     * Gates checkReachedBottom in the scroll listener; setBottomOffset turns it on.
     */
    private boolean scrollCallbackEnabled = false;
    /**
     * Subtracted from the scaled content height, so the bottom callback fires this many pixels
     * before the real end of the content.
     */
    private double bottomOffset;
    /**
     * Latch so onReachBottom fires once per arrival at the bottom; cleared when scrolling back
     * above the threshold or when scroll callbacks are re-enabled.
     */
    private boolean reachedBottom = false;

    /**
     * Each keyboard show or hide invoke takes the next number; async callbacks compare their
     * captured number with the current value so only the latest request can report success.
     */
    private final AtomicInteger keyboardRequestCounter = new AtomicInteger();

    private File webDir;

    // 起始页面与本地资源请求所用的路径前缀，取自 getHybridConfig()
    private final String appPath;


    /**
     * appPath is assigned last, but the code that reads it (getStartUrl and local request
     * interception) only runs after construction.
     */
    public EmmaX5WebViewWrappper(final EmmaAppContext emmaHost) {
        this.emmaHost = emmaHost;

        webView = new X5WebView(emmaHost);

        // 使用硬件加速渲染
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 注入 JS 桥，供 H5 向 Native 发送数据
        webView.addJavascriptInterface(new Bridge(), "__EMMA_BRIDGE__");

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();

        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);

        // 设置webview支持缓存
        webSettings.setAppCacheEnabled(true);

        webSettings.setAppCacheMaxSize(Integer.MAX_VALUE);

        // 设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置支持 从文件中加载数据
        webSettings.setAllowFileAccess(true);

        // 支持 viewport 宽度
        webSettings.setUseWideViewPort(true);

        // 支持放大缩小
        webSettings.setBuiltInZoomControls(true);

        // 不支持缩放，且不显示缩放控件
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setLoadWithOverviewMode(true);

        // 初始化webview自带的数据库
        webSettings.setDatabaseEnabled(true);

        // getDir creates this private app directory if it does not exist; the WebView keeps its
        // database files there.
        String dir = emmaHost.getDir("database", Context.MODE_PRIVATE).getPath();

        // 初始化数据库的存储路径
        webSettings.setDatabasePath(dir);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // Geolocation
        webSettings.setGeolocationEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //强制锁定字体大小为100%
        webSettings.setTextZoom(100);

        // The file URL access flags exist only from API 16, so older versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // since API 21
            webSettings.setMixedContentMode(0);
        }

        webView.setWebChromeClient(new EmmaChromeClient());

        webView.setWebViewClient(new EmmaWebViewClient());

        // For a single scroll, the bottom check runs first when enabled, so onReachBottom reaches
        // the listener before onWebViewScrolled.
        webView.setOnWebViewScrollListener(new X5WebView.OnWebViewScrollListener() {
            @Override
            public void onScrolled(X5WebView webView, int l, int t, int oldl, int oldt) {
                if (scrollCallbackEnabled) {
                    // t is the new vertical scroll offset; checkReachedBottom receives it as its l
                    // parameter.
                    checkReachedBottom(webView, t);
                }

                if (listener != null) {
                    listener.onWebViewScrolled(webView, l, t, oldl, oldt);
                }
            }
        });

        webView.setOnAttachToWindowListner(new X5WebView.OnAttachToWindowListener() {
            @Override
            public void onAttached() {
                if (listener != null) {
                    listener.onAttachedToWindow();
                }
            }
        });

        // Turns pull and hover gestures from X5WebView into page events; pull events carry the id
        // the page supplied in native-ptr-touch-start.
        webView.setOnPullListener(new X5WebView.OnPullListener() {
            @Override
            public void onPullProgress(String id, double delta) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("delta", delta);
                // Pull progress goes out with the delta and id, e.g. delta 12.5 and id p1 give
                // {"type":"native-ptr-start","data":{"delta":12.5,"id":"p1"}}.
                emitEventWithIdAndData("native-ptr-start", id, map);

                EmmaLog.logInfo(TAG, "onPullStart delta:" + delta);
            }

            @Override
            public void onPullRelease(String id) {
                emitEvent("native-ptr-end", id);
                EmmaLog.logInfo(TAG, "onPullFinish");
            }

            @Override
            public void onHoverStart(double deltaX, double deltaY) {
                EmmaLog.logInfo(TAG, "onHoverStart x:" + deltaX + " y:" + deltaY);

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("x", deltaX);
                map.put("y", deltaY);
                // Hover start uses the keys x and y, while hover end uses deltaX and deltaY, so
                // page handlers must read the matching keys.
                emitEventWithData("native-hover-start", map);
            }

            @Override
            public void onHoverEnd(double deltaX, double deltaY, HoverEndReason reason) {
                EmmaLog.logInfo(TAG, "onHoverEnd x:" + deltaX + " y:" + deltaY + " reason:" + reason.toString());

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("deltaX", deltaX);
                map.put("deltaY", deltaY);
                map.put("reason", reason.toString());
                emitEventWithData("native-hover-end", map);
            }

            @Override
            public void onHoverUpdate(double deltaX, double deltaY) {
                EmmaLog.logInfo(TAG, "onLongPressed x:" + deltaX + " y:" + deltaY);

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("x", deltaX);
                map.put("y", deltaY);
                // Hover updates reach the page as native-longpress events with x and y.
                emitEventWithData("native-longpress", map);
            }
        });

        if (emmaHost.getHybridConfig() != null) {
            appPath = emmaHost.getHybridConfig().getParam("appPath");
        } else {
            appPath = "";
        }

    }

    public String getStartUrl() {
        EmmaHost extra = emmaHost.getExtra(EmmaHost.class);
        String appName = null;
        if (extra != null) {
            appName = extra.getAppNameValue();
        }

        // The app name follows the ? with no key, so it forms the whole query string; a null or
        // empty name adds nothing.
        String appNameSpec = TextUtils.isEmpty(appName) ? "" : "?" + appName;

        // 模式为 0 时使用本地目录下的资源作为 WebView 的起始页面
        if (emmaHost.getMode() == 0) {
            webDir = emmaHost.getAppFilesDir();
            String path = appPath;
            String start = "emma://files" + (TextUtils.isEmpty(path) ? "" : ("/" + path)) + "/" + "index.html";
            start += appNameSpec;
            return start;
        }

        // Any mode other than 0 loads the host's base URL with the same suffix, and webDir keeps
        // whatever value it had.
        String url = emmaHost.getBaseUrl();
        return url + appNameSpec;
    }

    public void load() {
        webView.loadUrl(getStartUrl());
    }

    /**
     * Reflects only the last finished page; false before any page has finished.
     */
    public boolean isPageLoadSuccess() {
        return pageLoadSuccess;
    }

    /**
     * Both clients are detached before the view is destroyed; the null check plus nulling make
     * later calls do nothing, and afterwards doEvaluateScript and sendInvokeResult skip their
     * work.
     */
    public void destroy() {
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public X5WebView getWebView() {
        return webView;
    }

    /**
     * Sends an event that carries only an id, e.g. emitEvent("native-ptr-end", "p1") dispatches
     * {"type":"native-ptr-end","data":{"id":"p1"}}.
     */
    public void emitEvent(String type, String id) {
        emitEventWithIdAndData(type, id, null);
    }

    /**
     * An empty id means no id key is added to the data object.
     */
    public void emitEventWithData(String type, Map<String, Object> data) {
        emitEventWithIdAndData(type, "", data);
    }

    /**
     * Builds {type, data}; a non-empty id is put after the map entries, so it overrides a map key
     * named id. Null data gives an empty data object. A JSONException is only printed, and
     * whatever JSON was built so far is still dispatched.
     */
    public void emitEventWithIdAndData(String type, String id, Map<String, Object> data) {
        JSONObject json = new JSONObject();

        try {
            json.put("type", type);

            JSONObject dataJson = new JSONObject();

            if (data != null) {
                for (String k : data.keySet()) {
                    dataJson.put(k, data.get(k));
                }
            }

            if (!TextUtils.isEmpty(id)) {
                dataJson.put("id", id);
            }

            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dispatchItc(json.toString());
    }

    /**
     * msg is pasted in as a JavaScript object literal, so it must be valid JSON; it is passed to
     * the page's global __EMMA_HANDLE_ITC__.
     */
    public void dispatchItc(String msg) {
        evaluateScript("__EMMA_HANDLE_ITC__(" + msg + ");");
    }

    /**
     * Callable from any thread: on the main thread the script runs at once, otherwise it is posted
     * to the view's queue and runs later, after earlier posted work.
     */
    public void evaluateScript(final String src) {
        // 此处判断是否是在主线程执行，如果不是则通过 webView.post 切到主线程执行
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Already on UI thread
            doEvaluateScript(src);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    doEvaluateScript(src);
                }
            });
        }
    }

    /**
     * Does nothing once destroy has cleared webView; the script's return value is ignored.
     */
    public void doEvaluateScript(String script) {
        if (webView != null) {
            // evaluateJavascript exists from API 19; older versions fall back to loading a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // since API 19
                webView.evaluateJavascript(script, null);
            } else {
                // for API 18
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    /**
     * Setting an offset also enables scroll checking and clears the latch, so the next scroll that
     * reaches the bottom fires onReachBottom again.
     */
    public void setBottomOffset(double offset) {
        bottomOffset = offset;
        setScrollCallbackEnabled(true);
    }

    /**
     * Disabling leaves reachedBottom as it was; only enabling clears it.
     */
    public void setScrollCallbackEnabled(boolean enabled) {
        scrollCallbackEnabled = enabled;

        if (scrollCallbackEnabled) {
            reachedBottom = false;
        }
    }

    /**
     * The raw content height is multiplied by the current scale and rounded so it matches view
     * pixel offsets, e.g. content height 1000 at scale 2.5 gives 2500.
     */
    private int getContentHeight(X5WebView webView) {
        return Math.round(webView.getContentHeight() * webView.getScale());
    }

    /**
     * Compares the bottom edge of the visible area with the scaled content height minus
     * bottomOffset. Example: scroll 1800, view height 600, content 2500, offset 100 gives 2400 >=
     * 2400, so it fires once; further scrolls at the bottom do not fire again until one drops
     * below 2400.
     */
    private void checkReachedBottom(final X5WebView webView, final int l) {
        int callbackYPos = l + webView.getHeight();

        if (callbackYPos >= getContentHeight(webView) - bottomOffset) {
            // 触底回调
            if (!reachedBottom) {
                reachedBottom = true;

                if (listener != null) {
                    listener.onReachBottom();
                }
            }
        } else {
            // Moving above the threshold re-arms the callback for the next arrival.
            reachedBottom = false;
        }
    }

    /**
     * Callbacks from the view clients, scroll listener and bridge; Bridge.send delivers its
     * callbacks on the UI thread, while itc is delivered on whichever thread the bridge call
     * arrives on.
     */
    public interface Listener {
        void onWebViewScrolled(WebView view, int l, int t, int oldl, int oldt);

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onPageFinished2(WebView view, String url);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        boolean onConsoleMessage2(ConsoleMessage consoleMessage);

        void onReachBottom();

        void onAttachedToWindow();

        /**
         * Receives the raw string the page passed to __EMMA_BRIDGE__.itc, unparsed.
         */
        void onItc(final String src);

        void onWebViewAttached(NativeCoverParams params);

        void onWebViewDetached(NativeCoverParams params);

        void onWebViewChanged(NativeCoverParams params);

        void onNativeCoverAttached(NativeCoverParams params);

        void onNativeCoverDetached(NativeCoverParams params);

        void onNativeCoverChanged(NativeCoverParams params);

        /**
         * Receives cover ids in the order of the page's order array.
         */
        void onNativeCoverReorder(String[] params);

        /**
         * Receives the id and data strings of native-web-view-post-msg; missing keys arrive as
         * empty strings.
         */
        void onPostMessage(String postId, String data);
    }

    /**
     * Without a listener it returns true, which tells the WebView the console message was handled.
     */
    private class EmmaChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (listener != null) {
                return listener.onConsoleMessage2(consoleMessage);
            } else {
                return true;
            }
        }
    }

    private class EmmaWebViewClient extends WebViewClient {
        /**
         * Per-load flag: cleared in onPageStarted, set by onReceivedError, read in onPageFinished
         * to set pageLoadSuccess.
         */
        private boolean loadFailed;
        /**
         * Formats file modification times for the Last-Modified header in HTTP date style, with US
         * month and day names.
         */
        private final DateFormat httpDateFormat = new SimpleDateFormat(
                "EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

        @SuppressLint("LongLogTag")
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            this.loadFailed = false;

            if (listener != null) {
                listener.onPageStarted2(webView, url, favicon);
            }

            EmmaLog.logInfo(TAG, TAG + " onPageStarted");
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // If onReceivedError ran after the latest onPageStarted, this page counts as failed.
            pageLoadSuccess = !loadFailed;

            if (listener != null) {
                listener.onPageFinished2(webView, url);
            }

            EmmaLog.logInfo(TAG, TAG + " onPageFinished isPageLoadSuccess:" + pageLoadSuccess);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onReceivedError(WebView webView,
                                    int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            this.loadFailed = true;

            if (listener != null) {
                listener.onReceivedError2(webView, errorCode, description, failingUrl);
            }

        }

        /**
         * Local serving is tried only when webDir is set and only from API 21; a null result (a
         * non-emma URL, a missing file) falls back to default handling.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
            WebResourceResponse res = null;

            if (webDir != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        res = interceptLocalRequest(request);
                    } catch (FileNotFoundException e) {
                        // The file vanished between the exists check and opening the stream; the
                        // request then falls back to default loading.
                        e.printStackTrace();
                    }
                }
            }

            if (res == null) {
                return super.shouldInterceptRequest(view, request);
            }

            return res;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private WebResourceResponse interceptLocalRequest(final WebResourceRequest request) throws FileNotFoundException {

            if (request == null) {
                return null;
            }

            Uri uri = request.getUrl();
            String scheme = uri.getScheme();

            if (!TextUtils.equals(scheme, "emma")) {
                return null;
            }

            File file = null;

            String path = null;
            if (!TextUtils.isEmpty(appPath)) {
                // replace removes every occurrence of /appPath, not only the leading one, e.g.
                // appPath app turns /app/img/app/x.png into /img/x.png.
                path = uri.getPath().replace("/" + appPath, "");
            } else {
                path = uri.getPath();
            }

            // The bare root path maps to index.html.
            if ("/".equals(path)) {
                file = new File(webDir, "index.html");
            } else {
                file = new File(webDir, path);
            }

            // The canonical path check stops paths such as /../x from resolving outside webDir.
            if (file == null || !file.exists() || file.isDirectory() || !isInsideDir(webDir, file)) {
                return null;
            }

            String mime = guessMimeType(file.getName());
            // Unknown or missing extensions fall back to a generic binary type.
            mime = (mime == null) ? "application/octet-stream" : mime;

            HashMap<String, String> resHeaders = new HashMap<String, String>();
            resHeaders.put("Last-Modified", httpDateFormat.format(new Date(file.lastModified())));

            // The open file stream becomes the response body; UTF-8 is declared as the encoding
            // for every file type.
            WebResourceResponse response = new WebResourceResponse(
                    mime, "UTF-8", new FileInputStream(file));
            response.setResponseHeaders(resHeaders);
            return response;
        }

        /**
         * True when the canonical target equals the canonical dir or starts with it plus a
         * separator; the separator keeps a sibling like /web2 from matching /web. Canonical paths
         * resolve .. and symlinks, and an IOException counts as outside.
         */
        private boolean isInsideDir(final File dir, final File file) {
            try {
                String base = dir.getCanonicalPath();
                String target = file.getCanonicalPath();
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                return target.equals(base) || target.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Takes the text after the last dot, e.g. a.min.js gives js; a name with no dot, with only
         * a leading dot as in .htaccess, or ending in a dot gives null.
         */
        private String guessMimeType(final String name) {

            if (name == null) {
                return null;
            }

            int index = name.lastIndexOf('.');

            if (index <= 0) {
                return null;
            }

            String extension = name.substring(index + 1);

            if (extension.length() == 0) {
                return null;
            }

            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            return type;
        }
    }

    @Keep
    public class Bridge {

        /**
         * Passes the page string straight to the listener on the calling thread, with no switch to
         * the UI thread.
         */
        @JavascriptInterface
        public void itc(final String src) {
            if (listener != null) {
                listener.onItc(src);
            }
        }

        /**
         * Fire-and-forget actions from the page: each case parses data and posts the listener call
         * to the UI thread; unknown actions are ignored and nothing is returned to the page.
         */
        @JavascriptInterface
        public void send(String action, String data) {
            if (action == null) {
                return;
            }

            switch (action) {
                case "native-nc-attached": {
                    // Null data yields a null params object, which is still handed to the
                    // listener.
                    final NativeCoverParams param = gson.fromJson(data, NativeCoverParams.class);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNativeCoverAttached(param);
                            }
                        }
                    });
                    break;
                }
                case "native-nc-detached": {
                    final NativeCoverParams param = gson.fromJson(data, NativeCoverParams.class);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNativeCoverDetached(param);
                            }
                        }
                    });
                    break;
                }
                case "native-nc-changed": {
                    final NativeCoverParams param = gson.fromJson(data, NativeCoverParams.class);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNativeCoverChanged(param);
                            }
                        }
                    });
                    break;
                }
                case "native-nc-reorder": {
                    try {
                        // Expects {"order":[...]}, with each entry read as a string, e.g.
                        // {"order":["a","b"]} gives ["a","b"]. Bad JSON or a missing order array
                        // is caught and only printed, so no callback is made.
                        JSONObject root = new JSONObject(data);
                        JSONArray array = root.optJSONArray("order");
                        final String[] orders = new String[array.length()];
                        for(int i = 0 ;i < array.length(); i++){
                             orders[i] = array.optString(i);
                        }

                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onNativeCoverReorder(orders);
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                }
                case "native-web-view-attached": {
                    final NativeCoverParams param = gson.fromJson(data, NativeCoverParams.class);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onWebViewAttached(param);
                            }
                        }
                    });
                    break;
                }
                case "native-web-view-detached": {
                    final NativeCoverParams param = gson.fromJson(data, NativeCoverParams.class);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onWebViewDetached(param);
                            }
                        }
                    });
                    break;
                }

                case "native-web-view-changed": {
                    final NativeCoverParams param = gson.fromJson(data, NativeCoverParams.class);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onWebViewChanged(param);
                            }
                        }
                    });
                    break;
                }
                case "native-ptr-touch-start": {
                    try {
                        JSONObject root = new JSONObject(data);
                        // Both id and direction are required; getString throws when either is
                        // missing, which is caught, and pull callbacks stay off.
                        final String id = root.getString("id");
                        final String direction = root.getString("direction");

                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Turns on pull callbacks in X5WebView; the id comes back in
                                // onPullProgress and onPullRelease.
                                webView.setEnablePullCallback(true, id, direction);
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    break;
                }

                case "native-web-view-post-msg": {
                    try {
                        JSONObject root = new JSONObject(data);
                        // optString gives empty strings for absent keys rather than throwing.
                        final String id = root.optString("id");
                        final String message = root.optString("data");
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onPostMessage(id, message);
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                }
            }
        }

        /**
         * Request/response calls: answers go through sendInvokeResult keyed by the page's id so
         * the page can match its pending call. A null or unknown type gets no answer.
         */
        @JavascriptInterface
        public void invoke(final String id, String type, String data) {
            if (type == null) return;
            EmmaLog.logInfo(TAG, webView.toString() + " type:" + type + " data:" + data);
            switch (type) {
                case "native-keyboard-show":
                    try {
                        // Taking a new number makes any still-pending show or hide callback stale,
                        // so that callback reports failure.
                        final int requestId = keyboardRequestCounter.incrementAndGet();
                        JSONObject json = new JSONObject(data);

                        json.optString("type");

                        // adjustPosition true pans the window so the focused field stays visible,
                        // otherwise the window does not move; both modes start with the keyboard
                        // hidden.
                        final boolean adjustPosition = json.optBoolean("adjustPosition", false);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A missing or hidden EmmaWindowView answers failure with height 0
                                // at once.
                                if (!isHostWindowVisible()) {
                                    EmmaLog.logInfo(TAG, "window is not visable");
                                    sendShowKeyboardInvokeResult(id, false, 0);
                                    return;
                                }
                                EmmaLog.logInfo(TAG, "currentWindow active");
                                Activity host = emmaHost.getHostActivity();
                                // With no host activity, nothing is sent back to the page.
                                if (host != null) {
                                    if (adjustPosition) {
                                        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                    } else {
                                        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                    }

                                    // When the host runs this callback (500 is passed along), the
                                    // current state decides the result: a stale request fails, a
                                    // closed keyboard is opened natively, and an open one succeeds
                                    // with its height.
                                    emmaHost.postShowCallback(new EmmaAppContext.KeyboardShowCallback() {
                                        @Override
                                        public void onKeyboardShown(int height, boolean currentShowing) {
                                            if (requestId != keyboardRequestCounter.get()) {
                                                sendShowKeyboardInvokeResult(id, false, height);
                                                return;
                                            }

                                            if (!currentShowing) {
                                                EmmaLog.logInfo(TAG, "open softkeyboard");
                                                //通过原生进行键盘的展开
                                                emmaHost.openKeyboard(webView, new EmmaAppContext.KeyboardShowCallback() {
                                                    @Override
                                                    public void onKeyboardShown(int i, boolean b) {
                                                        if (requestId != keyboardRequestCounter.get()) {
                                                            sendShowKeyboardInvokeResult(id, false, i);
                                                            return;
                                                        }

                                                        sendShowKeyboardInvokeResult(id, b, i);
                                                    }
                                                });
                                            } else {
                                                EmmaLog.logInfo(TAG, "softkeyboard is opened");
                                                sendShowKeyboardInvokeResult(id, true, height);
                                            }

                                            // After the show request has been handled, a hide
                                            // report of true is forwarded to the page as
                                            // native-keyboard-hidden with the request id.
                                            emmaHost.postHideCallback(new EmmaAppContext.KeyboardStateListener() {
                                                @Override
                                                public void onKeyboardState(boolean b) {
                                                    if (b) {
                                                        emitEvent("native-keyboard-hidden", id);
                                                    }
                                                }
                                            }, false);
                                        }
                                    }, 500);
                                }
                            }
                        });


                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                case "native-keyboard-hide":
                    try {
                        // Like the show case, this bumps the counter so earlier pending requests
                        // report failure.
                        final int requestId = keyboardRequestCounter.incrementAndGet();
                        JSONObject json = new JSONObject(data);

                        // This visibility check runs on the calling thread rather than the UI
                        // thread, and its return ends invoke.
                        if (!isHostWindowVisible()) {
                            EmmaLog.logInfo(TAG, "window is not visable");
                            sendShowKeyboardInvokeResult(id, false, 0);
                            return;
                        }

                        // The listener reports whether the keyboard closed; a stale request
                        // answers false, and a current request that closed also emits
                        // native-keyboard-hidden.
                        emmaHost.closeKeyboard(getWebView(), new EmmaAppContext.KeyboardStateListener() {
                            @Override
                            public void onKeyboardState(boolean closed) {

                                if (requestId != keyboardRequestCounter.get()) {
                                    sendHideKeyboardInvokeResult(id, false);
                                    return;
                                }

                                sendHideKeyboardInvokeResult(id, closed);
                                if (closed) {
                                    emitEvent("native-keyboard-hidden", id);
                                }
                            }
                        });
                        sendInvokeResult(id, id, null);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                // Answers with the app id under the catalyst key, e.g. {"catalyst":"a1"}.
                case "native-app-get-preload-config":
                    EmmaHost extra = emmaHost.getExtra(EmmaHost.class);
                    JsonObject object = new JsonObject();
                    object.addProperty("catalyst", extra.getAppIdValue());
                    sendInvokeResult(id, object.toString(), null);
                    break;
            }
        }

        /**
         * Calls the page's __EMMA_HANDLE_INVOKE_RES__(id, error, result). The id is quoted; the
         * error is either quoted or the literal null; resultJson goes in raw, so it must be a
         * JavaScript value. E.g. id r1 and {"success":true} give __EMMA_HANDLE_INVOKE_RES__("r1",
         * null, {"success":true});.
         */
        private void sendInvokeResult(final String id, final String resultJson, String errorJson) {
            if (webView != null) {
                String err = errorJson;
                if (err != null) {
                    err = "\"" + err + "\"";
                }

                evaluateScript("__EMMA_HANDLE_INVOKE_RES__(\"" + id + "\", " + err + ", " + resultJson + ");");
            }
        }

        /**
         * The pixel height goes through DeviceUtils.pxToDpDouble before it is sent, together with
         * the success flag.
         */
        private void sendShowKeyboardInvokeResult(final String id, final boolean isSuccess, final int keyboardHeight) {
            EmmaLog.logInfo(TAG, "show callback isSuccess:" + isSuccess + " keyboardHeight:" + keyboardHeight);
            JsonObject json = new JsonObject();
            json.addProperty("keyboardHeight", DeviceUtils.pxToDpDouble(emmaHost, keyboardHeight));
            json.addProperty("success", isSuccess);
            sendInvokeResult(id, json.toString(), null);
        }

        private void sendHideKeyboardInvokeResult(final String id, final boolean isSuccess) {
            EmmaLog.logInfo(TAG, "hide callback isSuccess:" + isSuccess);
            JsonObject json = new JsonObject();
            json.addProperty("success", isSuccess);
            sendInvokeResult(id, json.toString(), null);
        }
    }

    /**
     * Looks for the nearest EmmaWindowView above the web view; having no such ancestor counts as
     * not visible.
     */
    private boolean isHostWindowVisible() {
        EmmaWindowView currentWindow = findEmmaWindowView(webView);
        if (currentWindow == null || !currentWindow.isWindowVisible()) {
            EmmaLog.logInfo(TAG, "window is not visable");
            return false;
        }
        return true;
    }

    /**
     * Climbs the view hierarchy recursively and stops at the first EmmaWindowView, or at a parent
     * that is not a View, such as the view root.
     */
    private EmmaWindowView findEmmaWindowView(View v) {
        if (v instanceof EmmaWindowView) {
            return (EmmaWindowView) v;
        }

        ViewParent parent = v.getParent();
        if (parent != null && parent instanceof View) {
            return findEmmaWindowView((View) parent);
        }

        return null;
    }
}

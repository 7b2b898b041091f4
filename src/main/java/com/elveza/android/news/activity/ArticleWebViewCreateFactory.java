/*
 * Keeps a pool of at most one preloaded article web view per page type, so an article screen can
 * skip creating a web view and loading the page framework. About two seconds after the singleton
 * is first fetched, a main-thread idle handler builds a view on an application-context wrapper,
 * starts loading that type's page and pushes the view onto the type's stack. obtainWebView pops
 * that view, rebinds its context to the calling activity and schedules a refill. When pooling is
 * off or the stack is empty, it creates a plain view instead. Tags set by the page callbacks tell
 * getPreloadedMethodName whether the preloaded framework can be used.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elveza.android.content.R;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.h5.base.BaseH5View;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.calendar.H5Log2;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.news.article.ui.NestedArticleWebView;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils2;
import com.elveza.config.ArticleConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleWebViewCreateFactory {
    /**
     * Page kinds served from separate pools, each with its own enable switch and page URL source.
     */
    public enum TYPE {CFH, ZXZW}

    /**
     * One stack per type, created on first pre-creation; obtainWebView treats a missing stack as
     * empty.
     */
    private final Map<TYPE, Stack<NestedArticleWebView>> stacksByType = new HashMap<>();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ArticleWebViewCreateFactory instance;

    /**
     * Cap per type: preCreateWebView adds a view only while the stack holds fewer than this.
     */
    private final int poolSize = 1;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pre-creation runs here so the costly web view setup waits until the main thread has no
     * pending messages. Returning false removes the handler after one run, so each
     * schedulePreCreate call yields at most one pass. Any Throwable is caught so a failed build
     * does not escape into the message loop.
     */
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            try {
                if (isZxPreloadEnabled()) {
                    preCreateWebView(TYPE.ZXZW);
                }
                if (isCfhPreloadEnabled()) {
                    preCreateWebView(TYPE.CFH);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    private Runnable preloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (idleHandler != null) {
                Looper.getMainLooper();
                // The runnable is posted to the main-looper handler, so myQueue here is the main
                // thread's queue.
                Looper.myQueue().addIdleHandler(idleHandler);
            }
        }
    };

    private ArticleWebViewCreateFactory() {
        // The first getInstance call starts the initial pre-creation.
        schedulePreCreate();
    }

    public static ArticleWebViewCreateFactory getInstance() {
        if (instance == null) {
            synchronized (ArticleWebViewCreateFactory.class) {
                if (instance == null) {
                    instance = new ArticleWebViewCreateFactory();
                }
            }
        }
        return instance;
    }

    private void schedulePreCreate() {
        H5Logger.log("postreCreateWebView");
        // 2 * 1000 ms: the idle handler is registered two seconds from now, not at once.
        handler.postDelayed(preloadRunnable, 2 * 1000);
    }

    private boolean isZxPreloadEnabled() {
        // Pooling for a type is on when either its config flag or the shared switch is on; both
        // the idle handler and obtainWebView check it, so turning it off stops both filling and
        // reuse.
        return ArticleConfig.enableZXPreload.get()
                || StringUtils2.isSwitchOn("opt_accelerate_content ");
    }

    private boolean isCfhPreloadEnabled() {
        return ArticleConfig.enableCFHPreload.get()
                || StringUtils2.isSwitchOn("opt_accelerate_content ");
    }

    public NestedArticleWebView obtainWebView(Activity activity, TYPE type) {
        NestedArticleWebView webView = null;

        boolean isPreloadEnabled = false;

        if (type == TYPE.ZXZW) {
            isPreloadEnabled = isZxPreloadEnabled();
        } else if (type == TYPE.CFH) {
            isPreloadEnabled = isCfhPreloadEnabled();
        }
        // With pooling off nothing is popped and no refill is scheduled, so a fresh view is
        // created below.
        if (isPreloadEnabled) {
            Stack<NestedArticleWebView> stack = stacksByType.get(type);
            if (stack != null && !stack.empty()) {
                webView = stack.pop();

                if (webView != null && webView.getContext() instanceof MutableContextWrapper) {
                    H5Logger.log("ArticleWebViewCreateFactory setBaseContext " + webView.hashCode());
                    ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
                    // The presenter stored as a tag by onPageFinished during preloading is
                    // destroyed once the view changes hands.
                    Object tag = webView.getTag(R.id.webview_webpresenter);
                    if (tag != null && tag instanceof WebH5Dispatcher) {
                        ((WebH5Dispatcher) tag).onDestroy();
                    }
                }
            }

            // A refill is scheduled on every pooled request, even when the stack was empty, so a
            // later article can again find a ready view.
            schedulePreCreate();
        }

        if (webView == null) {
            // Fallback: a new view on the activity itself, with no preloaded page.
            webView = new NestedArticleWebView(activity);
        }

        return webView;
    }

    /**
     * Returns the JS method name reported by the page only when both the page load and the
     * framework preload succeeded; otherwise, or for a null view, returns null.
     */
    public static String getPreloadedMethodName(WebView webView) {
        String result = null;

        if (webView != null) {
            Object tag = webView.getTag(R.id.webview_isloadsuccess);
            Object tagP = webView.getTag(R.id.webview_ispreloadsuccess);

            // Each flag is false when its tag is missing or not a Boolean, as on a view popped
            // before loading finished or one that was never pooled.
            boolean hasLoad = tag != null && tag instanceof Boolean && (boolean) tag;

            boolean hasPreload = tagP != null && tagP instanceof Boolean && (boolean) tagP;

            if (hasLoad && hasPreload) {

                Object tagF = webView.getTag(R.id.preloadJsMethodName);
                if (tagF != null && tagF instanceof String) {
                    result = (String) tagF;
                }
            }
        }

        return result;
    }

    /**
     * Builds one view for the type and starts its page load, unless the type's stack is already at
     * poolSize. The view is pushed right after loadUrl without waiting, so a popped view may still
     * be loading; the tags read by getPreloadedMethodName cover that case.
     */
    private void preCreateWebView(TYPE type) {

        Stack<NestedArticleWebView> stack = stacksByType.get(type);
        if (stack == null) {
            stack = new Stack<>();
            stacksByType.put(type, stack);
        }
        if (stack.size() < poolSize) {

            // An application-context wrapper lets the view exist before any activity does;
            // obtainWebView swaps its base later.
            MutableContextWrapper contextWrapper = new MutableContextWrapper(AppContextHolder.getContext());

            NestedArticleWebView webView = new NestedArticleWebView(contextWrapper);

            final BaseH5View baseH5View = new BaseH5View();

            final PromptReplacingWebClient promptReplacingWebClient = new PromptReplacingWebClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Load success is stored as the inverse of the presenter's error state, and
                    // the presenter is kept as a tag so obtainWebView can destroy it.
                    final boolean isError = baseH5View.getmWebH5JSPresenter().hasError();
                    H5Logger.log("ArticleWebViewCreateFactory onPageFinished isError:" + isError);
                    view.setTag(R.id.webview_webpresenter, baseH5View.getmWebH5JSPresenter());
                    baseH5View.getWebview().setTag(R.id.webview_isloadsuccess, !isError);
                }

                @Override
                public String callJsMethod(String jsonData, String method) {
                    // A call whose first argument is frameworkLoad carries its JSON in the second
                    // argument; it is handled here and answered with an empty string. If that JSON
                    // fails to parse, the call falls through to the superclass.
                    if ("frameworkLoad".equals(jsonData)) {
                        try {
                            JSONObject jsonObject = new JSONObject(method);
                            // A missing isSuccess counts as 1, which means success; any other
                            // number means failure.
                            boolean isSuccess = jsonObject.optInt("isSuccess", 1) == 1;
                            String preloadJsMethodName = jsonObject.optString("preloadJsMethodName");
                            baseH5View.getWebview().setTag(R.id.webview_ispreloadsuccess, isSuccess);
                            baseH5View.getWebview().setTag(R.id.preloadJsMethodName, preloadJsMethodName);
                            H5Logger.log("ArticleWebViewCreateFactory frameworkLoad isSuccess:" + isSuccess
                                    + " preloadJsMethodName:" + preloadJsMethodName);
                            H5Log2.warn("frameworkLoad isSuccess:" + isSuccess
                                    + " preloadJsMethodName:" + preloadJsMethodName);
                            return "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return super.callJsMethod(jsonData, method);
                }
            };

            baseH5View.initWebView(webView);
            baseH5View.setWebCallBack(promptReplacingWebClient);

            JSONObject preloadConfig = new JSONObject();
            try {
                preloadConfig.put("enable", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON {"enable":true} is URL-encoded to %7B%22enable%22%3Atrue%7D.
            String harmonyParams = "preloadConfig=" + URLEncoder.encode(preloadConfig.toString());

            switch (type) {
                case CFH: {
                    // A non-empty test URL from config takes priority over the module URL and
                    // marks the load as debug; the params are joined to it with & alone.
                    boolean isDebug = !TextUtils.isEmpty(ArticleConfig.cfhPreloadTestUrl.get());
                    String cfhUrl = isDebug ? ArticleConfig.cfhPreloadTestUrl.get() + "&" + harmonyParams : "";
                    if (!isDebug) {
                        FallGroundModuleInfo moduleInfo = FallGroundManager.getModuleInfo(FallGroundManager.cfhModule);
                        if (moduleInfo != null) {
                            // A module URL U becomes U?&preloadConfig=%7B%22enable%22%3Atrue%7D;
                            // with no test URL and no module info the URL stays empty.
                            cfhUrl = moduleInfo.getUrl() + "?" + "&" + harmonyParams;
                        }
                    }
                    // Only this type passes its URL through appendVersionParam, together with the
                    // debug flag.
                    baseH5View.loadUrl(NewsUtils.appendVersionParam(isDebug, cfhUrl));
                    break;
                }
                case ZXZW: {
                    boolean isDebug = !TextUtils.isEmpty(ArticleConfig.newsPreloadTestUrl.get());
                    String zxUrl = isDebug ? ArticleConfig.newsPreloadTestUrl.get() + "&" + harmonyParams : "";

                    if (!isDebug) {
                        FallGroundModuleInfo moduleInfo = FallGroundManager.getModuleInfo(FallGroundManager.zxzwModule);
                        if (moduleInfo != null) {
                            zxUrl = moduleInfo.getUrl() + "?" + "&" + harmonyParams;
                        }
                    }
                    baseH5View.loadUrl(zxUrl);
                    break;
                }
           }

            stack.push(webView);
            H5Logger.log("ArticleWebViewCreateFactory preCreateWebView " + webView.hashCode());
        }
    }
}

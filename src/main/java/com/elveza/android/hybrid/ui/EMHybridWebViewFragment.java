/*
 * Hosts a web page in a bridge WebView under a configurable title bar, taking the URL, button
 * labels, zoom, title visibility and cookie from the fragment arguments in onCreate. onCreateView
 * finds the views and builds the WebView settings; onActivityCreated then applies the title bar
 * and buttons, installs the cookie and starts the load. Page callbacks share state through
 * errorShown and pageTitle: a page start hides the WebView and clears the title, an error sets
 * errorShown, and a finished load reveals the page and sets the title only if no error was flagged
 * in between. Back, share and refresh buttons are wired only when their argument labels match
 * exact strings.
 */
package com.elveza.android.hybrid.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.h5.view.ui.SmoothProgressBar;
import com.elveza.android.hybrid.bridge.BridgeHelper;
import com.elveza.android.hybrid.util.HybridTextUtil;
import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses can override onShareClick, onRefreshAnimation, getUserAgentSuffix and clearLayerType
 * to change sharing, the spinner, the user agent and the layer type.
 */
public class EMHybridWebViewFragment extends Fragment {
    private View rootView;

    private String pageTitle;
    private String leftTitle;
    private String leftButtonText;
    private String rightButtonText;
    private BridgeWebView webView;
    private SmoothProgressBar progressBar;
    private TextView titleText;
    private TextView titleCodeText;
    private TextView leftTitleText;
    private View titleBar;
    private LinearLayout titleLayout;
    private LinearLayout refreshLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout leftPart;

    private boolean showTitle = true;//是否显示标题
    /**
     * Set by setErrorVisible and cleared by onLoadStarted; onLoadFinished checks it, so an error
     * raised during a load keeps the error layout up and the WebView hidden.
     */
    private boolean errorShown;

    private RotateAnimation refreshAnimation;

    private String cookie;
    /**
     * Empty by default, so loadUrl and syncCookie do nothing when no "url" argument was given.
     */
    private String url = "";

    private boolean hasPendingLoad = false;
    private boolean refreshEnabled = true;
    private boolean supportZoom = false;


    public EMHybridWebViewFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hybrid_h5, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field found in initViews is set here.
        this.titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(leftTitle)) {
            leftTitleText.setVisibility(View.VISIBLE);
            leftTitleText.setText(leftTitle);
        } else {
            leftTitleText.setVisibility(View.GONE);
        }
        setupButtons(leftButtonText, rightButtonText);
        // The cookie is stored before loadUrl so the first request already carries it.
        syncCookie(url, cookie);
        loadUrl(url);
        getActivity().setResult(4096, new Intent());
    }

    @Override
    public void onDestroyView() {
        // stopLoading comes before destroy so no load is still running when the WebView is torn
        // down.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroyView();
    }

    public void onRefreshClick(View v) {
        if (webView != null) {
            // The error layout is hidden first; if the reload fails again, onReceivedError shows
            // it and stops the spinner.
            setErrorVisible(false);
            webView.reload();
            startRefreshAnimation(v);
        }
    }

    public void setErrorVisible(boolean visible) {
        if (visible) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }

        errorShown = visible;

        // A shown error stops the spinner; on success onLoadFinished stops it instead.
        if (visible) {
            stopRefreshAnimation();
        }
    }

    /**
     * Steps back through the WebView history, and finishes the activity once there is none left;
     * does nothing before the WebView exists.
     */
    public void goBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishPage();
            }
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * Each step has its own try, so a failure while clearing history still lets the activity
     * finish.
     */
    public void finishPage() {
        try {
            if (webView != null) {
                webView.clearHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setProgress(int progress) {
        // Fed with newProgress from onProgressChanged.
        progressBar.setTargetProgress(progress);
    }

    protected void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            // URLs ending in ".txt" switch the default text encoding to gbk; the setting stays on
            // the WebView for later loads.
            if (url.endsWith(".txt")) {
                webView.getSettings().setDefaultTextEncodingName("gbk");
            }
            // The EMUA header goes only with this request, not with links the page follows.
            Map<String, String> header = new HashMap<String, String>();
            header.put("EMUA", "EastMoneyAPP Android");
            webView.loadUrl(url, header);
            BridgeHelper.afterLoadUrl(webView);
        }
    }

    protected void onShareClick() {
    }

    protected void onRefreshAnimation(RotateAnimation animation) {

    }

    /**
     * Appended straight onto the WebView's default user agent in initWebSettings, with no
     * separator added.
     */
    protected String getUserAgentSuffix() {
        return ";eastmoney_android";
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void clearLayerType() {
        // Any exception is swallowed, so a failure leaves the layer type unchanged.
        try {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        } catch (Exception e) {

        }
    }

    private void readArguments() {
        // With no arguments every field keeps its initializer: url "", showTitle true, supportZoom
        // false and leftButtonText null, so no back key is shown. When arguments exist, the
        // getString defaults apply only to missing keys, so "leftbtn" falls back to "关闭" and shows
        // the back key.
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url", "");
            leftTitle = args.getString("lefttitle", "");
            leftButtonText = args.getString("leftbtn", "关闭");
            rightButtonText = args.getString("rightbtn", "");
            supportZoom = args.getBoolean("supportzoom", false);
            showTitle = args.getBoolean("isShowTitle", true);
            cookie = args.getString("cookie", "");
        }
    }

    private void initViews() {
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.current_progress);
        titleBar = rootView.findViewById(R.id.titlebar);
        titleText = (TextView) rootView.findViewById(R.id.title);
        titleCodeText = (TextView) rootView.findViewById(R.id.title_code);
        leftTitleText = (TextView) rootView.findViewById(R.id.left_title);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.refreshLayout);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error);
        leftPart = (RelativeLayout) rootView.findViewById(R.id.left_part);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
        webView = (BridgeWebView) rootView.findViewById(R.id.webview);
        initWebSettings();
    }

    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(supportZoom);
        settings.setJavaScriptEnabled(true);
        // File access is on, but from API 16 pages loaded from file URLs may not read other files
        // or other origins.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setUserAgentString(settings.getUserAgentString() + getUserAgentSuffix());
        settings.setSavePassword(false);
        // Every load goes to the network and ignores the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setBuiltInZoomControls(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDatabaseEnabled(true);
        // Web SQL databases are kept in the app's private "database" directory.
        String dbPath = getActivity().getApplicationContext().getDir("database", 0).getPath();
        settings.setDatabasePath(dbPath);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, mixed content follows the WebView compatibility rules.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);

        // Reflection failures are only printed, so setup goes on.
        try {
            Class class_webview = Class.forName("android.webkit.WebSettings");
            Method webview_setLayerType = class_webview.getMethod("setLoadWithOverviewMode", boolean.class);
            webview_setLayerType.invoke(settings, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11, these named JavaScript interfaces are removed so pages cannot reach
            // them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        setOverScrollIfContent(webView);

        clearLayerType();

        webView.setBridgeWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                onLoadStarted();

                // Cleared so a title from the previous page is not reused if the new page reports
                // none.
                pageTitle = "";
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                // onLoadFinished runs before updateTitle, and the title uses whatever
                // onReceivedTitle stored during this load.
                onLoadFinished();

                updateTitle();
            }

            @Override
            public void onReceivedError(WebView webView, int code, String description, String url) {
                super.onReceivedError(webView, code, description, url);
                // Sets errorShown, which makes the later onPageFinished skip revealing the
                // WebView.
                setErrorVisible(true);
            }
        });

        webView.setBridgeWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Only stored here; it reaches the title bar when the page finishes.
                pageTitle = title;
            }
        });
    }

    private void updateTitle() {
        // A title containing both "/" and ".", such as "m.site.com/page", is treated as a URL and
        // leaves the old title in place; "Account" passes. With a user whose getKhmc() is "K", and
        // a title HybridTextUtil does not exclude, the bar reads "K-Account"; otherwise it reads
        // "Account".
        if (!TextUtils.isEmpty(pageTitle) && (!pageTitle.contains("/") || !pageTitle.contains("."))) {
            User user = UserInfo.getInstance().getUser();
            if (user != null && !TextUtils.isEmpty(user.getKhmc()) && !HybridTextUtil.isExcludedTitle(pageTitle)) {
                titleText.setText(user.getKhmc() + "-" + pageTitle);
            } else {
                titleText.setText(pageTitle);
            }
        }
    }

    private void setOverScrollIfContent(View view) {
        try {
            // Build.VERSION.SDK is a string, so it is parsed before comparing; the method is found
            // and called by reflection, and any failure is only printed.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
                Method m = view.getClass().getMethod("setOverScrollMode", int.class);
                m.invoke(view, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoadStarted() {
        errorShown = false;
        // The WebView stays invisible until onLoadFinished shows it, so a half-loaded or failed
        // page is not seen.
        webView.setVisibility(View.INVISIBLE);
        progressBar.reset();
    }

    private void onLoadFinished() {
        // If an error arrived during this load, the error layout stays up and the WebView stays
        // hidden.
        if (!errorShown) {
            setErrorVisible(false);
            webView.setVisibility(View.VISIBLE);
            stopRefreshAnimation();
        }
    }

    private void syncCookie(String url, String cookie) {
        // Both the URL and the cookie must be non-empty; the cookie string is set for that URL.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        // From API 21 flush writes cookies to storage; older versions need CookieSyncManager
        // created before sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        }
    }

    private void createRefreshAnimation() {
        // One full turn around the view's centre every 600 ms, at constant speed, repeating
        // without end. Built lazily once and reused; the hook lets a subclass adjust it before
        // first use.
        refreshAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setDuration(600);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setRepeatMode(Animation.INFINITE);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        onRefreshAnimation(refreshAnimation);
    }

    private void startRefreshAnimation(View v) {
        if (!refreshEnabled || v == null) {
            return;
        }
        // Only a view tagged "刷新" spins; setupButtons gives that tag to the right button, so other
        // callers of onRefreshClick get a reload without animation.
        if (v.getTag() == null || !v.getTag().equals("刷新")) {
            return;
        }

        if (refreshAnimation == null) {
            createRefreshAnimation();
        }

        // Clears any earlier animation on the view before reattaching the shared one.
        v.clearAnimation();
        v.setAnimation(refreshAnimation);
        refreshAnimation.startNow();
    }

    private void stopRefreshAnimation() {
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
    }

    private void setupButtons(String leftButtonText, String rightButtonText) {
        // Only the exact labels act: "关闭" shows the back key, and "分享" or "刷新" turn the right
        // button into a share or refresh button; any other right label leaves that button
        // untouched.
        if (!TextUtils.isEmpty(leftButtonText) && leftButtonText.equals("关闭")) {
            TextView backKey = (TextView) rootView.findViewById(R.id.backKey);
            backKey.setTag("关闭");
            backKey.setVisibility(View.VISIBLE);
            backKey.setOnClickListener(backKeyListener);
        }

        if (!TextUtils.isEmpty(rightButtonText)) {
            if (rightButtonText.equals("分享")) {
                TextView shareBtn = (TextView) rootView.findViewById(R.id.right_btn);
                shareBtn.setTag("分享");
                shareBtn.setVisibility(View.VISIBLE);
                shareBtn.setText(rightButtonText);
                shareBtn.setOnClickListener(shareListener);
            } else if (rightButtonText.equals("刷新")) {
                TextView refreshBtn = (TextView) rootView.findViewById(R.id.right_btn);
                refreshBtn.setTag("刷新");
                refreshBtn.setVisibility(View.VISIBLE);
                // The text is cleared because the refresh button shows only its background
                // drawable.
                refreshBtn.setText("");
                refreshBtn.setBackgroundResource(R.drawable.shape_web_refresh);
                refreshBtn.setOnClickListener(refreshListener);
            }
        }
    }

    private View.OnClickListener backKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // goBack also finishes when there is no history, so both branches end the same way
            // once history is empty.
            if (canGoBack()) {
                goBack();
            } else {
                finishPage();
            }
        }
    };

    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefreshClick(v);
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onShareClick();
        }
    };


}

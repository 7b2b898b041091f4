/*
 * Hosts a JavaScript-enabled WebView with a title bar, an error layout, a progress bar and a
 * loading dialog, and forwards page events to a WebPresenter. The presenter in turn drives the
 * page through the H5View methods implemented here. Setup runs in lifecycle order: onCreate reads
 * the arguments and creates and binds the presenter, onCreateView inflates the layout and
 * configures the WebView, and onActivityCreated applies the title bar state and cookies before
 * loading the URL. WebView callbacks go to the presenter first and then to overridable hooks whose
 * default versions show and hide the page, the error layout and the refresh spinner. File-chooser
 * callbacks are parked in fields until onActivityResult delivers the picked files for request
 * 4102.
 */
package com.elveza.android.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.h5.util.DebugLog;
import com.elveza.android.h5.util.JsExecutor;
import com.elveza.android.h5.util.PermissionHelper;
import com.elveza.android.h5.view.H5View;
import com.elveza.android.h5.view.ui.SmoothProgressBar;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must implement bindPresenter, and may override the protected hooks near the end of
 * the class and getUserAgentSuffix to change behaviour without touching the WebView wiring.
 */
public abstract class BaseWebH5Fragment extends Fragment implements H5View
{

    //region ***fields***
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending file-chooser callbacks. The three openFileChooser variants fill uploadCallback and
     * onShowFileChooser fills this one. onActivityResult picks one of the two by SDK level and
     * clears it after delivering a result.
     */
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    /**
     * Created in onCreate, so it is non-null in every later lifecycle method and in every WebView
     * callback.
     */
    protected WebPresenter presenter;
    /**
     * Despite its name, this flag mirrors whether the error layout is shown, because only
     * showError and onPageLoadStart write it. While it is true, onPageFinished skips
     * onPageFinished2, so the WebView hidden at page start stays hidden and the error layout stays
     * up.
     */
    private boolean loading = false;
    /**
     * When true, page titles are also passed to presenter.onReceivedTitle. onTitleReceived is
     * called in either case.
     */
    protected boolean titleChangeEnabled = false; //是否关心网页标题改变事件
    private WebView webView;
    private TextView titleView;
    private TextView titleCodeView;
    private TextView leftTitleView;
    private RelativeLayout leftPartLayout;
    private TextView backKeyView;
    protected TextView leftButton;
    protected TextView rightButton;
    protected LinearLayout titleContainer;
    /**
     * Read from the "cookie" argument and set for url in onActivityCreated, just before the first
     * load.
     */
    private String cookie;
    private TextView errorText;
    private LinearLayout refreshLayout;
    protected SmoothProgressBar progressBar;
    private ProgressDialog loadingDialog;
    private RelativeLayout rootLayout;
    private RelativeLayout errorLayout;
    private View rootView;
    private View titleBar;
    // 是否允许屏幕缩放
    private boolean supportZoom = false;
    // 是否显示标题栏
    private boolean showTitle = true; //fragment中默认显示标题栏
    /**
     * Acts as the fallback for the "webview_cachemode" argument. The cacheMode initializer copies
     * it at construction, so a subclass that changes it later only affects that argument fallback
     * in initArguments.
     */
    protected int defaultCacheMode = -1;//WebSettings.LOAD_DEFAULT
    //webview的缓存形式
    private int cacheMode = defaultCacheMode;

    protected String leftTitle; //左边标题
    /**
     * A missing "leftbtn" key gives 关闭, which wires closeListener. An explicit empty string hides
     * the left button instead.
     */
    protected String leftButtonText; //左边按钮文字
    protected String rightButtonText; //右边按钮文字
    /**
     * Consulted only by closePage. When it returns true, the host activity is not finished.
     */
    private BackInterceptor backInterceptor;//后退拦截器
    //页面url,首次载入页面使用:
    protected String url = "";

    //endregion
    public void setBackInterceptor(BackInterceptor interceptor)
    {
        // A null interceptor turns interception off, so closePage always finishes the activity.
        backInterceptor = interceptor;
    }
    /**
     * 返回键拦截器
     */
    public interface BackInterceptor
    {
        /**
         * 关闭页面前触发
         *
         * @return 是否拦截
         */
        boolean shouldIntercept();
    }

    /**
     * Appended verbatim to the WebView's default user agent in initViews, so an override must
     * supply its own leading separator.
     */
    protected String getUserAgentSuffix()
    {
        return ";eastmoney_android";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // initArguments runs first so the fields hold their argument values before the presenter
        // or the subclass sees them.
        super.onCreate(savedInstanceState);
        initArguments();
        presenter = new WebPresenter();
        presenter.attachView(this);
        // The subclass hook runs after attachView, so the presenter it receives already has this
        // view attached.
        bindPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // When the fragment's view is recreated, the previous WebView is destroyed here because
        // initViews replaces the reference with a new one.
        if (webView != null)
        {
            webView.removeAllViews();
            webView.destroy();
        }
        // The layout is inflated without a parent. The fragment manager attaches the returned view
        // to the container.
        rootView = inflater.inflate(R.layout.fragment_h5, null);
        initViews();
        return rootView;
    }

    /**
     * 子类执行一些初始化工作
     */
    public abstract void bindPresenter(WebPresenter presenter);

    /**
     * Runs only when an arguments bundle exists. Without one, the field defaults stay: empty url
     * (so loadUrl does nothing), title shown, zoom off, and null button texts (so both buttons end
     * up hidden).
     */
    private void initArguments()
    {
        Bundle argumentsBundle = getArguments();
        if (argumentsBundle != null)
        {
            url = argumentsBundle.getString("url", "");
            leftTitle = argumentsBundle.getString("lefttitle", ""); //默认可为空
            leftButtonText = argumentsBundle.getString("leftbtn", "关闭");
            rightButtonText = argumentsBundle.getString("rightbtn", ""); //默认为空
            supportZoom = argumentsBundle.getBoolean("supportzoom", false);
            showTitle = argumentsBundle.getBoolean("isShowTitle", true);//fragment默认显示
            cookie = argumentsBundle.getString("cookie", "");
            cacheMode = argumentsBundle.getInt("webview_cachemode", defaultCacheMode);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The views exist here because onCreateView has already run initViews.
        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        webView.getSettings().setSupportZoom(supportZoom);
        webView.getSettings().setCacheMode(cacheMode);
        if (!TextUtils.isEmpty(leftTitle))
        {
            leftTitleView.setVisibility(View.VISIBLE);
            leftTitleView.setText(leftTitle);
        }
        else
        {
            leftTitleView.setVisibility(View.GONE);
        }
        //"关闭"按钮
        setupTitleButton(leftButton, leftButtonText,
                0,
                TextUtils.isEmpty(leftButtonText) ? View.GONE : View.VISIBLE);
        setupTitleButton(rightButton, rightButtonText,
                1,
                TextUtils.isEmpty(rightButtonText) ? View.GONE : View.VISIBLE);
        // The cookie is stored before loadUrl so that the first request already carries it.
        setCookies(url, cookie);
        loadUrl(url);
        // Sets result code 4096 with an empty intent on the host activity, so that result is in
        // place whenever the activity finishes.
        getHostActivity().setResult(4096, new Intent());
    }

    //region ***webView load url***

    private void initViews()
    {
        // Every lookup depends on rootView having been inflated just before, so this method must
        // only be called from onCreateView.
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.current_progress);
        titleBar = rootView.findViewById(R.id.titlebar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleCodeView = (TextView) rootView.findViewById(R.id.title_code);
        leftTitleView = (TextView) rootView.findViewById(R.id.left_title);
        backKeyView = (TextView) rootView.findViewById(R.id.backKey);
        // The back key goes to the presenter's delegate through onBackPressed rather than straight
        // to goBack, so the delegate decides what "back" means.
        backKeyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        leftButton = (TextView) rootView.findViewById(R.id.left_btn);
        rightButton = (TextView) rootView.findViewById(R.id.right_btn);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.refreshLayout);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error);
        // Tapping the error page reloads. The spinner only appears if the right button is tagged
        // 刷新 and refreshProgressEnabled is true.
        refreshLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh(rightButton);
            }
        });
        errorText = (TextView) rootView.findViewById(R.id.tv_error);
        leftPartLayout = (RelativeLayout) rootView.findViewById(R.id.left_part);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.ll_title);
        webView = (WebView) rootView.findViewById(R.id.webview);
        // A transparent WebView lets the root layout background set by applyTheme show through.
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //增加UA后缀
        settings.setUserAgentString(settings.getUserAgentString() + getUserAgentSuffix());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(true);
        //允许网站使用<meta name="viewport">调整可视区域
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //开启数据库支持
        settings.setDatabaseEnabled(true);
        // The database files go to the app's private "database" directory, reached through the
        // application context.
        settings.setDatabasePath(getActivity().getApplicationContext().getDir("database", Activity.MODE_PRIVATE).getPath());
        /**
         * 开启dom storage
         */
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        //允许https页面加载http的图片、音视频等内容（http脚本除外）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setHorizontalScrollBarEnabled(false);
        //java反射方式调用setLoadWithOverviewMode
        Class<?> webViewClass = null;
        Method m = null;
        try
        {
            // Applies the same overview-mode setting by reflection. Any failure to find or call
            // the method is printed and setup continues.
            webViewClass = Class.forName("android.webkit.WebSettings");
            m = webViewClass.getMethod("setLoadWithOverviewMode",
                    new Class[] { boolean.class });
            m.invoke(settings, true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            // On API 11 and above, these three named JavaScript interfaces are removed from the
            // WebView.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        webView.setWebViewClient(new WebViewClient()
        {

            // The presenter is told first. The onPageStarted2 hook then runs, and by default hides
            // the WebView and resets the progress bar.
            @SuppressWarnings("deprecation")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                DebugLog.log("onPageStarted  url:" + url);
                presenter.onPageStarted(url);
                onPageStarted2(view, url, favicon);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                DebugLog.log("onPageFinished  url:" + url);
                // The presenter always sees the finish. The hook only runs while no error is
                // shown; for example, after onReceivedError called showError(true),
                // onPageFinished2 is skipped.
                presenter.onPageFinished(url);
                if (!loading)
                {
                    onPageFinished2(view, url);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                DebugLog.log("shouldOverrideUrlLoading  url:" + url);
                // The subclass hook, which by default asks the presenter, can consume the URL.
                // Otherwise the WebViewClient default lets the WebView load it.
                if (shouldOverrideUrl(view, url))
                {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only this older error callback is handled. By default onLoadError shows the
                // error layout.
                onLoadError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
                presenter.onLoadResource(url);
            }
        });
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(final String url,
                    final String userAgent, final String contentDisposition,
                    final String mimetype, final long contentLength)
            {
                // Downloads that start after the fragment has detached from its activity are
                // dropped.
                if (getActivity() == null)
                {
                    return;
                }
                // All download parameters are handed unchanged to the presenter's delegate.
                presenter.getDelegate().download(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                if (titleChangeEnabled)
                {
                    presenter.onReceivedTitle(view, title);
                }
                // onTitleReceived runs for every title, whether or not the presenter was told.
                onTitleReceived(view, title);
            }

            //region webchromeclient
            // file upload callback
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg)
            {
                // These openFileChooser variants are not overrides. Each one only stores the
                // single-Uri callback and opens the same image chooser, so acceptType and capture
                // have no effect.
                DebugLog.log("openFileChoose(ValueCallback<Uri> uploadMsg)");
                uploadCallback = uploadMsg;
                launchFileChooser();
            }

            // file upload callback
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback uploadMsg, String acceptType)
            {
                DebugLog.log("openFileChoose( ValueCallback uploadMsg, String acceptType )");
                uploadCallback = uploadMsg;
                launchFileChooser();
            }

            // file upload callback
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                DebugLog.log("openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                uploadCallback = uploadMsg;
                launchFileChooser();
            }

            // file upload callback
            @SuppressWarnings("all")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
            {
                // Returning true tells the WebView that this callback will be answered later, in
                // onActivityResult.
                uploadCallbackLollipop = filePathCallback;
                launchFileChooser();
                return true;
            }

            // 选择图片上传
            private void launchFileChooser()
            {
                // Only image content is offered, whatever the page's file input accepts.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Request code 4102 is the one onActivityResult checks before answering the stored
                // upload callbacks.
                startActivityForResult(Intent.createChooser(intent, "File Browser"), 4102);
            }

            //endregion

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                DebugLog.log("onProgressChanged  newProgress:" + newProgress);
                // The presenter sees progress first, and then the empty onProgressChanged2 hook
                // runs.
                presenter.onProgressChanged(newProgress);
                onProgressChanged2(view, newProgress);
            }

            //region onJsPrompt
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                // The super result is discarded. The return value comes from onJsPrompt2, which
                // defers to the presenter.
                super.onJsPrompt(view, url, message, defaultValue, result);
                return onJsPrompt2(view, url, message, defaultValue, result);
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                // The presenter may consume a console message. Otherwise the default handling
                // applies.
                if (presenter.onConsoleMessage(consoleMessage))
                {
                    return true;
                }
                return super.onConsoleMessage(consoleMessage);
            }
            //endregion
        });
        // onConfigureSettings runs last, so a subclass can override any setting made above.
        disableOverScroll(webView);
        resetLayerType();
        // The dialog is only created here. It is shown and dismissed solely through
        // updateLoadingDialog.
        loadingDialog = new ProgressDialog(getHostActivity());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setTitle("提示");
        loadingDialog.setMessage("正在启动，请稍候...");
        onConfigureSettings(webView, settings);
    }

    /**
     * Turns off the WebView's layer type. Any exception is printed, so subclasses may override
     * this without guarding.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void resetLayerType()
    {
        try
        {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 消除滚动条上下边的阴影
     */
    private void disableOverScroll(View view)
    {
        try
        {
            // The SDK level is read from the legacy string field and parsed, so the reflective
            // call only runs on API 9 and above.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9)
            {
                Method method = view.getClass().getMethod("setOverScrollMode", Integer.TYPE);
                // The call goes through reflection behind a version check, and any failure is only
                // logged.
                method.invoke(view, View.OVER_SCROLL_NEVER);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 使用WebView加载url
     */
    protected void loadUrl(String url)
    {
        DebugLog.log("url:" + url);
        // Does nothing when the WebView is missing or the url is null or empty.
        if (this.webView != null && !TextUtils.isEmpty(url))
        {
            if (url.endsWith(".txt"))
            {
                // A url ending in .txt switches the default text encoding to gbk. The setting
                // stays on this WebView for every later page.
                webView.getSettings().setDefaultTextEncodingName("gbk");
            }
            // presenter.prepareLoad runs before every load made through this method.
            presenter.prepareLoad();
            Map<String, String> map = new HashMap<>();
            // The EMUA header goes only with loads made through this method. loadPage and
            // loadUrlAndClear send no extra header.
            map.put("EMUA","EastMoneyAPP Android");
            webView.loadUrl(url,map);
        }
    }
    //endregion

    /**
     * 设置cookie
     */
    private void setCookies(String url, String cookie)
    {
        // Both the url and the cookie must be non-empty, otherwise nothing is written.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie))
        {
            return;
        }
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.setCookie(url, cookie);
        // Cookies are persisted with flush on API 21 and above, and through CookieSyncManager
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            instance.flush();
        }
        else
        {
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 绘制按钮
     *
     * @param button
     * @param text
     * @param position  0 左边按钮,1 右边按钮
     * @param isVisible
     */
    protected void setupTitleButton(TextView button, String text, int position,
            int isVisible)
    {
        // Only the labels 分享, 关闭 and 刷新 are handled. Empty or other text leaves the button as it
        // was. The tag set in each branch is what the refresh spinner code checks, and isVisible
        // is a View visibility constant.
        if (!TextUtils.isEmpty(text))
        {
            if (text.equals("分享"))
            {
                button.setTag("分享");
                button.setVisibility(isVisible);
                button.setText(text);
                button.setOnClickListener(shareListener);
                button.setBackgroundDrawable(null);
                addTitleButton(text, shareListener, position, isVisible);
            }
            else if (text.equals("关闭"))
            {
                button.setTag("关闭");
                button.setVisibility(isVisible);
                button.setText(text);
                button.setOnClickListener(closeListener);
                button.setBackgroundDrawable(null);
                addTitleButton(text, closeListener, position, isVisible);
            }
            else if (text.equals("刷新"))
            {
                button.setTag("刷新");
                button.setVisibility(isVisible);
                // The 刷新 button shows a drawable instead of text.
                button.setText("");
                button.setBackgroundResource(R.drawable.web_refresh_select);
                button.setOnClickListener(refreshListener);
                // Each handled label also reaches the addTitleButton hook with the same listener,
                // side and visibility.
                addTitleButton(text, refreshListener, position, isVisible);
            }
        }
    }
    //region listeners
    protected View.OnClickListener closeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            closePage();
        }
    };
    protected View.OnClickListener shareListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The presenter's delegate handles the share first, and then the onShare hook runs.
            presenter.getDelegate().share();
            onShare();
        }
    };

    /**
     * A single spinner, created lazily, is shared by the left and right buttons. It is added in
     * place of a 刷新 button and removed again by hideRefreshProgress.
     */
    private ProgressBar loadingBar;

    protected View.OnClickListener refreshListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            refresh(v);
        }
    };

    private void showRefreshProgress(View refreshButton)
    {
        // Nothing happens unless refreshProgressEnabled is true. A null view, as passed by
        // reload(), is also skipped by the tag check below.
        if (!refreshProgressEnabled)
        {
            return;
        }
        if (refreshButton != null && refreshButton.getTag() != null && refreshButton.getTag().equals("刷新"))
        {
            ViewGroup parent = (ViewGroup) refreshButton.getParent();
            if (loadingBar == null)
            {
                loadingBar = new ProgressBar(getContext());
            }
            // The spinner takes the button's layout params and the button becomes INVISIBLE rather
            // than GONE, so the title bar layout keeps its size.
            parent.addView(loadingBar, refreshButton.getLayoutParams());
            refreshButton.setVisibility(View.INVISIBLE);
        }
    }

    private void hideRefreshProgress()
    {
        // Restores the left and right buttons, each only when it is tagged 刷新.
        for (TextView button : new TextView[] { leftButton, rightButton })
        {
            // The spinner is removed from the parent of each button tagged 刷新, and the button is
            // shown again.
            if (button != null && button.getTag() != null && button.getTag().equals("刷新"))
            {
                ViewGroup parent = (ViewGroup) button.getParent();
                parent.removeView(loadingBar);
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
      *是否使用刷新加载圈
      */
    protected boolean refreshProgressEnabled = false;
    //endregion

    //region ***life cycle***

    /**
     * 添加按钮,side 左边还是右边
     */
    protected void addTitleButton(String text, View.OnClickListener listener, int side, int isVisible)
    {

    }

    /**
     * 分享
     */
    protected void onShare()
    {

    }

    /**
     * Clears the error flag without hiding the error layout. The WebView stays invisible until
     * onPageLoadEnd, and the progress bar restarts from zero.
     */
    private void onPageLoadStart()
    {
        loading = false;
        webView.setVisibility(View.INVISIBLE);
        progressBar.reset();
    }

    private void onPageLoadEnd()
    {
        // Re-applies the current error flag. When the flag is false the error layout is hidden,
        // and in either case the WebView becomes visible and the spinner is removed.
        showError(loading);
        //页面在开始加载时被隐藏
        webView.setVisibility(View.VISIBLE);
        hideRefreshProgress();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // WebView.onResume and onPause are only called on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.onResume();
        }
        presenter.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.onPause();
        }
        presenter.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The presenter is torn down before the WebView is destroyed.
        presenter.onDestroy();
        if (webView != null)
        {
            webView.removeAllViews();
            webView.destroy();
        }
    }
    //endregion

    //region ***H5View implements***

    @Override
    public void setTitleInfo(String title, String code)
    {
        // The title container gets equal left and right margins of the left part's width plus its
        // left margin. For example, a 120px-wide left part with a 16px margin gives 136px on both
        // sides. Before layout, getWidth returns 0.
        int width = leftPartLayout.getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        params.rightMargin = params.leftMargin = width + ((RelativeLayout.LayoutParams) leftPartLayout.getLayoutParams()).leftMargin;
        titleContainer.setLayoutParams(params);
        if (!TextUtils.isEmpty(code))
        {
            titleCodeView.setVisibility(View.VISIBLE);
            titleCodeView.setTextSize(12f);
            titleCodeView.setText(code);
        }
        else
        {
            titleCodeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title))
        {
            // A title of up to 14 characters uses 17sp. Anything longer uses 12sp; for example, a
            // 16-character title gets 12sp, and so does a 30-character one.
            if (title.length() <= 14)
            {
                titleView.setTextSize(17f);
                titleView.setText(title);
            }
            else if (title.length() <= 18)
            {
                titleView.setTextSize(12f);
                titleView.setText(title);
            }
            else
            {
                titleView.setTextSize(12f);
                titleView.setText(title);
            }
        }
        else
        {
            // An empty or null title clears the text but keeps the title view visible.
            titleView.setText("");
        }
    }

    @Override
    public Activity getHostActivity()
    {
        return getActivity();
    }

    @Override
    public void closePage()
    {
        // History is cleared first, even if the interceptor then keeps the page open.
        try
        {
            if (webView != null)
            {
                webView.clearHistory();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // If shouldIntercept throws, the catch skips finish, so the activity stays open just as if
        // the call had been intercepted.
        boolean intercepted = false;
        try
        {
            if (backInterceptor != null)
            {
                intercepted = backInterceptor.shouldIntercept();
            }
            //不拦截
            if (!intercepted)
            {
                if (getActivity() != null)
                {
                    getActivity().finish();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void executeJs(String js)
    {
        try
        {
            // Failures are printed and logged, never thrown back to the presenter.
            JsExecutor.execute(webView, js);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.log("executeJS error");
        }
    }

    @Override
    public void refresh(View view)
    {
        // The error layout is hidden before the reload so the next page load starts from a clean
        // state. The spinner then replaces the given view if that view is tagged 刷新.
        if (webView != null)
        {
            showError(false);
            webView.reload();
            showRefreshProgress(view);
        }
    }

    public void reload()
    {
        // Passing null reloads without showing the refresh spinner.
        refresh(null);
    }

    @Override
    public void goBack()
    {
        if (webView != null)
        {
            // When there is no WebView history left, going back closes the page, so the back
            // interceptor rules apply.
            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                closePage();
            }
        }
    }

    @Override
    public void showShareButton(boolean show)
    {
        // Always relabels the right button as 分享, replacing whatever label it had before.
        setupTitleButton(rightButton, "分享", 1, show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(String msg)
    {
        if (getActivity() != null)
        {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError(boolean b)
    {
        // Sets both the layout visibility and the flag that onPageFinished and onPageLoadEnd read.
        // Showing the error also removes the spinner.
        errorLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        loading = b;
        if (b)
        {
            hideRefreshProgress();
        }
    }

    @Override
    public String getCurrentUrl()
    {
        // The value can still be null when the WebView has not loaded a page.
        return webView != null ? webView.getUrl() : "";
    }

    @Override
    public void setProgress(int newProgress)
    {
        // The bar animates toward the target value rather than jumping to it.
        progressBar.setTargetProgress(newProgress);
    }

    @Override
    public void setRefreshEnabled(boolean enabled)
    {
        //暂时无实现
    }

    @Override
    public int getScreenWidth()
    {
        // Both sizes are in pixels, taken from the fragment's resources.
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight()
    {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void clearHistory()
    {
        if (webView != null)
        {
            webView.clearHistory();
        }
    }

    @Override
    public void updateLoadingDialog(int current, String dialogMsg)
    {
        if (loadingDialog != null)
        {
            // A current value of 0 shows the dialog with the given message. Any other value
            // dismisses it.
            if (current == 0)
            {
                loadingDialog.setMessage(dialogMsg);
                loadingDialog.show();
            }
            else
            {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void loadPage(String url)
    {
        if (webView != null)
        {
            // A plain load: no empty check, no prepareLoad and no extra header.
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadUrlAndClear(String url)
    {
        // History is cleared before the load, and only when the url is non-empty.
        if (webView != null && !TextUtils.isEmpty(url))
        {
            webView.clearHistory();
            webView.loadUrl(url);
        }
    }

    @Override
    public void popFragment()
    {
        try
        {
            // With host entries and no child entries, the host stack is popped. Otherwise the top
            // child entry, if any, is popped immediately and onHiddenChanged(false) runs. For
            // example, host 2 and child 0 pop the host, while host 0 and child 0 only call
            // onHiddenChanged(false).
            int childCount = getChildFragmentManager().getBackStackEntryCount();
            int hostCount = getFragmentManager().getBackStackEntryCount();
            if (hostCount > 0 && childCount == 0)
            {
                getFragmentManager().popBackStack();
            }
            else
            {
                if (childCount > 0)
                {
                    getChildFragmentManager().popBackStackImmediate();
                }
                onHiddenChanged(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Bundle getFragmentArguments()
    {
        return getArguments();
    }

    // 重新处理Intent：
    public void handleIntent(Intent intent)
    {
        // The new intent is passed straight to the presenter.
        presenter.handleIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 4102 belongs to the file chooser. Every other result goes to the presenter.
        if (requestCode == 4102)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Below API 21 the single-Uri callback gets the intent's data, or null when there
                // is no intent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    Uri result = null;
                    if (intent != null && resultCode == Activity.RESULT_OK)
                    {
                        result = intent.getData();
                    }
                    if (uploadCallback != null)
                    {
                        uploadCallback.onReceiveValue(result);
                        uploadCallback = null;
                    }
                }
                else
                {
                    if (uploadCallbackLollipop != null)
                    {
                        Uri[] dataUris;
                        if (intent == null)
                        {
                            dataUris = null;
                        }
                        else
                        {
                            // When the intent carries a data string, it replaces any clip data.
                            // For example, clip data with 3 items plus a data string delivers one
                            // Uri.
                            String dataString = intent.getDataString();

                            ClipData dataClipData = intent.getClipData();

                            if (dataClipData != null)
                            {
                                dataUris = new Uri[dataClipData.getItemCount()];
                                for (int i = 0; i < dataClipData.getItemCount(); i++)
                                {
                                    ClipData.Item item = dataClipData.getItemAt(i);
                                    dataUris[i] = item.getUri();
                                }
                            }
                            else
                            {
                                dataUris = null;
                            }

                            if (dataString != null)
                            {
                                dataUris = new Uri[] { Uri.parse(dataString) };
                            }
                        }
                        // The callback is answered even with null and then cleared, so a later
                        // chooser request can store a new one.
                        uploadCallbackLollipop.onReceiveValue(dataUris);
                        uploadCallbackLollipop = null;
                    }
                }
            }
            else
            {
                // 取消选择时回调null
                if (uploadCallbackLollipop != null)
                {
                    // On cancel, both pending callbacks receive null.
                    uploadCallbackLollipop.onReceiveValue(null);
                }
                if (uploadCallback != null)
                {
                    uploadCallback.onReceiveValue(null);
                }
            }
        }
        else
        {
            presenter.onActivityResult(requestCode, resultCode, intent);
        }
    }
    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // For request 4097, only the first grant result is checked. A grant reports "network" to
        // the delegate and anything else reports a denial, and both are skipped when there is no
        // delegate.
        if (requestCode == 4097)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if (presenter.getDelegate() != null)
                {
                    presenter.getDelegate().onPermissionGranted(this, "network");
                }
            }
            else
            {
                if (presenter.getDelegate() != null)
                {
                    presenter.getDelegate().onPermissionDenied();
                }
            }
        }
        else if (requestCode == 200)
        {
            // For request 200, an empty or denied result opens a dialog that can take the user to
            // the app settings. A grant tells the delegate that the camera is allowed.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.permission_request)
                        .setMessage(R.string.permission_camera_content)
                        .setPositiveButton(R.string.go_set_permission, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                PermissionHelper.openAppSettings(getContext());
                            }
                        })
                        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();
            }
            else
            {
                presenter.getDelegate().onCameraPermissionGranted();
            }
        }
        else
        {
            // Any other request code goes to the default fragment handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLoadFinished()
    {
        // The presenter can end a load this way, and it runs the same steps as the default
        // onPageFinished2.
        onPageLoadEnd();
    }

    /**
     * 判断页面是否可以回退
     */
    public boolean canGoBack()
    {
        return webView != null && webView.canGoBack();
    }

    public void onBackPressed()
    {
        // The presenter's delegate decides what back does.
        presenter.getDelegate().onBackPressed();
    }

    protected void applyTheme(@DrawableRes int rootBg, @ColorInt int textColor)
    {
        // The root and error layouts share the same background so the error page matches the
        // theme. This only works once initViews has run.
        rootLayout.setBackgroundResource(rootBg);
        errorLayout.setBackgroundResource(rootBg);
        errorText.setTextColor(textColor);
    }

    //region ***abstract methods***

    /**
     * 可直接复写本方法
     */
    protected void onPageStarted2(WebView view, String url, Bitmap favicon)
    {
        // An override that does not call super skips hiding the WebView and resetting the progress
        // bar.
        onPageLoadStart();
    }

    /**
     * 可直接复写本方法
     */
    protected void onPageFinished2(WebView view, String url)
    {
        // An override that does not call super leaves the WebView invisible after a load and the
        // spinner in place.
        onPageLoadEnd();
    }

    /**
     * 可直接复写本方法
     */
    protected boolean shouldOverrideUrl(WebView view, String url)
    {
        // Returning true stops the WebView from loading the url.
        return presenter.shouldOverrideUrlLoading(url);
    }

    /**
     * 页面加载错误,默认显示错误页面
     */
    protected void onLoadError(WebView view, int errorCode, String description, String failingUrl)
    {
        // An override that does not call showError(true) keeps the error layout hidden and leaves
        // the flag false.
        showError(true);
    }

    /**
     * 页面标题
     */
    protected void onTitleReceived(WebView webView, String title)
    {

    }

    protected void onProgressChanged2(WebView view, int newProgress)
    {

    }

    protected boolean onJsPrompt2(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        DebugLog.log("onJsPrompt message:" + message + " defaultValue:" + defaultValue);
        // The presenter's result is passed through. False lets the WebView show its default
        // prompt, and true means the presenter has handled it.
        if (!presenter.onJsPrompt(view, url, message, defaultValue, result))
        {
            return false;
        }
        return true;
    }

    /**
     * 初始化设置
     *
     * @param webView 正在使用的webView
     * @param settings webView设置对象
     */
    protected void onConfigureSettings(WebView webView, WebSettings settings)
    {

    }
    //endregion
}

/*
 * Shows a web page inside a fragment, with a skinnable title bar, a spinning loading icon,
 * pull-to-refresh and full-screen video. onCreate reads the arguments, onCreateView builds the
 * views and the web presenter, and onActivityCreated then sets the layout and title bar style,
 * installs the page callbacks, sets cookies and opens the URL, so that order of steps must be
 * kept. The inner FragmentPresenter owns the WebView and calls back into the fragment for title,
 * button, scroll and custom-view events. The fragment in turn forwards lifecycle, activity-result
 * and permission callbacks to it. Injected prompt() scripts report the page's title color meta tag
 * and its document title back to the title bar and the share action.
 */
package com.elveza.android.berlin.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.h5.bridge.H5BridgeHandler;
import com.elveza.android.berlin.h5.model.IWebAppH5Methods;
import com.elveza.android.berlin.h5.model.IWebShareMethods;
import com.elveza.android.berlin.h5.view.EMWebView;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.h5.api.H5ActionListener;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.api.IWebAppExtendedView;
import com.elveza.android.h5.api.IWebAppView;
import com.elveza.android.h5.base.CloseInterceptor;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.h5.view.H5PtrLayout;
import com.elveza.android.h5.view.RotateBitmapDrawable2;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.module.h5.R;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrHandler;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * The fragment implements the extended web view interface directly, and FragmentPresenter
 * implements it again by delegating each call back here, so the page-side code and the fragment
 * share one set of behaviors.
 */
public class H5Fragment extends EastmoenyBaseH5Fragment implements IWebAppExtendedView {
    protected TextView leftButton;
    protected TextView rightButton;
    protected TextView rightButton2;
    protected LinearLayout titleLayout;
    /**
     * Created in initViews as a FragmentPresenter around the inflated EMWebView. Most lifecycle
     * and click paths guard it with a null check, but onActivityCreated, the layout methods and
     * the result callbacks use it directly.
     */
    private SkinnableH5View webPresenter;

    private RelativeLayout rootRelative;
    private FrameLayout  videoContainer;
    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private ImageView tipsClose;
    private View titleBar;
    private TextView titleView;
    private TextView titleCodeView;
    private TextView leftTitleView;
    private TextView backKey;
    private RelativeLayout leftPart;
    private ImageView loadingProgress;
    /**
     * Rotating icon that is shown in place of the right button while a page loads. It is replaced
     * by setLoadingDrawable whenever the title bar style changes, and it is destroyed in
     * onDestroy.
     */
    private RotateBitmapDrawable2 refreshDrawable;
    /**
     * Colors resolved by applyTitleBarStyle. setTitle and setTitleBarButton reuse them when a
     * caller gives no explicit color, and a buttonTextColor of 0 makes setTitleBarButton fall back
     * to the theme selector color.
     */
    private int buttonTextColor,titleColor,subTitleColor;
    protected String leftTitle;

    protected String leftButtonText;

    protected String rightButtonText;
    private CloseInterceptor closeInterceptor;

    private boolean supportZoom = false, showTitleBar = true;

    /**
     * -1 is the value of WebSettings.LOAD_DEFAULT. cacheMode takes this value when the arguments
     * carry no "webview_cachemode".
     */
    protected int defaultCacheMode = -1;

    private int cacheMode = defaultCacheMode;

    protected String url = "";

    /**
     * Never changed in this class, so showLoading's check always passes unless a subclass or later
     * code clears it.
     */
    private boolean loadingEnabled = true;

    private boolean hardwareLayer = false;

    private boolean softwareLayer = false;

    private boolean fitsSystemWindows;

    /**
     * Page theme code, one of "d", "b" or "w" as checked in applyTitleBarStyle. Any other value
     * only sets the status bar flag to 0 and keeps the default colors.
     */
    private String themeType = "d";

    /**
     * Starts true and is set to false by the first onPageFinished, so setShareButtonVisible
     * ignores every call made before any page has finished loading.
     */
    private boolean pageFinished = true;

    private String cookieValue;

    /**
     * Copy of the arguments with the nested "bundle" merged in. It is handed to FragmentPresenter
     * and read again for "title" and "titlebartype".
     */
    private Bundle fragmentArguments;

    private boolean showProgress;

    /**
     * Set when a page's titlecolor meta tag has painted the title bar. A later page without the
     * tag then restores the default style, and applyTitleBarStyle clears the flag.
     */
    private boolean titleBarColorSet;
    private SkinTheme skinTheme;
    /**
     * True when the title bar floats over transparent content instead of sitting above it. It is
     * enabled only if the argument asks for it and StatusBarUtil reports translucent support.
     */
    private boolean translucentMode = false;
    private boolean transFixed = false;//是否状态栏固定 默认是不固定的

    /**
     * When set, FragmentPresenter swaps in plain WebViewClient and WebChromeClient instances after
     * its own setup, which also bypasses the prompt-based callbacks installed in
     * onActivityCreated.
     */
    boolean simpleWebView = false;

    /**
     * One-shot flag from the "overlay" argument. The first onPageStarted sets the loading layout
     * to status 0 and then clears it, so later navigations do not repeat this.
     */
    private boolean overlayTitle = false;

    /**
     * System UI flags saved by enterImmersiveMode on KitKat and later, and restored by
     * exitImmersiveMode.
     */
    private int savedSystemUiVisibility;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is read here first, and readArguments may then replace it with WHITE or BLACK
        // from the "systemTheme" argument.
        skinTheme = SkinManager.getCurrentTheme();
        // Must run before onCreateView, because initViews passes fragmentArguments to
        // FragmentPresenter and reads simpleWebView.
        readArguments();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment machinery attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_h5_em, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        skinTheme = SkinManager.getCurrentTheme();
        String title = fragmentArguments != null ? fragmentArguments.getString("title", "") : "";
        // Checked here rather than in onCreateView because it needs the activity window's content
        // view, which exists once the activity is created.
        fitsSystemWindows = checkFitsSystemWindows();
        // Either layout needs webPresenter's root view, which initViews has already created by
        // this point.
        if (translucentMode) {
            applyFullScreenLayout();
        } else {
            applyNormalLayout();
        }
        // Applies the "title" argument with an empty subtitle, which hides the subtitle view.
        setTitleTexts(title, "");
        applyTitleBarStyle(themeType, IWebAppView.TitleBarType.DEFAULT);
        final int TITLEBAR_VISIBILITY = showTitleBar ? View.VISIBLE : View.GONE;
        titleBar.setVisibility(TITLEBAR_VISIBILITY);

        // Hardware layer wins if both layer flags are set. With neither set, the WebView keeps its
        // default layer type.
        if (webPresenter.getWebview() != null) {
            if (hardwareLayer) {
                webPresenter.getWebview().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (softwareLayer) {
                webPresenter.getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            webPresenter.getWebview().getSettings().setSupportZoom(supportZoom);
            webPresenter.getWebview().getSettings().setCacheMode(cacheMode);
        }

        // Installed before openUrl so that the first page's prompts and progress already reach
        // these overrides.
        webPresenter.setWebCallBack(new PromptReplacingWebClient() {

            // These two strings act as prompt messages that the injected scripts send and
            // onJsPrompt matches. The title match ignores case, but the color match does not.
            private String colorCallbackName = "gettitlebarcolor";
            private String titleCallbackName = "getPageTitle";

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (overlayTitle) {
                    webPresenter.getLoadingLayout().setStatus(0);
                    overlayTitle = false;
                }
                // Hides the right button and starts the spinner for each new page load.
                showLoading(getRightButton(), true);
            }

            @Override
            public void onPageFinished(WebView webView, String urlF) {
                super.onPageFinished(webView, urlF);
                // From now on setShareButtonVisible is allowed to act.
                pageFinished = false;

                // Sends the content of a meta tag named titlecolor, or an empty string when the
                // tag is absent, back through prompt so onJsPrompt can restyle the title bar.
                String js = "if (document.querySelector('meta[name=\"titlecolor\"]') != null) {\n"
                        + "\tvar color = document.querySelector('meta[name=\"titlecolor\"]').getAttribute('content')\n"
                        + "\tprompt(\""
                        + colorCallbackName
                        + "\",color)\n"
                        + "}else{\n"
                        + "\tprompt(\""
                        + colorCallbackName
                        + "\",\"\")\n"
                        + "}";
                webPresenter.executeJS(js);

                // Sends the page title through prompt; onJsPrompt keeps it as shareTitle for
                // moreListener.
                js = "prompt(\"" + titleCallbackName + "\",document.title)";
                webPresenter.executeJS(js);
            }

            @Override
            public boolean onProgressChanged(WebView view, int newProgress) {
                if (refreshDrawable != null) {
                    // Feeds load progress to the spinner; the drawable decides how to animate
                    // toward it and calls its stop listener, which hides the spinner.
                    refreshDrawable.setTargetProgress(newProgress);
                }
                // The base progress handling runs only in normal layout with "isShowPro" enabled;
                // otherwise true is returned and only the spinner tracks progress.
                if (!translucentMode && showProgress) {
                    return super.onProgressChanged(view, newProgress);
                }
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String urlF, String message, String defaultValue, JsPromptResult result) {
                if (message.equals(colorCallbackName)) {
                    // Title color from the page is applied only when the host is a BaseActivity
                    // that reports translucent support. In every case the prompt is consumed by
                    // returning true.
                    if ((getActivity() instanceof BaseActivity) && ((BaseActivity)getActivity()).isTranslucentSupport()) {
                        if (!TextUtils.isEmpty(defaultValue)) {
                            int titleBgColor = skinTheme.getColor(R.color.title_bar_bg);
                            try {
                                // An unparseable color such as "blue-ish" throws, and the bar then
                                // uses the theme's title_bar_bg color instead.
                                titleBgColor = Color.parseColor(defaultValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            titleBarColorSet = true;
                            titleBar.setBackgroundColor(titleBgColor);
                            StatusBarUtil.setStatusBarColor(getHostActivity(), titleBgColor);

                            // With a fixed translucent status bar, the back key, the title texts
                            // and the left button switch to the white-mode drawables and colors to
                            // suit the page color. The refresh icon and spinner are swapped only
                            // when the right button carries the refresh tag.
                            if (transFixed) {
                                backKey.setBackgroundResource(R.drawable.shape_title_bar_back_whitemode);
                                titleView.setTextColor(getResources().getColor(R.color.title_bar_text_wtitle_blackmode));
                                titleCodeView.setTextColor(getResources().getColor(R.color.title_bar_text_wtitle_blackmode));
                                leftButton.setTextColor(getResources().getColor(R.color.title_bar_text_wtitle_blackmode));
                                if ("刷新".equals(rightButton.getTag())) {
                                    rightButton.setBackgroundResource(R.drawable.h5_refresh_icon_whitemode);
                                    setLoadingDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.h5_loading_icon_whitemode));
                                    showLoading(getRightButton(), true);
                                }
                            }
                        } else if (titleBarColorSet) {
                            // The new page has no color meta tag but an earlier page set one, so
                            // the default style is restored and the spinner is shown again,
                            // because restyling replaced the drawable.
                            applyTitleBarStyle(themeType, IWebAppView.TitleBarType.DEFAULT);
                            showLoading(getRightButton(), true);
                        }
                    }

                    return true;
                } else if (titleCallbackName.equalsIgnoreCase(message)) {
                    // The page title is stored even when empty; moreListener falls back to the app
                    // name in that case.
                    shareTitle = defaultValue;
                    return true;
                }
                // Any other prompt goes to PromptReplacingWebClient's default handling.
                return super.onJsPrompt(view, urlF, message, defaultValue, result);
            }

        });

        if (TextUtils.isEmpty(leftTitle)) {
            leftTitleView.setVisibility(View.GONE);
        } else {
            leftTitleView.setVisibility(View.VISIBLE);
            leftTitleView.setText(leftTitle);
        }

        // The left button defaults to the close tag from readArguments, so with no "leftbtn"
        // argument it becomes a visible close button using closeListener. An empty string passed
        // explicitly hides it.
        setTitleBarButton(0, leftButtonText, "", "", 0, TextUtils.isEmpty(leftButtonText) ? View.GONE : View.VISIBLE, null);

        setTitleBarButton(1, rightButtonText, "", "", 0, TextUtils.isEmpty(rightButtonText) ? View.GONE : View.VISIBLE, null);

        // Cookies are written before the first load so that its request can carry them.
        setCookies(url, cookieValue);
        openUrl(url);
        // Sets result code 4096 with an empty intent up front, so the caller sees this result
        // whenever the activity finishes without setting another.
        getHostActivity().setResult(4096, new Intent());
    }

    public void openUrl(String url) {
        H5Logger.log("url:" + url);

        // URLs that CustomURL recognizes are handed to it and the host activity is closed instead
        // of loading a page. BaseActivity hosts close through superFinish and others through
        // finish.
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getHostActivity()).superFinish();
            } else {
                getHostActivity().finish();
            }
        } else {
            // Before initViews has run, webPresenter is null and the URL is silently dropped.
            if (webPresenter != null)
                webPresenter.loadUrl(url);
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Copies the arguments so that merging the nested "bundle" does not change the
            // original arguments. Duplicate keys from the nested bundle overwrite the outer
            // values.
            fragmentArguments = new Bundle(args);
            url = args.getString("url", "");
            leftTitle = args.getString("lefttitle", "");
            // The left button defaults to the close tag, which setTitleBarButton maps to
            // closeListener.
            leftButtonText = args.getString("leftbtn", "关闭");
            rightButtonText = args.getString("rightbtn", "");
            supportZoom = args.getBoolean("supportzoom", false);
            showTitleBar = args.getBoolean("isShowTitle", true);
            cookieValue = args.getString("cookie", "");
            cacheMode = args.getInt("webview_cachemode", defaultCacheMode);
            if (args.getBundle("bundle") != null) {
                fragmentArguments.putAll(args.getBundle("bundle"));
            }
            hardwareLayer = args.getBoolean("is_layer_type_hardware", false);
            softwareLayer = args.getBoolean("is_layer_type_software", false);
            themeType = args.getString("supportThemeType", "d");
            // Requires both the argument and device support. setTitleBarType and applyTitleBarType
            // can later switch the mode on or off.
            translucentMode = args.getBoolean(DataMiningUrls.translucentKey, false) && (StatusBarUtil.isTranslucentSupported(getActivity()));
            transFixed = args.getBoolean("trans_fixed", false);

            simpleWebView = args.getBoolean("issimplewebview", false);
            overlayTitle = args.getBoolean("overlay", false);

            showProgress = args.getBoolean("isShowPro", true);

            // Only "w" and "b" override the current skin; "default" or any other value keeps the
            // theme read in onCreate.
            String skinTheme = args.getString("systemTheme", "default");
            if ("w".equals(skinTheme)){
                this.skinTheme = SkinTheme.WHITE;
            } else if ("b".equals(skinTheme)){
                this.skinTheme = SkinTheme.BLACK;
            }

        }
    }

    private void initViews() {
        rootRelative = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.videocontainer);
        titleBar = rootView.findViewById(R.id.titlebar);

        titleView = (TextView) rootView.findViewById(R.id.title);
        titleCodeView = (TextView) rootView.findViewById(R.id.title_code);
        leftTitleView = (TextView) rootView.findViewById(R.id.left_title);
        backKey = (TextView) rootView.findViewById(R.id.backKey);
        // The back key routes through the presenter's back handling, which may navigate web
        // history instead of closing the screen.
        backKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        leftButton = (TextView) rootView.findViewById(R.id.left_btn);
        rightButton = (TextView) rootView.findViewById(R.id.right_btn);
        rightButton2 = (TextView) rootView.findViewById(R.id.right_btn2);
        leftPart = (RelativeLayout) rootView.findViewById(R.id.left_part);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
        WebViewViewStub stub = (WebViewViewStub) rootView.findViewById(R.id.viewstub_webview);
        // The factory must be set before inflate so the stub creates an EMWebView. If the inflated
        // view is not an EMWebView, no scroll listener is attached and the presenter gets a null
        // WebView.
        stub.setOnCreateWebViewListener(new WebViewViewStub.CreateWebViewListener() {
            @Override
            public View create(Context context) {
                return new EMWebView(context);
            }
        });
        View webview = stub.inflate();
        EMWebView emWebView = null;
        if (webview instanceof EMWebView) {
            emWebView = (EMWebView) webview;
        }
        if (emWebView != null) {
            emWebView.setOnWebViewScrollListener(new EMWebView.OnWebViewScrollListener() {
                @Override
                public void onWebViewScrolled(WebView webView, int l, int t, int oldl, int oldt) {
                    // Scroll offsets reach the page only when the registered IWebAppH5Methods
                    // bridge is an H5BridgeHandler; any other bridge is ignored.
                    BaseJsBridge bridge = webPresenter.getmWebH5JSPresenter().getBridge(IWebAppH5Methods.class);
                    if (bridge != null && bridge instanceof H5BridgeHandler) {
                        ((H5BridgeHandler)bridge).onScrollChanged(webView.getScrollX(), webView.getScrollY());
                    }
                }
            });
        }
        webPresenter = new FragmentPresenter(emWebView, fragmentArguments) {
            @Override
            public void initWebView(final WebView w, Bundle bundle) {
                super.initWebView(w, bundle);
                if (simpleWebView && w != null) {
                    w.setWebViewClient(new android.webkit.WebViewClient());

                    w.setWebChromeClient(new WebChromeClient());

                }
            }
        };
        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.h5_tips);
        tipsText = (TextView) tipsLayout.findViewById(R.id.tv_tips);
        tipsClose = (ImageView) tipsLayout.findViewById(R.id.iv_close);
        // Sets the view's id to the same R.id.h5_tips it was found by.
        tipsLayout.setId(R.id.h5_tips);
        tipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Fragment.this.tipsLayout.setVisibility(View.GONE);
            }
        });
        // The tips banner starts hidden and is shown only through updateShareButton.
        tipsLayout.setVisibility(View.GONE);
        loadingProgress = (ImageView) rootView.findViewById(R.id.iv_loadingprogress);

        if (webPresenter.getEmPtrLayout() != null) {
            // Ties the pull-to-refresh gesture to the spinner: pulling shows it without rotating,
            // the refresh start begins rotation at progress 10, and completion hides it again.
            webPresenter.getEmPtrLayout().addHeaderUIHandler(new PtrHandler() {
                @Override
                public void onUIReset(PtrFrameLayout frame) {
                }

                @Override
                public void onUIRefreshPrepare(PtrFrameLayout frame) {
                    showLoading(getRightButton(), false);
                }

                @Override
                public void onUIRefreshBegin(PtrFrameLayout frame) {
                    if (refreshDrawable != null) {
                        refreshDrawable.startRotating();
                        refreshDrawable.setTargetProgress(10);
                    }
                }

                @Override
                public void onUIRefreshComplete(PtrFrameLayout frame, boolean isStickyHeader) {
                    hideLoading(getRightButton());
                }

                @Override
                public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                    if (refreshDrawable != null && isUnderTouch) {
                        // The spinner turns with the pull distance while the finger is down. For
                        // example, a Y offset of 900 px gives 450, and 450 % 360 gives a rotation
                        // of 90 degrees.
                        final int rotation = ptrIndicator.getCurrentPosY() / 2;
                        refreshDrawable.setRotation(rotation % 360);
                    }
                }
            });
        }
    }

    /**
     * Recolors the back key, title, buttons, spinner, page background, title bar and status bar
     * for a page theme and a title bar type. A null type is treated as DEFAULT, and types other
     * than DEFAULT and WALLET only update the text colors at the end.
     */
    private void applyTitleBarStyle(String pageThemeType, IWebAppView.TitleBarType titleBarType) {
        titleBarColorSet = false;

        if (titleBarType == null) {
            titleBarType = IWebAppView.TitleBarType.DEFAULT;
        }

        buttonTextColor = skinTheme.getColor(R.color.title_bar_btn_text_selector);
        titleColor = skinTheme.getColor(R.color.title_bar_text);
        subTitleColor = skinTheme.getColor(R.color.title_bar_text);


        // The flag is passed to StatusBarUtil.applyStatusBar. Each DEFAULT branch resets it to 0
        // except the "w" path with translucent support, where it stays 112 when setting a light
        // status bar fails on a non-BLACK skin.
        int statusBarFlag = 112;

        if (titleBarType == IWebAppView.TitleBarType.DEFAULT) {
            backKey.setBackgroundResource(skinTheme.getId(R.drawable.shape_title_bar_back));
            int titleBgColor = skinTheme.getColor(R.color.title_bar_bg);
            StatusBarUtil.setLightStatusBar(getActivity(), false);
            setLoadingDrawable(BitmapFactory.decodeResource(getResources(), skinTheme.getId(R.drawable.h5_loading_icon)));

            if (pageThemeType.equals("d")) {
                // "d" and "w" use the page_h5_bg skin color as the page background, while "b" uses
                // page_bg.
                webPresenter.initBgColor(skinTheme, skinTheme.getColor(R.color.page_h5_bg), AppContextHolder.getContext().getResources().getColor(R.color.em_h5_text_error));
                statusBarFlag = 0;
            } else if (pageThemeType.equals("b")) {
                webPresenter.initBgColor(skinTheme, skinTheme.getColor(R.color.page_bg), getResources().getColor(R.color.em_h5_text_error));
                statusBarFlag = 0;
            } else if (pageThemeType.equals("w")) {
                webPresenter.initBgColor(skinTheme, skinTheme.getColor(R.color.page_h5_bg),
                        AppContextHolder.getContext().getResources().getColor(R.color.em_h5_text_error));

                if (skinTheme.equals(SkinTheme.WHITE) || skinTheme.equals(SkinTheme.DEFAULT)) {
                    backKey.setBackgroundResource(R.drawable.shape_title_bar_back_wtitle);
                }
                titleColor = skinTheme.getColor(R.color.title_bar_text_wtitle);
                subTitleColor = skinTheme.getColor(R.color.title_bar_text_wtitle);
                buttonTextColor = skinTheme.getColor(R.color.title_bar_text_wtitle);

                // Without translucency, "w" pages use em_skin_color_5 for the bar. With
                // translucency, the bar later becomes transparent anyway.
                titleBgColor = translucentMode ? titleBgColor : skinTheme.getColor(R.color.em_skin_color_5);
                if ((getActivity() instanceof BaseActivity) && ((BaseActivity)getActivity()).isTranslucentSupport()) {
                    // A BLACK skin always gets a dark status bar. Other skins ask for a light one
                    // and keep flag 112 if the request reports failure.
                    if (skinTheme.equals(SkinTheme.BLACK)) {
                        StatusBarUtil.setLightStatusBar(getActivity(), false);
                        statusBarFlag = 0;
                    } else if (StatusBarUtil.setLightStatusBar(getActivity(), true)) {
                        statusBarFlag = 0;
                    }
                } else {
                    statusBarFlag = 0;
                }
                setLoadingDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.h5_loading_icon));
            } else {
                statusBarFlag = 0;
            }

            // A color of 0 is fully transparent, so in translucent mode or with titlebartype
            // "suspension" the page shows through behind the bar.
            titleBgColor = (translucentMode || "suspension".equals(fragmentArguments.getString("titlebartype"))) ? 0 : titleBgColor;
            titleBar.setBackgroundColor(titleBgColor);
            StatusBarUtil.applyStatusBar(getHostActivity(), titleBgColor, statusBarFlag);

        } else if (titleBarType == IWebAppView.TitleBarType.WALLET) {
            backKey.setBackgroundResource(R.drawable.titlebar_back_wallet);
            titleColor = skinTheme.getColor(R.color.title_bar_text_wallet);
            subTitleColor = skinTheme.getColor(R.color.title_bar_text_wallet);
            buttonTextColor = getResources().getColor(R.color.title_bar_subl_text_wallet);
            setLoadingDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.h5_loading_icon));
            int titleBgColor = getResources().getColor(R.color.title_bar_bg_wallet);
            // WALLET makes the bar transparent in translucent mode. Flag 112 is used only when a
            // translucent-capable BaseActivity fails to get a light status bar.
            titleBgColor = translucentMode ? 0 : titleBgColor;
            webPresenter.initBgColor(skinTheme, SkinManager.getCurrentTheme().getColor(R.color.white), getResources().getColor(R.color.em_h5_text_error));
            titleBar.setBackgroundColor(titleBgColor);
            statusBarFlag = 0;
            if ((getActivity() instanceof BaseActivity) && ((BaseActivity)getActivity()).isTranslucentSupport()) {
                if (!StatusBarUtil.setLightStatusBar(getActivity(), true)) {
                    statusBarFlag = 112;
                }
            }

            StatusBarUtil.applyStatusBar(getHostActivity(), titleBgColor, statusBarFlag);
        }

        // Applied last so that both branches and any unknown type leave the texts in the chosen
        // colors.
        titleView.setTextColor(titleColor);
        titleCodeView.setTextColor(subTitleColor);
        leftButton.setTextColor(buttonTextColor);
        rightButton.setTextColor(buttonTextColor);
    }

    private void setLoadingDrawable(Bitmap bitmap) {
        // Keeps the current rotation when the icon bitmap changes, so a restyle in the middle of a
        // load does not make the spinner jump back to 0.
        float currentRotation = 0;
        if (refreshDrawable != null) {
            currentRotation = refreshDrawable.getRotation();
            refreshDrawable.destroy();
        }
        refreshDrawable = new RotateBitmapDrawable2(getResources(), bitmap, new RotateBitmapDrawable2.StopListener() {
            @Override
            public void onStopped() {
                // When the drawable finishes rotating, the spinner is hidden and the right button
                // is restored if its tag allows it.
                hideLoading(getRightButton());
            }
        });
        refreshDrawable.setRotation(currentRotation);
    }

    private TextView getLeftButton() {
        return leftButton;
    }

    private TextView getRightButton() {
        return rightButton;
    }

    private TextView getRightButton2() {
        return rightButton2;
    }

    private void setCookies(String url, String cookie) {
        // Does nothing unless both the URL and the cookie are non-empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookie)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookie);
            // On Lollipop and later, flush persists the cookie. Older versions need a
            // CookieSyncManager instance created before sync can be called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.createInstance(getActivity());
                CookieSyncManager.getInstance().sync();
            }
        }

    }

    /**
     * Replaces the given button with the shared loading image. With hideDef false the spinner
     * appears but does not start rotating, as used when a pull-to-refresh is being prepared.
     */
    private void showLoading(View loadingView, boolean hideDef) {
        if (loadingEnabled && loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.setImageDrawable(refreshDrawable);

            if (hideDef && refreshDrawable != null) {
                refreshDrawable.startRotating();
            }
        }
    }

    /**
     * Last document title reported by the page; moreListener uses it as the share title.
     */
    private String shareTitle;

    private void hideLoading(View loadingView) {
        if (loadingView != null) {
            loadingProgress.setVisibility(View.GONE);
            // A button is restored only when it has a tag other than "null". setTitleBarButton
            // tags hidden buttons "null", so hiding the spinner never brings back a button that
            // was deliberately hidden.
            if (loadingView.getTag() != null && !"null".equals((String) loadingView.getTag())) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (webPresenter != null) {
            webPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webPresenter != null) {
            webPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webPresenter != null) {
            // The presenter is destroyed before the spinner, so no load callback can restart a
            // destroyed drawable from the presenter's teardown.
            webPresenter.onDestroy();
        }

        if (refreshDrawable != null) {
            refreshDrawable.destroy();
        }
    }

    @Override
    public void updateShareButton(final boolean visible, String text, final String url) {
        // The text and click target are updated even when visible is false. A tap runs the URL
        // through CustomURL only if it can handle it, and does nothing otherwise.
        tipsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        tipsText.setText(text);

        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomURL.canHandle(url)) {
                    CustomURL.handle(url);
                }
            }
        });
    }


    @Override
    public View getContentView() {
        // The title bar is returned as the content view, so callers that query or animate it
        // affect the bar and not the web page.
        return titleBar;
    }


    @Override
    public void setScrollPosition(float ratio, float alphaRatio) {
        if (translucentMode) {
            int titleBgColor = skinTheme.getColor(R.color.title_bar_bg);
            // Only in translucent mode does scrolling fade the bar in. The ratio is scaled to
            // 0..255 and clamped; for example 0.5 gives 127 (0x7F) and 1.2 gives 306, clamped to
            // 255.
            int a = Math.min(0xFF, Math.max(0x00, (int) (ratio * 0xFF)));
            // Keeps the RGB of title_bar_bg and replaces its alpha. Addition acts like a bitwise
            // OR here because the alpha bits were masked to zero.
            int color = (titleBgColor & 0x00FFFFFF) + (a << 24);
            titleBar.setBackgroundColor(color);
            StatusBarUtil.setStatusBarColor(getActivity(), color);
        }
        titleView.setAlpha(alphaRatio);
    }

    @Override
    public H5PtrLayout getPtrLayout() {
        return webPresenter != null ? webPresenter.getEmPtrLayout() : null;
    }

    @Override
    public void setTitleBarType(IWebAppView.TitleBarType type) {
        // Switches into translucent mode only if the device supports it; the style is then applied
        // either way.
        if (!translucentMode) {
            translucentMode = StatusBarUtil.isTranslucentSupported(getActivity());
            if (translucentMode) {
                applyFullScreenLayout();
            }
        }
        applyTitleBarStyle(themeType, type);
    }

    @Override
    public void applyTitleBarType(IWebAppView.TitleBarType titleBarType) {
        // The reverse of setTitleBarType: leaves translucent mode and puts the content back below
        // the bar before restyling.
        if (translucentMode) {
            translucentMode = false;
            applyNormalLayout();
        }
        applyTitleBarStyle(themeType, titleBarType);
    }

    @Override
    public void setTitle(IWebAppCommonView.TitleConfig titleConfig, IWebAppCommonView.TitleConfig subTitleConfig) {
        // Both title views are first reset to centered with no margins, so a previous left-aligned
        // layout does not persist.
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.leftMargin = 0;
        titleLayoutParams.rightMargin = 0;
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(titleLayoutParams);


        LinearLayout.LayoutParams subTitleLayoutParams = (LinearLayout.LayoutParams) titleCodeView.getLayoutParams();
        subTitleLayoutParams.leftMargin = 0;
        subTitleLayoutParams.rightMargin = 0;
        subTitleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleCodeView.setLayoutParams(subTitleLayoutParams);


        int leftPartWidth = leftPart.getWidth();
        // Space taken by the left part plus 10 px and its margin. The right side uses the right
        // button's width plus its margin, or half the left part's width when the button has not
        // been measured yet.
        int leftWidth = leftPartWidth + 10 + ((RelativeLayout.LayoutParams) leftPart.getLayoutParams()).leftMargin;
        int rightWidth =
            (getRightButton().getWidth() == 0 ? leftPartWidth / 2 : getRightButton().getWidth()) + ((ViewGroup.MarginLayoutParams) getRightButton().getLayoutParams()).rightMargin;
        if (subTitleConfig != null && !TextUtils.isEmpty(subTitleConfig.title)) {
            titleCodeView.setVisibility(View.VISIBLE);
            titleCodeView.setTextSize(12);
            // 当titleLayout宽度不为0时才判断，否则会误判为居中
            if (titleLayout.getWidth() != 0 && ((titleLayout.getWidth() - titleCodeView.getPaint().measureText(subTitleConfig.title)) / 2) < leftWidth) {
                subTitleLayoutParams.leftMargin = leftWidth;
                subTitleLayoutParams.rightMargin = rightWidth;
                subTitleLayoutParams.gravity = Gravity.LEFT;
                titleCodeView.setLayoutParams(subTitleLayoutParams);
            }
            titleCodeView.setText(subTitleConfig.title);
            // The config's own titleTextColor is used only when its subtitle field is non-empty;
            // otherwise the themed subtitle color from applyTitleBarStyle is used.
            if (!TextUtils.isEmpty(subTitleConfig.subtitle)) {
                titleCodeView.setTextColor(subTitleConfig.titleTextColor);
            } else {
                titleCodeView.setTextColor(subTitleColor);
            }
            Drawable icon = subTitleConfig.getIcon();
            if (icon != null) {
                // Sizes the icon to the text size so it lines up with a single line of text.
                int size = Math.round(titleCodeView.getTextSize());
                icon.setBounds(0, 0, size, size);
                titleCodeView.setCompoundDrawables(icon, null, null, null);
                titleCodeView.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
            } else {
                titleCodeView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            titleCodeView.setVisibility(View.GONE);
            titleCodeView.setCompoundDrawables(null, null, null, null);
        }

        if (titleConfig != null && !TextUtils.isEmpty(titleConfig.title)) {

            // Titles of up to 14 characters get size 17; every longer title gets 12, because both
            // later branches set the same size.
            if (titleConfig.title.length() <= 14) {
                titleView.setTextSize(17);
            } else if (titleConfig.title.length() <= 18) {
                titleView.setTextSize(12);
            } else {
                titleView.setTextSize(12);
            }
            // 当titleLayout宽度不为0时才判断，否则会误判为居中
            if (titleLayout.getWidth() != 0 && ((titleLayout.getWidth() - titleView.getPaint().measureText(titleConfig.title)) / 2) < leftWidth) {
                titleLayoutParams.leftMargin = leftWidth;
                titleLayoutParams.rightMargin = rightWidth;
                titleLayoutParams.gravity = Gravity.LEFT;
                titleView.setLayoutParams(titleLayoutParams);
            }
            titleView.setText(titleConfig.title);
            if (!TextUtils.isEmpty(titleConfig.subtitle)) {
                titleView.setTextColor(titleConfig.titleTextColor);
            } else {
                titleView.setTextColor(titleColor);
            }
            Drawable icon = titleConfig.getIcon();
            if (icon != null) {
                int size = Math.round(titleView.getTextSize());
                icon.setBounds(0, 0, size, size);
                titleView.setCompoundDrawables(icon, null, null, null);
                titleView.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
            } else {
                titleView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // A null or empty title clears the text and the icon but leaves the view visible.
            titleView.setText("");
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void applyNormalLayout() {
        // Unless the root view handles system window insets itself, the status bar is made
        // transparent and the title bar is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !fitsSystemWindows) {
            StatusBarUtil.setTransparentStatusBar(getActivity(), 0, null);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            titleParams.topMargin = StatusBarUtil.getStatusBarHeight();
            titleBar.setLayoutParams(titleParams);
        }
        if (webPresenter.getRootView() != null) {
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) webPresenter.getRootView().getLayoutParams();
            // In normal layout the web content sits below the title bar.
            contentParams.addRule(RelativeLayout.BELOW, titleBar.getId());
            webPresenter.getRootView().setLayoutParams(contentParams);
            webPresenter.setPullToRefreshDefaultStyle();
        }
    }

    private void applyFullScreenLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !fitsSystemWindows) {
            StatusBarUtil.setTransparentStatusBar(getActivity(), 0, null);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            titleParams.topMargin = StatusBarUtil.getStatusBarHeight();
            titleBar.setLayoutParams(titleParams);
        }
        if (webPresenter.getRootView() != null) {
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) webPresenter.getRootView().getLayoutParams();
            // Passing 0 removes the BELOW anchor, so the content fills the screen under the
            // floating title bar.
            contentParams.addRule(RelativeLayout.BELOW, 0);
            webPresenter.getRootView().setLayoutParams(contentParams);
            webPresenter.setPullToRefreshFullScreenStyle();
        }
    }

    /**
     * Reports whether the activity's first content child fits system windows. Before Jelly Bean,
     * or when there is no such child, true is returned, so the layout methods skip the manual
     * status bar margin.
     */
    private boolean checkFitsSystemWindows() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            if (contentView != null && contentView instanceof ViewGroup) {
                View rootView = ((ViewGroup) contentView).getChildAt(0);
                if (rootView != null) {
                    return rootView.getFitsSystemWindows();
                }
            }
        }
        return true;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (webPresenter.getLoadingLayout() != null) {
            if (enabled) {
                // Enabled maps to loading-layout status 3 and disabled to 2; setLoadingViewVisable
                // also uses 2 for its hidden state. Nothing happens without a loading layout.
                webPresenter.getLoadingLayout().setStatus(3);
            } else {
                webPresenter.getLoadingLayout().setStatus(2);
            }
        }
    }

    @Override
    public void setLoadingViewVisable(boolean visable) {
        if (webPresenter.getLoadingLayout() != null) {
            if (visable) {
                webPresenter.getLoadingLayout().setStatus(0);
            } else {
                webPresenter.getLoadingLayout().setStatus(2);
            }
        }

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        showCustomView(view);
    }

    @Override
    public void onHideCustomView() {
        exitCustomViewIfShown();
    }

    private void showCustomView(View view) {
        // Forces landscape, hides the WebView and shows the full-screen view on black in the video
        // container, then hides the system bars.
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (webPresenter.getWebview() != null) {
            webPresenter.getWebview().setVisibility(View.GONE);
        }
        videoContainer.setVisibility(View.VISIBLE);
        view.setBackgroundColor(0xFF000000);
        videoContainer.addView(view);
        enterImmersiveMode();
    }

    private boolean exitCustomViewIfShown() {
        // Acts only while the video container is showing, and returns whether it restored
        // portrait, the WebView and the system bars.
        if (videoContainer.getVisibility() == View.VISIBLE) {
            getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (webPresenter.getWebview() != null) {
                webPresenter.getWebview().setVisibility(View.VISIBLE);
            }
            videoContainer.setVisibility(View.GONE);
            // Removing the views drops the custom view, so the next showCustomView starts with an
            // empty container.
            videoContainer.removeAllViews();
            exitImmersiveMode();
            return true;
        }
        return false;
    }

    private void enterImmersiveMode() {
        // Between Honeycomb and KitKat the flags are set without saving the previous state; from
        // KitKat on, the previous flags are saved first so they can be restored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                     | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getActivity().getWindow().getDecorView();
            savedSystemUiVisibility = decorView.getSystemUiVisibility();
            int immersiveModeFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                     | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(immersiveModeFlags);
        }
    }

    private void exitImmersiveMode() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat, View.VISIBLE (value 0) is passed, which clears all system UI flags
            // rather than restoring earlier ones.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps window fullscreen flags in step with orientation: portrait forces the status bar
        // on, and landscape hides it, as during video playback.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Wraps plain strings in TitleConfig objects without icons or colors, so setTitle uses the
     * themed colors.
     */
    public void setTitleTexts(String title, String subtitle) {
        IWebAppCommonView.TitleConfig titleConfig = new IWebAppCommonView.TitleConfig();
        titleConfig.title = title;

        IWebAppCommonView.TitleConfig subTitleConfig = new IWebAppCommonView.TitleConfig();
        subTitleConfig.title = subtitle;

        setTitle(titleConfig, subTitleConfig);
    }

    public Activity getHostActivity() {
        return (Activity)getActivity();
    }

    @Override
    public void reload() {
        if (webPresenter != null) {
            webPresenter.reload();
        }
    }

    public Bundle getFragmentArguments2() {
        return fragmentArguments;
    }

    public void forwardNewIntent(Intent intent) {
        webPresenter.onNewIntent(intent);
    }

    public boolean shouldInterceptClose() {
        // Without an interceptor, closing is never intercepted.
        return closeInterceptor != null ? closeInterceptor.intercept() : false;
    }

    public void setShareButtonVisible(boolean visible) {
        // Ignored until a page has finished, see pageFinished.
        if (pageFinished) {
            return;
        }

        // Only a right button that carries the share tag is shown or hidden; buttons configured
        // for any other action are left alone.
        if (getRightButton().getTag() != null && "分享".equals(getRightButton().getTag())) {
            getRightButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        pageFinished = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards file-chooser and other results to the presenter after the fragment's own
        // handling.
        webPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Configures button 0 (left), 1 (right) or 2 (second right); any other index is ignored.
     * clickFunc chooses the action: the share, close, refresh and "more" tags get default
     * listeners when targetClickListener is null, while other values use targetClickListener as
     * given, which may be null.
     */
    public void setTitleBarButton(int index, String clickFunc, String name, String color, int res, int visible, final View.OnClickListener targetClickListener) {
        TextView targetButton = null;
        if (index == 0) {
            targetButton = getLeftButton();
        } else if (index == 1) {
            targetButton = getRightButton();
        } else if (index == 2) {
            targetButton = getRightButton2();
        }

        if (targetButton != null) {
            String color1 = color;
            // An unparseable color falls back to the theme selector color. An empty color uses
            // buttonTextColor from applyTitleBarStyle, or the selector if that is still 0.
            if (!TextUtils.isEmpty(color1)) {
                try {
                    int color2 = Color.parseColor(color1);
                    targetButton.setTextColor(color2);
                } catch (Exception e) {
                    targetButton.setTextColor(skinTheme.getColor(R.color.title_bar_btn_text_selector));
                    e.printStackTrace();
                }
            } else {
                if (buttonTextColor != 0) {
                    targetButton.setTextColor(buttonTextColor);
                } else {
                    targetButton.setTextColor(skinTheme.getColor(R.color.title_bar_btn_text_selector));
                }
            }

            if (!TextUtils.isEmpty(clickFunc)) {
                if (clickFunc.equals("分享")) {
                    targetButton.setTag(clickFunc);
                    targetButton.setText("分享");
                    targetButton.setBackgroundResource(0);
                    targetButton.setOnClickListener(targetClickListener != null ? targetClickListener : shareListener);
                    targetButton.setVisibility(visible);
                } else if (clickFunc.equals("关闭")) {
                    targetButton.setTag(clickFunc);
                    targetButton.setVisibility(visible);
                    targetButton.setText("关闭");
                    targetButton.setOnClickListener(targetClickListener != null ? targetClickListener : closeListener);
                    targetButton.setBackgroundResource(0);
                    targetButton.setVisibility(visible);
                } else if (clickFunc.equals("刷新")) {
                    targetButton.setTag("刷新");
                    targetButton.setVisibility(visible);
                    targetButton.setText("");
                    // With res 0 the refresh button shows the skin's refresh icon; a non-zero res
                    // replaces it.
                    targetButton.setBackgroundResource(res == 0 ? skinTheme.getId(R.drawable.h5_refresh_icon) : res);
                    targetButton.setOnClickListener(targetClickListener != null ? targetClickListener : refreshListener);
                } else if ("search".equals(clickFunc)) {
                    targetButton.setTag(clickFunc);
                    targetButton.setVisibility(visible);
                    targetButton.setText("");
                    targetButton.setBackgroundResource(res);
                    targetButton.setOnClickListener(targetClickListener);
                } else if ("pubcfh".equals(clickFunc)) {
                    targetButton.setTag(clickFunc);
                    targetButton.setVisibility(visible);
                    targetButton.setText(name);
                    targetButton.setBackgroundResource(0);
                    targetButton.setOnClickListener(targetClickListener);
                } else if ("setting".equals(clickFunc)) {
                    targetButton.setTag(clickFunc);
                    targetButton.setVisibility(visible);
                    targetButton.setText(name);
                    targetButton.setBackgroundResource(0);
                    targetButton.setOnClickListener(targetClickListener);
                } else if ("more".equals(clickFunc)) {
                    targetButton.setTag(clickFunc);
                    targetButton.setVisibility(visible);
                    targetButton.setText("");
                    targetButton.setBackgroundResource(res == 0 ? skinTheme.getId(R.drawable.ic_icon_more) : res);
                    targetButton.setOnClickListener(targetClickListener != null ? targetClickListener : moreListener);
                } else if ("null".equals(clickFunc)) {
                    targetButton.setTag(clickFunc);
                    targetButton.setVisibility(View.GONE);
                    targetButton.setBackgroundResource(0);
                } else {
                    targetButton.setTag(clickFunc);
                    targetButton.setVisibility(visible);
                    targetButton.setText(name);
                    targetButton.setBackgroundResource(res);
                    targetButton.setOnClickListener(targetClickListener);
                }
            } else {
                // An empty action tags the button "empty", so hideLoading will still bring it back
                // after loading.
                targetButton.setVisibility(visible);
                if (res != 0) {
                    targetButton.setBackgroundResource(res);
                } else {
                    targetButton.setBackgroundResource(0);
                }
                targetButton.setText(name);
                targetButton.setOnClickListener(targetClickListener);
                targetButton.setTag("empty");
            }
            // Hidden buttons are tagged "null" so hideLoading keeps them hidden. Visible buttons
            // pass through hideLoading, which hides the spinner and shows the button.
            if (View.GONE == visible) {
                targetButton.setTag("null");
            } else {
                hideLoading(targetButton);
            }
        }
    }

    public View.OnClickListener getTitleBarClickListener(String clickFunc) {
        // Returns the same default listeners that setTitleBarButton assigns for these tags, and
        // null for any other action.
        if (clickFunc.equals("刷新")) {
            return refreshListener;
        } else if (clickFunc.equals("关闭")) {
            return closeListener;
        } else if (clickFunc.equals("分享")) {
            return shareListener;
        } else if ("more".equals(clickFunc)){
            return moreListener;
        }
        return null;
    }

    @Override
    public WebH5Dispatcher getJsPresenter(){
        return webPresenter.getmWebH5JSPresenter();
    }

    protected View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The presenter decides how the host is closed.
            webPresenter.closeActivity();
        }
    };

    protected View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the registered share bridge also implements H5ActionListener, its onReload hook
            // is called; otherwise the common bridge is asked for the page's share info.
            BaseJsBridge bridge = webPresenter.getmWebH5JSPresenter().getBridge(IWebShareMethods.class);
            if (bridge != null && bridge instanceof H5ActionListener) {
                ((H5ActionListener)bridge).onReload();
            } else {
                webPresenter.getmWebH5JSPresenter().getCommonBridge().callShareInfo();
            }
        }
    };

    protected View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reload();
        }
    };

    protected View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares the presenter's current URL, titled with the last page title or the app name
            // when none has been reported.
            String url = webPresenter.getCurrentUrl();
            ShareHelper.shareWithBitmapSupplier(
                    new int[]{38},
                    null,
                    getHostActivity(),
                    new SocialShareScene(TextUtils.isEmpty(shareTitle) ?
                            getResources().getString(R.string.app_name) : shareTitle, "", url),
                    null,
                    null);
        }
    };

    @Override
    public void goBack() {
        if (webPresenter != null) {
            webPresenter.onBackPressed();
        }
    }

    @Override
    public boolean isFullScreen() {
        return translucentMode;
    }

    /**
     * Adapter between the web presenter and the fragment. Every interface method passes straight
     * to the fragment, so page-side requests for title, buttons, scroll, refresh and video reach
     * the same code that the fragment uses itself.
     */
    class FragmentPresenter extends SkinnableH5View implements IWebAppExtendedView {

        public FragmentPresenter(WebView w, Bundle fragmentArgs) {
            super(w, fragmentArgs);
        }

        @Override
        public void requestPermissions(@NonNull String[] permissions, int requestCode) {
            // Goes through the fragment so the result arrives in
            // H5Fragment.onRequestPermissionsResult, which hands it back to this presenter.
            H5Fragment.this.requestPermissions(permissions, requestCode);
        }

        @Override
        public Activity getRootActivity() {
            return getHostActivity();
        }

        @Override
        public Bundle getFragmentArguments(){
            return H5Fragment.this.getFragmentArguments2();
        }

        @Override
        public void updateShareButton(boolean visible, String title, String url) {
            H5Fragment.this.updateShareButton(visible, title, url);
        }

        @Override
        public View getContentView() {
            return H5Fragment.this.getContentView();
        }

        @Override
        public void setScrollPosition(float ratio, float alphaRatio) {
            H5Fragment.this.setScrollPosition(ratio, alphaRatio);
        }

        @Override
        public void setTitleBar(String titleString, String subTitleString) {
            H5Fragment.this.setTitleTexts(titleString, subTitleString);
        }

        @Override
        public boolean isInterceptClose() {
            return shouldInterceptClose();
        }

        @Override
        public void showTitleBarShareButton(boolean visble) {
            // Subject to the same page-finished and share-tag checks as in setShareButtonVisible.
            H5Fragment.this.setShareButtonVisible(visble);
        }

        @Override
        public View.OnClickListener getOnClickListener(String targetClickFunc) {
            return H5Fragment.this.getTitleBarClickListener(targetClickFunc);
        }

        @Override
        public void setTitleBarBtn(int titleBarBtn, String clickFunc, String name, String color, int res, int visible, View.OnClickListener targetClickListener) {
            H5Fragment.this.setTitleBarButton(titleBarBtn, clickFunc, name, color, res, visible, targetClickListener);
        }

        @Override
        public H5PtrLayout getPtrLayout() {
            return H5Fragment.this.getPtrLayout();
        }

        @Override
        public void setTitleBarType(IWebAppView.TitleBarType type) {
            H5Fragment.this.setTitleBarType(type);
        }

        @Override
        public void applyTitleBarType(IWebAppView.TitleBarType titleBarType){
            H5Fragment.this.applyTitleBarType(titleBarType);
        }

        @Override
        public void setTitle(IWebAppCommonView.TitleConfig titleConfig, IWebAppCommonView.TitleConfig subTitleConfig) {
            H5Fragment.this.setTitle(titleConfig, subTitleConfig);
        }

        @Override
        public void setRefreshEnabled(boolean enabled) {
            H5Fragment.this.setRefreshEnabled(enabled);
        }

        @Override
        public void setLoadingViewVisable(boolean visable) {
            H5Fragment.this.setLoadingViewVisable(visable);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            H5Fragment.this.onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onHideCustomView() {
            H5Fragment.this.onHideCustomView();
        }

        @Override
        public boolean isFullScreen() {
            return H5Fragment.this.isFullScreen();
        }
    }
}

/*
 * Shows one news article inside a nested WebView and keeps the native screen in step with the
 * page's script. The page URL is built from the news id, the page type, the font size and the
 * theme, then either loaded directly or handed to a framework already preloaded in the WebView.
 * The inner JsBridge receives the page's callbacks (page info, action results, page actions) and
 * stores the script method names they carry. The activity later calls those methods to push
 * comment count, font, theme and listen state back to the page. Listen playback state is mirrored
 * from FloatListenerManager, and a market ad arrives through an EventBus event.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.ad.AdEntry;
import com.elveza.android.ad.AdEntryFactory;
import com.elveza.android.ad.AdImageResolver;
import com.elveza.android.ad.fund.lib.AdLoader;
import com.elveza.android.content.R;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.replylist.PostListWrapperFragment;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.base.BaseH5View;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.log.H5LogUtil;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.article.ui.NestedArticleWebView;
import com.elveza.android.news.base.BundleResultListener;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.news.cache.DetailCacheManager;
import com.elveza.android.news.detailfloatlistener.ArticleFloatWindow;
import com.elveza.android.news.floatlistener.FloatListenerInterceptor;
import com.elveza.android.news.floatlistener.FloatListenerManager;
import com.elveza.android.news.floatlistener.FloatStatusListener;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.h5.cfh.NewsDetailWebView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.view.ClosableLayout;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.bus.key.DataKeys;
import com.elveza.config.ArticleConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.H5Config;
import com.elveza.config.NewsConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.launcher.spi.PushCallback;
import com.elveza.permission.PermissionCompat;
import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.ad.NormalAdPosition;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Joins the base article screen, the comment list's bundle results (BundleResultListener) and the
 * listen player's status changes (FloatStatusListener). Most fields below are filled either from
 * the intent in readIntentExtras or from the page's pageInfo JSON in JsBridge.
 */
public class NewsDetailActivity extends ArticleDetailBaseActivity implements BundleResultListener, FloatStatusListener {
    public static final String TAG = "NewsDetailActivity";
    /**
     * Read from the intent; a value of 1 makes the screen scroll to the comments on show, the same
     * as the to_reply extra.
     */
    private int commentShareFlag = 0;
    /**
     * Post type "1" is sent with the comment-list bundle, the report page URL, the share report
     * and the PostArticle built for the comment list.
     */
    private String postType = String.valueOf(1);
    // 听点状态：0 停止，2 播放中，3 暂停
    private int listenStatus = 0;
    /**
     * Stays empty until readIntentExtras runs; the listen checks and the read report test it for
     * blank, so a blank id never matches any playback or opens the comment list.
     */
    private String newsId = "";

    /**
     * The tracking calls use this as the id of the post.
     */
    @Override
    public String getPostId() {
        return newsId;
    }

    /**
     * The value "2" selects the brief page; any other value selects the full article page.
     */
    private String newsType = "";
    private String imageUrl = "";
    private String author = "";
    /**
     * Set from readData.isShow in pageInfo (true when the key is absent) and checked before the
     * title bar's listen button is shown or updated.
     */
    private boolean readBtnVisible = true;
    /**
     * The method names below are sent by the page; notifyCommentCount, onFontSizeChanged and
     * notifyThemeChanged skip their call while the matching name is empty.
     */
    private String collectMethod = "";// 收藏的methodname
    private String commentMethod = "";// 评论的methodname

    private String likeMethod = "";// 点赞的methodname
    private String fontMethod = "";// 字体设置的methodname
    private String themeMethod = "";// 主题切换的methodname
    private String readCallback = "";// 听点的callbackName
    /**
     * Becomes true only when shareData.isAllow is "0"; it then empties getIndexes, disables the
     * share button, sets repost_state to 1 and is negated into the reply dialog's refer flag.
     */
    private boolean repostDisallowed = false;// 是否允许转发评论，默认false，允许转发
    /**
     * The share title, or the share description when the title is empty; the float window uses it
     * as its content.
     */
    private String shareText = "";
    private String shareImage = "";
    protected ClosableLayout closableLayout;
    protected ImageView gifView;
    /**
     * Defaults to "OTHER" when the intent gives none; it is passed to AdLoader.
     */
    private String market;
    // page state from the H5 page info (pageInfo) and its loading
    private boolean pageFinished = false;
    private boolean pageInfoReceived = false;
    /**
     * -1 means the count is not yet known; notifyCommentCount only pushes a value above -1.
     */
    private int commentCount = -1;
    /**
     * Changed only by a successful setCollect result from the page; it picks menu id 15 when true
     * and 14 when false.
     */
    private boolean collected = false;
    /**
     * Shown as the title bar text when it is not blank.
     */
    private String lockTitle = "";
    private String shareTitle = "";
    private String shareUrl = "";
    private String shareDesc = "";
    private String shareTime = "";
    private String shareSource = "";
    private String shareThumbnail = "";
    /**
     * Taken from shareData.shareCount and also forwarded to the comment list.
     */
    private int shareCount = 0;

    /**
     * Registering with EventBus is what lets onEvent receive ad results; onDestroy unregisters.
     * While the news task switch is on and the once-a-day animation key is not yet marked for
     * today, each open adds one to a read counter, with the key chosen by login state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (NewsConfig.newsTaskOpenSwitch.get() && !isToday(animationShowOnceKey)) {
            if (isLogin()) {
                incrementCount(readCountKey);
            } else {
                incrementCount("readCount");
            }
        }
    }

    /**
     * Runs in a fixed order: read and check the extras, register for listen status, copy the
     * current playback state, build and load the page, start the ad request, then report the read
     * and tag tracking.
     */
    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        newsId = intent.getStringExtra("news_id");
        newsType = intent.getStringExtra("news_type");
        commentShareFlag = intent.getIntExtra("comment_share_flag", 0);
        market = intent.getStringExtra("news_market");
        // A blank market falls back to "OTHER" before it reaches AdLoader.
        if (StringUtil.isBlank(market)) {
            market = "OTHER";
        }
        if (TextUtils.isEmpty(newsId) || TextUtils.isEmpty(newsType)) {
            EMToast.show(StringResUtil.getString(R.string.not_exist_news));
            finish();
        }
        // Either the to_reply extra or a comment_share_flag of 1 makes the screen scroll to the
        // replies when data is shown.
        scrollOnShow = intent.getBooleanExtra("to_reply", false) || commentShareFlag == 1;
        // Registers this screen for onStatusChanged; onDestroy removes it again.
        FloatListenerManager.getInstance().addListener(this);

        // Only when the player is already playing this same article is its state copied; otherwise
        // listenStatus stays 0 (stopped).
        if (isCurrentListening()) {
            listenStatus = FloatListenerManager.getInstance().getPlayState();
        }
        initDetailUrl(intent);
        // The ad loader is made only when adView is a ViewGroup; its result comes back through
        // onEvent as a MarketAdEvent.
        if (adView instanceof ViewGroup) {
            adLoader = new AdLoader((ViewGroup) adView, "app_news", market);
            adLoader.loadAd("sn_mid_ad");
        }
        reportReadCount();
        trackPageView();

    }

    /**
     * Tags the tracking parameters of this activity with the news id as infoCode.
     */
    private void trackPageView() {
        HashMap<String, Object> trackInfo = new HashMap<>();
        trackInfo.put("infoCode", newsId);
        Tracking.setActivityParams(this, trackInfo);
    }

    /**
     * Builds detailUrl as page base, page file, "?id=" plus the news id, then buildUrlParams. For
     * example, with a host path set, newsType "1", id 123, font level 2 and the white theme, the
     * result is the host path followed by "index.html?id=123&fontsize=2&theme=w". It then loads
     * the URL or passes it to a preloaded page, and reports the open-news action.
     */
    private void initDetailUrl(Intent intent) {
        FallGroundModuleInfo newsFallGroundInfo = FallGroundManager.getModuleInfo(FallGroundManager.zxzwModule);
        // Without the module info no page base can be built, so the screen shows a toast and
        // finishes.
        if (newsFallGroundInfo == null) {
            EMToast.show(StringResUtil.getString(R.string.fall_ground_config_read_exception));
            Logger.error(TAG, TAG + " initDetailUrl newsFallGroundInfo is null, finish Activity");
            finish();
            return;
        }
        String extraUrl = intent.getStringExtra("url");
        String hostPathUrl = ArticleConfig.newsArticleH5HostPathUrl.get();
        StringBuilder builder = new StringBuilder();
        // newsType 为 "2" 时使用简版页面
        boolean isFullArticle = !"2".equals(newsType);
        String page;
        if (!isFullArticle) {
            page = "brief.html";
        } else {
            page = "index.html";
        }
        // A configured host path takes precedence; otherwise the page base comes from the
        // fall-ground module for the chosen page file.
        if (!TextUtils.isEmpty(hostPathUrl)) {
            builder.append(hostPathUrl);
            builder.append(page);
            builder.append("?id=");
            builder.append(newsId);
        } else {
            Logger.print("NewsDetailActivity initDetailUrl fallGroundInfo.isReady = " + newsFallGroundInfo.isFallGroundReady(page));
            builder.append(newsFallGroundInfo.getUrl(page));
            builder.append("?id=");
            builder.append(newsId);
        }
        detailUrl = builder.append(buildUrlParams()).toString();
        // An explicit url extra replaces the built URL. In this branch, when h5View exists, the
        // page is loaded directly and the method returns before the preload path and before the
        // integral report below.
        if (!TextUtils.isEmpty(extraUrl) || !TextUtils.isEmpty(hostPathUrl)) {
            detailUrl = TextUtils.isEmpty(extraUrl) ? detailUrl : extraUrl;
            if (h5View != null) {
                // Loading about:blank first replaces whatever the reused WebView was showing
                // before the real page loads.
                h5View.loadUrl("about:blank");
                h5View.loadUrl(detailUrl);
                return;
            }
        }
        if (h5View != null) {
            // A non-empty method name means the factory's WebView has the page framework preloaded
            // and can take the article parameters through a script call instead of a fresh load.
            String preloadMethod = ArticleWebViewCreateFactory.getPreloadedMethodName(articleWebView);
            boolean preloaded = !TextUtils.isEmpty(preloadMethod);
            H5Logger.log("ispreloadSuccess " + preloaded);
            H5LogUtil.log("ispreloadSuccess " + preloaded);
            // Only the full article uses the preload path; the brief page, or a WebView without a
            // preload method, always stops and reloads.
            if (isFullArticle && preloaded) {
                JSONObject params = new JSONObject();
                try {
                    params.put("id", newsId);
                    params.put("fontsize", FontSizeUtil.getFontSizeLevel());
                    SkinTheme theme = SkinManager.getCurrentTheme();
                    // Theme codes here match buildUrlParams: "d" default, "b" black, "w" white.
                    String themeName = "d";
                    if (theme == SkinTheme.BLACK) {
                        themeName = "b";
                    } else if (theme == SkinTheme.WHITE) {
                        themeName = "w";
                    }
                    params.put("theme", themeName);
                    params.put("url", detailUrl);
                    executeJsMethod(preloadMethod, params);
                    H5LogUtil.log("preload methodname = " + preloadMethod + ", jsonString = "
                            + params.toString());
                } catch (JSONException e) {
                    // When the parameters cannot be built, the page falls back to a plain load of
                    // detailUrl.
                    e.printStackTrace();
                    articleWebView.stopLoading();
                    h5View.loadUrl(detailUrl);
                }
            } else {
                articleWebView.stopLoading();
                h5View.loadUrl("about:blank");
                h5View.loadUrl(detailUrl);
            }
        }
        // Reports the open-news action with the news id to the integral manager.
        ModuleRouter.getService(H5Host.class).getIntegralManager()
                .reportActionWithParam(IH5IntegralManager.TYPE.OPEN_NEWS, newsId);
    }

    /**
     * Returns "&fontsize=N&theme=X", starting with "&", so the caller must already have appended
     * "?id=". For a theme outside the three listed, the result ends in "theme=" with no value.
     */
    private String buildUrlParams() {
        StringBuilder builder = new StringBuilder();
        String theme = "theme=";
        switch (SkinManager.getCurrentTheme()) {
            case DEFAULT:
                theme = "theme=" + "d";
                break;
            case WHITE:
                theme = "theme=" + "w";
                break;
            case BLACK:
                theme = "theme=" + "b";
                break;
            default:
                break;
        }
        return builder.append("&").append("fontsize=").append(FontSizeUtil.getFontSizeLevel()).append("&").append(theme).toString();
    }

    @Override
    protected NestedArticleWebView createWebView() {
        // Gets the WebView from the factory as type ZXZW, which may come with a preloaded
        // framework that initDetailUrl checks.
        return ArticleWebViewCreateFactory.getInstance().obtainWebView(this, ArticleWebViewCreateFactory.TYPE.ZXZW);
    }

    /**
     * 初始化 NestedArticleWebView
     */
    @Override
    protected void initWebView() {
        // Replaces h5View with a JsBridge bound to the new WebView; the web callback set below
        // handles load errors and the reveal of the data view.
        super.initWebView();
        h5View = new JsBridge();
        // When the WebView carries a WebH5Dispatcher under the webview_webpresenter tag, the
        // bridge binds to that presenter together with the intent extras; otherwise it binds to
        // the WebView alone.
        Object tag = articleWebView.getTag(R.id.webview_webpresenter);
        if (tag instanceof WebH5Dispatcher) {
            WebH5Dispatcher presenter = (WebH5Dispatcher) tag;
            h5View.initWebView(presenter, articleWebView, getIntent().getExtras());
        } else {
            h5View.initWebView(articleWebView);
        }
        h5View.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public String callJsMethod(String api, String param) {
                // A "frameworkLoad" call from the page makes the screen drop the preloaded
                // framework and load detailUrl directly; the toast shows only when WebView
                // debugging is enabled in the config.
                if ("frameworkLoad".equals(api)) {
                    articleWebView.stopLoading();
                    h5View.loadUrl("about:blank");
                    h5View.loadUrl(detailUrl);
                    if (H5Config.isWebViewDebugEnable.get()) {
                        EMToast.show("load error");
                    }
                    // "frameworkLoad" answers the page with an empty string; every other API goes
                    // to the default handler.
                    return "";
                } else {
                    return super.callJsMethod(api, param);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The data view is shown once both page load and pageInfo have arrived: whichever
                // comes second posts visibleRunnable after 10 ms, and the first posts it after
                // 1000 ms as a fallback. Example: pageInfo arrives first and posts at 1000 ms;
                // onPageFinished then cancels that post and reposts at 10 ms.
                pageFinished = true;
                if (!dataShown) {
                    final int time = pageInfoReceived ? 10 : 1000;
                    LogUtil.debug(TAG, "onPageFinished uiHandler.postDelayed time = " + time);
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable, time);
                }
            }

            @Override
            public boolean onProgressChanged(WebView view, int newProgress) {
                Logger.info(TAG, "onProgressChanged newProgress = " + newProgress);
                return super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean isHandleShowErrorLayout(int VISIBLE) {
                Logger.info(TAG, "isHandleShowErrorLayout VISIBLE = " + (VISIBLE == View.VISIBLE) + ", time = " + (System.currentTimeMillis() - lastClickTime));
                if (VISIBLE == View.VISIBLE) {
                    NewsDetailActivity.this.showLoadingState();
                    return true;
                }
                NewsDetailActivity.this.setLoadingStatus(2);
                return false;
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The WebView is added to the head container at full width and wrapped height, after the
        // bridge and callbacks are in place.
        headWebContainer.addView(articleWebView, lp);
    }

    @Override
    protected void initTitleBar() {
        // The listen button sits in the secondary right slot and starts hidden; updateReadButton
        // shows it.
        super.initTitleBar();
        titleBar.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.ic_news_no_playing));
        titleBar.getRightSecondaryCtv().setPadding(ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(10), 0);
        titleBar.setRightSecondaryCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked after onListenClick has run, with listenStatus as it stands
                // at that moment.
                onListenClick();
                reportListenAction("zwdb");

            }
        });
        titleBar.hiddenRightSecondaryCtv();
    }

    @Override
    protected void updateReadButton(int VISIBLE) {
        super.updateReadButton(VISIBLE);
        if (titleBar != null) {
            if (VISIBLE == View.VISIBLE && readBtnVisible) {
                titleBar.showRightSecondaryCtv();
            } else {
                titleBar.setRightSecondaryReadBtnStop();
                titleBar.hiddenRightSecondaryCtv();
            }
        }
    }

    /**
     * When the news id is not blank, tracks the read, marks the news as read and opens the comment
     * list with a bundle describing this article's post.
     */
    private void reportReadCount() {
        if (StringUtil.isNotBlank(newsId)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("infoCode", newsId);
            // 信息详情进入页面
            Tracking.trackViewSimple(null, "news.read.count", hashMap, "enter", false);
            NewsReadStatus.markNewsRead(newsId);
            Bundle bundle = new Bundle();
            bundle.putString("postid", newsId);                        // 帖子ID
            bundle.putString("posttype", postType);                    // 帖子类型
            bundle.putInt("sort", 1);
            bundle.putBoolean("isnewscontent", true);
            bundle.putBoolean("no_padding", true);

            bundle.putBoolean("isShowTabShare", true);

            bundle.putInt("detail_type", 1);

            showCommentList(bundle);
        }
    }

    /**
     * 调用 H5 的收藏方法
     */
    @Override
    public void onScrollTop() {
        // Calls the page method that the page registered as setCollect.
        callJsMethod(collectMethod);
    }

    @Override
    public void setRefreshable(boolean VISIBLE) {
        if (StringUtil.isNotBlank(likeMethod)) {
            callJsMethod(likeMethod);
            if (!isLiked && VISIBLE) {
                bottomView.startLikeEffect(this);
            }
        } else {
            Logger.error("emSendPageInfoToAPP", "clickLikeView mH5MethodSetLike == null");
        }
    }

    @Override
    public void onLoadFinished() {
        try {
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            intent.putExtra("intent_id", newsId);
            intent.putExtra("intent_t_type", getTargetType());
            intent.putExtra("intent_info_code_type", "2201");
            intent.putExtra("intent_is_refer_visible", isReferVisible());
            intent.putExtra("intent_is_refer_visible", !repostDisallowed);
            intent.putExtra("intent_reply_from", 3);

            //多回复/单回复/无回复设置
            int reply = commentListWrapper.invoke(DataKeys.integerResultEvent, (Void) null);
            // A reply mode of 0 or 1 from the comment list opens the dialog with multi reply, 2
            // opens it with single reply, and any other value adds neither extra.
            if (reply == 0) {
                intent.putExtra("intent_is_multi_reply", true);
                intent.putExtra("intent_multi_reply_from", 0);
            } else if (reply == 1) {
                intent.putExtra("intent_is_multi_reply", true);
                intent.putExtra("intent_multi_reply_from", 0);
            } else if (reply == 2) {
                intent.putExtra("intent_is_multi_reply", false);
                intent.putExtra("intent_multi_reply_from", 0);
            }

            startActivityForResult(intent, 1212);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetry() {
        openLoginDialog(new RouteCallback() {
            @Override
            public void callBack(Bundle bundle) {
                if (NewsDetailActivity.this == null || NewsDetailActivity.this.isFinishing()) {
                    return;
                }
                openReportUrl(newsId, postType);
            }
        });
    }

    /**
     * Builds the report URL by plain string joining,
     * "?report_type=article&uid=<id>&news_type=<type>", with no encoding; callers pass postType as
     * the type.
     */
    private void openReportUrl(String newsId, String newsType) {
        String reportUrl = GubaConfig.reportH5Url.get() + "?report_type=article&uid=" + newsId
                + "&news_type=" + newsType;

        Router.newBuilder("h5", "").withParam("url", reportUrl).navigate(AppContextHolder.getContext());
    }

    /**
     * 调用 H5 听点button的状态反馈
     */
    private void callReadStatus(int status) {
        executeJsMethod(readCallback, String.valueOf(status));
    }

    @Override
    public void onDataViewShown(int VISIBLE) {
        super.onDataViewShown(VISIBLE);
        LogUtil.debug(TAG, "setDataViewVisibility uploadReadRecord");
        uploadReadRecord(1, -1, newsId, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //听点功能
        FloatListenerManager.getInstance().setInterceptor(new FloatListenerInterceptor() {
            @Override
            public boolean intercept(String currentIdFrom, ListenerData listenerData) {
                return NewsDetailActivity.TAG.equals(currentIdFrom)
                        && listenerData != null
                        && StringUtil.isNotBlank(newsId)
                        && newsId.equals(listenerData.getId());
            }
        });
        ArticleFloatWindow.getInstance().hideFloat(getClass().getName(), newsId);

        onFontSizeChanged(FontSizeUtil.getFontSizeLevel());
    }

    @Override
    protected void onPause() {
        super.onPause();
        FloatListenerManager.getInstance().clearInterceptor();
        ArticleFloatWindow.getInstance().showFloat(getClass().getName(), newsId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FloatListenerManager.getInstance().removeListener(this);
        if (ModuleRouter.getService(H5Host.class).getIntegralManager().isActionAvailable(IH5IntegralManager.TYPE.HUAWEI_NEWS_COUNT)) {
            ModuleRouter.getService(PushCallback.class).onPushClick(AppContextHolder.getContext(), 1003);
        }

    }

    @Override
    public void onBundleResult(Bundle bundle, int type) {
        if (bundle != null && TextUtils.equals(newsId, bundle.getString("id"))) {
            if (type == 1) {
                commentCount = bundle.getInt("allCount");
                LogUtil.error(TAG, "comment response,count is" + commentCount);
                setCommentCount(commentCount);
                notifyCommentCount();
            } else if (type == 4) {
                LogUtil.error(TAG, "fake comment added!");
                commentCount++;
                setCommentCount(commentCount);
                notifyCommentCount();
            }
        }
    }

    /**
     * Sends the JSON text {"article":{"commentCount":N}} to the page's setComment method, but only
     * when that method is known and the count is not -1.
     */
    private void notifyCommentCount() {
        try {
            if (StringUtil.isNotBlank(commentMethod)
                    && commentCount > -1) {
                JSONObject data = new JSONObject();
                JSONObject article = new JSONObject();
                article.putOpt("commentCount", commentCount);
                data.put("article", article);
                executeJsMethod(commentMethod, data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onFontSizeChanged(int level) {
        super.onFontSizeChanged(level);
        if (!TextUtils.isEmpty(fontMethod)
                && fontSize != level) {
            fontSize = level;
            executeJsMethod(fontMethod, String.valueOf(fontSize));
        }
    }

    @Override
    public int[] getSelectedPositions() {
        int ids[] = new int[10];
        int index = 0;
        try {
            if (PermissionCompat.isMarshmallowOrLater()) {
                ids[index] = ArticleFloatWindow.getInstance().getFloatStatus(newsId);
                index++;
            }

            ids[index] = collected ? 15 : 14;
            index++;

            ids[index] = 18;
            index++;

            ids[index] = 16;
            index++;

            if (NewsConfig.newsAudioPlayEnable.get()) {
                ids[index] = getAudioPlayItemId();
                index++;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.logException(TAG, "getMoreItemIds", e);
        }

        return Arrays.copyOf(ids, index < ids.length ? index : ids.length);
    }

    private int getAudioPlayItemId() {
        // Returns 27 for any state other than stopped (0) or paused (3), so 27 while playing and
        // 26 otherwise.
        return listenStatus != 0 && listenStatus != 3 ? 27 : 26;
    }

    @Override
    public int[] getIndexes(boolean VISIBLE) {
        // Returns no share indexes when reposting is disallowed; otherwise it returns the fixed
        // set 1, 2, 3, 5.
        if (repostDisallowed) {
            return new int[]{};
        }
        return new int[]{1, 2, 3, 5};
    }

    public int getTargetType() {
        return 1;
    }

    public boolean isReferVisible() {
        return true;
    }

    @Override
    public void onRangeChanged(int beginPos, int endPos) {
        ModuleRouter.getService(GubaActionHandler.class).reportPostShare(newsId, postType, endPos);
    }

    @Override
    public void onCollectShown() {
        reportListenAction("zwgd");
        switch (listenStatus) {
            case 2:
                FloatListenerManager.getInstance().stop();
                break;
            case 0:
            case 3:
                // 点击变成播放状态
                startListen();
                break;
            default:
                break;
        }
    }

    /**
     * Differs from onCollectShown: playing pauses, paused resumes and only stopped starts a new
     * playback.
     */
    private void onListenClick() {
        switch (listenStatus) {
            case 2:
                // 点击变成暂停状态
                FloatListenerManager.getInstance().pause();
                break;
            case 3:
                FloatListenerManager.getInstance().resume();
                break;
            case 0:
                startListen();
                break;
            default:
                break;
        }

    }

    /**
     * Sends a pause event while playing and a play event while stopped or paused, matching what
     * the click is about to do.
     */
    private void reportListenAction(String moduleName) {
        switch (listenStatus) {
            case 2:
                // 上报
                NewsTracker.trackInfoClickWithType(articleWebView, "news.listen.pause", getPostId(), moduleName);
                break;
            case 0:
            case 3:
                // 上报
                NewsTracker.trackInfoClickWithType(articleWebView, "news.listen.play", getPostId(), moduleName);
                break;
            default:
                break;
        }

    }

    /**
     * 启动听点功能，播放
     */
    private void startListen() {
        // The title comes from topData.author and the content from shareData.title, so both stay
        // empty until pageInfo has arrived. The TAG owner and the news id are what
        // isCurrentListening and the interceptor later match.
        ListenerData data = new ListenerData();
        data.setTitle(author);
        data.setImageUrl(imageUrl);
        data.setContent(shareTitle);
        data.setId(newsId);
        data.setType(1);

        FloatListenerManager.getInstance().play(data, TAG);

    }

    /**
     * 当听点状态改变回调
     */
    @Override
    public void onStatusChanged(int status) {

        // Status changes for playback that belongs to another screen or article are ignored, so
        // listenStatus only tracks this article.
        if (!isCurrentListening()) {
            return;
        }
        this.listenStatus = status;
        LogUtil.debug(TAG, "onReceivedStatus status = " + status);
        //回调H5告诉听点状态
        callReadStatus(status);

        //更新听点按钮和播放器的显示状态
        updateListenButton(status);
    }

    private void updateListenButton(int status) {
        // Skipped when the title bar or its button is missing, or when the page hid the listen
        // button.
        if (titleBar == null || titleBar.getRightSecondaryCtv() == null || !readBtnVisible) {
            return;
        }
        switch (status) {
            case 2:
                titleBar.setRightSecondaryReadBtnPlay();
                break;
            case 0:
            case 3:
                titleBar.setRightSecondaryReadBtnStop();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShareOptionW() {
        ListenerData data = new ListenerData();
        data.setImageUrl(shareImage);
        data.setContent(shareText);
        data.setId(newsId);
        data.setType(1);
        ArticleFloatWindow.getInstance().addFloat(this, data, TAG);
    }

    @Override
    protected void onPlayClick() {
        ArticleFloatWindow.getInstance().removeFloat(newsId);
    }

    /**
     * @param isDarkMode true:夜间模式 false:日间模式
     */
    public void notifyThemeChanged(boolean isDarkMode) {
        // Sends "black" or "white", unlike the one-letter codes used in the URL; nothing is sent
        // before the page has registered setTheme.
        if (!TextUtils.isEmpty(themeMethod)) {
            String themeName = isDarkMode ? "black" : "white";
            executeJsMethod(themeMethod, themeName);
        }
    }

    /**
     * 资讯详情页中的操作
     * <p>
     * 对 听点状态、字体设置、主题切换功能，设置好标题栏中的操作
     * <p>
     * 从H5 方法 `emSendPageInfoToAPP` 获取页面信息。
     */
    class JsBridge extends BaseH5View implements IWebAppCommonView, NewsDetailWebView {

        @Override
        public Activity getRootActivity() {
            return NewsDetailActivity.this;
        }

        @Override
        public void scrollToReply() {
            NewsDetailActivity.this.scrollToBottom();
        }

        @Override
        public void setTitle(TitleConfig leftConfig, TitleConfig rightConfig) {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {

        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onPageInfo(String data) {
            pageInfoReceived = true;//标记 pageInfo 已返回
            try {
                JSONObject commonJson = new JSONObject(data);
                parseTopData(commonJson);
                parseReadData(commonJson);
                parseShareData(commonJson);
                parseCommentData(commonJson);
                parseLikeData(commonJson);
                parsePageMethods(commonJson);
                // The other half of the handshake in onPageFinished: 10 ms when the page load
                // already finished, 1000 ms otherwise, and the earlier post is cancelled.
                if (!dataShown) {
                    final int time = pageFinished ? 10 : 1000;
                    LogUtil.debug(TAG, "emSendPageInfoToAPP uiHandler.postDelayed time = " + time);
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable, time);
                }
                preparePostArticle();
                if (commentListWrapper instanceof PostListWrapperFragment) {
                    ((PostListWrapperFragment) commentListWrapper).setPostArticle(postArticle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "emSendPageInfoToAPP json Exception");
                NewsDetailActivity.this.showLoadingState();
            }
        }

        /*
      评论信息 comment
      */
        private void parseCommentData(@NonNull JSONObject commonJson) {
            JSONObject commentData = commonJson.optJSONObject("commentData");
            if (commentData != null) {
                commentCount = commentData.optInt("commentCount");
                if (commentCount > 0) {
                    setCommentCount(commentCount);
                }
            }
        }

        /**
         * 点赞信息 like
         */
        private void parseLikeData(@NonNull JSONObject commonJson) {
            JSONObject likeDataJson = commonJson.optJSONObject("likeData");
            if (likeDataJson != null) {
                likeMethod = likeDataJson.optString("callbackname");
                int count = likeDataJson.optInt("count");
                setLikeCount(count);
                int status = likeDataJson.optInt("status");
                isLiked = (1 == status);
                setLiked(isLiked);
            } else {
                Logger.error("emSendPageInfoToAPP", "initLikeData likeDataJson == null");
            }
        }

        /**
         * 听点 readData 参数解析
         */
        private void parseReadData(@NonNull JSONObject commonJson) {
            // Only visibility is read here; when readData is absent the previous value is kept.
            JSONObject readDataJson = commonJson.optJSONObject("readData");
            if (readDataJson != null) {
                readBtnVisible = readDataJson.optBoolean("isShow", true);
            }

        }

        /**
         * top数据解析
         */
        private void parseTopData(@NonNull JSONObject commonJson) {
            // height is in dp and is converted to pixels for the scroll threshold; a missing
            // height gives 0.
            JSONObject topDataJson = commonJson.optJSONObject("topData");
            if (topDataJson != null) {
                author = topDataJson.optString("author");
                lockTitle = topDataJson.optString("lockTitle");
                if (StringUtil.isNotBlank(lockTitle)) {
                    titleBar.getTitleCtv().setVisibility(View.VISIBLE);
                    titleBar.getTitleCtv().setText(lockTitle);
                }
                int topHeightDp = topDataJson.optInt("height");
                scrollThreshold = ScreenUtils.dpToPx(topHeightDp);
            }
        }

        /**
         * 分享信息
         */
        private void parseShareData(@NonNull JSONObject commonJson) {
            // Only keys present in shareData overwrite the stored values, so a later pageInfo
            // without a key keeps the earlier value.
            JSONObject shareDataJson = commonJson.optJSONObject("shareData");
            if (shareDataJson != null) {
                shareDataJson.optString("callbackname");
                shareDataJson.optString("type");
                if (shareDataJson.has("title")) {
                    shareTitle = shareDataJson.optString("title");
                }
                if (shareDataJson.has("img")) {
                    shareImage = shareDataJson.optString("img");
                }
                shareDataJson.optString("firstImg");
                if (shareDataJson.has("url")) {
                    shareUrl = shareDataJson.optString("url");
                }
                //处理desc
                if (shareDataJson.has("desc")) {
                    shareDesc = shareDataJson.optString("desc");
                }
                if (shareDataJson.has("time")) {
                    shareTime = shareDataJson.optString("time");
                }
                if (shareDataJson.has("source")) {
                    shareSource = shareDataJson.optString("source");
                }
                if (shareDataJson.has("shareCount")) {
                    shareCount = shareDataJson.optInt("shareCount");
                    setShareCount(shareCount);
                    if (commentListWrapper != null) {
                        // Forwards the share count to the comment list as the pair ("-1", count).
                        DataKeys.StringPair pair = new DataKeys.StringPair("-1", String.valueOf(shareCount));
                        commentListWrapper.invoke(DataKeys.pairEvent, pair);
                    }
                }
                if (shareDataJson.has("isAllow")) {
                    // Set again each time isAllow is present: "0" disallows reposting and any
                    // other value allows it. The share button is only ever disabled here, never
                    // re-enabled.
                    repostDisallowed = TextUtils.equals(shareDataJson.optString("isAllow"), "0");
                    if (repostDisallowed && bottomView != null) {
                        bottomView.setShareBtnUnClicked();
                    }
                }

                String text = shareTitle;
                if (TextUtils.isEmpty(text)) {
                    text = shareDesc;
                }
                shareText = text;
                Map map = new HashMap();
                map.put("ShareInfo_Article_Url", shareUrl);
                map.put("ShareInfo_Article_Title", text);
                ContentRegistry.getData(NewsDetailActivity.this).put2(NewsConstants.shareInfoMapKey, map);
                updateShareScene(shareTitle, shareDesc, shareUrl, shareThumbnail, newsId, shareSource, shareTime);
            }
        }

        /**
         * data
         * |_pageMethods
         * |_setCollect : 收藏信息
         * |_setComment : 评论信息
         * |_setFont ： 字体
         * |_setTheme ：主题
         */
        private void parsePageMethods(@NonNull JSONObject commonJson) {
            // The font and theme are pushed right after their method names are stored, so the page
            // matches the app's current settings without waiting for a change.
            JSONObject pageMethodJson = commonJson.optJSONObject("pageMethods");
            if (pageMethodJson != null) {
                collectMethod = pageMethodJson.optString("setCollect");
                commentMethod = pageMethodJson.optString("setComment");
                fontMethod = pageMethodJson.optString("setFont");
                onFontSizeChanged(FontSizeUtil.getFontSizeLevel());
                themeMethod = pageMethodJson.optString("setTheme");
                notifyThemeChanged(SkinManager.getCurrentTheme() == SkinTheme.BLACK);
            } else {
                Logger.error("emSendPageInfoToAPP", "initPageMethods pageMethodJson == null");
            }
        }

        /**
         * 更新分享场景和分享弹窗的内容
         */
        private void updateShareScene(String shareTitle, String shareDesc, String shareUrl,
                                      String thumbUrl, String id, String source, String time) {
            if (shareScene == null) {
                shareScene = new SocialShareScene(shareTitle, shareDesc, shareUrl);
            }
            if (!TextUtils.isEmpty(shareTitle)) {
                shareScene.setTitle(shareTitle);
                shareScene.setTitleOrContentForWXPYQ(shareTitle);
            }
            if (!TextUtils.isEmpty(shareDesc)) {
                shareScene.setDesc(shareDesc);
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                shareScene.setUrl(shareUrl);
            }
            if (!TextUtils.isEmpty(thumbUrl)) {
                shareScene.setQqThumbnailUrl(thumbUrl);
                shareScene.setThumbnail(thumbUrl);
            }
            if (!TextUtils.isEmpty(id)) {
                shareScene.setMiniInfo(MiniProgramShare.newsType, "NW" + id);
            }
            if (shareContent == null) {
                shareContent = ShareHelper.buildMiniProgramShare(shareScene, shareTitle, source, time, shareDesc, "");
            }
            if (shareContent != null) {
                if (!TextUtils.isEmpty(shareTitle)) {
                    shareContent.setLink(shareTitle);
                }
                if (!TextUtils.isEmpty(source) || !TextUtils.isEmpty(time)) {
                    shareContent.setSourceAndTime(source, time);
                }
                if (!TextUtils.isEmpty(shareDesc)) {
                    shareContent.setTextAndImage(shareDesc, "");
                }
            }
        }


        /**
         * 接收H5回调，处理点赞和收藏结果
         */
        @Override
        public void onBackInfo(String data) {
            // Handles the results of like and collect calls; an exception is only printed.
            try {
                JSONObject commonJson = new JSONObject(data);
                parseLikeResult(commonJson);
                parseCollectResult(commonJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getPreloadDetail(String methodName) {
            try {
                if (TextUtils.isEmpty(methodName)) {
                    return;
                }
                String detailJson = DetailCacheManager.getInstance().loadCached(newsId);
                executeJsMethod(methodName, detailJson);
                Logger.info("DetailCacheManager", TAG + "emGetPreloadDetail id = " + newsId + ", downloadValue is null = " + TextUtils.isEmpty(detailJson));
            } catch (Exception e) {
                Logger.logException(TAG, "emGetPreloadDetail exception", e);
            }
        }

        @Override
        public void updatePreloadDetail(String response) {
            try {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                DetailCacheManager.getInstance().saveCached(newsId, response);
                Logger.info("DetailCacheManager", TAG + "emUpdatePreloadDetail id = " + newsId + ", response is null = " + TextUtils.isEmpty(response));
            } catch (Exception e) {
                Logger.logException(TAG, "emUpdatePreloadDetail exception", e);
            }
        }

        private void parseCollectResult(JSONObject commonJson) {
            // The literal key "pageMethods.setCollect" is looked up at the top level of the JSON
            // object, not as a nested path. Only success 1 changes collected, while a non-blank
            // message is shown for 1000 ms either way.
            JSONObject setCollectResult = commonJson.optJSONObject("pageMethods.setCollect");
            if (setCollectResult != null) {
                int status = setCollectResult.optInt("status");
                int success = setCollectResult.optInt("success");
                String message = setCollectResult.optString("message");
                if (1 == success) {
                    collected = (1 == status);
                }
                if (StringUtil.isNotBlank(message)) {
                    ToastUtil.showInCenter(message, 1000L);
                }
            }
        }

        private void parseLikeResult(JSONObject commonJson) {
            // The like state and count change only when the page reports success 1.
            JSONObject like = commonJson.optJSONObject("likeData");
            if (like != null) {
                int status = like.optInt("status");
                int likeNumber = like.optInt("count");
                int success = like.optInt("success");
                if (1 == success) {
                    isLiked = (1 == status);
                    setLiked(isLiked);
                    setLikeCount(likeNumber);
                }
            }
        }

        @Override
        public void onTriggerPageAction(String data) {
            try {
                JSONObject commonJson = new JSONObject(data);
                String type = commonJson.optString("type");
                if (StringUtil.isBlank(type)) {
                    return;
                }
                if (type.equals("read")) {
                    handleReadAction(commonJson);
                } else if (type.equals("stockExchange")) {
                    handleStockExchange(commonJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 处理个股包含的股票名称批量转换
         */
        private void handleStockExchange(JSONObject commonJson) {
            // Resolves the page's stock names to codes and calls the callback as script text.
            // Example: callback "cb" with codes A and B runs cb(["A","B"]). Every item must be a
            // string for the cast; any failure is caught and only printed, and a null result sends
            // nothing.
            try {
                JSONObject parm = commonJson.optJSONObject("param");
                if (parm != null) {
                    String callbackname = parm.optString("callbackname");
                    JSONArray stocksJson = parm.optJSONArray("stocks");
                    List<String> holders = new ArrayList<>();
                    for (int i = 0; i < stocksJson.length(); i++) {
                        holders.add((String) stocksJson.get(i));
                    }
                    List<String> stockCodes = StockDataBaseHelper.resolveStockNames(holders, true);
                    if (stockCodes == null) {
                        return;
                    }
                    JSONArray array = new JSONArray();
                    for (String code : stockCodes) {
                        array.put(code);
                    }
                    String args = callbackname + "(" + array + ")";
                    executeJS(args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 听点相关逻辑
         */
        private void handleReadAction(JSONObject commonJson) {
            // Stores the callback name first so that callReadStatus uses it. "sel" replies with
            // the current state only while this article is playing; "click" acts like the title
            // bar button.
            JSONObject parm = commonJson.optJSONObject("param");

            if (parm != null) {
                readCallback = parm.optString("callbackname");
                String state = parm.optString("type");
                if ("sel".equals(state)) {
                    // 获取状态
                    if (isCurrentListening()) {
                        callReadStatus(listenStatus);
                    }
                } else if ("click".equals(state)) {
                    onListenClick();
                }
            }
        }

        @Override
        public void setLoadingViewVisable(boolean VISIBLE) {
            Logger.info(TAG, "setLoadingViewVisable VISIBLE = " + VISIBLE + ", time = "
                    + (System.currentTimeMillis() - lastClickTime));
            if (VISIBLE) {
                NewsDetailActivity.this.setLoadingStatus(0);
            } else {
                NewsDetailActivity.this.setLoadingStatus(2);
            }
        }

    }

    /**
     * True only when the player's current owner is this screen's TAG and its current data has this
     * same non-blank news id.
     */
    private boolean isCurrentListening() {
        ListenerData currentData = FloatListenerManager.getInstance().getCurrentData();
        return TAG.equals(FloatListenerManager.getInstance().getCurrentId())
                && currentData != null
                && StringUtil.isNotBlank(newsId)
                && newsId.equals(currentData.getId());
    }

    /**
     * A non-null, unclosed entry inflates the ad stub, shows the image and opens the entry's jump
     * URL when tapped. Closing tells the ad position to close and hides the layout. A null or
     * closed entry hides any layout already shown. Exceptions are caught and printed.
     */
    private void showAd(@Nullable final NormalAdPosition position,
                        @Nullable final AdEntry entry) {
        try {
            if ((entry != null && !entry.isClosed())) {
                ViewStub stub = (ViewStub) findViewById(R.id.ad_view_stub);
                stub.setVisibility(View.VISIBLE);
                closableLayout = (ClosableLayout)
                        findViewById(R.id.gif_group);
                closableLayout.setVisibility(View.VISIBLE);
                gifView = (ImageView) closableLayout.findViewById(R.id.gif_view);
                entry.onShow();
                ImageUtil.loadImage(AdImageResolver.getImageUrl(entry), gifView);
                if (position != null) {
                    // The close button follows the ad position's canClose; without a position it
                    // keeps its default.
                    closableLayout.setCloseVisible(position.canClose());
                }
                gifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entry != null) {
                            ActivityLauncher.openUrl(NewsDetailActivity.this, entry.getJumpUrl());
                        }
                    }
                });
                closableLayout.setOnCloseListener(new ClosableLayout.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (position != null) {
                            position.close();
                        }
                        closableLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                if (closableLayout != null) {
                    closableLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarketAdEvent event) {
        switch (event.type) {
            case 609:
                if ("app_news".equals(event.ext)) {
                    if (event.success && event.data != null) {
                        final MarketAdResponse response = (MarketAdResponse) event.data;
                        NormalAdPosition ad = response.getAdPosition("sn_activity_ad");
                        NormalAdPosition.AdItem adItem = ad != null && !CollectionUtils.isEmpty(ad.getAdlist()) ? ad.getAdlist().get(0) : null;
                        AdEntry adEntry = AdEntryFactory.create(ad, adItem);
                        showAd(ad, adEntry);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh PostArticle on every pageInfo from the id, share title, share description and
     * post type, with an empty user and Guba; repost_state is 1 when reposting is disallowed and 0
     * otherwise.
     */
    private void preparePostArticle() {

        postArticle = new PostArticle();
        User user = new User();
        Guba guba = new Guba();
        postArticle.setPost_id(newsId);
        postArticle.setPost_title(shareTitle);
        postArticle.setPost_content(shareDesc);
        postArticle.setPost_type(postType);
        postArticle.setPost_user(user);
        postArticle.setPost_guba(guba);
        postArticle.setRepost_state(repostDisallowed ? 1 : 0);

    }

}

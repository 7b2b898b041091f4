/*
 * Shows a self-media article detail page: an H5 page in a WebView, with a native title bar, bottom
 * bar, comment list, audio listening and a floating window. readIntentExtras reads the ids,
 * registers this activity with FloatListenerManager and builds the detail URL. It then either
 * loads that URL or hands the parameters to a preloaded page's JS method. The page reports back
 * through WebBridge: onPageInfo fills the author, share, like and callback-name fields, builds the
 * PostArticle for the comment list, and schedules visibleRunnable. Native actions call the page's
 * JS functions by the stored names, and the results return through onBackInfo. Playback state is
 * shared through FloatListenerManager, and onStatusChanged only reacts to playback of this
 * article.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elveza.account.AccountManager;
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
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.base.BundleResultListener;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.news.article.ui.NestedArticleWebView;
import com.elveza.android.news.detailfloatlistener.ArticleFloatWindow;
import com.elveza.android.news.floatlistener.FloatListenerInterceptor;
import com.elveza.android.news.floatlistener.FloatListenerManager;
import com.elveza.android.news.floatlistener.FloatStatusListener;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.h5.cfh.NewsDetailWebView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.bus.key.DataKeys;
import com.elveza.config.ArticleConfig;
import com.elveza.config.CFHConfig;
import com.elveza.config.H5Config;
import com.elveza.config.NewsConfig;
import com.elveza.launcher.spi.PushCallback;
import com.elveza.permission.PermissionCompat;
import com.elveza.d.navigation.GubaActionHandler;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 自媒体详情页
 */

public class NewsCFHDetailActivity extends ArticleDetailBaseActivity implements BundleResultListener,
        FloatStatusListener {

    /**
     * TAG is also the source id passed to FloatListenerManager.play. The interceptor and
     * isCurrentAudioPlaying compare against it, so changing it changes which playback counts as
     * this page's own.
     */
    public static final String TAG = "NewsCFHDetailActivity";

    /**
     * 标题栏用户名是否展示
     */
    private boolean isTitleShown = true;

    /**
     * 是否有作者名
     */
    private boolean hasReadData = false;
    /**
     * Set from the "artcode" intent extra and may be replaced by readData.code from the page. When
     * it is empty, getPostId falls back to postId, getPostType returns 0 and playAudio refuses to
     * start.
     */
    private String artCode = "";

    /**
     * Appended to the query as from= only when not blank.
     */
    private String fromSource = "";

    /**
     * Appended to the query as requestType= only when not empty.
     */
    private String requestType = "";

    /**
     * Filled from readData.title and used as the content of the ListenerData that playAudio sends.
     */
    private String articleSummary = "";
    private String shareTitle = "";
    /**
     * Stays null until the page sends shareData.desc. It is the fallback share title when the
     * title is empty, and it becomes the PostArticle content.
     */
    private String shareDesc;
    /**
     * Set from topData.subscribeStatus in onBackInfo; 0 selects the not-followed look and any
     * other value the followed look. The follow click sends 1 minus this value.
     */
    private int subscribeStatus;
    /**
     * True when topData.uid equals the logged-in user's UID. It adds item 42 to the more menu and
     * always hides the follow button.
     */
    private boolean isOwnPost = false;
    private String authorName = "";
    private String authorHeadUrl = "";

    /**
     * Last playback state seen for this article. It is seeded from the manager in readIntentExtras
     * only when this article is the current playback, and afterwards changes only in
     * onStatusChanged. The values 0, 2 and 3 choose the listen actions, tracking and button icons.
     */
    private int audioState;

    /**
     * Names of JS functions supplied by the page through pageMethods, likeData and topData. Each
     * stays empty until onPageInfo delivers it.
     */
    private String collectCallbackName = "";
    private String likeCallbackName = "";
    private String fontCallbackName = "";
    private String themeCallbackName = "";
    private String followCallbackName, skipCallbackName;

    /**
     * Supplied by a "read" page action. invokeReadCallback reports playback states to it.
     */
    private String readCallbackName;
    private String extraParam = "";
    /**
     * True only when shareData.isAllow equals "0". It empties getIndexes, disables the share
     * button and sets repost_state to 1 in the PostArticle.
     */
    private boolean shareForbidden = false;
    /**
     * Overwritten by readData.postType. The value 55 switches uploadReadRecord to the postId form,
     * and getPostType reports 0 instead of this value whenever artCode is empty.
     */
    private int postType = 20;
    private String postId = "";
    /**
     * When the page sends topData.reportUrl, it replaces the configured report URL in
     * openReportPage.
     */
    private String reportUrl = "";
    /**
     * Copy of shareTitle taken when share data arrives. It is used as the floating window's
     * content.
     */
    private String floatTitle = "";
    // page state from the H5 page info (pageInfo) and its loading
    private String postAuthorId = "";
    /**
     * Replaced by the count in a type 1 bundle result and raised by one for a type 4 result, then
     * shown through setCommentCount.
     */
    private int commentCount = 0;
    /**
     * Changes only when a collect result reports success 1. It selects item 15 over item 14 in the
     * more menu.
     */
    private boolean isCollected = false;
    /**
     * pageFinished and pageInfoReceived pair up: whichever of onPageFinished and onPageInfo
     * arrives second sees the other flag set. That one posts visibleRunnable after 10 ms instead
     * of 1000 ms, and both paths remove the pending runnable first, so only one stays queued.
     */
    private boolean pageFinished = false;
    private boolean pageInfoReceived = false;
    private String shareUrl = "";
    private int shareCount = 0;
    private String shareImageUrl = "";

    /**
     * Counts a read toward the news task only while the task switch is on and isToday returns
     * false for animationShowOnceKey. Logged-in users count under readCountKey, others under the
     * literal "readCount" key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(NewsConfig.newsTaskOpenSwitch.get() && !isToday(animationShowOnceKey)) {
            incrementCount(isLogin() ? readCountKey : "readCount");
        }
    }

    /**
     * Prefers artCode and falls back to postId only when artCode is null or empty. For example,
     * artCode "" and postId "P1" give "P1".
     */
    @Override
    public String getPostId() {
        return TextUtils.isEmpty(artCode) ? postId : artCode;
    }

    /**
     * Builds a new PostArticle from whatever the page has delivered so far, with an empty Guba.
     * onPageInfo calls it after all the apply steps so the comment list gets the latest author,
     * title and share flag.
     */
    private void buildPostArticle() {
        postArticle = new PostArticle();
        User user = new User();
        Guba guba = new Guba();
        user.setUser_nickname(authorName);
        user.setUser_portrait(authorHeadUrl);

        postArticle.setPost_id(getPostId());
        postArticle.setPost_title(shareTitle);
        postArticle.setPost_content(shareDesc);
        postArticle.setPost_type(String.valueOf(getPostType()));
        postArticle.setPost_user(user);
        postArticle.setPost_guba(guba);
        postArticle.setRepost_state(shareForbidden ? 1 : 0);
    }

    /**
     * Removes the listener added in readIntentExtras so the manager stops calling onStatusChanged
     * on a destroyed page. After that, a push-click report with code 1003 is sent only when the
     * integral manager says that action is available.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatListenerManager.getInstance().removeListener(this);

        H5Host h5Host = ModuleRouter.getService(H5Host.class);
        IH5IntegralManager integrationHelper = h5Host.getIntegralManager();
        if (integrationHelper.isActionAvailable(IH5IntegralManager.TYPE.HUAWEI_NEWS_COUNT)) {
            PushCallback pushCallback = ModuleRouter.getService(PushCallback.class);
            pushCallback.onPushClick(AppContextHolder.getContext(), 1003);
        }
    }

    /**
     * Re-sends the current font size; onFontSizeChanged skips the JS call when the size is
     * unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onFontSizeChanged(FontSizeUtil.getFontSize());
        // While this page is in front, the interceptor returns true for playback that started from
        // this TAG with this page's non-blank artCode.
        FloatListenerManager.getInstance().setInterceptor(new FloatListenerInterceptor() {
            @Override
            public boolean intercept(String from, ListenerData listenerData) {
                return TAG.equals(from) && listenerData != null
                        && StringUtil.isNotBlank(artCode) && artCode.equals(listenerData.getId());
            }
        });
        // Hides this article's floating window while the page is visible; onPause shows it again
        // and removes the interceptor.
        ArticleFloatWindow.getInstance().hideFloat(getClass().getName(), artCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FloatListenerManager.getInstance().clearInterceptor();
        ArticleFloatWindow.getInstance().showFloat(getClass().getName(), artCode);
    }

    @Override
    public void onRangeChanged(int pos, int type) {
        // Reports a share of this post, passing the post id and type as strings together with the
        // given type value.
        ModuleRouter.getService(GubaActionHandler.class).reportPostShare(getPostId(), String.valueOf(getPostType()), type);
    }

    /**
     * Opens the reply dialog activity by class name with request code 1212. Any exception while
     * building or starting the intent is only printed.
     */
    @Override
    public void onLoadFinished() {
        try {
            Intent it = new Intent();
            it.setClassName(this, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            it.putExtra("intent_id", getPostId());
            it.putExtra("intent_t_type", getPostType());
            it.putExtra("intent_info_code_type", "2401");
            it.putExtra("intent_is_refer_visible", isReferVisible());
            it.putExtra("intent_is_refer_visible", !shareForbidden);
            it.putExtra("intent_reply_from", 3);
            it.putExtra("intent_reply_authority", replyAuthority);

            if (!TextUtils.isEmpty(postAuthorId))
                it.putExtra("intent_post_author_id", postAuthorId);

            // 增加可多次回复的配置项
            int result = commentListWrapper.invoke(DataKeys.integerResultEvent, null).intValue();
            // The comment list's answer picks the multi-reply extras: 0 and 1 enable multiple
            // replies, 2 disables them, and any other value leaves both extras unset.
            if (result == 0) {
                it.putExtra("intent_is_multi_reply", true);
                it.putExtra("intent_multi_reply_from", 0);
            } else if (result == 1) {
                it.putExtra("intent_is_multi_reply", true);
                it.putExtra("intent_multi_reply_from", 0);
            } else if (result == 2) {
                it.putExtra("intent_is_multi_reply", false);
                it.putExtra("intent_multi_reply_from", 0);
            }
            startActivityForResult(it, 1212);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBundleResult(Bundle bundle, int type) {
        // Ignores null bundles and results for another post by matching the bundle's "id" against
        // getPostId.
        if (bundle == null || !TextUtils.equals(getPostId(), bundle.getString("id"))) {
            return;
        }
        switch (type) {
            case 1:
                commentCount = bundle.getInt("allCount");
                Logger.error(TAG, "comment response,count is" + commentCount);
                setCommentCount(commentCount);
                break;
            case 4:
                Logger.error(TAG, "fake comment added!");
                // Type 4 raises the count locally without a server count, for example 7 becomes 8.
                commentCount++;
                setCommentCount(commentCount);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 whenever artCode is empty, matching getPostId falling back to postId. For example,
     * artCode "" with postType 20 gives 0.
     */
    public int getPostType() {
        return TextUtils.isEmpty(artCode) ? 0 : postType;
    }

    /**
     * Sets up three title-bar controls. The listen button stays hidden until updateReadButton
     * shows it, the follow button calls the page's follow function, and a title click calls the
     * page's skip function.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightSecondaryDrawable(
                SkinColors.getSkinDrawable(R.drawable.ic_news_no_playing));
        titleBar.getRightSecondaryCtv().setPadding(ScreenUtils.dpToPx(10.0F), 0, ScreenUtils.dpToPx(10.0F), 0);
        titleBar.setRightSecondaryCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListenClick();
                reportListenAction("zwdb");
            }
        });
        titleBar.hiddenRightSecondaryCtv();
        titleBar.getFollowCtv().setText(StringResUtil.getString(R.string.news_focus));
        titleBar.setOnFollowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关注作者
                trackClick(v, subscribeStatus == 0 ? "zwy.yhhd.gz" : "zwy.yhhd.ygz");
                // Sends the toggled state: 0 sends "1" and 1 sends "0". subscribeStatus itself
                // only changes when the page answers through onBackInfo.
                invokeFollowCallback(1 - subscribeStatus);
            }
        });
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks clicks on the title for 500 ms so quick repeated taps do not call the
                // skip function several times.
                ViewClickUtil.disableClickTemporarily(v, 500);
                invokeSkipCallback();
            }
        });
    }

    /**
     * Forwards the size to the page only when a setFont function is known and the size differs
     * from the cached fontSize. Until setFont arrives nothing is sent and the cache is not
     * updated, so applyPageMethods sends the size later.
     */
    @Override
    protected void onFontSizeChanged(int textFontSize) {
        super.onFontSizeChanged(textFontSize);
        if (!TextUtils.isEmpty(fontCallbackName) && this.fontSize != textFontSize) {
            this.fontSize = textFontSize;
            executeJsMethod(fontCallbackName, String.valueOf(this.fontSize));
        }
    }

    /**
     * 自媒体详情页“更多”弹窗的选项
     */
    @Override
    public int[] getSelectedPositions() {
        // The array holds 10 slots, and at most six ids are written below. The copy is trimmed to
        // the number written; for example, not own post, before Marshmallow, not collected and no
        // audio give [14, 18, 16].
        final int MaxSize = 10;
        int[] moreItems = new int[MaxSize];
        int next = 0;
        try {
            if(isOwnPost) {
                moreItems[next++] = 42;
            }

            if (PermissionCompat.isMarshmallowOrLater()) {
                // On Marshmallow or later, the floating-window status for this article goes into
                // the list directly as an item id.
                int state = ArticleFloatWindow.getInstance().getFloatStatus(artCode);
                moreItems[next++] = state;
            }

            moreItems[next++] = isCollected ? 15 : 14;

            moreItems[next++] = 18;

            moreItems[next++] = 16;

            // 听TA说
            if (NewsConfig.newsAudioPlayEnable.get() && isTitleShown && hasReadData) {
                moreItems[next++] = getAudioActionId();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.exception(TAG, "getMoreItemIds", e);
        }
        return Arrays.copyOf(moreItems, next < MaxSize ? next : MaxSize);
    }

    @Override
    protected NestedArticleWebView createWebView() {
        // Takes the CFH WebView from the factory. initDetailUrl asks the factory whether this view
        // was preloaded to choose between a JS call and a URL load.
        return ArticleWebViewCreateFactory.getInstance().obtainWebView(this, ArticleWebViewCreateFactory.TYPE.CFH);
    }

    @Override
    protected void initWebView() {
        // Creates the WebBridge as h5View. When the WebView carries a WebH5Dispatcher tag, the
        // bridge is initialised with it and the intent extras; otherwise it gets the bare WebView.
        super.initWebView();
        h5View = new NewsCFHDetailActivity.WebBridge();
        Object obj = articleWebView.getTag(R.id.webview_webpresenter);
        if(obj instanceof WebH5Dispatcher) {
            WebH5Dispatcher dispatcher = (WebH5Dispatcher) obj;
            h5View.initWebView(dispatcher, articleWebView, getIntent().getExtras());
        } else {
            h5View.initWebView(articleWebView);
        }

        h5View.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public String callJsMethod(String methodName, String jsonData) {
                // A "frameworkLoad" call from the page stops loading, clears the view with
                // about:blank and loads detailUrl directly. It returns "" without passing the call
                // to the base client.
                if ("frameworkLoad".equals(methodName)) {
                    articleWebView.stopLoading();
                    h5View.loadUrl("about:blank");
                    h5View.loadUrl(detailUrl);
                    if (H5Config.isWebViewDebugEnable.get()) {
                        EMToast.show("load error");
                    }
                    return "";
                }
                return super.callJsMethod(methodName, jsonData);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with pageInfoReceived in onPageInfo to choose the reveal delay.
                pageFinished = true;
                if (!dataShown) {
                    Logger.debug(TAG, "onPageFinished uiHandler.postDelayed time = " + (pageInfoReceived ? 10 : 1000));
                    uiHandler.removeCallbacks(visibleRunnable);
                    // Waits 10 ms when the page info has already arrived, otherwise 1000 ms.
                    uiHandler.postDelayed(visibleRunnable, pageInfoReceived ? 10 : 1000);
                }
            }
            @Override
            public boolean onProgressChanged(WebView view, int newProgress) {
                LogUtil.info(TAG, "onProgressChanged newProgress = " + newProgress);
                return super.onProgressChanged(view, newProgress);
            }
            @Override
            public boolean isHandleShowErrorLayout(int visibility) {
                LogUtil.info(TAG, "isHandleShowErrorLayout VISIBLE = " + (visibility == View.VISIBLE));
                // When the error layout would become visible, the loading state is shown instead
                // and true reports it handled. For other visibilities the loading status is set to
                // 2 and false lets the default handling run.
                if (visibility == View.VISIBLE) {
                    showLoadingState();
                    return true;
                } else {
                    setLoadingStatus(2);
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The WebView goes into the header container with wrap-content size.
        headWebContainer.addView(articleWebView, params);
    }


    @Override
    protected void updateReadButton(int visibility) {
        super.updateReadButton(visibility);
        if (titleBar != null) {
            // In every other case, the listen button is reset to its stopped
            // icon and hidden.
            if (visibility == View.VISIBLE && isTitleShown) {
                // The listen button appears only when the base class asks for it and the page has
                // not hidden the title.
                titleBar.showRightSecondaryCtv();
            } else {
                titleBar.setRightSecondaryReadBtnStop();
                titleBar.hiddenRightSecondaryCtv();
            }
        }
    }

    @Override
    public void setTitleVisible(boolean show) {
        super.setTitleVisible(show);

        // The follow button follows the title's visibility, but the isOwnPost check runs last, so
        // an own post never shows it.
        if(show) {
            titleBar.showTitleCtv();
            titleBar.getFollowCtv().setVisibility(View.VISIBLE);
        } else {
            titleBar.hiddenTitleCtv();
            titleBar.getFollowCtv().setVisibility(View.GONE);
        }
        if(isOwnPost) {
            titleBar.getFollowCtv().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataViewShown(int visibility) {
        super.onDataViewShown(visibility);
        Logger.debug(TAG, "setDataViewVisibility uploadReadRecord");
        // Uploads a read record each time the data view is shown.
        uploadReadRecord();
    }

    private void uploadReadRecord() {
        // Posts of type 55 record with type 5 and postId; all others record with type 4, -1 and
        // artCode.
        if (postType == 55) {
            uploadReadRecord(5, 55, postId, "");
        } else {
            uploadReadRecord(4, -1, artCode, "");
        }
    }

    /**
     * 资讯详情 -> 跳入原帖
     */
    private void openPostList() {
        // Runs only when getPostId is non-blank. It tracks the read, marks artCode as read, then
        // opens the comment list with sort 1 for that post.
        if (StringUtil.isNotBlank(getPostId())) {
            HashMap<String, Object> datas = new HashMap<>();
            datas.put("infoCode", artCode);
            datas.put("postId", postId);
            Tracking.trackViewSimple(null, "cfh.read.count", datas, "enter", false);
            // 设置已读
            NewsReadStatus.markNewsRead(artCode);

            Bundle ext = new Bundle();
            ext.putString("postid", getPostId());
            ext.putString("posttype", String.valueOf(getPostType()));
            ext.putInt("sort", 1);
            ext.putBoolean("isnewscontent", true);
            ext.putBoolean("no_padding", true);
            ext.putBoolean("has_reply_manager", true);
            ext.putBoolean("isShowTabShare", true);
            showCommentList(ext);
        }
    }

    /**
     * 点击自媒体名
     */
    private void invokeSkipCallback() {
        // The page supplies this name as topData.callbackname_skip.
        callJsMethod(skipCallbackName);
    }

    /**
     * 点击关注作者
     */
    private void invokeFollowCallback(int pre) {
        // pre is the follow state being requested, 1 - subscribeStatus.
        executeJsMethod(followCallbackName, String.valueOf(pre));
    }


    @Override
    public void onScrollTop() {
        // Calls the page's setCollect function. The result comes back through onBackInfo under the
        // literal key "pageMethods.setCollect".
        callJsMethod(collectCallbackName);
    }

    /* 点赞资讯 */
    @Override
    public void setRefreshable(boolean isRefresh) {
        // Without a like function from the page nothing happens. The effect plays only when
        // isRefresh is true and the article is not liked yet; isLiked itself changes only when the
        // page answers.
        if (StringUtil.isNotBlank(likeCallbackName)) {
            callJsMethod(likeCallbackName);
            if (!isLiked && isRefresh) {
                bottomView.startLikeEffect(this);
            }
        }
    }

    /* 点击举报 */
    @Override
    public void onRetry() {
        // Requires login first. The callback opens the report page only if the activity is not
        // finishing by then.
        openLoginDialog(new RouteCallback() {
            @Override
            public void callBack(Bundle bundle) {
                if (NewsCFHDetailActivity.this != null && !NewsCFHDetailActivity.this.isFinishing()) {
                    NewsCFHDetailActivity.this.openReportPage(artCode, postId);
                }
            }
        });

    }

    private void openReportPage(String artCode, String postId) {
        // A reportUrl sent by the page wins; otherwise the configured URL is built from artCode
        // and postId.
        String url = TextUtils.isEmpty(reportUrl) ? CFHConfig.getCFHReportH5Url(artCode, postId) : reportUrl;
        Router.newBuilder("h5", "").with("url", url).navigate(this);
    }

    private void invokeReadCallback(int state) {
        executeJsMethod(readCallbackName, String.valueOf(state));
    }

    /**
     * 初始化数据
     */
    @Override
    protected void readIntentExtras() {
        // Reads the ids first because buildQueryString, tracking and the ad slot all depend on
        // them.
        Intent intent = getIntent();
        artCode = intent.getStringExtra("artcode");
        fromSource = intent.getStringExtra("from");
        postId = intent.getStringExtra("postId");
        requestType = intent.getStringExtra("requestType");
        scrollOnShow = intent.getBooleanExtra("to_reply", false);

        // 注册播放状态监听
        FloatListenerManager.getInstance().addListener(this);
        if(isCurrentAudioPlaying()) {
            audioState = FloatListenerManager.getInstance().getPlayState();
        }

        // May call finish() when the module info is missing; the ad and tracking steps below still
        // run.
        initDetailUrl(intent);
        //广告
        if (adView instanceof ViewGroup) {
            adLoader = new AdLoader((ViewGroup) adView, "app_cfh");
            adLoader.load("cfh_mid_ad");
        }

        //track
        trackPageEnter();
    }

    private void trackPageEnter() {
        // Attaches artCode and postId as page parameters for tracking.
        HashMap<String, Object> datas = new HashMap<>();
        datas.put("infoCode", artCode);
        datas.put("postId", postId);
        Tracking.setActivityParams(this, datas);
    }

    private void initDetailUrl(Intent intent) {
        FallGroundModuleInfo fallGroundModuleInfo = FallGroundManager.getModuleInfo(FallGroundManager.cfhModule);
        // Without module info the page cannot build its URL. It shows a toast, finishes and
        // returns before any load or read-points report.
        if (fallGroundModuleInfo == null) {
            EMToast.show(StringResUtil.getString(R.string.fall_ground_config_read_exception));
            LogUtil.error(TAG, TAG + " initDetailUrl CFHInfo is null, finish Activity");
            finish();
            return;
        }
        String ext = intent.getStringExtra("url");
        String cfhTestUrl = ArticleConfig.CFHArticleH5Url.get();
        // An intent "url" or a configured test URL selects the direct-load path. The intent URL
        // wins; otherwise the test URL gets the query string appended.
        boolean usePreload = !TextUtils.isEmpty(cfhTestUrl) || !TextUtils.isEmpty(ext);
        if (usePreload) {
            detailUrl = TextUtils.isEmpty(ext) ? cfhTestUrl + buildQueryString() : ext;
            detailUrl = NewsUtils.appendVersionParam(true, detailUrl);
            // If the bridge exists, the page loads here and returns early, skipping the preload
            // call and the read-points report. When h5View is still null, only detailUrl is set.
            if (h5View != null) {
                h5View.loadUrl("about:blank");
                h5View.loadUrl(detailUrl);
                return;
            }
        } else {
            // Default path: the module's URL plus the query string, with appendVersionParam called
            // with false.
            detailUrl = fallGroundModuleInfo.getUrl() + buildQueryString();
            detailUrl = NewsUtils.appendVersionParam(false, detailUrl);
        }

        // 预加载
        if (h5View != null) {
            String preloadedMethod = ArticleWebViewCreateFactory.getPreloadedMethodName(articleWebView);
            // A preloaded WebView receives the article parameters through its JS method instead of
            // a fresh URL load.
            if (!TextUtils.isEmpty(preloadedMethod)) {
                JSONObject params = new JSONObject();
                try {
                    params.put("artcode", artCode);
                    params.put("postId", postId);
                    params.put("fontsize", FontSizeUtil.getFontSize());
                    SkinTheme theme = SkinManager.getTheme();
                    String skin = "d";
                    // BLACK maps to "b", WHITE to "w" and every other theme to "d".
                    if(theme == SkinTheme.BLACK) {
                        skin = "b";
                    } else if(theme == SkinTheme.WHITE) {
                        skin = "w";
                    }
                    params.put("theme", skin);
                    if(!TextUtils.isEmpty(ArticleConfig.cfhPreloadTestUrl.get())){
                        // A preload test URL gets the query without "?". For example, it receives
                        // "artcode=A1&postid=P1&fontsize=2&theme=d" appended.
                        params.put("url", ArticleConfig.cfhPreloadTestUrl.get() + buildQueryString().replace("?", ""));
                    } else {
                        params.put("url", detailUrl);
                    }
                    executeJsMethod(preloadedMethod, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 预加载失败,执行前端刷新
                    articleWebView.stopLoading();
                    h5View.loadUrl(detailUrl);
                }
            } else {
                // A WebView that was not preloaded is cleared with about:blank and then loads
                // detailUrl.
                articleWebView.stopLoading();
                h5View.loadUrl("about:blank");
                h5View.loadUrl(detailUrl);
            }

        }
        // 阅读积分
        ModuleRouter.getService(H5Host.class).getIntegralManager().reportActionWithParam(IH5IntegralManager.TYPE.OPEN_NEWS, artCode);
    }

    /**
     * Builds the parameters in a fixed order: artcode, postid, optional requestType and from,
     * fontsize, theme. Null ids become empty, so artCode "A1", postId null, from "push", font 2
     * and the default theme give "?artcode=A1&postid=&from=push&fontsize=2&theme=d". A theme
     * outside the three cases leaves "theme=" empty.
     */
    private String buildQueryString() {
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        builder.append("artcode=").append(TextUtils.isEmpty(artCode) ? "" : artCode);
        builder.append("&");
        builder.append("postid=").append(TextUtils.isEmpty(postId) ? "" : postId);
        if (!TextUtils.isEmpty(requestType)) {
            builder.append("&").append("requestType=").append(requestType);
        }
        if (StringUtil.isNotBlank(fromSource)) {
            builder.append("&").append("from=").append(fromSource);
        }
        String theme = "theme=";
        switch (SkinManager.getTheme()) {
            case DEFAULT:
                theme += "d";
                break;
            case WHITE:
                theme += "w";
                break;
            case BLACK:
                theme += "b";
                break;
        }
        builder.append("&").append("fontsize=").append(FontSizeUtil.getFontSize());
        builder.append("&").append(theme);
        return builder.toString();
    }

    @Override
    public void onCollectShown() {
        // Tracks using the state before any change. State 2 stops playback, 0 or 3 starts it from
        // the beginning, and other states do nothing.
        reportListenAction("zwgd");
        switch (audioState) {
            case 2:
                FloatListenerManager.getInstance().stop();
                break;
            case 0:
            case 3:
                playAudio();
                break;
            default:
                break;
        }
    }

    private void onListenClick() {
        // State 2 pauses, 3 resumes and 0 starts playback; other states ignore the click.
        switch (audioState) {
            case 2:
                FloatListenerManager.getInstance().pause();
                break;
            case 3:
                FloatListenerManager.getInstance().resume();
                break;
            case 0:
                playAudio();
                break;
            default:
                break;
        }
    }

    private void reportListenAction(String action) {
        // State 2 is tracked as a pause click, 0 or 3 as a play click, and other states are not
        // tracked.
        switch (audioState) {
            case 2:
                NewsTracker.trackInfoClickWithType(articleWebView, "news.listen.pause", getPostId(), action);
                break;
            case 0:
            case 3:
                NewsTracker.trackInfoClickWithType(articleWebView, "news.listen.play", getPostId(), action);
                break;
            default:
                break;
        }
    }

    private void playAudio() {
        // Without an artCode there is no id to match later, so playback is refused.
        if(TextUtils.isEmpty(artCode)) {
            LogUtil.error(TAG, "playAudio error mArtCode = null");
            return;
        }

        ListenerData data = new ListenerData();
        data.setTitle(authorName);
        data.setImageUrl(authorHeadUrl);
        data.setContent(articleSummary);
        data.setId(artCode);
        data.setType(2);
        // Passing TAG as the source lets the interceptor and isCurrentAudioPlaying recognise this
        // playback as the page's own.
        FloatListenerManager.getInstance().play(data, TAG);

    }

    @Override
    public void onStatusChanged(int state) {
        // 只处理当前文章的播放状态
        if (!isCurrentAudioPlaying()) {
            return;
        }

        audioState = state;
        invokeReadCallback(state);

        updateAudioButton(state);
    }

    private void updateAudioButton(int state) {
        // Returns without changes when the button is missing or the page hid the title.
        if (titleBar == null || titleBar.getRightSecondaryCtv() == null || !isTitleShown) {
            return;
        }
        switch (state) {
            // State 2 shows the play-state icon, and 0 or 3 show the stop icon.
            case 2:
                titleBar.setRightSecondaryReadBtnPlay();
                return;
            case 0:
            case 3:
                titleBar.setRightSecondaryReadBtnStop();
                return;
            default:
                break;

        }
    }

    @Override
    protected void onShareOptionW() {
        ListenerData data = new ListenerData();
        data.setImageUrl(authorHeadUrl);
        data.setContent(floatTitle);
        data.setId(artCode);
        data.setType(2);
        ArticleFloatWindow.getInstance().addFloat(this, data, TAG);
    }

    @Override
    protected void onPlayClick() {
        ArticleFloatWindow.getInstance().removeFloat(artCode);
    }

    @Override
    public int[] getIndexes(boolean isWX) {
        // Forbidden sharing returns no channels; otherwise the same four ids are returned whatever
        // isWX is.
        if(shareForbidden) {
            return new int[0];
        }
        return new int[] { 1, 2, 3, 5 };
    }

    /**
     * Inner class, so each page callback writes straight into the activity's fields and drives its
     * title bar and lists.
     */
    class WebBridge extends BaseH5View implements IWebAppCommonView, NewsDetailWebView {

        @Override
        public Activity getRootActivity() {
            return NewsCFHDetailActivity.this;
        }

        @Override
        public void scrollToReply() {
            NewsCFHDetailActivity.this.scrollToBottom();
        }

        /**
         * The apply steps run in a fixed order: readData first sets artCode and postType, and
         * openPostList runs inside it. commentData.newsid is applied after openPostList has
         * already run. If any step throws, the fields set before it are kept and the loading state
         * is shown.
         */
        @Override
        public void onPageInfo(String artPageState) {
            //保证数据读取依赖
            pageInfoReceived = true;
            try {
                JSONObject jsonObject = new JSONObject(artPageState);
                applyReadData(jsonObject);

                applyTopData(jsonObject);

                applyShareData(jsonObject);

                applyCommentData(jsonObject);

                applyLikeData(jsonObject);

                applyPageMethods(jsonObject);

                // Runs only until the data view is shown. It waits 10 ms when the page has
                // finished loading, otherwise 1000 ms.
                if (!dataShown) {
                    Logger.debug(TAG, "emSendPageInfoToAPP uiHandler.postDelayed time = " + (pageFinished ? 10 : 1000));
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable, pageFinished ? 10 : 1000);
                }
                buildPostArticle();
                // Only a PostListWrapperFragment receives the rebuilt article.
                if (commentListWrapper instanceof PostListWrapperFragment) {
                    ((PostListWrapperFragment) commentListWrapper).setPostArticle(postArticle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("emSendPageInfoToAPP", "emSendPageInfoToAPP jsonObject Exception");
                showLoadingState();
            }
        }

        private void applyPageMethods(@NonNull JSONObject jsonObject) {
            // Stores the setCollect, setFont and setTheme names. onFontSizeChanged runs at once so
            // the page gets the current size as soon as setFont is known.
            JSONObject pageMethodsData = jsonObject.optJSONObject("pageMethods");
            if (pageMethodsData != null) {
                collectCallbackName = pageMethodsData.optString("setCollect");
                fontCallbackName = pageMethodsData.optString("setFont");
                onFontSizeChanged(FontSizeUtil.getFontSize());
                themeCallbackName = pageMethodsData.optString("setTheme");
            }
        }

        private void applyShareData(@NonNull JSONObject jsonObject) {
            // Only keys present in shareData overwrite the stored values, so a partial update
            // keeps the earlier title, desc or url.
            JSONObject shareData = jsonObject.optJSONObject("shareData");
            if (shareData != null) {
                shareData.optString("callbackname");
                shareData.optString("type");
                if (shareData.has("title")) {
                    shareTitle = shareData.optString("title");
                }
                if (shareData.has("desc")) {
                    shareDesc = shareData.optString("desc");
                }
                if (shareData.has("url")) {
                    shareUrl = shareData.optString("url");
                }
                if (shareData.has("shareCount")) {
                    // The share count also goes to the comment list as a pair with key "-1".
                    shareCount = shareData.optInt("shareCount");
                    setShareCount(shareCount);
                    if (commentListWrapper != null) {
                        DataKeys.StringPair data = new DataKeys.StringPair("-1", String.valueOf(shareCount));
                        commentListWrapper.invoke(DataKeys.pairEvent, data);
                    }
                }
                if (shareData.has("isAllow")) {
                    // Only an exact "0" forbids sharing; "1", an empty string or any other value
                    // allows it.
                    shareForbidden = TextUtils.equals(shareData.optString("isAllow"), "0");
                    if(shareForbidden && bottomView != null) {
                        bottomView.setShareBtnUnClicked();
                    }
                }
                // An empty title falls back to the description, for example title "" and desc "D"
                // give "D".
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = shareDesc;
                }
                floatTitle = shareTitle;
                //设置分享APP传递内容
                Map<String, String> datas = new HashMap<>();
                datas.put("ShareInfo_Article_Url", shareUrl);
                datas.put("ShareInfo_Article_Title", shareTitle);
                // Registers the article URL and title so other share code can read them from this
                // activity's content registry.
                ContentRegistry.of(NewsCFHDetailActivity.this).put(NewsConstants.shareInfoMapKey, datas);

                updateShareScene(shareTitle, shareDesc, shareUrl, shareImageUrl);
            }
        }

        private void updateShareScene(String title, String desc, String url, String protrait) {
            // Creates the scene once; later calls only overwrite fields with non-empty values, so
            // empty inputs keep what was set before.
            if (shareScene == null) {
                shareScene = new SocialShareScene(title, desc, url);
            }
            //微信朋友圈只使用标题
            if (!TextUtils.isEmpty(title)) {
                // The title also fills the field that takes either title or content.
                shareScene.setTitle(title);
                shareScene.setTitleOrContentForWXPYQ(title);
            }
            if (!TextUtils.isEmpty(desc)) {
                shareScene.setDesc(desc);
            }
            if (!TextUtils.isEmpty(url)) {
                shareScene.setUrl(url);
            }
            if (!TextUtils.isEmpty(protrait)) {
                shareScene.setQqThumbnailUrl(protrait);
                shareScene.setThumbnail(protrait);
            }
        }


        private void applyCommentData(@NonNull JSONObject jsonObject) {
            JSONObject commentData = jsonObject.optJSONObject("commentData");
            if (commentData != null) {
                // Replaces postId only when newsid is present.
                if (commentData.has("newsid")) {
                    postId = commentData.optString("newsid");
                }
            }
        }

        private void applyLikeData(@NonNull JSONObject jsonObject) {
            JSONObject likeData = jsonObject.optJSONObject("likeData");
            // A status of 1 means liked. Missing count or status give 0 through optInt, which
            // shows 0 likes and not liked.
            if (likeData != null) {
                likeCallbackName = likeData.optString("callbackname");
                int count = likeData.optInt("count");
                setLikeCount(count);
                int status = likeData.optInt("status");
                isLiked = 1 == status;
                setLiked(isLiked);
            }
        }

        private void applyTopData(@NonNull JSONObject jsonObject) {
            JSONObject topData = jsonObject.optJSONObject("topData");
            // A uid equal to the current user's marks the post as the user's own and centres the
            // title.
            if (topData != null) {
                applyHeadPicture(topData, "portrait");
                applyAuthorName(topData, "nickname");
                String uid = topData.optString("uid");
                if (TextUtils.equals(AccountManager.currentUser.getUID(), uid)) {
                    isOwnPost = true;
                    titleBar.setMainTitleCtvCenterInParent();
                }
                // The page gives the height in dp; it is converted to pixels, and a missing height
                // gives 0.
                scrollThreshold = ScreenUtils.dpToPx((float) topData.optInt("height"));
                followCallbackName = topData.optString("callbackname");
                skipCallbackName = topData.optString("callbackname_skip");
                if(topData.has("reportUrl")) {
                    reportUrl = topData.optString("reportUrl");
                }
            }
        }

        private void applyAuthorName(JSONObject jsonObject, String nickname) {
            // Does nothing when the key is absent. A blank name is still stored, but the title
            // text is left as it was.
            if (jsonObject == null || !jsonObject.has(nickname)) {
                return;
            }
            authorName = jsonObject.optString(nickname);
            if (StringUtil.isNotBlank(authorName)) {
                titleBar.setMainTitleCtv(authorName);
            }
        }

        private void applyHeadPicture(JSONObject jsonObject, String portrait) {
            // Does nothing when the key is absent. A blank URL is still stored, but the head image
            // is left as it was.
            if (jsonObject == null || !jsonObject.has(portrait)) {
                return;
            }
            authorHeadUrl = jsonObject.optString(portrait);
            if (StringUtil.isNotBlank(authorHeadUrl)) {
                titleBar.setTitleBarHeadImg(authorHeadUrl);
            }
        }

        private void applyReadData(@NonNull JSONObject jsonObject) {
            // Any readData marks hasReadData, which the more menu needs for the listen item.
            JSONObject readData = jsonObject.optJSONObject("readData");
            if (readData != null) {
                hasReadData = true;
                if (readData.has("code")) {
                    artCode = readData.optString("code");
                }

                articleSummary = readData.optString("title");
                if (readData.has("postType")) {
                    postType = readData.optInt("postType");
                }

                applyHeadPicture(readData, "headPicture");
                applyAuthorName(readData, "author");

                // isShow defaults to true when missing. When false, the title is centred, and the
                // listen button and audio item stay hidden.
                isTitleShown = readData.optBoolean("isShow", true);
                if (!isTitleShown) {
                    if (titleBar != null) {
                        titleBar.setMainTitleCtvCenterInParent();
                    }
                }
                // Runs last so getPostId already sees the page's code.
                openPostList();
            }
        }

        /**
         * 收藏、关注、点赞操作结果
         *
         * @param result 同回调函数
         */
        @Override
        public void onBackInfo(String result) {
            // One result may carry collect, follow and like sections; each apply step checks its
            // own key. A parse error is only printed.
            try {
                JSONObject jsonObject = new JSONObject(result);
                applyCollectStatus(jsonObject);
                applyFollowStatus(jsonObject);
                applyLikeStatus(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applyFollowStatus(JSONObject jsonObject) {
            JSONObject topData = jsonObject.optJSONObject("topData");
            if (topData != null) {
                topData.optInt("success");
                topData.optString("message");

                // 0 gives the not-followed text and style; any other value gives the followed
                // ones.
                subscribeStatus = topData.optInt("subscribeStatus");
                if (subscribeStatus == 0) {
                    titleBar.getFollowCtv().setText(StringResUtil.getString(R.string.news_focus));
                    titleBar.getFollowCtv().setTextColor(SkinManager.getTheme().getColor(R.color.white));
                    titleBar.getFollowCtv().setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.news_shape_follow));
                } else {
                    titleBar.getFollowCtv().setText(StringResUtil.getString(R.string.news_focus_already));
                    titleBar.getFollowCtv().setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_17_1));
                    titleBar.getFollowCtv().setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.news_shape_follow_selected));
                }
            }
        }

        private void applyCollectStatus(JSONObject jsonObject) {
            // org.json does not split dotted names, so this reads the literal top-level key
            // "pageMethods.setCollect".
            JSONObject pageMethods = jsonObject.optJSONObject("pageMethods.setCollect");
            if (pageMethods != null) {
                // 收藏状态
                int status = pageMethods.optInt("status");
                // 是否收藏操作结果
                int success = pageMethods.optInt("success");
                // 操作失败提示文字
                String message = pageMethods.optString("message");
                // The collect state changes only on success 1, while any non-blank message is
                // shown for 1000 ms whatever the outcome.
                if (1 == success) {
                    isCollected = 1 == status;
                }
                if (StringUtil.isNotBlank(message)) {
                    ToastUtil.showInCenter(message, 1000L);
                }
            }
        }

        private void applyLikeStatus(JSONObject jsonObject) {
            JSONObject likeData = jsonObject.optJSONObject("likeData");
            if (likeData != null) {
                int success = likeData.optInt("success");
                // Like state and count change only when the page reports success 1.
                if (1 == success) {
                    // 点赞状态
                    int status = likeData.optInt("status");
                    // 喜欢文章总数量
                    int count = likeData.optInt("count");
                    isLiked = 1 == status;
                    setLiked(isLiked);
                    setLikeCount(count);
                }
            }
        }

        /**
         * 处理H5发起的页面操作
         */
        @Override
        public void onTriggerPageAction(String infoCode) {
            try {
                // Actions with a blank type are dropped, and only "read" is handled. Invalid JSON
                // is only printed.
                JSONObject jsonObject = new JSONObject(infoCode);
                String type = jsonObject.optString("type");
                if (StringUtil.isBlank(type)) {
                    return;
                }
                if (type.equals("read")) {
                    handlePageAction(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void handlePageAction(JSONObject jsonObject) {
            JSONObject param = jsonObject.optJSONObject("param");
            if (param != null) {
                // The callback name is replaced on every read action. "sel" reports the current
                // state only while this article is playing, and "click" acts like the listen
                // button.
                readCallbackName = param.optString("callbackname");
                String type = param.optString("type");
                if ("sel".equals(type)) {
                    if (isCurrentAudioPlaying()) {
                        invokeReadCallback(audioState);
                    }
                } else if ("click".equals(type)) {
                    onListenClick();
                }
            }
        }

        @Override
        public void getPreloadDetail(String publishTime) {

        }

        @Override
        public void updatePreloadDetail(String catalog) {

        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void setLoadingViewVisable(boolean isVisable) {
            LogUtil.info(TAG, "setLoadingViewVisable VISIBLE = " + isVisable);
            // true sets loading status 0 and false sets status 2, the same status used when the
            // error layout is hidden.
            if (isVisable) {
                setLoadingStatus(0);
            } else {
                setLoadingStatus(2);
            }
        }

        @Override
        public void setTitle(IWebAppCommonView.TitleConfig info, IWebAppCommonView.TitleConfig userInfo) {
        }
    }

    private boolean isCurrentAudioPlaying() {
        ListenerData data = FloatListenerManager.getInstance().getCurrentData();
        // All three must hold: the current playback came from TAG, it has data, and its id equals
        // this page's non-blank artCode.
        return TAG.equals(FloatListenerManager.getInstance().getCurrentId()) && data != null
                && StringUtil.isNotBlank(artCode) && artCode.equals(data.getId());
    }

    private int getAudioActionId() {
        // States 0 and 3 give 26, any other state gives 27; for example state 2 gives 27.
        return audioState != 0 && audioState != 3 ? 27 : 26;
    }

    public boolean isReferVisible() {
        return true;
    }
}

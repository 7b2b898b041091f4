/*
 * Shows one post as an H5 page inside a WebView from a factory and lets that page drive the native
 * screen through the inner WebCallback bridge. readIntentExtras reads postId and loads the page
 * URL, which comes from the intent or is built from config plus font-size and theme parameters.
 * The page then sends pageInfo, whose sections fill the title bar, author data, share scene, like
 * and comment views and the JS callback names kept in fields. Native taps (follow, title, collect,
 * like, font size) call those stored names, and the page answers through onBackInfo. Content is
 * revealed by visibleRunnable after both onPageFinished and onPageInfo, and a float window is
 * shown on pause and hidden on resume, keyed by class name and postId.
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
import com.elveza.android.content.R;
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
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.h5.cfh.NewsDetailWebView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.bus.key.DataKeys;
import com.elveza.config.DouGuConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.H5Config;
import com.elveza.config.NewsConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.launcher.spi.PushCallback;
import com.elveza.permission.PermissionCompat;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * Most screen state lives in the fields below and is filled from JSON the page sends, so its
 * values change each time the page reports pageInfo or onBackInfo.
 */
public class DouGuDetailActivity extends ArticleDetailBaseActivity
        implements BundleResultListener {
    /**
     * Used as the log tag and as the owner tag passed to ArticleFloatWindow.addFloat.
     */
    public static final String TAG = "DouGuDetailActivity";
    /**
     * JS function names from topData: the follow one gets the new follow state, the title one is
     * called with no argument.
     */
    private String followCallbackName;
    private String titleCallbackName;
    /**
     * 关注状态 0-未关注 1-已关注
     */
    private int followStatus;
    /**
     * Set from readData "isShow" and stays true when the key is absent.
     */
    private boolean isShowArticle = true;
    /**
     * Becomes true once any pageInfo carries a readData section.
     */
    private boolean hasReadData = false;

    /* 传入的文章id */
    private String postId = "";
    /**
     * Sent as the post type to share reporting, the comment list bundle, the report URL and the
     * PostArticle.
     */
    private String postType = String.valueOf(0);

    private String readTitle = "";
    /**
     * Stays null until shareData carries "desc", so the PostArticle content and the share
     * description can be null.
     */
    private String shareDesc;
    private String shareTitle = "";
    /**
     * True when topData "uid" matches the logged-in user's UID; it hides the follow button and
     * adds menu id 42.
     */
    private boolean isOwnPost = false;
    private String authorNickname = "";
    private String authorPortrait = "";

    /**
     * Callback names from pageMethods (collect, font, theme) and likeData (like); an empty value
     * means the page has not supplied that function yet.
     */
    private String collectCallbackName = "";
    private String likeCallbackName = "";
    private String fontCallbackName = "";
    private String themeCallbackName = "";
    private String unusedText = "";

    /**
     * True when shareData "isAllow" is "0"; it greys the share button, empties getIndexes and
     * hides the refer option in the reply dialog.
     */
    private boolean repostDisabled = false;
    private String reportUrl = "";
    private String shareContent = "";
    // page state from the H5 page info (pageInfo) and its loading
    private String postAuthorId = "";
    /**
     * Mirrors the comment count shown on the screen; it is set from reply results and bumped by
     * one on event code 4.
     */
    private int commentCount = 0;
    private boolean isCollected = false;
    /**
     * These two flags pick the reveal delay: whichever of page-finished and page-info arrives
     * second schedules visibleRunnable after 10 ms, and the first one uses 1000 ms.
     */
    private boolean pageFinished = false;
    private boolean pageInfoReceived = false;
    private String shareUrl = "";
    private int shareCount = 0;
    private String shareThumbnail = "";
    private String lockTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The read-task counter only runs when the config switch is on and the once-a-day key is
        // not for today; logged-in users are counted under readCountKey and guests under
        // "readCount".
        if (NewsConfig.newsTaskOpenSwitch.get()) {
            if (!isToday(animationShowOnceKey)) {
                String reportType = isLogin() ? readCountKey : "readCount";
                incrementCount(reportType);
            }
        }
        // Reports the DOUGU_OPEN integral action on every create, including recreations.
        ModuleRouter.getService(H5Host.class).getIntegralManager().reportAction(IH5IntegralManager.TYPE.DOUGU_OPEN);
    }

    @Override
    public String getPostId() {
        return postId;
    }

    /**
     * Rebuilds a new PostArticle from the latest share and author fields; onPageInfo calls it
     * after each parse so the comment list gets current data. The Guba is left empty, and
     * repost_state is 1 when reposting is disabled and 0 otherwise.
     */
    private void buildPostArticle() {
        postArticle = new PostArticle();
        User user = new User();
        Guba guba = new Guba();
        user.setUser_nickname(authorNickname);
        user.setUser_portrait(authorPortrait);
        postArticle.setPost_id(postId);
        postArticle.setPost_title(shareTitle);
        postArticle.setPost_content(shareDesc);
        postArticle.setPost_type(postType);
        postArticle.setPost_user(user);
        postArticle.setPost_guba(guba);
        postArticle.setRepost_state(repostDisabled ? 1 : 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the integral manager still reports this action type as available when the screen
        // closes, the push callback is notified with code 1003.
        if (ModuleRouter.getService(H5Host.class).getIntegralManager().isActionAvailable(IH5IntegralManager.TYPE.HUAWEI_NEWS_COUNT)) {
            ModuleRouter.getService(PushCallback.class).onPushClick(AppContextHolder.getContext(), 1003);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the global font size so a change made on another screen reaches the page;
        // onFontSizeChanged only calls JS when the size differs from the stored one.
        onFontSizeChanged(FontSizeUtil.getFontSize());
        // The float for this post is hidden while the screen is in front and shown again in
        // onPause, both keyed by class name and postId.
        ArticleFloatWindow.getInstance().hideFloat(getClass().getName(), postId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ArticleFloatWindow.getInstance().showFloat(getClass().getName(), postId);
    }

    @Override
    public void onRangeChanged(int lowerLimit, int upperLimit) {
        // Reports a share of this post, passing upperLimit as the count.
        ModuleRouter.getService(GubaActionHandler.class).reportPostShare(postId,
                postType,
                upperLimit);
    }

    /**
     * Opens the reply dialog by class name and waits for result code 1212; any exception while
     * building the intent is printed and the dialog is not opened.
     */
    @Override
    public void onLoadFinished() {
        try {
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            intent.putExtra("intent_id", postId);
            intent.putExtra("intent_t_type", getTType());
            intent.putExtra("intent_info_code_type", "2509");
            intent.putExtra("intent_is_refer_visible", isReferVisible());
            // This key is put twice, and the later value wins, so the dialog receives
            // !repostDisabled rather than isReferVisible().
            intent.putExtra("intent_is_refer_visible", !repostDisabled);
            intent.putExtra("intent_reply_from", 3);
            intent.putExtra("intent_reply_authority", this.replyAuthority);
            if (!TextUtils.isEmpty(postAuthorId))
                intent.putExtra("intent_post_author_id", this.postAuthorId);
            // 根据评论权限决定是否允许多条回复
            int commentType = commentListWrapper.invoke(DataKeys.integerResultEvent, Void.class.cast(null)).intValue();
            switch (commentType) {
                case 0:
                    intent.putExtra("intent_is_multi_reply", true);
                    intent.putExtra("intent_multi_reply_from", 0);
                    break;
                case 1:
                    intent.putExtra("intent_is_multi_reply", true);
                    intent.putExtra("intent_multi_reply_from", 0);
                    break;
                case 2:
                    intent.putExtra("intent_is_multi_reply", false);
                    intent.putExtra("intent_multi_reply_from", 0);
                    break;
            }
            startActivityForResult(intent, 1212);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBundleResult(Bundle bundle, int eventCode) {
        // Ignores a null bundle and any result whose id string differs from postId, so results for
        // other posts do not change this screen's count.
        if (bundle == null
                || !TextUtils.equals(postId,
                bundle.getString(""))) {
            return;
        }

        // Event 1 replaces the count with "allCount", event 4 adds one locally (for example 7
        // becomes 8), and every other code is ignored.
        if (eventCode != 1) {
            if (eventCode == 4) {
                Logger2.error(TAG, "fake comment added!");
                commentCount++;
                setCommentCount(commentCount);
            }
            return;
        }

        commentCount = bundle.getInt("allCount");
        Logger2.error(TAG, "comment response,count is" + commentCount);
        setCommentCount(commentCount);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.hiddenRightSecondaryCtv();
        titleBar.getFollowCtv().setText(StringResUtil.getString3(R.string.news_focus));
        // Tapping follow sends the opposite state to the page (0 becomes 1, 1 becomes 0);
        // followStatus itself only changes when the page replies with topData in onBackInfo. The
        // 500 ms click block stops double taps from sending two toggles.
        titleBar.setOnFollowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                int followCount = followStatus == 0 ? 1 : -1;
                trackClick(v, followCount > 0 ? "" : "");
                callFollowCallback(1 - followStatus);
            }
        });
        titleBar.setMainTitleCtvCenterInParent();
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                callTitleCallback();
            }
        });
    }

    /**
     * Sends the size to the page only after pageMethods supplied a font callback and only when it
     * differs from the stored fontSize, which is updated first so repeated calls with the same
     * size send nothing.
     */
    @Override
    protected void onFontSizeChanged(int fontSizeId) {
        super.onFontSizeChanged(fontSizeId);
        if (!TextUtils.isEmpty(fontCallbackName)) {
            if (fontSize != fontSizeId) {
                fontSize = fontSizeId;
                executeJsMethod(fontCallbackName,
                        String.valueOf(fontSize));
            }
        }
    }

    /**
     * Builds the more-menu ids in a fixed order: 42 for the author's own post, the float status on
     * Marshmallow or later, 15 if collected or 14 if not, then 18 and 16. At most five slots are
     * written, so the ten-slot array is trimmed to index; for example a collected post that is not
     * the user's own, on an older Android, gives [15, 18, 16].
     */
    @Override
    public int[] getSelectedPositions() {
        int item_nums = 10;
        int[] itemId = new int[item_nums];
        int index = 0;
        try {
            if (isOwnPost) {
                itemId[index++] = 42;
            }
            if (PermissionCompat.isMarshmallowOrLater()) {
                itemId[index++] = ArticleFloatWindow.getInstance().getFloatStatus(postId);
            }
            itemId[index++] = isCollected ? 15 : 14;
            itemId[index++] = 18;
            itemId[index++] = 16;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger3.logException(TAG, "getMoreItemIds", e);
        }
        // Caps the copy length at the array size, so the returned length is always index here.
        int realItemSize = index < item_nums ? index : item_nums;
        return Arrays.copyOf(itemId, realItemSize);
    }

    @Override
    protected NestedArticleWebView createWebView() {
        return ArticleWebViewCreateFactory.getInstance().obtainWebView(this, ArticleWebViewCreateFactory.TYPE.CFH);
    }

    @Override
    protected void initWebView() {
        super.initWebView();

        // A new WebCallback is created on each call. When the factory attached a WebH5Dispatcher
        // to the view, the bridge is wired through it together with the intent extras; otherwise
        // it binds to the bare WebView.
        h5View = new WebCallback();
        Object webH5 = articleWebView.getTag(R.id.webview_webpresenter);

        if (webH5 instanceof WebH5Dispatcher) {
            WebH5Dispatcher h5Dispatcher = (WebH5Dispatcher) webH5;
            h5View.initWebView(h5Dispatcher, articleWebView, getIntent().getExtras());
        } else {
            h5View.initWebView(articleWebView);
        }

        h5View.setWebCallBack(new PromptReplacingWebClient() {

            @Override
            public String callJsMethod(String name, String param) {
                // When the page reports "frameworkLoad", the current load is stopped, the view is
                // cleared with about:blank and detailUrl is loaded again; an empty string is
                // returned without passing the call to the base client.
                if ("frameworkLoad".equals(name)) {
                    articleWebView.stopLoading();
                    h5View.loadUrl("about:blank");
                    h5View.loadUrl(detailUrl);
                    if (H5Config.isWebViewDebugEnable.get()) {
                        EMToast.show("load error");
                    }
                    return "";
                }
                return super.callJsMethod(name, param);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;

                // 如果已拿到JS页面信息则10ms后执行，否则延时1000ms
                if (!dataShown) {
                    Logger2.info(
                            TAG,
                            "onPageFinished uiHandler.postDelayed time = "
                                    + (pageInfoReceived ? 10 : 1000));
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable,
                            pageInfoReceived ? 10 : 1000);
                }
            }

            @Override
            public boolean onProgressChanged(WebView view, int newProgress) {
                Logger3.info(TAG, "onProgressChanged newProgress = " + newProgress);
                return super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean isHandleShowErrorLayout(int visiblity) {
                Logger3.info(TAG,
                        "isHandleShowErrorLayout VISIBLE = " + (visiblity == View.VISIBLE));
                // When the base client would show its error layout, a loading state is shown
                // instead and true tells it the case is handled; any other visibility sets loading
                // status 2 and lets the base handle it.
                if (visiblity == View.VISIBLE) {
                    showLoadingState();
                    return true;
                }
                setLoadingStatus(2);
                return false;
            }

        });
        // The WebView is added to the head container with wrap-content size so the comment list
        // can sit below it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headWebContainer.addView(articleWebView, layoutParams);
    }

    /**
     * When shown, the author title and follow button appear and the lock-title view is hidden;
     * otherwise the reverse. The author's own post never shows the follow button.
     */
    @Override
    public void setTitleVisible(boolean shown) {
        super.setTitleVisible(shown);
        if (shown) {
            titleBar.showTitleCtv();
            titleBar.getFollowCtv().setVisibility(View.VISIBLE);
            titleBar.getTitleCtv().setVisibility(View.GONE);
        } else {
            titleBar.hiddenTitleCtv();
            titleBar.getFollowCtv().setVisibility(View.GONE);
            titleBar.getTitleCtv().setVisibility(View.VISIBLE);
        }

        if (isOwnPost) {
            titleBar.getFollowCtv().setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a blank postId. Otherwise it tracks a "dg.read.count" view, marks the post
     * as read and passes the list settings to the base showCommentList; it runs each time pageInfo
     * contains commentData.
     */
    private void showCommentList() {
        if (StringUtil.isNotBlank(postId)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("infoCode", postId);
            Tracking.trackViewSimple(null,
                    "dg.read.count",
                    map,
                    "enter",
                    false);
            NewsReadStatus.markNewsRead(postId);

            Bundle bundle = new Bundle();

            bundle.putString("postid", postId);
            bundle.putString("posttype", postType);
            bundle.putInt("sort", 1);
            bundle.putBoolean("isnewscontent", true);
            bundle.putBoolean("no_padding", true);
            bundle.putBoolean("has_reply_manager", true);
            bundle.putBoolean("isShowTabShare", true);
            showCommentList(bundle);
        }
    }

    /**
     * Calls the page's title function with no argument; before topData arrives the stored name is
     * still unset.
     */
    private void callTitleCallback() {
        callJsMethod(titleCallbackName);
    }

    private void callFollowCallback(int followCount) {
        executeJsMethod(followCallbackName, String.valueOf(followCount));
    }

    /**
     * Invokes the page's collect function; the page's answer arrives in onBackInfo under
     * setCollect and updates isCollected.
     */
    @Override
    public void onScrollTop() {
        callJsMethod(collectCallbackName);
    }

    /**
     * Used as the like trigger. It does nothing until likeData supplied a callback name, and it
     * plays the like animation only when the post is not yet liked and refreshable is true.
     * isLiked itself is updated later from the page's reply.
     */
    @Override
    public void setRefreshable(boolean refreshable) {
        if (StringUtil.isNotBlank(likeCallbackName)) {
            callJsMethod(likeCallbackName);
            if (!isLiked && refreshable) {
                bottomView.startLikeEffect(this);
            }
        }
    }

    @Override
    public void onRetry() {
        // The report page opens only after login completes and only if this activity is not
        // finishing.
        openLoginDialog(new RouteCallback() {

            @Override
            public void callBack(Bundle result) {
                if (DouGuDetailActivity.this != null
                        && !DouGuDetailActivity.this.isFinishing()) {
                    openReportPage();
                }
            }
        });
    }

    /**
     * Opens the configured report page with report_type=article, uid set to postId and news_type
     * set to postType appended as query parameters.
     */
    private void openReportPage() {
        String baseUrl = GubaConfig.reportH5Url.get();
        String id = postId;
        String news_type = postType;
        Router.newBuilder("", "")
                .withParam("url", baseUrl + "?report_type=article&uid=" + id + "&news_type=" + news_type)
                .open(AppContextHolder.getContext());
    }

    /**
     * Records a read of this post with type values 5 and 61 once the data view is shown.
     */
    @Override
    public void onDataViewShown(int from) {
        super.onDataViewShown(from);
        uploadReadRecord(5,
                61,
                postId, "");
    }

    /**
     * getStringExtra returns null when "postId" is missing, which replaces the "" default.
     * loadPageUrl uses h5View, so initWebView must have run before this method.
     */
    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        postId = intent.getStringExtra("postId");
        scrollOnShow = intent.getBooleanExtra("isComment", false);
        loadPageUrl(intent);
        trackPageView();
    }

    private void trackPageView() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("postId", postId);
        Tracking.setActivityParams(this, params);
    }

    /**
     * A "url" extra takes precedence over the built URL; the version parameter is appended in both
     * cases, and the OPEN_NEWS integral action is reported with postId.
     */
    private void loadPageUrl(Intent intent) {
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = DouGuConfig.getDouguArticleH5Url()
                    + buildUrlParams();
        }
        detailUrl = url;
        detailUrl = NewsUtils.appendVersionParam(true, detailUrl);
        h5View.loadUrl(detailUrl);
        ModuleRouter.getService(H5Host.class).getIntegralManager().reportActionWithParam(IH5IntegralManager.TYPE.OPEN_NEWS,postId);
    }

    /**
     * Produces query text in the form "?<key>=<postId>&fontsize=<n>&theme=<value>", where a null
     * or empty postId gives an empty value; for example font size 2 yields "&fontsize=2".
     */
    private String buildUrlParams() {
        String params = "?"
                + ""
                + "="
                + (TextUtils.isEmpty(postId) ? "" : postId);

        String themeParam = "theme=";
        // DEFAULT and WHITE share one theme value and BLACK has its own; any other theme keeps
        // "theme=" with no value.
        switch (SkinManager.getSkinTheme()) {
            case DEFAULT:
            case WHITE:
                themeParam = "theme=" + "";
                break;
            case BLACK:
                themeParam = "theme=" + "";
                break;
        }

        int fontSize = FontSizeUtil.getFontSize();
        String fontSizeParam = "&fontsize="
                + fontSize;

        return params + fontSizeParam + "&" + themeParam;
    }

    /**
     * Adds a float for this post holding the author portrait, the share text and postId with type
     * 8, owned by TAG.
     */
    @Override
    protected void onShareOptionW() {
        ListenerData data = new ListenerData();
        data.setImageUrl(authorPortrait);
        data.setContent(shareContent);
        data.setId(postId);
        data.setType(8);
        ArticleFloatWindow.getInstance().addFloat(this, data, TAG);
    }

    @Override
    protected void onPlayClick() {
        // Removes this post's float when play is tapped.
        ArticleFloatWindow.getInstance().removeFloatById(postId);
    }

    /**
     * Receives the page's bridge calls and copies their JSON into the activity's fields and views,
     * so all its handlers change outer state.
     */
    class WebCallback extends BaseH5View implements
            IWebAppCommonView, NewsDetailWebView {
        @Override
        public Activity getRootActivity() {
            return DouGuDetailActivity.this;
        }

        @Override
        public void setTitle(IWebAppCommonView.TitleConfig systemBar, IWebAppCommonView.TitleConfig eastmoneyBar) {
        }

        /**
         * pageInfoReceived is set before parsing, so even malformed JSON counts for the reveal
         * delay. readData is handled before topData, so topData's portrait and nickname overwrite
         * readData's when both are present. A parse or handler exception shows the loading state.
         */
        @Override
        public void onPageInfo(String params) {
            pageInfoReceived = true;
            try {
                JSONObject jsonObject = new JSONObject(params);
                handleReadData(jsonObject);
                handleTopData(jsonObject);
                handleShareData(jsonObject);
                handleCommentData(jsonObject);
                handleLikeData(jsonObject);
                handlePageMethods(jsonObject);
                // 如果页面已加载完成则10ms后执行，否则延时1000ms
                if (!dataShown) {
                    Logger2.info(
                            TAG,
                            "emSendPageInfoToAPP uiHandler.postDelayed time = "
                                    + (pageFinished ? 10 : 1000));
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable,
                            pageFinished ? 10 : 1000);
                }
                // Runs after handleShareData so the PostArticle gets the newest title and
                // description; only a PostListWrapperFragment receives it.
                buildPostArticle();
                if (DouGuDetailActivity.this.commentListWrapper instanceof PostListWrapperFragment) {
                    ((PostListWrapperFragment)DouGuDetailActivity.this.commentListWrapper).setPostArticle(DouGuDetailActivity.this.postArticle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.error("emSendPageInfoToAPP",
                        "emSendPageInfoToAPP jsonObject Exception");
                showLoadingState();
            }
        }

        /**
         * Stores the collect, font and theme function names, then pushes the current font size at
         * once so the page starts with the user's setting.
         */
        private void handlePageMethods(@NonNull JSONObject jsonObject) {
            JSONObject jo_pageMethods = jsonObject
                    .optJSONObject("pageMethods");
            if (jo_pageMethods != null) {
                collectCallbackName = jo_pageMethods
                        .optString("setCollect");
                fontCallbackName = jo_pageMethods
                        .optString("setFont");
                onFontSizeChanged(FontSizeUtil.getFontSize());

                themeCallbackName = jo_pageMethods
                        .optString("setTheme");
            }
        }

        /**
         * Each field is overwritten only when its key is present, so a later pageInfo without a
         * key keeps the earlier value. A new shareCount updates the bottom bar and is forwarded to
         * the comment list as a "-1" pair.
         */
        private void handleShareData(@NonNull JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("shareData");
            if (data != null) {
                data.optString("callbackname");
                data.optString("type");

                if (data.has("title"))
                    shareTitle = data.optString("title");
                if (data.has("desc"))
                    shareDesc = data.optString("desc");
                if (data.has("url"))
                    shareUrl = data.optString("url");
                if (data.has("shareCount")) {
                    shareCount = data.optInt("shareCount");
                    setShareCount(shareCount);

                    if (commentListWrapper != null) {
                        DataKeys.StringPair strPair = new DataKeys.StringPair("-1", String.valueOf(shareCount));
                        commentListWrapper.invoke(DataKeys.pairEvent, strPair);
                    }
                }
                if (data.has("isAllow")) {
                    String isAllow = data.optString("isAllow");
                    // Only the exact string "0" disables reposting; any other value re-enables it
                    // but does not restore the share button.
                    repostDisabled = TextUtils.equals(isAllow, "0");
                    if (repostDisabled && bottomView != null) {
                        bottomView.setShareBtnUnClicked();
                    }
                }
                // An empty title falls back to the description, so if only "desc" is sent, it is
                // used for both the share title and shareContent.
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = shareDesc;
                }

                shareContent = shareTitle;
                Map<String, String> shareInfoMap = new HashMap<>();
                shareInfoMap.put("ShareInfo_Article_Url", shareUrl);
                shareInfoMap.put("ShareInfo_Article_Title", shareTitle);

                // Registers the URL and title under the activity's share-info key so other share
                // code can read them.
                ContentRegistry.getData(DouGuDetailActivity.this)
                        .put(NewsConstants.shareInfoMapKey, shareInfoMap);

                updateShareScene(shareTitle, shareDesc, shareUrl, shareThumbnail);
            }
        }

        /**
         * The scene is created once with source "dougu". Later calls only overwrite values that
         * are non-empty, so an empty title or URL keeps the previous one, and the thumbnail sets
         * both the QQ and general images.
         */
        private void updateShareScene(String title, String description,
                                      String url, String thumbUrl) {
            if (shareScene == null) {
                shareScene = new SocialShareScene(title,
                        description, url);
                shareScene.setSource("dougu");
            }
            if (!TextUtils.isEmpty(title))
                shareScene.setTitle(title);
            if (!TextUtils.isEmpty(description))
                shareScene.setDesc(description);
            if (!TextUtils.isEmpty(url))
                shareScene.setUrl(url);
            if (!TextUtils.isEmpty(thumbUrl)) {
                shareScene.setQqThumbnailUrl(thumbUrl);
                shareScene.setThumbnail(thumbUrl);
            }
        }

        /**
         * Only the presence of commentData matters; its contents are not read.
         */
        private void handleCommentData(@NonNull JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("commentData");
            if (data != null) {
                showCommentList();
            }
        }

        /**
         * optInt gives 0 for missing keys, so a likeData without "status" marks the post as not
         * liked and without "count" shows zero likes.
         */
        private void handleLikeData(@NonNull JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("likeData");
            if (data != null) {
                likeCallbackName = data
                        .optString("callbackname");
                int count = data.optInt("count");
                setLikeCount(count);
                int status = data.optInt("status");
                isLiked = (1 == status);
                setLiked(isLiked);
            }
        }

        /**
         * Shows a non-blank lockTitle, applies author portrait and nickname, and stores the follow
         * and title callback names. For the user's own post, the main title width is limited to
         * the screen's short side minus 220 dp.
         */
        private void handleTopData(@NonNull JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("topData");
            if (data != null) {
                lockTitle = data.optString("lockTitle");
                if (StringUtil.isNotBlank(lockTitle)) {
                    titleBar.getTitleCtv().setVisibility(View.VISIBLE);
                    titleBar.getTitleCtv().setText(lockTitle);
                }
                setPortraitFromJson(data, "portrait");

                setNicknameFromJson(data, "nickname");

                String uid = data.optString("uid");

                if (TextUtils.equals(AccountManager.AccountInfo2.getUID(), uid)) {
                    isOwnPost = true;
                    titleBar.setMainTitleMaxWidth(DeviceUtils.getScreenShortSide() - ScreenUtils.dpToPx(220.0F));
                }
                // The page gives the scroll threshold in dp; for example height 50 becomes
                // dpToPx(50) pixels, and a missing height gives 0.
                scrollThreshold = ScreenUtils.dpToPx((float) data.optInt("height"));
                followCallbackName = data
                        .optString("callbackname");
                titleCallbackName = data.optString("callbackname_skip");

                if (data.has("reportUrl"))
                    reportUrl = data.optString("reportUrl");
            }
        }

        /**
         * Changes the nickname only when the key exists, and updates the title text only when the
         * value is not blank.
         */
        private void setNicknameFromJson(JSONObject data, String key) {
            if (data != null && data.has(key)) {
                authorNickname = data.optString(key);
                if (StringUtil.isNotBlank(authorNickname)) {
                    titleBar.setMainTitleCtv(authorNickname);
                }
            }
        }

        /**
         * Same rule as the nickname: key present to store the portrait, non-blank to show it.
         */
        private void setPortraitFromJson(JSONObject data, String key) {
            if (data != null && data.has(key)) {
                authorPortrait = data.optString(key);
                if (StringUtil.isNotBlank(authorPortrait)) {
                    titleBar.setTitleBarHeadImg(authorPortrait);
                }
            }
        }

        /**
         * Marks that read data arrived and takes the title, portrait, author and visibility flag,
         * each only when its key is present except the title and "isShow".
         */
        private void handleReadData(@NonNull JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("readData");
            if (data != null) {
                hasReadData = true;
                readTitle = data.optString("title");
                if (data.has("headPicture")) {
                    authorPortrait = data.optString("headPicture");
                    if (StringUtil.isNotBlank(authorPortrait)) {
                        titleBar.setTitleBarHeadImg(authorPortrait);
                    }
                }
                if (data.has("author")) {
                    authorNickname = data.optString("author");

                    if (StringUtil.isNotBlank(authorNickname)) {
                        titleBar.setMainTitleCtv(authorNickname);
                    }
                }
                isShowArticle = data.optBoolean("isShow", true);
            }
        }

        /**
         * Handles the page's replies to native-triggered calls; each handler looks for its own
         * section, so one reply may update collect, follow and like together. Malformed JSON is
         * printed and ignored.
         */
        @Override
        public void onBackInfo(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                handleCollectState(jsonObject);
                handleFollowState(jsonObject);
                handleLikeState(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * subscribeStatus 0, or a missing value, selects the not-followed text and style; any
         * other value selects the followed style. The stored status decides what the next follow
         * tap sends.
         */
        private void handleFollowState(JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("topData");
            if (data != null) {
                data.optInt("success");
                data.optString("message");
                followStatus = data
                        .optInt("subscribeStatus");
                if (followStatus == 0) {
                    titleBar.getFollowCtv().setText(StringResUtil.getString3(R.string.news_focus));
                    titleBar.getFollowCtv().setTextColor(SkinManager.getSkinTheme().getColor(R.color.white));
                    titleBar.getFollowCtv().setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.news_shape_follow));
                } else {
                    titleBar.getFollowCtv().setText(
                            StringResUtil.getString3(R.string.news_focus_already));
                    titleBar.getFollowCtv().setTextColor(
                            SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17_1));
                    titleBar.getFollowCtv().setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.news_shape_follow_selected));
                }
            }
        }

        /**
         * isCollected changes only when success is 1, which changes the 14/15 menu id, but any
         * non-blank message is shown as a toast even on failure.
         */
        private void handleCollectState(JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("pageMethods.setCollect");
            if (data != null) {
                int status = data.optInt("status");
                int success = data.optInt("success");
                String message = data.optString("message");
                if (1 == success) {
                    isCollected = (1 == status);
                }
                if (StringUtil.isNotBlank(message)) {
                    ToastUtil.showInCenter(message, 1000L);
                }
            }
        }

        /**
         * Like state and count are applied only when success is 1, so a failed like leaves the
         * previous display.
         */
        private void handleLikeState(JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("likeData");
            if (data != null) {
                int success = data.optInt("success");
                if (1 == success) {
                    int status = data.optInt("status");
                    int count = data.optInt("count");
                    isLiked = (1 == status);
                    setLiked(isLiked);
                    setLikeCount(count);
                }
            }
        }

        /**
         * Parses the action and returns when its type is blank; malformed JSON is only printed.
         */
        @Override
        public void onTriggerPageAction(String params) {
            try {
                JSONObject jsonObj = new JSONObject(params);
                String type = jsonObj.optString("type");
                if (StringUtil.isBlank(type)) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void getPreloadDetail(String params) {
        }

        @Override
        public void updatePreloadDetail(String params) {
        }

        /**
         * Maps the page's request to loading status 0 when showing and 2 when hiding.
         */
        @Override
        public void setLoadingViewVisable(boolean show) {
            Logger3.info(TAG, "setLoadingViewVisable VISIBLE = " + show);
            if (show) {
                setLoadingStatus(0);
            } else {
                setLoadingStatus(2);
            }
        }

        /**
         * Forwards the page's request to the activity's scroll-to-bottom.
         */
        @Override
        public void scrollToReply() {
            DouGuDetailActivity.this.scrollToBottom();
        }
    }

    /**
     * isEnable is not consulted: disabled reposting gives an empty array, and otherwise the array
     * is always 1, 2, 3, 5.
     */
    @Override
    public int[] getIndexes(boolean isEnable) {
        if (repostDisabled) {
            return new int[]{};
        }
        return new int[]{1, 2, 3, 5};
    }

    /**
     * Sent to the reply dialog as "intent_t_type".
     */
    public int getTType() {
        return 0;
    }

    /**
     * This value is put into the reply intent but then replaced by !repostDisabled under the same
     * key.
     */
    public boolean isReferVisible() {
        return true;
    }
}

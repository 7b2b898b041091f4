/*
 * Shows an announcement post as an embedded H5 web page with a native comment list below it.
 * readIntentExtras reads the post ids from the intent, builds the detail URL from a module config
 * or a configured H5 URL, and starts the ad and the comment list. The inner NoticeH5Bridge
 * receives the page's page-info JSON and fills the title, share data, like, collect and forward
 * state, and the JS handler names. The activity later calls those handlers back with callJsMethod
 * and executeJsMethod. Until page info arrives, those names are empty, so the like and load-more
 * calls that check them do nothing.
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

import com.elveza.android.content.R;
import com.elveza.android.ad.fund.lib.AdLoader;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.replylist.PostListWrapperFragment;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.base.BaseH5View;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.news.base.BundleResultListener;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.news.article.ui.NestedArticleWebView;
import com.elveza.android.news.bean.GubaDetailH5Bean;
import com.elveza.android.news.detailfloatlistener.ArticleFloatWindow;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.h5.cfh.NewsDetailWebView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.bus.key.DataKeys;
import com.elveza.config.ArticleConfig;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.permission.PermissionCompat;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 公告正文页
 */

public class NoticeDetailActivity extends ArticleDetailBaseActivity implements BundleResultListener {

    /**
     * Log tag, also passed to ArticleFloatWindow.addFloat as the owner tag in onShareOptionW.
     */
    public static final String TAG = "NoticeDetailActivity";

    /*************************全局埋点参数*******************************/
    private int inShareCount = -1;
    /******************************************************************/


    //如果跳转的话，H5需要标题所使用的字段
    private String callbackNameSkip;
    /**
     * Filled by initReadData from the post's guba data and handed to the comment list in
     * onPageInfo.
     */
    protected String stockbarName;  //股吧名称

    /**
     * Post title, or the abstract when the title is empty; set in initShareData and used as the
     * float window content.
     */
    private String shareTitle;

    /**
     * H5传过来的头像 topData.portrait
     */
    private String imageUrl;


    /**
     * postId and articleCode each fall back to the other in readIntentExtras, and both may be
     * replaced later by the page's readData.
     */
    private String postId = "";
    private String articleCode = "";
    /**
     * Replaced by the intent's postType extra, which may be null, then restored to "3" when empty.
     */
    private String postType = String.valueOf(3);//默认为公告帖类型
    private String market;
    private String stock;

    /**
     * 回调js函数名
     */
    private String jsCallback = "";
    private String replyMethod = "";
    private String shareMethod = "";
    /**
     * The like, collect and load-more handler names come from the page's pageMethods in
     * initPageMethods.
     */
    private String likeMethod = "";
    private String collectMethod = "";
    private String loadMoreMethod = "";


    /**
     * User id of the post's author, taken from page info; it is broadcast locally and passed to
     * the comment list.
     */
    private String managerUid = "";
    /**
     * True only while readData.rc is 1; false makes initReadData resize the web view instead of
     * showing content.
     */
    private boolean validNews = true;

    /**
     * Millisecond timestamps; only their differences from pageStartTime are logged, and
     * pageStartTime is reset on reload.
     */
    private long pageStartTime = 0;
    private long pageFinishTime = 0;
    private long sendPageInfoTime = 0;

    /**
     * Set when readData.repostState is 1; it empties the share indexes, disables the share button
     * and hides the reply refer option.
     */
    private boolean isReposted = false;
    /**
     * Remembers that "1" was sent to the load-more handler, so it is sent only once until a "0"
     * report resets it.
     */
    private boolean loadMoreVisible = false;

    /**
     * Guards trackPageView so the view event is sent at most once per activity instance, even if
     * page info arrives again.
     */
    private boolean viewTracked = false;
    // page state from the H5 page info (pageInfo) and its loading
    private int commentCount = 0;
    private int forwardCount = 0;
    /**
     * Chooses more-menu item 15 when collected and 14 when not; updated from page info and from
     * collect results in handleBackInfo.
     */
    private boolean collected = false;
    private boolean pageFinished = false;
    /**
     * Set at the start of initReadData; onPageFinished uses it to pick a 10 ms rather than 1000 ms
     * delay for visibleRunnable.
     */
    private boolean pageInfoReceived = false;
    private String shareUrl = "";
    private String thumbnailUrl = "";
    private String lockTitle = "";

    /**
     * Always 3, whatever the postType field holds; this value is what the reply dialog receives.
     */
    public int getPostType() {
        return 3;
    }

    /**
     * Its value reaches the reply intent but is overwritten there by !isReposted under the same
     * key.
     */
    public boolean isReplyReferVisible() {
        return true;
    }

    /**
     * Returns articleCode, not postId, so callers of the base class get the source id.
     */
    @Override
    protected String getPostId() {
        return articleCode;
    }

    //初始化数据
    @Override
    protected void readIntentExtras() {
        // 分享、回复统计所需参数
        Intent intent = getIntent();
        String tmpPostId = intent.getStringExtra("postId");
        postType = intent.getStringExtra("postType");
        postId = tmpPostId;
        articleCode = intent.getStringExtra("articleCode");
        // Runs before the fallback below, so the tracking params hold the raw intent extras, which
        // may be empty or null.
        reportPostView();

        // Example: intent has postId "123" and no articleCode, so articleCode becomes "123"; if
        // both are set, both are kept as given.
        if (StringUtil.isEmpty(articleCode) && StringUtil.isNotEmpty(postId)) {
            articleCode = postId;
        } else if (StringUtil.isEmpty(postId) && StringUtil.isNotEmpty(articleCode)) {
            postId = articleCode;
        }

        scrollOnShow = intent.getBooleanExtra("isComment", false);

        market = intent.getStringExtra("market");
        stock = intent.getStringExtra("stock");

        // 默认为公告帖
        if (StringUtil.isEmpty(postType)) {
            postType = String.valueOf(3);
        }

        // If no URL can be built this toasts and finishes the activity, yet the ad and comment
        // list steps below still run.
        loadDetailUrl();

        // Without scrollView, web load-more and the ad are both skipped.
        if (scrollView != null) {
            scrollView.setWebViewLoadMoreEnable(true);

            // The ad is attached to the scroll view under the "app_gb" page and loaded into the
            // "gb_mid_ad" slot.
            adLoader = new AdLoader(scrollView, "app_gb");
            adLoader.loadAd("gb_mid_ad");
        }


        loadCommentList();

        // Marks the start for the timing logs in onPageFinished, onProgressChanged and
        // initReadData.
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * Attaches post id, info code and type as page-level tracking params for later events on this
     * activity.
     */
    private void reportPostView() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        params.put("infoCode", articleCode);
        params.put("postType", postType);
        Tracking.setActivityParams(this, params);
    }

    /**
     * Takes the fall-ground module path first; for announcement posts of type "3", a non-empty
     * configured NoticeArticleH5Url overrides it. Example: postType "3" and a configured URL means
     * the configured URL is used even when the module is ready.
     */
    private void loadDetailUrl() {
        String pathUrl = "";

        FallGroundModuleInfo moduleInfo = FallGroundManager.getModuleInfo(FallGroundManager.ggzwModule);
        if (moduleInfo != null) {
            pathUrl = resolveModuleUrl(moduleInfo);
        } else {
            Logger3.error(TAG, "initDetailUrl moduleInfo = null");
        }

        String h5Url = ArticleConfig.NoticeArticleH5Url.get();
        if (TextUtils.equals(String.valueOf(3), postType) && !TextUtils.isEmpty(h5Url)) {
            pathUrl = h5Url;
        }

        // With neither a module nor a configured URL there is nothing to load, so the user is told
        // and the page closes.
        if (TextUtils.isEmpty(pathUrl)) {
            EMToast.show(StringResUtil.getString3(R.string.fall_ground_config_read_exception));
            Logger3.error(TAG, TAG + " initDetailUrl pathUrl is null, finish Activity");
            finish();
            return;
        }

        detailUrl = NewsUtils.buildUrlWithParams(pathUrl, buildH5Params(articleCode, postType, market, stock));

        // Loads at once only if the bridge already exists; otherwise the URL is only stored in
        // detailUrl.
        if (h5View != null) {
            h5View.loadUrl(detailUrl);
        }
    }

    /**
     * Starts from NewsUtils' common params and adds postid, type and theme; market and stock are
     * added only when non-empty, so the page never gets empty values for them.
     */
    private Map<String, Object> buildH5Params(String postid, String type, String market, String stock) {
        HashMap<String, Object> commonParams = NewsUtils.getCommonParams();
        commonParams.put("postid", postid);
        commonParams.put("type", type);
        commonParams.put("theme", getThemeName());
        if (!TextUtils.isEmpty(market)) {
            commonParams.put("market", market);
        }
        if (!TextUtils.isEmpty(stock)) {
            commonParams.put("stock", stock);
        }

        return commonParams;
    }

    /**
     * Returns the local package path when the module reports it is ready, otherwise its online
     * URL; null input gives null.
     */
    private String resolveModuleUrl(FallGroundModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return null;
        }

        return moduleInfo.isFallGroundReady() ? moduleInfo.getFallGroundPath() : moduleInfo.getOnlineUrl();
    }

    /**
     * Maps the skin theme to the name the H5 page expects: WHITE to "white", BLACK to "black", any
     * other theme to "classic".
     */
    @NonNull
    private String getThemeName() {
        if (SkinManager.getTheme() == SkinTheme.WHITE) {
            return "white";
        } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
            return "black";
        } else {
            return "classic";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The float window for this article is hidden while the page is in front and shown again
        // in onPause.
        ArticleFloatWindow.getInstance().hideFloat(this.getClass().getName(), articleCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ArticleFloatWindow.getInstance().showFloat(this.getClass().getName(), articleCode);
    }

    @Override
    public void onLoadFinished() {
        // Opens the reply dialog. The JS side has no part in it; the result comes back under
        // request code 1212.
        Tracking.newEvent("guba.zhw.tab.pinglun", (View) null).send();

        try {
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            intent.putExtra("intent_id", articleCode);
            intent.putExtra("intent_t_type", getPostType());
            intent.putExtra("intent_info_code_type", "1401");
            intent.putExtra("intent_is_refer_visible", isReplyReferVisible());
            // Same key as the line above, so the final value is !isReposted.
            intent.putExtra("intent_is_refer_visible", !isReposted);
            intent.putExtra("intent_reply_from", 3);//公告正文
            // Asks the comment list for its multi-reply state. States 0 and 1 both enable multi
            // reply and 2 disables it; any other value leaves both extras unset.
            int multiReplyState = commentListWrapper.invoke(DataKeys.integerResultEvent, Void.class.cast(null)).intValue();
            if (multiReplyState == 0) {
                intent.putExtra("intent_is_multi_reply", true);
                intent.putExtra("intent_multi_reply_from", 0);
            } else if (multiReplyState == 1) {
                intent.putExtra("intent_is_multi_reply", true);
                intent.putExtra("intent_multi_reply_from", 0);
            } else if (multiReplyState == 2) {
                intent.putExtra("intent_is_multi_reply", false);
                intent.putExtra("intent_multi_reply_from", 0);
            }

            startActivityForResult(intent, 1212);
        } catch (Exception e) {
            // Any exception while building or starting the intent is only printed, so the dialog
            // then does not open.
            e.printStackTrace();
        }
    }

    @Override
    public void onBundleResult(Bundle bundle, int type) {
        if (bundle == null || !TextUtils.equals(articleCode, bundle.getString("id"))) {
            return;
        }

        switch (type) {
            case 1:
                // Type 1 carries the server's total count, which replaces the local value.
                commentCount = bundle.getInt("allCount");
                Logger2.error(TAG, "comment response,count is" + commentCount);

                setCommentCount(commentCount);
                notifyCommentCount();

                if (commentListWrapper != null) {
                    // The comment list gets the comment and forward counts together as strings.
                    DataKeys.StringPair pair = new DataKeys.StringPair(String.valueOf(commentCount), String.valueOf(forwardCount));
                    commentListWrapper.invoke(DataKeys.pairEvent, pair);
                }
                break;
            case 4:
                Logger2.error(TAG, "fake comment added!");
                // Type 4 is a locally added comment, so the count only grows by one, e.g. 7
                // becomes 8 without a server round trip.
                commentCount++;
                setCommentCount(commentCount);
                notifyCommentCount();

                if (commentListWrapper != null) {
                    DataKeys.StringPair pair = new DataKeys.StringPair(String.valueOf(commentCount), String.valueOf(forwardCount));
                    commentListWrapper.invoke(DataKeys.pairEvent, pair);
                }

                break;
        }
    }

    /**
     * Sends {"article":{"commentCount":n}} to the page as a quoted string argument, and only when
     * a jsCallback name is known.
     */
    private void notifyCommentCount() {
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();

        try {
            object.putOpt("commentCount", commentCount);
            jsonObject.put("article", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(jsCallback)) {
            evaluateJs(jsCallback + "('" + jsonObject + "')");
        }
    }

    /**
     * get selected MoreItemIds
     *
     * @return
     */
    @Override
    public int[] getSelectedPositions() {
        // Builds at most 10 more-menu ids in order: the float window status (Android 6.0 or later
        // only), collect state 15 or 14, then 19 and 18. Example: on Android 6.0 the result has 4
        // items; on older versions it has 3.
        int[] moreItemIds = new int[10];
        int index = 0;
        try {
            if (PermissionCompat.isMarshmallowOrLater()) {
                moreItemIds[index++] = ArticleFloatWindow.getInstance().getFloatStatus(articleCode);
            }

            moreItemIds[index++] = collected ? 15 : 14;//更多中收藏
            moreItemIds[index++] = 19;
            moreItemIds[index++] = 18;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger3.logException(TAG, "getMoreItemIds", e);
        }

        // Trims the array to the ids actually written, so unused zero slots are never returned.
        return Arrays.copyOf(moreItemIds, index < 10 ? index : 10);
    }

    /**
     * get indexes
     *
     * @param fromNa
     * @return
     */
    @Override
    public int[] getIndexes(boolean fromNa) {
        // Reposted posts get no share targets; others get indexes 1, 2, 3 and 5.
        if (isReposted) {
            return new int[0];
        } else {
            return new int[]{1, 2, 3, 5};
        }

    }

    @Override
    public void onRangeChanged(int x, int y) {
        // Reports the share of this post to the guba service, passing y along.
        ModuleRouter.getService(GubaActionHandler.class).reportPostShare(articleCode, postType, y);
    }

    @Override
    protected void initWebView() {
        super.initWebView();

        //设置加载更多监听
        articleWebView.setOnLoadMoreListener(new NestedArticleWebView.NestedArticleLoadMoreListener() {
            @Override
            public void onLoadMore() {
                scrollToTopLoadMore();
            }
        });

        // Clears the scale listener so pinch zoom does not report back to this page.
        articleWebView.setOnScaleListener(null);

        // The bridge is created here, so loadDetailUrl only loads the page if this has already
        // run.
        h5View = new NoticeH5Bridge();
        h5View.initWebView(articleWebView);
        h5View.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                pageFinished = true;
                pageFinishTime = System.currentTimeMillis();

                H5Logger.log("onPageFinished time diff = " + (pageFinishTime - pageStartTime));
                // dataShown skips this scheduling. Otherwise visibleRunnable is delayed 10 ms
                // when page info has already arrived and 1000 ms when it has not. Any earlier post
                // is removed first so the runnable is queued only once.
                if (!dataShown) {
                    Logger2.debug(TAG, "onPageFinished uiHandler.postDelayed time = " + (pageInfoReceived ? 10 : 1000));
                    // Removing first means only one visibleRunnable stays queued when the page
                    // finishes more than once.
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable, pageInfoReceived ? 10 : 1000);
                }
            }

            @Override
            public boolean onProgressChanged(WebView view, int newProgress) {
                // Logs progress only once loading has taken over 10 seconds, to trace slow pages.
                if (System.currentTimeMillis() - pageStartTime > 10 * 1000) {
                    Logger3.info(TAG, "onProgressChanged newProgress = " + newProgress);
                }
                return super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean isHandleShowErrorLayout(int VISIBLE) {
                Logger3.info(TAG, "isHandleShowErrorLayout VISIBLE = " + (VISIBLE == 0));
                if (VISIBLE == 0) {

                    showLoadingState();

                    return true;
                }

                return false;
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The web view is added to the header container, above the native comment list.
        headWebContainer.addView(articleWebView, layoutParams);
    }

    /**
     * Skipped when articleCode is empty; otherwise marks the post as read and shows the comments
     * sorted by option 1, without padding and with the share tab.
     */
    private void loadCommentList() {
        if (StringUtil.isNotEmpty(articleCode)) {
            NewsReadStatus.markNewsRead(articleCode);

            Bundle bundle = new Bundle();
            bundle.putString("postid", articleCode);
            bundle.putString("posttype", postType);
            bundle.putInt("sort", 1);
            bundle.putBoolean("isnewscontent", true);
            bundle.putBoolean("no_padding", true);
            bundle.putBoolean("isShowTabShare", true);

            showCommentList(bundle);
        }

    }

    private void trackPageView() {
        // Once the flag is set, later page-info callbacks send no further view events.
        if (viewTracked) {
            return;
        }
        viewTracked = true;

        HashMap<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        params.put("infoCode", articleCode);
        params.put("postType", postType);
        Tracking.trackViewSimple(articleLayout, "view.tz", params, "enter", false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();


        titleBar.hiddenRightSecondaryCtv();

        //标题 重设颜色样式
        titleBar.hiddenTitleCtv();
        titleBar.getTitleCtv().setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_13));
        titleBar.getTitleCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps for 500 ms, then calls the page's skip handler, which comes
                // from topData.
                ViewClickUtil.disableClickTemporarily(v, 500);

                trackClick(v, "zwy.db.ktzbt");
                callJsMethod(callbackNameSkip);
            }
        });
    }

    /**
     * Called when the H5 page asks to scroll to the replies.
     */
    public void onH5Action() {
        scrollToBottom();
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        // Once the page is ready, the page's load-more button is told to hide if the scroll
        // position allows it.
        reportHiddenLoadMore();
    }

    @Override
    public void setRefreshable(boolean refreshable) {
        // The H5 like handler is called whenever it is known. The local like effect plays only
        // when the post is not isLiked yet and refreshable is true.
        if (!TextUtils.isEmpty(likeMethod)) {
            callJsMethod(likeMethod);

            //点赞动画
            if (!isLiked && refreshable) {
                bottomView.startLikeEffect(this);
            }
        }
    }

    /**
     * 回调H5收藏方法
     */
    @Override
    public void onScrollTop() {
        // Calls the page's collect handler; the result returns through onBackInfo with
        // collectStatus.
        callJsMethod(collectMethod);
    }

    @Override
    public void onRetry() {
        // Reporting needs a logged-in user, so the report page opens only from the login callback.
        openLoginDialog(new RouteCallback() {
            @Override
            public void callBack(Bundle bundle) {
                // Does not open the report page if the activity is finishing by the time login
                // returns.
                if (NoticeDetailActivity.this == null || NoticeDetailActivity.this.isFinishing()) {
                    return;
                }
                openReportPage(articleCode, postType);
            }
        });
    }

    private void openReportPage(String postId, String newsType) {
        // The uid parameter carries the article code passed in, and news_type carries the post
        // type.
        String report_url = GubaConfig.reportH5Url.get() + "?report_type=article&uid=" + postId + "&news_type=" + newsType;
        String openArticleReportUrl = report_url;
        Router.newBuilder("h5", "")
                .with("url", openArticleReportUrl)
                .navigate(AppContextHolder.getContext());
    }


    @Override
    protected void onShareOptionS() {

        //页面开始时间
        pageStartTime = System.currentTimeMillis();

        reloadArticle();
    }


    @Override
    protected void onShareOptionW() {
        // 数据设置
        ListenerData data = new ListenerData();
        data.setImageUrl(imageUrl);
        data.setContent(shareTitle);
        data.setId(articleCode);
        data.setType(6);
        HashMap extendMap = new HashMap<>();
        extendMap.put("stock", stock);
        extendMap.put("market", market);
        data.setExtMap(extendMap);
        ArticleFloatWindow.getInstance().addFloat(this, data, TAG);
    }

    @Override
    protected void onPlayClick() {
        // Removes this article's float window.
        ArticleFloatWindow.getInstance().removeFloat(articleCode);
    }

    @Override
    protected void onRootViewScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onRootViewScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
        // Both reports run on every scroll; each checks its own condition, so at most one of them
        // acts in a typical state.
        reportVisibleLoadMore();
        reportHiddenLoadMore();
    }

    private void reportVisibleLoadMore() {
        // Needs a known handler and a loading-with-scroll state; the flag below then suppresses
        // repeats.
        if (TextUtils.isEmpty(loadMoreMethod) || !isLoadingWithScroll()) {
            return;
        }

        if (loadMoreVisible) {
            return;
        }

        executeJsMethod(loadMoreMethod, "1");
        loadMoreVisible = true;
    }

    private void reportHiddenLoadMore() {
        // Unlike the visible report, this is not deduplicated: "0" is sent every time the
        // condition holds, and the flag is reset.
        if (TextUtils.isEmpty(loadMoreMethod) || !isLoadedOrAtTop()) {
            return;
        }

        executeJsMethod(loadMoreMethod, "0");
        loadMoreVisible = false;
    }

    @Override
    public void scrollToTopLoadMore() {
        super.scrollToTopLoadMore();
        // "-1" tells the page a load-more was triggered from native code.
        executeJsMethod(loadMoreMethod, "-1");
    }

    /**
     * Receives callbacks from the H5 page. Each of them writes into the outer activity's fields
     * and views, so it must run with the activity alive.
     */
    class NoticeH5Bridge extends BaseH5View implements IWebAppCommonView, NewsDetailWebView {
        @Override
        public Activity getRootActivity() {
            return NoticeDetailActivity.this;
        }

        @Override
        public void scrollToReply() {
            NoticeDetailActivity.this.onH5Action();
        }

        @Override
        public void onPageInfo(String json) {
            try {
                // Any parse or handler exception below falls to the catch, which sets loading
                // status 1.
                GubaDetailH5Bean gubaDetailH5Bean = JsonUtil2.fromJson(json, GubaDetailH5Bean.class);

                if (gubaDetailH5Bean == null) {
                    Logger3.error("emSendPageInfoToAPP", "emSendPageInfoToAPP gubaDetailH5Bean json = null");
                    return;
                }

                // Order matters: initShareData runs before initReadData, so it still sees the
                // intent's articleCode, and postArticle is still null on the first call.
                // initPostArticle later copies shareUrl itself.
                initTopData(gubaDetailH5Bean);
                initShareData(gubaDetailH5Bean);
                initReadData(gubaDetailH5Bean);
                initPageMethods(gubaDetailH5Bean);

                // The comment list gets the post article, which may still be null when rc was not
                // 1, together with the guba name.
                if (commentListWrapper instanceof PostListWrapperFragment) {
                    ((PostListWrapperFragment) commentListWrapper).setPostArticle(postArticle);

                    //设置股吧名称
                    ((PostListWrapperFragment) commentListWrapper).setGubaInfo(true, stockbarName);
                }

                trackPageView();
            } catch (Exception e) {
                e.printStackTrace();

                setLoadingStatus(1);

                Logger3.error("emSendPageInfoToAPP", "emSendPageInfoToAPP json Exception");
            }
        }

        /**
         * Leaves the old handler names in place when the page sends no pageMethods.
         */
        private void initPageMethods(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            GubaDetailH5Bean.PageMethodsBean pageMethods = gubaDetailH5Bean.getPageMethods();
            if (pageMethods != null) {
                likeMethod = pageMethods.getHandleLikeArticle();
                collectMethod = pageMethods.getHandleCollectArticle();
                loadMoreMethod = pageMethods.getHandleShowLoadMoreBtn();
            }
        }

        private void initReadData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            // Set even when readData is absent, so onPageFinished still uses the short delay.
            pageInfoReceived = true;

            GubaDetailH5Bean.ReadDataBean readData = gubaDetailH5Bean.getReadData();
            if (readData != null) {
                String postIdStr = String.valueOf(readData.getPostId());
                if (!TextUtils.isEmpty(postIdStr)) {
                    postId = postIdStr;
                }

                String postSourceId = readData.getPostSourceId();
                if (!TextUtils.isEmpty(postSourceId)) {
                    // The page's source id replaces articleCode before the read record upload, the
                    // ad and later callbacks.
                    articleCode = postSourceId;
                }

                uploadReadRecord(2, -1, articleCode, "");

                GubaDetailH5Bean.ReadDataBean.PostGubaBean postGuba = readData.getPostGuba();
                if (postGuba != null) {
                    stockbarName = postGuba.getStockbarName();
                }

                GubaDetailH5Bean.ReadDataBean.PostUserBean postUser = readData.getPostUser();
                // Like, forward, share-in and collect state are read only when the post has a user
                // block.
                if (postUser != null) {
                    forwardCount = readData.getPostForwardCount();
                    inShareCount = readData.getPostInShareCount();
                    isLiked = readData.isPostIsLike();
                    int likeCount = readData.getPostLikeCount();

                    collected = readData.isPostIsCollected();

                    setLiked(isLiked);
                    setLikeCount(likeCount);

                    setShareCount(forwardCount);

                    if (commentListWrapper != null) {
                        // Passes "-1" in the comment slot together with the real forward count.
                        DataKeys.StringPair pair = new DataKeys.StringPair("-1", String.valueOf(forwardCount));
                        commentListWrapper.invoke(DataKeys.pairEvent, pair);
                    }

                    managerUid = postUser.getUserId();
                    // The broadcast is sent even when the uid is empty; the comment list is told
                    // only when it is non-empty.
                    Intent intent = new Intent("com.eastmonet.android.gubainfo.action.send.manager.uid");
                    intent.putExtra("manager_uid", managerUid);

                    LocalBroadcastUtil.sendBroadcast(getRootActivity(), intent);
                    if (StringUtil.isNotEmpty(managerUid) && commentListWrapper != null) {
                        commentListWrapper.invoke(DataKeys.stringEvent, managerUid);
                    }
                }

                isReposted = readData.getRepostState() == 1;
                if (isReposted && bottomView != null) {
                    bottomView.setShareBtnUnClicked();
                }

                validNews = readData.getRc() != 1 ? false : true;

                sendPageInfoTime = System.currentTimeMillis();
                H5Logger.log("sendPageInfoTime diff = " + (sendPageInfoTime - pageStartTime));
                if (validNews) {
                    // Valid content is shown at once, replacing any delayed visibleRunnable queued
                    // by onPageFinished.
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.post(visibleRunnable);
                    initPostArticle(gubaDetailH5Bean);
                } else {
                    resizeWebView();

                    Logger3.error("emSendPageInfoToAPP", "emSendPageInfoToAPP initReadData mValidNews = false");
                }
                // Status 2 is set whether or not the content was valid.
                setLoadingStatus(2);
            }
        }

        private void initPostArticle(GubaDetailH5Bean gubaDetailH5Bean) {
            // Built only once, so later page-info calls keep the first article data.
            if (postArticle != null) {
                return;
            }

            try {
                GubaDetailH5Bean.ReadDataBean readData = gubaDetailH5Bean.getReadData();
                GubaDetailH5Bean.ReadDataBean.PostUserBean postUser1 = readData.getPostUser();

                // Assigned before filling, so if a getter throws below, a partly filled article
                // stays in place.
                postArticle = new PostArticle();
                User user = new User();
                if (postUser1 != null) {
                    user.setUser_id(postUser1.getUserId());
                    user.setUser_nickname(postUser1.getUserNickname());
                }
                postArticle.setPost_user(user);
                postArticle.setSource_post_user_id(readData.getSourcePostUserId());
                postArticle.setSource_post_user_nickname(readData.getSourcePostUserNickname());
                postArticle.setSource_post_title(readData.getSourcePostTitle());
                postArticle.setSource_post_content(readData.getSourcePostContent());

                postArticle.setPost_id(String.valueOf(readData.getPostId()));
                postArticle.setPost_source_id(String.valueOf(readData.getPostSourceId()));
                postArticle.setPost_type(String.valueOf(readData.getPostType()));
                postArticle.setPost_content(readData.getPostAbstract());
                postArticle.setPost_ip(readData.getPostIp());
                postArticle.setPost_publish_time(readData.getPostPublishTime());
                postArticle.setPost_title(readData.getPostTitle());
                //post_guba
                GubaDetailH5Bean.ReadDataBean.PostGubaBean postGuba1 = readData.getPostGuba();
                if (postGuba1 != null) {
                    Guba guba = new Guba();
                    guba.setStockbar_code(postGuba1.getStockbarCode());
                    guba.setStockbar_external_code(postGuba1.getStockbarExternalCode());
                    guba.setStockbar_name(postGuba1.getStockbarName());
                    postArticle.setPost_guba(guba);
                }
                //source_post_guba
                GubaDetailH5Bean.ReadDataBean.SourcePostGubaBean sourcePostGuba1 = readData.getSourcePostGuba();
                if (sourcePostGuba1 != null) {
                    Guba source_guba = new Guba();
                    source_guba.setStockbar_name(sourcePostGuba1.getStockbarName());
                    postArticle.setSource_post_guba(source_guba);
                }
                postArticle.setRepost_state(isReposted ? 1 : 0);

                // shareUrl was already set by initShareData earlier in the same onPageInfo call.
                postArticle.extend_share_url = shareUrl;
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.error(TAG, "initPostArticle json format error");
            }
        }

        private void initShareData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            GubaDetailH5Bean.ReadDataBean readData = gubaDetailH5Bean.getReadData();
            GubaDetailH5Bean.ShareDataBean shareData = gubaDetailH5Bean.getShareData();

            if (readData == null || shareData == null) {
                return;
            }

            readData.getPostType();

            String imgCoverUrl = "";
            // Cover image: the first entry of postPicUrl2, else the first of postPicUrl, else
            // empty.
            List<String> postPicUrl2List = readData.getPostPicUrl2();

            if (postPicUrl2List != null && postPicUrl2List.size() > 0) {
                imgCoverUrl = postPicUrl2List.get(0);
            } else {
                List<String> postPicUrlList = readData.getPostPicUrl();

                if (postPicUrlList != null && postPicUrlList.size() > 0) {
                    imgCoverUrl = postPicUrlList.get(0);
                }
            }

            String postAbstract = readData.getPostAbstract();
            String postTitle = readData.getPostTitle();
            shareTitle = !TextUtils.isEmpty(postTitle) ? postTitle : postAbstract;
            shareUrl = shareData.getUrl();
            if (postArticle != null) {
                postArticle.extend_share_url = shareUrl;
            }
            // The share map is stored in the content registry under the shared key with an empty
            // title.
            Map shareInfoMap = new HashMap<>();
            shareInfoMap.put("ShareInfo_Article_Url", shareUrl);
            shareInfoMap.put("ShareInfo_Article_Title", "");

            ContentRegistry.getData(NoticeDetailActivity.this)
                    .put2(NewsConstants.shareInfoMapKey, shareInfoMap);

            // The share scene and the share content are each built only once per activity, from
            // the first page info.
            if (shareScene == null) {
                shareScene = new SocialShareScene(postTitle, postAbstract, shareUrl);
                shareScene.setQqThumbnailUrl(thumbnailUrl);
                shareScene.setThumbnail(thumbnailUrl);
                shareScene.setTitleOrContentForWXPYQ(postTitle);
                shareScene.setMiniInfo(MiniProgramShare.gubaType, articleCode);
            }

            if (shareContent == null) {
                String stockBarName = "";
                GubaDetailH5Bean.ReadDataBean.PostGubaBean postGuba = readData.getPostGuba();
                if (postGuba != null) {
                    stockBarName = postGuba.getStockbarName();
                }

                String channelPath = StringUtil.isNotEmpty(stockBarName) ? "来自" + stockBarName : "";

                String userName = "";
                GubaDetailH5Bean.ReadDataBean.PostUserBean postUser = readData.getPostUser();
                if (postUser != null) {
                    userName = postUser.getUserNickname();
                }

                String publishTime = readData.getPostPublishTime();

                // Example: with an empty title and a 50-character abstract, the first 40
                // characters plus "..." are used; a shorter abstract is kept whole. A non-empty
                // title, or an empty abstract, selects postTitle.
                String pyqTitle = postAbstract;
                if (StringUtil.isEmpty(postTitle) && StringUtil.isNotEmpty(postAbstract)) {
                    if (postAbstract.length() > 40) {
                        pyqTitle = postAbstract.substring(0, 40) + "...";
                    }
                } else {
                    pyqTitle = postTitle;
                }
                shareScene.setTitle(pyqTitle);
                shareScene.setTitleOrContentForWXPYQ(pyqTitle);
                // Creates the mini-program share from the scene, channel text, author name,
                // publish time, title and cover.
                shareContent = ShareHelper.buildMiniProgramShare(shareScene, channelPath, userName, publishTime, postTitle, imgCoverUrl);
            }
        }

        private void initTopData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            GubaDetailH5Bean.TopDataBean topData = gubaDetailH5Bean.getTopData();
            if (topData != null) {
                String portrait = topData.getPortrait();
                lockTitle = topData.getLockTitle();

                // A non-empty lockTitle shows the hidden title bar text; an empty one leaves it as
                // it was.
                if (StringUtil.isNotEmpty(lockTitle)) {
                    titleBar.getTitleCtv().setVisibility(View.VISIBLE);
                    titleBar.getTitleCtv().setText(lockTitle);
                }

                if (StringUtil.isNotEmpty(portrait)) {
                    imageUrl = portrait;
                }

                // topData height is in dp and is converted to pixels for the scroll threshold.
                scrollThreshold = ScreenUtils.dpToPx((float) topData.getHeight());

                callbackNameSkip = topData.getCallbacknameSkip();
            }
        }

        // "{'likeStatus':1,'likeCount':14914,'success':1,'message':'点赞成功'}"
        @Override
        public void onBackInfo(String args) {
            // args that fail to parse are only printed, leaving the state unchanged.
            try {
                JSONObject jsonObject = new JSONObject(args);
                handleBackInfo(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handleBackInfo(JSONObject jsonObject) {
            JSONObject topDataJson = jsonObject.optJSONObject("topData");
            if (topDataJson != null) {
                topDataJson.optInt("success");
                String message = topDataJson.optString("message");

                //点赞状态
                int likeStatus = topDataJson.optInt("likeStatus", -1);
                if (-1 != likeStatus) {
                    isLiked = 1 == likeStatus;
                    setLiked(isLiked);
                }

                //点赞数
                int likeCount = topDataJson.optInt("likeCount", -1);
                if (-1 != likeCount) {
                    setLikeCount(likeCount);
                }

                // Collect state changes only when the key is present; any value other than 1 means
                // not collected, and the message is toasted only in this case.
                if (topDataJson.has("collectStatus")) {
                    //收藏
                    int collectStatus = topDataJson.optInt("collectStatus", -1);
                    if (1 == collectStatus) {
                        collected = true;
                    } else {
                        collected = false;
                    }

                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showInCenter(message, 1000L);
                    }
                }
            }

        }

        /**
         * 处理H5触发的页面动作（打开PDF、目录、滚动到底部）
         *
         * @param data
         */
        @Override
        public void onTriggerPageAction(String data) {
            // The three action types are checked one by one; an unknown or empty type does
            // nothing.
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.optString("type");

                if (StringUtil.isEmpty(type)) {
                    return;
                }

                if (TextUtils.equals(type, "openPDF")) {
                    openPdf(jsonObject);
                }

                if (TextUtils.equals(type, "openDirectory")) {
                    JSONObject param = jsonObject.optJSONObject("param");
                    if (param != null && articleWebView != null) {
                        // Status "1" makes the web view handle its own touch events while the
                        // directory is open.
                        articleWebView.setWebViewSelfHandEvent(TextUtils.equals(param.optString("status"), "1"));
                    }
                }

                if (TextUtils.equals(type, "scrollToWebBottom")) {
                    // Hides the load-more button before jumping to the bottom of the web content.
                    reportHiddenLoadMore();
                    scrollToBottomWithoutArticlePosition();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void openPdf(JSONObject jsonObject) {
            // Passes the download URL, the post article (null before valid page info) and the
            // article code to the attachment page.
            JSONObject param = jsonObject.optJSONObject("param");
            if (param != null) {
                String downloadUrl = param.optString("url");

                Router.newBuilder("guba", "attachment")
                        .with("downloadUrl", downloadUrl)
                        .with("shareData", postArticle)
                        .with("infoCode", articleCode)
                        .navigate(AppContextHolder.getContext());
            }
        }

        @Override
        public void setLoadingViewVisable(boolean VISIBLE) {
            Logger3.info(TAG, "setLoadingViewVisable VISIBLE = " + VISIBLE);
            // Maps true to loading status 0 and false to 2, the same status set after page info.
            if (VISIBLE) {
                setLoadingStatus(0);
            } else {
                setLoadingStatus(2);
            }
        }

        /**
         * These callbacks have empty bodies, so preload, title and custom-view requests from the
         * page have no effect here.
         */
        @Override
        public void getPreloadDetail(String param) {
        }

        @Override
        public void updatePreloadDetail(String param) {
        }

        @Override
        public void setTitle(TitleConfig title, TitleConfig subTitle) {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }
    }
}

/*
 * Shows a stock-forum post in an H5 page hosted inside a nested web view, with the native comment
 * list, title bar, bottom bar, share sheet and floating window around it. readIntentExtras
 * resolves the post id and type from extras or a scheme URI, builds the page URL, then starts the
 * ad, the comment list and tracking. The inner WebBridge receives JSON from the page, fills the
 * activity's shared fields (counts, like, collect and follow state, share data, PostArticle) and
 * stores JavaScript callback names. The activity later calls those callbacks when native controls
 * fire. Comment counts reach the comment list through commentListWrapper.invoke. EventBus is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.elveza.android.data.DataKey;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.replylist.PostListWrapperFragment;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.base.BaseH5View;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.news.article.ui.NestedArticleWebView;
import com.elveza.android.news.cache.DetailCacheManager;
import com.elveza.android.news.base.BundleResultListener;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.news.bean.GubaDetailH5Bean;
import com.elveza.android.news.detailfloatlistener.ArticleFloatWindow;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.h5.cfh.NewsDetailWebView;
import com.elveza.android.news.model.PostDeleteHelper;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.bus.key.DataKeys;
import com.elveza.config.ArticleConfig;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.SearchLoadListener;
import com.elveza.permission.PermissionCompat;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Post detail screen. It implements BundleResultListener so that reply results for this post
 * update the comment count in the bottom bar, the H5 page and the comment list.
 */
public class GubaDetailActivity extends ArticleDetailBaseActivity implements
        BundleResultListener {
    public static final String TAG = "GubaDetailActivity";
    /**
     * Registered in onCreate with a listener that copies the loading flag into isReplyAuthor.
     * getSelectedPositions reads that flag to decide whether to offer the landlord-only toggle.
     */
    public static final DataKey<SearchLoadListener> REPLY_AUTHOR_KEY = DataKey.of("$IReplyAuthor");

    /**
     * Id of the last comment-authority request. onGubaEvent ignores type-95 results that carry any
     * other id.
     */
    private int gubaRequestId;
    protected PostDeleteHelper presenter;
    boolean isReplyAuthor;

    private String postId = "";
    /**
     * Kept as a numeric string. getPostType parses it, and several checks compare it with "0" or
     * "3".
     */
    private String postType = String.valueOf(0);
    /**
     * Post type reported to tracking. When it is empty it falls back to postType.
     */
    private String sourcePostType;
    protected String stockbarName;
    /**
     * Toggled by onCommentsShown and mirrored into ContentRegistry under DataKeys.isLookAuthor, so
     * other components can read the current mode.
     */
    protected boolean onlyLandlord = false;
    /**
     * A value of 0 shows the unfollowed style. The follow click sends 1 - subscribeStatus to the
     * page, so 0 becomes 1 and 1 becomes 0.
     */
    private int subscribeStatus;
    /**
     * JavaScript function names taken from the page's topData. They are called on a follow click
     * and on a title click.
     */
    private String callbackName;
    private String callbackNameSkip;
    private String headImageUrl;
    private String floatContent;

    /**
     * When this is empty, notifyCommentCount builds the JSON payload but makes no JavaScript call.
     */
    private String commentCallback = "";
    private String extraTextOne = "";
    private String extraTextTwo = "";
    private String loadMoreCallback = "";
    private boolean followHidden = false;
    private String nickname = "";
    private String managerUid = "";
    /**
     * Read from the "isFakePost" extra. When it is true, page info does not reveal the content or
     * build the PostArticle.
     */
    private boolean isFakePost = false;
    /**
     * Alternate id used instead of postId for non-zero post types (see getActiveId). Page info may
     * replace it with the post source id.
     */
    private String infoCode = "";
    private String likeCallback = "";
    private String collectCallback = "";

    /**
     * Set from readData rc; only rc == 1 counts as valid.
     */
    private boolean validNews = true;
    private boolean isOwnPost = false;
    /**
     * Timestamps used only to log time differences. pageStartTime is reset when the article
     * reloads.
     */
    private long pageStartTime = 0L;
    private long pageFinishTime = 0L;
    private long sendInfoTime = 0L;
    private boolean commentAllowed = true;
    private boolean isRepost = false;
    private boolean loadMoreShown = false;

    private boolean trackEntered = false;

    /**
     * Stays -1 until page info supplies the in-share count.
     */
    private int inShareCount = -1;
    // page state from the H5 page info (pageInfo) and its loading
    private String postAuthorId = "";
    private int commentCount = 0;
    private int forwardCount = 0;
    private boolean isCollected = false;
    /**
     * pageInfoReceived decides how long onPageFinished waits before showing the content: 10 ms
     * once info has arrived, otherwise 1000 ms.
     */
    private boolean pageFinished = false;
    private boolean pageInfoReceived = false;
    private String shareThumbnailUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is needed for onGubaEvent to receive comment-authority results.
        EventBus.getDefault().register(this);
        // Publishes the initial mode (false) so readers of isLookAuthor find a value before any
        // toggle.
        persistLandlordMode(onlyLandlord);

        ContentRegistry.getData(this).put(REPLY_AUTHOR_KEY,
                new SearchLoadListener() {
                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                        isReplyAuthor = isLoading;
                    }
                });
    }

    /**
     * Stores the flag as a Boolean in this activity's ContentRegistry data.
     */
    private void persistLandlordMode(boolean isOnlyLandlord) {
        ContentRegistry.getData(this).put(DataKeys.isLookAuthor, Boolean.valueOf(isOnlyLandlord));
    }

    /**
     * 获取详情id
     */
    @Override
    protected String getPostId() {
        // Returns infoCode instead of postId for non-zero post types that have an infoCode.
        return getActiveId();
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        //帖子id
        String postId = intent.getStringExtra("postId");
        postType = intent.getStringExtra("postType");
        sourcePostType = intent.getStringExtra("sourcePostType");
        //是否是假帖子
        isFakePost = intent.getBooleanExtra("isFakePost", false);
        this.postId = postId;
        //帖子代码
        infoCode = intent.getStringExtra("articleCode");
        // If no articleCode was passed and the type is not "0", postId doubles as infoCode. For
        // example, postType "2" and postId "123" give infoCode "123".
        if (StringUtil.isBlank(infoCode) && !String.valueOf(0).equals(postType) && StringUtil.isNotBlank(this.postId)) {
            infoCode = this.postId;
        }
        scrollOnShow = intent.getBooleanExtra("isComment", false);
        // Only when no postId extra exists does a data URI with the app's content scheme prefix
        // supply postid, posttype and tocomment.
        if (postId == null) {
            if (intent.getDataString() != null && intent.getDataString().startsWith("dfcft://gubacontent?")) {
                //通过scheme获取的帖子id和类型
                Uri uri = intent.getData();
                TrackUrlUtil.trackUri(uri);
                this.postId = uri.getQueryParameter("postid");
                postType = uri.getQueryParameter("posttype");
                //是否直接进入评论区
                final String toCommend = uri.getQueryParameter("tocomment");
                // "1" opens at the comments. Any other number gives false, and a non-numeric value
                // such as "x" throws and also gives false.
                if (!TextUtils.isEmpty(toCommend)) {
                    try {
                        scrollOnShow = Integer.parseInt(toCommend) == 1;
                    } catch (Exception e) {
                        scrollOnShow = false;
                    }
                }
            }
        }
        // A blank or missing type defaults to "0", so later string comparisons and getPostType see
        // a normal post.
        if (StringUtil.isBlank(postType)) {
            postType = String.valueOf(0);
        }
        loadDetailUrl(intent);
        // The ad only loads when adView is a ViewGroup; otherwise adLoader is left untouched.
        if (adView instanceof ViewGroup) {
            adLoader = new AdLoader((ViewGroup) adView, "app_gb");
            adLoader.load("gb_mid_ad"); // 资讯详情中部广告
        }
        initCommentFragment();
        // Baseline for the page-finished and page-info time differences logged later.
        pageStartTime = System.currentTimeMillis();
        trackDetailView();
    }

    /**
     * Picks the gray or the regular module according to the "isFallGroundGray" extra. A non-blank
     * ArticleConfig override replaces the module's path. If no URL results, the screen shows a
     * toast and finishes.
     */
    private void loadDetailUrl(final Intent intent) {
        boolean isGray = intent.getBooleanExtra("isFallGroundGray", false);
        FallGroundModuleInfo fallGroundModuleInfo = isGray ? FallGroundManager.getModuleInfo(FallGroundManager.gbzwGrayModule) : FallGroundManager.getModuleInfo(FallGroundManager.gbzwNewcoreModule);
        String pathUrl = resolveDetailUrl(fallGroundModuleInfo);
        if (StringUtil.isNotBlank(ArticleConfig.GuBaArticleH5Url.get())) {
            pathUrl = ArticleConfig.GuBaArticleH5Url.get();
        }

        if (TextUtils.isEmpty(pathUrl)) {
            EMToast.show(StringResUtil.getString3(R.string.fall_ground_config_read_exception));
            String msg = TAG + " initDetailUrl pathUrl is null, finish Activity";
            Logger3.e(TAG, msg);
            finish();
            return;
        }
        String postFrom = intent.getStringExtra("postFrom");
        //假帖
        final boolean isFake = intent.getBooleanExtra("isFake", false);
        // The query carries the active id, so infoCode must already be settled. A non-empty "url"
        // extra then replaces the built URL entirely.
        detailUrl = NewsUtils.buildUrlWithParams(pathUrl, buildUrlParams(getActiveId(), postType, isFake, isGray, postFrom));
        // 加载处理
        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            detailUrl = intent.getStringExtra("url");
        }
        // If the web bridge does not exist yet, the URL is only stored in detailUrl.
        if (h5View != null) {
            h5View.loadUrl(detailUrl);
        }
    }

    /**
     * Starts from the shared common parameters. "fake" is added only for fake posts, "gray" is
     * always "1" or "0", and "postFrom" is added only when it is non-empty.
     */
    private Map<String, Object> buildUrlParams(String id_, String postType, boolean isFake, boolean isGray, String postFrom) {
        final HashMap<String, Object> params = NewsUtils.getCommonParams();
        params.put("postid", id_);
        params.put("type", postType);
        params.put("theme", getThemeName());
        if (isFake) {
            params.put("fake", "1");
        }

        params.put("gray", isGray ? "1" : "0");
        if (!TextUtils.isEmpty(postFrom)) {
            params.put("postFrom", postFrom);
        }
        return params;
    }

    /**
     * Uses the local package path when the module reports it ready, otherwise the online URL. A
     * null module gives null, which loadDetailUrl treats as empty.
     */
    private String resolveDetailUrl(FallGroundModuleInfo fallGroundModuleInfo) {
        if (fallGroundModuleInfo == null) {
            return null;
        }
        return fallGroundModuleInfo.isFallGroundReady() ? fallGroundModuleInfo.getFallGroundPath() : fallGroundModuleInfo.getOnlineUrl();
    }

    @NonNull
    private String getThemeName() {
        final String theme;
        if (SkinManager.getTheme() == SkinTheme.WHITE) {
            theme = "white";
        } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
            theme = "black";
        } else {
            theme = "classic";
        }
        return theme;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter exists only if onShareOptionT ran, hence the null check.
        if (this.presenter != null) {
            this.presenter.unregister();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating window for this post is hidden while the screen is in front. onPause shows
        // it again using the same class name and postId.
        ArticleFloatWindow.getInstance().hideFloat(getClass().getName(), postId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ArticleFloatWindow.getInstance().showFloat(getClass().getName(), postId);
    }

    @Override
    public void onLoadFinished() {
        Tracking.newEvent("guba.zhw.tab.pinglun", (View) null).report();
        try {
            Intent intent = new Intent();
            intent.setClassName(GubaDetailActivity.this,
                    "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            intent.putExtra("intent_id", getActiveId());
            intent.putExtra("intent_t_type", getPostType());
            intent.putExtra("intent_info_code_type", "2502");
            intent.putExtra("intent_is_refer_visible", isCommentReplyVisible());
            intent.putExtra("intent_is_refer_visible", !isRepost);
            intent.putExtra("intent_reply_from", 3);
            intent.putExtra("intent_reply_authority", replyAuthority);

            if (!TextUtils.isEmpty(postAuthorId)) {
                intent.putExtra("intent_post_author_id", postAuthorId);
            }

            // Asks the comment list for its current mode, passing null typed as Void. Modes 0 and
            // 1 mark a multi reply, 2 a single reply, and any other value adds neither extra.
            int type = commentListWrapper.invoke(DataKeys.integerResultEvent, Void.class.cast(null)).intValue();

            if (type == 0) {
                intent.putExtra("intent_is_multi_reply", true);
                intent.putExtra("intent_multi_reply_from", 0);
            } else if (type == 1) {
                intent.putExtra("intent_is_multi_reply", true);
                intent.putExtra("intent_multi_reply_from", 0);
            } else if (type == 2) {
                intent.putExtra("intent_is_multi_reply", false);
                intent.putExtra("intent_multi_reply_from", 0);
            }

            startActivityForResult(intent, 1212);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBundleResult(Bundle bundle, int code) {
        if (bundle == null || !TextUtils.equals(getActiveId(), bundle.getString("id"))) {
            return;
        }
        switch (code) {
            case 1:// 成功回复
                commentCount = bundle.getInt("allCount");
                Logger2.e(TAG, "comment response,count is" + commentCount);
                setCommentCount(commentCount);
                notifyCommentCount();
                if (commentListWrapper != null) {
                    // The comment list receives a pair of strings: the comment count, then the
                    // forward count.
                    DataKeys.StringPair commentPair = new DataKeys.StringPair(String.valueOf(commentCount), String.valueOf(forwardCount));
                    commentListWrapper.invoke(DataKeys.pairEvent, commentPair);
                }
                break;
            case 4:
                Logger2.e(TAG, "fake comment added!");
                commentCount++;
                setCommentCount(commentCount);
                notifyCommentCount();
                if (commentListWrapper != null) {
                    DataKeys.StringPair commentPair = new DataKeys.StringPair(String.valueOf(commentCount), String.valueOf(forwardCount));
                    commentListWrapper.invoke(DataKeys.pairEvent, commentPair);
                }
                break;
        }
    }

    /**
     * The page receives a single-quoted JSON string. For example, five comments produce
     * callback('{"article":{"commentCount":5}}').
     */
    private void notifyCommentCount() {
        JSONObject jsonObject = new JSONObject();
        final JSONObject article = new JSONObject();
        try {
            article.putOpt("commentCount", commentCount);
            jsonObject.put("article", article);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(commentCallback)) {
            evaluateJs(commentCallback + "('" + jsonObject + "')");
        }
    }

    /**
     * A non-numeric or null type prints the exception and yields 0. For example, "abc" gives 0,
     * while "3" gives 3.
     */
    public int getPostType() {
        int _postType = 0;
        try {
            _postType = Integer.parseInt(postType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _postType;
    }

    @Override
    public int[] getSelectedPositions() {
        int[] ids = new int[10];
        int index = 0;
        try {
            if (isOwnPost) {
                ids[index++] = 42;
            }
            // The float-window status code is only offered from API 23 onward.
            if (PermissionCompat.isMarshmallowOrLater()) {
                int status = ArticleFloatWindow.getInstance().getFloatStatus(postId);
                ids[index++] = status;
            }
            ids[index++] = isCollected ? 15 : 14;
            ids[index++] = 19;
            final Boolean isRangeChangable = ContentRegistry.getData(GubaDetailActivity.this).get(DataKeys.rangeChangeable);
            // 只看楼主
            if ((isRangeChangable == null || !isRangeChangable) && isReplyAuthor) {
                ids[index++] = onlyLandlord ? 21 : 20;
            }
            if (!isOwnPost) {
                ids[index++] = 18;
            }
            if (isOwnPost) {
                ids[index++] = 25;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger3.logException(TAG, "getMoreItemIds", e);
        }

        return Arrays.copyOf(ids, index < 10 ? index : 10);
    }

    @Override
    public int[] getIndexes(boolean hasPermit) {
        if (isRepost) {
            return new int[0];
        }
        return new int[]{1, 2, 3, 5};
    }

    @Override
    public void onRangeChanged(int range, int count) {
        ModuleRouter.getService(GubaActionHandler.class).reportPostShare(getActiveId(), postType, count);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Pulling for more inside the nested web view goes to scrollToTopLoadMore, which also
        // tells the page "-1".
        articleWebView.setOnLoadMoreListener(new NestedArticleWebView.NestedArticleLoadMoreListener() {
            @Override
            public void onLoadMore() {
                scrollToTopLoadMore();
            }
        });

        articleWebView.setOnScaleListener(null);

        // The bridge becomes h5View, so later loadUrl calls and page-to-app messages go through
        // WebBridge.
        h5View = new WebBridge();
        h5View.initWebView(articleWebView);
        h5View.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;
                pageFinishTime = System.currentTimeMillis();
                String pageFinishTag = "onPageFinished time diff = " + (pageFinishTime - pageStartTime);
                H5Logger.log(pageFinishTag);
                // If the content is not visible yet, visibleRunnable is rescheduled. Removing it
                // first keeps only one pending run, and the short 10 ms delay applies once page
                // info has already arrived.
                if (!dataShown) {
                    Logger2.debug(TAG, "onPageFinished uiHandler.postDelayed time = " + (pageInfoReceived ? 10 : 1000));
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable, pageInfoReceived ? 10 : 1000);
                }
            }

            @Override
            public boolean onProgressChanged(WebView view, int newProgress) {
                // Progress is only logged for loads taking more than ten seconds since
                // pageStartTime.
                if (System.currentTimeMillis() - pageStartTime > 10 * 1000) {
                    String logString = "onProgressChanged newProgress = " + newProgress;
                    Logger3.info(TAG, logString);
                }
                return super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean isHandleShowErrorLayout(int visibility) {
                boolean isVisible = visibility == View.VISIBLE;
                String logString = "isHandleShowErrorLayout VISIBLE = " + isVisible;
                Logger3.info(TAG, logString);
                if (isVisible) {
                    showLoadingState();
                    return true;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headWebContainer.addView(articleWebView, webViewParams);
    }

    /**
     * Does nothing when there is no active id. Otherwise it marks the post read and opens the
     * comment list with fixed sort and layout flags.
     */
    private void initCommentFragment() {
        final String activeId = getActiveId();
        if (StringUtil.isNotBlank(activeId)) {
            NewsReadStatus.markNewsRead(activeId);
            Bundle arguments = new Bundle();
            arguments.putString("postid", activeId);
            arguments.putString("posttype", postType);
            arguments.putInt("sort", 1);
            arguments.putBoolean("isnewscontent", true);
            arguments.putBoolean("no_padding", true);
            arguments.putBoolean("has_reply_manager", true);
            arguments.putBoolean("isShowTabShare", true);
            //帖子的详情类型
            int detailType = 0;
            arguments.putInt("detail_type", detailType);
            showCommentList(arguments);
        }
    }

    /**
     * For postType "0" this always returns postId. For a non-zero type with infoCode "abc", it
     * returns "abc".
     */
    private String getActiveId() {
        if (getPostType() != 0 && !TextUtils.isEmpty(infoCode)) {
            return infoCode;
        }
        return postId;
    }

    /**
     * The trackEntered flag makes this report once per activity, even though page info can arrive
     * more than once.
     */
    private void trackEnter() {
        if (!trackEntered) {
            trackEntered = true;
            HashMap<String, Object> params = new HashMap<>();
            if (TextUtils.isEmpty(sourcePostType)) {
                sourcePostType = postType;
            }
            params.put("postId", postId);
            params.put("infoCode", infoCode);
            params.put("postType", sourcePostType);
            Tracking.trackViewSimple(articleLayout, "view.tz",
                    params,
                    "enter", false);
        }
    }

    /**
     * When postId equals infoCode (as readIntentExtras can make them), only one is reported:
     * postType "0" keeps postId, other types keep infoCode. For example, type "2" with both set to
     * "123" sends postId "" and infoCode "123". Null ids are sent as "".
     */
    private void trackDetailView() {
        if (TextUtils.isEmpty(sourcePostType)) {
            sourcePostType = postType;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("postId", postId == null ? "" : postId);
        params.put("infoCode", infoCode == null ? "" : infoCode);
        if (TextUtils.equals(postId, infoCode)) {
            if (String.valueOf(0).equals(postType)) {
                params.put("infoCode", "");
            } else {
                params.put("postId", "");
            }
        }
        params.put("postType", sourcePostType);
        Tracking.setActivityParams(this, params);
    }

    @Override
    protected void onShareOptionT() {
        if (this.presenter == null) {
            this.presenter = new PostDeleteHelper(this, this.postId);
        }
        this.presenter.showDeleteConfirm();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(GubaNetworkTask event) {
        int eventType = event.type;
        boolean success = event.success;
        final String msg = event.msg;
        switch (eventType) {
            case 95:
                if (gubaRequestId != event.requestId) {
                    break;
                }
                if (StringUtil.isNotBlank(msg)) {
                    EMToast.show(msg);
                }
                if (success) {
                    if ("3".equals(event.ext)) {
                        commentAllowed = false;
                    } else if ("0".equals(event.ext)) {
                        commentAllowed = true;
                    }
                }
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.hiddenRightSecondaryCtv();
        titleBar.getFollowCtv().setText(StringResUtil.getString3(R.string.news_focus));
        titleBar.setOnFollowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关注统计
                trackClick(view, subscribeStatus == 0 ? "zwy.yhhd.gz" : "zwy.yhhd.ygz");
                callFollowCallback(1 - subscribeStatus);
            }
        });
        titleBar.setMainTitleCtvCenterInParent();
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                invokeTitleCallback();
            }
        });
    }

    private void invokeTitleCallback() {
        callJsMethod(callbackNameSkip);
    }

    private void callFollowCallback(int result) {
        executeJsMethod(callbackName, String.valueOf(result));
    }

    @Override
    public void scrollToBottom() {
        if (isPostTypeThree()) {
            scrollToBottomWithoutArticlePosition();
        } else {
            super.scrollToBottom();
        }
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        notifyLoadMoreHidden();
    }

    @Override
    public void setTitleVisible(boolean visible) {
        super.setTitleVisible(visible);
        if (visible) {
            titleBar.showTitleCtv();
            titleBar.getFollowCtv().setVisibility(View.VISIBLE);
        } else {
            titleBar.hiddenTitleCtv();
            titleBar.getFollowCtv().setVisibility(View.GONE);
        }
        if (followHidden) {
            titleBar.getFollowCtv().setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshable(boolean isSelected) {
        if (!TextUtils.isEmpty(likeCallback)) {
            callJsMethod(likeCallback);
            if (!isLiked && isSelected) {
                bottomView.startLikeEffect(this);
            }
        }
    }

    @Override
    public void onScrollTop() {
        callJsMethod(collectCallback);
    }

    @Override
    public void onRetry() {
        openLoginDialog(new RouteCallback() {
            @Override
            public void callBack(Bundle resultData) {
                if (GubaDetailActivity.this == null || GubaDetailActivity.this.isFinishing()) {
                    return;
                }
                openReportPage(getActiveId(), postType);
            }
        });
    }

    /**
     * The page URL is the configured host plus query parameters, with the post id sent as "uid".
     */
    private void openReportPage(String postId, String postType) {
        String host = GubaConfig.reportH5Url.get();
        String url = host + "?report_type=article&uid=" + postId +
                "&news_type=" + postType;
        Router.newBuilder("h5", "").withString("url", url).navigate(AppContextHolder.getContext());
    }

    @Override
    protected void onShareOptionS() {
        pageStartTime = System.currentTimeMillis();
        reloadArticle();
    }

    @Override
    public void onCommentsShown() {
        onlyLandlord = !onlyLandlord;
        trackClick(titleBar, onlyLandlord ? "zhengwen.more.louzhu" : "zhengwen.more.ckqb");
        if (commentListWrapper != null) {
            commentListWrapper.invoke(DataKeys.booleanEvent, onlyLandlord);
        }
        persistLandlordMode(onlyLandlord);
    }

    /**
     * Requests the opposite of the current state: "3" when comments are allowed, "0" when not. The
     * result arrives in onGubaEvent.
     */
    protected void requestGubaStatus() {
        if (commentAllowed) {
            gubaRequestId = GubaApiImpl.getInstance().updateCommentAuthority(getActiveId(), postType, "3").requestId;
        } else {
            gubaRequestId = GubaApiImpl.getInstance().updateCommentAuthority(getActiveId(), postType, "0").requestId;
        }
    }

    @Override
    protected void onShareOptionW() {

        ListenerData listenerData = new ListenerData();
        listenerData.setImageUrl(headImageUrl);
        listenerData.setContent(floatContent);
        listenerData.setId(postId);
        listenerData.setType(5);
        ArticleFloatWindow.getInstance().addFloat(this, listenerData, TAG);
    }

    @Override
    protected void onPlayClick() {
        ArticleFloatWindow.getInstance().removeFloatById(postId);
    }

    private boolean isPostTypeThree() {
        // String comparison, so a null postType is simply not type 3.
        return TextUtils.equals(postType, String.valueOf(3));
    }

    @Override
    protected void onRootViewScrolled(int x, int y, int oldX, int oldY) {
        super.onRootViewScrolled(x, y, oldX, oldY);
        notifyLoadMoreShown();
        notifyLoadMoreHidden();
    }

    private void notifyLoadMoreShown() {
        if (isPostTypeThree()
                && !TextUtils.isEmpty(loadMoreCallback)) {
            if (isLoadingWithScroll() && !loadMoreShown) {
                executeJsMethod(loadMoreCallback, "1");
                loadMoreShown = true;
            }
        }
    }

    private void notifyLoadMoreHidden() {
        if (isPostTypeThree()
                && !TextUtils.isEmpty(loadMoreCallback)) {
            if (isLoadedOrAtTop() && loadMoreShown) {
                executeJsMethod(loadMoreCallback, "0");
                loadMoreShown = false;
            }
        }
    }

    @Override
    public void scrollToTopLoadMore() {
        super.scrollToTopLoadMore();
        executeJsMethod(loadMoreCallback, "-1");
    }

    public boolean isCommentReplyVisible() {
        return true;
    }


    /**
     * JavaScript bridge for the article page. Its callbacks write the outer activity's fields and
     * drive its views.
     */
    class WebBridge extends BaseH5View implements IWebAppCommonView, NewsDetailWebView {

        @Override
        public Activity getRootActivity() {
            return GubaDetailActivity.this;
        }

        @Override
        public void scrollToReply() {
            GubaDetailActivity.this.scrollToBottom();
        }

        @Override
        public void onPageInfo(String data) {
            try {
                GubaDetailH5Bean gubaDetailH5Bean = JsonUtil2.fromJson(data, GubaDetailH5Bean.class);
                if (gubaDetailH5Bean != null) {
                    applyTopData(gubaDetailH5Bean);
                    buildShareData(gubaDetailH5Bean);
                    applyReadData(gubaDetailH5Bean);
                    applyPageMethods(gubaDetailH5Bean);
                    // Only a PostListWrapperFragment receives the PostArticle and the forum name.
                    if (commentListWrapper instanceof PostListWrapperFragment) {
                        ((PostListWrapperFragment) commentListWrapper).setPostArticle(postArticle);
                        ((PostListWrapperFragment) commentListWrapper).setGubaInfo(true, stockbarName);
                    }
                    trackEnter();
                } else {
                    String errorMsg = "emSendPageInfoToAPP gubaDetailH5Bean json = null";
                    Logger3.e("emSendPageInfoToAPP", errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                GubaDetailActivity.this.setLoadingStatus(1);
                String errorMsg = "emSendPageInfoToAPP json Exception";
                Logger3.e("emSendPageInfoToAPP", errorMsg);
            }
        }

        /**
         * If pageMethods is absent, the previous callback names are kept.
         */
        private void applyPageMethods(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            GubaDetailH5Bean.PageMethodsBean pageMethodsBean = gubaDetailH5Bean.getPageMethods();
            if (pageMethodsBean != null) {
                //点赞回调更新
                likeCallback = pageMethodsBean.getHandleLikeArticle();
                //收藏回调更新
                collectCallback = pageMethodsBean.getHandleCollectArticle();
                //加载更多回调
                loadMoreCallback = pageMethodsBean.getHandleShowLoadMoreBtn();
            }
        }

        private void applyReadData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            // Set before the null check, so even page info without readData shortens the
            // onPageFinished delay.
            GubaDetailActivity.this.pageInfoReceived = true;
            GubaDetailH5Bean.ReadDataBean readDataBean = gubaDetailH5Bean.getReadData();
            if (readDataBean != null) {
                String id = String.valueOf(readDataBean.getPostId());
                if (!TextUtils.isEmpty(id)) {
                    postId = id;
                }
                String sourceId = readDataBean.getPostSourceId();
                if (!TextUtils.isEmpty(sourceId)) {
                    infoCode = sourceId;
                }
                // Post type 3 records kind 2, type 2 records kind 3, and any other type records
                // kind 5 together with the type. For example, type 1 gives uploadReadRecord(5, 1,
                // postId, infoCode).
                if (readDataBean.getPostType() == 3) {
                    uploadReadRecord(2, -1, infoCode, "");
                } else if (readDataBean.getPostType() == 2) {
                    uploadReadRecord(3, -1, infoCode, "");
                } else {
                    uploadReadRecord(5, readDataBean.getPostType(), postId, infoCode);
                }

                if (readDataBean.getPostGuba() != null) {
                    stockbarName = readDataBean.getPostGuba().getStockbarName();
                }

                // Comments count as closed only when the authority value reads "3".
                commentAllowed = !"3".equals(String.valueOf(readDataBean.getPostCommentAuthority()));


                GubaDetailH5Bean.ReadDataBean.PostUserBean postUserBean = readDataBean.getPostUser();
                // Counts and like or collect state are applied only when the post has a user
                // block.
                if (postUserBean != null) {
                    forwardCount = readDataBean.getPostForwardCount();
                    inShareCount = readDataBean.getPostInShareCount();
                    isLiked = readDataBean.isPostIsLike();
                    int likeNum = readDataBean.getPostLikeCount();
                    isCollected = readDataBean.isPostIsCollected();
                    setLiked(isLiked);
                    setLikeCount(likeNum);
                    setShareCount(forwardCount);
                    if (commentListWrapper != null) {
                        DataKeys.StringPair statusPair = new DataKeys.StringPair("-1", String.valueOf(forwardCount));
                        commentListWrapper.invoke(DataKeys.pairEvent, statusPair);
                    }
                    // The follow button is hidden for the flagged account type, for the viewer's
                    // own post (user id equals the current account UID), or when the user id is
                    // empty. In that case the title gets the screen's short side minus 220 dp.
                    followHidden = postUserBean.isUserIsMajia();
                    managerUid = postUserBean.getUserId();
                    Intent intent = new Intent("com.eastmonet.android.gubainfo.action.send.manager.uid");
                    intent.putExtra("manager_uid", managerUid);
                    LocalBroadcastUtil.sendBroadcast(getRootActivity(), intent);
                    if (StringUtil.isNotBlank(managerUid)) {

                        if (commentListWrapper != null) {
                            commentListWrapper.invoke(DataKeys.stringEvent, managerUid);
                        }
                    }
                    if (StringUtil.isNotBlank(managerUid)) {
                        if (TextUtils.equals(managerUid, AccountManager.currentAccount.getUID())) {
                            isOwnPost = true;
                        }
                    }
                    if (isOwnPost || TextUtils.isEmpty(postUserBean.getUserId())) {
                        followHidden = true;
                    }
                    if (followHidden) {
                        titleBar.setMainTitleMaxWidth(DeviceUtils.getScreenShortSide() - ScreenUtils.dpToPx(220.0F));
                    }
                }
                isRepost = readDataBean.getRepostState() == 1;
                // Reposts disable the share button.
                if (isRepost) {
                    if (bottomView != null) {
                        bottomView.setShareBtnUnClicked();
                    }
                }


                validNews = readDataBean.getRc() == 1;

                sendInfoTime = System.currentTimeMillis();
                String sendInfoTag = "sendPageInfoTime diff = " + (sendInfoTime - pageStartTime);
                H5Logger.log(sendInfoTag);
                // Valid, non-fake posts become visible immediately and get a PostArticle.
                // Otherwise the web view is only resized. Both paths end with loading status 2.
                if (validNews && !isFakePost) {
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.post(visibleRunnable);
                    buildPostArticle(gubaDetailH5Bean);
                } else {
                    resizeWebView();
                    String errorMsg = "emSendPageInfoToAPP initReadData mValidNews = false || mIsFakePost";
                    Logger3.e("emSendPageInfoToAPP", errorMsg);

                }
                setLoadingStatus(2);
            }
        }

        /**
         * Built only once. Any exception while reading the beans, such as a missing user block, is
         * caught and logged.
         */
        private void buildPostArticle(GubaDetailH5Bean gubaDetailH5Bean) {
            if (postArticle == null) {
                try {
                    GubaDetailH5Bean.ReadDataBean readDataBean = gubaDetailH5Bean.getReadData();
                    GubaDetailH5Bean.ReadDataBean.PostUserBean postUserBean = readDataBean.getPostUser();
                    postArticle = new PostArticle();
                    User postUser = new User();
                    postUser.setUser_id(postUserBean.getUserId());
                    postUser.setUser_nickname(postUserBean.getUserNickname());
                    postArticle.setPost_user(postUser);
                    postArticle.setSource_post_user_id(readDataBean.getSourcePostUserId());
                    postArticle.setSource_post_user_nickname(readDataBean.getSourcePostUserNickname());
                    postArticle.setSource_post_title(readDataBean.getSourcePostTitle());
                    postArticle.setSource_post_content(readDataBean.getSourcePostContent());

                    postArticle.setPost_id(String.valueOf(readDataBean.getPostId()));
                    postArticle.setPost_source_id(String.valueOf(readDataBean.getPostSourceId()));
                    postArticle.setPost_type(String.valueOf(readDataBean.getPostType()));
                    postArticle.setPost_content(readDataBean.getPostAbstract());
                    postArticle.setPost_ip(readDataBean.getPostIp());
                    postArticle.setPost_publish_time(readDataBean.getPostPublishTime());
                    postArticle.setPost_title(readDataBean.getPostTitle());

                    GubaDetailH5Bean.ReadDataBean.PostGubaBean postGubaBean = readDataBean.getPostGuba();
                    if (postGubaBean != null) {
                        Guba postGuba = new Guba();
                        postGuba.setStockbar_code(postGubaBean.getStockbarCode());
                        postGuba.setStockbar_external_code(postGubaBean.getStockbarExternalCode());
                        postGuba.setStockbar_name(postGubaBean.getStockbarName());
                        postArticle.setPost_guba(postGuba);
                    }

                    GubaDetailH5Bean.ReadDataBean.SourcePostGubaBean sourcePostGubaBean = readDataBean.getSourcePostGuba();
                    if (sourcePostGubaBean != null) {
                        Guba sourcePostGuba = new Guba();
                        sourcePostGuba.setStockbar_name(sourcePostGubaBean.getStockbarName());
                        postArticle.setSource_post_guba(sourcePostGuba);
                    }

                    postArticle.setRepost_state(isRepost ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger3.e("GubaDetailActivity", "initPostArticle json format error");
                }
            }
        }

        /**
         * Needs both readData and shareData. The image is the first entry of postPicUrl2, else of
         * postPicUrl. The share text is the title, else the abstract, and it is also kept as
         * floatContent for the float window.
         */
        private void buildShareData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {

            GubaDetailH5Bean.ReadDataBean readDataBean = gubaDetailH5Bean.getReadData();
            GubaDetailH5Bean.ShareDataBean shareDataBean = gubaDetailH5Bean.getShareData();

            if (readDataBean != null && shareDataBean != null) {
                int postTpye = readDataBean.getPostType();
                String img = "";
                List<String> postPicUrl2List = readDataBean.getPostPicUrl2();
                List<String> postPicUrlList = readDataBean.getPostPicUrl();
                if (postPicUrl2List != null && postPicUrl2List.size() > 0) {
                    img = postPicUrl2List.get(0);
                } else if (postPicUrlList != null && postPicUrlList.size() > 0) {
                    img = postPicUrlList.get(0);
                }
                String postAbstract = readDataBean.getPostAbstract();
                String shareText = "";
                String title = readDataBean.getPostTitle();
                if (!TextUtils.isEmpty(title)) {
                    shareText = title;
                } else {
                    shareText = postAbstract;
                }
                floatContent = shareText;
                String shareUrl = shareDataBean.getUrl();

                Map shareInfoMap = new HashMap();
                shareInfoMap.put("ShareInfo_Article_Url", shareUrl);
                shareInfoMap.put("ShareInfo_Article_Title", "");
                ContentRegistry.getData(GubaDetailActivity.this).put(NewsConstants.shareInfoMapKey, shareInfoMap);

                // The share scene and share content are created only on the first page info; later
                // calls keep them.
                if (shareScene == null) {
                    shareScene = new SocialShareScene(title, postAbstract, shareUrl);
                    shareScene.setQqThumbnailUrl(shareThumbnailUrl);
                    shareScene.setThumbnail(shareThumbnailUrl);
                    shareScene.setMiniInfo(MiniProgramShare.gubaType, postId);
                }
                if (shareContent == null) {
                    final String wxpyqShareText;
                    //分享文章标题
                    if (postTpye == 0) {
                        wxpyqShareText = postAbstract;
                    } else {
                        wxpyqShareText = title;
                    }

                    String stockbarName = "";
                    String shareDesc = "";
                    String postTime = "";
                    GubaDetailH5Bean.ReadDataBean.PostGubaBean postGubaBean = readDataBean.getPostGuba();
                    if (postGubaBean != null) {
                        //贴吧名称
                        stockbarName = postGubaBean.getStockbarName();
                    }
                    GubaDetailH5Bean.ReadDataBean.PostUserBean postUserBean = readDataBean.getPostUser();
                    if (postUserBean != null) {
                        //发帖人昵称
                        shareDesc = postUserBean.getUserNickname();
                    }
                    //发帖日期
                    postTime = readDataBean.getPostPublishTime();

                    // With no title, the abstract becomes the title, cut to 40 characters plus
                    // "..." when longer. A 50-character abstract keeps its first 40. Only in this
                    // case does a non-empty nickname become the description.
                    if (StringUtil.isBlank(title) && StringUtil.isNotBlank(postAbstract)) {
                        if (postAbstract.length() > 40) {
                            title = postAbstract.substring(0, 40) + "...";
                        } else {
                            title = postAbstract;
                        }
                        shareScene.setTitle(title);
                        // 分享文章副标题没有，用作者昵称代替
                        if (!TextUtils.isEmpty(shareDesc)) {
                            shareScene.setDesc("来自 \"" + shareDesc + "\" 的股吧帖子");
                        }
                    }
                    shareScene.setTitleOrContentForWXPYQ(title);

                    shareContent = ShareHelper.buildMiniProgramShare(shareScene,
                            StringUtil.isNotBlank(stockbarName) ? ("来自" + stockbarName) : "", shareDesc,
                            postTime,
                            wxpyqShareText,
                            img);
                }

            }


        }

        /**
         * The avatar and nickname apply only when non-blank. The scroll threshold converts the
         * page's height from dp to px. Both callback names are overwritten on every call.
         */
        private void applyTopData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            GubaDetailH5Bean.TopDataBean topDataBean = gubaDetailH5Bean.getTopData();
            if (topDataBean != null) {
                String portraitUrl = topDataBean.getPortrait();
                if (StringUtil.isNotBlank(portraitUrl)) {
                    titleBar.setTitleBarHeadImg(portraitUrl);
                    headImageUrl = portraitUrl;
                }
                nickname = topDataBean.getNickname();
                if (StringUtil.isNotBlank(nickname)) {
                    titleBar.setMainTitleCtv(nickname);
                }
                scrollThreshold = ScreenUtils.dpToPx((float) topDataBean.getHeight());
                callbackName = topDataBean.getCallbackname();
                callbackNameSkip = topDataBean.getCallbacknameSkip();
            }
        }

        @Override
        public void onBackInfo(final String data) {
            try {
                applyTopDataJson(new JSONObject(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The "is_blacked" value 1 hides the follow button and narrows the title. A missing
         * subscribeStatus reads as 0, which gives the unfollowed style.
         */
        private void applyTopDataJson(JSONObject data) {
            JSONObject topData = data.optJSONObject("topData");
            if (topData != null) {
                int subscribeType = topData.optInt("is_blacked", 0);
                boolean isBlacked = subscribeType == 1;
                final String msg;
                int code;
                if (isBlacked) {
                    followHidden = true;
                    titleBar.setMainTitleMaxWidth(DeviceUtils.getScreenShortSide() - ScreenUtils.dpToPx(220.0F));
                }
                code = topData.optInt("is_blackuser", 0);
                code = topData.optInt("success");
                msg = topData.optString("message");
                subscribeStatus = topData.optInt("subscribeStatus");
                if (subscribeStatus == 0) {
                    titleBar.getFollowCtv().setText(StringResUtil.getString3(R.string.news_focus));
                    titleBar.getFollowCtv().setTextColor(SkinManager.getTheme().getColor(R.color.white));
                    titleBar.getFollowCtv().setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.news_shape_follow));
                } else {
                    titleBar.getFollowCtv().setText(StringResUtil.getString3(R.string.news_focus_already));
                    titleBar.getFollowCtv().setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_17_1));
                    titleBar.getFollowCtv().setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.news_shape_follow_selected));
                }
                // -1 marks an absent value, so like status and count change only when the page
                // sends them.
                int likeStatus = topData.optInt("likeStatus", -1);
                if (-1 != likeStatus) {
                    isLiked = likeStatus == 1;
                    setLiked(isLiked);
                }
                final int likeNum = topData.optInt("likeCount", -1);
                if (-1 != likeNum) {
                    setLikeCount(likeNum);
                }
                // The collect state and the message toast (1000 ms) apply only when collectStatus
                // is present.
                if (topData.has("collectStatus")) {
                    int collectStatus = topData.optInt("collectStatus", -1);
                    isCollected = collectStatus == 1;
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showInCenter(msg, 1000L);
                    }
                }
            }
        }

        /**
         * 处理h5触发的页面动作
         *
         * @param data
         */
        @Override
        public void onTriggerPageAction(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.optString("type");
                if (StringUtil.isBlank(type)) return;
                if (TextUtils.equals(type, "openPDF")) {
                    openAttachment(jsonObject);
                }
                if (TextUtils.equals(type, "scrollToWebBottom")) {
                    notifyLoadMoreHidden();
                    scrollToBottomWithoutArticlePosition();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取预加载缓存Json
         */
        @Override
        public void getPreloadDetail(String data) {
            try {
                if (TextUtils.isEmpty(data)) return;
                String downloadValue = DetailCacheManager.getInstance().loadCached(EMNumberUtils.parseInteger(postType), getActiveId());
                executeJsMethod(data, downloadValue);
                final String downloadResult = TAG + "emGetPreloadDetail id = " + getActiveId() + ", downloadValue is " + ((TextUtils.isEmpty(downloadValue)) ? "null" : "not null");
                Logger3.info("DetailCacheManager", downloadResult);
                Logger2.debug("DetailCacheManager", downloadResult);
                H5Logger.log(downloadResult);
            } catch (Exception e) {
                Logger3.logException(TAG, "emGetPreloadDetail exception", e);
            }
        }

        /**
         * 更新预加载缓存Json
         */
        @Override
        public void updatePreloadDetail(String data) {
            try {
                if (TextUtils.isEmpty(data)) return;
                DetailCacheManager.getInstance().saveCached(EMNumberUtils.parseInteger(postType), getActiveId(), data);
                String logString = TAG + "emUpdatePreloadDetail id = " + getActiveId() + ", response is " + ((TextUtils.isEmpty(data)) ? "null" : "not null");
                Logger3.info("DetailCacheManager", logString);
                H5Logger.log(logString);
            } catch (Exception e) {
                Logger3.logException(TAG, "emUpdatePreloadDetail exception", e);
            }
        }

        /**
         * Routes to the attachment viewer with the file URL, the current PostArticle and infoCode.
         * Nothing happens without a "param" object.
         */
        private void openAttachment(JSONObject jsonObject) {
            JSONObject param = jsonObject.optJSONObject("param");
            if (param != null) {
                String url = param.optString("url");
                Router.newBuilder("guba", "attachment").withString("downloadUrl", url).withObject("shareData", postArticle).withString("infoCode", infoCode).navigate(AppContextHolder.getContext());
            }
        }

        /**
         * These three page requests do nothing on this screen.
         */
        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        }

        @Override
        public void setTitle(TitleConfig primaryTitle, TitleConfig secondaryTitle) {

        }

        @Override
        public void setLoadingViewVisable(boolean visible) {
            String logString = "setLoadingViewVisable VISIBLE = " + visible;
            Logger3.info(TAG, logString);
            if (visible) {
                GubaDetailActivity.this.setLoadingStatus(0);
            } else {
                GubaDetailActivity.this.setLoadingStatus(2);
            }
        }
    }

}

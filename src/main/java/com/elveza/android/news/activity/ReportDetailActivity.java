/*
 * Shows a report article in an embedded WebView with a comment list beneath it, and keeps the
 * native screen in step with the page. readIntentExtras reads the report identifiers, builds the
 * page URL and starts the ad and comment list. The inner H5Bridge receives calls from the page:
 * onPageInfo turns the page JSON into a bean and fills the title, share, read and like/collect
 * state, plus the JS function names that later native taps call back into. Comment counts reported
 * through onBundleResult go to the bottom bar, the page and the comment list. onResume and onPause
 * hide and show a floating article window keyed by infoCode.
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

import com.elveza.android.ad.fund.lib.AdLoader;
import com.elveza.android.content.R;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.replylist.PostListWrapperFragment;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.base.BaseH5View;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.h5.util.H5Logger;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.base.BundleResultListener;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.news.bean.GubaDetailH5Bean;
import com.elveza.android.news.detailfloatlistener.ArticleFloatWindow;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.h5.cfh.NewsDetailWebView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.bus.key.DataKeys;
import com.elveza.config.ArticleConfig;
import com.elveza.config.GubaConfig;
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
 * Implements BundleResultListener so the comment module can report counts back; each bundle is
 * matched to this article by its "id" value.
 */
public class ReportDetailActivity extends ArticleDetailBaseActivity implements BundleResultListener {
    public static final String TAG = ReportDetailActivity.class.getSimpleName();

    /**
     * Stays -1 until page info with a post user arrives.
     */
    private int inShareCount = -1;
    private String postId = "";
    private String infoCode = "";
    /**
     * Fixed to "2", the same value getPostType returns; sent as the URL "type" parameter and to
     * the comment list, tracking and share reporting.
     */
    private String postType = String.valueOf(2);

    /**
     * Reset here and in onShareOptionS; the page-finished and page-info logs measure from it, and
     * progress is only logged once more than 10000 ms have passed since it.
     */
    private long startTime = 0;
    private long pageFinishedTime = 0;
    private long sendPageInfoTime = 0;

    private String market;// 市场代码
    private String stock;// 股票代码

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        infoCode = intent.getStringExtra("infoCode");
        scrollOnShow = intent.getBooleanExtra("isComment", false);
        market = intent.getStringExtra("market");
        stock = intent.getStringExtra("stock");
        loadDetailUrl();
        // The ad only loads when adView is a ViewGroup; otherwise adLoader is left as it was.
        if (adView instanceof ViewGroup) {
            adLoader = new AdLoader((ViewGroup) adView, "app_gb");
            adLoader.loadAd("gb_mid_ad");
        }
        showReplyFragment();
        // Set after the load request, so the logged durations start slightly after loadUrl was
        // called.
        startTime = System.currentTimeMillis();
        trackEnter();
    }

    /**
     * Picks the page location: the module's local path when it is ready, else its online URL. A
     * non-blank ReportArticleH5Url config value replaces both. An empty result shows a toast and
     * finishes the activity.
     */
    private void loadDetailUrl() {
        String pathUrl =resolveUrl(FallGroundManager.getModuleInfo(FallGroundManager.ybzwModule));
        if (StringUtil.isNotBlank(ArticleConfig.ReportArticleH5Url.get())){
            pathUrl = ArticleConfig.ReportArticleH5Url.get();
        }
        if (TextUtils.isEmpty(pathUrl)) {
            EMToast.show(StringResUtil.getString(R.string.fall_ground_config_read_exception));
            Logger.error(TAG, TAG + " initDetailUrl pathUrl is null, finish Activity");
            finish();
            return;
        }

        // Example: pathUrl plus common params, infocode, type=2, theme=white and, when present,
        // market and stock.
        detailUrl = NewsUtils.buildUrlWithParams(pathUrl, buildParams(infoCode, postType, market, stock));
        // h5View is created in initWebView; if that has not run yet, only detailUrl is stored and
        // nothing loads here.
        if (h5View != null) {
            h5View.loadUrl(detailUrl);
        }
    }

    /**
     * Starts from the shared common parameters. market and stock are added only when non-empty, so
     * a missing extra leaves the key out instead of sending an empty value.
     */
    private Map<String, Object> buildParams(String infocode, String type, String market, String stock) {
        HashMap<String, Object> paramsMap = NewsUtils.getCommonParams();
        paramsMap.put("infocode", infocode);
        paramsMap.put("type", type);
        paramsMap.put("theme", getThemeName());

        if (!TextUtils.isEmpty(market)) {
            paramsMap.put("market", market);
        }

        if (!TextUtils.isEmpty(stock)) {
            paramsMap.put("stock", stock);
        }

        return paramsMap;
    }

    private String resolveUrl(FallGroundModuleInfo info) {
        // A null module info yields null, which loadDetailUrl treats as empty unless the config
        // override is set.
        if (info == null) return null;
        return info.isFallGroundReady() ? info.getFallGroundPath() : info.getOnlineUrl();
    }

    @NonNull
    private String getThemeName() {
        // WHITE maps to "white", BLACK to "black", and any other theme to "classic".
        return SkinManager.getCurrentTheme() == SkinTheme.WHITE ? "white" : SkinManager.getCurrentTheme() == SkinTheme.BLACK ? "black" : "classic";
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The float window stays hidden while this article is on screen and comes back in onPause;
        // both calls are keyed by class name and infoCode.
        ArticleFloatWindow.getInstance().hideFloat(getClass().getName(), infoCode);

    }

    @Override
    protected void onPause() {
        super.onPause();

        ArticleFloatWindow.getInstance().showFloat(getClass().getName(), infoCode);

    }

    /**
     * Sends the comment-tab tracking event, then opens the reply dialog activity by class name
     * with this article's id, post type, reply source and authority.
     */
    @Override
    public void onLoadFinished() {
        Tracking.newEvent("guba.zhw.tab.pinglun", (View) null).send();
        try {
            Intent intent2Reply = new Intent();
            intent2Reply.setClassName(this, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            intent2Reply.putExtra("intent_id", infoCode);
            intent2Reply.putExtra("intent_t_type",getPostType());
            intent2Reply.putExtra("intent_info_code_type", "2300");
            intent2Reply.putExtra("intent_is_refer_visible", isReferVisible());
            intent2Reply.putExtra("intent_is_refer_visible", !isReposted);
            intent2Reply.putExtra("intent_reply_from", 3);
            intent2Reply.putExtra("intent_reply_authority", replyAuthority);
            // The author id is only passed when non-empty.
            if (!TextUtils.isEmpty(postAuthorId)) {
                intent2Reply.putExtra("intent_post_author_id", postAuthorId);
            }
            // Values 0 and 1 both select multi-reply and 2 selects single reply. Any other value
            // leaves both extras unset. Any exception here, including from a null commentListWrapper,
            // is swallowed and the dialog is not opened.
            int replySwitch = commentListWrapper.invoke(DataKeys.integerResultEvent, Void.class.cast(null)).intValue();
            if (replySwitch == 0) {
                intent2Reply.putExtra("intent_is_multi_reply", true);
                intent2Reply.putExtra("intent_multi_reply_from", 0);
            } else if (replySwitch == 1) {
                intent2Reply.putExtra("intent_is_multi_reply", true);
                intent2Reply.putExtra("intent_multi_reply_from", 0);
            } else if (replySwitch == 2) {
                intent2Reply.putExtra("intent_is_multi_reply", false);
                intent2Reply.putExtra("intent_multi_reply_from", 0);
            }
            // Started for a result with request code 1212.
            startActivityForResult(intent2Reply, 1212);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBundleResult(Bundle data, int type) {
        if (data == null || !TextUtils.equals(infoCode, data.getString("id"))) {
            return;
        }
        switch (type) {
            case 1: //评论数返回
                commentCount = data.getInt("allCount");
                LogUtil.error(TAG, "comment response,count is" + commentCount);
                setCommentCount(commentCount);
                pushCommentCount();
                if(commentListWrapper != null) {
                    // The pair carries the comment count first and the forward count second, both
                    // as strings.
                    DataKeys.StringPair pair = new DataKeys.StringPair(String.valueOf(commentCount), String.valueOf(forwardCount));

                    commentListWrapper.invoke(DataKeys.pairEvent, pair);
                }

                break;
            case 4: //本地新增一条评论
                commentCount += 1;
                LogUtil.error(TAG, "fake comment added!");
                setCommentCount(commentCount);
                pushCommentCount();
                if(commentListWrapper != null) {
                    DataKeys.StringPair pair = new DataKeys.StringPair(String.valueOf(commentCount), String.valueOf(forwardCount));
                    commentListWrapper.invoke(DataKeys.pairEvent, pair);
                }
            default:
                break;
        }
    }


    /**
     * Builds {"article":{"commentCount":N}} and passes it as a single-quoted string to the page
     * function named callbackName. Example: with name cb and count 3 the script is
     * cb('{"article":{"commentCount":3}}'). Nothing is sent while callbackName is empty.
     */
    private void pushCommentCount() {
        JSONObject callbackJson = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.putOpt("commentCount", commentCount);
            callbackJson.put("article", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(callbackName)) {
            evaluateJs(callbackName + "(\'" + callbackJson + "\')");
        }
    }


    @Override
    protected String getPostId() {
        return infoCode;
    }



    /**
     * Fills the ids in a fixed order: the float status only on Marshmallow or later, then 15 or 14
     * depending on isCollected, then 19 and 18. Example: on Marshmallow with the article not
     * collected the result is [floatStatus, 14, 19, 18]; below Marshmallow it is [14, 19, 18].
     */
    @Override
    public int[] getSelectedPositions() {
        int count = 0;
        final int[] ids = new int[10];
        try {
            if (PermissionCompat.isMarshmallowOrLater()) {
                ids[count++] = ArticleFloatWindow.getInstance().getFloatStatus(infoCode);
            }
            ids[count++] = (isCollected ? 15 : 14);
            ids[count++] = 19;
            ids[count++] = 18;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.logException(TAG, "getMoreItemIds", e);
        }
        // Trims to the filled count so the unused zero slots of the 10-slot array are not
        // returned.
        return Arrays.copyOf(ids, count < ids.length ? count : ids.length);
    }

    @Override
    public int[] getIndexes(boolean b) {
        if (isReposted) {
            return new int[0];
        }
        return new int[]{1, 2, 3, 5};
    }

    @Override
    public void onRangeChanged(int type, int range) {
        // Forwards the chosen share range to the GubaActionHandler service, together with infoCode
        // and postType.
        ModuleRouter.getService(GubaActionHandler.class).reportPostShare(infoCode, postType, range);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        articleWebView.setOnScaleListener(null);
        h5View = new H5Bridge();
        h5View.initWebView(articleWebView);
        h5View.setWebCallBack(new PromptReplacingWebClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinishedTime = System.currentTimeMillis();
                H5Logger.log("onPageFinished time diff = " + (pageFinishedTime - startTime));
                // removeCallbacks first keeps at most one pending visibleRunnable. The delay
                // is 10 ms once page info has arrived, else 1000 ms, giving the page time to send
                // it.
                if (!dataShown) {
                    LogUtil.debug(TAG, "onPageFinished uiHandler.postDelayed time = " + (pageInfoReceived ? 10 : 1000));
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable, pageInfoReceived ? 10 : 1000);
                }
            }

            @Override
            public boolean onProgressChanged(WebView view, int newProgress) {
                if (System.currentTimeMillis() - startTime > 10000) {
                    Logger.info(TAG, "onProgressChanged newProgress = " + newProgress);
                }
                return super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean isHandleShowErrorLayout(int visible) {
                Logger.info(TAG, "isHandleShowErrorLayout VISIBLE = " + (visible == View.VISIBLE));
                if (visible == View.VISIBLE) {
                    showLoadingState();
                    return true;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headWebContainer.addView(articleWebView,lp);
    }

    /**
     * The object the page calls into. As an inner class it writes the activity's fields directly,
     * so onPageInfo must run before the like, collect, title-click and share actions have their
     * data.
     */
    class H5Bridge extends BaseH5View implements IWebAppCommonView, NewsDetailWebView {

        /**
         * 拿到rootActivity
         */
        @Override
        public Activity getRootActivity() {
            return ReportDetailActivity.this;
        }

        @Override
        public void setLoadingViewVisable(boolean b) {
            Logger.info(TAG, "setLoadingViewVisable VISIBLE = " + b);
            if (b) {
                setLoadingStatus(0);
            } else {
                setLoadingStatus(2);
            }
        }

        /**
         * reload
         */
        @Override
        public void reload() {
            reloadArticle();
        }

        /**
         * 在这里处理资讯详情接口信息, 添加评论, 收藏, 分享功能
         */
        @Override
        public void onPageInfo(String json) {
            // The sections are applied top, share, read, then page methods. A bean of null is only
            // logged; any exception sets loading status 1.
            try {
                GubaDetailH5Bean gubaDetailH5Bean = JsonUtil2.fromJson(json, GubaDetailH5Bean.class);
                if (gubaDetailH5Bean != null) {
                    applyTopData(gubaDetailH5Bean);
                    applyShareData(gubaDetailH5Bean);
                    applyReadData(gubaDetailH5Bean);
                    applyPageMethods(gubaDetailH5Bean);

                    // Passes postArticle, which stays null when rc is not 1, and stockbarName to
                    // the comment list when it is a PostListWrapperFragment.
                    if (commentListWrapper instanceof PostListWrapperFragment) {
                        ((PostListWrapperFragment)commentListWrapper).setPostArticle(postArticle);
                        ((PostListWrapperFragment)commentListWrapper).setGubaInfo(true, stockbarName);
                    }

                    // trackView sends its event once per activity because of the tracked flag.
                    ReportDetailActivity.this.trackView();


                } else {
                    Logger.error("emSendPageInfoToAPP", "emSendPageInfoToAPP gubaDetailH5Bean json = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                setLoadingStatus(1);
                Logger.error("emSendPageInfoToAPP", "emSendPageInfoToAPP json Exception");
            }
        }

        /**
         * Stores the page's JS function names; setRefreshable calls likeHandler and onScrollTop
         * calls collectHandler.
         */
        private void applyPageMethods(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            GubaDetailH5Bean.PageMethodsBean pageMethodsBean = gubaDetailH5Bean.getPageMethods();
            if (pageMethodsBean != null) {
                likeHandler = pageMethodsBean.getHandleLikeArticle();
                collectHandler = pageMethodsBean.getHandleCollectArticle();
            }
        }

        private void applyReadData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            // Set before the readData check, so onPageFinished picks the 10 ms delay once any page
            // info has arrived.
            pageInfoReceived = true;
            GubaDetailH5Bean.ReadDataBean readData = gubaDetailH5Bean.getReadData();
            if (readData != null) {
                String postIdSta = String.valueOf(readData.getPostId());
                if (!TextUtils.isEmpty(postIdSta)) {
                    postId = postIdSta;
                }
                // The page's source id replaces infoCode, which then keys the float window, the
                // bundle filter, share reporting and tracking.
                String postSourceId = readData.getPostSourceId();//infocode
                if (!TextUtils.isEmpty(postSourceId)) {
                    infoCode = postSourceId;
                }
                uploadReadRecord(3, -1, infoCode, "");

                if (readData.getPostGuba() != null) {
                    stockbarName = readData.getPostGuba().getStockbarName();
                }

                GubaDetailH5Bean.ReadDataBean.PostUserBean postUserBean = readData.getPostUser();
                // Counts and like/collect state are only taken when the post has a user block.
                if (postUserBean != null) {
                    forwardCount = readData.getPostForwardCount();
                    inShareCount = readData.getPostInShareCount();
                    isLiked = readData.isPostIsLike();
                    int postLikeCount = readData.getPostLikeCount();
                    isCollected = readData.isPostIsCollected();


                    setLiked(isLiked);
                    setLikeCount(postLikeCount);
                    setShareCount(forwardCount);

                    if(commentListWrapper != null) {
                        DataKeys.StringPair pair = new DataKeys.StringPair("-1", String.valueOf(forwardCount));
                        commentListWrapper.invoke(DataKeys.pairEvent, pair);
                    }
                    String uid = postUserBean.getUserId();
                    managerUid = uid;
                    // The author uid is sent as a local broadcast, and to the comment list only
                    // when not blank.
                    Intent intent = new Intent("com.eastmonet.android.gubainfo.action.send.manager.uid");
                    intent.putExtra("manager_uid",managerUid);
                    LocalBroadcastUtil.sendBroadcast(getRootActivity(), intent);
                    if (StringUtil.isNotBlank(managerUid)) {
                        if (commentListWrapper != null) {
                            commentListWrapper.invoke(DataKeys.stringEvent, managerUid);
                        }
                    }
                }
                // A repostState of 1 marks the post reposted; that turns off the share button
                // here, empties getIndexes and affects the reply dialog extras.
                isReposted = readData.getRepostState() == 1 ? true : false;
                if (isReposted) {
                    if (bottomView != null) {
                        bottomView.setShareBtnUnClicked();
                    }
                }

                sendPageInfoTime = System.currentTimeMillis();
                H5Logger.log("sendPageInfoTime diff = " + (sendPageInfoTime - startTime));

                // With rc 1 the content is shown at once: a pending delayed visibleRunnable is
                // removed and it is posted right away, and postArticle is built. Any other rc
                // resizes the web view and logs the news as invalid.
                if (readData.getRc() == 1) {
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.post(visibleRunnable);
                    buildPostArticle(gubaDetailH5Bean);
                } else {
                    resizeWebView();
                    Logger.error("emSendPageInfoToAPP", "emSendPageInfoToAPP initReadData mValidNews = false");
                }

                setLoadingStatus(2);//隐藏加载中进度条
            }
        }

        /**
         * 根据页面数据构造帖子信息
         */
        private void buildPostArticle(GubaDetailH5Bean gubaDetailH5Bean) {
            // Built only once; later page info does not refresh postArticle.
            if (postArticle != null) {
                return;
            }
            GubaDetailH5Bean.ReadDataBean readData;

            try {
                readData = gubaDetailH5Bean.getReadData();

                GubaDetailH5Bean.ReadDataBean.PostUserBean postUserBean = readData.getPostUser();
                // postArticle is assigned before any nested bean is read. A null postUser,
                // postGuba or sourcePostGuba is skipped, so the rest of postArticle is still filled.
                postArticle = new PostArticle();

                User user = new User();
                if (postUserBean != null) {
                    user.setUser_id(postUserBean.getUserId());
                    user.setUser_nickname(postUserBean.getUserNickname());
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



                GubaDetailH5Bean.ReadDataBean.PostGubaBean postGubaBean = readData.getPostGuba();
                if (postGubaBean != null) {
                    Guba guba = new Guba();
                    guba.setStockbar_code(postGubaBean.getStockbarCode());
                    guba.setStockbar_external_code(postGubaBean.getStockbarExternalCode());
                    guba.setStockbar_name(postGubaBean.getStockbarName());
                    postArticle.setPost_guba(guba);
                }

                GubaDetailH5Bean.ReadDataBean.SourcePostGubaBean sourcePostGubaBean = readData.getSourcePostGuba();
                if (sourcePostGubaBean != null) {
                    Guba sourceGuba = new Guba();
                    sourceGuba.setStockbar_name(sourcePostGubaBean.getStockbarName());
                    postArticle.setSource_post_guba(sourceGuba);
                }

                // isReposted was already set by applyReadData before this runs.
                postArticle.setRepost_state(isReposted ? 1 : 0);

                postArticle.extend_share_url = shareUrl;

            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("GubaDetailActivity", "initPostArticle json format error");
            }

        }

        /**
         * shareTitle uses the title, or the description when the title is empty. The share scene
         * and the merged share content are each built only once, and the content only when read
         * data is present.
         */
        private void applyShareData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            GubaDetailH5Bean.ShareDataBean shareData = gubaDetailH5Bean.getShareData();
            if (shareData != null) {
                String abstractStr = shareData.getDesc();
                String title = shareData.getTitle();//标题

                shareUrl = shareData.getUrl();
                if (postArticle != null) {
                    postArticle.extend_share_url = shareUrl;
                }
                shareTitle = !TextUtils.isEmpty(title)?title:abstractStr;

                Map<String, String> extMap = new HashMap<>();
                extMap.put("ShareInfo_Article_Url", shareUrl);
                // The article title is stored as an empty string in the share info map.
                extMap.put("ShareInfo_Article_Title", "");
                ContentRegistry.getData(ReportDetailActivity.this).put(NewsConstants.shareInfoMapKey, extMap);

                if (shareScene == null) {
                    shareScene = new SocialShareScene(title, abstractStr, shareUrl);
                    shareScene.setQqThumbnailUrl(thumbnailUrl);
                    shareScene.setThumbnail(thumbnailUrl);
                    shareScene.setTitleOrContentForWXPYQ(title);
                    shareScene.setMiniInfo(MiniProgramShare.gubaType,postId);
                }
                GubaDetailH5Bean.ReadDataBean readData = gubaDetailH5Bean.getReadData();
                if (shareContent == null && readData != null) {
                    String stockbarName = "";
                    String userName = "";
                    String publishTime = "";

                    GubaDetailH5Bean.ReadDataBean.PostGubaBean postGuba = readData.getPostGuba();
                    if (postGuba != null) {
                        stockbarName = postGuba.getStockbarName();
                    }

                    GubaDetailH5Bean.ReadDataBean.PostUserBean postUser = readData.getPostUser();
                    if (postUser != null) {
                        userName = postUser.getUserNickname();
                    }

                    publishTime = readData.getPostPublishTime();

                    // Example: with a blank title and a 50-character description, the shared text
                    // is the first 40 characters plus "..."; otherwise the title is used, even if
                    // it is blank.
                    if (StringUtil.isBlank(title) && StringUtil.isNotBlank(abstractStr)) {
                        if (abstractStr.length() > 40) {
                            abstractStr = abstractStr.substring(0, 40) + "...";
                        }
                    } else {
                        abstractStr = title;
                    }

                    shareScene.setTitle(abstractStr);
                    shareScene.setTitleOrContentForWXPYQ(abstractStr);

                    //构造合并分享链接的model
                    shareContent = ShareHelper.buildMiniProgramShare(shareScene, StringUtil.isNotBlank(stockbarName) ? "来自" + stockbarName : "", userName, publishTime, title, thumbnailUrl);
                }

            }
        }

        /**
         * lockTitle becomes visible text in the title bar, which initTitleBar hides; portrait
         * becomes the float window image; the height in dp is turned into the pixel
         * scrollThreshold; skipCallback is called on a title tap.
         */
        private void applyTopData(@NonNull GubaDetailH5Bean gubaDetailH5Bean) {
            GubaDetailH5Bean.TopDataBean topData = gubaDetailH5Bean.getTopData();
            if (topData != null) {
                lockTitle = topData.getLockTitle();
                if (StringUtil.isNotBlank(lockTitle)) {
                    titleBar.getTitleCtv().setVisibility(View.VISIBLE);
                    titleBar.getTitleCtv().setText(lockTitle);
                }
                String portrait = topData.getPortrait();
                if (StringUtil.isNotBlank(portrait)) {
                    imageUrl = portrait;
                }
                scrollThreshold = ScreenUtils.dpToPx((float) topData.getHeight());
                skipCallback = topData.getCallbacknameSkip();
            }
        }

        /**
         * 喜欢、收藏状态变化时的H5交互
         * @param message string类型的信息
         */
        @Override
        public void onBackInfo(String message) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                applyTopJson(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Missing or -1 likeStatus and likeCount leave the like state unchanged. collectStatus is
         * read only when the key exists, and any value other than 1 means not collected. The
         * message toast shows only with a collect update. Example:
         * {"topData":{"likeStatus":1,"likeCount":8}} marks the post liked with 8 likes.
         */
        private void applyTopJson(JSONObject jsonObject) {
            JSONObject top = jsonObject.optJSONObject("topData");

            if (top != null) {
                top.optInt("success");

                String message = top.optString("message");


                int likeStatus = top.optInt("likeStatus", -1);
                if (-1 != likeStatus) {
                    isLiked = (1 == likeStatus ? true : false);
                    setLiked(isLiked);
                }

                int likeCount = top.optInt("likeCount", -1);
                if (-1 != likeCount) {
                    setLikeCount(likeCount);
                }

                if (top.has("collectStatus")) {
                    int collectStatus = top.optInt("collectStatus", -1);
                    isCollected = (1 == collectStatus ? true : false);
                    if (!TextUtils.isEmpty(message)){
                        ToastUtil.showInCenter(message, 1000);
                    }
                }
            }
        }

        /**
         * 处理H5发来的动作, 目前支持打开PDF
         */
        @Override
        public void onTriggerPageAction(String json) {
            try {
                JSONObject data = new JSONObject(json);
                String type = data.optString("type");
                if (StringUtil.isBlank(type)) {
                    return;
                }
                if (TextUtils.equals(type, "openPDF")) {
                    openPdf(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the attachment route with the PDF url, postArticle (null if never built) and
         * infoCode; without a param object nothing happens.
         */
        private void openPdf(JSONObject data) {
            JSONObject param = data.optJSONObject("param");
            if (param != null) {
                String url = param.optString("url");
                Router.newBuilder("guba", "attachment")
                        .with("downloadUrl", url)
                        .with("shareData", postArticle)
                        .with("infoCode", infoCode)
                        .navigate(AppContextHolder.getContext());
            }
        }

        @Override
        public void setTitle(TitleConfig titleConfig, TitleConfig titleConfig1) {
        }

        @Override
        public void getPreloadDetail(String s) {
        }

        @Override
        public void scrollToReply() {
            // Delegates the page's request to scroll to the replies to the activity.
            ReportDetailActivity.this.scrollToBottom();
        }

        @Override
        public void updatePreloadDetail(String s) {

        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {

        }

        @Override
        public void onHideCustomView() {

        }
    }


    /**
     * Does nothing for a blank infoCode; otherwise it marks the news read and opens the comment
     * list for this post with sort 1.
     */
    private void showReplyFragment() {
        if(StringUtil.isNotBlank(infoCode)) {
            NewsReadStatus.markNewsRead(infoCode);
            Bundle bundle = new Bundle();
            bundle.putString("postid", infoCode);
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
     * Runs after applyReadData, so postId and infoCode come from the page.
     */
    private void trackView() {
        if (!tracked) {
            tracked = true;
            HashMap<String, Object> viewMap = new HashMap<>();
            viewMap.put("postId",postId);
            viewMap.put("infoCode", infoCode);
            viewMap.put("postType",postType);

            Tracking.trackViewSimple(articleLayout,"view.tz",viewMap,"enter",false);
        }
    }

    /**
     * Runs from readIntentExtras before page info, so postId is still its initial empty value
     * here.
     */
    private void trackEnter() {
        HashMap<String, Object> enter = new HashMap<>();
        enter.put("infoCode",infoCode);
        enter.put("postId",postId);
        enter.put("postType",postType);
        Tracking.setActivityParams(this, enter);
    }


    private boolean tracked = false;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.hiddenRightSecondaryCtv();
        titleBar.hiddenTitleCtv();
        titleBar.getTitleCtv().setTextColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_13));
        titleBar.getTitleCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                trackClick(v, "zwy.db.ktzbt");
                callJsMethod(skipCallback);

            }
        });
    }

    @Override
    public void setRefreshable(boolean isEnable) {
        if (!TextUtils.isEmpty(likeHandler)) {
            callJsMethod(likeHandler);
            if (!isLiked && isEnable) {
                bottomView.startLikeEffect(this);
            }
        }
    }


    @Override
    public void onScrollTop() {
        callJsMethod(collectHandler);
    }

    @Override
    public void onRetry() {
        openLoginDialog(new RouteCallback() {
            @Override
            public void callBack(Bundle bundle) {
                if (ReportDetailActivity.this == null || ReportDetailActivity.this.isFinishing()) {
                    return;
                }
                openReportH5(infoCode, postType);
                return;
            }
        });
    }

    /**
     * Example: base URL + "?report_type=article&uid=<infoCode>&news_type=2"; the values are
     * appended as given.
     */
    private void openReportH5(String uid, String type) {
        String h5Url = GubaConfig.reportH5Url.get() + "?report_type=article&uid=" + uid + "&news_type=" + type;
        Router.newBuilder("h5", "").with("url", h5Url).navigate(AppContextHolder.getContext());
    }


    @Override
    protected void onShareOptionS() {
        startTime = System.currentTimeMillis();
        reloadArticle();
    }


    @Override
    protected void onShareOptionW() {
        ListenerData data = new ListenerData();
        data.setImageUrl(imageUrl);
        data.setContent(shareTitle);
        data.setId(infoCode);
        data.setType(7);
        HashMap<String, Object> map = new HashMap<>();
        map.put("stock", stock);
        map.put("market", market);
        data.setExtMap(map);
        ArticleFloatWindow.getInstance().addFloat(this, data, TAG);
    }

    @Override
    protected void onPlayClick() {
        ArticleFloatWindow.getInstance().removeFloatById(infoCode);
    }

    /**
     * Set from the page's portrait and used as the float window image.
     */
    private String imageUrl;
    private String shareTitle;
    private String skipCallback;//点击标题时回调的H5方法名
    protected String stockbarName;
    /**
     * pushCommentCount only calls the page while this is non-empty.
     */
    private String callbackName = "";
    private String reserved = "";
    private String unusedText = "";
    private String likeHandler = "";
    private String collectHandler = "";
    private String managerUid = "";
    // page state from the H5 page info (pageInfo) and its loading
    private String postAuthorId = "";
    private int commentCount = 0;
    private int forwardCount = 0;
    private boolean isCollected = false;
    private boolean pageInfoReceived = false;
    private String shareUrl = "";
    private String thumbnailUrl = "";
    private String lockTitle = "";
    private boolean isReposted = false;//是否是转发的

    /**
     * Always true here.
     */
    public boolean isReferVisible() {
        return true;
    }

    /**
     * Always 2, the same value as the postType field.
     */
    public int getPostType() {
        return 2;
    }
}

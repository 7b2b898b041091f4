/*
 * Shows one answer from the question-and-answer section: an H5 page in a WebView supplies the
 * body, and native code adds the title bar, bottom bar, comment list and share card. The nested
 * WebAppBridge takes the page's pageInfo JSON and fills the activity fields (ids, share text,
 * counts and JavaScript callback names), which the title bar, share dialog and comment list read
 * later. Taps on follow, title, collect and like go back to the page through the function names it
 * supplied, and its replies arrive in onBackInfo. visibleRunnable is posted 10 ms after both the
 * page load and pageInfo have arrived, or 1000 ms after the first of them.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.share.QAShareCardAdapter;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardBottom;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardContent;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardHead;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardLine;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.PostListWrapperFragment;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.base.BaseH5View;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.base.BundleResultListener;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.news.h5.cfh.NewsDetailWebView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.DeviceUtils;
import com.elveza.config.ArticleConfig;
import com.elveza.config.QAConfig;
import com.elveza.bus.key.DataKeys;
import com.elveza.d.navigation.GubaActionHandler;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * Implements BundleResultListener so that results from the comment list, such as totals and
 * locally added comments, reach the bottom bar counters.
 */
public class QAAnswerDetailActivity extends ArticleDetailBaseActivity implements BundleResultListener {

    public static final String TAG = "QAAnswerDetailActivity";


    /**
     * JavaScript function names from pageInfo: collect comes from pageMethods.setCollect, follow
     * and title-skip from topData. They stay null until pageInfo arrives, and callJsMethod calls
     * them by name.
     */
    private String collectCallbackName;
    private String followCallbackName;

    private String titleSkipCallbackName;

    /**
     * answerId is set only from qaData in pageInfo. It keys the comment list, read status, share
     * reports and the filter in onBundleResult.
     */
    private String answerId;
    private String questionId;
    private String answerContent;


    /**
     * Kept so that the share card can show the like count, and updated by both pageInfo and
     * onBackInfo.
     */
    private int likeCount;

    /**
     * 设置喜欢
     */
    private String likeCallbackName = "";
    /**
     * 是否隐藏关注按钮
     */
    private boolean followHidden = false;
    /**
     * money fills the share card, and shareDisabled is true only when shareData.isAllow is the
     * string "0".
     */
    private String money = "";
    private boolean shareDisabled = false;
    // page state from the H5 page info (pageInfo) and its loading
    private int commentCount = 0;
    private int shareCount = 0;
    private boolean isCollected = false;
    /**
     * Each of the two loading callbacks reads the other's flag to choose a short or long reveal
     * delay.
     */
    private boolean pageFinished = false;
    private boolean pageInfoReceived = false;
    /**
     * Share texts from shareData. A key that is present overwrites its field and an absent key
     * keeps the previous value.
     */
    private String shareTitle = "";
    private String shareDesc = "";
    private String shareUrl = "";
    private String shareThumbnail = "";


    @Override
    public void onBundleResult(Bundle bundle, int event) {
        // Drops bundles that belong to another answer, so that a list that outlives a page switch
        // cannot change this page's counters.
        if (bundle == null || !TextUtils.equals(answerId, bundle.getString(""))) {
            return;
        }
        // Event 1 carries the full total under "allCount". Event 4 means a comment was added
        // locally, so the count goes up by one (7 becomes 8) without waiting for a new total.
        if (event == 1) {
            commentCount = bundle.getInt("allCount");
            Logger2.e(TAG, "comment response,count is" + commentCount);
            setCommentCount(commentCount);
            if (null != commentListWrapper) {
                // Sends the comment count and the share count as strings, for example ("12", "3"),
                // so the list header matches the bottom bar.
                DataKeys.StringPair pair = new DataKeys.StringPair(String.valueOf(commentCount), String.valueOf(shareCount));
                commentListWrapper.invoke(DataKeys.pairEvent, pair);
            }
        } else if (event == 4) {
            Logger2.e(TAG, "fake comment added!");
            commentCount++;
            setCommentCount(commentCount);
        }
    }

    @Override
    protected String getPostId() {
        // This is null until pageInfo has delivered qaData.answerId, because readIntentExtras does
        // not read an id.
        return answerId;
    }

    @Override
    protected void initTitleBar() {
        // The follow button starts hidden; setTitleVisible and updateFollowButton decide later
        // whether it shows.
        super.initTitleBar();
        titleBar.hiddenRightSecondaryCtv();
        titleBar.getFollowCtv().setText(StringResUtil.getString3(R.string.news_focus));
        titleBar.setOnFollowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeFollowCallback();
            }
        });

        titleBar.getFollowCtv().setVisibility(View.GONE);

        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the title for 500 ms, so a double tap does not call the page's skip
                // function twice.
                ViewClickUtil.disableClickTemporarily(v, 500);
                invokeTitleCallback();
            }
        });
        titleBar.getTitleCtv().setVisibility(View.VISIBLE);
        titleBar.getTitleCtv().setText("");
        titleBar.setMainTitleCtvCenterInParent();
    }

    private void invokeTitleCallback() {
        callJsMethod(titleSkipCallbackName);
    }

    private void invokeFollowCallback() {
        callJsMethod(followCallbackName);
    }

    @Override
    public int[] getSelectedPositions() {
        // The first entry switches between 14 and 15 with isCollected, so the collect state
        // reported through onBackInfo decides which one is marked; 18 is always included.
        return new int[]{isCollected ? 15 : 14, 18};
    }

    @Override
    public int[] getIndexes(boolean update) {
        // Returns an empty array in both branches; showShareDialog passes the result to
        // shareArticle.
        if (shareDisabled) {
            return new int[0];
        }
        return new int[]{};
    }

    @Override
    public void onRangeChanged(int startIndex, int endIndex) {
        // Reports a share of this answer with post type 35 and the range's end index.
        ModuleRouter.getService(GubaActionHandler.class).reportPostShare(answerId, String.valueOf(getPostType()), endIndex);
    }


    @Override
    protected void onShareOptionV() {
        // Builds the share card twice: a preview with flag false shown inside the dialog, and,
        // when a bitmap is requested, a second copy with flag true that is drawn into an image.
        super.onShareOptionV();

        Tracking.newEvent("info.wenda.index.answer-q.cardshare", (View) null).send();

        // Share channels offered in the dialog for the card.
        final int[] shareType = {1, 2, 3, 5};

        View view = LayoutInflater.from(this).inflate(R.layout.ui_share_card_view, null, false);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.weight = 1;
        viewLayoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(viewLayoutParams);
        RecyclerView cardRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_card);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        QAShareCardAdapter adapter = new QAShareCardAdapter();


        // A raw List because it holds four different card bean types: head, content, divider line
        // and bottom with the share URL.
        List result = new ArrayList<>();
        result.add(new QAShareCardHead(false));
        result.add(new QAShareCardContent(false, shareDesc, money, answerContent, likeCount + ""));
        result.add(new QAShareCardLine());
        result.add(new QAShareCardBottom(false, shareUrl));
        adapter.setData(result);

        cardRecyclerView.setAdapter(adapter);
        // Marks the scene as a card share before the dialog reads it.
        shareScene.setShareCard(true);

        ShareHelper.showShareDialog(shareType, null, this, shareScene, shareContent, view, 0, new ShareHelper.ShareBitmapSupplier() {
            @Override
            public Bitmap onRequireShareBitmap() {
                // Inflates a fresh view rather than reusing the preview, so the exported image
                // uses the flag-true variants of each row.
                View view = LayoutInflater.from(QAAnswerDetailActivity.this).inflate(R.layout.ui_share_card_view, null, false);
                LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewLayoutParams.weight = 1;
                viewLayoutParams.gravity = Gravity.CENTER;
                view.setLayoutParams(viewLayoutParams);
                RecyclerView cardRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_card);
                cardRecyclerView.setLayoutManager(new LinearLayoutManager(QAAnswerDetailActivity.this));
                QAShareCardAdapter adapter = new QAShareCardAdapter();
                List result = new ArrayList<>();
                result.add(new QAShareCardHead(true));
                result.add(new QAShareCardContent(true, shareDesc, money, answerContent, likeCount + ""));
                result.add(new QAShareCardLine());
                result.add(new QAShareCardBottom(true, shareUrl));
                adapter.setData(result);
                cardRecyclerView.setAdapter(adapter);
                // Draws the list at the full screen width, with the height taken from the newly
                // inflated container.
                return GubaUtils.viewToBitmap(cardRecyclerView, ScreenMetrics.getScreenWidth(), view.getHeight());
            }
        }, shareListener);

    }

    @Override
    public void onLoadFinished() {
        // Opens the reply dialog activity by class name with request code 1212. Any exception, for
        // example when commentListWrapper is null, is printed and no dialog opens.
        try {
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            intent.putExtra("intent_id", answerId);
            intent.putExtra("intent_t_type", getPostType());
            intent.putExtra("intent_is_refer_visible", isReferVisible());
            intent.putExtra("intent_reply_from", 3);
            // Asks the comment list for its card type, passing a typed null as the argument.
            int cardType = commentListWrapper.invoke(DataKeys.integerResultEvent, Void.class.cast(null)).intValue();
            // Card types 0 and 1 both set multi-reply to true and 2 sets it to false; any other
            // value leaves both multi-reply extras unset.
            if (cardType == 0) {
                intent.putExtra("intent_is_multi_reply", true);
                intent.putExtra("intent_multi_reply_from", 0);
            } else if (cardType == 1) {
                intent.putExtra("intent_is_multi_reply", true);
                intent.putExtra("intent_multi_reply_from", 0);
            } else if (cardType == 2) {
                intent.putExtra("intent_is_multi_reply", false);
                intent.putExtra("intent_multi_reply_from", 0);
            }
            startActivityForResult(intent, 1212);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initWebView() {
        // The parent sets up articleWebView first; then scaling is switched off and the activity's
        // own bridge replaces h5View.
        super.initWebView();
        articleWebView.setOnScaleListener(null);
        h5View = new WebAppBridge();
        h5View.initWebView(articleWebView);
        h5View.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                pageFinished = true;
                // Page load and pageInfo can arrive in either order. For example, if the page
                // finishes first the reveal is queued for 1000 ms, and if pageInfo follows 200 ms
                // later it re-posts with 10 ms, so the page shows after about 210 ms.
                if (!dataShown) {
                    Logger2.info(TAG, "onPageFinished uiHandler.postDelayed time = " + (pageInfoReceived ? 10 : 1000));
                    // Removing the runnable before posting keeps only one reveal pending.
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable, pageInfoReceived ? 10 : 1000);
                }
            }

            @Override
            public boolean onProgressChanged(WebView webView, int i) {
                Logger3.debug(TAG, "onProgressChanged newProgress = " + i);
                return super.onProgressChanged(webView, i);
            }

            @Override
            public boolean isHandleShowErrorLayout(int visibility) {
                Logger3.debug(TAG, "isHandleShowErrorLayout VISIBLE = " + (visibility == View.VISIBLE));
                // When the error layout would appear, the loading state is shown instead and true
                // claims the event. Any other visibility sets loading status 2 and leaves the
                // event to the default handling.
                if (visibility == View.VISIBLE) {
                    showLoadingState();
                    return true;
                } else {
                    setLoadingStatus(2);
                    return false;
                }

            }
        });
        // -2 is WRAP_CONTENT for both sides, so the WebView sizes itself inside the head
        // container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        headWebContainer.addView(articleWebView, layoutParams);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        super.setTitleVisible(visible);
        // When the title is visible the follow button shows and the title text view hides; when it
        // is not, the two swap.
        if (visible) {
            titleBar.showTitleCtv();
            titleBar.getFollowCtv().setVisibility(View.VISIBLE);
            titleBar.getTitleCtv().setVisibility(View.GONE);
        } else {
            titleBar.hiddenTitleCtv();
            titleBar.getFollowCtv().setVisibility(View.GONE);
            titleBar.getTitleCtv().setVisibility(View.VISIBLE);
        }
        // Applied last, so the page's topData.isShow set to false overrides both branches.
        if (followHidden) {
            titleBar.getFollowCtv().setVisibility(View.GONE);
        }
    }

    private void loadCommentList() {
        // Does nothing while answerId is blank. It runs again on each pageInfo that has qaData, so
        // it tracks the read and marks the answer read before asking for comments of post type 35,
        // sort 1.
        if (StringUtil.isNotBlank(answerId)) {
            HashMap map = new HashMap();
            map.put("infoCode", answerId);
            Tracking.trackViewSimple(null, "qa.read.count", map, "enter", false);
            NewsReadStatus.markNewsRead(answerId);
            Bundle bundle = new Bundle();
            bundle.putString("postid", answerId);
            bundle.putString("posttype", String.valueOf(35));
            bundle.putInt("sort", 1);
            bundle.putBoolean("isnewscontent", true);
            bundle.putBoolean("no_padding", true);

            showCommentList(bundle);
        }
    }

    @Override
    public void onScrollTop() {
        // Scrolling to the top is sent to the page's collect function.
        callJsMethod(collectCallbackName);
    }

    @Override
    public void setRefreshable(boolean refreshable) {
        // Only acts once pageInfo has given a like function name. The effect plays only when the
        // answer was not liked before this tap, because isLiked is read before the page replies.
        if (StringUtil.isNotBlank(likeCallbackName)) {
            callJsMethod(likeCallbackName);
            if (!isLiked && refreshable) {
                bottomView.startLikeEffect(this);
            }
        }
    }

    @Override
    public void onRetry() {
        // Reporting requires login: the report page opens from the login callback unless the
        // activity is finishing by then.
        openLoginDialog(new RouteCallback() {
            @Override
            public void callBack(Bundle bundle) {
                if (QAAnswerDetailActivity.this == null || QAAnswerDetailActivity.this.isFinishing()) {
                    return;
                }
                openQAReportPage(questionId, answerId);
            }
        });
    }

    private void openQAReportPage(String qaId, String answerId) {
        // Builds the report URL from the question and answer ids and opens it through the router.
        Router.newBuilder("", "").withString("url", QAConfig.getQAReportH5Url(qaId, answerId)).navigate(this);
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        // to_reply from the intent sets scrollOnShow.
        scrollOnShow = intent.getBooleanExtra("to_reply", false);
        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            detailUrl = intent.getStringExtra("url");
        }
        // A non-blank configured answer URL takes priority over the intent's url, and
        // appendVersionParam is told which source won.
        boolean isAnswerH5UrlSetInSP = StringUtil.isNotBlank(ArticleConfig.QAArticleH5Url.get());
        if (isAnswerH5UrlSetInSP) {
            detailUrl = ArticleConfig.QAArticleH5Url.get();
        }
        detailUrl = NewsUtils.appendVersionParam(isAnswerH5UrlSetInSP, detailUrl);
        // h5View exists only after initWebView, so the URL is loaded here only when that has
        // already run.
        if (h5View != null) {
            h5View.loadUrl(detailUrl);
        }
    }

    @Override
    protected void showShareDialog(View view) {
        shareArticle(getIndexes(false), null);
    }

    public int getPostType() {
        // The post type for answers; the same 35 is used in loadCommentList.
        return 35;
    }

    public boolean isReferVisible() {
        return false;
    }

    /**
     * Handles the calls that the H5 page makes into the app. Being an inner class, it writes
     * straight into the activity's fields.
     */
    class WebAppBridge extends BaseH5View implements IWebAppCommonView, NewsDetailWebView {



        @Override
        public Activity getRootActivity() {
            return QAAnswerDetailActivity.this;
        }

        @Override
        public void scrollToReply() {
            scrollToBottom();
        }

        @Override
        public void onPageInfo(String data) {
            // Set before parsing, so the reveal delay shortens even if the JSON then fails.
            pageInfoReceived = true;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Top data comes first so the title bar is filled early. parseQaData sets the ids
                // before loading comments, and share data comes after the comment data.
                parseTopData(jsonObject);
                parseQaData(jsonObject);

                parseCommentData(jsonObject);
                parseShareData(jsonObject);
                parseLikeData(jsonObject);
                parseCollectMethod(jsonObject);

                if (!dataShown) {
                    Logger2.info(TAG, "emSendPageInfoToAPP uiHandler.postDelayed time = " + (pageFinished ? 10 : 1000));
                    uiHandler.removeCallbacks(visibleRunnable);
                    uiHandler.postDelayed(visibleRunnable, pageFinished ? 10 : 1000);
                }

                // Repost state 1 tells the comment list that sharing is disabled, and 0 that it is
                // allowed.
                if (commentListWrapper instanceof PostListWrapperFragment) {
                    PostArticle article = new PostArticle();
                    article.setRepost_state(shareDisabled ? 1 : 0);
                    ((PostListWrapperFragment) commentListWrapper).setPostArticle(article);
                }


            } catch (Exception e) {
                // A JSON error stops the parsers that had not run yet and shows the loading state.
                e.printStackTrace();
                Logger3.e("emSendPageInfoToAPP", "emSendPageInfoToAPP jsonObject Exception");
                QAAnswerDetailActivity.this.showLoadingState();
            }
        }

        private void parseCollectMethod(@NonNull JSONObject jsonObject) {
            JSONObject pageMethodJsonObj = jsonObject.optJSONObject("pageMethods");
            if (pageMethodJsonObj != null) {
                // The name is replaced only when pageMethods is present.
                collectCallbackName = pageMethodJsonObj.optString("setCollect");
            }
        }

        private void parseShareData(@NonNull JSONObject jsonObject) {
            JSONObject shareJsonObj = jsonObject.optJSONObject("shareData");
            if (shareJsonObj != null) {
                String callbackname = shareJsonObj.optString("callbackname");
                String type = shareJsonObj.optString("type");
                // has() guards keep values from an earlier pageInfo when a later one omits a key.
                if (shareJsonObj.has("title")) {
                    shareTitle = shareJsonObj.optString("title");
                }
                if (shareJsonObj.has("url")) {
                    shareUrl = shareJsonObj.optString("url");
                    // Puts the URL into the page's share info map with an empty title as soon as a
                    // URL arrives.
                    Map<String, String> shareAdditionParamsMap = new HashMap<>(1);
                    shareAdditionParamsMap.put("ShareInfo_Article_Url", shareUrl);
                    shareAdditionParamsMap.put("ShareInfo_Article_Title", "");
                    ContentRegistry.getData(QAAnswerDetailActivity.this).put(NewsConstants.shareInfoMapKey, shareAdditionParamsMap);
                }
                if (shareJsonObj.has("desc")) {
                    shareDesc = shareJsonObj.optString("desc");
                }
                if (shareJsonObj.has("answercontent")) {
                    answerContent = shareJsonObj.optString("answercontent");
                }
                if (shareJsonObj.has("money")) {
                    money = shareJsonObj.optString("money");
                }
                if (shareJsonObj.has("shareCount")) {
                    // A shareCount that is not a number becomes -1 and then leaves the bottom bar
                    // unchanged.
                    shareCount = shareJsonObj.optInt("shareCount", -1);
                    if (shareCount > -1) {
                        setShareCount(shareCount);
                    }
                }
                if (shareJsonObj.has("isAllow")) {
                    shareDisabled = TextUtils.equals(shareJsonObj.optString("isAllow"), "0") ? true : false;
                    if (shareDisabled && bottomView != null) {
                        // Greys out the share button once sharing is disabled; enabling it again
                        // is not handled here.
                        bottomView.setShareBtnUnClicked();
                    }
                }

                if (!TextUtils.isEmpty(shareDesc)) {
                    // Removes image placeholders of one or two digits, so "Good {[img12]} answer"
                    // becomes "Good  answer".
                    shareDesc = shareDesc.replaceAll("\\{\\[img[0-9]{1,2}\\]\\}", "");
                }

                if (!TextUtils.isEmpty(answerContent)) {
                    answerContent = answerContent.replaceAll("\\{\\[img[0-9]{1,2}\\]\\}", "");
                }
                // Written again whether or not a url key was present, using the latest shareUrl.
                Map<String, String> shareAdditionParamsMap = new HashMap<>(1);
                shareAdditionParamsMap.put("ShareInfo_Article_Url", shareUrl);
                shareAdditionParamsMap.put("ShareInfo_Article_Title", "");
                ContentRegistry.getData(QAAnswerDetailActivity.this).put(NewsConstants.shareInfoMapKey, shareAdditionParamsMap);
                updateShareScene(shareTitle, shareDesc, shareUrl, shareThumbnail);
            }
        }

        private void updateShareScene(String shareTitle, String shareDesc, String shareUrl, String shareThumbnail) {
            // Creates the scene on the first call; after that only non-empty values overwrite it,
            // so a blank title keeps the earlier one.
            if (shareScene == null) {
                shareScene = new SocialShareScene(shareTitle, shareDesc, shareUrl);
            }
            if (!TextUtils.isEmpty(shareTitle)) {
                shareScene.setTitle(shareTitle);
            }
            if (!TextUtils.isEmpty(shareDesc)) {
                shareScene.setDesc(shareDesc);
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                shareScene.setUrl(shareUrl);
            }
            if (!TextUtils.isEmpty(shareThumbnail)) {
                shareScene.setQqThumbnailUrl(shareThumbnail);
                shareScene.setThumbnail(shareThumbnail);
            }
        }

        private void parseCommentData(@NonNull JSONObject jsonObject) {
            JSONObject commentJsonObj = jsonObject.optJSONObject("commentData");
            if (commentJsonObj != null) {
                // Reads the page's commentCount only while the field holds -1, and a missing value
                // gives -1. Only counts of 0 or more are shown.
                if (commentCount == -1) {
                    commentCount = commentJsonObj.optInt("commentCount", -1);
                }
                if (commentCount > -1) {
                    setCommentCount(commentCount);
                }
            }
        }

        private void parseTopData(@NonNull JSONObject jsonObject) {
            JSONObject topJsonObj = jsonObject.optJSONObject("topData");
            if (topJsonObj != null) {
                String headImgUrl = topJsonObj.optString("portrait");
                // The portrait and nickname change the title bar only when they are non-blank.
                if (StringUtil.isNotBlank(headImgUrl)) {
                    titleBar.setTitleBarHeadImg(headImgUrl);
                }
                // "height" is in dp, so 120 becomes 120 dp in pixels; a missing height gives 0.
                scrollThreshold = ScreenUtils.dpToPx((float) topJsonObj.optInt("height"));
                String nickName = topJsonObj.optString("nickname");
                if (StringUtil.isNotBlank(nickName)) {
                    titleBar.setMainTitleCtv(nickName);
                }

                // optString gives an empty name when a key is absent, replacing any earlier name.
                followCallbackName = topJsonObj.optString("callbackname");
                titleSkipCallbackName = topJsonObj.optString("callbackname_skip");

            }

        }

        private void parseQaData(@NonNull JSONObject jsonObject) {
            JSONObject qaJsonObj = jsonObject.optJSONObject("qaData");
            if (qaJsonObj != null) {
                // Each id is kept from earlier if its key is absent; loadCommentList then checks
                // answerId itself.
                if (qaJsonObj.has("answerId")) {
                    answerId = qaJsonObj.optString("answerId");
                }
                if (qaJsonObj.has("questionId")) {
                    questionId = qaJsonObj.optString("questionId");
                }
                String type = qaJsonObj.optString("type");
                loadCommentList();
            }

        }

        private void parseLikeData(@NonNull JSONObject jsonObject) {
            JSONObject likeJsonObj = jsonObject.optJSONObject("likeData");
            if (likeJsonObj != null) {
                // A missing count gives 0, and only status 1 counts as liked.
                likeCallbackName = likeJsonObj.optString("callbackname");
                likeCount = likeJsonObj.optInt("count");
                setLikeCount(likeCount);
                int status = likeJsonObj.optInt("status");
                isLiked = status == 1;
                setLiked(isLiked);
            }
        }

        @Override
        public void onTriggerPageAction(String data) {

        }

        @Override
        public void onBackInfo(String data) {
            // The page's replies after a JS call. Each handler does nothing if its object is
            // absent, and an exception skips the handlers after it.
            try {
                JSONObject jsonObject = new JSONObject(data);
                handleCollectResult(jsonObject);

                updateFollowButton(jsonObject);


                updateLikeState(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateLikeState(JSONObject jsonObject) {
            JSONObject likeJsonObj = jsonObject.optJSONObject("likeData");
            if (likeJsonObj != null) {
                int status = likeJsonObj.optInt("status");
                int count = likeJsonObj.optInt("count");
                // Updates the bottom bar and likeCount together, so the next share card shows the
                // new number.
                isLiked = status == 1;
                setLiked(isLiked);
                setLikeCount(count);
                likeCount = count;
            }

        }

        private void updateFollowButton(JSONObject jsonObject) {
            JSONObject topJsonObj = jsonObject.optJSONObject("topData");
            if (topJsonObj != null) {
                String message = topJsonObj.optString("message");
                // A missing isShow reads as false, which hides the follow button.
                followHidden = !topJsonObj.optBoolean("isShow");
                int status = topJsonObj.optInt("subscribeStatus");

                // subscribeStatus 0 shows the not-followed text and style; any other value shows
                // the followed style.
                if (status == 0) {
                    titleBar.getFollowCtv().setText(StringResUtil.getString3(R.string.news_focus));
                    titleBar.getFollowCtv().setTextColor(SkinManager.getSkinResources().getColor(R.color.white));
                    titleBar.getFollowCtv().setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.news_shape_follow));
                } else {
                    titleBar.getFollowCtv().setText(StringResUtil.getString3(R.string.news_focus_already));
                    titleBar.getFollowCtv().setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17_1));
                    titleBar.getFollowCtv().setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.news_shape_follow_selected));
                }
                if (followHidden) {
                    // With the button hidden the title may be wider: the short screen side minus
                    // 220 dp, for example 1080 − 660 = 420 px at density 3.
                    titleBar.setMainTitleMaxWidth(DeviceUtils.getScreenShortSide() - ScreenUtils.dpToPx(220));
                    titleBar.getFollowCtv().setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        }

        @Override
        public void setTitle(TitleConfig leftTitle, TitleConfig rightTitle) {

        }

        private void handleCollectResult(JSONObject jsonObject) {
            JSONObject collectJsonObj = jsonObject.optJSONObject("pageMethods.setCollect");
            if (collectJsonObj != null) {
                int status = collectJsonObj.optInt("status");
                int success = collectJsonObj.optInt("success");     //接口是否调用成功   1： true  0：false
                String message = collectJsonObj.optString("message");
                // isCollected changes only when success is 1; a failed call leaves it as it was.
                if (1 == success) {   //接口调用成功
                    isCollected = status == 1;
                }

                // The page's message shows for 1000 ms whatever the outcome.
                if (StringUtil.isNotBlank(message)) {
                    ToastUtil.showInCenter(message, 1000);
                }

            }

        }

        @Override
        public void setLoadingViewVisable(boolean visable) {
            Logger3.debug(TAG, "setLoadingViewVisable VISIBLE = " + visable);
            // Status 0 shows the loading view and 2 hides it, the same value
            // isHandleShowErrorLayout uses.
            if (visable) {
                setLoadingStatus(0);
            } else {
                setLoadingStatus(2);
            }
        }

        @Override
        public void getPreloadDetail(String data) {

        }

        @Override
        public void updatePreloadDetail(String data) {

        }
    }
}

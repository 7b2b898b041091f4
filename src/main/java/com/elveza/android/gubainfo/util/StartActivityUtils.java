/*
 * Builds Android intents and bundles and starts the screens of the stock forum module: reply
 * dialogs, the post and share editors, stock and user pages, H5 and Q&A web pages, image viewers,
 * red packet, vote and appeal screens. Most overloads fill in default arguments and forward to one
 * fuller overload that sets the extras and starts the activity. Targets are reached in three ways:
 * by class, by a class-name string for screens in other modules, or through Router routes such as
 * "h5" and "account". The only state shared across calls is the ImageItemListManager singleton
 * that the image picker viewer reads. Methods that return int give -1 when a required id or object
 * is missing and nothing is started, and 0 once startActivity has been called.
 */
package com.elveza.android.gubainfo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.gubainfo.activity.AddGubaActivity;
import com.elveza.android.gubainfo.activity.AllMultiReplyActivity;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.GbVideoContentActivity;
import com.elveza.android.gubainfo.activity.GubaFortuneArticleActivity;
import com.elveza.android.gubainfo.activity.GubaInfoCommentOfCommentActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GuideModifyNicknameActivity;
import com.elveza.android.gubainfo.activity.ImageViewerActivity;
import com.elveza.android.gubainfo.activity.MultiReplyDetailActivity;
import com.elveza.android.gubainfo.activity.MyCollectActivity;
import com.elveza.android.gubainfo.activity.PetitionDialogActivity;
import com.elveza.android.gubainfo.activity.RedPacketDetailActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.activity.StockHomeActivity;
import com.elveza.android.gubainfo.activity.TopicActivity;
import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.activity.VoteDetailActivity;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.gubainfo.ui.RedPacketDialogActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.router.Router;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.simu.activity.SimuReplyDialogActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.Video;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.panel.PanelHost;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeConverter;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static launch helpers; there are no fields, so every call depends only on
 * its arguments and the given context.
 */
public class StartActivityUtils {

    /**
     * Builds the reply dialog intent with the id under "intent_id" and a type under
     * "intent_t_type". getStartPostReplyDialogIntent uses "intent_tid" instead and adds
     * multi-reply extras. No task flag is added and nothing is started here, so the caller
     * launches the intent. Because the hint text concatenates stockName, a null name produces
     * "评论null的发言".
     */
    public static Intent getStartReplyDialogIntent(Context context, String id, int type, String hid, String stockName, DraftsData draftsData, boolean isReferVisible) {
        Intent intent = new Intent(context, ReplyDialogActivity.class);
        intent.putExtra("intent_id", id);
        intent.putExtra("intent_t_type", type);
        intent.putExtra("intent_hid", hid);
        intent.putExtra("intent_hint_text", "评论" + stockName + "的发言");
        intent.putExtra("intent_draftsdata", draftsData);
        intent.putExtra("intent_is_refer_visible", isReferVisible);
        return intent;
    }

    /**
     * Plain reply to a post or a reply: refer option shown, not a multi-level reply, no source.
     */
    public static void startReplyDialog(Context context, String id, String hid, String stockName, DraftsData draftsData) {
        // Forwards with fromWhere and replyFrom both set to 0.
        startReplyDialog(context, id, hid, stockName, draftsData, true, false, 0, 0);
    }

    /**
     * Opens the post page through the guba detail route, which starts from the application
     * context.
     */
    public static void startGubaContent(Context context, String postId, String postType) {
        NewsNavigator.openGubaPost(null, postId, postType);
    }

    /**
     * Keeps the refer option visible and forwards to the full overload. Note that draftsData comes
     * last in this parameter list but fifth in the overload it calls.
     */
    public static void startReplyDialog(Context context, String id, String hid, String stockName, boolean isMultiReply, int fromWhere, int replyFrom, DraftsData draftsData) {
        startReplyDialog(context, id, hid, stockName, draftsData, true, isMultiReply, fromWhere, replyFrom);
    }

    public static void startReplyDialog(Context context, String id, String hid, String stockName, DraftsData draftsData, boolean isReferVisible, boolean isMultiReply, int fromWhere, int replyFrom) {
        // The intent gets no FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity context;
        // Android requires that flag when starting an activity from other context types.
        Intent intent = getStartPostReplyDialogIntent(context, id, hid, stockName, draftsData, isReferVisible, isMultiReply, fromWhere, replyFrom);
        context.startActivity(intent);
    }

    @NonNull
    public static Intent getStartPostReplyDialogIntent(Context context, String id, String hid, String stockName, DraftsData draftsData, boolean isReferVisible, boolean isMultiReply, int fromWhere, int replyFrom) {
        // The extras keys must match what ReplyDialogActivity reads. Here the post id goes under
        // "intent_tid", while the other builders use "intent_id".
        Intent intent = new Intent(context, ReplyDialogActivity.class);
        intent.putExtra("intent_tid", id);
        intent.putExtra("intent_hid", hid);
        intent.putExtra("intent_hint_text", "评论" + stockName + "的发言");
        intent.putExtra("intent_draftsdata", draftsData);
        intent.putExtra("intent_is_refer_visible", isReferVisible);
        intent.putExtra("intent_is_multi_reply", isMultiReply);
        intent.putExtra("intent_multi_reply_from", fromWhere);
        intent.putExtra("intent_reply_from", replyFrom);
        return intent;
    }

    /**
     * The home activity is named by a string from ActivityNames so this module does not link its
     * class. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing home instance in
     * the task instead of stacking a new one.
     */
    public static void startTabMain(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, ActivityNames.homeActivityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Picks where a forum bar leads. Bars with quotes open the stock quote page at its forum tab;
     * topic or unlisted bars open StockHomeActivity. Returns -1 only when guba is null or has no
     * bar code, and 0 otherwise.
     */
    public static int startStockHome(Context context, Guba guba) {
        if (guba != null && !TextUtils.isEmpty(guba.getStockbar_code())) {
            // When stockbar_quote is "1", the code comes from NewsUtils.getGubaStockCode and the
            // quote page opens directly, skipping the market checks below.
            if ("1".equals(guba.getStockbar_quote())) {
                openStock2GubaActivity(context, NewsUtils.getGubaStockCode(guba), guba.getStockBarName());
            } else {
                String stockCode = null;
                boolean isRelatedStock = false;
                // Because && binds tighter than ||, a topic bar is always treated as related.
                // Otherwise the bar is related when its market is non-blank and has no dot: a
                // market "abc" counts as related, while "a.b" falls to the last branch.
                if (guba.isTopic() || StringUtil.isNotBlank(guba.getStockbar_market()) && !guba.getStockbar_market().contains(".")) {
                    isRelatedStock = true;
                } else if (StringUtil.isBlank(guba.getStockbar_market())) {
                    // With a blank market, the local stock database is searched by code and name.
                    // A hit supplies a market-qualified code for the quote page; a miss or a blank
                    // code marks the bar as related instead.
                    StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCodeFuzzy(guba.getStockbar_code(), guba.getStockBarName());
                    stockCode = record != null ? StockDataBaseHelper.getStockCodeWithMarket(record) : null;
                    isRelatedStock = StringUtil.isNotBlank(stockCode) ? false : true;
                } else {
                    stockCode = guba.getStockCodeWithMarket();
                }
                // The related path hands the whole Guba object to StockHomeActivity, adding
                // FLAG_ACTIVITY_NEW_TASK so any context can start it.
                if (isRelatedStock) {
                    if (!TextUtils.isEmpty(guba.getStockbar_code())) {
                        Intent intent = new Intent(context, StockHomeActivity.class);
                        intent.putExtra("guba", guba);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        return -1;
                    }
                } else {
                    // openStock2GubaActivity returns silently when the code is not in the stock
                    // database; this method still returns 0 in that case.
                    openStock2GubaActivity(context, stockCode, guba.getStockBarName());
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Parses the JSON into a Guba first; a null parse result takes the -1 path of the other
     * overload.
     */
    public static int startStockHome(Context context, String stockBarJson) {
        return startStockHome(context, JsonUtil2.fromJson(stockBarJson, Guba.class));
    }

    /**
     * Readers must use these keys: fromNews is stored as "isComment" and closeChat as
     * "isFallGroundGray". Every call also writes all values to Logger2.
     */
    @NonNull
    public static Bundle getContentBundle(String postId, String type, boolean fromNews, boolean isFakePost, boolean closeChat) {
        Bundle bundle = new Bundle();
        bundle.putString("postid", postId);
        bundle.putBoolean("isComment", fromNews);
        bundle.putString("posttype", type);
        bundle.putBoolean("isFakePost", isFakePost);
        bundle.putBoolean("isFallGroundGray", closeChat);
        Logger2.log("getContentBundle", "postId=" + postId + " postTyp=e" + type + " isComment=" + fromNews + " isFakePost=" + isFakePost + " isFallGroundGray=" + closeChat);
        return bundle;
    }

    /**
     * Gives the int contract on top of startUserHomePage: -1 for a blank uid, otherwise 0 with
     * anchor 1. A start skipped by the resolve check below still returns 0.
     */
    public static int startUserHome(Context context, String uid) {
        if (StringUtil.isBlank(uid)) {
            return -1;
        }
        startUserHomePage(context, uid);
        return 0;
    }

    public static void startUserHomePage(Context context, String uid) {
        startUserHomePage(context, uid, 1);
    }

    /**
     * @param uid    用户id
     * @param anchor 展示的页面
     */
    public static void startUserHomePage(Context context, String uid, int anchor) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = new Intent(context, UserHomePageActivity.class);
        // If there is no package manager, or no activity resolves for the intent, the method
        // returns without starting anything, so ActivityNotFoundException is not thrown and the
        // caller gets no signal.
        if (context.getPackageManager() == null || context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return;
        }
        intent.putExtra("uid", uid);
        intent.putExtra("anchor", anchor);
        // FLAG_ACTIVITY_NEW_TASK lets this start from application or service contexts, not only
        // activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @param uid          用户id
     * @param anchor       展示的页面
     * @param userTypeFrom 用户类型
     */
    public static void startUserHomePage(Context context, String uid, int anchor, int userTypeFrom) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Same guard sequence as the two-argument overload; the only addition is the "usertype"
        // extra.
        Intent intent = new Intent(context, UserHomePageActivity.class);
        if (context.getPackageManager() == null || context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return;
        }
        intent.putExtra("uid", uid);
        intent.putExtra("anchor", anchor);
        intent.putExtra("usertype", userTypeFrom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns -1 for a blank reply id. The extra key is spelled "is_refer_visble" and must match
     * the reading activity exactly.
     */
    public static int startCommentOfComment(Context context, String id, boolean isReferVisble) {
        if (StringUtil.isBlank(id)) {
            return -1;
        }
        Intent intent = new Intent(context, GubaInfoCommentOfCommentActivity.class);
        intent.putExtra("mainReplyId", id);
        intent.putExtra("is_refer_visble", isReferVisble);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return 0;
    }

    public static int startSelfStockBar(Context context, String id) {
        if (StringUtil.isBlank(id)) {
            return -1;
        }
        // The self-stock screen lives in another module and is named by string.
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of creating a
        // second one.
        Intent selfStockIntent = new Intent();
        selfStockIntent.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockActivity");
        selfStockIntent.putExtra("uid", id);
        selfStockIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        selfStockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(selfStockIntent);
        return 0;
    }

    public static int startRefer(Context context, String stockCode, String articleYId, String replyYId, String articleTitle, String articleText, String shareImgUrl, PostArticle postArticle) {
        // A refer is a share with no share stock; all other arguments pass through unchanged.
        return startShare2Guba(context, stockCode, articleYId, replyYId, articleTitle, articleText, shareImgUrl, null, postArticle);
    }

    /**
     * All share launchers set intent_type_post to 2 and require a non-blank article id. They
     * return -1 without starting anything when it is blank.
     */
    public static int startShare2Guba(Context context, String stockCode, String articleYId, String replyYId, String articleTitle, String articleText, String shareImgUrl, Stock shareStock, PostArticle postArticle) {
        if (StringUtil.isBlank(articleYId)) {
            return -1;
        }
        Intent intent = new Intent(context, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_type_post", 2);
        intent.putExtra("intent_guba_code", stockCode);
        intent.putExtra("intent_arti_yid", articleYId);
        intent.putExtra("intent_at_text", replyYId);
        intent.putExtra("intent_post_title", articleTitle);
        intent.putExtra("intent_post_text", articleText);
        intent.putExtra("intent_img_url", shareImgUrl);
        // The cast compiles for any Stock, so a non-null Stock that is not Serializable at runtime
        // throws ClassCastException here; a null passes through the cast unchanged.
        intent.putExtra("intent_share_guba_code", (Serializable) shareStock);
        intent.putExtra("intent_share_post_article", postArticle);
        // The nickname-guide flag is true only when the PanelHost service obtained through
        // ModuleRouter reports it is available for this context.
        intent.putExtra("intent_show_guide_modify", ModuleRouter.getService(PanelHost.class).isAvailable(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return 0;
    }

    /**
     * Square variant: it carries no share stock, share article or guide flag. It adds the article
     * type and market-qualified code under upper-case keys.
     */
    public static int startSquareShare2Guba(Context context, String stockCode, String articleYId, String replyYId, String articleTitle, String articleText, String shareImgUrl, int articleType, String codeWithMarket) {
        if (StringUtil.isBlank(articleYId)) {
            return -1;
        }
        Intent intent = new Intent(context, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_type_post", 2);
        intent.putExtra("intent_guba_code", stockCode);
        intent.putExtra("intent_arti_yid", articleYId);
        intent.putExtra("intent_at_text", replyYId);
        intent.putExtra("intent_post_title", articleTitle);
        intent.putExtra("intent_post_text", articleText);
        intent.putExtra("intent_img_url", shareImgUrl);
        intent.putExtra("POST_ARTICLE_TYPE", articleType);
        intent.putExtra("POST_ARTICLE_CODE_WITH_MARKET", codeWithMarket);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return 0;
    }

    public static int startShare2Guba(Context context, String gubaCode, String yId, String replyYid, String postTitle, String postText, String shareImgUrl, Stock shareGubaCode, String backFrom, PostArticle shareArticle) {
        // Forwards with an empty reply image string.
        return startShare2Guba(context, gubaCode, yId, replyYid, postTitle, postText, shareImgUrl, shareGubaCode, backFrom, shareArticle, "");
    }

    public static int startShare2Guba(Context context, String gubaCode, String yId, String replyYid, String postTitle, String postText, String shareImgUrl, Stock shareGubaCode, String backFrom, PostArticle shareArticle, String replyImgUrls) {
        // Forwards with showGude false, so the guide flag is decided by PanelHost availability.
        return startShare2Guba(context, false, gubaCode, yId, replyYid, postTitle, postText, shareImgUrl, shareGubaCode, backFrom, shareArticle, replyImgUrls);
    }

    public static int startShare2Guba(Context context, boolean showGude, String gubaCode, String yId, String replyYid, String postTitle, String postText, String shareImgUrl, Stock shareGubaCode, String backFrom, PostArticle shareArticle, String replyImgUrls) {
        if (StringUtil.isBlank(yId)) {
            return -1;
        }
        Intent intent = new Intent(context, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_type_post", 2);
        intent.putExtra("intent_guba_code", gubaCode);
        intent.putExtra("intent_arti_yid", yId);
        intent.putExtra("intent_at_text", replyYid);
        intent.putExtra("intent_post_title", postTitle);
        intent.putExtra("intent_post_text", postText);
        intent.putExtra("intent_img_url", shareImgUrl);
        intent.putExtra("intent_share_guba_code", (Serializable) shareGubaCode);
        intent.putExtra("intent_share_source", backFrom);
        intent.putExtra("intent_share_post_article", shareArticle);
        intent.putExtra("intent_reply_img_url", replyImgUrls);
        // showGude true forces the guide flag on; otherwise the flag follows PanelHost
        // availability, as in the nine-argument overload.
        if (showGude) {
            intent.putExtra("intent_show_guide_modify", true);
        } else {
            intent.putExtra("intent_show_guide_modify", ModuleRouter.getService(PanelHost.class).isAvailable(context));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }

    public static int startAddGubaActivity(Context context, String gubaCode, String yId, String replyYid, String postTitle, String postText, String shareImgUrl, String backFrom, PostArticle shareArticle, String replyImgUrls) {
        if (StringUtil.isBlank(yId)) {
            return -1;
        }
        // Opens AddGubaActivity with the same extras as the share editor, except for
        // intent_type_post and the share stock.
        Intent intent = new Intent(context, AddGubaActivity.class);
        intent.putExtra("intent_guba_code", gubaCode);
        intent.putExtra("intent_arti_yid", yId);
        intent.putExtra("intent_at_text", replyYid);
        intent.putExtra("intent_post_title", postTitle);
        intent.putExtra("intent_post_text", postText);
        intent.putExtra("intent_img_url", shareImgUrl);
        intent.putExtra("intent_share_source", backFrom);
        intent.putExtra("intent_share_post_article", shareArticle);
        intent.putExtra("intent_reply_img_url", replyImgUrls);
        intent.putExtra("intent_show_guide_modify", ModuleRouter.getService(PanelHost.class).isAvailable(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }

    /**
     * The editor opens from an existing draft with the draft box hidden. Its result comes back to
     * this activity's onActivityResult with request code 100.
     */
    public static int startPostDrafts(Activity activity, DraftsData draftsData) {
        if (draftsData == null) {
            return -1;
        }
        Intent intent = new Intent(activity, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_drafts_data", draftsData);
        intent.putExtra("intent_show_draft_box", false);
        activity.startActivityForResult(intent, 100);
        return 0;
    }

    /**
     * The topic and fast-post extras are always set. A non-blank gubaCode is sent instead of
     * draftsData, so at most one of the two reaches the editor.
     */
    public static void startPostActivity(Context context, String topicName, String topicId, String gubaCode, DraftsData draftsData, boolean isFromFastPost, boolean isPostNewsStockLayout) {
        Intent intent = new Intent(context, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_post_only", true);
        intent.putExtra("intent_topic_name", topicName);
        intent.putExtra("intent_topic_id", topicId);
        intent.putExtra("is_from_fast_post", isFromFastPost);
        if (StringUtil.isNotBlank(gubaCode)) {
            intent.putExtra("intent_guba_code", gubaCode);
        } else {
            intent.putExtra("intent_drafts_data", draftsData);
        }
        intent.putExtra("intent_show_post_stock_draft_layout", isPostNewsStockLayout);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLoginActvity(Activity activity) {
        // Login goes through the "account"/"login" route rather than a class reference.
        Router.newBuilder("account", "login").navigate(activity);
    }

    public static void openStockActivity(Context context, String stockCode, String stockName) {
        // The Stock comes from the local database; an unknown code means nothing is started and no
        // error is reported.
        Stock stock = StockDataBaseHelper.getInstance().getStockByCode(stockCode);
        if (stock == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", (Serializable) stock);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openStock2GubaActivity(Context context, String stockCode, String stockName) {
        // Same lookup as openStockActivity, but it marks the launch as coming from the forum and
        // anchors the quote page on its stock-bar tab.
        Stock stock = StockDataBaseHelper.getInstance().getStockByCode(stockCode);
        if (stock == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", (Serializable) stock);
        intent.putExtra("fromGuba", true);
        intent.putExtra("STOCK_ACTIVITY_ANCHOR_KEY", StockConstantsManager.Anchor.BOTTOM.STOCK_BAR);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startWebUrl(Context context, String url) {
        // H5 page with a close button on the left, a share button on the right, and cacheMode 2.
        Router.newBuilder("h5", "").addParam("url", url)
                .addParam("leftBtn", "关闭").addParam("rightBtn", "分享")
                .addParam("cacheMode", 2).navigate(context);
    }

    public static void startReportUrl(Context context, String url) {
        // Same as startWebUrl but without the share button.
        Router.newBuilder("h5", "").addParam("url", url)
                .addParam("leftBtn", "关闭")
                .addParam("cacheMode", 2).navigate(context);
    }

    public static void startH5Url(Context context, String url) {
        // Empty left button text and a transparent title bar.
        Router.newBuilder("h5", "").addParam("url", url)
                .addParam("leftBtn", "")
                .addParam("titleBarType", "trans")
                .navigate(context);
    }

    public static void startQAWebUrl(Context context, String url) {
        // Q&A pages use the close button and the "w" theme.
        Router.newBuilder("h5", "").addParam("url", url)
                .addParam("leftBtn", "关闭")
                .addParam("themeType", "w")
                .navigate(context);
    }

    public static void startQATitleBArTranWebUrl(Context context, String url) {
        Router.newBuilder("h5", "").addParam("url", url)
                .addParam("titleBarType", "trans")
                .addParam("leftBtn", "关闭").addParam("themeType", "w")
                .addParam("leftBtn", "null").navigate(context);
    }

    /**
     * type 0 : 回答详情页 type 1: 问题详情页
     */
    public static void startQAAnswerDetail(Context context, int type, String questionUrl, String answerId) {
        if (type == 0) {
            // The one-argument URLEncoder.encode uses the platform default charset, which is UTF-8
            // on Android. A null answerId throws NullPointerException, so type 0 needs an id. A
            // type other than 0 or 1 does nothing.
            String encodeAnswerId = URLEncoder.encode(answerId);
            ActivityLauncher.openUrl(context, CustomURL.QAANSWERDETAIL.getUrlPattern() + encodeAnswerId);
        } else if (type == 1) {
            startQAWebUrl(context, questionUrl);
        }
    }

    public static void startInviteAnswerDetail(Context context, String url) {
        // QAConfig turns the given url into the direct-detail page url before it is opened as a
        // Q&A page.
        startQAWebUrl(context, QAConfig.getQaDirectDetailUrl(url));
    }

    /**
     * 提问首页
     */
    public static void startPrivateQAHome(Context context) {
        startQATitleBArTranWebUrl(context, QAConfig.getPrivateQAHomeUrl());
    }

    //跳转提问页面
    public static void startPrivateQAQuestion(Context context) {
        startQATitleBArTranWebUrl(context, QAConfig.getPrivateQAQuestionUrl());
    }

    /**
     * Builds a NearStockManager from the list so the stock page can move between neighbouring
     * stocks. A null or empty list starts nothing.
     */
    public static void openStockActivity(Context context, String stockCode, String stockName, List<DynamicSelfStock> stockList) {
        NearStockManager manager = NearStockManager.newInstance();
        if (stockList != null && stockList.size() > 0) {
            int index = 0;
            for (int i = 0; i < stockList.size(); i++) {
                DynamicSelfStock stock = stockList.get(i);
                manager.add(StockCodeConverter.toLocalStockCode(stock.getSecuCode()), stock.getStockName());
                // The loop does not stop at a match, so the last match wins. For example, local
                // codes [A, B, A] with stockCode A give index 2; no match leaves index 0.
                if (StringUtil.isNotBlank(stockCode) && stockCode.equals(StockCodeConverter.toLocalStockCode(stock.getSecuCode()))) {
                    index = i;
                }
            }
            manager.setCurrentPosition(index);
            // The Stock passed on is built from the given code and name, not looked up in the
            // database.
            Stock stock = new Stock(stockCode, stockName);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * stockCode must be non-null whenever the list is non-empty. getStockByCode can
     * return null, so unknown codes add null entries to the near list. Positions still line up
     * with stockList.
     */
    public static void openStockActivityWithCodeList(Context context, String stockCode, String stockName, List<String> stockList) {
        NearStockManager manager = NearStockManager.newInstance();
        if (stockList != null && stockList.size() > 0) {
            int index = 0;
            List<Stock> stockNearList = new ArrayList<>();
            for (int i = 0; i < stockList.size(); i++) {
                String stockCodeItem = StockCodeConverter.toLocalStockCode(stockList.get(i));
                // As in the other list overload, the last matching position wins, and no match
                // leaves position 0.
                if (stockCode.equals(stockCodeItem)) {
                    index = i;
                }
                stockNearList.add(StockDataBaseHelper.getInstance().getStockByCode(stockCodeItem));
            }
            // The whole list is added in one call, so manager positions equal stockList indices.
            manager.add(stockNearList);
            manager.setCurrentPosition(index);
            Stock stock = new Stock(stockCode, stockName);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns -1 for a blank post id. videoData must be non-null, because its post type is read.
     * The keys match getContentBundle, with isComment and isFakePost both false.
     */
    public static int startGbVideoContent(Context context, String postId, Video videoData, EMMediaDataSource emMediaDataSource) {
        if (StringUtil.isBlank(postId)) {
            return -1;
        }
        Intent intent = new Intent(context, GbVideoContentActivity.class);
        intent.putExtra("postid", postId);
        intent.putExtra("isComment", false);
        intent.putExtra("isFakePost", false);
        intent.putExtra("posttype", videoData.getPostType());
        intent.putExtra("video_data", videoData);
        intent.putExtra("video_data_source", emMediaDataSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return 0;
    }

    /**
     * 开启红包弹窗
     */
    public static void startRedPacketDialog(Activity activity, String packetId, String userId, String userName, String luckSingle) {
        // A null activity is a silent no-op; an empty packetId shows the "红包不存在！" toast and starts
        // nothing.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(packetId)) {
            EMToast.show("红包不存在！");
            return;
        }
        Intent intent = new Intent(activity, RedPacketDialogActivity.class);
        intent.putExtra("packetId", packetId);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("luckSingle", luckSingle);
        activity.startActivity(intent);
        // Passing 0 for both animations after startActivity turns off the transition, so the
        // dialog activity appears without a slide.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 开启红包详情页面
     */
    public static void startRedPacketDetail(Context context, String packetId, String userId, String userName, boolean isMoreShown) {
        // No argument checks and no task flag, so the caller must supply an Activity context.
        Intent intent = new Intent(context, RedPacketDetailActivity.class);
        intent.putExtra("packetId", packetId);
        intent.putExtra("userName", userName);
        intent.putExtra("userId", userId);
        intent.putExtra("isMoreShown", isMoreShown);
        context.startActivity(intent);
    }

    public static void startVoteDetail(Context context, long voteId) {
        // Only positive ids open the vote page; 0 or a negative id shows the "该投票帖不存在" toast
        // instead.
        if (voteId > 0) {
            Intent intent = new Intent(context, VoteDetailActivity.class);
            intent.putExtra("Vote_Post_Id", voteId);
            context.startActivity(intent);
        } else {
            EMToast.show("该投票帖不存在");
        }
    }

    public static void startSimuReplyDialog(Context context, int type, String id, String hid, String stockName, DraftsData draftsData) {
        // Opens the Simu reply dialog with the refer option always hidden, adding
        // FLAG_ACTIVITY_NEW_TASK so any context works.
        Intent intent = new Intent(context, SimuReplyDialogActivity.class);
        intent.putExtra("intent_type", type);
        intent.putExtra("intent_tid", id);
        intent.putExtra("intent_hid", hid);
        intent.putExtra("intent_hint_text", "评论" + stockName + "的发言");
        intent.putExtra("intent_draftsdata", draftsData);
        intent.putExtra("intent_is_refer_visible", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startAppealDialog(Activity activity, int state, String reason) {
        if (activity == null) {
            return;
        }
        // State 0 opens the petition screen with reason stored under "user_petition_time". State 1
        // shows the reject alert with reason, and state 2 the appeal alert. Other values do
        // nothing.
        if (state == 0) {
            Intent intent = new Intent();
            intent.putExtra("user_petition_state", state);
            intent.putExtra("user_petition_time", reason);
            intent.setClass(activity, PetitionDialogActivity.class);
            activity.startActivity(intent);
        } else if (state == 1) {
            //申请被驳回
            GubaDialogUtil.showRejectAlert(activity, reason);
        } else if (state == 2) {
            //申诉提示
            GubaDialogUtil.showAppealAlert(activity);
        }
    }

    /**
     * 去话题页面的帖吧页
     */
    public static void startTopicActivity(Context context, String stockCode, String stockName, boolean isNewsStockLayout) {
        // The topic bar page is opened in post-only mode, and the draft layout flag is passed
        // through.
        Intent intent = new Intent();
        intent.setClass(context, TopicActivity.class);
        intent.putExtra("intent_guba_code", stockCode);
        intent.putExtra("intent_guba_name", stockName);
        intent.putExtra("intent_post_only", true);
        intent.putExtra("intent_show_post_stock_draft_layout", isNewsStockLayout);
        context.startActivity(intent);
    }

    public static void startSingleImgDetail(@NonNull Context context, @NonNull String img, int errorIndex, PostArticle article) {
        // The parameters are annotated @NonNull but still checked: a null context or empty img
        // returns without starting anything.
        if (context == null || TextUtils.isEmpty(img)) {
            return;
        }
        List<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(img);
        String[] imgArray = new String[1];
        for (int i = 0; i < 1; i++) {
            String url = imgUrlList.get(i);
            if (url != null) {
                url = url.replaceAll("/size[0-9]+/", "/");
            }
            imgArray[i] = url;
        }
        Intent intent = new Intent();
        intent.putExtra("imageUrls", imgArray);
        intent.putExtra("pos", 0);
        intent.putExtra("errorRes", errorIndex);//图片加载错误时显示
        // Only short posts, as decided by PostArticleUtils, get viewer type 1 and the article
        // shown with the image.
        if (article != null && PostArticleUtils.isShortPost(article)) {
            intent.putExtra("type", 1);
            intent.putExtra("postArticle", article);//短贴增加需要显示的图片信息
        }
        // The viewer belongs to the news module and is named by string; FLAG_ACTIVITY_NEW_TASK
        // allows non-activity contexts.
        intent.setClassName(context, "com.elveza.android.news.activity.NewsImageViewerActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startSingleImgDetail(@NonNull Context context, @NonNull String img, int errorIndex) {
        startSingleImgDetail(context, img, errorIndex, null);
    }

    public static void startReplySingleImgDetail(@NonNull Context context, @NonNull String img, int errorRes, MultiReply replyBean, String postId, String type, String articleUrl, String articleTitle, int sortType, PostArticle postArticle, boolean isFromGb, String replyUid, String replyTime, String gbFrom, boolean deleteAuthor) {
        // Forwards with isFromReplyDetail false, no post author id, and authority -1.
        startReplySingleImgDetail(context, img, errorRes, replyBean, postId, type, articleUrl, articleTitle, sortType, postArticle, false, isFromGb, replyUid, replyTime, gbFrom, deleteAuthor, null, -1);
    }

    public static void startReplySingleImgDetail(@NonNull Context context, @NonNull String img, int errorRes, MultiReply replyBean, String postId, String type, String articleUrl, String articleTitle, int sortType, PostArticle postArticle, boolean isFromReplyDetail, boolean isFromGb, String replyUid, String replyTime, String gbFrom, boolean deleteAuthor, String articleAuthorId, int authorityType) {
        if (context == null || TextUtils.isEmpty(img)) {
            return;
        }
        List<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(img);
        String[] imgArray = new String[1];
        for (int i = 0; i < 1; i++) {
            String url = imgUrlList.get(i);
            if (url != null) {
                // Same size-segment stripping as startSingleImgDetail.
                url = url.replaceAll("/size[0-9]+/", "/");
            }
            imgArray[i] = url;
        }
        Intent intent = new Intent();
        intent.putExtra("imageUrls", imgArray);
        intent.putExtra("pos", 0);
        intent.putExtra("errorRes", errorRes);//图片加载错误时显示
        // Viewer type 2 and the reply and post extras are sent only with a replyBean. The fields
        // after this block are sent either way.
        if (replyBean != null) {
            intent.putExtra("type", 2);
            intent.putExtra("replyArticle", replyBean);//回复的图片增加需要显示的回复信息
            intent.putExtra("postid", postId);
            intent.putExtra("posttype", type);
            intent.putExtra("shareArticleUrl", articleUrl);
            intent.putExtra("shareArticleTitle", articleTitle);
            intent.putExtra("sortType", sortType);
            intent.putExtra("postArticle", postArticle);
            intent.putExtra("isFromReplyDetail", isFromReplyDetail);
        }
        intent.putExtra("isFromGb", isFromGb);
        intent.putExtra("gbFrom", gbFrom);
        intent.putExtra("replyUserId", replyUid);
        intent.putExtra("replyTime", replyTime);
        intent.putExtra("delete_author", deleteAuthor);
        // The author id extra is omitted when empty, so the viewer sees no key at all rather than
        // an empty value.
        if (!TextUtils.isEmpty(articleAuthorId)) {
            intent.putExtra("intent_post_author_id", articleAuthorId);
        }
        intent.putExtra("intent_reply_authority", authorityType);
        intent.setClassName(context, "com.elveza.android.news.activity.NewsImageViewerActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public static void startMyCollectActivity(@NonNull Context context, int tabIndex) {
        Intent intent = new Intent();
        // tabIndex selects the starting tab and is passed through unchecked.
        intent.putExtra("intent_index", tabIndex);
        intent.setClass(context, MyCollectActivity.class);
        context.startActivity(intent);
    }

    public static void startQAQuestionDetailUrl(Context context, String url, int answerType) {

        String questionUrl = "";
        // answerType 0 appends url and "&answerType=0" to the public question url; 1 appends url
        // to the private one. Any other value leaves questionUrl empty, and that empty url is
        // still opened.
        if (answerType == 0) {
            questionUrl = QAConfig.getQaQuestionDetailUrl() + url + "&answerType=" + answerType;
        } else if (answerType == 1) {
            questionUrl = QAConfig.getQaPrivateQuestionDetailUrl() + url;
        }

        startQAWebUrl(context, questionUrl);
    }

    /**
     * 统一urlHandler启动
     */
    public static void startSchemeActivityByUrl(Context context, String url) {
        // Defaults: close button shown, cache used, and home opened when the url can't be handled.
        startSchemeActivityByUrl(context, url, true, true, true);
    }

    /**
     * 统一urlHandler启动
     *
     * @param showCloseButton H5页面是否显示关闭按钮
     * @param isAccessCache   是否使用H5缓存
     * @param backToHome      url无法处理时，是否返回主页
     */
    public static void startSchemeActivityByUrl(Context context, String url, boolean showCloseButton, boolean isAccessCache, boolean backToHome) {
        try {
            // An empty or null url opens the home screen only when backToHome is set.
            if (TextUtils.isEmpty(url)) {
                if (backToHome) {
                    startHomeActivity(context);
                }
                return;
            }
            // Any url starting with "http", including "https", opens as a zoomable H5 page. With
            // the defaults, neither leftBtn nor cacheMode is added.
            if (url.startsWith("http")) {
                //H5页面
                Router.RouterBuilder routerBuilder = Router.newBuilder("h5", "");
                routerBuilder.addParam("url", url).addParam("supportZoom", true);
                if (!showCloseButton) {
                    routerBuilder.addParam("leftBtn", "关闭");
                }
                if (!isAccessCache) {
                    routerBuilder.addParam("cacheMode", 2);
                }
                routerBuilder.navigate(context);
            } else if (CustomURL.canHandle(url)) {
                // The interceptor puts the context under "CONTEXT_KEY_ACTIVITY_INSTANCE" only when
                // it is an Activity, so handlers can reach it. It returns false in every case.
                CustomURL.handle(url, new CustomURL.UrlInterceptor() {
                    @Override
                    public boolean onHandle(CustomURL customURL, String url, CustomURL.HandleContext handlerContext) {
                        if (context != null && context instanceof Activity) {
                            handlerContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                        }
                        return false;
                    }
                });
            } else if (backToHome) {
                startHomeActivity(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static void startHomeActivity(Context context) {
        Intent intent = new Intent();
        // No flags are added, unlike startTabMain, so from a non-activity context this start lacks
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setClassName(context, ActivityNames.homeActivityName);
        context.startActivity(intent);
    }

    /**
     * 跳转到回复详情
     */
    public static void startMultiReplyDetailActivity(Context context, String postId, int postType,
                                                     String replyID, String childID,
                                                     int sort, boolean isReferVisible,
                                                     boolean isReplyDeleted, String articleUrl,
                                                     String articleTitle, PostArticle postArticle,
                                                     boolean isFromGb, String gbFrom, boolean delete_author, String postAuthorId, int authority) {
        // Every argument is copied into extras without checks, and FLAG_ACTIVITY_NEW_TASK lets any
        // context start the detail page.
        Intent intent = new Intent(context, MultiReplyDetailActivity.class);
        intent.putExtra("postid", postId);
        intent.putExtra("posttype", postType);
        intent.putExtra("replyid", replyID);
        intent.putExtra("childReplyId", childID);
        intent.putExtra("sortType", sort);
        intent.putExtra("isReferVisible", isReferVisible);
        intent.putExtra("isReplyDeleted", isReplyDeleted);
        intent.putExtra("articleUrl", articleUrl);
        intent.putExtra("articleTitle", articleTitle);
        intent.putExtra("postArticle", postArticle);
        intent.putExtra("isFromGb", isFromGb);
        intent.putExtra("gbFrom", gbFrom);
        intent.putExtra("delete_author", delete_author);
        intent.putExtra("intent_post_author_id", postAuthorId);
        intent.putExtra("intent_reply_authority", authority);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent getStartMultiReplyDetailDialogIntent(Context context, String stock, int type, String tId, String parentReplyData,
                                                              DraftsData draftsData, boolean isPost, boolean isFromCantainer, boolean isLongPress, int replyFrom, String uid, int authority) {
        // Arguments map by position: stock becomes the id, tId the hid, and parentReplyData the
        // hint's stock name, with fromWhere fixed at 2. An empty stock makes the builder return
        // null, so the next putExtra would throw NullPointerException.
        Intent intent = getStartMultiReplyDialogIntent(context, stock, type, tId, parentReplyData, draftsData, isPost, 2, replyFrom);
        intent.putExtra("intent_is_show_face", isFromCantainer);
        intent.putExtra("intent_is_jump_to_photo", isLongPress);
        intent.putExtra("intent_reply_authority", authority);
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("intent_post_author_id", uid);
        }
        return intent;
    }

    public static Intent getStartMultiReplyDialogIntent(Context context, String id, int type, String hid, String stockName, DraftsData draftsData, boolean isReferVisible, int fromWhere, int replyFrom) {
        // Returns null for an empty id, so callers must check the result before starting it.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Intent intent = new Intent(context, ReplyDialogActivity.class);
        intent.putExtra("intent_id", id);
        intent.putExtra("intent_t_type", type);
        intent.putExtra("intent_hid", hid);
        intent.putExtra("intent_hint_text", "评论" + stockName + "的发言");
        intent.putExtra("intent_draftsdata", draftsData);
        intent.putExtra("intent_is_refer_visible", isReferVisible);
        // Multi-reply is always true here, unlike getStartPostReplyDialogIntent, where the caller
        // chooses.
        intent.putExtra("intent_is_multi_reply", true);
        intent.putExtra("intent_multi_reply_from", fromWhere);
        intent.putExtra("intent_reply_from", replyFrom);
        return intent;
    }

    public static void startDraftBoxAct(Context context) {
        // Opens the draft box with no extras or flags.
        Intent intent = new Intent(context, DraftBoxActivity.class);
        context.startActivity(intent);
    }


    public static void startImageViewActForResult(int requestCode, Activity activity, ArrayList<ImageItem> imageItems, ArrayList<String> imgList, int currentPosition, int maxCount, boolean previewSelected) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        // The picked items go through the ImageItemListManager singleton rather than intent
        // extras. Each call replaces the stored list, and it must be set before the viewer starts
        // reading it.
        ImageItemListManager.getInstance().setImageItemList(imageItems);
        intent.putStringArrayListExtra("intent_image_path_list", imgList);
        intent.putExtra("intent_current_position", currentPosition);
        intent.putExtra("intent_max_count", maxCount);
        intent.putExtra("intent_is_preview_selected", previewSelected);
        // The viewer's result is delivered to this activity's onActivityResult with the caller's
        // request code.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPostArticle(Activity activity, int requestCode, String title, String code, String name, String topicId, String topicName) {
        // A null activity is a no-op. The title goes under "intent_text" and is_from_post is true,
        // so the editor knows it was opened for a result.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GubaFortuneArticleActivity.class);
        intent.putExtra("is_from_post", true);
        intent.putExtra("intent_stock_code", code);
        intent.putExtra("intent_stock_name", name);
        intent.putExtra("intent_topic_id", topicId);
        intent.putExtra("intent_topic_name", topicName);
        intent.putExtra("intent_text", title);
        activity.startActivityForResult(intent, requestCode);
    }

    //跳转到发帖编辑界面
    public static void startPostArticle(Context context) {
        Intent detailIntent = new Intent(context, GubaFortuneArticleActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from any context; the three-argument overload
        // below adds no flag.
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detailIntent);
    }

    //跳转到发帖编辑界面
    public static void startPostArticle(Context context, String stockCode, String stockName) {
        Intent detailIntent = new Intent(context, GubaFortuneArticleActivity.class);
        detailIntent.putExtra("intent_stock_code", stockCode);
        detailIntent.putExtra("intent_stock_name", stockName);
        context.startActivity(detailIntent);
    }

    /**
     * 是否是发贴成功后跳转
     */
    public static void startGuideModifyNickName(Context context, boolean isFromPostSuccess) {
        // A null context is a silent no-op.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GuideModifyNicknameActivity.class);
        intent.putExtra("is_from_post_success", isFromPostSuccess);
        context.startActivity(intent);
    }

    /**
     * 跳转到评论详情
     */
    public static void startAllReplyDetailActivity(Fragment targetFragment, String innerSoCode, String innerPriFundId, boolean isNewsFund, String avgYearRate, String odcYearNetVl, int cmtSum, int typeOfFund) {
        // A fragment that is not attached has no context and starts nothing. Keys map innerSoCode
        // to "uid" and cmtSum to "sort", and the result returns to the fragment's onActivityResult
        // with request code 3500.
        if (targetFragment.getContext() == null) return;
        Intent intent = new Intent(targetFragment.getContext(), AllMultiReplyActivity.class);
        intent.putExtra("uid", innerSoCode);
        intent.putExtra("sort", cmtSum);
        intent.putExtra("bundle_combieid", innerPriFundId);
        intent.putExtra("use_new_layout", isNewsFund);
        intent.putExtra("recent_profit", avgYearRate);
        intent.putExtra("net_value", odcYearNetVl);
        intent.putExtra("bundle_pf_type", typeOfFund);
        targetFragment.startActivityForResult(intent, 3500);
    }

}

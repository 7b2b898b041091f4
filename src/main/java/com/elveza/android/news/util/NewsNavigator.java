/*
 * Routes taps on news, guba, CFH, notice, report, topic, DouGu and H5 items to their detail
 * screens, either through a Router request to the "news" module or by starting an Activity with an
 * explicit Intent. The article entry points lead into openPostByType, which picks a target from
 * the post type and from whether an article code exists, then hands off to the route* methods.
 * Many paths first call ViewClickUtil.disableClickTemporarily on the tapped view with 500, so a
 * double tap does not open two screens. The class holds no state and every method is static.
 * Router navigations without a fragment use the application context from AppContextHolder, while
 * those with a fragment start with a request code.
 */
package com.elveza.android.news.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.cfh.activity.CFHHomeActivity;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.news.activity.DouGuDetailActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsTopicActivity;
import com.elveza.android.news.activity.NewsTopicLiveActivity;
import com.elveza.android.news.activity.NewsTopicV2Activity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.DouGuConfig;
import com.elveza.config.NewsConfig;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 资讯模块的页面跳转
 */

public class NewsNavigator {


    /**
     * 打开文章
     * @param postArticlePojo 文章
     * @param isComment 传给详情页的评论标记
     */
    public static void openPostArticle(View button,Fragment fragment,PostArticle postArticlePojo,String sourcePostType, boolean isComment) {
        // A null article opens nothing. The market and stock values below come from the article's
        // guba stock code, and openPostByType uses them only for the notice and report screens.
        if(postArticlePojo == null) {
            return;
        }
        // 可能为空
        String market = String.valueOf(StockMarketUtil.getMarketValue(NewsUtils.getGubaStockCode(postArticlePojo.getPost_guba())));
        // 可能为空
        String stock = StockMarketUtil.getDisplayCode(NewsUtils.getGubaStockCode(postArticlePojo.getPost_guba()));

        // The article's source id is passed as articleCode, which decides whether the
        // type-specific notice, report and news screens can be used.
        openPostByType(button, fragment, postArticlePojo.getPost_type(), postArticlePojo.getPost_id(),postArticlePojo.getPost_source_id(),
                postArticlePojo.isFackeData(), PostArticleUtils.isZWPageGray(postArticlePojo), sourcePostType, isComment, market,stock);
    }
    /**
     * 按帖子类型打开文章
     * @param postType 帖子类型
     * @param post_id 帖子ID
     * @param sourcePostType 来源帖子类型
     * @param isComment 传给详情页的评论标记
     */
    public static void openPostByType(View button, Fragment fragment, String postType, String post_id,String articleCode,
                                      boolean isFakePost, boolean isFallGroundGray, String sourcePostType, boolean isComment,String market,String stock) {

        // The branch order matters: CFH types are checked first, then types 3, 2 and 1 when an
        // article code exists, and only after that an empty post_id. For example, type "2" with
        // articleCode "AP1" opens the report screen even when post_id is empty, while type "2"
        // with an empty articleCode falls through to the guba branches.
        if(PostArticleUtils.isCFHType(postType)) {
            // This passes an empty requestType and request code 888. Because a non-null fragment
            // makes routeCfhDetail blank requestType anyway, only the request code has an effect,
            // and only when fragment is set.
            routeCfhDetail(fragment, button, articleCode, post_id, isComment, sourcePostType, "", 888);
        }
        else if (TextUtils.equals(String.valueOf(3), postType) && !TextUtils.isEmpty(articleCode)) {
            // Type 3 with an article code goes to the notice screen with flagClearTop false,
            // carrying the market and stock values.
            routeNoticeDetail(fragment, button, post_id, postType, isComment, false, articleCode, market, stock);
        }
        else if (TextUtils.equals(String.valueOf(2),postType) && !TextUtils.isEmpty(articleCode)) {
            // The article code is sent as the report's infoCode, and post_id is not passed.
            openReportDetail(button,articleCode,isComment,false,market,stock);
        }
        else if (TextUtils.equals(String.valueOf(1),postType) && !TextUtils.isEmpty(articleCode)) {
            // The news detail needs a Context, which is taken from the button, so this branch
            // needs a non-null button. The article code is used as the news id and show_ad is
            // false.
            openNewsDetail(button.getContext(),button,articleCode,postType,false);
        }
        else if(TextUtils.isEmpty(post_id)) {
            // This branch is reached with an empty post_id, so the guba route navigates only if
            // articleCode is non-blank. Here postType is also sent as sourcePostType in place of
            // the caller's sourcePostType.
            openGubaPostWithFragment(fragment, button,post_id,postType, isComment, isFakePost, isFallGroundGray, articleCode,postType);
        }
        else if (TextUtils.equals(String.valueOf(61),postType) && DouGuConfig.douGuSwitch.get()) {
            // The DouGu activity gets its context from the button, so with a null button this
            // branch opens nothing.
            if (button != null) {
                /**
                 * 防抖处理
                 */
                ViewClickUtil.disableClickTemporarily(button, 500);
                routeDouGuDetail(button.getContext(),post_id,isComment,false);
            }
        }
        else {
            // Every remaining type opens the guba detail with postType forced to "0", and the real
            // type is kept as sourcePostType.
            openGubaPostWithFragment(fragment, button,post_id,String.valueOf(0), isComment, isFakePost, isFallGroundGray, articleCode,postType);
        }
    }

    /**
     * 打开文章
     * @param postArticleVo 文章
     * @param isComment 传给详情页的评论标记
     */
    public static void openPostArticleVo(View button,Fragment fragment,PostArticleVo postArticleVo, boolean isComment) {
        if(postArticleVo == null) {
            return;
        }

        // When PostItemBindHelper.jumpToLK returns true the method ends here, so the source
        // article is opened only when that check is false.
        if(PostItemBindHelper.jumpToLK(postArticleVo)) {
            return;
        }

        // The wrapped PostArticle goes through openPostArticle with an empty sourcePostType, which
        // returns early if the source is null.
        openPostArticle(button,fragment,postArticleVo.getSourceData(),"", isComment);
    }

    /**
     *打开文章
     * @param postArticle 文章
     * @param isComment 传给详情页的评论标记
     */
    public static void openPostArticleDefault(View button,Fragment fragment,PostArticle postArticle, boolean isComment) {
        openPostArticle(button,fragment,postArticle,"", isComment);
    }

    /**
     * 打开cfh详情页
     *
     * @param button 点击的View, 用于防抖
     * @param isComment 作为 toReply 传给详情页
     */
    public static void openCfhDetail(View button, String artCode, String cfhId, boolean isComment, String from) {
        // No fragment is passed, so requestType "1" reaches the CFH screen and the request code -1
        // is not used.
        routeCfhDetail(null, button, artCode,cfhId,isComment,from,"1",-1);
    }

    /**
     * 打开cfh详情页
     *
     * @param button 点击的View, 用于防抖
     * @param isComment 作为 toReply 传给详情页
     */
    public static void openCfhDetailNoSource(View button, String artCode, String cfhId, boolean isComment) {
        // This is the same as openCfhDetail but with an empty from value.
        routeCfhDetail(null, button, artCode,cfhId,isComment,"","1",-1);
    }
    /**
     * 打开cfh详情页
     *
     * @param button 点击的View, 用于防抖
     */
    public static void openCfhDetailWithSource(View button, String artCode, String cfhId, String from) {
        // toReply is always false on this path, and requestType is "1".
        routeCfhDetail(null, button, artCode,cfhId,false,from,"1",-1);
    }

    /**
     * 打开cfh详情页
     *
     * @param button 点击的View, 用于防抖
     */
    public static void openCfhDetailNoFlag(View button, String artCode, String cfhId, String from) {
        // toReply is false and requestType is empty.
        routeCfhDetail(null, button, artCode,cfhId,false,from,"",-1);
    }

    /**
     * 打开cfh详情页
     *
     * @param button 点击的View, 用于防抖
     * @param isComment 作为 toReply 传给详情页
     */
    public static void openCfhDetailNoType(View button, String artCode, String cfhId, boolean isComment) {
        // Both from and requestType are empty, and isComment is passed through as toReply.
        routeCfhDetail(null, button, artCode,cfhId,isComment,"","",-1);
    }
    /**
     * 打开cfh详情页, fragment 不为空时以 requestCode 启动
     *
     * @param button 点击的View, 用于防抖
     * @param isComment 作为 toReply 传给详情页
     */
    public static void routeCfhDetail(Fragment fragment, View button, String artCode, String cfhId, boolean isComment, String from,String requestType,int requestCode) {
        /**
         * 防抖处理
         */
        ViewClickUtil.disableClickTemporarily(button, 500);
        // The same four parameters are always added. Only requestType and the launch style depend
        // on whether a fragment is given.
        Router.RouterBuilder routerBuilder = Router.newBuilder("news", "cfhDetail")
                .addParam("artCode", artCode)
                .addParam("postId", cfhId)
                .addParam("toReply", isComment)
                .addParam("from", from);

        // With a fragment, the screen starts for a result with requestCode and requestType is
        // blanked, so the caller's value is dropped. Without a fragment, the application context
        // launches it with the caller's requestType.
        if (fragment != null) {
            routerBuilder.addParam("requestType", "").navigate(fragment, requestCode);
        } else {
            routerBuilder.addParam("requestType", requestType).navigate(AppContextHolder.getContext());
        }
    }

    /**
     * 打开话题页
     *
     * @param context
     *            Context
     * @param view
     *            View
     * @param topicName
     *            话题名称
     */
    public static void openTopic(Context context, View view, String topicName) {
        // 防抖
        ViewClickUtil.disableClickTemporarily(view, 500);
        // A null context skips the launch, but the view has already been debounced.
        if (context != null) {
            Intent intent = new Intent(context, NewsTopicActivity.class);
            intent.putExtra("topicName", topicName);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike openTopic, this picks the screen from topicType and adds FLAG_ACTIVITY_NEW_TASK,
     * which Android requires when the context is not an Activity.
     */
    public static void openTopicByType(Context context, View view, String topicName, String topicType){
        // 防抖
        ViewClickUtil.disableClickTemporarily(view, 500);
        if (context != null) {
            Class activityClass = getTopicActivityClass(topicType);
            Intent intent = new Intent(context, activityClass);
            intent.putExtra("topicName", topicName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Class getTopicActivityClass(String type) {
        // Types "10" and "11" pick the V2 and live topic screens only while
        // NewsConfig.newsTopicV2OpenSwitch is on. With the switch off, or for any other type such
        // as null or "12", NewsTopicActivity is used.
        if (TextUtils.equals("10", type) && NewsConfig.newsTopicV2OpenSwitch.get()){
            return NewsTopicV2Activity.class;
        }else if (TextUtils.equals("11", type) && NewsConfig.newsTopicV2OpenSwitch.get()){
            return NewsTopicLiveActivity.class;
        }
        return NewsTopicActivity.class;
    }

    /**
     * 打开新闻的详情页
     * @param context 上下文
     * @param view  按钮
     * @param newsId 新闻ID
     * @param newsType 新闻的type
     * @param isComment 作为 show_ad 传给详情页
     */
    public static void openNewsDetail(Context context, View view, String newsId, String newsType, boolean isComment) {
        // commentShareFlag defaults to 0 here.
        openNewsDetailWithFlag(context, view, newsId, newsType, isComment, 0);
    }

    /**
     * 打开新闻的详情页
     * @param context 上下文
     * @param view  按钮
     * @param newsId 新闻ID
     * @param newsType 新闻的type
     * @param isComment 作为 show_ad 传给详情页
     * @param commentShareFlag 作为 comment_share_flag 传给详情页
     */
    public static void openNewsDetailWithFlag(Context context, View view, String newsId, String newsType, boolean isComment, int commentShareFlag) {
        // The news_market extra defaults to "OTHER" on this path.
        openNewsDetailFull(context, view, newsId, newsType, isComment, commentShareFlag, "OTHER");
    }

    /**
     * 打开新闻的详情页
     * @param context 上下文
     * @param view  按钮
     * @param newsId 新闻ID
     * @param newsType 新闻的type
     * @param isComment 作为 show_ad 传给详情页
     * @param commentShareFlag 作为 comment_share_flag 传给详情页
     * @param newsMarket 来源标识, 默认 "OTHER"
     */
    public static void openNewsDetailFull(Context context, View view, String newsId, String newsType, boolean isComment, int commentShareFlag, String newsMarket) {
        // 防抖
        ViewClickUtil.disableClickTemporarily(view, 500);
        if (context != null) {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("news_id", newsId);
            intent.putExtra("news_type", newsType);
            // isComment is stored under the show_ad key, so the detail screen receives it as
            // show_ad, not as a comment flag.
            intent.putExtra("show_ad", isComment);
            intent.putExtra("comment_share_flag", commentShareFlag);
            intent.putExtra("news_market", newsMarket);
            context.startActivity(intent);
        }
    }

    /**
     * 打开新闻的详情页
     * @param context 上下文
     * @param view  按钮
     * @param newsId 新闻ID
     * @param newsType 新闻的type
     * @param isComment 作为 show_ad 传给详情页
     * @param newsMarket 来源标识
     */
    public static void openNewsDetailMarket(Context context, View view, String newsId, String newsType, boolean isComment, String newsMarket) {
        // 防抖
        ViewClickUtil.disableClickTemporarily(view, 500);
        if (context != null) {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("news_id", newsId);
            intent.putExtra("news_type", newsType);
            intent.putExtra("show_ad", isComment);
            // This uses the same extras as openNewsDetailFull with comment_share_flag fixed at 0,
            // but the caller chooses news_market instead of the "OTHER" default.
            intent.putExtra("comment_share_flag", 0);
            intent.putExtra("news_market", newsMarket);
            context.startActivity(intent);
        }
    }

    /**
     * 打开股吧帖子
     * @param postId 帖子ID
     * @param postType 帖子类型
     */
    public static void openGubaPost(View button, String postId, String postType) {
        // Every flag is false and articleCode and sourcePostType are empty, so a blank postId
        // opens nothing.
        openGubaPostFull(button, postId, postType, false,
                false, false, false, false,"","");
    }

    /**
     * This works like openGubaPost but passes isComment through.
     */
    public static void openGubaPostNoTopic(View button, String postId, String postType, boolean isComment) {
        openGubaPostFull(button, postId, postType, isComment,
                false, false, false, false,"","");
    }

    /**
     * 打开股吧帖子
     * @param postId 帖子ID
     * @param postType 帖子的type
     * @param isComment 传给详情页的评论标记
     * @param isFakePost 假帖子
     * @param articleCode 资讯内容的code码
     * @param sourcePostType 来源帖子类型
     * @return postId 和 articleCode 都为空时返回 -1, 否则返回 0
     */
    public static int openGubaPostResult(View button, String postId, String postType, boolean isComment,
                             boolean isFakePost, boolean isFallGroundGray, String articleCode, String sourcePostType) {
        // This check returns -1 before the button is debounced. routeGubaDetail, by contrast,
        // debounces first and then repeats the same check.
        if ((StringUtil.isBlank(postId)) &&
                (StringUtil.isBlank(articleCode))) {
            return -1;
        }
        // isFake and flagClearTop are always false on this path.
        openGubaPostFull(button, postId,postType, isComment,
                isFakePost, isFallGroundGray, false, false,articleCode,sourcePostType);
        return 0;
    }

    public static void openGubaPostFull(View button, String postId,
                                        String postType, boolean isTransportComment, boolean isFakePost,
                                        boolean isFallGroundgray, boolean isFake, boolean flagClearTop,
                                        String articleCode, String sourcePostType) {
        // No fragment is passed, so the route uses the application context. postFrom is empty and
        // the -1 or 0 result is discarded.
        routeGubaDetail(null, button, postId,postType,isTransportComment,isFakePost,isFallGroundgray,isFake,flagClearTop,articleCode,sourcePostType,"");
    }

    public static int openGubaPostWithFragment(Fragment fragment,View button,String postId,
                                               String postType, boolean isTransportComment, boolean isFakePost,
                                               boolean isFallGroundgray,
                                               String articleCode, String sourcePostType) {
        // Passing a fragment makes the guba screen start for a result with request code 888. The
        // -1 or 0 from routeGubaDetail is returned to the caller.
        return routeGubaDetail(fragment, button, postId,postType,isTransportComment,isFakePost,isFallGroundgray,false,false,articleCode,sourcePostType,"");
    }


    public static int routeGubaDetail(Fragment fragment, View button, String postId,
                                      String postType, boolean isTransportComment, boolean isFakePost,
                                      boolean isFallGroundGray, boolean isFake, boolean flagClearTop,
                                      String articleCode, String sourcePostType,String postFrom ) {
        /**
         * 防抖处理
         */
        ViewClickUtil.disableClickTemporarily(button, 500);
        // postId 和 articleCode 都为空时不跳转
        if ((StringUtil.isBlank(postId)) &&
                (StringUtil.isBlank(articleCode))) {
            return -1;
        }

        // postId and articleCode may each be blank as long as the other is not. Every flag is
        // forwarded under its own key, and postFrom is passed as given.
        Router.RouterBuilder routerBuilder = Router.newBuilder("news", "gubaDetail")
                .addParam("postId", postId)
                .addParam("postType", postType)
                .addParam("isComment", isTransportComment)
                .addParam("isFakePost", isFakePost)
                .addParam("isFallGroundGray", isFallGroundGray)
                .addParam("isFake", isFake)
                .addParam("flagClearTop",flagClearTop)
                .addParam("articleCode",articleCode)
                .addParam("sourcePostType", sourcePostType)
                .addParam("postFrom",postFrom);
        // With a fragment, the fixed request code 888 starts the screen for a result. Otherwise
        // the application context launches it and no result returns.
        if (fragment != null) {
            routerBuilder.navigate(fragment, 888);
        } else {
            routerBuilder.navigate(AppContextHolder.getContext());
        }
        // 0 means a navigation was requested, and -1 means none was.
        return 0;
    }


    /**
     * 通过公告的 code 打开公告详情页
     * @param noticeCode 公告code
     */
    public static void openNoticeDetailByCode(View button, boolean isTransportComment, String noticeCode,
                                              String marketValue, String displayCode) {
        // No post id is sent, so the notice screen opens only when noticeCode is non-blank. The
        // type is fixed to "3" and no fragment is used.
        routeNoticeDetail(null, button, "", String.valueOf(3), isTransportComment, false, noticeCode, marketValue, displayCode);
    }

    public static int routeNoticeDetail(Fragment fragment, View button, String postId, String postType, boolean isTransportComment, boolean flagClearTop, String articleCode, String marketValue, String displayCode) {
        /**
         * 防抖处理
         */
        ViewClickUtil.disableClickTemporarily(button, 500);
        // postId 和 articleCode 都为空时不跳转
        if ((StringUtil.isBlank(postId)) &&
                (StringUtil.isBlank(articleCode))) {
            return -1;
        }

        // Unlike the guba route, no fake-post, gray or source-type values are sent; market and
        // stock are added instead.
        Router.RouterBuilder routerBuilder = Router.newBuilder("news", "noticeDetail")
                .addParam("postId", postId)
                .addParam("postType", postType)
                .addParam("isComment", isTransportComment)
                .addParam("flagClearTop",flagClearTop)
                .addParam("articleCode",articleCode)
                .addParam("market", marketValue)
                .addParam("stock", displayCode);
        if (fragment != null) {
            routerBuilder.navigate(fragment, 888);
        } else {
            routerBuilder.navigate(AppContextHolder.getContext());
        }
        return 0;
    }

    /**
     * 打开研报详情页
     * @param isTransportComment 传给详情页的评论标记
     * @param reportInfoId reportInfoId
     * @param market market
     * @param displayCode displayCode
     * @return 总是返回 0
     */
    public static int openReportDetail(View button, String reportInfoId,
                                       boolean isTransportComment,
                                       boolean flagClearTop,
                                       String market, String displayCode) {
        /**
         * 防抖处理
         */
        ViewClickUtil.disableClickTemporarily(button, 500);

        // No blank check is made on reportInfoId before routing, and the result is 0 in every
        // case.
        Router.newBuilder("news", "reportDetail")
                .addParam("infoCode", reportInfoId)
                .addParam("isComment", isTransportComment)
                .addParam("flagClearTop", flagClearTop)
                .addParam("market", market)
                .addParam("stock", displayCode)
                .navigate(AppContextHolder.getContext());
        return 0;
    }

    /**
     * 打开H5页面
     * @param context
     * @param url
     */
    public static void openH5Page(Context context, String url) {
        // A blank url opens nothing. Otherwise the url passes through
        // StringUtils3.ensureHttpPrefix and goes into the bundle with supportzoom set to true.
        if (StringUtil.isNotBlank(url)) {
            String finalUrl = StringUtils3.ensureHttpPrefix(url);
            // The H5 Intent comes from the H5Host service looked up through ModuleRouter, so this
            // class does not reference an H5 activity class.
            Intent intent = ModuleRouter.getService(H5Host.class)
                    .createIntent(context);
            Bundle bundle = new Bundle();
            bundle.putString("url", finalUrl);
            bundle.putBoolean("supportzoom", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    /**
     * Unlike the other Intent launchers, this one has no null check on context and no debounce.
     */
    public static void openCfhHome(Context context) {
        Intent intent = new Intent(context, CFHHomeActivity.class);
        intent.putExtra("show_fragment",2);
        context.startActivity(intent);
    }

    /**
     * This path has no debounce, no comment flag and no clear-top.
     */
    public static void openDouGuDetail(Context context, String postId) {
        routeDouGuDetail(context,postId,false,false);
    }

    public static void openDouGuDetailFromView(View view, String postId) {
        // A null view opens nothing, because the context is taken from the view.
        if (view != null) {
            ViewClickUtil.disableClickTemporarily(view, 500);
            routeDouGuDetail(view.getContext(),postId,false,false);
        }
    }

    public static void routeDouGuDetail(Context context, String postId, boolean isComment, boolean flagClearTop) {
        Intent intent = new Intent(context,DouGuDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("isComment", isComment);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (flagClearTop) {
            // The action built from the package name and the current time makes this Intent differ
            // from earlier ones. FLAG_ACTIVITY_CLEAR_TOP then closes any activities above an
            // existing instance in the task.
            intent.setAction("" + context.getPackageName() + System.currentTimeMillis());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }
}

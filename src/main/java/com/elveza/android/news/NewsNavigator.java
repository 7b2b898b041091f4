/*
 * Serves as the router target for news pages. Each open method turns its arguments into Intent
 * extras for one activity and starts it from the RouterContext with FLAG_ACTIVITY_NEW_TASK, and
 * detail methods with uniqueIntent also get a time-based action and FLAG_ACTIVITY_CLEAR_TOP. Post,
 * notice and report details hand off to one another according to ArticleConfig.newNoticeSwitch and
 * newReportSwitch. The receiving method reads the same switch again, so a redirect lands on a
 * concrete activity instead of bouncing back. Topic activity choice and the DouGu detail route
 * come from the util NewsNavigator helper.
 */
package com.elveza.android.news;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.cfh.activity.CFHHomeActivity;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.news.activity.EventSummaryActivity;
import com.elveza.android.news.activity.GubaDetailActivity;
import com.elveza.android.news.activity.NewsCFHDetailActivity;
import com.elveza.android.news.activity.NewsCFHTopicActivity;
import com.elveza.android.news.activity.NewsDataActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsSettingActivity;
import com.elveza.android.news.activity.NewsTopicActivity;
import com.elveza.android.news.activity.NoticeDetailActivity;
import com.elveza.android.news.activity.QAAnswerDetailActivity;
import com.elveza.android.news.activity.ReportDetailActivity;
import com.elveza.android.news.activity.school.SchoolNewsLauncher;
import com.elveza.android.router.NewsRouteTarget;
import com.elveza.config.ArticleConfig;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.net.URLDecoder;

public class NewsNavigator extends NewsRouteTarget {

    @Override
    public void openData(RouterContext context) {
        Intent dataIntent = new Intent(context, NewsDataActivity.class);
        // NEW_TASK lets startActivity succeed when the RouterContext is not an Activity context;
        // every start in this class adds it.
        dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dataIntent);
    }

    @Override
    public void openTopic(RouterContext context, String name) {
        Intent topicIntent = new Intent(context, NewsTopicActivity.class);
        topicIntent.putExtra("topicName", name);
        topicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(topicIntent);
    }

    @Override
    //打开新闻话题详情页，根据type选择页面
    public void openNewTopic(RouterContext context, String topicName, String type) {
        // The helper with the same simple name lives in the util package, so it is fully qualified
        // to avoid clashing with this class; it maps type to the activity class that receives
        // topicName.
        Class activityClass = com.elveza.android.news.util.NewsNavigator.getTopicActivityClass(type);
        Intent topicIntent = new Intent(context, activityClass);
        topicIntent.putExtra("topicName", topicName);
        topicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(topicIntent);
    }

    @Override
    public void openDetail(RouterContext context, String newsId, String newsType, String newsMarket, boolean uniqueIntent) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("news_type", newsType);
        intent.putExtra("news_market", newsMarket);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An action built from the package name plus the current millis makes this Intent differ
        // from earlier ones for the same activity, and CLEAR_TOP removes activities above an
        // existing instance. Two calls within the same millisecond get the same action.
        if (uniqueIntent) {
            intent.setAction(context.getPackageName() + System.currentTimeMillis());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void openCfhTopic(RouterContext context, String topicUrl) {
        Intent intent = new Intent(context, NewsCFHTopicActivity.class);
        intent.putExtra("url", topicUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openCfhDetail(RouterContext context, String artcode, boolean toReply, String from, String postId, String requestType) {
        Intent intent = new Intent(context, NewsCFHDetailActivity.class);
        intent.putExtra("artcode", artcode);
        intent.putExtra("to_reply", toReply);
        intent.putExtra("from", from);
        intent.putExtra("postId", postId);
        intent.putExtra("requestType", requestType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openQaAnswerDetail(RouterContext context, String url, boolean toReply) {
        Intent intent = new Intent(context, QAAnswerDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("to_reply", toReply);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openSetting(RouterContext context) {
        Intent intent = new Intent(context, NewsSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openArticleContentEntry(RouterContext context, int categoryId, int contentId, int nodeId, String title) {
        SchoolNewsLauncher.launch(context, categoryId, contentId, nodeId, title);
    }

    @Override
    public void openGubaDetail(RouterContext context, String postId, String postType, boolean toReply, boolean isFakePost, boolean isFallGroundGray, boolean isFake, boolean uniqueIntent, String articleCode, String postFrom, String source) {
        // Post type "3" goes to the notice page and "2" to the report page only while the matching
        // switch is on; any other type, or a type whose switch is off, builds GubaDetailActivity
        // directly.
        if (TextUtils.equals(String.valueOf(3), postType) && ArticleConfig.newNoticeSwitch.get()) {
            // The notice redirect forwards only the shared fields with empty stock and market; the
            // fake, gray and source flags are not passed on.
            openNoticeDetail(context, postId, postType, toReply, uniqueIntent, articleCode, "", "");
        } else if (TextUtils.equals(String.valueOf(2), postType) && ArticleConfig.newReportSwitch.get()) {
            String realArticleCode;
            // An empty articleCode falls back to postId as the report code, so postId "A1" with
            // articleCode "" opens the report for "A1".
            if (TextUtils.isEmpty(articleCode)){
                realArticleCode = postId;
            } else{
                realArticleCode = articleCode;
            }
            openReportDetail(context, realArticleCode, toReply, uniqueIntent, "", "");
        } else {
            Intent intent = new Intent(context, GubaDetailActivity.class);
            intent.putExtra("postId", postId);
            intent.putExtra("postType", postType);
            intent.putExtra("isComment", toReply);
            intent.putExtra("isFakePost", isFakePost);
            intent.putExtra("isFallGroundGray", isFallGroundGray);
            intent.putExtra("isFake", isFake);
            intent.putExtra("articleCode", articleCode);
            // The extras are keyed crosswise: postFrom is stored under sourcePostType, and source
            // under postFrom.
            intent.putExtra("sourcePostType", postFrom);
            intent.putExtra("postFrom", source);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (uniqueIntent) {
                intent.setAction(context.getPackageName() + System.currentTimeMillis());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void openReportDetail(RouterContext context, String infoCode, boolean toReply, boolean uniqueIntent, String market, String stock) {
        // With the report switch off, this calls openGubaDetail with post type "2", an empty
        // postId and infoCode as articleCode. Because that method sees the same switch off, it
        // skips its "2" branch and opens GubaDetailActivity instead of calling back here. market
        // and stock are dropped on this path.
        if (!ArticleConfig.newReportSwitch.get()) {
            openGubaDetail(context, "", String.valueOf(2), toReply, false, false, false, uniqueIntent, infoCode, "", "");
        } else {
            Intent intent = new Intent(context, ReportDetailActivity.class);
            intent.putExtra("infoCode", infoCode);
            intent.putExtra("isComment", toReply);
            intent.putExtra("market", market);
            intent.putExtra("stock", stock);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (uniqueIntent) {
                intent.setAction(context.getPackageName() + System.currentTimeMillis());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void openNoticeDetail(RouterContext context, String postId, String postType, boolean toReply, boolean uniqueIntent, String articleCode, String stock, String market) {
        // With the notice switch off, openGubaDetail receives the post type as both postType and
        // postFrom. Its "3" check also sees the switch off, so it opens GubaDetailActivity rather
        // than returning here; stock and market are not forwarded.
        if (!ArticleConfig.newNoticeSwitch.get()) {
            openGubaDetail(context, postId, postType, toReply, false, false, false, uniqueIntent, articleCode, postType, "");
        } else {
            Intent intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("postId", postId);
            intent.putExtra("postType", postType);
            intent.putExtra("isComment", toReply);
            intent.putExtra("articleCode", articleCode);
            intent.putExtra("stock", stock);
            intent.putExtra("market", market);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (uniqueIntent) {
                intent.setAction(context.getPackageName() + System.currentTimeMillis());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void openCfhHome(RouterContext context) {
        Intent intent = new Intent(context, CFHHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openEventSummaryDetail(RouterContext context, String stockMarket, String stockCode) {
        // Without both a market and a code no Stock is built, and the call returns without opening
        // anything.
        if (TextUtils.isEmpty(stockMarket) || TextUtils.isEmpty(stockCode)) {
            return;
        }
        try {
            // stockCode is URL-decoded as UTF-8, so "%20" becomes a space. Any exception from
            // decoding, building the Stock or starting the activity is printed, and no page opens.
            Stock stock = new Stock(stockMarket, URLDecoder.decode(stockCode, "UTF-8"));
            Intent intent = new Intent(context, EventSummaryActivity.class);
            // The cast selects the Serializable overload of putExtra, so the Stock travels under
            // the STOCK key.
            intent.putExtra("STOCK", (Serializable) stock);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void openDouGuDetail(RouterContext context, String articleCode, boolean isComment, boolean uniqueIntent) {
        // Building the route for this page is left to the util NewsNavigator helper, which
        // receives the same arguments unchanged.
        com.elveza.android.news.util.NewsNavigator.routeDouGuDetail(context, articleCode, isComment, uniqueIntent);
    }
}

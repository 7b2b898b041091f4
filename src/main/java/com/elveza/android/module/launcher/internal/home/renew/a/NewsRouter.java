/*
 * Static helpers for opening news-related screens, with no shared state. Most methods build a
 * "news" route with a route name and key/value parameters, then navigate with the application
 * context from AppContextHolder. openPostDetail reads a config switch on each call to choose
 * between two of these routes. openStockActivity works differently: it looks up a Stock record and
 * starts an activity by class name from the given view's context, or shows a toast when the lookup
 * finds nothing.
 */
package com.elveza.android.module.launcher.internal.home.renew.a;

import android.content.Intent;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.config.DouGuConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

/**
 * 资讯模块路由分发
 */
public class NewsRouter {


    /**
     * cfh-详情
     */
    public static void openCfhDetail(String artCode, String postId, String from) {
        // requestType is always "1"; callers only supply the article code, post id and source.
        Router.newBuilder("news", "cfhDetail")
                .with("artCode", artCode)
                .with("postId", postId)
                .with("requestType", "1")
                .with("from", from)
                .navigate(AppContextHolder.getContext());
    }

    public static void openNewsDetail(String articleId, String articleType) {
        // The caller's articleType is sent under the "market" key, while "type" is always "1".
        Router.newBuilder("news", "detail")
                .with("id", articleId)
                .with("type", "1")
                .with("market", articleType)
                .navigate(AppContextHolder.getContext());
    }

    public static void openTopicDetail(String topicId, String topicType) {
        // topicId travels under the "topicname" key and topicType under "clazz".
        Router.newBuilder("news", "topic_new")
                .with("topicname", topicId)
                .with("clazz", topicType)
                .navigate(AppContextHolder.getContext());
    }

    public static void openReportDetail(String artCode, int type, String market) {
        // The int type is boxed as an Integer under "market", and the market string goes under
        // "stock".
        Router.newBuilder("news", "reportDetail")
                .with("infoCode", artCode)
                .with("market", Integer.valueOf(type))
                .with("stock", market)
                .navigate(AppContextHolder.getContext());


    }

    public static void openNoticeDetail(String artCode, int type, String market) {
        // Uses the same key mapping as openReportDetail, plus a fixed postType of "3".
        Router.newBuilder("news", "noticeDetail")
                .with("articleCode", artCode)
                .with("postType", "3")
                .with("market", Integer.valueOf(type))
                .with("stock", market)
                .navigate(AppContextHolder.getContext());
    }

    /**
     * 股吧-详情
     */
    public static void openGubaDetail(String postId) {
        // postType is sent as the string "0", and postFrom tags the request as coming from "home".
        Router.newBuilder("news", "gubaDetail")
                .with("postId", postId)
                .with("postType", String.valueOf(0))
                .with("postFrom", "home")
                .navigate(AppContextHolder.getContext());
    }
    //新股吧详情
    public static void openPostDetail(String postId){
        // The switch is read on every call, so a change to it affects the next navigation.
        if(DouGuConfig.douGuSwitch.get()){
            // isComment and flagClearTop are both passed as Boolean false.
            Router.newBuilder("news", "douGuDetail").with("postId",postId).with("isComment",Boolean.valueOf(false)).with("flagClearTop",Boolean.valueOf(false)).navigate(AppContextHolder.getContext());
        }else{
            // The fallback reuses openGubaDetail, so this path also carries postFrom "home".
            openGubaDetail(postId);
        }

    }

    /**
     * 股吧-详情（不带来源）
     */
    public static void openGubaPost(String postCode) {
        // This is the same route as openGubaDetail, but without the postFrom parameter.
        Router.newBuilder("news", "gubaDetail")
                .with("postId", postCode)
                .with("postType", String.valueOf(0))
                .navigate(AppContextHolder.getContext());
    }


    public static void openStockActivity(View v, int market, String code) {
        // Combines market and code into the single key format that the stock database lookup
        // expects.
        String stockCode = StockMarketUtil.buildCodeWithMarket(market, code);
        Stock news = StockDataBaseHelper.getInstance().getStockByCode(stockCode);
        // When no stock matches, a toast is shown and nothing is started.
        if (news == null) {
            EMToast.show(R.string.unable_check_stock);
            return;
        }

        Intent intent = new Intent();
        // The target class is named by a string and resolved within the package of the view's
        // context.
        intent.setClassName(v.getContext(), "com.elveza.android.activity.StockActivity");
        // The cast picks the Serializable overload of putExtra; it throws ClassCastException if
        // the Stock object is not Serializable.
        intent.putExtra("stock", (Serializable) news);
        intent.putExtra("fromGuba", true);
        // The activity is started from the view's context, unlike the router calls above, which
        // use the application context.
        v.getContext().startActivity(intent);
    }
}

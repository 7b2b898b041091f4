/*
 * Declares the "news" route table: each final route method is tied by annotations to a sub-path,
 * receives the RouterContext plus named route parameters, and passes them unchanged to one
 * abstract open hook. A concrete subclass supplies the hooks and so decides what each route shows,
 * while the final route methods keep the binding of paths and parameter names fixed in this class.
 * No fields are kept, so routes can be invoked in any order without affecting one another.
 */
package com.elveza.android.router;

import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

@RouteClass(path = "news")
public abstract class NewsRouteTarget {

    /**
     * Takes no route parameters; only the context reaches openData.
     */
    @RouteMethod(path = "data")
    public final void routeData(RouterContext context) {
        openData(context);
    }

    /**
     * The value sent under "topicname" is the single argument given to openTopic.
     */
    @RouteMethod(path = "topic")
    public final void routeTopic(RouterContext context,
                                 @RouteParam(value = "topicname") String topicname) {
        openTopic(context, topicname);
    }

    /**
     * Reuses the "topicname" key of the "topic" route and adds "clazz"; both go through in
     * declaration order, topicname first.
     */
    @RouteMethod(path = "topic_new")
    public final void routeNewTopic(RouterContext context,
                                 @RouteParam(value = "topicname") String topicname,
                                 @RouteParam(value = "clazz") String clazz) {
        openNewTopic(context, topicname, clazz);
    }

    /**
     * Four values are forwarded in declaration order: id, type, market, flagClearTop. flagClearTop
     * is a primitive boolean, so the hook never receives null for it.
     */
    @RouteMethod(path = "detail")
    public final void routeDetail(RouterContext context,
                                  @RouteParam(value = "id") String id,
                                  @RouteParam(value = "type") String type,
                                  @RouteParam(value = "market") String market,
                                  @RouteParam(value = "flagClearTop") boolean flagClearTop) {
        openDetail(context, id,type,market,flagClearTop);
    }

    /**
     * The value sent under "url" arrives in the openCfhTopic argument named topicname, so
     * implementations get whatever string was passed as "url" there.
     */
    @RouteMethod(path = "cfhTopic")
    public final void routeCfhTopic(RouterContext context,
                                  @RouteParam(value = "url") String url) {
        openCfhTopic(context, url);
    }


    /**
     * Five values are forwarded in declaration order; requestType becomes the last argument of
     * openCfhDetail.
     */
    @RouteMethod(path = "cfhDetail")
    public final void routeCfhDetail(RouterContext context,
                                    @RouteParam(value = "artCode") String artCode,
                                    @RouteParam(value = "toReply") boolean toReply,
                                    @RouteParam(value = "from") String from,
                                    @RouteParam(value = "postId") String postId,
                                    @RouteParam(value = "requestType") String requestType){
        openCfhDetail(context, artCode, toReply, from,postId,requestType);
    }

    /**
     * The "url" value is passed as the id argument of openQaAnswerDetail, followed by the toReply
     * flag.
     */
    @RouteMethod(path = "qaAnswerDetail")
    public final void routeQaAnswerDetail(RouterContext context,
                                @RouteParam(value = "url") String url,
                                @RouteParam(value = "toReply") boolean toReply){
        openQaAnswerDetail(context, url, toReply);
    }

    @RouteMethod(path = "setting")
    public final void routeSetting(RouterContext context) {
        openSetting(context);
    }

    /**
     * mainMenuId, subMenuId and articleId are primitive ints, so each must already be an int
     * before this call; title is the only parameter here whose annotation declares a default
     * value.
     */
    @RouteMethod(path = "articleContentEntry")
    public final void routeArticleContentEntry(RouterContext context,
                                  @RouteParam(value = "mainMenuId") int  mainMenuId,
                                  @RouteParam(value = "subMenuId") int  subMenuId,
                                  @RouteParam(value = "articleId") int  articleId,
                                             @RouteParam(value = "title", defaultValue ="") String title) {
        openArticleContentEntry(context,  mainMenuId,subMenuId,articleId, title);
    }

    /**
     * Forwards ten values positionally, five strings and five booleans. The adjacent booleans
     * isComment, isFakePost, isFallGroundGray, isFake and bflagClearTop share a type, so
     * reordering them in this call would still compile; keep the order matched to openGubaDetail.
     * The key "flagClearTop" is bound to the parameter bflagClearTop.
     */
    @RouteMethod(path = "gubaDetail")
    public final void routeGubaDetail(RouterContext context,
                                      @RouteParam(value = "postId") String postId,
                                      @RouteParam(value = "postType") String postType,
                                      @RouteParam(value = "isComment") boolean isComment,
                                      @RouteParam(value = "isFakePost") boolean isFakePost,
                                      @RouteParam(value = "isFallGroundGray") boolean isFallGroundGray,
                                      @RouteParam(value = "isFake") boolean isFake,
                                      @RouteParam(value = "flagClearTop") boolean bflagClearTop,
                                      @RouteParam(value = "articleCode") String articleCode,
                                      @RouteParam(value = "sourcePostType") String sourcePostType,
                                      @RouteParam(value = "postFrom") String postFrom) {
        openGubaDetail(context, postId,postType, isComment,isFakePost,isFallGroundGray,isFake,bflagClearTop,articleCode,sourcePostType,postFrom);
    }


    /**
     * The "infoCode" value becomes the postId argument of openReportDetail. market comes before
     * stock here, the reverse of the noticeDetail route; both are strings, so a swap would compile
     * without complaint.
     */
    @RouteMethod(path = "reportDetail")
    public final void routeReportDetail(RouterContext context,
                                  @RouteParam(value = "infoCode") String infoCode,
                                  @RouteParam(value = "isComment") boolean isComment,
                                  @RouteParam(value = "flagClearTop") boolean bflagClearTop,
                                  @RouteParam(value = "market") String market,
                                  @RouteParam(value = "stock") String stock) {
        openReportDetail(context, infoCode,isComment,bflagClearTop,market,stock);
    }

    /**
     * Seven values forwarded in declaration order, with stock before market, matching
     * openNoticeDetail.
     */
    @RouteMethod(path = "noticeDetail")
    public final void routeNoticeDetail(RouterContext context,
                                        @RouteParam(value = "postId") String postId,
                                        @RouteParam(value = "postType") String postType,
                                        @RouteParam(value = "isComment") boolean isComment,
                                        @RouteParam(value = "flagClearTop") boolean bflagClearTop,
                                        @RouteParam(value = "articleCode") String articleCode,
                                        @RouteParam(value = "stock") String stock,
                                        @RouteParam(value = "market") String market) {
        openNoticeDetail(context, postId,postType,isComment,bflagClearTop,articleCode,stock,market);
    }

    /**
     * No route parameters; only the context is passed on.
     */
    @RouteMethod(path = "cfhHome")
    public final void routeCfhHome(RouterContext context){
        openCfhHome(context);
    }

    /**
     * stockWithMarket is forwarded as one combined string and is not split here.
     */
    @RouteMethod(path = "eventSummaryDetail")
    public final void routeEventSummaryDetail(RouterContext context,
                                        @RouteParam(value = "stockWithMarket") String stockWithMarket,
                                              @RouteParam(value = "stockName") String stockName){
        openEventSummaryDetail(context,stockWithMarket,stockName);
    }

    /**
     * Uses the same keys as part of gubaDetail (postId, isComment, flagClearTop), with
     * "flagClearTop" bound to bflagClearTop.
     */
    @RouteMethod(path = "douGuDetail")
    public final void routeDouGuDetail(RouterContext context, @RouteParam(value = "postId") String postId,
        @RouteParam(value = "isComment") boolean isComment,
        @RouteParam(value = "flagClearTop") boolean bflagClearTop) {
        openDouGuDetail(context,postId,isComment,bflagClearTop);
    }

    /**
     * Each abstract hook below is called by exactly one final route method above; a subclass must
     * implement all fifteen.
     */
    public abstract void openData(RouterContext context);

    public abstract void openArticleContentEntry(RouterContext context, int  mainMenuId, int  subMenuId,
                                                    int  articleId,                              String title);

    public abstract void openTopic(RouterContext context, String topicname);

    public abstract void openNewTopic(RouterContext context, String topicname, String clazz);

    public abstract void openDetail(RouterContext context, String id,String type,String market,boolean flagClearTop);

    public abstract void openNoticeDetail(RouterContext context,  String postId,String postType,boolean isComment,boolean bflagClearTop,
                                             String articleCode,     String stock,String market);

    public abstract void openGubaDetail(RouterContext context,    String postId,String postType,boolean isComment,boolean isFakePost,boolean isFallGroundGray,boolean isFake,
                                           boolean bflagClearTop,String articleCode,String sourcePostType,String postFrom);

    /**
     * id receives the value routed under "url".
     */
    public abstract void openQaAnswerDetail(RouterContext context, String id, boolean toReply);

    /**
     * requesyType receives the "requestType" route parameter.
     */
    public abstract void openCfhDetail(RouterContext context, String artCode, boolean toReply, String from, String postId, String requesyType);

    public abstract void openDouGuDetail(RouterContext context,  String postId,boolean isComment,boolean bflagClearTop);

    /**
     * postId receives the "infoCode" route parameter; market precedes stock in this signature.
     */
    public abstract void openReportDetail(RouterContext context,  String postId, boolean isComment,boolean bflagClearTop,
                                             String market,     String stock);

    public abstract void openSetting(RouterContext context);

    /**
     * topicname receives the "url" route parameter.
     */
    public abstract void openCfhTopic(RouterContext context, String topicname);

    public abstract void openEventSummaryDetail(RouterContext context,
                                             String stockWithMarket,String stockName);

    public abstract void openCfhHome(RouterContext context);

}

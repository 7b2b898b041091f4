/*
 * Converts home-feed items and forum post beans for display and for a batch comment request. The
 * two build methods turn a follow or square list into one comma-separated string of "type|id"
 * entries. The two attach methods later find the item whose id matches a returned code and store
 * the comment result on it in place. The list is the only state they share. The PostArticle
 * helpers sort each article into news, normal or vote posts, copy its fields into the matching
 * display bean, and keep only beans whose check state is "2". parseBatchPostReply turns the raw
 * reply JSON into a BatchPostRelyList.
 */
package com.elveza.android.cfh.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.gubainfo.network.bean.GbExtendCFH;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.sdk.home.bean.ClosePosition;
import com.elveza.sdk.home.bean.PostStart;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.CFHRecommendBean;
import com.elveza.service.cfh.bean.GubaArticleBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.cfh.bean.base.GubaBase;
import com.elveza.service.cfh.bean.base.GubaOriginalPost;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.guba.bean.BatchPostReply;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.UserExtendList;
import com.elveza.service.square.bean.GongGaoBean;
import com.elveza.service.square.bean.HomeSquareBean;
import com.elveza.service.square.bean.NewsBean;
import com.elveza.service.square.bean.StockResearchBean;
import com.google.gson.internal.LinkedTreeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论专用类 实现资讯流帖子bean与资讯id的转换
 */
public class PostTranslator {


    /**
     * 资讯流帖子bean到数据bean
     * @param list  资讯流帖子列表
     * @return  数据bean
     */
    public static List<Object> toItemDataList(List<CFHBean.CFHItemBean.CFHItemsBean> list){
        // Unwraps each element's itemData in list order, so position i of the result holds the
        // payload of position i of the input. A null itemData is kept as a null entry rather than
        // skipped. A null list throws a NullPointerException in the for-each.
        List<Object> postDataList = new ArrayList<>();
        for(CFHBean.CFHItemBean.CFHItemsBean bean: list){
            postDataList.add(bean.itemData);
        }

        return  postDataList;
    }

    /**
     * Same unwrapping as toItemDataList, for the follow feed's wrapper type: order is preserved
     * and null payloads stay in place.
     */
    public static List<Object> followToItemDataList(List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> list){
        List<Object> postDataList = new ArrayList<>();
        for(HomeFollowBean.HomeFollowDataBean.HomeFollowList bean: list){
            postDataList.add(bean.itemData);
        }

        return  postDataList;
    }

    /**
     * Same unwrapping as toItemDataList, for the square feed's wrapper type.
     */
    public static List<Object> squareToItemDataList(List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> list){
        List<Object> postDataList = new ArrayList<>();
        for(HomeSquareBean.HomeSquareDataBean.HomeSquareList bean: list){
            postDataList.add(bean.itemData);
        }

        return  postDataList;
    }

    /**
     * 构造follow list 的 id，用于评论接口
     * @param list
     * @return
     */
    public static String buildFollowIdList(List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> list){
        // Each recognised payload adds "prefix|id,". The prefix is 20 for a CFHItemDataBean code
        // and for a recommended item's inner data code, 0 for a GubaBase or TypeDouGu post id, and
        // 35 for an answer's aId. For example, an item with code "A1" followed by a post with id
        // "9" yields "20|A1,0|9". Payloads of any other type add nothing. The type checks are
        // independent ifs, so an object matching several of them adds one entry per match.
        StringBuilder sb = new StringBuilder();
        for(HomeFollowBean.HomeFollowDataBean.HomeFollowList bean: list){
            Object data = bean.itemData;
            // CFHItemDataBean
            if(data instanceof  CFHItemDataBean){
                CFHItemDataBean item = (CFHItemDataBean) data;
                sb.append("20|").append(item.code).append(",");
            }
            // 帖子
            if(data instanceof GubaBase){
                GubaBase post = (GubaBase) data;
                sb.append("0|").append(post.postId).append(",");
            }else if(data instanceof TypeDouGu){
                sb.append("0|").append(((TypeDouGu) data).postId).append(",");
            }
            // qa
            if(data instanceof  CFHQaAnswerBean){
                CFHQaAnswerBean answer = (CFHQaAnswerBean) data;
                sb.append("35|").append(answer.aId).append(",");
            }
            //推荐
            if(data instanceof CFHRecommendBean){
                // The recommended item's own data object supplies the code, so a recommendation
                // and a plain CFH item with the same code produce identical "20|" entries.
                CFHRecommendBean recommendBean = (CFHRecommendBean) data;
                sb.append("20|").append(recommendBean.data.code).append(",");
            }
        }
        // Removes the trailing comma. Every entry is at least three characters (a two-character
        // prefix plus the comma), so this branch runs whenever anything was appended. An empty
        // list, or one with no recognised payloads, returns "".
        if(sb.length()>1){
            return sb.deleteCharAt(sb.length()-1).toString();
        }
        return "";
    }


    /**
     * 构造广场 list 的 id，用于评论接口
     * @param list
     * @return
     */
    public static String buildSquareIdList(List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> list){
        // Works like buildFollowIdList, but the square feed recognises announcements, research
        // reports and news as well, each keyed by postId under prefix 0. It has no recommendation
        // or TypeDouGu branch. For example, a NewsBean with postId "5" and an answer with aId "7"
        // give "0|5,35|7".
        StringBuilder sb = new StringBuilder();
        for(HomeSquareBean.HomeSquareDataBean.HomeSquareList bean: list){
            Object data = bean.itemData;
            // CFHItemDataBean
            if(data instanceof  CFHItemDataBean){
                CFHItemDataBean item = (CFHItemDataBean) data;
                sb.append("20|").append(item.code).append(",");
            }
            // 帖子
            if(data instanceof GubaBase){
                GubaBase post = (GubaBase) data;
                sb.append("0|").append(post.postId).append(",");
            }
            // qa
            if(data instanceof  CFHQaAnswerBean){
                CFHQaAnswerBean answer = (CFHQaAnswerBean) data;
                sb.append("35|").append(answer.aId).append(",");
            }
            if(data instanceof GongGaoBean){
                GongGaoBean gongGaoBean = (GongGaoBean) data;
                sb.append("0|").append(gongGaoBean.postId).append(",");
            }
            if(data instanceof StockResearchBean){
                StockResearchBean stockResearchBean = (StockResearchBean) data;
                sb.append("0|").append(stockResearchBean.postId).append(",");
            }
            if(data instanceof NewsBean){
                NewsBean newsBean = (NewsBean) data;
                sb.append("0|").append(newsBean.postId).append(",");
            }
        }
        // Drops the final comma. With no matching payloads the builder stays empty and "" is
        // returned.
        if(sb.length()>1){
            return sb.deleteCharAt(sb.length()-1).toString();
        }
        return "";
    }

    /**
     * 将评论拉取结果绑定到对应bean里
     * @param cfhCode  资讯code
     * @param commentObj 评论拉取结果
     */
    public static void attachCommentToFollow(String cfhCode, BatchPostRelyList commentObj,List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> mList){
        // Walks the list and stores commentObj on the first item whose id equals cfhCode. The
        // break inside each match leaves the whole loop, so later items with the same id are not
        // updated. Ids are compared without their type prefix, so a CFH code and a post id with
        // equal text resolve to whichever comes first. TextUtils.equals treats two nulls as equal,
        // so a null cfhCode matches the first item whose id is null. A null cfhCode also matches
        // an item whose type has no id field checked here only if that type is listed.
        for(HomeFollowBean.HomeFollowDataBean.HomeFollowList bean:mList){
            Object data = bean.itemData;
            // CFHItemDataBean
            if(data instanceof  CFHItemDataBean){
                CFHItemDataBean item = (CFHItemDataBean) data;
                if(TextUtils.equals(cfhCode,item.code)){
                    // CFH items, posts, TypeDouGu posts and answers get the BatchPostRelyList
                    // object itself.
                    item.commentObj = commentObj;
                    break;
                }
            }
            // 帖子
            if(data instanceof GubaBase){
                GubaBase post = (GubaBase) data;
                if(TextUtils.equals(cfhCode,post.postId)){
                    post.commentObj = commentObj;
                    break;
                }
            }
            if(data instanceof TypeDouGu) {
                TypeDouGu douGu = (TypeDouGu) data;
                if(TextUtils.equals(cfhCode,douGu.postId)){
                    douGu.commentObj = commentObj;
                    break;
                }
            }
            // qa
            if(data instanceof  CFHQaAnswerBean){
                CFHQaAnswerBean answer = (CFHQaAnswerBean) data;
                if(TextUtils.equals(cfhCode,answer.aId)){
                    answer.commentObj = commentObj;
                    break;
                }
            }
            //推荐
            if(data instanceof CFHRecommendBean){
                CFHRecommendBean recommendBean = (CFHRecommendBean) data;
                if(TextUtils.equals(cfhCode,recommendBean.data.code)){
                    // A recommended item's data holds the comment as a JSON string from JsonUtil2
                    // rather than as the object, so readers of that field must parse it back.
                    recommendBean.data.commentObj = JsonUtil2.toJson(commentObj);
                    break;
                }
            }
        }
    }


    /**
     * 将评论拉取结果绑定到对应bean里
     * @param cfhCode  资讯code
     * @param commentObj 评论拉取结果
     */
    public static void attachCommentToSquare(String cfhCode, BatchPostRelyList commentObj,List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> mList){
        // Matches by id like attachCommentToFollow and stops at the first hit. In this feed every
        // type except CFH items and answers stores a JSON string rather than the object.
        for(HomeSquareBean.HomeSquareDataBean.HomeSquareList bean:mList){
            Object data = bean.itemData;
            // CFHItemDataBean
            if(data instanceof  CFHItemDataBean){
                CFHItemDataBean item = (CFHItemDataBean) data;
                if(TextUtils.equals(cfhCode,item.code)){
                    item.commentObj = commentObj;
                    break;
                }
            }
            // 帖子
            if(data instanceof GubaBase){
                GubaBase post = (GubaBase) data;
                if(TextUtils.equals(cfhCode,post.postId)){
                    // Square posts receive the serialized comment in commentJson, while the follow
                    // feed sets commentObj on the same GubaBase type.
                    post.commentJson = JsonUtil2.toJson(commentObj);
                    break;
                }
            }
            // qa
            if(data instanceof  CFHQaAnswerBean){
                CFHQaAnswerBean answer = (CFHQaAnswerBean) data;
                if(TextUtils.equals(cfhCode,answer.aId)){
                    answer.commentObj = commentObj;
                    break;
                }
            }
            //新闻
            if(data instanceof NewsBean){
                NewsBean newsBean = (NewsBean) data;
                if(TextUtils.equals(cfhCode,newsBean.postId)){
                    // News, research and announcement beans all keep the comment as the JSON text
                    // produced by JsonUtil2.toJson.
                    newsBean.commentObj = JsonUtil2.toJson(commentObj);
                    break;
                }
            }

            // 证券研报
            if(data instanceof StockResearchBean){
                StockResearchBean stockResearchBean = (StockResearchBean) data;
                if(TextUtils.equals(cfhCode,stockResearchBean.postId)){
                    stockResearchBean.commentObj = JsonUtil2.toJson(commentObj);
                    break;
                }
            }
            // 公告
            if(data instanceof GongGaoBean){
                GongGaoBean gongGaoBean = (GongGaoBean) data;
                if(TextUtils.equals(cfhCode,gongGaoBean.postId)){
                    gongGaoBean.commentObj = JsonUtil2.toJson(commentObj);
                    break;
                }
            }
        }
    }



    /**
     * Reports whether the article is a plain post rather than a vote post. A missing extension
     * counts as plain. An extension that Gson left as an untyped map counts as a vote post when
     * its "vote_title" value prints as non-empty text. Any other extension type is plain.
     * toPostBeans calls this only after isNewsPost has returned false, so news articles never
     * reach it there.
     */
    public static boolean isNormalPost(@NonNull PostArticle article){
        // 帖子
        if(article.getGbExtend()==null){
            return true;
        }
        if (article.getGbExtend() instanceof LinkedTreeMap){
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap)article.getGbExtend();
            Object title = linkedTreeMap.get("vote_title");
            // A present but empty "vote_title" still counts as a plain post; only a non-empty
            // title marks a vote.
            if(title!=null && !TextUtils.isEmpty(title.toString())){
                return false;
            }
        }
        return true;
    }

    /**
     * Matches only when the post type string is exactly "61", so a differently formatted number
     * such as "061" is not recognised.
     */
    public static boolean isDouGuPost(@NonNull PostArticle article){
        //帖子
        return TextUtils.equals(article.getPost_type(),String.valueOf(61));
    }


    /**
     * An article is news when its extension carries a non-empty ArtCode. The extension may be the
     * typed GbExtendCFH or a raw map with an "ArtCode" key. A missing extension, or any other
     * extension type, yields false.
     */
    public static boolean isNewsPost(@NonNull PostArticle article){
        // 新闻
        if(article.getGbExtend()==null){
            return false;
        }

        if(article.getGbExtend() instanceof GbExtendCFH){
            GbExtendCFH gbExtendCFH = (GbExtendCFH)article.getGbExtend();
            if(!TextUtils.isEmpty(gbExtendCFH.getArtCode())){
                return true;
            }
        }else if(article.getGbExtend() instanceof LinkedTreeMap){
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap)article.getGbExtend();
            Object artCode = linkedTreeMap.get("ArtCode");
            // The map value is tested through toString, so a non-string ArtCode such as a number
            // still marks the article as news.
            if(!(artCode==null || TextUtils.isEmpty(artCode.toString()))){
                return true;
            }
        }

        return false;

    }

    /**
     * Builds a TypeDouGu from the article's counts, bar, author and content. Counts pass through
     * EMNumberUtils.parseInteger. Any exception outside the inner try is logged and the method
     * returns null, so callers must handle a null result for a non-null article.
     */
    public static TypeDouGu toTypeDouGu(PostArticle article) {
        if (article == null) {
            return null;
        }
        TypeDouGu typeDouGu = null;
        try {
            typeDouGu = new TypeDouGu();
            typeDouGu.likeCount = EMNumberUtils.parseInteger(article.getPost_like_count());
            typeDouGu.source = article.getPost_from();
            typeDouGu.readCount = EMNumberUtils.parseInteger(article.getPost_click_count());
            if (article.getPost_guba() != null) {
                typeDouGu.gubaId = article.getPost_guba().getStockbar_code();
                typeDouGu.gubaName = article.getPost_guba().getStockbar_name();
                typeDouGu.codeWithMarket = article.getPost_guba().getStockbar_market();
            }
            typeDouGu.infoType = EMNumberUtils.parseInteger(article.getPost_type());
            // The extension is optional for the result. Any failure here, such as a missing
            // post_start or close_position in the typed bean, is printed and conversion continues.
            // dgExtend stays unset in that case because it is assigned only after every nested
            // part has been copied.
            try {
                // A typed extension is copied field by field into the SDK bean, including its
                // nested start point, close position and related bar name.
                if (article.getGbExtend() instanceof DouGuInfoExtBean) {
                    DouGuInfoExtBean.DouGuExtBean douGuBean = ((DouGuInfoExtBean) article.getGbExtend()).getDougu_Info();
                    com.elveza.sdk.home.bean.DouGuExtend douGuExtend = new com.elveza.sdk.home.bean.DouGuExtend();
                    douGuExtend.setBullishBearishTag(douGuBean.getBullish_bearish_tag());
                    douGuExtend.setPostScore(douGuBean.getPost_score());
                    douGuExtend.setRelatedIncode(douGuBean.getRelatedincode());
                    douGuExtend.setCoverImage(douGuBean.getCover_image());
                    douGuExtend.setPostTagStatus(douGuBean.getPost_tag_status());
                    douGuExtend.setClosePositionStatus(douGuBean.getClose_position_status());
                    com.elveza.sdk.home.bean.PostStart postStart = new com.elveza.sdk.home.bean.PostStart();
                    postStart.setPrice(douGuBean.getPost_start().getPrice());
                    postStart.setTime(douGuBean.getPost_start().getTime());
                    douGuExtend.setPostStart(postStart);
                    com.elveza.sdk.home.bean.ClosePosition closePosition = new com.elveza.sdk.home.bean.ClosePosition();
                    closePosition.setEffTime(douGuBean.getClose_position().getEfftime());
                    closePosition.setTime(douGuBean.getClose_position().getTime());
                    closePosition.setPrice(douGuBean.getClose_position().getPrice());
                    douGuExtend.setClosePosition(closePosition);
                    douGuExtend.setGubaName(douGuBean.getRelateguba().getStockbar_name());
                    typeDouGu.dgExtend = douGuExtend;
                } else if (article.getGbExtend() instanceof LinkedTreeMap) {
                    com.elveza.sdk.home.bean.DouGuExtend douGuBean = com.elveza.sdk.home.bean.DouGuExtend.parseDouGu(JsonUtil2.toJson(article.getGbExtend()));
                    typeDouGu.dgExtend = douGuBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            typeDouGu.uid = article.getUserId();
            typeDouGu.shareCount = EMNumberUtils.parseInteger(article.getPost_forward_count());
            typeDouGu.contentSummary = article.getPost_content();
            // Falls back to the body when the title is empty. For example, title "" and content
            // "abc" give a topic of "abc".
            typeDouGu.postTopic = TextUtils.isEmpty(article.getPost_title()) ? article.getPost_content() : article.getPost_title();
            // parseUpdateTime returns 0 for text that does not match its pattern, so a bad
            // timestamp gives 0 rather than failing the conversion.
            typeDouGu.updateTime = parseUpdateTime(article.getPost_last_time());
            typeDouGu.postId = article.getPost_id();
            article.getSource_post_id();
            typeDouGu.commentCount = EMNumberUtils.parseInteger(article.getPost_comment_count());
            if (article.getPost_user() != null) {
                typeDouGu.author = article.getPost_user().getUserNickname();
                // organizationType is filled only when the author's biz flag is "2"; for any other
                // flag it keeps the bean's default.
                if ("2".equals(article.getPost_user().getUserBizFlag())) {
                    typeDouGu.organizationType = article.getPost_user().getUserBizFlag();
                }
                final UserExtendList userExtendinfos = article.getPost_user().getUser_extendinfos();
                // The accreditation type is computed only from a non-empty extend-info list, so
                // userV keeps its default otherwise.
                if (userExtendinfos != null && !CollectionUtils.isEmpty(userExtendinfos.getExtendInfoList())) {
                    typeDouGu.userV = CfhViewUtils.getAccreditationType(userExtendinfos.getExtendInfoList());
                }
            }
            typeDouGu.imgUrlList = article.getPost_pic_url();
            typeDouGu.checkState = article.getPost_checkState();
            typeDouGu.contentType = String.valueOf(article.getContent_type());
            return typeDouGu;
        } catch (Exception e) {
            Logger2.error("Home Follow", "post bean translator  Error:  " + e);
        }
        return null;
    }

    /**
     * Builds a vote post bean. The extension is cast straight to LinkedTreeMap and its vote fields
     * to String. A null extension (get on null), a different extension type, or a non-string vote
     * value throws, and the outer catch then makes the method return null. In toPostBeans this
     * runs only after isNormalPost has returned false, which requires a map extension with a vote
     * title.
     */
    public static GubaVotePostBean toVotePostBean(PostArticle article) {
        if (article == null) {
            return null;
        }
        GubaVotePostBean votePostBean = null;
        try {
            GubaVotePostBean.GubaVotePostInfoBean votePostInfoBean = new GubaVotePostBean.GubaVotePostInfoBean();
            LinkedTreeMap gbExtend = (LinkedTreeMap) article.getGbExtend();
            votePostInfoBean.voteTopic = (String) gbExtend.get("vote_topic");
            votePostInfoBean.voteTitle = (String) gbExtend.get("vote_title");
            votePostBean = new GubaVotePostBean();
            votePostBean.votePostInfoBean = votePostInfoBean;
            votePostBean.likeCount = EMNumberUtils.parseInteger(article.getPost_like_count());
            votePostBean.source = article.getPost_from();
            votePostBean.readCount = EMNumberUtils.parseInteger(article.getPost_click_count());
            if (article.getPost_guba() != null) {
                votePostBean.gubaId = article.getPost_guba().getStockbar_code();
                votePostBean.gubaName = article.getPost_guba().getStockbar_name();
                votePostBean.codeWithMarket = article.getPost_guba().getStockbar_market();
            }
            votePostBean.uid = article.getUserId();
            votePostBean.shareCount = EMNumberUtils.parseInteger(article.getPost_forward_count());
            votePostBean.contentSummary = article.getPost_content();
            // Same title fallback as the other converters: an empty title uses the content.
            votePostBean.postTopic = TextUtils.isEmpty(article.getPost_title()) ? article.getPost_content() : article.getPost_title();
            votePostBean.updateTime = parseUpdateTime(article.getPost_last_time());
            votePostBean.postId = article.getPost_id();
            article.getSource_post_id();
            votePostBean.commentCount = EMNumberUtils.parseInteger(article.getPost_comment_count());
            if (article.getPost_user() != null) {
                votePostBean.author = article.getPost_user().getUserNickname();
                if ("2".equals(article.getPost_user().getUserBizFlag())) {
                    votePostBean.organizationType = article.getPost_user().getUserBizFlag();
                }
                final UserExtendList userExtendinfos = article.getPost_user().getUser_extendinfos();
                if (userExtendinfos != null && !CollectionUtils.isEmpty(userExtendinfos.getExtendInfoList())) {
                    votePostBean.userV = CfhViewUtils.getAccreditationType(userExtendinfos.getExtendInfoList());
                }
            }
            votePostBean.imgUrlList = article.getPost_pic_url();
            votePostBean.checkState = article.getPost_checkState();
            // Unlike the other converters, this one does not copy contentType.
            return votePostBean;
        } catch (Exception e) {
            Logger2.error("Home Follow", "post bean translator  Error:  " + e);
        }
        return null;
    }

    /**
     * Builds a normal post bean and, for a repost, a nested original post. Nothing inside has its
     * own try, so any exception, including one from the DouGu extension copy below, drops the
     * whole conversion and the method returns null.
     */
    public static GubaPostBean toPostBean(PostArticle article) {
        if(article==null) {
            return null;
        }
        GubaPostBean postBean = null;
        try {
            postBean = new GubaPostBean();
            postBean.likeCount = EMNumberUtils.parseInteger(article.getPost_like_count());
            postBean.source = article.getPost_from();
            postBean.readCount = EMNumberUtils.parseInteger(article.getPost_click_count());
            if(article.getPost_guba()!=null) {
                postBean.gubaId = article.getPost_guba().getStockbar_code();
                postBean.gubaName = article.getPost_guba().getStockbar_name();
                postBean.codeWithMarket = article.getPost_guba().getStockbar_market();
            }
            postBean.sourceExtend = article.getSource_extend();
            // Type 61 posts keep their extension, re-parsed from the JSON form of gbExtend. Other
            // types leave extend unset.
            int postType = EMNumberUtils.parseInteger(article.getPost_type());
            if (postType == 61) {
                postBean.extend = com.elveza.sdk.home.bean.DouGuExtend.parseDouGu(JsonUtil2.toJson(article.getGbExtend()));
            }
            postBean.uid = article.getUserId();
            postBean.shareCount = EMNumberUtils.parseInteger(article.getPost_forward_count());
            postBean.contentSummary = article.getPost_content();
            postBean.postTopic = TextUtils.isEmpty(article.getPost_title()) ? article.getPost_content() : article.getPost_title();
            postBean.updateTime = parseUpdateTime(article.getPost_last_time());
            postBean.postId = article.getPost_id();
            final String sourcePostId = article.getSource_post_id();    //转发的原帖ID
            postBean.commentCount = EMNumberUtils.parseInteger(article.getPost_comment_count());
            if(article.getPost_user()!=null) {
                postBean.author = article.getPost_user().getUserNickname();
                if("2".equals(article.getPost_user().getUserBizFlag())) {
                    postBean.organizationType = article.getPost_user().getUserBizFlag();
                }
                final UserExtendList userExtendinfos = article.getPost_user().getUser_extendinfos();
                if (userExtendinfos != null && !CollectionUtils.isEmpty(userExtendinfos.getExtendInfoList())) {
                    postBean.userV = CfhViewUtils.getAccreditationType(userExtendinfos.getExtendInfoList());
                }
            }
            postBean.imgUrlList = article.getPost_pic_url();
            postBean.checkState = article.getPost_checkState();
            postBean.contentType = String.valueOf(article.getContent_type());
            // A repost is recognised by a source post id that is neither blank nor "0"; "0" is
            // treated as "no original".
            if(StringUtil.isNotBlank(sourcePostId) && !sourcePostId.equals("0")) {
                GubaOriginalPost originalPost = new GubaOriginalPost();
                if(article.getSource_post_guba()!=null) {
                    originalPost.gubaId = article.getSource_post_guba().getStockbar_code();
                    originalPost.gubaName = article.getSource_post_guba().getStockbar_name();
                    originalPost.codeWithMarket = article.getSource_post_guba().getStockbar_market();
                }
                // The original post takes its source and its like, read and comment counts, plus
                // its update time, from the outer article's fields. Its id, author, content,
                // pictures and type come from the source_* fields.
                originalPost.likeCount = EMNumberUtils.parseInteger(article.getPost_like_count());
                originalPost.source = article.getPost_from();
                originalPost.readCount = EMNumberUtils.parseInteger(article.getPost_click_count());
                originalPost.uid = article.getSource_post_user_id();
                originalPost.contentSummary = article.getSource_post_content();
                originalPost.author = article.getSource_post_user_nickname();
                originalPost.postTopic = TextUtils.isEmpty(article.getSource_post_title()) ? article.getSource_post_content() : article.getSource_post_title();
                originalPost.updateTime = parseUpdateTime(article.getPost_last_time());
                originalPost.postId = article.getSource_post_id();
                originalPost.commentCount = EMNumberUtils.parseInteger(article.getPost_comment_count());
                if(article.getPost_user()!=null) {
                    // Here the biz flag is copied whatever its value, unlike the outer post, where
                    // only "2" is kept.
                    originalPost.organizationType = article.getPost_user().getUserBizFlag();
                }
                originalPost.imgUrlList = article.getSource_post_pic_url();
                originalPost.postType = article.getSource_post_type();
                // The source post type is compared as a number. A typed extension is copied field
                // by field. Any other value, including null, goes through JSON and parseDouGu.
                if (article.getSource_post_type() == 61) {
                    if (article.getSource_extend() instanceof DouGuInfoExtBean) {
                        DouGuInfoExtBean.DouGuExtBean douGuBean = ((DouGuInfoExtBean) article.getSource_extend()).getDougu_Info();
                        com.elveza.sdk.home.bean.DouGuExtend douGuExtend = new com.elveza.sdk.home.bean.DouGuExtend();
                        douGuExtend.setBullishBearishTag(douGuBean.getBullish_bearish_tag());
                        douGuExtend.setPostScore(douGuBean.getPost_score());
                        douGuExtend.setRelatedIncode(douGuBean.getRelatedincode());
                        douGuExtend.setCoverImage(douGuBean.getCover_image());
                        douGuExtend.setPostTagStatus(douGuBean.getPost_tag_status());
                        douGuExtend.setClosePositionStatus(douGuBean.getClose_position_status());
                        PostStart postStart = new PostStart();
                        postStart.setPrice(douGuBean.getPost_start().getPrice());
                        postStart.setTime(douGuBean.getPost_start().getTime());
                        douGuExtend.setPostStart(postStart);
                        ClosePosition closePosition = new ClosePosition();
                        closePosition.setEffTime(douGuBean.getClose_position().getEfftime());
                        closePosition.setTime(douGuBean.getClose_position().getTime());
                        closePosition.setPrice(douGuBean.getClose_position().getPrice());
                        douGuExtend.setClosePosition(closePosition);
                        douGuExtend.setGubaName(douGuBean.getRelateguba().getStockbar_name());
                        originalPost.extend = douGuExtend;
                    } else {
                        originalPost.extend = com.elveza.sdk.home.bean.DouGuExtend.parseDouGu(JsonUtil2.toJson(article.getSource_extend()));
                    }
                }
                postBean.originalPost = originalPost;
            }
            return postBean;
        }catch (Exception e){
            Logger2.error("Home Follow", "post bean translator  Error:  " + e);
        }
        return null;
    }

    /**
     * Builds a news article bean from the common post fields and sets newsId from ArtCode. The
     * ArtCode may come from a typed GbExtendCFH or from a raw map. For the map, a non-string
     * ArtCode throws a ClassCastException and the whole result becomes null. With neither
     * extension type, newsId stays unset.
     */
    public static GubaArticleBean toArticleBean(PostArticle article) {
        if (article == null) {
            return null;
        }
        GubaArticleBean gubaArticleBean =null;
        try {
            gubaArticleBean= new GubaArticleBean();
            gubaArticleBean.likeCount = EMNumberUtils.parseInteger(article.getPost_like_count());
            gubaArticleBean.source = article.getPost_from();
            gubaArticleBean.readCount = EMNumberUtils.parseInteger(article.getPost_click_count());
            if (article.getPost_guba() != null) {
                gubaArticleBean.gubaId = article.getPost_guba().getStockbar_code();
                gubaArticleBean.gubaName = article.getPost_guba().getStockbar_name();
                gubaArticleBean.codeWithMarket = article.getPost_guba().getStockbar_market();
            }
            gubaArticleBean.uid = article.getUserId();
            gubaArticleBean.shareCount = EMNumberUtils.parseInteger(article.getPost_forward_count());
            gubaArticleBean.contentSummary = article.getPost_content();
            gubaArticleBean.postTopic = TextUtils.isEmpty(article.getPost_title()) ? article.getPost_content() : article.getPost_title();
            gubaArticleBean.updateTime = parseUpdateTime(article.getPost_last_time());
            gubaArticleBean.postId = article.getPost_id();
            gubaArticleBean.commentCount = EMNumberUtils.parseInteger(article.getPost_comment_count());
            if (article.getPost_user() != null) {
                gubaArticleBean.author = article.getPost_user().getUserNickname();
                if ("2".equals(article.getPost_user().getUserBizFlag())) {
                    gubaArticleBean.organizationType = article.getPost_user().getUserBizFlag();
                }
                final UserExtendList userExtendinfos = article.getPost_user().getUser_extendinfos();
                if (userExtendinfos != null && !CollectionUtils.isEmpty(userExtendinfos.getExtendInfoList())) {
                    gubaArticleBean.userV = CfhViewUtils.getAccreditationType(userExtendinfos.getExtendInfoList());
                }
            }
            gubaArticleBean.imgUrlList = article.getPost_pic_url();
            gubaArticleBean.checkState = article.getPost_checkState();
            gubaArticleBean.contentType = String.valueOf(article.getContent_type());
            Object gbExtend = article.getGbExtend();
            if (gbExtend instanceof GbExtendCFH) {
                GbExtendCFH gbExtendCFH = (GbExtendCFH) gbExtend;
                gubaArticleBean.newsId = gbExtendCFH.getArtCode();
            }else if(gbExtend instanceof LinkedTreeMap) {
                LinkedTreeMap linkedTreeMap = (LinkedTreeMap)article.getGbExtend();
                String value = (String) linkedTreeMap.get("ArtCode");
                gubaArticleBean.newsId = value;
            }
            return gubaArticleBean;
        }catch (Exception e){
            Logger2.error("Home Follow", "post bean translator  Error:  " + e);
        }
        return null;
    }

    /**
     * Reads text in the form "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns
     * epoch milliseconds. Text that cannot be parsed prints the error and yields 0.
     * DateFormat.parse may stop before the end of the string, so trailing text after a valid time
     * is ignored. A new formatter is made per call, so no formatter instance is shared between
     * calls.
     */
    public static long parseUpdateTime(String updateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(updateTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Converts raw articles into display beans by trying news first, then normal posts, and
     * treating the rest as vote posts. A bean is kept only when it is non-null and its checkState
     * equals "2". A null or empty list returns an empty list.
     */
    public static List<Object> toPostBeans(List<PostArticle> list) {
        List<Object> postBeans = new ArrayList<Object>();
        if (!CollectionUtils.isEmpty(list)) {
            // One try wraps the whole loop. An exception escaping a step, such as a null element
            // failing inside isNewsPost, stops processing and returns the beans collected so far.
            try {
                for (PostArticle post : list) {
                    if (isNewsPost(post)) {// 新闻
                        GubaArticleBean article = toArticleBean(post);
                        if (article != null&&"2".equals(article.checkState)) {
                            postBeans.add(article);
                        }
                    } else if (isNormalPost(post)) {// 普通帖子
                        GubaPostBean gubaPostBean = toPostBean(post);
                        if (gubaPostBean != null && "2".equals(gubaPostBean.checkState)) {
                            postBeans.add(gubaPostBean);
                        }
                    }else {//投票帖子
                        GubaVotePostBean votePostBean = toVotePostBean(post);
                        if (votePostBean != null && "2".equals(votePostBean.checkState)) {
                            postBeans.add(votePostBean);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return postBeans;
    }

    /**
     * Parses a batch reply payload with org.json. The payload must have a "count", a "reply_list"
     * array, and every listed field on each reply. A missing key or an unconvertible value throws
     * a JSONException. The catch then returns null for the whole payload, so one malformed reply
     * discards all of them. Null or empty input returns null straight away.
     */
    public static BatchPostRelyList parseBatchPostReply(String json) {
        if(TextUtils.isEmpty(json)){
            return null;
        }
        BatchPostRelyList batchPostRelyList = null;
        try {
            batchPostRelyList = new BatchPostRelyList();
            final JSONObject object = new JSONObject(json);
            //评论数量
            final int count = object.getInt("count");
            batchPostRelyList.count = count;

            List<BatchPostReply> batchPostReplies = new ArrayList<>();
            //parse reply list
            final JSONArray jsonArray = object.getJSONArray("reply_list");
            // Replies are appended in array order, so the list keeps the server's ordering.
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                BatchPostReply batchPostReply = new BatchPostReply();
                batchPostReply.replyId = jsonObject.getLong("reply_id");
                batchPostReply.isAmazingReply = jsonObject.getBoolean("reply_is_amazing");
                batchPostReply.source_post_type = jsonObject.getInt("source_post_type");
                batchPostReply.source_post_title = jsonObject.getString("source_post_title");
                batchPostReply.sourcePostId = jsonObject.getLong("source_post_id");
                batchPostReply.replyIsLike = jsonObject.getBoolean("reply_is_like");
                batchPostReply.replyText = jsonObject.getString("reply_text");
                batchPostReply.replyPicture = jsonObject.getString("reply_picture");
                batchPostReply.replyLikeCount = jsonObject.getInt("reply_like_count");
                batchPostReply.replyState = jsonObject.getInt("reply_state");
                batchPostReply.replyIp = jsonObject.getString("reply_ip");
                batchPostReply.replyIsAuthor = jsonObject.getBoolean("reply_is_author");


                MultiReplyUser multiReplyUser = new MultiReplyUser();
                // Android's getString coerces a nested object to its JSON text, so reply_user
                // parses whether it arrives as an object or as a string containing JSON.
                JSONObject userJson = new JSONObject(jsonObject.getString("reply_user"));
                multiReplyUser.setUserId(userJson.getString("user_id"));
                multiReplyUser.setUserNickName(userJson.getString("user_nickname"));
                batchPostReply.replyUser = multiReplyUser;

                batchPostReplies.add(batchPostReply);
            }
            // The list is attached only after every reply has parsed, so a caller never sees a
            // partly filled list.
            batchPostRelyList.batchPostReplyList = batchPostReplies;
            return batchPostRelyList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}

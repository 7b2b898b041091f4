/*
 * Converts a PostArticle network bean into a PostArticleVo for list display: title and body text,
 * times and counts, the quoted source post, replies, Q&A text, type-specific extension objects and
 * user accreditation info. Ask posts (post_type "11") take their title and body from the question
 * and answer fields, and every other post takes them from the formatted title and content. Text
 * formatting is delegated to PostArticleUtils, and replies go through a PostReplyTranslator owned
 * by this instance, which is given the post author's id before each reply list. The extension
 * payloads of the post and of its source post are re-parsed into typed beans chosen by post type,
 * and a failure while parsing either one is logged rather than thrown. The theme flag fixed at
 * construction is passed to the text formatters and to the reply translator.
 */
package com.elveza.android.gubainfo.list.translate.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.gubainfo.network.bean.LKLivingExtBean;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.guba.bean.GbFundsDisclosure;
import com.elveza.service.guba.bean.GbJJHSG;
import com.elveza.service.guba.bean.GbNews;
import com.elveza.service.guba.bean.GbPK;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.LhbAbstract;
import com.elveza.service.guba.bean.RedPacket;
import com.elveza.service.guba.bean.UserExtendInfo;
import com.elveza.service.news.bean.NewsOpinionExtBean;
import com.google.gson.Gson;

import java.util.Arrays;

public class PostArticleTranslator extends Translator<PostArticle, PostArticleVo> {

    private static final String TAG = "PostArticleTranslator";
    /**
     * Created once in the constructor and reused for every article, so its userId is overwritten
     * by each call to onTranslate.
     */
    private PostReplyTranslator postReplyTranslator;

    /**
     * Passed to the PostArticleUtils formatters and to the reply translator; the no-argument
     * constructor sets it to true.
     */
    private boolean defaultThemeBgIsWhite;

    public PostArticleTranslator(){
        this(true);
    }

    public PostArticleTranslator(boolean defaultThemeBgIsWhite) {
        this.defaultThemeBgIsWhite = defaultThemeBgIsWhite;
        // The reply translator gets the same theme flag, so reply text is styled for the same
        // background as the article text.
        postReplyTranslator = new PostReplyTranslator(defaultThemeBgIsWhite);
    }

    @Override
    protected PostArticleVo createVo() {
        return new PostArticleVo();
    }

    @Override
    protected void onTranslate(PostArticleVo targetVo, PostArticle data) {
        // A null bean leaves the vo exactly as createVo built it.
        if( data == null){
            return;
        }

        // The post type is compared as a String, so a value such as " 11" or "011" takes the
        // ordinary branch.
        if( "11".equals(data.getPost_type()) ){
            // 帖子标题
            targetVo.setAskDm(true);
            targetVo.setTitle(StringUtil.isNotBlank(data.getAsk_question())?data.getAsk_question().replaceAll("^[\\s　]*|[\\s　]*$",""):data.getAsk_question());
            // When isFakeData reports the bean, the body is built with the ordinary post formatter
            // rather than from ask_answer.
            if( PostArticleUtils.isFakeData(data) ){
                targetVo.setText(PostArticleUtils.getPostContentFormat(data, defaultThemeBgIsWhite));
            }else {
                targetVo.setText(PostArticleUtils.getAskDMContent(data.getAsk_answer(), defaultThemeBgIsWhite));
            }
        }else {
            // 帖子标题
            targetVo.setAskDm(false);
            // Same trim as the ask branch, applied to the formatted post title.
            targetVo.setTitle(StringUtil.isNotBlank(data.getPostTitleFormat())?data.getPostTitleFormat().replaceAll("^[\\s　]*|[\\s　]*$",""):data.getPostTitleFormat());
            targetVo.setText(PostArticleUtils.getPostContentFormat(data, defaultThemeBgIsWhite));
        }

        if( PostArticleUtils.isHotReply(data) ){
            targetVo.setHotReplyStyle(true);
        }else {
            targetVo.setHotReplyStyle(false);
        }
        // Both steps are protected so a subclass can replace the time or count formatting; each
        // reads only the bean and writes only the vo.
        setTime(targetVo, data);
        setCount(targetVo, data);

        // 原帖数据
        if (data.getSource_post_id() != null && !"11".equals(data.getPost_type())) {
            // Source title and content are filled only for non-ask posts that carry a
            // source_post_id.
            targetVo.setTitleSource(PostArticleUtils.getSourceTitleFormat(data));
            targetVo.setTextSource(PostArticleUtils.getSourceContentFormat(data));
        } else if( "11".equals(data.getPost_type()) ){
            // For ask posts the source text is the answer, formatted by the overload that takes no
            // theme flag.
            targetVo.setTextSource(PostArticleUtils.getAskDMContent(data.getAsk_answer()));
        }

        // The author id must be set before translateList so that each reply's id comparison in
        // PostReplyTranslator uses this post's author, not the previous article's.
        postReplyTranslator.setUserId(data.getUserId());
        targetVo.setReplyVoList(postReplyTranslator.translateList(data.getReplyList()));

        if( data.getQaInfo() != null ){
            // Without qaInfo the vo's Q&A content is left unset.
            targetVo.setQaContent(PostArticleUtils.getPostQAQuestion(data.getQaInfo().getQa_content()));
        }

        if(data.getGbExtend() != null){
            try {
                // Flag 0 stores the result as this post's own extension, chosen by the post's
                // formatted type.
                translateExtend(targetVo, data.getGbExtend(), data.getPostTypeFormat(), 0);
            } catch (Exception e) {
                // Catching here keeps a malformed extension from stopping the source extension and
                // user info steps below.
                Logger2.e(TAG, "translateExtend error", e);
            }
        }

        if(data.getSource_extend() != null){
            try {
                // Flag 1 routes the result to the source-post slots, chosen by the source post's
                // type; a post can receive both extensions.
                translateExtend(targetVo, data.getSource_extend(), data.getSource_post_type(), 1);
            } catch (Exception e) {
                Logger2.e(TAG, "translateExtend error", e);
            }
        }

        //设置标签和身份数据
        if (data.getPost_user() != null && data.getPost_user().getUser_extendinfos() != null) {
            // The accreditation info arrives as a JSON string and is parsed into a list by
            // translateUserExtend.
            translateUserExtend(targetVo, data.getPost_user().getUser_extendinfos().getUser_accreditinfos());
        }
    }

    /**
     * 按帖子类型解析gbExtend/source_extend字段中的具体对象
     *
     * @param targetVo
     * @param extendObj
     * @param postType 帖子类型
     * @param flag 0为本帖扩展，1为原帖扩展
     */
    private void translateExtend(PostArticleVo targetVo, Object extendObj, int postType, int flag) {
        // Post types without a case leave both extension slots untouched. Each case turns
        // extendObj into a typed bean by serializing it to JSON and parsing it back, whatever
        // runtime type it arrived as.
        switch (postType) {
            case 38:
            case 42:
                GbVote gbVote = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), GbVote.class);
                if(flag == 0){
                    // For votes the own-post result goes only to the vo's extend object, while the
                    // source result is written to both the vo and its source data.
                    targetVo.setExtendObject(gbVote);
                }else if(flag == 1){
                    targetVo.setSourceExtendObject(gbVote);
                    targetVo.getSourceData().setSource_extend(gbVote);
                }
                break;
            case 1:
                GbNews gbNews = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), GbNews.class);
                if (gbNews != null) {
                    Object obj = gbNews.getNewAbstract();
                    if (obj != null) {
                        // Only article columns "697" and "696" get their abstract re-parsed and
                        // stored; news from any other column is dropped.
                        if (TextUtils.equals(gbNews.getArtColumnList(), "697")) {
                            // The abstract may arrive either as a JSON string or as an already
                            // parsed object, and getJsonString turns both into text.
                            String abstractString = getJsonString(obj);
                            if (abstractString != null) {
                                gbNews.setNewAbstract(JsonUtil2.fromJson(abstractString, GbNews.NewAbstract.class));
                                if (flag == 0) {
                                    targetVo.setExtendObject(gbNews);
                                    targetVo.getSourceData().setGbExtend(gbNews);
                                } else if (flag == 1) {
                                    targetVo.getSourceData().setSource_extend(gbNews);
                                }
                            }
                        } else if (TextUtils.equals(gbNews.getArtColumnList(), "696")) {
                            String abstractString = getJsonString(obj);
                            if (abstractString != null) {
                                // Column "696" carries an array of LhbAbstract, parsed with a
                                // plain Gson instance, where "697" carries a single NewAbstract.
                                gbNews.setNewAbstract(new Gson().fromJson(abstractString, LhbAbstract[].class));
                                if (flag == 0) {
                                    targetVo.setExtendObject(gbNews);
                                    targetVo.getSourceData().setGbExtend(gbNews);
                                } else if (flag == 1) {
                                    targetVo.getSourceData().setSource_extend(gbNews);
                                }
                            }
                        }
                    }
                }
                break;
            case 29:
                GbFundsDisclosure disclosure = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), GbFundsDisclosure.class);
                if( disclosure != null ){
                    Object obj = disclosure.getNewAbstract();
                    if( obj != null ){
                        // The disclosure abstract is normalized to JSON text the same way and then
                        // parsed into a single GbFundsDisclosureBean.
                        String abstractString = getJsonString(obj);
                        if (abstractString != null) {
                            disclosure.setNewAbstract(JsonUtil2.fromJson(abstractString, GbFundsDisclosure.GbFundsDisclosureBean.class));
                            if (flag == 0) {
                                targetVo.setExtendObject(disclosure);
                            } else if (flag == 1) {
                                targetVo.getSourceData().setSource_extend(disclosure);
                            }
                        }
                    }
                }
                break;
            case 27:
                GbJJHSG hsg = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), GbJJHSG.class);
                if (hsg != null) {
                    Object obj = hsg.getNewAbstract();
                    if (obj != null) {
                        String abstractString = getJsonString(obj);
                        // Here the abstract is parsed as an array of GbJJHSGBean.
                        hsg.setNewAbstract(new Gson().fromJson(abstractString, GbJJHSG.GbJJHSGBean[].class));
                        if (flag == 0) {
                            targetVo.setExtendObject(hsg);
                        } else if (flag == 1) {
                            targetVo.getSourceData().setSource_extend(hsg);
                        }
                    }
                }
                break;
            case 51:
                GbPK gbPK = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), GbPK.class);
                if (flag == 0) {
                    targetVo.setExtendObject(gbPK);
                } else if (flag == 1) {
                    targetVo.getSourceData().setSource_extend(gbPK);
                }
                break;
            case 55:
                NewsOpinionExtBean newsOpinionExtBean = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), NewsOpinionExtBean.class);
                if(newsOpinionExtBean == null){
                    // Returning here has the same effect as breaking, because nothing follows the
                    // switch.
                    return;
                }
                if (flag == 0) {
                    targetVo.setExtendObject(newsOpinionExtBean);
                } else if (flag == 1) {
                    targetVo.getSourceData().setSource_extend(newsOpinionExtBean);
                }
                break;
            case 20:
                LKLivingExtBean livingExtBean = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), LKLivingExtBean.class);
                if(livingExtBean != null){
                    if (flag == 0) {
                        targetVo.setExtendObject(livingExtBean);
                    } else if (flag == 1) {
                        targetVo.getSourceData().setSource_extend(livingExtBean);
                    }
                }
                break;
            case 37:
                RedPacket redPacket = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), RedPacket.class);
                // A red packet with an empty id is not stored in either slot.
                if (!TextUtils.isEmpty(redPacket.getId())) {
                    if (flag == 0) {
                        targetVo.setExtendObject(redPacket);
                    } else if (flag == 1) {
                        targetVo.setSourceExtendObject(redPacket);
                        targetVo.getSourceData().setSource_extend(redPacket);
                    }
                }
                break;
            case 61:
                DouGuInfoExtBean douGuInfoExtBean = JsonUtil2.fromJson(JsonUtil2.toJson(extendObj), DouGuInfoExtBean.class);
                if(douGuInfoExtBean == null){
                    return;
                }
                if (flag == 0) {
                    targetVo.setExtendObject(douGuInfoExtBean);
                } else if (flag == 1) {
                    targetVo.getSourceData().setSource_extend(douGuInfoExtBean);
                }
                break;
        }
    }

    /**
     * Parses the accreditation JSON array into UserExtendInfo beans and sets the list on the post
     * user reached through the vo's getSourceData. A null or empty string, a missing user or
     * extend-info object on that path, or a parse that yields null each leave the list unchanged.
     */
    private void translateUserExtend(PostArticleVo targetVo, String infoJson) {
        if (TextUtils.isEmpty(infoJson)) {
            return;
        }
        if (targetVo != null && targetVo.getSourceData() != null && targetVo.getSourceData().getPost_user() != null && targetVo.getSourceData().getPost_user().getUser_extendinfos() != null) {
            UserExtendInfo[] infoList = JsonUtil2.fromJson(infoJson, UserExtendInfo[].class);
            if (infoList == null) {
                return;
            }
            targetVo.getSourceData().getPost_user().getUser_extendinfos().setExtendInfoList(Arrays.asList(infoList));
        }
    }

    /**
     * Strings pass through unchanged because they already hold JSON text; any other object is
     * serialized, so a parsed map becomes the JSON text that fromJson can read.
     */
    private String getJsonString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        } else {
            return JsonUtil2.toJson(obj);
        }
    }

    /**
     * Each count is formatted by its PostArticleUtils helper with the ...FormatBlack variant,
     * whatever the theme flag is.
     */
    protected void setCount(PostArticleVo targetVo, PostArticle data) {
        targetVo.setShareCount(PostArticleUtils.getShareCountFormatBlack(data));
        targetVo.setCommentCount(PostArticleUtils.getCommentCountFormatBlack(data));
        targetVo.setLikeCount(PostArticleUtils.getLikeCountFormatBlack(data));
        targetVo.setReadCount(PostArticleUtils.getReadCountFormatBlack(data));
    }

    /**
     * The publish time uses the bean's second publish-time format, and the last reply time uses
     * its last-time format.
     */
    protected void setTime(PostArticleVo targetVo, PostArticle data) {
        targetVo.setPublishTime(data.getPostPublishTimeFormat2());
        targetVo.setLastReplyTime(data.getLastTimeFormat());
    }
}

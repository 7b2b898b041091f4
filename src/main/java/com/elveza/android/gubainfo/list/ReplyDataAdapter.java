/*
 * Turns a reply article into the fields of a list row (GInfoData). The reply text and source text
 * formatters are both called with true. Besides the user fields shared with the other adapters, it
 * fills level, verified-user mark, source post id, like count, liked state and the fake-data flag
 * taken from isFackeData.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;

public class ReplyDataAdapter extends GInfoDataAdapter<ReplyArticle> {

    @Override
    protected void onTranslate(GInfoData data, ReplyArticle post) {
        data.setProfileImageUrl(ReplyArticleUtils.getUserPicUrl(post));
        data.setUserName(ReplyArticleUtils.getUserNameFormat(post));
        data.setText(ReplyArticleUtils.getReplyTextFormat(post, true));
        data.setPublishTime(post.getReplyPublishTimeFormat());
        data.setUserLevel(post.getUserLevelFormat());
        data.setvUser1(post.getVUserFormat());
        data.setSourceId(post.getSource_post_id());
        data.setTitleSource(ReplyArticleUtils.getSourceReplyTextFormat(post, true));
        data.setLikeCount(post.getReply_like_count());
        data.setLiked(post.getIsLikedFormat());
        data.setUserAge(post.getUserAge());
        data.setInfluLevel(post.getUserInfluLevel());
        data.setUser_id(post.getUserId());
        data.setUser_is_majia(post.getUserIsMaJia());
        data.setUser_black_type(post.getUserBlackType());
        data.setFackData(post.isFackeData());

    }
}

/*
 * Copies a top-level reply into the head row of the reply detail page field by field, formatting
 * only the reply text and the user name. The user fields are set only when a user is present, and
 * a null reply leaves the value object untouched.
 */
package com.elveza.android.gubainfo.replylist.multilevel.translate;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyUser;

/**
 * 一级回复转换器
 */
public class MultiReplyDetailHeadTranslator extends Translator<MultiReply, MultiReplyVo> {

    @Override
    protected MultiReplyVo createVo() {
        return new MultiReplyVo();
    }

    @Override
    protected void onTranslate(MultiReplyVo toValue, MultiReply fromValue) {
        if (fromValue == null) return;

        MultiReplyUser replyUser = fromValue.getReplyUser();
        if (replyUser != null) {
            toValue.setReplyUser(replyUser);
            toValue.setReplyUserName(MultiReplyUtil.getReplyNameFormat(replyUser.getUserNickName()));
            toValue.setReplyUserId(replyUser.getUserId());
        }

        toValue.setReplyId(fromValue.getReplyId());
        toValue.setTop(fromValue.getReplyIsTop());
        toValue.setAuthor(fromValue.getReplyIsAuthor());
        toValue.setLike(fromValue.getReplyIsLike());
        toValue.setLikeCount(fromValue.getReplyLikeCount());
        toValue.setReplyState(fromValue.getReplyState());
        toValue.setReplyText(MultiReplyUtil.getMultiReplyTextFormat(fromValue.getReplyText()));
        toValue.setReplyPicture(fromValue.getReplyPicture());
        toValue.setReplyTime(fromValue.getReplyTime());
        toValue.setFollow(fromValue.getReplyIsFollow());
        // The source's reply count becomes the comment count.
        toValue.setCommentCount(fromValue.getReplyCount());
    }
}

/*
 * Converts a child reply into the fields of a row on the reply detail page. The user, flags,
 * counts, picture and time are kept as separate values, and only the reply body is built as
 * formatted text. rootReplyId must be set first, because it decides whether the body names the
 * user being answered.
 */
package com.elveza.android.gubainfo.replylist.multilevel.translate;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.MultiSourceReply;

import java.util.List;

/**
 * 二级回复转换器
 */
public class MultiReplyDetailChildTranslator extends Translator<MultiChildReply, MultiChildReplyVo> {

    private long rootReplyId;

    public void setRootReplyId(long rootReplyId) {
        this.rootReplyId = rootReplyId;
    }

    @Override
    protected MultiChildReplyVo createVo() {
        return new MultiChildReplyVo();
    }

    @Override
    protected void onTranslate(MultiChildReplyVo toValue, MultiChildReply fromValue) {
        // Returns before setting anything unless there is exactly one non-null source reply. A
        // missing user only skips the user fields.
        if (fromValue == null) return;

        List<MultiSourceReply> replyList = fromValue.getSourceReplyList();
        if (replyList == null) return;
        if (replyList.size() != 1) return;

        MultiSourceReply sourceReply = replyList.get(0);
        if (sourceReply == null) return;

        MultiReplyUser replyUser = fromValue.getReplyUser();
        if (replyUser != null) {
            toValue.setReplyUser(replyUser);
            toValue.setReplyUserName(MultiReplyUtil.getReplyNameFormat(replyUser.getUserNickName()));
            toValue.setReplyUserId(replyUser.getUserId());
        }

        toValue.setTop(fromValue.getReplyIsTop());
        toValue.setAuthor(fromValue.getReplyIsAuthor());
        toValue.setLike(fromValue.getReplyIsLike());
        toValue.setLikeCount(fromValue.getReplyLikeCount());
        toValue.setReplyPicture(fromValue.getReplyPicture());
        toValue.setReplyTime(fromValue.getReplyTime());
        toValue.setReplyId(fromValue.getReplyId());

        String replyName = sourceReply.getSourceReplyUserNickName();
        String replyId = sourceReply.getSourceReplyUserId();
        String replyContent = fromValue.getReplyText();
        String replyImgLink = MultiReplyUtil.generateReplyImgTag(fromValue.getReplyPicture());
        String replyNameTag = MultiReplyUtil.generateReplyUidTag(replyId, replyName);
        String replyContentString = GbShowTextUtil.getShowText(replyContent, "------------");

        String text;

        // Example: with rootReplyId 100 and a source reply id of 100, the body is the content
        // alone, without the image tag; the picture is still stored separately through
        // setReplyPicture. A source id of 101 gives a reply tag, the target's name tag, the
        // content and the image tag.
        if (rootReplyId == sourceReply.getSourceReplyId()) {
            text = replyContentString;
        } else {
            text = "<ReplyTag>回复</ReplyTag> " + replyNameTag + " : " + replyContentString + "  " + replyImgLink;
        }

        toValue.setReplyText(MultiReplyUtil.getMultiChildReplyTextFormat(text));
    }
}

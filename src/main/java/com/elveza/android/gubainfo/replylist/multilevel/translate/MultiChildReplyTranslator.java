/*
 * Turns one child reply into a single formatted text line for the nested list under a root reply.
 * The setters carry the list's context: root reply id, post id, post and sort types, and whether
 * the root was deleted. They must be called before translating, because onTranslate reads them. A
 * reply with id -1 becomes a "view more" entry; every other reply uses one of three text layouts,
 * chosen by whom the reply answers.
 */
package com.elveza.android.gubainfo.replylist.multilevel.translate;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.MultiSourceReply;

import java.util.List;

/**
 * 子回复转换器
 */
public class MultiChildReplyTranslator extends Translator<MultiChildReply, MultiChildReplyVo> {

    private long rootReplyId;
    private String postId;
    private int postType;
    private int sortType;
    private boolean isRootReplyDeleted;

    public void setRootReplyId(long rootReplyId) {
        this.rootReplyId = rootReplyId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setRootReplyDeleted(boolean rootReplyDeleted) {
        isRootReplyDeleted = rootReplyDeleted;
    }

    @Override
    protected MultiChildReplyVo createVo() {
        return new MultiChildReplyVo();
    }

    @Override
    protected void onTranslate(MultiChildReplyVo toValue, MultiChildReply fromValue) {
        // Any missing input, or a source list that does not hold exactly one element, returns
        // early and leaves toValue unfilled.
        if (fromValue == null) return;

        List<MultiSourceReply> replyList = fromValue.getSourceReplyList();
        if (replyList == null) return;
        if (replyList.size() != 1) return;

        MultiSourceReply sourceReply = replyList.get(0);
        if (sourceReply == null) return;

        MultiReplyUser replyUser = fromValue.getReplyUser();
        if (replyUser == null) return;

        toValue.setRootReplyId(String.valueOf(rootReplyId));
        toValue.setReplyId(fromValue.getReplyId());
        toValue.setSourceReplyDeleted(isRootReplyDeleted);

        // 楼主标记
        boolean isAuthor = fromValue.getReplyIsAuthor();

        String replyUserName = replyUser.getUserNickName();
        String replyName = sourceReply.getSourceReplyUserNickName();
        String replyId = sourceReply.getSourceReplyUserId();
        String replyContent = fromValue.getReplyText();
        String replyUserId = replyUser.getUserId();
        String replyImgLink = MultiReplyUtil.generateReplyImgTag(fromValue.getReplyPicture());
        String replyUserNameTag = MultiReplyUtil.generateReplyUidTag(replyUserId, replyUserName);
        String replyNameTag = MultiReplyUtil.generateReplyUidTag(replyId, replyName);
        String replyContentString = GbShowTextUtil.getShowText(replyContent, "------------");
        String authorTag = "";
        String authorName = "作者";
        // Post type 9 changes only the author label text.
        if (postType == 9) {
            authorName = "管理人";
        }
        // Non-authors get an empty tag, which leaves two spaces before the colon in the formatted
        // text.
        if (isAuthor) {
            authorTag = "<TagAuthor>" + authorName + "</TagAuthor>";
        }

        if (fromValue.getReplyId() == -1) { // 查看更多处理
            toValue.setChildReplyText(SpannableUtil.handMultiChildReplyMore(fromValue.getReplyText(), postId, sortType, isRootReplyDeleted));
        } else {
            // Example: with rootReplyId 100 and a source reply id of 100, the reply answers the
            // root directly, so no target name is shown. The same layout is used when the source
            // user id equals the replying user id. Every other case names the target after a reply
            // tag.
            if (rootReplyId == sourceReply.getSourceReplyId()) { // 直接回复
                toValue.setChildReplyText(MultiReplyUtil.getMultiChildReplyTextFormat(replyUserNameTag + " " + authorTag + " : " + replyContentString + "  " + replyImgLink));
            } else if (!TextUtils.isEmpty(replyId) && !TextUtils.isEmpty(replyUserId) && replyId.equals(replyUserId)) { // 自己回自己
                toValue.setChildReplyText(MultiReplyUtil.getMultiChildReplyTextFormat(replyUserNameTag + " " + authorTag + " : " + replyContentString + "  " + replyImgLink));
            } else {
                toValue.setChildReplyText(MultiReplyUtil.getMultiChildReplyTextFormat(replyUserNameTag + " " + authorTag + " <ReplyTag>回复</ReplyTag> " + replyNameTag + " : " + replyContentString + "  " + replyImgLink));
            }
        }
    }
}

/*
 * Builds the display text of one reply for a post list as a tagged markup string, which
 * SpannableUtil then turns into styled text. The string has the replier's uid tag, an author badge
 * when the replier is the post author, and, when the reply answers exactly one other reply, a "回复"
 * link to that user with its own badge, followed by the reply text and its image tag. Author
 * status is found by comparing user ids with userId, which the owning article translator sets
 * before translating each post's replies.
 */
package com.elveza.android.gubainfo.list.translate.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.vo.PostReplyVo;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.PostReply;
import com.elveza.service.guba.bean.PostSourceReply;

import java.util.List;

public class PostReplyTranslator extends Translator<PostReply, PostReplyVo>{

    /**
     * The post author's id, compared with the replier's id and the quoted replier's id; when it is
     * null, neither comparison can match.
     */
    public String userId;

    private boolean defaultThemeBgIsWhite = true;

    public PostReplyTranslator(boolean defaultThemeBgIsWhite) {
        this.defaultThemeBgIsWhite = defaultThemeBgIsWhite;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected PostReplyVo createVo() {
        return new PostReplyVo();
    }

    @Override
    protected void onTranslate(PostReplyVo targetVo, PostReply data) {
        // A null reply, or one with no reply user, leaves the vo's reply text unset.
        if( data == null ){
            return;
        }
        MultiReplyUser replyUser = data.getReplyUser();
        if (replyUser == null) {
            return;
        }

        String replyUserNickName = replyUser.getUserNickName();

        // The server's is-author flag is the starting value, and the id match below can only turn
        // it on, never off.
        boolean isReplyUserAuthor = data.getIsReplyIsAuthor();
        boolean isSourceReplyUserAuthor = false;
        // Only the first source reply is checked for the author badge, even when the list has
        // several entries.
        if(data.getSourceReplyList() != null && data.getSourceReplyList().size() > 0 && data.getSourceReplyList().get(0).getSourceReplyUser() != null && !TextUtils.isEmpty(data.getSourceReplyList().get(0).getSourceReplyUser().getUserId())){
            isSourceReplyUserAuthor = data.getSourceReplyList().get(0).getSourceReplyUser().getUserId().equals(userId);
        }
        if( data.getReplyUser() != null && !TextUtils.isEmpty(data.getReplyUser().getUserId())){
            isReplyUserAuthor |= data.getReplyUser().getUserId().equals(userId);
        }

        String replyText = data.getReplyText();
        String replyUserID = replyUser.getUserId();
        String imageTag = MultiReplyUtil.generateReplyImgTag(data.getReplyPicture());

        String uidTag = MultiReplyUtil.generateReplyUidTag(replyUserID, replyUserNickName);

        // When a badge is absent its tag is an empty string, which leaves a double space in the
        // assembled text.
        String authorTag = isReplyUserAuthor ? "<TagAuthor>作者</TagAuthor>" : "";
        String authorTag2 = isSourceReplyUserAuthor ? " <TagAuthor>作者</TagAuthor>" : "";

        replyText = GbShowTextUtil.getShowText(replyText, "------------");
        List<PostSourceReply> sourceReplyList = data.getSourceReplyList();
        String text = null;
        // The "回复" form is used only for exactly one non-null source reply whose user has both a
        // nickname and an id; otherwise the plain form is used. With one such source reply the
        // text reads: uid tag, author tag, "回复", the other user's uid tag and badge, " : ", the
        // reply text, then the image tag.
        if (sourceReplyList != null && sourceReplyList.size() == 1 && sourceReplyList.get(0) != null
                && sourceReplyList.get(0).getSourceReplyUser() != null
                && !TextUtils.isEmpty(sourceReplyList.get(0).getSourceReplyUser().getUserNickname())
                && !TextUtils.isEmpty(sourceReplyList.get(0).getSourceReplyUser().getUserId())) {
            text = uidTag + " " + authorTag + " 回复 " + MultiReplyUtil.generateReplyUidTag(sourceReplyList.get(0).getSourceReplyUser().getUserId(), sourceReplyList.get(0).getSourceReplyUser().getUserNickname()) + authorTag2 + " : " + replyText + " " + imageTag;
        } else {
            text = uidTag + " " + authorTag + " : " + replyText + " " + imageTag;
        }
        targetVo.setReplyText(SpannableUtil.handPostReplyText(text, defaultThemeBgIsWhite));
    }
}

/*
 * Converts a ClassicReply from the service layer into the ClassicReplyVo that the classic reply
 * list binds. createVo supplies an empty vo, and onTranslate copies three groups of fields into
 * it: the replying user, the quoted source reply and the reply itself. Each reply body is stored
 * twice, once raw and once as display text made by SpannableUtil. A quoted reply with a picture is
 * instead turned into image reply text through MultiReplyUtil and PostReplyPointUtils.
 */
package com.elveza.android.gubainfo.replylist.classic.translate;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.network.util.PostReplyPointUtils;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyVo;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.ClassicReply;
import com.elveza.service.guba.bean.MultiReplyUser;

public class ClassicReplyTranslator extends Translator<ClassicReply, ClassicReplyVo> {

    @Override
    protected ClassicReplyVo createVo() {
        return new ClassicReplyVo();
    }

    @Override
    protected void onTranslate(ClassicReplyVo vo, ClassicReply s) {
        // A null reply leaves the vo as created, with no field set.
        if (s == null) return;
        MultiReplyUser replyUser = s.getReplyUser();
        vo.setReplyUser(replyUser);
        if (replyUser != null) {
            vo.setUserId(replyUser.getUserId());
            String sNickName = replyUser.getUserNickName();
            // The display name falls back to the reply IP when the nickname is blank; if both are
            // blank, that blank value is stored as it is.
            if (StringUtil.isBlank(sNickName))
                sNickName = s.getReplyIp();
            // Names are cut to their first 16 UTF-16 chars, so a 20-char nickname keeps chars 0 to
            // 15.
            if (StringUtil.isNotBlank(sNickName) && sNickName.length() > 16)
                sNickName = sNickName.substring(0, 16);
            vo.setUserName(sNickName);
            vo.setUserV(replyUser.getUserV() + "");
            vo.setUserAge(replyUser.getUserAge());
            vo.setUserInflu(replyUser.getUserInfluLevel());
            vo.setUserBizFlag(replyUser.getUserBizFlag());
            vo.setUserIsMajia(replyUser.getUserIsMajia());
        } else {
            // Without a reply user, only these three fields get defaults; user id, name, V flag
            // and biz flag keep the values the vo already holds.
            vo.setUserInflu(0.00f);
            vo.setUserIsMajia(false);
            vo.setUserAge("");
        }
        vo.setTop(s.getReplyIsTop());
        vo.setAuthor(s.getReplyIsAuthor());
        vo.setLikeCount(s.getReplyLikeCount());
        vo.setSourceUid(s.getSourceReplyUserId());

        String sName = s.getSourceReplyUserNickname();
        // The quoted author's name follows the same IP fallback and 16-char cut as the reply
        // user's name above.
        if (StringUtil.isBlank(sName))
            sName = s.getSourceReplyIp();

        if (StringUtil.isNotBlank(sName) && sName.length() > 16)
            sName = sName.substring(0, 16);
        vo.setSourceName(sName);
        //兼容有图片的引用内容
        CharSequence sourceContent = "";
        if (StringUtil.isNotBlank(s.getSourceReplyPicture())) {
            String imgTag = MultiReplyUtil.generateReplyImgTag(s.getSourceReplyPicture());
            String imgTipText = s.getSourceReplyText();
            // TextUtils.isEmpty, unlike isBlank, lets whitespace-only text through, so the
            // placeholder caption replaces only null or empty text.
            if (TextUtils.isEmpty(imgTipText)) {
                imgTipText = "图片评论  ";
            }
            // Caption and tag are joined by one space, so the text "ok" gives "ok " followed by
            // the tag.
            imgTipText = imgTipText + " " + imgTag;
            sourceContent = PostReplyPointUtils.getImgReplyText(imgTipText);

        } else {
            sourceContent = SpannableUtil.handReplyText(s.getSourceReplyText());
        }
        vo.setSourceContent(sourceContent);
        vo.setSourceReplyText(s.getSourceReplyText());
        vo.setSourceReplyId(s.getSourceReplyId() + "");

        vo.setReplyState(s.getReplyState());
        vo.setReplyIsLike(s.getReplyIsLike());
        vo.setReplyId(s.getReplyId());
        vo.setReplyContent(SpannableUtil.handReplyText(s.getReplyText()));
        vo.setReplyText(s.getReplyText());
        vo.setReplyPicture(s.getReplyPicture());
        vo.setDialogId(s.getReplyDialogId() + "");
        vo.setReplyTime(s.getReplyPublishTime());
        vo.setSourcePostId(s.getSourcePostId());
        vo.setSourcePostTitle(s.getSourcePostTitle());
    }
}

/*
 * Turns one raw reply record into the view object for the live reply list. createVo supplies an
 * empty PostReplyPointVo, and onTranslate fills it in. It copies the author's identity and avatar,
 * marks whether the reply belongs to the signed-in account, and turns the publish time into
 * relative text. It then builds a styled reply body, adding an @-mention span when the reply
 * answers another reply.
 */
package com.elveza.android.gubainfo.replylist.live.translator;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.replylist.live.bean.PostReplyPointVo;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.GbTimeUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.log.Logger3;

public class GbLiveReplyTranslator extends Translator<PostReplyPoint, PostReplyPointVo> {
    private static final String TAG = "GbLiveReplyTranslator";

    @Override
    protected PostReplyPointVo createVo() {
        return new PostReplyPointVo();
    }

    @Override
    protected void onTranslate(PostReplyPointVo vo, PostReplyPoint data) {
        // A null record leaves the vo exactly as createVo made it.
        if (data == null) {
            return;
        }
        User replyUser = data.getReply_user();
        // Without a reply user, the identity fields and isMyReply keep the vo's defaults.
        if (replyUser != null) {
            vo.setUserId(replyUser.getUser_id());
            // Ownership is tested with getUserId against the account UID, while the stored id and
            // the avatar use getUser_id. An empty id is never counted as the user's own reply.
            if (!TextUtils.isEmpty(replyUser.getUserId()) && replyUser.getUserId().equals(AccountManager.accountInfo.getUID())) {
                vo.setIsMyReply(true);
            } else {
                vo.setIsMyReply(false);
            }
            vo.setUserName(replyUser.getUserNickname());
            vo.setUserV(GubaUtils.getVLevel(replyUser.getUser_v()));
            vo.setUserBizFlag(replyUser.getUserBizFlag());
            vo.setImgHeadUrl(UserAvatar.getAvatarUrl(replyUser.getUser_id()));

        }

        vo.setSourcePostId(data.getSource_post_id());
        vo.setReplyId(data.getReply_id());
        vo.setReplyState(data.getReply_state());

        // 发布时间转为相对时间显示
        String showTime = "";
        long now = 0;
        try {
            // The publish time must be in "yyyy-MM-dd HH:mm:ss". If parsing or formatting throws,
            // the catch below runs and showTime stays "".
            now = GbTimeUtil.dateToTime(data.getReply_publish_time(), "yyyy-MM-dd HH:mm:ss");
            long cur = System.currentTimeMillis();
            long elapsed = (cur - now);
            // Cut-offs in ms: under 60000 shows "刚刚", a negative gap from a future time included.
            // Under 3600000 shows whole minutes, e.g. 150000 / 60000 = "2分钟前". Under 86400000
            // shows whole hours, e.g. 7200000 gives "2小时前".
            if (elapsed < 60000L) {
                showTime = "刚刚";
            } else if (elapsed >= 60000L && elapsed < 3600000L) {
                showTime = elapsed / 60000L + "分钟前";
            } else if (elapsed >= 3600000L && elapsed < 86400000L) {
                showTime = elapsed / 3600000L + "小时前";
            } else if (elapsed >= 86400000L && Integer.parseInt(GbTimeUtil.timeToDate(now, "yyyy")) == Integer.parseInt(GbTimeUtil.timeToDate(cur, "yyyy"))) {
                showTime = GbTimeUtil.timeToDate(now, "MM-dd HH:mm");
            } else if (Integer.parseInt(GbTimeUtil.timeToDate(now, "yyyy")) < Integer.parseInt(GbTimeUtil.timeToDate(cur, "yyyy"))) {
                showTime = GbTimeUtil.timeToDate(now, "yyyy/MM/dd HH:mm");
            }
        } catch (Exception e) {
            Logger3.error(TAG, "formatTime error", e);
        }
        // showTime is still "" here when parsing failed or no bucket matched. "--:--" is passed
        // alongside it to getShowText.
        vo.setPublishTime(GbShowTextUtil.getShowText(showTime, "--:--"));
        String replyText = data.getReply_text();
        //去回复内容中的前后空字符
        if (vo.getIsMyReply() && !TextUtils.isEmpty(replyText)) {
            replyText = replyText.trim();
        }
        vo.setReplyText(replyText);
        vo.setReplyPicture(data.getReply_picture());

        // The styled text is built from the trimmed text when a trim was done.
        CharSequence spannableReplyText = SpannableUtil.handReplyText(replyText);

        // An empty or "0" source reply id means the reply answers the post itself. Otherwise the
        // source user's id and nickname are added as an @ span.
        if (!TextUtils.isEmpty(data.getSource_reply_id()) && !"0".equals(data.getSource_reply_id())) {
            spannableReplyText = AtUserTextHandler.appendAtUserSpan(spannableReplyText, data.getSource_reply_user_id(), data.getSource_reply_user_nickname());
        }
        vo.setReplyContent(spannableReplyText);
    }
}

package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.SocialUpdateEvent;
import com.elveza.emlive.sdk.social.model.CommentInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情页的评论增删通知给其他页面 (列表的评论数等), 以 SocialUpdateEvent 发出
 */
public class SocialCommentNotifier {

    public static void notifyCommentAdded(CommentInfo comment, String socialId) {
        SocialUpdateEvent event = new SocialUpdateEvent();
        event.socialId = socialId;
        event.addedComment = comment;
        EventBus.getDefault().post(event);
    }

    public static void notifyCommentRemoved(String commentId, String socialId) {
        SocialUpdateEvent event = new SocialUpdateEvent();
        event.socialId = socialId;
        event.removedCommentId = commentId;
        EventBus.getDefault().post(event);
    }
}

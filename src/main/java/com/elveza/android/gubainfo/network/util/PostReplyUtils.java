/*
 * Null-tolerant accessors for a PostReply: a missing reply or reply user yields an empty string
 * for the nickname and id, and a missing reply does the same for the reply time.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.PostReply;

public class PostReplyUtils {

    public static String getUserNickName(PostReply postReply) {
        if (postReply == null) {
            return "";
        }
        MultiReplyUser multiReplyUser = postReply.getReplyUser();
        if (multiReplyUser == null) {
            return "";
        }
        return multiReplyUser.getUserNickName();
    }

    public static String getUserId(PostReply postReply) {
        if (postReply == null) {
            return "";
        }
        MultiReplyUser multiReplyUser = postReply.getReplyUser();
        if (multiReplyUser == null) {
            return "";
        }
        return multiReplyUser.getUserId();
    }

    public static String getReplyTime(PostReply postReply) {
        if (postReply == null) {
            return "";
        }
        // The time is returned as stored, so it can still be null when the reply exists.
        return postReply.getReplyTime();
    }
}

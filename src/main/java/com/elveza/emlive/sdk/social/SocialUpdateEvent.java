package com.elveza.emlive.sdk.social;

import com.elveza.emlive.sdk.social.model.CommentInfo;

/**
 * A social record's comments changed on its detail page: the record id, and the comment added
 * (addedComment) or the id of the one removed (removedCommentId).
 */
public class SocialUpdateEvent {

    public String socialId;
    public CommentInfo addedComment;
    public String removedCommentId;
}

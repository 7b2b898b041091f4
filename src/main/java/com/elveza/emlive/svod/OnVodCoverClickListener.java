package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;

public interface OnVodCoverClickListener {

    void onRecordLoaded(RecordEntity entity);

    void onLoadError(String error);

    void onLoadFailed();

    void onCommentReplyClicked(CommentInfo info);

    void onCommentRemoveClicked(String commentId);
}

package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.CommentInfo;
import java.util.List;

/**
 * Callbacks of a comment area: the list results (the small video player loads its own list) and
 * the comment layout's events (the detail page's comment view). Each screen takes the half it
 * shows; the other half is ignored.
 */
public interface CommentLayoutCallback {

    default void onGetCommentListSucceed(List<CommentInfo> commentInfos, String nextPage, int count, boolean isRefresh) {
    }

    default void onGetCommentListFailed(String errMsg) {
    }

    default void onGetCommentNetworkErr() {
    }

    default void onCommentDismissed() {
    }

    default void onCommentReport(String commetId, int fatherId) {
    }

    default void onCommentViewChanged(int visibility) {
    }
}

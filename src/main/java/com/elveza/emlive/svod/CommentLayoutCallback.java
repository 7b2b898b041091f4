package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.CommentInfo;
import java.util.List;

public interface CommentLayoutCallback {

    void onGetCommentListSucceed(List<CommentInfo> commentInfos, String nextPage, int count, boolean isRefresh);

    void onGetCommentListFailed(String errMsg);

    void onGetCommentNetworkErr();

    void onCommentDismissed();

    void onCommentReport(String commetId, int fatherId);

    void onCommentViewChanged(int visibility);
}

package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

public interface RewardView {

    void onReceiveLike(int type);

    void onReceiveCancelLike(int type);

    void onRewardMoneySucceed(RewardInfo rewardInfo);

    void onCommentSucceed(String msg, int topicType, CommentParams params);

    void onCommentFailed(String msg);

    void onCommentNetworkErr();

    void onRemoveCommentSucceed(String commentId, String successIds);

    void onRemoveCommentFailed(String msg);

    void onRemoveCommentNetworkErr();

    void onReportCommentSucceed(String msg);

    void onReportCommentFailed(String msg);

    void onReportCommentNetworkErr();

    void onShareRewardSucceed(GetShareRewardResponse response);
}

package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;

/**
 * Answers of the likes, rewards and comments of a short video. Each screen
 * overrides the calls of its own job; the others are left empty.
 */
public interface RewardView {

    default void onReceiveLike(int type) {
    }

    default void onReceiveCancelLike(int type) {
    }

    default void onRewardMoneySucceed(RewardInfo rewardInfo) {
    }

    default void onCommentSucceed(String msg, int topicType, CommentParams params) {
    }

    default void onCommentFailed(String msg) {
    }

    default void onCommentNetworkErr() {
    }

    default void onRemoveCommentSucceed(String commentId, String successIds) {
    }

    default void onRemoveCommentFailed(String msg) {
    }

    default void onRemoveCommentNetworkErr() {
    }

    default void onReportCommentSucceed(String msg) {
    }

    default void onReportCommentFailed(String msg) {
    }

    default void onReportCommentNetworkErr() {
    }
}

package com.elveza.emlive.live.view;

/**
 * What the viewer does in a live room that is tracked or answered: taps, likes, sharing.
 */
public interface LiveActionListener {

    void trackAnchorClick();

    void trackContributionClick();

    void trackUserCardShow();

    void trackLike();

    void trackRechargeDialog();

    void trackRechargePage();

    void onResumeShare();

    void onLikeResult(boolean succeed, int likeCount);

    void onLikeFailed();

    void showSendMessageFailedToast();
}

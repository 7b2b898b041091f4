package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.model.User;
import java.util.List;

public interface PlayerCallback {

    void onWeakLight(Float arg0, boolean arg1);

    void onBlur(Float arg0);

    void onTips(String arg0);

    void onNoFaces();

    void onMoreFaces(Integer arg0);

    void onTooClose(Float arg0);

    void onTooFar(Float arg0);

    void onTooCloseEnd(Float arg0);

    void onSmallFace(Float arg0);

    void onLargeFace(Float arg0);

    void onIncomplete();

    void onVolumeTip(boolean arg0);

    void onLowVolume();

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle netBundle);

    void trackAnchorClick();

    void trackContributionClick();

    void trackUserCardShow();

    void trackLike();

    void trackRechargeDialog();

    void trackRechargePage();

    void onNotEnoughMoney();

    void clearMultiSelect();

    void onSendGift(GiftItem gift, int count, boolean isLucky, int multiGroupCount, int multiSendCount);

    void onImEnterSuccess(IntegratedUser user);

    void onImEnterFailed(String msg, int retCode, boolean needRetry);

    void setupPublisherView(Channel currentChannel);

    void onEnterError(int result, String message);

    void onGiftSent(SendGiftCache sendGiftCache, long balance, long ticketCount, boolean isBatch);

    void onGiftSendFailed(SendGiftCache sendGiftCache, int errorCode, String messgae);

    void onDismiss();

    void onShareReward(GetShareRewardResponse response);

    void onFinish();

    void onResumeShare();

    void findGiftItem(int channelId);

    void onReconnect(int ownChannelId);

    void convertViewersToUsers(List<Integer> viewersCount);

    void onLikeResult(boolean succeed, int likeCount);

    void onLikeFailed();

    String getExitTitle();

    void onVoteClick();

    void showResultMessage(String message);

    void showErrorMessage(String message);

    void showNetworkError();

    void onScreenshotTaken(Bitmap bitmap);

    void onScreenshotFailed(Exception e);

    void onUiRestore();

    void onStateChanged(boolean isPlaying);

    void onAddManager(String userId);

    void onCancelManager(String userId);

    void onHomePageClick(String userId, int position);

    void onCancelMenuClick();

    void onSureMenuClick(String password);

    void onActionFailed(String msg);

    void showSendMessageFailedToast();

    void showPersonSheet();

    void onUserUpdated(User user);



























    void onWeakLight(Float arg0, boolean arg1);

    void onBlur(Float arg0);

    void onTips(String arg0);

    void onNoFaces();

    void onMoreFaces(Integer arg0);

    void onTooClose(Float arg0);

    void onTooFar(Float arg0);

    void onTooCloseEnd(Float arg0);

    void onSmallFace(Float arg0);

    void onLargeFace(Float arg0);

    void onIncomplete();

    void onVolumeTip(boolean arg0);

    void onLowVolume();



























    void onWeakLight(Float arg0, boolean arg1);

    void onBlur(Float arg0);

    void onTips(String arg0);

    void onNoFaces();

    void onMoreFaces(Integer arg0);

    void onTooClose(Float arg0);

    void onTooFar(Float arg0);

    void onTooCloseEnd(Float arg0);

    void onSmallFace(Float arg0);

    void onLargeFace(Float arg0);

    void onIncomplete();

    void onVolumeTip(boolean arg0);

    void onLowVolume();



























    void onWeakLight(Float arg0, boolean arg1);

    void onBlur(Float arg0);

    void onTips(String arg0);

    void onNoFaces();

    void onMoreFaces(Integer arg0);

    void onTooClose(Float arg0);

    void onTooFar(Float arg0);

    void onTooCloseEnd(Float arg0);

    void onSmallFace(Float arg0);

    void onLargeFace(Float arg0);

    void onIncomplete();

    void onVolumeTip(boolean arg0);

    void onLowVolume();

    void onPhotoTaken(Bitmap bitmap);

    void onCoverFrame(Bitmap bitmap);

    void onRecordFinished(String s, boolean success);

    void onRecordPermissionFailed();

    void onAudioData(byte[] pcm, int offset, int length, long presentationTimeUs);

    void onScoreChanged(int score);

    void onDetectFailed();

    void onBrightnessChanged(float brightness);

    void onTargetChanged(float target);

    void onLowBrightness(float brightness);

    void onTip(String tip);

    void onVolumeChanged(float volume);

    void onLevelChanged(float level);

    void onBitrateChanged(float bps, boolean shouldBlink);

    void onDelayChanged(float ms);

    void onTipsVisibleChanged(boolean visible);

    void onDetectStart();

    void onDetectStop();

    void onFullScreenChanged(boolean isFullScreen);

    void onVolumeTipsDismissed();

    void onResult(String resultId, boolean play);

    void onFinished();

    void onBitmapReady(Bitmap bitmap);

    void onError(int errId);

    void onBitmapCaptured(Bitmap bitmap);

    void onStarted();
}

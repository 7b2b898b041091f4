package com.elveza.emlive.user.view;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

public interface ManagerListView {

    void onUserListLoaded(List<UserSimple> userList, String msg);

    void addManager(String userId, String userName, int position);

    void cancelManager(String userId, String userName, int position);

    void onManagerAdded(String managerId, int position);

    void onManagerCancelled(String managerId, int position);

    void onManagerRemoved(int position);

    void initData();

    void initView(View view);

    void onChannelReady(Channel channel);

    void onPublishSuccess(Channel resumeChannel);

    void onPublishFailed();

    void onResumePublishSuccess(Channel channel);

    void onGetShareReward(GetShareRewardResponse response);

    void onPushRetryable();

    void onPushUnrecoverable();

    void onGetPushUrlSuccess(String url);

    void onGetPushUrlFailed(String error);

    void onShareFinished();

    void onChannelInfoUpdated();

    void onChannelInfoUpdateFailed();

    void showAd(String adUrl, String clickUrl, String ad_title, String ad_msg);

    void onTouchAction(MotionEvent event);

    boolean isTouchOnControl(MotionEvent event);

    boolean onScreenTouch(MotionEvent event);

    void onScrollX(int dx);

    List<Animator> getClearScreenAnimators(float centerX, float centerY);

    void initLoadingButton(LoadingButton view);

    List<View> createBottomButtons();

    void onUserActionToExit();

    boolean isPublisher();

    boolean isLiveOwner();

    void onUnreadMessageChanged(boolean isOfficial);

    void onImRoomEntered(boolean initServerMenu);

    void onRedPacketMessage(RedPacketMessage message);

    void onLiveFinish();

    String getExitDialogTitle();

    void onCaptureSuccess(Bitmap screenshot);

    void onCaptureFailed(Exception exception);

    void onScreenshotSaved(String fileName);

    void onScreenshotSaveFailed();

    void onShareDialogDismissed();

    void onSharePanelChanged(boolean isEnabled);

    void onAddManager(String targetUid);

    void onCancelManager(String targetUid);

    void onManagerRequestError(int errorCode);

    void onGetManagerList(List<UserSimple> data);

    void onGetManagerListFailed(String message);

    void onAddManagerSucceed(String message, int requestCode);

    void onAddManagerFailed(String message, int requestCode);

    void onCancelManagerSucceed(String message, int requestCode);

    void onCancelManagerFailed(String message, int requestCode);

    void onUsersLoaded(List<UserSimple> userList);

    void onNetworkError();

    void onMessage(String msg);

    void onAddFailed(String msg, int position);

    void onCancelFailed(String msg, int position);
}

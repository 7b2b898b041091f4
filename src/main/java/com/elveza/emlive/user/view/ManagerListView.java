package com.elveza.emlive.user.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

/**
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface ManagerListView {

    default void onUserListLoaded(List<UserSimple> userList, String msg) {
    }

    default void addManager(String userId, String userName, int position) {
    }

    default void cancelManager(String userId, String userName, int position) {
    }

    default void onManagerAdded(String managerId, int position) {
    }

    default void onManagerCancelled(String managerId, int position) {
    }

    default void onManagerRemoved(int position) {
    }

    default void initData() {
    }

    default void initView(View view) {
    }

    default void onChannelReady(Channel channel) {
    }

    default void onPublishSuccess(Channel resumeChannel) {
    }

    default void onPublishFailed() {
    }

    default void onResumePublishSuccess(Channel channel) {
    }

    default void onGetShareReward(GetShareRewardResponse response) {
    }

    default void onPushRetryable() {
    }

    default void onPushUnrecoverable() {
    }

    default void onGetPushUrlSuccess(String url) {
    }

    default void onGetPushUrlFailed(String error) {
    }

    default void onShareFinished() {
    }

    default void onChannelInfoUpdated() {
    }

    default void onChannelInfoUpdateFailed() {
    }

    default void showAd(String adUrl, String clickUrl, String ad_title, String ad_msg) {
    }

    default void onTouchAction(MotionEvent event) {
    }



    /** A touch on the live screen; a screen that doesn't take it leaves it unconsumed. */
    default boolean onScreenTouch(MotionEvent event) {
        return false;
    }

    default void onScrollX(int dx) {
    }


    default void initLoadingButton(LoadingButton view) {
    }


    default void onUserActionToExit() {
    }



    default void onUnreadMessageChanged(boolean isOfficial) {
    }

    default void onImRoomEntered(boolean initServerMenu) {
    }

    default void onRedPacketMessage(RedPacketMessage message) {
    }

    default void onLiveFinish() {
    }


    default void onCaptureSuccess(Bitmap screenshot) {
    }

    default void onCaptureFailed(Exception exception) {
    }

    default void onScreenshotSaved(String fileName) {
    }

    default void onScreenshotSaveFailed() {
    }

    default void onShareDialogDismissed() {
    }

    default void onSharePanelChanged(boolean isEnabled) {
    }

    default void onAddManager(String targetUid) {
    }

    default void onCancelManager(String targetUid) {
    }

    default void onManagerRequestError(int errorCode) {
    }

    default void onGetManagerList(List<UserSimple> data) {
    }

    default void onGetManagerListFailed(String message) {
    }

    default void onAddManagerSucceed(String message, int requestCode) {
    }

    default void onAddManagerFailed(String message, int requestCode) {
    }

    default void onCancelManagerSucceed(String message, int requestCode) {
    }

    default void onCancelManagerFailed(String message, int requestCode) {
    }

    default void onUsersLoaded(List<UserSimple> userList) {
    }

    default void onNetworkError() {
    }

    default void onMessage(String msg) {
    }

    default void onAddFailed(String msg, int position) {
    }

    default void onCancelFailed(String msg, int position) {
    }
}

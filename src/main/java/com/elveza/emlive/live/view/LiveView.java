package com.elveza.emlive.live.view;

import com.elveza.emlive.live.widget.danmu.Danmaku;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import java.util.List;

public interface LiveView {

    void onMuteClick(String userIntegratedSysId, int status, int channelId);

    void onManagerListClick();

    void onGagOffFailed(String message);

    void onGagOffSucceed();

    void onGagOnSucceed();

    void onGagOnFailed(String message);

    void showLoadingView();

    void hideLoadingView();

    void onTopUserResponse(GetTopUserResponse response);

    void onFollowStateChanged(String message);

    void onFollowSucceed(String message);

    void onFollowFailed(String message);

    void onUnfollowSucceed(String message);

    void onUnfollowFailed(String message);

    void onLoadingBusyChanged(boolean busy);

    void sendDanmu(String content, int price);

    void onSendMessageResult(String content, int resultCode, String msg);

    void onDanmuClicked(Danmaku danmaku);

    void onSendRedPacket(int viewerCount, boolean isGroup);

    void showProgressHud();

    void onGrabRedPacketResult(boolean canOpenRedPacket, String openRedPacketMsg);

    void onGrabRedPacketFailed(String message);

    void onSendMessageSucceed(String content);

    void onSendMessageFailed(String content);

    void onChannelMessage(int messageCode, Object data);

    void onLeaveChannel();

    void onAnchorStatusChanged(String liveStartTime);

    void onNetworkRestored(boolean hasNetwork, boolean connecting);

    void onNetworkUnstable(int level);

    void onLiveStatusChecked();

    void onGiftListUpdated(List<GiftItem> gifts);

    void onGiftPanelHidden();

    void showTip(String message);
}

package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;

public interface RedPacketView {

    void onSendRedPacketSucceed(SendRedPacketResponseData packetBean, String msg);

    void onSendRedPacketFailed(String msg);

    void onGrabRedPacketSucceed(GrabRedPacketResponseData packetBean);

    void onGrabRedPacketSucceedNoMoney(String msg);

    void onGrabRedPacketFailed(String msg);

    void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData rpResultBean);

    void onGetGrabRedPacketListFailed(String msg);
}

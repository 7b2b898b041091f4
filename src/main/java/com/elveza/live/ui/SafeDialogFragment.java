package com.elveza.live.ui;

import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public abstract class SafeDialogFragment extends DialogFragment {
    private Object onCancelListener;

    public void setOnCancelListener(Object onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnCancelListener(Object onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void onSendRedPacketSucceed(SendRedPacketResponseData packetBean, String msg) {
    }

    public void onSendRedPacketFailed(String msg) {
    }

    public void onGrabRedPacketSucceed(GrabRedPacketResponseData packetBean) {
    }

    public void onGrabRedPacketSucceedNoMoney(String msg) {
    }

    public void onGrabRedPacketFailed(String msg) {
    }

    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData rpResultBean) {
    }

    public void onGetGrabRedPacketListFailed(String msg) {
    }

    public void setRightTitle(String title) {
    }

    public void setMax(int max) {
    }
}

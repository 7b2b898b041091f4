package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.RedPacketPresenter;
import com.elveza.emlive.live.view.RedPacketView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;

/**
 * Grabs a red packet and fetches its record; code 0 is a grab with diamonds, any other code with
 * a message means the packet was already empty.
 */
public class RedPacketPresenterImpl implements RedPacketPresenter {

    private RedPacketView view;

    static class GrabResult {
        int code;
        String msg;
        GrabRedPacketResponseData data;
    }

    static class ListResult {
        int code;
        String msg;
        GetGrabRedPacketListResponseData data;
    }

    public RedPacketPresenterImpl(RedPacketView view) {
        this.view = view;
    }

    @Override
    public void grabRedPacket(int channelId, long redPacketId) {
        ApiClient.post("redpacket/grab", ApiClient.params("channelid", channelId, "redpacketid", redPacketId),
                GrabResult.class, new ApiClient.ResultCallback<GrabResult>() {
                    @Override
                    public void onResult(boolean ok, GrabResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onGrabRedPacketFailed(null);
                        } else if (result.code == 0 && result.data != null && result.data.getGrabDiamondNum() > 0) {
                            view.onGrabRedPacketSucceed(result.data);
                        } else if (result.code == 0 || result.msg != null) {
                            view.onGrabRedPacketSucceedNoMoney(result.msg);
                        } else {
                            view.onGrabRedPacketFailed(result.msg);
                        }
                    }
                });
    }

    @Override
    public void getGrabRedPacketList(long redPacketId) {
        ApiClient.post("redpacket/grablist", ApiClient.params("redpacketid", redPacketId),
                ListResult.class, new ApiClient.ResultCallback<ListResult>() {
                    @Override
                    public void onResult(boolean ok, ListResult result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0 && result.data != null) {
                            view.onGetGrabRedPacketListSucceed(result.data);
                        } else {
                            view.onGetGrabRedPacketListFailed(ok ? result.msg : null);
                        }
                    }
                });
    }

    @Override
    public void release() {
        view = null;
    }
}

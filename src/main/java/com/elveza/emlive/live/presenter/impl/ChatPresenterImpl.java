package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.ChatPresenter;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.sdk.ApiClient;

/**
 * Asks whether a red packet in the chat can still be opened by the user.
 */
public class ChatPresenterImpl implements ChatPresenter {

    private LiveView view;

    static class OpenResult {
        int code;
        String msg;
        boolean canOpen;
    }

    public ChatPresenterImpl(LiveView view) {
        this.view = view;
    }

    @Override
    public void openRedPacket(long redPacketId) {
        ApiClient.post("redpacket/open", ApiClient.params("redpacketid", redPacketId), OpenResult.class,
                new ApiClient.ResultCallback<OpenResult>() {
                    @Override
                    public void onResult(boolean ok, OpenResult result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            view.onGrabRedPacketResult(result.canOpen, result.msg);
                        } else {
                            view.onGrabRedPacketFailed(ok ? result.msg : null);
                        }
                    }
                });
    }

    @Override
    public void release() {
        view = null;
    }
}

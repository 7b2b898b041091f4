package com.elveza.emlive.live.presenter;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import java.util.List;

public class ChannelPresenter {

    public void unbind() {
    }

    public void loadAnchor(String arg0) {
    }

    public void loadChannel(int arg0) {
    }

    public void fetchTickets(long arg0) {
    }

    public void requestRankList(List arg0) {
    }

    public void unfollow() {
    }

    public void follow(int arg0) {
    }

    public void sendDanmu(String arg0, int arg1) {
    }

    public void bind() {
    }

    public void register() {
    }

    public void enterChannel(int arg0, String arg1, int arg2) {
    }

    public void unregister() {
    }

    public void closePublishChannel(int arg0) {
    }

    public void sendGift(GiftItem arg0, int arg1, String arg2, int arg3, boolean arg4, int arg5, int arg6) {
    }

    public void enterImChannel(int arg0) {
    }

    public void release() {
    }

    public void requestChannel(String arg0) {
    }

    public void requestMergedChannel(String arg0, boolean arg1) {
    }
}

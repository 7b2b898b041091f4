package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.user.model.User;

/**
 * How entering and staying in a live room goes: the IM entry, errors, reconnects and the end.
 */
public interface LiveStatusListener {

    void onImEnterSuccess(IntegratedUser user);

    void onImEnterFailed(String msg, int retCode, boolean needRetry);

    void onChannelLoaded(Channel channel);

    void onEnterError(int result, String message);

    void onReconnect(int ownChannelId);

    void onFinish();

    void onStateChanged(boolean isPlaying);

    void onUiRestore();

    void onUserUpdated(User user);

    void findGiftItem(int channelId);

    void onNotEnoughMoney();
}

package com.elveza.emlive.live.presenter;

import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;

import java.util.List;

/**
 * The anchor mutes viewers of the room, or lets them speak again.
 */
public interface GagPresenter {

    void gag(int channelId, List<GagOnChannelUsersItem> users);

    void unmute(int channelId, List<String> userIds);

    void release();
}

package com.elveza.android.im;

import com.elveza.android.lib.im.channel.ChannelClient;
import com.elveza.android.lib.im.channel.ChannelClientFactory;

/**
 * The publisher's presence in its live room: entering a room subscribes the room's channel on the
 * app's IM long connection (the default client of lib.im) and leaves the room entered before.
 */
public final class ImClient {

    private static ChannelClient room;

    private ImClient() {
    }

    public static synchronized void enterRoom(int roomId) {
        ImSession.setChannelId(roomId);
        if (room != null) {
            room.destroy();
            room = null;
        }
        com.elveza.android.lib.im.ImClient client = com.elveza.android.lib.im.ImClient.getInstance();
        if (client == null) {
            return;
        }
        ImManager.connect();
        room = ChannelClientFactory.getChannelClient(client, String.valueOf(roomId), true);
    }
}

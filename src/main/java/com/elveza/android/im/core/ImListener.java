package com.elveza.android.im.core;

/**
 * Callbacks of a live room's IM channel (see ImManager.create): messages pushed to the channel,
 * results of the viewer's own sends, and leaving the channel.
 */
public interface ImListener {

    /** A message pushed to the channel; messageCode tells its type (e.g. 33: channel closed). */
    void onChannelMessage(int messageCode, Object data);

    /** The text content was accepted by the server. */
    void onSendMessageSucceed(String content);

    /** The text content could not be sent (socket down or refused). */
    void onSendMessageFailed(String content);

    /** The channel was left. */
    void onLeaveChannel();
}

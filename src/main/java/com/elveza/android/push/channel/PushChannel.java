package com.elveza.android.push.channel;

import android.app.Application;
import android.content.Context;

import com.elveza.android.push.PushConfig2;
import com.elveza.android.util.AppContextHolder;

/**
 * 推送通道: one way of receiving pushes (a phone maker's service or the app's own). init sets it
 * up, register asks its service for a token and reports to the callback, unregister and release
 * end it. channelInfo (also named presenter) describes it.
 */
public abstract class PushChannel {

    /** The result of a register call. */
    public interface ChannelCallback {
        void onRegisterSuccess(PushChannel channel, PushConfig2 config);

        void onRegisterFailed(PushChannel channel, PushConfig2 config);

        default void onSuccess(PushChannel channel, PushConfig2 config) {
            onRegisterSuccess(channel, config);
        }

        default void onFailure(PushChannel channel, PushConfig2 config) {
            onRegisterFailed(channel, config);
        }
    }

    protected final ChannelInfo channelInfo = new ChannelInfo();
    protected final ChannelInfo presenter = channelInfo;
    protected Context appContext = AppContextHolder.getContext();

    /** Sets the channel up; a channel overrides this or initialize. */
    public void init(Application application) {
        appContext = application;
        initialize(application);
    }

    protected void initialize(Application application) {
    }

    public abstract void register(Context context, PushConfig2 config, ChannelCallback callback);

    /** The channel's service has answered a register call. */
    public void onRegisterFinished(Context context, int token) {
    }

    /** onRegisterFinished under the name some channels use. */
    public void onRegistered(Context context, int code) {
        onRegisterFinished(context, code);
    }

    /**
     * Ties the user's token to the registration; a channel whose service keeps such a binding
     * overrides this.
     */
    public void bindToken(PushConfig2 config, String token) {
    }

    /**
     * The registration's settings (user, flags) have changed; a channel whose service keeps them
     * overrides this.
     */
    public void update(PushConfig2 config) {
    }

    /**
     * Reports whether pushes are on (type says which report); a channel whose service takes such
     * reports overrides this.
     */
    public void reportEvent(Context context, int type) {
    }

    public void unregister() {
    }

    public void release() {
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public ChannelInfo[] getChannelInfos() {
        return new ChannelInfo[]{channelInfo};
    }
}

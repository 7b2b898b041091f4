package com.elveza.android.push.channel.composite;

import android.app.Application;
import android.content.Context;

import com.elveza.android.push.PushConfig2;
import com.elveza.android.push.channel.ChannelInfo;
import com.elveza.android.push.channel.PushChannel;

/**
 * 多通道: two channels registered together (type 10, "mixed"). Registration succeeds when either
 * channel's does, and fails when both fail.
 */
public class CompositeChannel extends PushChannel {

    private final PushChannel first;
    private final PushChannel second;

    public CompositeChannel(PushChannel first, PushChannel second) {
        this.first = first;
        this.second = second;
    }

    @Override
    protected void initialize(Application application) {
        channelInfo.setChannelType(ChannelInfo.TYPE_MIXED);
        first.init(application);
        second.init(application);
    }

    @Override
    public void register(Context context, final PushConfig2 config, final ChannelCallback callback) {
        ChannelCallback each = new ChannelCallback() {
            private int failures;
            private boolean reported;

            @Override
            public synchronized void onRegisterSuccess(PushChannel channel, PushConfig2 c) {
                if (!reported) {
                    reported = true;
                    callback.onRegisterSuccess(CompositeChannel.this, config);
                }
            }

            @Override
            public synchronized void onRegisterFailed(PushChannel channel, PushConfig2 c) {
                if (++failures == 2 && !reported) {
                    reported = true;
                    callback.onRegisterFailed(CompositeChannel.this, config);
                }
            }
        };
        first.register(context, config, each);
        second.register(context, config, each);
    }

    @Override
    public void onRegisterFinished(Context context, int token) {
        first.onRegisterFinished(context, token);
        second.onRegisterFinished(context, token);
    }

    @Override
    public void unregister() {
        first.unregister();
        second.unregister();
    }

    @Override
    public void release() {
        first.release();
        second.release();
    }

    @Override
    public ChannelInfo[] getChannelInfos() {
        return new ChannelInfo[]{first.getChannelInfo(), second.getChannelInfo()};
    }
}

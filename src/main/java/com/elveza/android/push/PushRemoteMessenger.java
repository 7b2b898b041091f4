/*
 * A bound service that lets another process pass a user id into this one over a Messenger. A
 * message with what 0 and a Bundle holding uid sets PushHelper.flagScope. An empty what 0 message
 * is then sent back to the sender's replyTo.
 */
package com.elveza.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.elveza.android.push.util.PushHelper;
import com.elveza.android.util.log.Logger2;

/**
 * 其它跨进程 进程获取eastmoney进程的用户账号ID
 */
public class PushRemoteMessenger extends Service {

    private static final String LOG_TAG = PushRemoteMessenger.class.getSimpleName();

    private IncomingHandler handler = new IncomingHandler();
    final Messenger messenger = new Messenger(handler);
    private Messenger remoteMessenger;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Taken from every incoming message before the what check, so replies go to the latest
            // sender. A null replyTo makes sendUidToLocal skip the reply.
            remoteMessenger = msg.replyTo;
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        Bundle data = (Bundle) msg.obj;
                        // A missing uid key sets flagScope to the empty string.
                        PushHelper.flagScope = data.getString("uid", "");
                        sendUidToLocal();
                        Logger2.info(LOG_TAG, "remote receive uid " + PushHelper.flagScope);
                    }
            }
        }
    }

    /**
     * 通知自己进程的uid
     */
    public void sendUidToLocal() {
        Logger2.info(LOG_TAG, "send uid message to local before");
        if (remoteMessenger == null) {
            return;
        }
        try {
            Logger2.info(LOG_TAG, "send uid message to local");
            Message msg = handler.obtainMessage(0);
            remoteMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Sends Message objects from this process to the PushRemoteMessenger service over a bound
 * Messenger and receives its replies on the main thread. The single instance binds on demand:
 * while no service is connected, send queues messages in pending and starts a bind, and
 * onServiceConnected flushes that queue in order. registerUid records the uid as PushHelper's flag
 * scope and sends a what-0 request whose reply fires the stored UidCallback.
 */
package com.elveza.android.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elveza.android.push.util.PushHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PushMessenger {
    private final static String TAG = "e";
    private Messenger service;
    /**
     * True only while a bind request is outstanding; it stops bind from issuing a second request
     * before onServiceConnected or onServiceDisconnected clears it.
     */
    private boolean bound;

    public interface UidCallback {
        void onUidReceived();
    }

    private UidCallback uidCallback;

    private static volatile PushMessenger instance;

    private PushMessenger() {
    }

    public static PushMessenger getInstance() {
        if (instance == null) {
            synchronized (PushMessenger.class) {
                if (instance == null) {
                    instance = new PushMessenger();
                }
            }
        }
        return instance;
    }


    public void bind(Context context) {
        try {
            // A repeat call while connected or mid-bind does nothing; queued messages wait for the
            // connection callback.
            if (service == null && !bound) {
                context.bindService(new Intent(context, PushRemoteMessenger.class), connection, Context.BIND_AUTO_CREATE);
                bound = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info(TAG, "bind success");
            PushMessenger.this.service = new Messenger(service);
            // Clearing the in-progress flag lets a later send failure trigger a fresh bind.
            bound = false;
            flushPending();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            PushMessenger.this.service = null;
        }
    };

    public void send(Message msg) {
        if (msg == null) return;
        if (service == null) {
            pending.add(msg);
            Logger2.info(TAG, "local send message failed" + msg.what);
            bind(AppContextHolder.getContext());
        } else {
            try {
                Logger2.info(TAG, "local send message" + msg.what);
                service.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Dropping the dead Messenger makes later sends queue too, and the failed message
                // is queued so it is retried after rebinding.
                service = null;
                pending.add(msg);
                bind(AppContextHolder.getContext());
            }
        }
    }

    private List<Message> pending = new ArrayList<>();

    private void flushPending() {
        // Works on a copy and clears the queue first, because send adds to pending again if the
        // service is lost while flushing.
        List<Message> queued = new ArrayList<>(pending);
        pending.clear();
        for (int i = 0, k = queued.size(); i < k; i++) {
            send(queued.get(i));
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 0 is the uid reply; other codes are ignored.
                case 0:
                    Logger2.info(TAG, "local receive uid msg");
                    if (uidCallback != null) {
                        uidCallback.onUidReceived();
                    }
                    break;
            }
        }
    };
    private Messenger replyMessenger = new Messenger(handler);

    public Message obtainMessage(int what, Bundle data) {
        Message msg = handler.obtainMessage(what);
        msg.obj = data;
        // replyTo lets the service answer into the handler above.
        msg.replyTo = replyMessenger;
        return msg;
    }

    public void registerUid(String uid, UidCallback callback) {
        uidCallback = callback;
        PushHelper.flagScope = uid;
        Bundle data = new Bundle();
        data.putString("uid", uid);
        send(obtainMessage(0, data));
    }
}

/*
 * Binds to LogEventService and forwards events to it as Messenger messages, with one shared
 * instance per process. bindLogEventService starts the connection; on connect the service's
 * Messenger is stored and a message carrying replyMessenger is sent, so the service can answer on
 * the main-thread replyHandler. sendMessage delivers at once when the Messenger exists, otherwise
 * it queues a wait on a dedicated worker thread. Replies with code 8198 are matched to listeners
 * in pendingSessions by session key plus group, so a listener must be put there through
 * getPendingSessions before its reply arrives.
 */
package com.elveza.android.logevent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elveza.android.logevent.session.ActiveChangeListener;
import com.elveza.android.logevent.session.LogEventService;

import java.util.HashMap;

public class LogEventManager {
    /**
     * Written by onServiceConnected on the main thread and read from the worker thread in
     * sendMessage, hence volatile; null until the first connection.
     */
    private volatile Messenger logEventMessenger;
    private Handler replyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogEventLogger.logError(EventConfig.logTag, "EMApp handleMessage");
            Bundle bundle = msg.getData();
            // The lookup key is the two strings joined, so session "a" with group "bc" and session
            // "ab" with group "c" both give "abc"; a missing string counts as empty. A matched
            // listener fires once and is then removed.
            if (msg.what == 8198 && bundle != null) {
                String session = bundle.getString("session_key", "");
                String group = bundle.getString("group", "");
                boolean isSuccess = bundle.getBoolean("isSuccess");
                String key = session + group;
                ActiveChangeListener listener = pendingSessions.get(key);
                if (listener != null) {
                    listener.onActiveChanged(isSuccess);
                    pendingSessions.remove(key);
                }
            }
        }
    };
    private static LogEventManager instance;

    public Handler getWorkHandler() {
        return workHandler;
    }

    // 工作线程：logEventMessenger 未就绪时在此等待，就绪后再发送消息
    // 回调消息由 UI 主线程上的 replyHandler 接收
    private Handler workHandler;

    /**
     * A single looper thread means posted waits run one after another: each queued send starts
     * waiting only after the previous one has delivered or timed out.
     */
    private void initWorkThread() {
        HandlerThread handlerThread = new HandlerThread(
                LogEventManager.class.getSimpleName());
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    private boolean enabled = true;


    private final Messenger replyMessenger = new Messenger(replyHandler);

    /**
     * replyHandler reads and removes entries on the main thread; the map itself has no locking.
     */
    private HashMap<String, ActiveChangeListener> pendingSessions = new HashMap<String, ActiveChangeListener>();

    protected LogEventManager() {
        initWorkThread();
    }

    public static synchronized LogEventManager getInstance() {
        if (instance == null) {
            instance = new LogEventManager();
        }
        return instance;
    }

    public void bindLogEventService() {

        LogEventLogger.logError(EventConfig.logTag, "startService LogEventService  " + Looper.getMainLooper().getThread().getName()
                + "/" + Thread.currentThread().getName());
        Intent bindIntent = new Intent();
        bindIntent.setClass(LogEventDispatcher.getAppContext(), LogEventService.class);
        ServiceConnection serviceConnection = new ServiceConnection() {
            // Stops the same disconnect from being handled twice, since handling it unbinds this
            // connection and starts a new bind with a fresh connection object.
            private boolean disconnectHandled = false;

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                LogEventLogger.logError(EventConfig.logTag, "LogEventService onServiceConnected");
                // The message sent here registers replyMessenger with the service so later replies
                // reach replyHandler; a send failure is only printed, leaving replies unregistered
                // for this connection.
                logEventMessenger = new Messenger(service);
                Message msg = replyHandler.obtainMessage();
                msg.replyTo = replyMessenger;
                msg.what = 4096;
                try {
                    logEventMessenger.send(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                if (disconnectHandled) {
                    return;
                }
                disconnectHandled = true;
                try {
                    LogEventDispatcher.getAppContext().getApplicationContext().unbindService(this);
                } catch (Throwable e) {
                    // do nothing
                }

                LogEventLogger.logError(EventConfig.logTag, "LogEventService onServiceDisconnected");
                // Binding again with BIND_AUTO_CREATE asks the system to start the service if
                // needed; the new connection replaces logEventMessenger once it connects.
                bindLogEventService();
            }
        };
        LogEventDispatcher.getAppContext().getApplicationContext()
                .bindService(bindIntent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
    }

    public HashMap<String, ActiveChangeListener> getPendingSessions() {
        return pendingSessions;
    }

    public void sendMessage(final int msg_what, final Bundle bundle) {
        if (logEventMessenger == null) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Polls every 200 ms up to 30 times, so a send waits about 6 seconds at most
                    // before delivery is tried anyway; if still unconnected, deliverMessage logs
                    // it and the message is dropped.
                    final int try_count = 30;
                    int reTryTime = 0;
                    while (reTryTime < try_count && logEventMessenger == null) {
                        reTryTime++;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    LogEventLogger.logError(EventConfig.logTag, "logEventMessenger == null " + (logEventMessenger == null) + " reTryTime:" + reTryTime);
                    deliverMessage(msg_what, bundle);
                }
            });
        } else {
            deliverMessage(msg_what, bundle);
        }
    }

    /**
     * Each call obtains a fresh Message and attaches the caller's Bundle as its data; the null
     * check covers a timed-out wait, and a RemoteException is printed and the message lost.
     */
    private void deliverMessage(int msg_what, Bundle bundle) {
        if (logEventMessenger == null) {
            LogEventLogger.logError(EventConfig.logTag, "logEventMessenger == null msg_what:" + msg_what);
            return;
        }
        if (enabled) {
            try {
                Message msg = replyHandler.obtainMessage();
                msg.setData(bundle);
                msg.what = msg_what;
                this.logEventMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogEventLogger.logError(EventConfig.logTag, "LogEventManager EMAnalyseConstant.isLog：" + enabled);
        }
    }
}

/*
 * Connects the app to the playback service through a pair of Messengers and keeps a local copy of
 * what the service reports. Each outgoing command is built as a Message and passed to sendMessage.
 * If there is no live service Messenger, the message is queued in msgCache and a bind is started.
 * Once connected, the bridge first hands its own reply Messenger to the service and then flushes
 * the queue in order. Status, page, item and finish messages from the service come back on the
 * main-thread Handler, which updates the cached fields and calls the optional listeners. When the
 * service reports STATUS_NORMAL, the bridge unbinds.
 */
package com.elveza.android.news.floatlistener;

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
import android.text.TextUtils;

import com.elveza.android.news.floatlistener.service.FloatListenerService;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;

/**
 * 朗读后台引导类
 *
 */
public class FloatListenerBridge {
    private final static String TAG = "FloatListenerServiceBridge";
    /** 收到服务状态变化 */
    private final static int MSG_TYPE_STATUS_UPDATE = 0x1;
    /** 收到服务页码变化 */
    private final static int MSG_TYPE_PAGE_UPDATE = 0x2;
    /** 收到Item变化 */
    private final static int MSG_TYPE_ITEM_UPDATE = 0x3;
    /** 收到通知栏点击打开页面 */
    private final static int MSG_TYPE_ITEM_PLAY_FINISHED = 0x4;
    private Context context;
    /** 服务器端的Messenger */
    private Messenger mService;
    private String page;
    /** 当前朗读的item */
    private ListenerData item;
    /**
     * Messages sent while no service is bound. They are kept in send order until
     * onServiceConnected replays them through flushPending.
     */
    private List<Message> msgCache = new ArrayList<>();
    /**
     * Last status received from the service. It stays STATUS_NORMAL until the first status update
     * arrives.
     */
    private int status = FloatListenerService.STATUS_NORMAL;

    private FloatStatusListener statusListener;
    private FinishListener finishListener;

    /**
     * 收播放列表消息Handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The what codes match the values the service sends with sendToClient. Code 4 is the
            // value the service sends from openNotifyService.
            switch (msg.what) {
                case MSG_TYPE_STATUS_UPDATE:
                    // The service puts the status code in arg1 and sends no Bundle for this
                    // message.
                    int status = msg.arg1;
                    handleStatus(status);
                    break;
                case MSG_TYPE_PAGE_UPDATE:
                    Bundle pageBundle = msg.getData();
                    String page = pageBundle.getString(FloatListenerService.DATA_KEY_PAGE);
                    // A page pushed by the service is only adopted when none is known locally, so
                    // a page set by sendPlayList is never replaced by one the service reports.
                    if (TextUtils.isEmpty(FloatListenerBridge.this.page)) {
                        FloatListenerBridge.this.page = page;
                    }
                    break;
                case MSG_TYPE_ITEM_UPDATE:
                    Bundle itemBundle = msg.getData();

                    // An item message without a Bundle leaves the current item unchanged.
                    if (itemBundle == null) {
                        return;
                    }
                    // The Bundle is unparcelled in this process, so it needs the class loader that
                    // knows ListenerData before getParcelable can rebuild the item.
                    itemBundle.setClassLoader(ListenerData.class.getClassLoader());

                    ListenerData tempItem = itemBundle.getParcelable(FloatListenerService.DATA_KEY_DATA);
                    FloatListenerBridge.this.item = tempItem;
                    break;
                // Code 4 reaches the finish listener, if one is set; with none registered it is
                // dropped.
                case MSG_TYPE_ITEM_PLAY_FINISHED:
                    notifyFinished();
                    break;
                default:
                    break;
            }
        }
    };

    private void handleStatus(int status) {
        Logger2.debug(TAG, "onReceivedStatus status=" + status);

        // The status is cached before listeners run, so a listener that calls getStatus already
        // sees the new value.
        FloatListenerBridge.this.status = status;
        if (statusListener != null) {
            statusListener.onStatusChanged(status);
        }
        // A stopped service needs no connection, so the bridge unbinds. The next command will bind
        // again through sendMessage.
        if (status == FloatListenerService.STATUS_NORMAL) {
            if (mService != null) {
                Logger2.debug(TAG, "onReceivedStatus unbindService");

                try {
                    // unbindService can throw if the connection is not registered. The error is
                    // only logged, and in that case mService keeps its old value.
                    context.unbindService(conn);
                    mService = null;
                } catch (Exception e) {
                    Logger2.error(TAG, "onReceivedStatus unbindService error");
                }

            }
        }
    }

    /**
     * 服务的连接
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            Logger2.debug(TAG, "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The reply Messenger must reach the service before any queued command is replayed.
            // That way the service already has a client to report to when it handles the first
            // PLAY or REQUEST_STATE.
            mService = new Messenger(service);
            sendReplyMessenger();
            // Replaying goes through sendMessage again. A failure during the replay puts the
            // message back in the queue and starts another bind.
            flushPending();

        }

        @Override
        public void onBindingDied(ComponentName name) {
            // Called when binding death.
            mService = null;
            Logger2.debug(TAG, "onBindingDied");
        }
    };
    /**
     * Built from mHandler, so every reply from the service is handled on the main looper.
     */
    private Messenger replyMessenger = new Messenger(mHandler);

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    FloatListenerBridge(Context context) {
        this.context = context;
    }

    /**
     * 把要朗读的内容的网址传递
     *
     * @param playList 播放列表
     * @param page     当前页
     */
    void sendPlayList(ArrayList<ListenerData> playList, String page) {
        // The page is recorded locally before sending, so getPage returns it even while the
        // message is still waiting for a bind.
        this.page = page;
        Message msg = new Message();
        msg.what = FloatListenerService.MSG_TYPE_PLAY;
        Bundle data = new Bundle();
        data.putParcelableArrayList(FloatListenerService.DATA_KEY_LIST, playList);
        data.putString(FloatListenerService.DATA_KEY_PAGE, page);
        msg.setData(data);
        sendMessage(msg);
    }

    void pausePlayback() {
        sendCommand(FloatListenerService.MSG_TYPE_PAUSE);
    }

    void stopPlayback() {
        sendCommand(FloatListenerService.MSG_TYPE_STOP);
    }

    void resumePlayback() {
        sendCommand(FloatListenerService.MSG_TYPE_RESUME);
    }

    void requestState() {
        sendCommand(FloatListenerService.MSG_TYPE_REQUEST_STATE);
    }

    String getPage() {
        return page;
    }

    /**
     * 获得状态
     *
     * @return status
     * @see FloatListenerService#STATUS_NORMAL
     * @see FloatListenerService#STATUS_PREPARING
     * @see FloatListenerService#STATUS_PLAYING
     * @see FloatListenerService#STATUS_PAUSE
     * @see FloatListenerService#STATUS_AUTO_STOP
     * @see FloatListenerService#STATUS_ERROR_STOP
     */
    int getStatus() {
        return status;
    }


    ListenerData getItem() {
        return item;
    }

    private void notifyFinished() {
        if (finishListener != null) {
            finishListener.onFinished();
        }
    }

    private void sendCommand(int what) {
        Message message = new Message();

        message.what = what;
        sendMessage(message);
    }

    private void sendMessage(Message message) {
        if (mService == null) {
            // With no connection, the message is queued and a bind is started. The send itself
            // happens later in onServiceConnected.
            msgCache.add(message);
            bindService();
            return;
        }

        try {
            mService.send(message);
        } catch (RemoteException e) {
            // A failed send discards the dead Messenger and queues the message for the next
            // connection.
            onSendFailed(message, e);
        }
    }

    private void flushPending() {
        // The queue is copied and cleared before the loop. Messages that fail again are added back
        // to msgCache without changing the list being iterated.
        final List<Message> pending = new ArrayList<>(msgCache);
        msgCache.clear();
        final int size = pending.size();

        for (int i = 0; i < size; i++) {
            sendMessage(pending.get(i));
        }
    }

    private void sendReplyMessenger() {
        Message message = mHandler.obtainMessage(FloatListenerService.MSG_TYPE_NEW_CLIENT);

        // replyTo carries the bridge's Messenger. The service stores it as its only client on
        // MSG_TYPE_NEW_CLIENT.
        message.replyTo = replyMessenger;

        try {
            mService.send(message);
        } catch (RemoteException e) {
            onSendFailed(message, e);
        }
    }

    private void onSendFailed(Message message, RemoteException e) {
        Logger3.exception(TAG, "sendMessage error", e);

        // Clearing mService makes later sendMessage calls queue as well, until the rebind
        // completes.
        mService = null;
        msgCache.add(message);
        bindService();
    }

    private void bindService() {
        Logger2.debug(TAG, "bindService");

        Intent intent = new Intent(context, FloatListenerService.class);

        // BIND_AUTO_CREATE creates the service if it is not running, so any command can start
        // playback from nothing.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    void setStatusListener(FloatStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    interface FinishListener {
        void onFinished();
    }
}

/*
 * Starts the BC or ID scanning activity for a requested recognition type and relays scan results
 * back to the caller's callback. onRecogMode stores the callback and registers the receiver once,
 * then launches the activity named in RecogConsts with the source and mode as extras. Results
 * arrive as the package-scoped SCAN_RESULT broadcast that IdScanPresenter.broadcastResult sends.
 * The receiver chooses the ID or BC path from the type extra and turns the extras into a bean for
 * the callback. A state of 3 unregisters the receiver instead of delivering a result, so the next
 * onRecogMode registers it again.
 */
package com.elveza.recognize.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elveza.recognize.beans.BcCardBean;
import com.elveza.recognize.beans.BcCardInfo;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.beans.CardBean;
import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.callback.RecogCallback;
import com.elveza.recognize.callback.RecogListener;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.consts.RecogConsts.RECOG_CHANNEL;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.elveza.recognize.consts.RecogConsts.RECOG_TYPE;

/**
 * the function of presenter is
 * 1. startActivity based on mode
 * 2. handle back
 */
public class RecogPresenter implements RecogListener {
    /**
     * Replaced by each onRecogMode call; results go to the most recently given callback.
     */
    private volatile RecogCallback listener;
    private Context context;
    private RECOG_TYPE scanType = RECOG_TYPE.BC_SCAN;
    /**
     * Sent to the scanning activity as the app-key extra; onResultPath replaces it.
     */
    private String source = "";
    /**
     * Prevents registering the receiver twice; cleared when a state-3 result unregisters it.
     */
    private boolean registered = false;

    public RecogPresenter(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public void onRecog(RECOG_TYPE type, RecogCallback listener) {
        // A null mode becomes FRONT in onRecogMode.
        onRecogMode(type, null, listener);
    }

    @Override
    public void onRecogMode(RECOG_TYPE type, RECOG_MODE mode, RecogCallback listener) {
        this.listener = listener;
        // Registration happens before the activity starts, so a result broadcast cannot arrive
        // before the receiver is listening.
        registerReceiver();
        if (mode == null) {
            mode = RECOG_MODE.FRONT;
        }
        // Remembered so the receiver can route broadcasts that carry no type extra.
        scanType = type;
        String clazz = "";
        if (scanType == RECOG_TYPE.BC_SCAN) {
            clazz = RecogConsts.bcActivityClass;
        } else if (scanType == RECOG_TYPE.ID_SCAN) {
            clazz = RecogConsts.idActivityClass;
        }
        Intent intent = new Intent();
        intent.setClassName(context, clazz);
        intent.putExtra(RecogConsts.appKeyExtra, source);
        intent.putExtra(RecogConsts.scanModeExtra, mode);
        // Needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCallback(Context context, CallBackData data) {
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // see the data.
        intent.setAction("CALLBACK_INPUT_MESSAGE_K");
        intent.setPackage(context.getPackageName());
        intent.putExtra("DATA_CALLBACK_K", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onResultPath(String path) {
        // The next onRecogMode sends this value as the app-key extra.
        source = path;
    }

    private void registerReceiver() {
        if (!registered) {
            Log.d("RecogPresenter", "register");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.elveza.recognition.SCAN_RESULT");
            // Android 13 and later require an export flag for runtime receivers; NOT_EXPORTED
            // restricts it to broadcasts from this app, which matches the package the sender sets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
    }

    private void unregisterReceiver() {
        Log.d("RecogPresenter", "unregister");
        context.unregisterReceiver(receiver);
        registered = false;
    }

    private void handleIdResult(Intent intent) {
        // A missing state stays -1 and is still delivered. State 3 ends the session: the receiver
        // is unregistered and the listener gets nothing.
        int state = -1;
        if (intent.hasExtra("SCAN_RESULT_STATE_K")) {
            state = intent.getIntExtra("SCAN_RESULT_STATE_K", 2);
        }
        if (state == 3) {
            unregisterReceiver();
        } else {
            // Missing extras leave channel, cardInfo and type null and path empty.
            CardBean card = new CardBean();
            RECOG_CHANNEL channel = null;
            if (intent.hasExtra("SCAN_RESULT_CHANNEL_K")) {
                channel = (RECOG_CHANNEL) intent.getSerializableExtra("SCAN_RESULT_CHANNEL_K");
            }
            String path = "";
            if (intent.hasExtra("SCAN_RESULT_PATH_K")) {
                path = intent.getStringExtra("SCAN_RESULT_PATH_K");
            }
            CardInfo cardInfo = null;
            if (intent.hasExtra("SCAN_RESULT_MESSAGE_K")) {
                cardInfo = (CardInfo) intent.getSerializableExtra("SCAN_RESULT_MESSAGE_K");
            }
            RECOG_TYPE type = null;
            if (intent.hasExtra("SCAN_RESULT_TYPE_K")) {
                type = (RECOG_TYPE) intent.getSerializableExtra("SCAN_RESULT_TYPE_K");
            }
            card.setState(state);
            card.setChannel(channel);
            card.setPath(path);
            card.setCardInfo(cardInfo);
            card.setType(type);
            listener.onResult(card);
        }
    }

    private void handleBcResult(Intent intent) {
        // Handled the same way as handleIdResult, except the message extra is read as BcCardInfo
        // and wrapped in BcCardBean.
        int state = -1;
        if (intent.hasExtra("SCAN_RESULT_STATE_K")) {
            state = intent.getIntExtra("SCAN_RESULT_STATE_K", 2);
        }
        if (state == 3) {
            unregisterReceiver();
        } else {
            BcCardBean card = new BcCardBean();
            RECOG_CHANNEL channel = null;
            if (intent.hasExtra("SCAN_RESULT_CHANNEL_K")) {
                channel = (RECOG_CHANNEL) intent.getSerializableExtra("SCAN_RESULT_CHANNEL_K");
            }
            String path = "";
            if (intent.hasExtra("SCAN_RESULT_PATH_K")) {
                path = intent.getStringExtra("SCAN_RESULT_PATH_K");
            }
            BcCardInfo cardInfo = null;
            if (intent.hasExtra("SCAN_RESULT_MESSAGE_K")) {
                cardInfo = (BcCardInfo) intent.getSerializableExtra("SCAN_RESULT_MESSAGE_K");
            }
            RECOG_TYPE type = null;
            if (intent.hasExtra("SCAN_RESULT_TYPE_K")) {
                type = (RECOG_TYPE) intent.getSerializableExtra("SCAN_RESULT_TYPE_K");
            }
            card.setState(state);
            card.setChannel(channel);
            card.setPath(path);
            card.setBcCardInfo(cardInfo);
            card.setType(type);
            listener.onResult(card);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elveza.recognition.SCAN_RESULT".equalsIgnoreCase(intent.getAction())) {
                // The type extra decides the route; without it, the type from the last onRecogMode
                // call is used.
                if (intent.hasExtra("SCAN_RESULT_TYPE_K")) {
                    RECOG_TYPE type = (RECOG_TYPE) intent.getSerializableExtra("SCAN_RESULT_TYPE_K");
                    if (type == RECOG_TYPE.ID_SCAN) {
                        handleIdResult(intent);
                    } else if (type == RECOG_TYPE.BC_SCAN) {
                        handleBcResult(intent);
                    }
                } else {
                    if (scanType == RECOG_TYPE.BC_SCAN) {
                        handleBcResult(intent);
                    } else if (scanType == RECOG_TYPE.ID_SCAN) {
                        handleIdResult(intent);
                    }
                }
            }
        }
    };
}

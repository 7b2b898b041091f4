/*
 * Submits a three-string request (code, content, picture) and reports the outcome to a caller's
 * Handler. getInatance packs the strings into a Bundle, and the constructor reads them back out.
 * send stores the handler, registers on the default EventBus and then fires the request. onEvent
 * picks the matching response by request id and unregisters. On network failure it shows a toast
 * through the handler. Otherwise it parses the reply and sends a Message carrying the success flag
 * and the parsed result. The handler is cleared after one delivery. clear unregisters when the
 * caller stops waiting.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问董秘发表的操作逻辑
 */
public class AskDmManager {
    public static final String TAG_CODE = "code";
    public static final String TAG_CONTENT = "contentStr";
    public static final String TAG_PIC = "pic";
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_ASK_DM_POST_DATA = "AskDmResult";

    private String code;
    private String contentStr;
    private String pic;
    private boolean isSuccess = false;

    private EMRequest mRequest;
    private Handler mHandler;

    public AskDmManager(Bundle bundle) {
        code = bundle.getString(TAG_CODE);
        contentStr = bundle.getString(TAG_CONTENT);
        pic = bundle.getString(TAG_PIC);
    }

    public static AskDmManager getInatance(String code, String contentStr, String pic) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_CODE, code);
        bundle.putString(TAG_CONTENT, contentStr);
        bundle.putString(TAG_PIC, pic);
        return new AskDmManager(bundle);
    }

    public void send(final Handler handler) {
        mHandler = handler;
        try {
            // Registration happens before the request is issued so the response event cannot
            // arrive unobserved; EventBus throws if this instance is already registered, which is
            // ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        mRequest = GubaApiImpl.getInstance().requestByTripleStrings(code, contentStr, pic);
    }

    /**
     * POSTING runs this on whichever thread posts the event, which is why UI work goes through the
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        // Events for other requests, or any event arriving before send has set mRequest, are
        // ignored.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus.getDefault().unregister(AskDmManager.this);
            } catch (Exception e) {

            }
            if (!event.success) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            EMToast.show("网络可能出问题了");
                        }
                    });
                    // Nulling the handler ensures at most one callback per send.
                    mHandler = null;
                }
                return;
            }
            if (mHandler == null) {
                return;
            }
            String result = (String) event.data;
            GubaInfoResult gresult = new GubaInfoResult(result);
            // Only rc equal to 1 counts as success; any other code is reported as a failure, with
            // the parsed result still attached.
            if (gresult.rc == 1) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, gresult));
                mHandler = null;
            }
        }
    }

    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    public Message getMsg(boolean bb, GubaInfoResult result) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putBoolean(TAG_IS_SUCCESS, bb);
        data.putSerializable(TAG_ASK_DM_POST_DATA, result);
        // The payload travels in obj as a Bundle rather than through setData, and what stays 0, so
        // receivers must read msg.obj.
        msg.obj = data;
        return msg;
    }
}

/*
 * Files a report against a post and passes the server's verdict to a caller's Handler.
 * getInstanceReport packs the arguments into a Bundle, and the constructor unpacks them into
 * fields. send registers on the default EventBus and issues the report request. onEvent matches
 * the reply by requestId, unregisters, shows a toast, and sends one Message carrying only
 * event.success. clear unregisters without sending anything.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaReportManager {
    private String uid;
    private String postid;
    private String content;
    private String email;
    private String phoneno;
    private int type;

    public final static String TAG_WRITE_DATA = "WriteRespData";
    public final static String TAG_IS_SUCCESS = "isSuccess";

    public final static String TAG_POSTID = "postid";
    public final static String TAG_UID = "uid";
    public final static String TAG_TYPE = "type";
    public final static String TAG_CONTENT = "content";
    public final static String TAG_EMAIL = "email";
    public final static String TAG_PHONENO = "phoneno";

    private EMRequest mRequest;
    private Handler mHandler;

    /**
     * The Bundle round trip means the public constructor accepts arguments in the same form as
     * this factory.
     */
    public static GubaReportManager getInstanceReport(String uid, String postid, String content,
                                                      String email, String phoneno, int type) {
        Bundle args = new Bundle();
        args.putString(TAG_UID, uid);
        args.putString(TAG_POSTID, postid);
        args.putString(TAG_CONTENT, content);
        args.putString(TAG_EMAIL, email);
        args.putString(TAG_PHONENO, phoneno);
        args.putInt(TAG_TYPE, type);

        return new GubaReportManager(args);
    }

    public GubaReportManager(Bundle args) {
        uid = args.getString(TAG_UID);
        postid = args.getString(TAG_POSTID);
        content = args.getString(TAG_CONTENT);
        email = args.getString(TAG_EMAIL);
        phoneno = args.getString(TAG_PHONENO);
        // If the Bundle lacks TAG_TYPE, getInt yields 0.
        type = args.getInt(TAG_TYPE);
    }

    public void send(Handler handler) {
        mHandler = handler;

        //注册app事件总线
        try {
            EventBus.getDefault().register(this);
        } catch (final Exception e) {
        }

        // The fourth argument is always passed as null.
        mRequest = GubaApiImpl.getInstance()
                .requestReport(postid, uid, type, null, content, email, phoneno);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final GubaNetworkTask event) {
        // Results for other requests are ignored.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        //取消注册事件总线
        try {
            EventBus.getDefault().unregister(this);
        } catch (final Exception e) {
        }

        // With no handler, nothing is shown or sent.
        if (mHandler == null) {
            return;
        }

        // A toast is shown for both outcomes: the server's msg if it is not blank, otherwise the
        // network message. It is queued on the handler before the result message, so on a single
        // handler the toast runs first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isNotBlank(event.msg)) {
                    EMToast.show(event.msg);
                } else {
                    EMToast.show("网络可能出问题了");
                }
            }
        });
        // The result depends only on event.success, and the data slot is always null.
        mHandler.sendMessage(getMsg(event.success, null));
        mHandler = null;
    }

    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (final Exception e) {
        }
    }

    /**
     * The response body is never parsed here, so TAG_WRITE_DATA holds whatever is passed in, which
     * is null in onEvent.
     */
    public Message getMsg(boolean isSuccess, WriteRespData errCode) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        bundle.putSerializable(TAG_WRITE_DATA, errCode);
        msg.obj = bundle;
        return msg;
    }
}

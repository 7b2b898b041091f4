/*
 * Publishes a new Guba post, optionally tied to a topic and a picture, and hands the outcome to a
 * caller's Handler. getInstance normalises the stock code, content and exchange code. send
 * registers on the default EventBus and issues the request. onEvent picks out the matching
 * GubaNetworkTask, unregisters, parses a GubaInfoResult, and on success saves the post time and
 * post record. Exactly one Message, whose obj is a Bundle with TAG_IS_SUCCESS and TAG_POST_DATA,
 * is sent per instance.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaPostManager {
    public final static String TAG_POST_DATA = "GubaInfoResult";
    public final static String TAG_IS_SUCCESS = "isSuccess";

    public final static String ACTION_SEND_SUCCESS = "com.eastmonet.android.gubainfo.success";

    private String code;
    private String contentStr;
    private String pic;
    private String topicId;
    private String mStockExchangeCode;

    private GubaInfoResult mGubaInfoResult;
    private EMRequest mRequest;
    private Handler mHandler;
    private boolean isSuccess = false;

    public static GubaPostManager getInstance(String code, String contentStr,
                                              String picPath, String topicId, String exchangeCode) {
        GubaPostManager manager = new GubaPostManager();
        //如果stockcode为空，但topicId不为空，则传上证指数的stockcode
        manager.code = (StringUtil.isBlank(code) && StringUtil.isNotBlank(topicId))
                ? "SH000001" : code;
        // Topic markup is decoded first, and then the at-user markup in the result.
        manager.contentStr = AtUserTextHandler.decode(TopicTextHandler.decodeTopicSendStr(contentStr));
        manager.pic = picPath;
        manager.topicId = topicId;
        // A null exchange code is turned into "" before it is sent.
        manager.mStockExchangeCode = TextUtils.isEmpty(exchangeCode) ? "" : exchangeCode;
        return manager;
    }

    public void send(Handler handler) {
        mHandler = handler;

        //注册app事件总线
        try {
            EventBus.getDefault().register(this);
        } catch (final Exception e) {
        }

        // Registration precedes this call so the result event cannot be missed. The last three
        // arguments are fixed at 2, "" and "0".
        mRequest = GubaApiImpl.getInstance()
                .requestWithEightParams(code, contentStr, pic, topicId, mStockExchangeCode, 2, "", String.valueOf(0));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        // Ignores results posted for other requests.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        //取消注册事件总线
        try {
            EventBus.getDefault().unregister(this);
        } catch (final Exception e) {
        }

        // On failure, isSuccess is still false and mGubaInfoResult is still null. The toast goes
        // through the handler because POSTING mode runs on the event's thread.
        if (!event.success) {
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EMToast.show("网络可能出问题了");
                    }
                });
                mHandler = null;
            }
            return;
        }

        String result = (String) event.data;
        // With no handler to notify, the response is not parsed.
        if (mHandler == null) {
            return;
        }
        mGubaInfoResult = new GubaInfoResult(result);

        // Only an rc of 1 records the post. The true flag passed here distinguishes this from the
        // reposting manager, which passes false.
        if (1 == mGubaInfoResult.rc) {
            isSuccess = true;
            GubaUtils.saveLatestPostTime();
            GubaUtils.saveLatestPostRecord(mGubaInfoResult.main_post, true);
        }

        if (mHandler != null) {
            mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
            // Clearing the handler ensures only one message is sent.
            mHandler = null;
        }
    }

    public Message getMsg(boolean isSuccess, GubaInfoResult errCode) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        bundle.putSerializable(TAG_POST_DATA, errCode);
        msg.obj = bundle;
        return msg;
    }
}

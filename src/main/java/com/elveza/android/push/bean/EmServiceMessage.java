/*
 * Service push parsed from '@#'-separated fields: title, body and a '|'-separated sub-field whose
 * first value picks one of four layouts. The layout decides which positions hold the log event,
 * message id, show type and URL. Types 1 and 2 carry no show type, so the receiver falls back to
 * dialog-or-notify for them. Any other type marks the message not ok.
 */
package com.elveza.android.push.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;

/**
 * 程序服务消息对象
 */
public class EmServiceMessage extends EmPushMessage {
    private static final int TYPE_NO_ACTION = 1;// 非动作类型
    private static final int TYPE_ACTION = 2;// 动作类型
    private static final int TYPE_SHOW_CONTROL_NO_ACTION = 3;// 带显示控制非动作类型
    private static final int TYPE_SHOW_CONTROL_ACTION = 4;// 带显示控制动作类型

    private String title;
    private String url;
    int subType = -1;// 子类型，1：普通消息类型，2：动作类型，3：带控制普通类型，4：带控制动作类型
    String logEvent;
    String msgId;
    String showType;

    @Override
    public IPushMessage parse(String cmdMessage) {
        try {
            String[] result = cmdMessage.split(divide());// 分割成多个字段
            title = result[0];
            msg = result[1];
            // Example: "2|ev|id|x|u" gives subType 2, logEvent ev, msgId id and url u; index 3 is
            // never read. Too few parts throws on the index and clears isOk.
            String[] subData = result[2].split("\\|");
            subType = Integer.parseInt(subData[0]);
            if (subType == TYPE_NO_ACTION) {
                url = subData[2];
            } else if (subType == TYPE_ACTION) {
                logEvent = subData[1];
                msgId = subData[2];
                url = subData[4];
            } else if (subType == TYPE_SHOW_CONTROL_NO_ACTION) {
                showType = subData[2];
                url = subData[3];
            } else if (subType == TYPE_SHOW_CONTROL_ACTION) {
                logEvent = subData[1];
                msgId = subData[2];
                showType = subData[4];
                url = subData[5];
            } else {//超出类型范围
                isOk = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public String divide() {
        return "@#";
    }

    @Override
    public String getPushTitle(Context context) {
        return title;
    }

    @Override
    public String getShowDetail(boolean isTicker) {
        // The ticker form joins title and body with no separator; the non-ticker form is the body
        // alone.
        return isTicker ? title + msg : super.getShowDetail(isTicker);
    }

    /* 统计 */
    @Override
    public void logDialogCloseEvent(Context context) {
        if (logEvent != null) {
            // The rewritten name is stored back into the field before being logged together with
            // msgId.
            logEvent = logEvent.replace("ts.","tsgb.tck.");
            EMLogEvent.w(context, logEvent, msgId);
        }
    }

    @Nullable
    @Override
    public String showType() {
        return showType;
    }

    /**
     * @return url
     */
    public String getUrl() {
        return PushUtils.resolveUrl(url);
    }

    public int getSubType() {
        return subType;
    }

    public String getLogEvent() {
        return logEvent;
    }

    public String getMsgId() {
        return msgId;
    }

}

/*
 * Portfolio push parsed from seven '##'-separated fields, the first of which is skipped. The
 * content field becomes the shown message, and the portfolio-push switch gates delivery. Its show
 * type is fixed, so the message is always posted as a notification, even while the app is in the
 * foreground.
 */
package com.elveza.android.push.bean;

import android.content.Context;

import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;

/**
 * 组合消息
 * 0##cType##cid##cUid##cName##content##datatime
 */
public class CombinationMessage extends EmPushMessage {
    private static final int TYPE_VIRTUAL = 1;// 模拟组合
    private static final int TYPE_REAL = 2;// 实盘组合

    private int cType;// 组合类型
    private String cid;// 组合号
    private String cUid;// 组合创建人id
    private String cName;// 组合名称
    private String content;// 完整推送消息串

    @Override
    public IPushMessage parse(String cmdMessage) {
        try {
            String[] result = cmdMessage.split(divide());// 分割成多个字段
            // A non-numeric type throws NumberFormatException and marks the message not ok.
            cType = Integer.parseInt(result[1]);
            cid = result[2];
            cUid = result[3];
            cName = result[4];
            content = result[5];
            dataTime = result[6];

            // Copied into msg so the inherited getShowDetail returns the content as the
            // notification text.
            msg = content;
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public String divide() {
        return "##";
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return PushUtils.isSwitchOn("push_combination_on");
    }

    @Override
    public String showType() {
        // Overrides the base default, so the receiver always takes its notify-only branch for this
        // type.
        return EmPushMessage.ONLY_NOTIFY;
    }

    public boolean isVirtualCmb() {
        // Types other than 1 and 2 make both isVirtualCmb and isRealCmb return false.
        return cType == TYPE_VIRTUAL;
    }

    public boolean isRealCmb() {
        return cType == TYPE_REAL;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

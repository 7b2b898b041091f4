/*
 * Forum push parsed from '||'-separated fields, of which it reads fields 2 to 6. The shown message
 * joins field 6, an action prefix chosen by field 3, and field 5. Delivery is gated by the
 * forum-message switch.
 */
package com.elveza.android.push.bean;

import android.content.Context;

import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;

/**
 * 股吧消息对象
 */
public class GubaMessage extends EmPushMessage {

    private String type; // 类型

    @Override
    public IPushMessage parse(String cmdMessage) {
        try {
            String[] result = cmdMessage.split(divide());// 分割成多个字段
            // The stored type comes from field 2, while the prefix below is chosen from field 3.
            type = result[2];// 消息类型：type
            // Example: field 3 equal to "2" gives result[6] + "评论你：" + result[5]; any value other
            // than 1, 2 or 3 adds no prefix.
            msg = result[6] + getGubaTypeChar(result[3]) + result[5];// 推送消息内容
            dataTime = result[4];// time
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return PushUtils.isSwitchOn("notification_gubamessage_status");
    }

    /**
     * 解析类型对应的字符串
     */
    private String getGubaTypeChar(String type) {
        String ss = "";
        if ("1".equals(type)) {
            ss = "提到你：";
        } else if ("2".equals(type)) {
            ss = "评论你：";
        } else if ("3".equals(type)) {
            ss = "赞了你：";
        }
        return ss;
    }

    /**
     * 拆分
     */
    @Override
    public String divide() {
        return "\\|\\|";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}

/*
 * Carries a map from message type to do-not-disturb flag and posts it on the default EventBus. The
 * map is built either from a whole list response or from one changed type.
 */
package com.elveza.android.msg.sdk.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgCenterTrackStateEvent {
    public final HashMap<String, Boolean> dataMap;

    private MsgCenterTrackStateEvent(HashMap<String, Boolean> dataMap) {
        this.dataMap = dataMap;
    }

    public static void post(MsgCenterResp<List<MsgCenterBean>> centerResp) {
        // A null or unsuccessful response, or an empty or null list, posts nothing.
        if (null == centerResp || !centerResp.isSuccess()) {
            return;
        }

        List<MsgCenterBean> list = centerResp.getData();
        if (list == null || list.size() < 1) {
            return;
        }

        // Beans with a null or empty type are skipped, and a repeated type keeps the last bean's
        // flag. If every bean is skipped, an empty map is still posted.
        HashMap<String, Boolean> map = new HashMap<>();
        for (MsgCenterBean bean : list) {
            if (null != bean && !TextUtils.isEmpty(bean.getMsgType())) {
                map.put(bean.getMsgType(), bean.isDnd());
            }
        }

        EventBus.getDefault().post(new MsgCenterTrackStateEvent(map));
    }

    public static void post(String msgType, boolean dnd) {
        // An empty or null type posts nothing; otherwise the map holds exactly one entry.
        if (TextUtils.isEmpty(msgType)) {
            return;
        }

        HashMap<String, Boolean> map = new HashMap<>();
        map.put(msgType, dnd);

        EventBus.getDefault().post(new MsgCenterTrackStateEvent(map));
    }
}

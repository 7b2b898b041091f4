package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 发帖、回复、投票等写操作的返回结果：rc 为 "1" 时成功，me 为提示，data 为附加数据
 */
public class WriteRespData implements Serializable {

    private String rc;
    private String me;
    private transient JSONObject data;

    /**
     * 不能解析时返回 null
     */
    public static WriteRespData parseData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            WriteRespData bean = new WriteRespData();
            bean.rc = obj.optString("rc");
            bean.me = obj.optString("me");
            bean.data = obj.optJSONObject("data");
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public JSONObject getData() {
        return data;
    }
}

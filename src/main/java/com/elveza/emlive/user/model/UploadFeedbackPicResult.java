package com.elveza.emlive.user.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈图片上传的结果: result 为0表示成功, path 为图片在服务器上的地址
 */
public class UploadFeedbackPicResult {

    private int result;
    private String path;

    public int getResult() {
        return result;
    }

    public String getPath() {
        return path;
    }

    /**
     * 解析上传接口返回的json; 为空或不是json时返回null
     */
    public static UploadFeedbackPicResult parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UploadFeedbackPicResult result = new UploadFeedbackPicResult();
            result.result = object.optInt("result", -1);
            result.path = object.has("path") && !object.isNull("path") ? object.getString("path") : null;
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}

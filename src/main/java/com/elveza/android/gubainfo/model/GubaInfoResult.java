/*
 * Holds the top-level fields of a post-info JSON response: a result code, the me value, the main
 * post id, an error code and the main post, which PostArticle.parseData builds. Both constructors
 * read the same keys, one from raw text and one from an object that is already parsed.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.PostArticle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GubaInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String me;
    public int rc = 0;
    public PostArticle main_post;
    public int mainPostId;
    public int errorCode;
    public String sourceJson;//保存原始json数据

    /**
     * The raw text is stored before parsing, so sourceJson is kept even when the text is not valid
     * JSON. In that case the JSONException is printed, the int fields stay 0, and me and main_post
     * stay null.
     */
    public GubaInfoResult(String sourceJson) {
        try {
            this.sourceJson = sourceJson;
            JSONObject jsonObject = new JSONObject(sourceJson);
            rc = jsonObject.optInt("rc");
            me = jsonObject.optString("me");
            mainPostId = jsonObject.optInt("main_post_id");
            errorCode = jsonObject.optInt("error_code");
            JSONObject postJsonObj = jsonObject.optJSONObject("main_post");
            main_post = PostArticle.parseData(postJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null object leaves every field at its default. Missing keys read as 0 for the ints and as
     * an empty string for me.
     */
    public GubaInfoResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            rc = jsonObject.optInt("rc");
            me = jsonObject.optString("me");
            mainPostId = jsonObject.optInt("main_post_id");
            errorCode = jsonObject.optInt("error_code");
            JSONObject postJsonObj = jsonObject.optJSONObject("main_post");
            main_post = PostArticle.parseData(postJsonObj);
        }
    }

}

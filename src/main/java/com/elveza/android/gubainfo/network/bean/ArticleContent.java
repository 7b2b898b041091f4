package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 帖子详情接口的返回：rc 为 "1" 时 post 是帖子正文，否则 me 是提示
 */
public class ArticleContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private ArticleContentPost post;

    /**
     * Null for text that is no JSON object; a part that fails to parse is left empty.
     */
    public static ArticleContent parseData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            ArticleContent data = new ArticleContent();
            data.rc = obj.optString("rc");
            data.me = obj.optString("me");
            data.post = ArticleContentPost.parseData(obj.optJSONObject("post"));
            return data;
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

    public ArticleContentPost getPost() {
        return post;
    }
}

/*
 * Serializable carrier for one share request: texts, link, image and source, extra JSON data, and
 * the name of a JavaScript callback.
 */
package com.elveza.android.h5.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class EMH5ShareData implements Serializable {

    public String title;
    public String desc;
    public String weiboDesc;
    public String type;
    public String url;
    public String img;
    public String source;
    public JSONObject data;
    public String callbackname; // js 回调方法
}

package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 带有消息内容的接口根模型
 * 
 * 有一个 msgContentString 原始字符串字段，
 * 在反序列化该类为子类的时候<br>
 * 使用 inflate 按 msgContentType 类型决定反序列化需要的 msgContent 实际对象
 * 
 */
public class IMApiBaseContentMessage extends IMApiBaseMessage {

    @SerializedName("Content")
    public String msgContentString;
    @SerializedName("ContentType")
    public int msgContentType;
    /**
     * Filled by Adapter.inflate from msgContentString and msgContentType. It stays null when the
     * type is 0, the content is empty, or parsing fails.
     */
    @Expose(serialize = false, deserialize = false)
    public Object msgContent;

}

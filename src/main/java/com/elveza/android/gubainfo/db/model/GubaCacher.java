package com.elveza.android.gubainfo.db.model;

/**
 * 股吧缓存记录：键、序列化后的值、保存时间和过期时间（毫秒）
 */
public class GubaCacher {

    public String key;
    public byte[] value;
    public long saveTime;
    public long expirationTime;
}

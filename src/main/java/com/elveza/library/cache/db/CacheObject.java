/*
 * Persists one cache entry as a Sugar ORM table row: up to four string keys, a JSON payload, the
 * time it was written, how long it stays valid and a version. The setters are package-private, so
 * only classes in this package, such as CommonCache, fill a row; callers read it and turn the
 * payload back into objects through parseTo.
 */
package com.elveza.library.cache.db;

import com.elveza.library.cache.db.json.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import java.io.Serializable;

/**
 * Cache数据模型
 */
@Table(name = "CacheObject")
public class CacheObject extends SugarRecord implements Serializable
{

    @Column(name = "id")
    public Long id;

    @Column(name = "key1")
    private String key1;

    @Column(name = "key2")
    private String key2;

    @Column(name = "key3")
    private String key3;

    @Column(name = "key4")
    private String key4;

    @Column(name = "data")
    private String data;

    @Column(name = "timestamp")
    private long timestamp;

    @Column(name = "expiration_time")
    private long expiration_time;

    @Column(name = "version")
    private Integer version;

    public String getKey1()
    {
        return key1;
    }

    void setKey1(String key1)
    {
        this.key1 = key1;
    }

    public String getKey2()
    {
        return key2;
    }

    void setKey2(String key2)
    {
        this.key2 = key2;
    }

    public String getKey3()
    {
        return key3;
    }

    void setKey3(String key3)
    {
        this.key3 = key3;
    }

    public String getKey4()
    {
        return key4;
    }

    void setKey4(String key4)
    {
        this.key4 = key4;
    }

    public String getData()
    {
        return data;
    }

    void setData(String data)
    {
        this.data = data;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public long getExpirationTime()
    {
        return expiration_time;
    }

    void setExpirationTime(long expiration_time)
    {
        this.expiration_time = expiration_time;
    }

    public Integer getVersion()
    {
        return version;
    }

    void setVersion(Integer version)
    {
        this.version = version;
    }

    /**
     * An entry is stale once write time plus lifetime reaches now: written at 1000 with lifetime
     * 500, it counts as expired from 1500 on, including 1500 itself.
     */
    public boolean hasExpired()
    {
        return timestamp + expiration_time <= System.currentTimeMillis();
    }

    /**
     * A row with no stored version never matches, whatever version is asked for.
     */
    public boolean isSameVersion(int version)
    {
        return this.version != null && version == this.version;
    }

    public <T> T parseTo(Class<T> clazz, T defaultValue)
    {
        return parseTo(TypeToken.get(clazz), defaultValue);
    }

    public <T> T parseTo(Class<T> clazz)
    {
        return parseTo(TypeToken.get(clazz), null);
    }

    /**
     * Every parseTo overload lands here; when the parse yields null the given default comes back
     * instead, and the unchecked cast relies on the type token matching the stored JSON.
     */
    public <T> T parseTo(TypeToken<T> typeToken, T defaultValue)
    {
        Object result = JsonUtils.fromJson(data, typeToken);
        if (result == null)
        {
            return defaultValue;
        }
        else
        {
            return (T)result;
        }
    }

    public <T> T parseTo(TypeToken<T> typeToken)
    {
        return parseTo(typeToken, null);
    }
}

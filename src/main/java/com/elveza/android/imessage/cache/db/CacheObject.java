/*
 * A persisted cache row that holds up to four string keys, a JSON text payload, the write time and
 * lifetime in milliseconds, and an app version number. hasExpired and isSameVersion let readers
 * reject stale rows. The parseTo overloads all funnel into the TypeToken form, which turns the
 * JSON back into an object or falls back to a default.
 */
package com.elveza.android.imessage.cache.db;

import com.elveza.android.imessage.cache.db.util.JsonUtil;
import com.elveza.android.imessage.cache.orm.SugarRecord;
import com.elveza.android.imessage.cache.orm.dsl.Column;
import com.elveza.android.imessage.cache.orm.dsl.Table;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

@Table(name = "CacheObject")
public class CacheObject extends SugarRecord implements Serializable {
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

	public String getKey1() {
		return key1;
	}

	void setKey1(String key1) {
		this.key1 = key1;
	}

	public String getKey2() {
		return key2;
	}

	void setKey2(String key2) {
		this.key2 = key2;
	}

	public String getKey3() {
		return key3;
	}

	void setKey3(String key3) {
		this.key3 = key3;
	}

	public String getKey4() {
		return key4;
	}

	void setKey4(String key4) {
		this.key4 = key4;
	}

	public String getData() {
		return data;
	}

	void setData(String data) {
		this.data = data;
	}

	public long getTimestamp() {
		return timestamp;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getExpirationTime() {
		return expiration_time;
	}

	void setExpirationTime(long expiration_time) {
		this.expiration_time = expiration_time;
	}

	public Integer getVersion() {
		return version;
	}

	void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * Expired once the write time plus lifetime is reached. For example, timestamp 1000 with
	 * expiration_time 500 is expired when the clock reads 1500 or later.
	 */
	public boolean hasExpired() {
		return (timestamp + expiration_time) <= System.currentTimeMillis();
	}

	/**
	 * A row with no stored version never matches any app version.
	 */
	public boolean isSameVersion(int appVersion) {
		return version != null && appVersion == version;
	}

	public <T> T parseTo(Class<T> clazz, T defaultValue) {
		return parseTo(TypeToken.get(clazz), defaultValue);
	}

	public <T> T parseTo(Class<T> clazz) {
		return parseTo(TypeToken.get(clazz));
	}


	/**
	 * The default is returned only when JsonUtil.fromJson yields null. Otherwise the result is
	 * cast unchecked to T.
	 */
	public <T> T parseTo(TypeToken<T> typeToken, T defaultValue) {
		Object execClass = JsonUtil.fromJson(data, typeToken);
		if (execClass == null) {
			return defaultValue;
		} else {
			return (T) execClass;
		}
	}

	public <T> T parseTo(TypeToken<T> typeToken) {
		return parseTo(typeToken, null);
	}
}

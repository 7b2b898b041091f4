/*
 * Stores any Serializable object in a private SharedPreferences file by Java-serializing it and
 * saving the Base64 text under a key. getInstance must run before put or get, because only it
 * opens the preferences, using the given context or the application context when that is null. The
 * preferences and the instance are static and created on first use. put and get log and swallow
 * failures: put then leaves the stored value unchanged, and get returns null for an empty key, a
 * missing entry or an unreadable value.
 */
package com.elveza.android.porfolio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * 功能：基于SharedPreference封装java对象存储<br/>
 * 
 */
public class ShareStore {
	private static ShareStore instance;
	private static SharedPreferences prefs;

	public static ShareStore getInstance(Context context) {
		if (context == null) {
			context = AppContextHolder.getContext();
		}
		if (prefs == null) {
			prefs = context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
		}
		if (instance == null) {
			instance = new ShareStore();
		}
		return instance;
	}

	public void put(String key, Object object) {
		if (TextUtils.isEmpty(key)) {
			Logger2.e("db_share", "key值为空");
			return;
		}
		if (instance == null) {
			instance = new ShareStore();
		}
		try {
			// commit writes synchronously on the calling thread.
			prefs.edit().putString(key, serialize(object)).commit();
		} catch (Exception e) {
			Logger2.e("db_share", "保存失败 key>>>" + key);
		}
	}

	public <T> T get(String key, Class<T> clazz) {
		if (TextUtils.isEmpty(key)) {
			Logger2.e("db_share", "key值为空");
			return null;
		}
		if (instance == null) {
			instance = new ShareStore();
		}
		try {
			String valueStr = prefs.getString(key, "");
			if (TextUtils.isEmpty(valueStr)) {
				return null;
			}
			// The cast is unchecked, so a stored object of another type surfaces as a
			// ClassCastException where the caller uses the result, not inside this catch.
			return (T) deserialize(valueStr);
		} catch (Exception e) {
			Logger2.e("db_share", "查询失败 key>>>" + key);
		}
		return null;
	}

	public static String serialize(Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		oos.flush();
		return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
	}

	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		return ois.readObject();
	}
}

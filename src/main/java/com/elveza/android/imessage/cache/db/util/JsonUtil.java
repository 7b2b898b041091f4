package com.elveza.android.imessage.cache.db.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	/**
	 * Null for empty or malformed JSON.
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		if (Validator.isEmpty(json)) {
			return null;
		}
		try {
			return GSON.fromJson(json, typeToken.getType());
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Wraps Gson to turn objects into JSON and back, using the "yyyy-MM-dd HH:mm:ss" date format
 * unless told otherwise. The toJson overload that takes options builds a GsonBuilder from its
 * flags and passes it to the builder-based toJson, which does the conversion. Each fromJson
 * overload ends in the Type-based one. Exceptions are printed and not thrown on: toJson then
 * returns "" and fromJson returns null, so callers must check the result instead of catching.
 */
package com.elveza.library.cache.db.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class JsonUtils {

	public static String toJson(Object value) {
		// No type hint, nulls left out, no version filter, the default date format and all fields
		// included.
		return toJson(value, null, false, null, null, false);
	}
	
	public static String toJson(Object value, Type type, boolean serializeNulls, Double version, String dateFormat, boolean excludeFieldsWithoutExposeAnnotation) {
		if (value == null) {
			// A null value gives "{}" even when the caller expects an array.
			return "{}";
		} else {
			GsonBuilder gsonBuilder = new GsonBuilder();
			if (serializeNulls) {
				gsonBuilder.serializeNulls();
			}
			if (version != null) {
				gsonBuilder.setVersion(version.doubleValue());
			}
			if (StringUtils.isBlank(dateFormat)) {
				gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
			} else {
				gsonBuilder.setDateFormat(dateFormat);
			}
			if (excludeFieldsWithoutExposeAnnotation) {
				gsonBuilder.excludeFieldsWithoutExposeAnnotation();
			}
			return toJson(value, type, gsonBuilder);
		}
	}
	
	public static String toJson(Object value, Type type, GsonBuilder gsonBuilder) {
		// Stays "" unless Gson succeeds, so any exception during conversion returns "" whatever
		// the value's type.
		String json = "";
		if (value == null) {
			json = "{}";
		} else {
			Gson gson;
			// With no builder a plain Gson is used, so the default date format set by the other
			// overload does not apply here.
			if (gsonBuilder == null) {
				gson = new Gson();
			} else {
				gson = gsonBuilder.create();
			}
			try {
				if (type == null) {
					json = gson.toJson(value);
				} else {
					json = gson.toJson(value, type);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 当要转换的实体为数组、集合或迭代时，返回""，便于使用者在处理时对""做特殊处理(可以判断json是否为"",然后初始化为new团体类型)，否则按原来的返回json值
				if (value instanceof Collection<?> || value instanceof Iterator<?> || value instanceof Enumeration<?> || value.getClass().isArray()) {
					json = "";
				}
			}
		}
		return json;
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return fromJson(json, typeToken, null);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String json, Type typeOfT, String dateFormat) {
		// Blank input (null, "" or whitespace only) returns null before any Gson is built.
		if (StringUtils.isBlank(json)) {
			return null;
		}
		T object = null;
		GsonBuilder gsonBuilder = new GsonBuilder();
		if (StringUtils.isBlank(dateFormat)) {
			gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		} else {
			gsonBuilder.setDateFormat(dateFormat);
		}
		Gson gson = gsonBuilder.create();
		try {
			// The cast is unchecked: if typeOfT does not describe T, the mismatch shows up as a
			// ClassCastException where the caller assigns the result.
			object = (T) gson.fromJson(json, typeOfT);
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken, String dateFormat) {
		// typeToken must not be null; its getType keeps generic arguments such as List<Foo> that a
		// plain Class would lose.
		return fromJson(json, typeToken.getType(), dateFormat);
	}

}

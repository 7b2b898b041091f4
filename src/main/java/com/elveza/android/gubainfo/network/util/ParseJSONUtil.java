package com.elveza.android.gubainfo.network.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 按字段名把 JSON 中的值填进 bean 的 String 字段（包括父类的字段）；JSON 中没有的键保持原值
 */
public class ParseJSONUtil {

    public static <T> T parseString(JSONObject jsonObject, T bean) {
        if (jsonObject == null || bean == null) {
            return bean;
        }
        for (Class<?> clazz = bean.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())
                        || !jsonObject.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(bean, jsonObject.optString(field.getName()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return bean;
    }
}

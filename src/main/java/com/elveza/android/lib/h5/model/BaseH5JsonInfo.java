package com.elveza.android.lib.h5.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 交给H5的数据: toJson以所有public字段(含父类的)为键值
 */
public class BaseH5JsonInfo {

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value != null) {
                    json.put(field.getName(), value);
                }
            } catch (IllegalAccessException | JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 列表转为JSON数组: BaseH5JsonInfo转为其toJson, 其他值原样放入
     */
    public static JSONArray listToJsonArray(List list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object item : list) {
                array.put(item instanceof BaseH5JsonInfo ? ((BaseH5JsonInfo) item).toJson() : item);
            }
        }
        return array;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}

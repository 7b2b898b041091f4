/*
 * Lets hybrid callers read configuration values by name through reflection. A name "Cls.field"
 * resolves to a public field of class com.elveza.config.Cls whose declared type is a
 * ConfigurableItem, and that item's get() supplies the value. getValue resolves one name, turns
 * every failure into an ERR_BAD_REQUEST error and converts the value to a string with
 * toStringValue. getMultipleValues repeats the same lookup for each name, stores null for names it
 * cannot resolve, and returns the raw values in a map.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.ConfigurationHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.base.ConfigurableItem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class ConfigurationHybridModuleImpl extends ConfigurationHybridModule {

    @Override
    public void getValue(GetRequest request, HybridModule2.Callback2<GetResponse> callback) {
        // Null is checked first because split would throw on it; an empty name is rejected here
        // with its own message.
        if (request.name == null || request.name.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "参数 'name' 不能为空");
            return;
        }

        // The name must contain exactly one dot, as "A.b". The part before the dot names a class
        // under com.elveza.config, and the part after names a public field of it.
        String[] ps = request.name.split("\\.");
        // For example, "A.b.c" splits into three parts and is rejected, as is "Ab"; split drops
        // trailing empty parts, so "A.b." still yields two parts and passes.
        if (ps.length != 2) {
            callback.onError("ERR_BAD_REQUEST", "参数 'name' 格式错误");
            return;
        }

        Class valuesClass;
        try {
            valuesClass = Class.forName("com.elveza.config." + ps[0]);
        } catch (ClassNotFoundException e) {
            callback.onErrorDetail("ERR_BAD_REQUEST", "配置项不存在", e);
            return;
        }

        Field field;
        try {
            // getField finds only public fields, inherited ones included, so a private field fails
            // here as not existing.
            field = valuesClass.getField(ps[1]);
        } catch (NoSuchFieldException e) {
            callback.onErrorDetail("ERR_BAD_REQUEST", "配置项不存在", e);
            return;
        }

        // Checks the declared type, so a field declared as Object that holds a ConfigurableItem is
        // still refused.
        if (!ConfigurableItem.class.isAssignableFrom(field.getType())) {
            callback.onError("ERR_BAD_REQUEST", "配置项不存在");
            return;
        }

        ConfigurableItem configurableItem;
        try {
            // Passing null as the target reads the field as a static field.
            configurableItem = (ConfigurableItem) field.get(null);
        } catch (IllegalAccessException | ClassCastException e) {
            callback.onError("ERR_BAD_REQUEST", "配置项不存在");
            return;
        }

        GetResponse response = new GetResponse();
        // Strings pass through, booleans and numbers become their text, other objects become JSON,
        // and null stays null.
        response.value = toStringValue(configurableItem.get());
        callback.onSuccess(response);
    }

    @Override
    public void getMultipleValues(GetMultipleRequest request, HybridModule2.Callback2<GetMultipleResponse> callback) {
        List<String> names = request.names;

        // Each requested name becomes a key, so duplicate names collapse into one entry.
        HashMap<String, Object> map = new HashMap<>();

        if (names == null || names.size() == 0) {
            callback.onError("ERR_BAD_REQUEST", "参数 'names' 不能为空");
            return;
        }

        for (String name : names) {
            // Null or empty names are skipped and get no key at all, unlike malformed names, which
            // map to null.
            if (name != null && name.length() != 0) {
                String[] ps = name.split("\\.");
                if (ps.length != 2) {
                    map.put(name, null);
                    continue;
                }

                Class valuesClass;
                try {
                    valuesClass = Class.forName("com.elveza.config." + ps[0]);
                } catch (ClassNotFoundException e) {
                    map.put(name, null);
                    continue;
                }

                Field field;
                try {
                    field = valuesClass.getField(ps[1]);
                } catch (NoSuchFieldException e) {
                    map.put(name, null);
                    continue;
                }

                if (!ConfigurableItem.class.isAssignableFrom(field.getType())) {
                    map.put(name, null);
                    continue;
                }

                ConfigurableItem configurableItem;
                try {
                    configurableItem = (ConfigurableItem) field.get(null);
                } catch (IllegalAccessException | ClassCastException e) {
                    map.put(name, null);
                    continue;
                }
                // Values go into the map unconverted, unlike in getValue, which passes them
                // through toStringValue; a null value here looks the same as a failed lookup.
                map.put(name, configurableItem.get());
            }
        }

        GetMultipleResponse response = new GetMultipleResponse();
        response.values = map;
        callback.onSuccess(response);
    }

    private static String toStringValue(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof String) {
            return (String) o;
        } else if (o instanceof Boolean || o instanceof Number) {
            return o.toString();
        } else {
            return JsonUtil2.toJson(o);
        }
    }

}

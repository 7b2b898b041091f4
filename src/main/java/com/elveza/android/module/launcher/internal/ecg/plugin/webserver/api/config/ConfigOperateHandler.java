/*
 * Serves the config endpoint. It parses a JSON body into OperateRequest and, depending on its api
 * field, either lists every registered config category or updates the current value of named
 * items. The listing gives each item's default, current, grey and test values. Both paths read
 * ConfigRegistry.categoryConfigs, a map from category key to a set of objects, and use only its
 * ConfigurableItem entries. The query path turns each value into a string tagged with a type name,
 * and the update path parses a value back by that same name, so a client can send back what it
 * read. Results are wrapped in ApiResponse and returned as JSON.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.config;

import com.elveza.android.config.ConfigRegistry;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.d.Defaults;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.ApiResponse;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpEntity;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.elveza.android.util.AreaDataManager;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigOperateHandler implements HttpRequest.RequestHandler {

    /**
     * Only a missing or unparseable body produces HTTP 404. Every parsed request gets 200, and
     * success or failure is carried in ApiResponse.code (0 by default, -1 on error).
     */
    @Override
    public HttpResponse handle(EcgComponentFactory componentFactory, HttpResponse.ResponseCreator responseCreator, HttpRequest httpRequest) {
        HttpResponse resp;
        HttpEntity requestBody = httpRequest.getEntity();
        if (requestBody == null) {
            // Without a body there is nothing to dispatch on, so a bare 404 with no entity is
            // returned.
            return responseCreator.create(EcgSupportProtocol.HTTP_1_1, 404);
        }

        // A null result from Defaults.fromJson, checked next, is treated the same as a missing
        // body.
        OperateRequest request = Defaults.fromJson(requestBody.asString(componentFactory), OperateRequest.class);
        if (request == null) {
            resp = responseCreator.create(EcgSupportProtocol.HTTP_1_1, 404);
        } else {
            resp = responseCreator.create(EcgSupportProtocol.HTTP_1_1, 200);

            ApiResponse response = new ApiResponse();
            // Any exception in either branch, including parse errors in update values, is caught
            // below and reported as code -1 with the exception's message.
            try {
                if (StringUtils.equalsIgnoreCase(request.api, "query")) {
                    ConfigGroupList result = new ConfigGroupList();
                    result.result = new ArrayList<ConfigGroup>();
                    // One ConfigGroup is produced per category, in the iteration order of the
                    // registry map.
                    for (Map.Entry<String, Set<Object>> category : ConfigRegistry.categoryConfigs.entrySet()) {
                        ConfigGroup group = new ConfigGroup();
                        group.configs = new ArrayList<ConfigItemDto>();
                        group.key = category.getKey();
                        // The display name is the initial from getInitial followed by the key in
                        // parentheses; e.g. key "net" with initial 'n' gives "n(net)".
                        group.name = String.format("%s(%s)", getInitial(group.key), group.key);

                        // Entries that are not ConfigurableItem are skipped, so a group can end up
                        // with an empty configs list.
                        for (Object node : category.getValue()) {
                            if (node instanceof ConfigurableItem) {
                                ConfigItemDto item = new ConfigItemDto();
                                Serializable defaultConfig = ((ConfigurableItem) node).getDefaultConfig();
                                Serializable currentConfig = ((ConfigurableItem) node).getCurrentConfig();
                                Serializable greyConfig = ((ConfigurableItem) node).getGreyConfig();
                                Serializable testConfig = ((ConfigurableItem) node).getTestConfig();
                                // The value type comes from the default value's runtime class when
                                // there is one, otherwise from the generic argument of the item's
                                // superclass, and failing both it is String.
                                Class configType = null;
                                if (defaultConfig == null) {
                                    configType = getConfigValueType((ConfigurableItem) node);
                                    if (configType == null) {
                                        configType = String.class;
                                    }
                                } else {
                                    configType = defaultConfig.getClass();
                                }
                                item.name = ((ConfigurableItem) node).getName();
                                // Classes are compared by identity, so only these exact boxed
                                // types get a scalar tag; every other type falls through to json.
                                if (configType == Boolean.class) {
                                    item.type = "boolean";
                                    // Null values get a type-appropriate placeholder ("false", "0"
                                    // or ""); e.g. an unset boolean current value is reported as
                                    // "false".
                                    item.currentValue = currentConfig == null ? "false" : currentConfig.toString();
                                    item.defaultValue = defaultConfig == null ? "false" : defaultConfig.toString();
                                    item.greyValue = greyConfig == null ? "false" : greyConfig.toString();
                                    item.testValue = testConfig == null ? "false" : testConfig.toString();
                                } else if (configType == Integer.class) {
                                    item.type = "integer";
                                    item.currentValue = currentConfig == null ? "0" : currentConfig.toString();
                                    item.defaultValue = defaultConfig == null ? "0" : defaultConfig.toString();
                                    item.greyValue = greyConfig == null ? "0" : greyConfig.toString();
                                    item.testValue = testConfig == null ? "0" : testConfig.toString();
                                } else if (configType == Long.class) {
                                    item.type = "long";
                                    item.currentValue = currentConfig == null ? "0" : currentConfig.toString();
                                    item.defaultValue = defaultConfig == null ? "0" : defaultConfig.toString();
                                    item.greyValue = greyConfig == null ? "0" : greyConfig.toString();
                                    item.testValue = testConfig == null ? "0" : testConfig.toString();
                                } else if (configType == String.class) {
                                    item.type = "string";
                                    item.currentValue = currentConfig == null ? "" : currentConfig.toString();
                                    item.defaultValue = defaultConfig == null ? "" : defaultConfig.toString();
                                    item.greyValue = greyConfig == null ? "" : greyConfig.toString();
                                    item.testValue = testConfig == null ? "" : testConfig.toString();
                                } else if (configType == Byte.class) {
                                    item.type = "byte";
                                    item.currentValue = currentConfig == null ? "0" : currentConfig.toString();
                                    item.defaultValue = defaultConfig == null ? "0" : defaultConfig.toString();
                                    item.greyValue = greyConfig == null ? "0" : greyConfig.toString();
                                    item.testValue = testConfig == null ? "0" : testConfig.toString();
                                } else if (configType == Short.class) {
                                    item.type = "short";
                                    item.currentValue = currentConfig == null ? "0" : currentConfig.toString();
                                    item.defaultValue = defaultConfig == null ? "0" : defaultConfig.toString();
                                    item.greyValue = greyConfig == null ? "0" : greyConfig.toString();
                                    item.testValue = testConfig == null ? "0" : testConfig.toString();
                                } else {
                                    // Non-scalar values are serialized with Defaults.toJson; on
                                    // update the json tag makes the text deserialize back into the
                                    // item's generic type.
                                    item.type = "json";
                                    item.currentValue = Defaults.toJson(currentConfig);
                                    item.defaultValue = Defaults.toJson(defaultConfig);
                                    item.greyValue = Defaults.toJson(greyConfig);
                                    item.testValue = Defaults.toJson(testConfig);
                                }

                                group.configs.add(item);
                            }
                        }

                        result.result.add(group);
                    }

                    // Code 0 marks success, and data carries the group list under its result
                    // field.
                    response.code = 0;
                    response.data = result;
                } else if (StringUtils.equalsIgnoreCase(request.api, "update")) {
                    // On a successful update code stays at its default 0 and neither message nor
                    // data is set.
                    JsonObject updateInfo = request.updateInfo;
                    // Without updateInfo nothing can be changed, so the request is rejected with
                    // code -1 while HTTP status stays 200.
                    if (updateInfo == null) {
                        response.code = -1;
                        response.message = "Lose update info.";
                    } else {
                        // All five fields are required: Gson's JsonObject.get returns null for a
                        // missing member, and the getter called on it throws, which the outer
                        // catch turns into code -1.
                        String groupKey = updateInfo.get("groupKey").getAsString();
                        String confName = updateInfo.get("configName").getAsString();
                        String type = updateInfo.get("type").getAsString();
                        String value = updateInfo.get("value").getAsString();
                        boolean isSaveToCache = updateInfo.get("saveToCache").getAsBoolean();

                        // Items are located by category key first, then by case-insensitive name
                        // within that set, and every match is updated, not just the first.
                        Set<Object> group = ConfigRegistry.categoryConfigs.get(groupKey);
                        for (Object node : group) {
                            if (node instanceof ConfigurableItem) {
                                ConfigurableItem conf = (ConfigurableItem) node;
                                if (StringUtils.equalsIgnoreCase(conf.getName(), confName)) {
                                    Serializable newValue = null;
                                    // The accepted type names mirror the tags produced by the
                                    // query branch, compared case-insensitively. A malformed
                                    // number throws NumberFormatException, which ends up as code
                                    // -1.
                                    if (StringUtils.equalsIgnoreCase(type, "boolean")) {
                                        newValue = Boolean.parseBoolean(value);
                                    } else if (StringUtils.equalsIgnoreCase(type, "integer")) {
                                        newValue = Integer.parseInt(value);
                                    } else if (StringUtils.equalsIgnoreCase(type, "long")) {
                                        newValue = Long.parseLong(value);
                                    } else if (StringUtils.equalsIgnoreCase(type, "byte")) {
                                        newValue = Byte.parseByte(value);
                                    } else if (StringUtils.equalsIgnoreCase(type, "short")) {
                                        newValue = Short.parseShort(value);
                                    } else if (StringUtils.equalsIgnoreCase(type, "string")) {
                                        newValue = value;
                                    } else if (StringUtils.equalsIgnoreCase(type, "json")) {
                                        // For json the target class is resolved again from the
                                        // item's generic superclass, so the JSON text becomes the
                                        // item's own value type.
                                        Class configValueType = getConfigValueType(conf);
                                        newValue = (Serializable) Defaults.fromJson(value, configValueType);
                                    } else {
                                        throw new IllegalArgumentException("Can't find type: " + type);
                                    }

                                    conf.updateCurrentConfig(newValue, isSaveToCache);
                                }
                            }
                        }
                    }
                } else {
                    response.code = -1;
                    response.message = "Unknown api : " + request.api;
                }
            } catch (Exception e) {
                response.code = -1;
                response.message = e.getMessage();
            }

            // The entity is attached only on the 200 path, and the serialized envelope is the
            // whole body.
            resp.setEntity(HttpEntity.wrap(componentFactory, Defaults.toJson(response)));
        }

        return resp;
    }

    /**
     * 返回给定字符串用于分组显示的首字符
     */
    private static char getInitial(String text) {
        // Only the first hit from AreaDataManager is used. For a hit of type 2 its first character
        // is returned as is; for any other hit that character is returned only if it is an ASCII
        // letter, else '#'. E.g. a non-type-2 hit with text "9abc" yields '#'. With no hit, text
        // must be non-empty.
        ArrayList<AreaDataManager.AreaEntry> r = AreaDataManager.getInstance().search(text);
        if (r == null || r.size() == 0) {
            // 没有找到时，返回配置项的第一个字符
            return text.charAt(0);
        }

        return r.get(0).type == 2 ? r.get(0).text.charAt(0)
                : r.get(0).text.charAt(0) >= 'A' && r.get(0).text.charAt(0) <= 'Z'
                || r.get(0).text.charAt(0) >= 'a' && r.get(0).text.charAt(0) <= 'z'
                ? r.get(0).text.charAt(0) : '#';
    }

    /**
     * 利用反射获取配置项父类泛型参数的实际类型
     */
    private static Class getConfigValueType(ConfigurableItem config) {
        // Walks up from the item's own class until Object and returns the first type argument of
        // the first parameterized superclass it meets. E.g. for a superclass declared as
        // X<Integer> it returns Integer.class. Null means no ancestor was parameterized.
        Class<?> clazz = config.getClass();
        while (clazz != Object.class) {
            Type base = clazz.getGenericSuperclass();
            if (base instanceof ParameterizedType) {
                ParameterizedType t = (ParameterizedType) base;
                if (t.getActualTypeArguments()[0] != null) {
                    return (Class) t.getActualTypeArguments()[0];
                }
            }
            clazz = clazz.getSuperclass();
        }

        return null;
    }

    @Override
    public String getName() {
        return "/api/config/operate";
    }

    /**
     * 请求实体
     */
    private final static class OperateRequest {
        /**
         * 要请求的接口名
         */
        @SerializedName("api")
        private String api;
        /**
         * 配置更新信息
         */
        @SerializedName("updateInfo")
        private JsonObject updateInfo;
    }

    /**
     * 配置项传输实体
     */
    private final static class ConfigItemDto {
        /**
         * 值的类型
         */
        @SerializedName("type")
        String type;
        /**
         * 配置项名称
         */
        @SerializedName("name")
        String name;
        /**
         * 默认值
         */
        @SerializedName("defaultValue")
        String defaultValue;
        /**
         * 当前值
         */
        @SerializedName("currentValue")
        String currentValue;
        /**
         * 灰度配置值
         */
        @SerializedName("greyValue")
        String greyValue;
        /**
         * 测试配置值
         */
        @SerializedName("testValue")
        String testValue;
    }

    /**
     * 配置分组传输实体
     */
    private final static class ConfigGroup {
        /**
         * 分组的键
         */
        @SerializedName("key")
        String key;
        /**
         * 分组的显示名称
         */
        @SerializedName("name")
        String name;
        /**
         * 组内配置项
         */
        @SerializedName("configs")
        List<ConfigItemDto> configs;
    }

    /**
     * 配置分组列表传输实体
     */
    private final static class ConfigGroupList {
        /**
         * 结果
         */
        @SerializedName("result")
        List<ConfigGroup> result;
    }
}

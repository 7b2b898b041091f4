package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.spfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.d.AppContextHolder;
import com.elveza.android.module.launcher.internal.ecg.d.Defaults;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpEntity;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 配置sp文件
 */
public class SpFileOperateHandler implements HttpRequest.RequestHandler {

    @Override
    public String getName() {
        return "/api/spFile/operate";
    }

    @Override
    public HttpResponse handle(EcgComponentFactory factory, HttpResponse.ResponseCreator creator, HttpRequest request) {
        Uri uri = request.getUri();
        String name = uri.getQueryParameter("name");
        String operate = uri.getQueryParameter("operate");
        String key = uri.getQueryParameter("key");
        String type = uri.getQueryParameter("type");
        String value = uri.getQueryParameter("value");
        HttpResponse response = creator.create(EcgSupportProtocol.HTTP_1_1, 200);
        SpFileOperateResult result = new SpFileOperateResult();
        if (StringUtils.isNotEmpty(name)) {
            SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(name.replaceAll("\\.xml", ""), Context.MODE_PRIVATE);
            if (StringUtils.isNotEmpty(operate)) {
                if (StringUtils.equalsIgnoreCase(operate, "update") || StringUtils.equalsIgnoreCase(operate, "add")) {
                    if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(type)) {
                        try {
                            if (StringUtils.equalsIgnoreCase(type, "boolean")) {
                                boolean v = Boolean.parseBoolean(value);
                                sharedPreferences.edit().putBoolean(key, v).apply();
                            } else if (StringUtils.equalsIgnoreCase(type, "int")) {
                                int v = Integer.parseInt(value);
                                sharedPreferences.edit().putInt(key, v).apply();
                            } else if (StringUtils.equalsIgnoreCase(type, "long")) {
                                long v = Long.parseLong(value);
                                sharedPreferences.edit().putLong(key, v).apply();
                            } else if (StringUtils.equalsIgnoreCase(type, "string")) {
                                sharedPreferences.edit().putString(key, value).apply();
                            } else {
                                result.code = -1;
                                result.message = "unknow type : " + type;
                            }
                        } catch (Exception e) {
                            result.code = -1;
                            result.message = e.getMessage();
                        }
                    } else {
                        result.code = -1;
                        result.message = "key type不能为空";
                    }
                } else if (StringUtils.equalsIgnoreCase(operate, "delete")) {
                    if (StringUtils.isNotEmpty(key)) {
                        sharedPreferences.edit().remove(key).apply();
                    } else {
                        result.code = -1;
                        result.message = "key不能为空";
                    }
                } else {
                    result.code = -1;
                    result.message = "unknow operate : " + operate;
                }
            } else {
                result.code = -1;
                result.message = "operate字段不能为空";
            }
        } else {
            result.code = -1;
            result.message = "spName字段不能为空";
        }
        response.setEntity(HttpEntity.wrap(factory, Defaults.toJson(result)));
        return response;
    }

    private static class SpFileOperateResult {
        @SerializedName("code")
        int code;
        @SerializedName("message")
        String message;
    }

}

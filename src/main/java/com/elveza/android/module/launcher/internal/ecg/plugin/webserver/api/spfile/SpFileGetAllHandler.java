package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.spfile;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.d.AppContextHolder;
import com.elveza.android.module.launcher.internal.ecg.d.Defaults;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpEntity;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取全部sp文件
 */
public class SpFileGetAllHandler implements HttpRequest.RequestHandler {

    @Override
    public String getName() {
        return "/api/spFile/getAll";
    }

    @Override
    public HttpResponse handle(EcgComponentFactory factory, HttpResponse.ResponseCreator creator, HttpRequest request) {
        HttpResponse response = creator.create(EcgSupportProtocol.HTTP_1_1, 200);
        SpFileGetAllResult result = new SpFileGetAllResult();
        try {
            List<String> fileList = new ArrayList<>();
            File sharePrConfPath = new File(AppContextHolder.getContext().getFilesDir().getParentFile(), "shared_prefs");
            File[] files = sharePrConfPath.listFiles();
            if (files != null) {
                for (File file : files) {
                    fileList.add(file.getName());
                }
            }
            result.code = 0;
            result.message = "成功";
            result.result = fileList;
        } catch (Exception e) {
            result.code = -1;
            result.message = e.getMessage();
        }
        response.setEntity(HttpEntity.wrap(factory, Defaults.toJson(result)));
        return response;
    }

    private static class SpFileGetAllResult {
        @SerializedName("code")
        int code;
        @SerializedName("message")
        String message;
        @SerializedName("result")
        List<String> result;
    }

}

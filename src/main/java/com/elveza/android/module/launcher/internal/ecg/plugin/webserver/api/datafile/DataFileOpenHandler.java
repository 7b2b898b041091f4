package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.datafile;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpEntity;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.elveza.android.util.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;

public class DataFileOpenHandler implements HttpRequest.RequestHandler {
    @Override
    public String getName() {
        return "/api/dataFile/open";
    }

    @Override
    public HttpResponse handle(EcgComponentFactory factory, HttpResponse.ResponseCreator creator, HttpRequest request) {
        HttpEntity httpEntity = request.getEntity();
        HttpResponse response = creator.create(EcgSupportProtocol.HTTP_1_1, 200);
        if (httpEntity != null) {
            String json = httpEntity.asString(factory);
            factory.getLogger().info(json);
            OpenRequest openRequest = new Gson().fromJson(json, OpenRequest.class);
            if (openRequest != null && StringUtils.isNotEmpty(openRequest.file)) {
                File filesDir = AppContextHolder.getContext().getFilesDir();
                File target = new File(filesDir, openRequest.file.replaceFirst("^/files", ""));
                if (isInsideDir(filesDir, target)) {
                    response.setEntity(HttpEntity.wrap(factory, target));
                }
            }
        }
        return response;
    }

    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private static class OpenRequest {
        @SerializedName("file")
        private String file;
    }
}

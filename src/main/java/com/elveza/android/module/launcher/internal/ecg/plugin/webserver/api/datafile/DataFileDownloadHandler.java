package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.datafile;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.d.AppContextHolder;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpEntity;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 提取文件并打包
 */
public class DataFileDownloadHandler implements HttpRequest.RequestHandler {

    @Override
    public String getName() {
        return "/api/dataFile/download";
    }

    @Override
    public HttpResponse handle(EcgComponentFactory factory, HttpResponse.ResponseCreator creator, HttpRequest request) {
        HttpEntity httpEntity = request.getEntity();
        HttpResponse response = creator.create(EcgSupportProtocol.HTTP_1_1, 200);
        if (httpEntity != null) {
            String json = httpEntity.asString(factory);
            factory.getLogger().info(json);
            DownloadRequest downloadRequest = new Gson().fromJson(json, DownloadRequest.class);
            if (downloadRequest != null && downloadRequest.files != null && downloadRequest.files.size() > 0) {
                File rootPath = AppContextHolder.getContext().getFilesDir().getParentFile();
                File resultFile = factory.getEcgFile("temp/result.zip");
                if (!resultFile.getParentFile().mkdirs()) {
                    factory.getLogger().warn("DownloadFilesApi", "Create Dir failed:" + resultFile.getParentFile().getAbsolutePath());
                }
                byte[] buf = new byte[8192];
                ZipOutputStream zipOutputStream = null;
                try {
                    zipOutputStream = new ZipOutputStream(new FileOutputStream(resultFile));
                    for (String file : downloadRequest.files) {
                        file = file.replace(String.format("/%s", AppContextHolder.getContext().getPackageName()), "");
                        File file1 = new File(rootPath, file);
                        if (isInsideDir(rootPath, file1) && file1.exists() && file1.isFile() && file1.canRead()) {
                            FileInputStream is = null;
                            try {
                                is = new FileInputStream(file1);
                                zipOutputStream.putNextEntry(new ZipEntry(String.format("%s%s", AppContextHolder.getContext().getPackageName(), file)));
                                int len;
                                while ((len = is.read(buf)) != -1) {
                                    zipOutputStream.write(buf, 0, len);
                                }
                                zipOutputStream.closeEntry();
                            } catch (IOException e) {
                                factory.getLogger().error("DownloadFilesApi", "[ZipEntry]", e);
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    factory.getLogger().error("DownloadFilesApi", "[Zip]", e);
                    return creator.create(EcgSupportProtocol.HTTP_1_1, 500);
                } finally {
                    if (zipOutputStream != null) {
                        try {
                            zipOutputStream.close();
                        } catch (IOException e) {
                            factory.getLogger().error("DownloadFilesApi", "[Zip]", e);
                            return creator.create(EcgSupportProtocol.HTTP_1_1, 500);
                        }
                    }
                }
                response.setEntity(HttpEntity.wrap(factory, resultFile));
                factory.getLogger().info("finish zip");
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

    private static class DownloadRequest {
        @SerializedName("files")
        private List<String> files;
    }

}

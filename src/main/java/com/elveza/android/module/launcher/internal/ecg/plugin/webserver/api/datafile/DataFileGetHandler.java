package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.datafile;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpEntity;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.elveza.android.util.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取dataFile目录下文件信息
 */
public class DataFileGetHandler implements HttpRequest.RequestHandler {


    @Override
    public String getName() {
        return "/api/dataFile/get";
    }


    @Override
    public HttpResponse handle(EcgComponentFactory factory, HttpResponse.ResponseCreator creator, HttpRequest request) {
        HttpEntity httpEntity = request.getEntity();
        if (httpEntity != null) {
            String json = httpEntity.asString(factory);
            factory.getLogger().info(json);
        }
        HttpResponse response = creator.create(EcgSupportProtocol.HTTP_1_1, 200);
        FileNode result = toNode(AppContextHolder.getContext().getFilesDir().getParentFile());
        response.setEntity(HttpEntity.wrap(factory, new Gson().toJson(result)));
        //设置返回内容类型
        response.setHeader("Content-Type", "text/plain");
        return response;
    }


    private FileNode toNode(File root) {
        if (root == null || root.getName().equals("ecg/result.zip")) return null;
        FileNode node = new FileNode(root.getName());
        if (root.isDirectory()) {
            node.setDir(true);
            File[] files = root.listFiles();
            for (File f : files) {
                FileNode n = toNode(f);
                if (n != null) {
                    List<FileNode> fileNodeList = node.getChildFiles();
                    if (fileNodeList == null) {
                        fileNodeList = new ArrayList<>();
                        node.setChildFiles(fileNodeList);
                    }
                    fileNodeList.add(n);
                }
            }
        }
        return node;
    }

    private static class FileNode {
        public FileNode(String fileName) {
            this.fileName = fileName;
        }

        public List<FileNode> getChildFiles() {
            return childFiles;
        }

        public void setChildFiles(List<FileNode> childFiles) {
            this.childFiles = childFiles;
        }

        public void setDir(boolean dir) {
            isDir = dir;
        }

        @SerializedName("fileName")
        private String fileName;
        @SerializedName("isDir")
        private boolean isDir;
        @SerializedName("childFiles")
        private List<FileNode> childFiles;
    }


}

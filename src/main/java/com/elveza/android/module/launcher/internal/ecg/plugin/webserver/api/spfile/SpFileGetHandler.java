package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.spfile;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.d.AppContextHolder;
import com.elveza.android.module.launcher.internal.ecg.d.Defaults;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.model.NodeGroup;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpEntity;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * sp文件内容读取
 */
public class SpFileGetHandler implements HttpRequest.RequestHandler {

    @Override
    public String getName() {
        return "/api/spFile/get";
    }

    @Override
    public HttpResponse handle(EcgComponentFactory factory, HttpResponse.ResponseCreator creator, HttpRequest request) {
        String name = request.getUri().getQueryParameter("name");
        HttpResponse response = creator.create(EcgSupportProtocol.HTTP_1_1, 200);
        SpFileGetResult result = new SpFileGetResult();
        if (StringUtils.isNotEmpty(name)) {
            File spDir = new File(AppContextHolder.getContext().getFilesDir().getParentFile(), "shared_prefs");
            File spFile = new File(AppContextHolder.getContext().getFilesDir().getParentFile(), "shared_prefs/" + name);
            if (isInsideDir(spDir, spFile) && spFile.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(spFile);
                    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                    // 禁止解析外部实体
                    parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parserFactory.setNamespaceAware(true);
                    SAXParser saxParser = parserFactory.newSAXParser();
                    SharedPrefsXmlHandler sharedPrefsXmlHandler = new SharedPrefsXmlHandler(name);
                    saxParser.parse(inputStream, sharedPrefsXmlHandler);
                    result.code = 0;
                    result.message = "成功";
                    result.result = sharedPrefsXmlHandler.group;
                } catch (Exception e) {
                    result.code = -1;
                    result.message = e.getMessage();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            } else {
                result.code = -1;
                result.message = "文件不存在";
            }
        } else {
            result.code = -1;
            result.message = "【name】字段不能为空";
        }
        response.setEntity(HttpEntity.wrap(factory, Defaults.toJson(result)));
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

    private static class SharedPrefsXmlHandler extends DefaultHandler {

        SharedPrefsXmlHandler(String name) {
            this.group = new NodeGroup();
            this.group.name = name;
            this.group.nodes = new ArrayList<>();
        }

        private NodeGroup.Node node = null;
        private NodeGroup group;


        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if (StringUtils.equals("string", localName)) {
                node = new NodeGroup.Node();
                node.key = attributes.getValue("name");
                node.type = "string";
                node.value = "";
            } else if (StringUtils.equals("boolean", localName)) {
                node = new NodeGroup.Node();
                node.key = attributes.getValue("name");
                node.type = "boolean";
                node.value = attributes.getValue("value");
            } else if (StringUtils.equals("int", localName)) {
                node = new NodeGroup.Node();
                node.key = attributes.getValue("name");
                node.type = "int";
                node.value = attributes.getValue("value");
            } else if (StringUtils.equals("long", localName)) {
                node = new NodeGroup.Node();
                node.key = attributes.getValue("name");
                node.type = "long";
                node.value = attributes.getValue("value");
            } else {
                node = null;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            if (node != null && StringUtils.equals("string", node.type)) {
                node.value += new String(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if (node != null) {
                group.nodes.add(node);
                node = null;
            }
        }
    }


    private static class SpFileGetResult {
        @SerializedName("code")
        int code;
        @SerializedName("message")
        String message;
        @SerializedName("result")
        NodeGroup result;
    }

}

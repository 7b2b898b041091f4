/*
 * Parses INI-style text into ordered sections of ordered key/value pairs and keeps the raw text
 * for toString. fromFile reads a file as UTF-8 and passes the text to fromString, which builds the
 * nested maps line by line. Callers then read or edit sections through the map accessors; edits
 * change only the maps, never the stored text.
 */
package com.elveza.android.data;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类描述：ini文件处理,支持按节获取,遍历操作
 */
public class IniData implements Serializable {

    /**
     * Keys are whole section header lines, brackets included, e.g. "[net]"; sections and their
     * keys keep insertion order.
     */
    private LinkedHashMap<String, LinkedHashMap<String, String>> map = new LinkedHashMap<String, LinkedHashMap<String, String>>();
    private String iniString;

    private IniData(String iniString) {
        this.iniString = iniString;
    }

    /**
     * Key of the section that holds properties appearing before any section header.
     */
    public static final String SECTION_DEFAULT = "[]";

    /**
     * 按节获取
     */
    public Map<String, String> getSection(String section) {
        return this.map.get(section);
    }

    public Map<String, String> removeSection(String section) {
        return this.map.remove(section);
    }

    /**
     * 节不存在时新建
     */
    public Map<String, String> addSection(String section) {
        // Returns an existing section unchanged, so repeated calls share one map.
        Map<String, String> psbMap = this.map.get(section);
        if (psbMap != null) {
            return psbMap;
        }
        psbMap = new LinkedHashMap<String, String>();
        this.map.put(section, (LinkedHashMap<String, String>) psbMap);
        return psbMap;
    }

    @Override
    public String toString() {
        return this.iniString;
    }

    public static IniData fromString(String iniString) {
        // 输入流
        LineNumberReader reader = new LineNumberReader(
                new StringReader(iniString));

        IniData iniData = new IniData(iniString);

        LinkedHashMap<String, String> sectionPart = null;

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Only blank lines and lines starting with # are skipped; other comment styles are
                // parsed like any other line.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // 取节点
                if (line.startsWith("[") && line.endsWith("]")) {
                    // A repeated header replaces the earlier map, and the entries under the first
                    // occurrence are lost.
                    sectionPart = new LinkedHashMap<String, String>();
                    iniData.map.put(line, sectionPart);
                    continue;
                }
                // 取属性
                int equalIdx = line.indexOf('=');
                // A key must not be empty: lines with no '=' or starting with '=' are ignored.
                // Splitting at the first '=' leaves any later ones in the value, so a=b=c gives
                // key a and value b=c.
                if (equalIdx > 0) {
                    String key = line.substring(0, equalIdx);
                    String value = line.substring(equalIdx + 1);
                    // Properties before the first header go to the "[]" section, which is created
                    // on first use.
                    if (sectionPart == null) {
                        sectionPart = new LinkedHashMap<String, String>();
                        iniData.map.put(SECTION_DEFAULT, sectionPart);
                    }
                    // Key and value are trimmed, and a repeated key keeps its last value.
                    sectionPart.put(key.trim(), value.trim());
                }
            }
        } catch (IOException e) {
            Log.e("IniData", e.getMessage(), e);
        }
        return iniData;
    }

    public static IniData fromFile(String fileName) {
        String xmlString = readTxtFile(fileName, "utf-8");
        return IniData.fromString(xmlString);
    }

    /**
     * Returns an empty string when the path is missing, is a directory or cannot be read, in which
     * case fromFile yields an object with no sections.
     */
    private static String readTxtFile(String strFilePath, String encoding) {
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(strFilePath);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.exists()&&!file.isDirectory()) {
            InputStream instream = null;
            try {
                instream = new FileInputStream(file);
                int length;
                byte[] buffer = new byte[1024 * 2];
                //将inputStream中的内容先读取到ByteArrayOutputStream中，再转换成字符串
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                while ((length = instream.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, length);
                    outputStream.flush();
                }
                buffer = outputStream.toByteArray();
                content = new String(buffer, encoding);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }
}

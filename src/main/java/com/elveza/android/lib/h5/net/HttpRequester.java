/*
 * Performs one blocking HTTP exchange for an IH5Req with HttpURLConnection. openConnection2 builds
 * the connection, applies default and caller headers and timeouts, and for POST writes the body.
 * sendRequest then reads a 200 response as UTF-8 text, unzipping it when the server declares gzip.
 * Every failure path, including a non-200 status, ends in the string 0999, so callers can tell
 * success from failure only by that value.
 */
package com.elveza.android.lib.h5.net;

import android.text.TextUtils;

import com.elveza.android.lib.h5.util.H5Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

public class HttpRequester {

    /**
     * Timeouts are in milliseconds: 100 s to connect and 300 s to read, shared by every request.
     */
    private static int connectTimeout = 100000;//连接超时
    private static int readTimeout = 300000;//读取超时

    public static String sendRequest(IH5Req req) {
        HttpURLConnection conn = openConnection2(req);
        if (conn != null) {
            String response = null;
            InputStream is = null;
            String encoding, type;
            try {
                // Only status 200 reads a body; any other status skips to finally and returns
                // 0999. The finally block also runs after the return below, so in every case the
                // stream is closed and the connection is dropped.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    type = conn.getContentType();
                    encoding = conn.getContentEncoding();
                    H5Logger.log("ContentEncoding:" + encoding + " ContentType:" + type);
                    StringBuffer strbuf = new StringBuffer();
                    is = conn.getInputStream();
                    if (encoding != null && encoding.equals("gzip")) {
                        is = new GZIPInputStream(is);
                    }
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    // readLine drops line breaks, so a multi-line body is joined into one line.
                    for (String tempbf; (tempbf = bufReader.readLine()) != null; ) {
                        // Re-encodes the decoded line with the platform default charset and
                        // decodes it as UTF-8; the text comes out unchanged only when that default
                        // is UTF-8.
                        String utf8_rst = new String(tempbf.getBytes(), "utf-8");
                        strbuf.append(utf8_rst);
                    }
                    H5Logger.log("resp:" + strbuf.toString());
                    response = strbuf.toString();
                    return response;
                }
            } catch (IOException e) {
                e.printStackTrace();
                H5Logger.log("req error:" + e.toString());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
                conn.disconnect();
            }
        }
        return "0999";
    }

    /**
     * Returns null for an empty URL, a malformed URL, or an I/O error while connecting or writing
     * the body, and sendRequest then returns 0999.
     */
    private static HttpURLConnection openConnection2(IH5Req req) {
        String strURL = req.getUrl();
        if (TextUtils.isEmpty(strURL))
            return null;
        H5Logger.log("req url:" + req.getUrl());
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            if(!strURL.startsWith("http"))
                strURL = "http://" + strURL;
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("accept", "*/*"); //发送请求的目标类型
            connection.setRequestProperty("charset", "UTF-8"); //发送请求的编码
            connection.setRequestProperty("user-agent", "android"); //标识是安卓客户端

            // Caller headers are set after the defaults, so a key already used above, such as
            // user-agent, replaces the default value.
            Hashtable<String, String> head = req.getHeaders();
            if (head != null) {
                Enumeration<String> keys = head.keys();
                while (keys.hasMoreElements()) {
                    String header_key = keys.nextElement();
                    String header_VA = head.get(header_key);
                    connection.setRequestProperty(header_key, header_VA);
                    H5Logger.log("req setHeader   key:" + header_key + " value:" + header_VA);
                }
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // For POST, getOutputStream opens the connection and the body is sent here, before
            // sendRequest asks for the response code. Other methods send no body and keep the
            // default GET.
            if (req.getReqMethod() == IH5Req.ReqMethod.POST) {
                connection.setRequestProperty("connection", "keep-alive");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true); //设置是否向HttpURLConnection输出。
                connection.setDoInput(true); //设置是否从HttpURLConnection读入。
                out = connection.getOutputStream();
                out.write(req.getBody());
                out.flush();
                out.close();
            }
            return connection;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
}

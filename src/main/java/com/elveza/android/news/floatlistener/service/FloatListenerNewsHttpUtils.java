/*
 * Performs blocking HTTP GET requests and turns the response body into a string or into
 * Gson-mapped objects. fetchContent opens the connection and asks for gzip. When the status is 200
 * it reads the whole body as UTF-8 text; any other status or any exception gives null. The two
 * typed fetchers call fetchContent and parse its text with Gson, returning null when there is no
 * body or parsing throws. Failures are logged rather than thrown, so every caller must check for
 * null.
 */
package com.elveza.android.news.floatlistener.service;

import com.elveza.android.util.log.Logger3;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class FloatListenerNewsHttpUtils {
    /**
     * <p>成功返回结果</p>
     * <p>失败返回null</p>
     */
    public static String fetchContent(String path) {
        Logger3.info("FloatListenerNewsHttpUtils", "start http url = " + path);
        long startTime = System.currentTimeMillis();
        String result = null;
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        HttpURLConnection connection = null;
        // The returned value depends on this flag, which is set only after the whole body has been
        // read; an exception part-way through the read leaves it false and the method returns
        // null.
        boolean isSucceed = false;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();
            // Only asks for compression; the server may still answer uncompressed, which is why
            // the Content-Encoding header is checked before unwrapping.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // Ten seconds each for connecting and for reading; a timeout throws, is caught below,
            // and the method returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            // The request is actually sent here, so connection and timeout failures surface from
            // this call.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                String encoding = connection.getContentEncoding();
                // Lower-casing lets a header value such as "GZIP" still be unwrapped; an absent
                // header leaves the raw stream as is.
                if (encoding != null && "gzip".equals(encoding.toLowerCase())) {
                    in = new GZIPInputStream(in);
                }
                isr = new InputStreamReader(in, "utf-8");
                br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String msg;
                // readLine strips line terminators and nothing is appended in their place, so a
                // body "a\nb" comes back as "ab"; this is harmless for JSON but changes multi-line
                // text.
                while ((msg = br.readLine()) != null) {
                    sb.append(msg);
                }
                isSucceed = true;
                result = sb.toString();
            } else {
                Logger3.error("FloatListenerNewsHttpUtils", "interface response code not 200 but " + connection.getResponseCode() + "!!!");
            }
        } catch (Exception e) {
            Logger3.error("FloatListenerNewsHttpUtils", "connect to interface exception happened!!!", e);
        } finally {
            // Closing br also closes the reader and stream it wraps. The later checks matter when
            // br was never created, for example when a non-200 status left only the connection
            // open. One close throwing skips the remaining ones.
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Logger3.error("FloatListenerNewsHttpUtils", "close stream exception happened!!!", e);
            }
        }
        // Elapsed time is logged on failure too, so slow timeouts show up in the log.
        Logger3.info("FloatListenerNewsHttpUtils", String.format("end http url=%s, %sms", path, System.currentTimeMillis() - startTime));
        return isSucceed ? result : null;
    }

    /**
     * Returns null when the request fails, when the JSON does not match ListenerSourceData, or
     * when Gson maps an empty body to null.
     */
    public static ListenerSourceData fetchListenerSourceData(String path) {
        String content = fetchContent(path);
        if (content == null) {
            return null;
        }

        ListenerSourceData data = null;
        try {
            data = new Gson().fromJson(content, ListenerSourceData.class);
        } catch (Exception e) {
            // Only the raw content is logged, not the exception, so the parse error itself is
            // lost.
            Logger3.error("FloatListenerNewsHttpUtils", "getSourceData error, content=" + content);
            return null;
        }

        return data;
    }

    /**
     * Same pattern as fetchListenerSourceData, mapping the body onto IsPutCdnResponse.
     */
    public static IsPutCdnResponse fetchIsPutCdnData(String path) {
        String content = fetchContent(path);
        if (content == null) {
            return null;
        }

        IsPutCdnResponse data = null;
        try {
            data = new Gson().fromJson(content, IsPutCdnResponse.class);
        } catch (Exception e) {
            Logger3.error("FloatListenerNewsHttpUtils", "getIsPutCDNData error, content=" + content);
            return null;
        }

        return data;
    }
}

/*
 * Uploads one log file as the body of an HTTP or HTTPS POST. sendLogFile picks request options by
 * which LogFileHelper path prefix the file path starts with, then calls postLogFile at least once,
 * repeating only for first-visit files while attempts fail. postLogFile streams the file, gzipped
 * or raw, reads the response when the status is 200 and reports success as a boolean. Its finally
 * block deletes the file after every attempt whenever LogEventDispatcher.isLoggingEnabled()
 * returns false.
 */
package com.elveza.android.logevent.helper;

import com.elveza.android.logevent.EventConfig;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.LogEventLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class LogUploader {

    public static void sendLogFile(String url, String logFilePath) {
        // Paths matching none of the prefixes below keep these defaults: a gzip body, a connection
        // disconnected afterwards and a single attempt.
        boolean isShortLink = true;
        boolean isGzip = true;
        int reTryTimes = 0;
        // Only first-visit files get retries: with 5, repeated failures count down 4, 3, 2, 1, 0,
        // giving five posts in all, while a success sets 0 and ends the loop. Crash and session
        // files are sent raw over a keep-alive connection.
        if (logFilePath.startsWith(LogFileHelper.firstVisitFile)) {
            reTryTimes = 5;
            LogEventLogger.logError(EventConfig.logTag, "first visit");
            isGzip = false;
            isShortLink = false;
        } else if (logFilePath.startsWith(LogFileHelper.crashFile)) {
            LogEventLogger.logError(EventConfig.logTag, "crash");
            isGzip = false;
            isShortLink = false;
        } else if (logFilePath.startsWith(LogFileHelper.sessionFile)) {
            LogEventLogger.logError(EventConfig.logTag, "page session");
            isGzip = false;
            isShortLink = false;
        }

        File logFile = new File(logFilePath);
        if (logFile.exists()) {
            // The do-while makes one attempt even when reTryTimes is 0; a failure then drops it to
            // -1 and the loop exits.
            do {
                if (postLogFile(url, logFile, isGzip, isShortLink))
                    reTryTimes = 0;
                else
                    reTryTimes--;

                LogEventLogger.logError(EventConfig.logTag, "reTryTimes:" + reTryTimes);
            } while (reTryTimes > 0);
            LogEventLogger.logError(EventConfig.logTag, "send complete");
        } else {
            LogEventLogger.logError(EventConfig.logTag, "file.exists() = false");
        }

    }

    /**
     * Returns true only when the body is written and the server answers 200 without any exception;
     * result starts true and each failure path sets it false.
     */
    public static boolean postLogFile(String url, File file, boolean isGZip, boolean isShortLink) {
        HttpURLConnection httpURLConnection = null;
        FileInputStream fileInputStrean = null;
        OutputStream outputStream = null;

        byte[] buffer = new byte[4096];
        int len = 0;
        InputStream in = null;
        boolean result = true;

        try {
            LogEventLogger.logError(EventConfig.logTag, "url:" + url);
            URL httpurl = new URL(url);

			/* 1.打开HttpURLConnection连接 && 设置header && isGzip */
            if (!url.startsWith("https")) {
                httpURLConnection = (HttpURLConnection) httpurl.openConnection();
            } else {
                // For HTTPS the connection's own socket factory is wrapped, so each socket it
                // creates has SSLv3 dropped from its enabled protocols.
                httpURLConnection = (HttpsURLConnection) httpurl.openConnection();
                ((HttpsURLConnection) httpURLConnection)
                        .setSSLSocketFactory(new TlsEnablingSocketFactory(
                                ((HttpsURLConnection) httpURLConnection)
                                        .getSSLSocketFactory()));
            }
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(20000);// 设置链接超时为20s
            httpURLConnection.setReadTimeout(20000);// 设置读取超时为20s
            // Needed before getOutputStream() can be called to write the request body.
            httpURLConnection.setDoOutput(true);
            // Content-Encoding must match the GZIPOutputStream chosen below, since it tells the
            // server the body is compressed.
            if (isGZip) {
                httpURLConnection.setRequestProperty("Content-Encoding",
                        "gzip");
                httpURLConnection.setRequestProperty("Accept-Encoding",
                        "gzip,deflate,sdch");
            }
            // Long links ask the server to keep the connection open; the finally block also skips
            // disconnect() for them.
            if (!isShortLink) {
                final String KEEP_ALIVE = "Connection";
                final String KEEP_ALIVE_DEFAULT = "keep-alive";
                httpURLConnection.setRequestProperty(KEEP_ALIVE,
                        KEEP_ALIVE_DEFAULT);
            }
            final String ACCEPT = "Accept";
            final String ACCEPT_DEFAULT = "text/plain ,application/x-javascript ,text/css  ,application/xml";
            httpURLConnection
                    .setRequestProperty(ACCEPT, ACCEPT_DEFAULT);
            /* 2.将要发送的数据写入outputStream */
            int b;
            // A GZIPOutputStream writes its trailer only on finish or close, so the close below
            // completes the compressed body before the response is requested.
            if (isGZip) {
                outputStream = new GZIPOutputStream(
                        httpURLConnection.getOutputStream());
            } else {
                outputStream = httpURLConnection.getOutputStream();
            }
            fileInputStrean = new FileInputStream(file);
            // read returns -1 at end of file, so the loop copies at most 4096 bytes per pass until
            // the file is exhausted.
            while ((b = fileInputStrean.read(buffer)) > 0) {
                LogEventLogger.logError(EventConfig.logTag, "ContentProducer outputStream    len:" + b);
                outputStream.write(buffer, 0, b);
            }

            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            fileInputStrean.close();

            // Only status 200 counts as success; any other code, including other 2xx codes, makes
            // this attempt fail.
            StringBuilder httpResponse = new StringBuilder();
            /* 3.接受响应数据 */
            if (httpURLConnection.getResponseCode() == 200) {
                String contentEncoding = httpURLConnection
                        .getContentEncoding();
                String contentType = httpURLConnection.getContentType();
                LogEventLogger.logError(EventConfig.logTag,
                        "ContentEncoding:" + contentEncoding + " ContentType:"
                                + contentType);

                in = httpURLConnection.getInputStream();
                // The response is decompressed only when the server labels it gzip, independent of
                // whether the request body was gzipped.
                if (contentEncoding != null
                        && contentEncoding.equals("gzip")) {
                    GZIPInputStream gzip = new GZIPInputStream(in);
                    in = gzip;
                }
                while ((len = in.read(buffer)) > 0) {
                    httpResponse.append(new String(buffer, 0,
                            len, "UTF-8"));
                }
                LogEventLogger.logError(EventConfig.logTag, "httpResponse:" + httpResponse.toString());
            } else {
                LogEventLogger.logError(EventConfig.logTag,
                        "httpResponse errorcode:"
                                + httpURLConnection.getResponseCode());
                result = false;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = false;
        } catch (ProtocolException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
            LogEventLogger.logError(EventConfig.logTag, "httpResponse IOException:" + e.toString());
        } finally {
            {

                // Streams are closed again here so they are released even when an exception skips
                // the closes inside the try block.
                if (fileInputStrean != null) {
                    try {
                        fileInputStrean.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Keep-alive connections are left open so the underlying connection can be reused
                // for a later request.
                if (httpURLConnection != null && isShortLink) {
                    httpURLConnection.disconnect();
                }

                // The file is deleted after each attempt, success or failure, when logging is
                // disabled; otherwise it stays on disk.
                if (!LogEventDispatcher.isLoggingEnabled()) {
                    file.delete();
                }
            }

        }
        return result;

    }
}

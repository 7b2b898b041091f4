/*
 * Builds an OkHttp request body that streams a file from disk in 2 KB chunks. It reports the
 * whole-percent progress of the write to a FileProgressListener, passing the original path as the
 * name.
 */
package com.elribex.kaihu.net.http;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class ProgressRequestBody {
    static RequestBody createRequestBody(@NonNull final MediaType mediaType,
                                         @NonNull final String path,
                                         @NonNull final FileProgressListener listener) {

        final File file = new File(path);
        RequestBody requestBody = new RequestBody() {
            // Kept across writeTo calls, so if the body is written again, only percentages above
            // the earlier peak are reported.
            int lastPercent = 0;
            @Override
            public MediaType contentType() {                        // 重写调用实体类型方法
                return mediaType;
            }

            @Override
            public long contentLength() {                        //重写调用“写入”长度
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    //设置每次写入2048字节
                    long total = contentLength();
                    long times = 0L;
                    long current;
                    // An empty file gives a total of 0, so the loop never runs, nothing is
                    // reported and no division by zero occurs.
                    while (times < total) {
                        current = Math.min(total - times, 2 * 1024);        // 2K per frame.
                        sink.write(source, current);
                        times += current;
                        // Integer percent of the bytes written so far; for a 5000-byte file, the
                        // chunks of 2048, 2048 and 904 bytes give 40, 81 and 100.
                        int percent = (int) (times * 100 / total);          //计算百分比
                        if (percent > lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(path, percent);
                        }
                    }
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
        return requestBody;
    }
}

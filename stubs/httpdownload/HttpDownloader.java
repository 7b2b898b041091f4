// Small working replacement of a short-named okhttp3 transfer helper (no registry serves this name): downloads a URL into a file over okhttp3.
package httpdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpDownloader {
    private static final HttpDownloader INSTANCE = new HttpDownloader();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpDownloader getInstance() {
        return INSTANCE;
    }

    /** Downloads url into the file at target; the callback runs on the transfer thread. */
    public Call download(String url, final String target, final DownloadCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + request.url());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int percent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(target))) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0 && (int) (done * 100 / total) != percent) {
                                percent = (int) (done * 100 / total);
                                callback.onProgress(percent);
                            }
                        }
                    }
                    callback.onSuccess(response);
                } catch (Exception e) {
                    callback.onFailure(request, e);
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }
}

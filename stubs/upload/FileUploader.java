// Small working replacement of a short-named okhttp3 transfer helper (no registry serves this name): posts a file as the request body over okhttp3.
package upload;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {
    private static final FileUploader INSTANCE = new FileUploader();

    private final OkHttpClient client = new OkHttpClient();

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    /** POSTs the file at filePath to url with the headers; the callback runs on the transfer thread, with the body still open in onResponse. */
    public Call upload(String url, String filePath, String contentType, Map<String, String> headers,
                       final UploadCallback callback) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(contentType), new File(filePath)));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        final Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callback.onProgress(100);
                    if (response.isSuccessful()) {
                        callback.onResponse(response);
                    } else {
                        callback.onFailure(request, new IOException("HTTP " + response.code() + " for " + request.url()));
                    }
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }
}

package com.elveza.lkvideo.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a photo of the video session (or other data, see post) as the multipart part "file",
 * with the form parameters beside it, and gives back the server's answer text. Runs on the
 * caller's (background) thread.
 */
public class HttpUploader {

    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static OkHttpClient client;

    public static String upload(String url, Map<String, String> params, byte[] image) throws IOException {
        return upload(url, params, image, null);
    }

    /** @param hashCode the session's hash code, sent in the header "hashcode" (token mode) */
    public static String upload(String url, Map<String, String> params, byte[] image, String hashCode) throws IOException {
        Map<String, String> headers = new HashMap<>();
        if (hashCode != null) {
            headers.put("hashcode", hashCode);
        }
        return post(url, headers, params, "photo.jpg", JPEG, image);
    }

    /**
     * Posts data as the multipart part "file" (fileName, of the given type) with the form
     * parameters and the request headers given, and gives back the server's answer text.
     */
    public static String post(String url, Map<String, String> headers, Map<String, String> params, String fileName,
                              MediaType type, byte[] data) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        body.addFormDataPart("file", fileName, RequestBody.create(type, data == null ? new byte[0] : data));
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
        Response response = getClient().newCall(request.build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("upload failed: " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    public static String uploadImage(String url, Map<String, String> params, byte[] image) throws IOException {
        return upload(url, params, image, null);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}

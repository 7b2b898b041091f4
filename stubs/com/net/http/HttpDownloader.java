// Small working replacement for a text-download helper library's HttpDownloader (not served by any registry): fetches a URL over okhttp3.
package com.net.http;

import java.io.IOException;


import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The body of a GET of {@code url} as text, or null when the request fails. */
    public static String download(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}

package com.elveza.lkvideo.http;

import com.elveza.lkvideo.util.HttpUploader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Uploads one picture of a face check (a video frame or the face image) with the session's
 * cookies, and gives back the server's answer text. Runs on the caller's (background) thread.
 */
public class UploadUtil {

    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    public static String upload(String url, Map<String, String> params, byte[] data, String cookies) throws IOException {
        Map<String, String> headers = new HashMap<>();
        if (cookies != null) {
            headers.put("Cookie", cookies);
        }
        return HttpUploader.post(url, headers, params, "image.jpg", JPEG, data);
    }
}

package com.elveza.lkvideo.net;

import com.elveza.lkvideo.util.HttpUploader;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Uploads a recorded video with the request headers and form parameters given, and gives back
 * the server's answer text. Runs on the caller's (background) thread.
 */
public class VideoUploader {

    private static final MediaType MP4 = MediaType.parse("video/mp4");

    public static String upload(String url, Map<String, String> headers, byte[] video, Map<String, String> params) throws IOException {
        return HttpUploader.post(url, headers, params, "video.mp4", MP4, video);
    }
}

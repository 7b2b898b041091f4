/*
 * Looks up a live channel over HTTP by user id or channel id and turns the JSON reply into a
 * playback type plus a list of stream URLs for a ChannelCallback. requestChannel cancels any
 * earlier request, builds a fresh OkHttp client and enqueues a GET. Gson parses the reply into the
 * private response classes, which are then reduced to URLs according to the channel's status and
 * type. The client and call fields hold only the most recent request so that cancel can stop it.
 */
package com.elveza.emlivesdkandroid;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ChannelFetcher {
    private static String TAG = ChannelFetcher.class.getName();

    private OkHttpClient client;
    private Call call;

    private ChannelCallback callback;
    /**
     * Both methods run on OkHttp's callback thread, not on the caller's thread, so UI work needs
     * its own hand-off to the main thread.
     */
    public interface ChannelCallback{
        // type is 1, 3 or 11 (audio)
        void onResult(int type, List<String> urls);
        // error
        void onError();
    }

    public ChannelFetcher(ChannelCallback cb)
    {
        callback = cb;
    }

    /**
     * Returns false without sending anything or calling back when both ids are null or empty.
     * Otherwise it returns true at once and the outcome arrives later through the callback. A
     * non-empty userId wins over channelId, and qas picks the QAS host instead of the production
     * one.
     */
    public boolean requestChannel(final String userId, final String channelId, final boolean qas)
    {
        String url = "";

        if (userId != null && !userId.equals("")) {
            url =  qas ? "https://sns-qas.live.example/lvbcooperation/api/channel/GetUserChannel" : "https://sns.live.example/lvbcooperation/api/channel/GetUserChannel";
            url += "?reqtype=server&user_id=" + userId;
        }
        else if (channelId != null && !channelId.equals("")) {
            url =  qas ? "https://h5-qas.live.example/lvbcooperation/api/channel/GetChannelDetail" : "https://h5.live.example/lvbcooperation/api/channel/GetChannelDetail";
            url += "?reqtype=server&channel_id=" + channelId;
        }
        else {
            return false;
        }

        // Stops the previous request first. OkHttp reports a cancelled enqueued call through
        // onFailure, so the callback may still see onError for the old request.
        cancel();

        // 10-second connect and read timeouts; a timeout ends in onFailure and so in onError.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.toString());
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error status or a missing body is reported as onError, never as an empty
                // result.
                if (!response.isSuccessful() || response.body() == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                final String responseBody = response.body().string();
                Log.d(TAG, "onResponse: " + responseBody);
                Gson gson = new Gson();

                ChannelInfo channelInfo = null;
                try {
                    // Same userId test as when the URL was built, so the parser matches the
                    // endpoint that was called. The user endpoint returns an array and only its
                    // first channel is used; the detail endpoint returns a single object.
                    if (userId != null && !userId.equals("")) {
                        ChannelListResponse channelInfoList = gson.fromJson(responseBody, ChannelListResponse.class);
                        if (channelInfoList != null && channelInfoList.data != null && channelInfoList.data.length > 0) {
                            channelInfo = channelInfoList.data[0];
                        }
                    } else {
                        ChannelInfoResponse channelInfoResponse = gson.fromJson(responseBody, ChannelInfoResponse.class);
                        channelInfo = channelInfoResponse != null ? channelInfoResponse.data : null;
                    }
                } catch (JsonParseException e) {
                    Log.d(TAG, "onResponse: " + e.toString());
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                List<String> urls = new LinkedList<String>();
                // The default type 3 also reaches the callback when no channel was parsed, giving
                // onResult(3, empty list).
                int type = 3;
                if (channelInfo != null) {
                    // Status 0, 1 or 4 uses the primary and secondary URLs with type 1. Any other
                    // status reads the stream list: as audio for type 11, or from the detail items
                    // otherwise.
                    if (channelInfo.status != 1 && channelInfo.status != 4 && channelInfo.status != 0) {
                        if (channelInfo.type == 11) { // audio
                            for (int i = 0; i < channelInfo.streams.length; i++) {
                                // Only the first stream whose name contains "mp3" is used, and the
                                // break ends the search; its non-empty URLs are kept in order. If
                                // no stream matches, the list stays empty but type is still 11.
                                if (channelInfo.streams[i].name.contains("mp3")) {
                                    for (int j = 0; j < channelInfo.streams[i].urls.length; j++) {
                                        if (!channelInfo.streams[i].urls[j].url.equals("")) {
                                            urls.add(channelInfo.streams[i].urls[j].url);
                                        }
                                    }
                                    break;
                                }
                            }
                            type = 11;
                        } else {
                            // Non-audio channels keep every non-empty detail item URL in order,
                            // under the default type 3.
                            for (int i = 0; i < channelInfo.detail.items.length; i++) {
                                if (!channelInfo.detail.items[i].url.equals("")) {
                                    urls.add(channelInfo.detail.items[i].url);
                                }
                            }
                        }
                    } else {
                        // Secondary is added before primary, so urls.get(0) is the secondary URL
                        // when both are set.
                        if (!channelInfo.secondaryUrl.equals("")) {
                            urls.add(channelInfo.secondaryUrl);
                        }
                        if (!channelInfo.primaryUrl.equals("")) {
                            urls.add(channelInfo.primaryUrl);
                        }
                        type = 1;
                    }

                    if (callback != null) {
                        callback.onResult(type, urls);
                    }

                } else {
                    if (callback != null) {
                        callback.onResult(type, urls);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Checks client rather than call because requestChannel sets both together and this method
     * clears both together. With nothing pending it does nothing.
     */
    public void cancel()
    {
        if (client != null) {
            call.cancel();
            call = null;
            client = null;
        }
    }

    /**
     * Gson fills these by matching field names to the JSON keys exactly, since no naming
     * annotations are used.
     */
    private final class ChannelListResponse
    {
        public ChannelInfo[] data;
    }

    private final class ChannelInfoResponse
    {
        public ChannelInfo data;
    }

    private final class ChannelInfo
    {
        public int type;
        public int status;
        public String primaryUrl;
        public String secondaryUrl;
        public ChannelLinks detail;
        public ChannelStream[] streams;
    }

    private final class ChannelLinks
    {
        public ChannelLink[] items;

    }

    private final class ChannelLink
    {
        public String url;
    }

    private final class ChannelStream
    {
        public String name;
        public ChannelUrl[] urls;
    }

    private final class ChannelUrl
    {
        public String url;
    }
}

/*
 * Asks the definition endpoint for a playable URL for a channel or file at a given definition. It
 * hands the first returned URL, plus a stream type guessed from that URL, to a PlayUrlListener.
 * requestPlayUrl builds the query and enqueues an OkHttp GET. The response callback parses the
 * JSON with Gson, takes urls[0] and classifies it through detectStreamType, which stores the
 * result in the shared streamType field that is read right afterwards.
 */
package com.elveza.emlivesdkandroid;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PlayUrlFetcher {
    private static String TAG = PlayUrlFetcher.class.getName();

    private PlayUrlListener listener;

    private OkHttpClient client;
    private Call call;
    /**
     * Written only by detectStreamType and read straight after it in onResponse. It keeps its last
     * value between requests.
     */
    private int streamType;

    private final String qasDefinitionUrl = "https://sns-qas.live.example/LVB/api/Channel/GetDefinationInfo";
    private final String definitionUrl = "https://sns.live.example/LVB/api/Channel/GetDefinationInfo";

    PlayUrlFetcher(PlayUrlListener listener){
        this.listener = listener;
    }

    /**
     * Returns false with no request when both ids are empty, and channelId takes precedence over
     * fileId. definition is appended as given, so a null value becomes the text "null" in the
     * query.
     */
    public boolean requestPlayUrl(String channelId, String fileId, String definition, boolean qas){
        String url = qas?qasDefinitionUrl:definitionUrl;

        if(channelId != null && channelId.length() > 0){
            url += "?&reqtype=server&channel_id=" + channelId +"&def=" + definition;
        }else if(fileId != null && fileId.length() > 0){
            url += "?&reqtype=server&fileid=" + fileId + "&def=" + definition;
        }else{
            return false;
        }

        Log.d(TAG, "request url:" + url);

        // Each call replaces client and call with new ones. An earlier request is left running,
        // and its result still reaches the listener.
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
                Log.e(TAG, "get play url failed!!");
                listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {
                    Log.e(TAG, "get play url failed, code " + response.code());
                    response.close();
                    listener.onError();
                    return;
                }
                final String responseBody = response.body().string();
                Log.d(TAG, "onResponse: " + responseBody);
                Gson gson = new Gson();

                PlayUrlResponse playUrlResponse;
                try {
                    playUrlResponse = gson.fromJson(responseBody, PlayUrlResponse.class);
                } catch (JsonParseException e) {
                    Log.e(TAG, "parse play url response failed", e);
                    listener.onError();
                    return;
                }
                // A null parse result, which Gson returns for an empty body, passes this check and
                // falls through to an empty url rather than to onError. Only a parsed object
                // without data is treated as an error here.
                if (playUrlResponse != null && playUrlResponse.data == null) {
                    Log.e(TAG, "play url response has no data");
                    listener.onError();
                    return;
                }
                String url = "";

                // Only the first entry is used; when there are no URLs, the empty string is sent
                // to onUrlReady.
                if(playUrlResponse != null && playUrlResponse.data.urls != null && playUrlResponse.data.urls.length > 0) {

                    //set default url to urls[0]
                    Log.d(TAG, playUrlResponse.data.urls[0].url);
                    url = playUrlResponse.data.urls[0].url;
                }

                Log.d(TAG, "video url is " + url);

                detectStreamType(url);

                listener.onUrlReady(streamType, url);
            }


        });
        return true;
    }

    private void detectStreamType(String url){

        if(url.startsWith("http://") || url.startsWith("https://")){
            if(url.contains(".flv")){
                streamType = 2;
            }else if(url.contains(".m3u8")){
                streamType = 3;
            }else if (url.toLowerCase().contains(".mp4")){
                streamType = 4;
            }else if (url.toLowerCase().contains(".mp3") || url.toLowerCase().contains(".wav")) {
                streamType = 7;
            }else{
                streamType = 7;
            }
        }
    }

    public interface PlayUrlListener{
        void onUrlReady(int streamType, String url);
        void onError();
    }

    public class PlayUrlResponse{
        public PlayUrlData data;
    }

    public class PlayUrlData{
        PlayUrlItem[] urls;
    }

    public class PlayUrlItem{
        public String url;
    }


}

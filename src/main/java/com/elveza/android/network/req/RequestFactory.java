package com.elveza.android.network.req;

import android.net.Uri;

import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.util.CodecHolder;
import com.elveza.config.PushConfig;

/**
 * 请求工厂: the HTTP requests that the older screens send through their HttpListenerActivity.
 */
public class RequestFactory {

    private RequestFactory() {
    }

    /**
     * 关闭推送: tells the push settings server (PushConfig.pushSettingsServer) that this device,
     * registered as pushId on the given channel, no longer takes the user's push messages. The uid
     * is encoded as in the push server's other calls; the tree names no path for this call, so
     * ClosePush.aspx sits beside the server's TokenSet2.aspx.
     */
    public static HttpRequest createClosePushRequest(String pushId, String userId, String deviceId, String channel) {
        String host = PushConfig.pushSettingsServer.get();
        if (!host.startsWith("http")) {
            host = "http://" + host;
        }
        String url = Uri.parse(host + "/ClosePush.aspx").buildUpon()
                .appendQueryParameter("pushid", pushId)
                .appendQueryParameter("uid", CodecHolder.Codec.encode(userId))
                .appendQueryParameter("deviceid", deviceId)
                .appendQueryParameter("channel", channel)
                .build().toString();
        NetworkRequest request = new NetworkRequest(url);
        request.charset = "UTF-8";
        return request;
    }
}

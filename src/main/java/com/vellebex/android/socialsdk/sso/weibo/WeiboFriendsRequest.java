/*
 * Fetches a user's follow list from the Weibo friendships endpoint. It uses the app key and access
 * token held by WeiboBaseAuth and sends the call through that class's asynchronous request helper.
 */
package com.vellebex.android.socialsdk.sso.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class WeiboFriendsRequest extends WeiboBaseAuth {
    private static final String API_URL_FRIENDS_IDS = "https://api.weibo.com/2/friendships/friends.json";

    public WeiboFriendsRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void getFriends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener){
        WeiboParameters params = buildParameters(count, cursor, trimStatus);
        // uid is added after the paging parameters are built, and requestAsync delivers the
        // response to the listener.
        params.put("uid", uid);
        requestAsync(API_URL_FRIENDS_IDS, params, "GET", listener);
    }

    private WeiboParameters buildParameters(int count, int cursor, boolean trimStatus) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("count", count);
        params.put("cursor", cursor);
        // The boolean is sent as 1 for true and 0 for false.
        params.put("trim_status", trimStatus ? 1 : 0);
        return params;
    }
}

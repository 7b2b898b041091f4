package com.elveza.emlive.million.util;

import android.content.Context;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.million.model.MillionUserState;

/**
 * Asks the server for the invite page to share in the million quiz: the plain invite, the
 * invite with the rank and prize money reached, or a winner's share.
 */
public final class ShareHelper {

    private static final String PATH_SHARE_URL = "million/shareurl";

    private ShareHelper() {
    }

    static class ShareUrlResponse {
        ShareUrl data;
    }

    static class ShareUrl {
        String url;
    }

    public static void fetchShareUrl(Context context, String inviteCode, ShareUrlHelper.ShareUrlCallback callback) {
        fetch(ApiClient.params("inviteCode", inviteCode), callback);
    }

    public static void fetchShareUrl(Context context, String inviteCode, int rank, String money,
                                     ShareUrlHelper.ShareUrlCallback callback) {
        fetch(ApiClient.params("inviteCode", inviteCode, "rank", rank, "money", money), callback);
    }

    public static void fetchShareUrl(Context context, MillionUserState userState, ShareUrlHelper.ShareUrlCallback callback) {
        fetch(ApiClient.params("inviteCode", userState.getInviteCode(), "win", userState.isWin() ? 1 : 0), callback);
    }

    private static void fetch(java.util.Map<String, String> params, final ShareUrlHelper.ShareUrlCallback callback) {
        ApiClient.post(PATH_SHARE_URL, params, ShareUrlResponse.class, new ApiClient.ResultCallback<ShareUrlResponse>() {
            @Override
            public void onResult(boolean ok, ShareUrlResponse result) {
                String url = ok && result != null && result.data != null ? result.data.url : null;
                callback.onUrlReady(url == null ? "" : url);
            }
        });
    }
}

/*
 * Two authorisation requests built on a lazily created AuthService. requestUidToken encodes a uid
 * into a URL suffix and issues a GET, while checkModuleAuth posts the current account's tokens
 * with a fixed module code. Both enqueue at once and return the Call, which can then only be
 * cancelled.
 */
package com.elveza.account.api;

import android.util.Base64;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.CodecHolder;
import com.elveza.config.DkConfig;

import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * 鉴权模块
 */
public class AuthApi extends RequestParams {

    /**
     * Created on the first getService call and reused after that.
     */
    private static AuthService service;
    private static AuthService getService() {
        if (service == null) {
            service = ServiceFactory.create(AuthService.class);
        }
        return service;
    }

    /**
     * 按 uid 请求 DK 权限
     */
    public static Call requestUidToken(String ct, final Callback<String> callBack) {

        StringBuilder stringBuilder = new StringBuilder("uid=");
        stringBuilder.append(ct);
        stringBuilder.append("");
        // The text "uid=" plus ct (for example "uid=42") is encoded by CodecHolder.Codec with the
        // key from DkConfig, then Base64-encoded with NO_WRAP so no line breaks end up in the URL.
        String uid = Base64.encodeToString(CodecHolder.Codec.encode(DkConfig.dkPermissionKey.get(), stringBuilder.toString()).getBytes(), Base64.NO_WRAP);
        String url = DkConfig.dkPermission.get() + uid;

        Call<String> call = getService().getText(url);
        call.enqueue(callBack);
        return call;
    }

    public static Call checkModuleAuth(final Callback<String> callBack) {
        Map<String, String> args = new HashMap<>();
        args.put("cToken", AccountManager.accountInfo.getCToken());
        args.put("uToken", AccountManager.accountInfo.getUToken());
        args.put("moduleCodes", User.POWER_MODULE_KEY);

        // The base and the path are joined with no separator, so the configured base must end with
        // one.
        String url = DkConfig.businessAuthority.get() + "auth/checkModuleAuthByToken";
        Call<String> call = getService().postToUrl(url, args);
        call.enqueue(callBack);
        return call;
    }
}

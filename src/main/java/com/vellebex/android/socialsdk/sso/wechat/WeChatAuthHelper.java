/*
 * Drives the WeChat login flow. sendAuthRequest asks the WeChat app for an auth code, and
 * handleAuthResponse routes the reply to SsoCallbacks. requestAccessToken trades the code for a
 * SocialUser on a background thread, POSTing JSON to an endpoint read from
 * PassportDynConfigManager. Results go out only through the static SsoCallbacks methods, so
 * callers wait on those callbacks rather than on return values. exchangeAuthCode performs one HTTP
 * exchange and parses the reply, and readStream collects the response body.
 */
package com.vellebex.android.socialsdk.sso.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.NetworkUtil;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.SocialConfig;
import com.vellebex.android.socialsdk.WxApiHolder;
import com.vellebex.android.socialsdk.model.AccessTokenInfo;
import com.vellebex.android.socialsdk.model.SocialInfo;
import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.sso.SsoCallbacks;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WeChatAuthHelper {
    /**
     * 发送授权请求
     *
     * @param context    {@link Context}
     * @param socialInfo 第三方应用
     */
    public static void sendAuthRequest(Context context, SocialInfo socialInfo) {
        // A null context ends the call with no callback; the request itself goes through the
        // shared WxApiHolder API, not through the context.
        if (context == null) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = socialInfo.getWeChatScope();
        WxApiHolder.getWxApi().sendReq(req);
    }

    public static void handleAuthResponse(SendAuth.Resp resp) {
        // Error codes other than denied, OK and user-cancel match no case, and no callback is
        // made.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SsoCallbacks.onError(new Exception("BaseResp.ErrCode.ERR_AUTH_DENIED"));
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp == null) {
                    SsoCallbacks.onError(new Exception("BaseResp.ErrCode.ERR_AUTH_DENIED"));
                } else {
                    // Only the auth code is forwarded here; exchanging it for a user is the
                    // separate step in requestAccessToken.
                    SsoCallbacks.onGetCode(resp.code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SsoCallbacks.onCancel();
                break;
        }
    }

    public static void requestAccessToken(final String authCode) {
        // The network work runs on a new thread, so every SsoCallbacks call below runs off the
        // caller's thread.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                String url = PassportDynConfigManager.getInstance().getUrl("WeChatAccessToken", (String) null);
                // With no configured endpoint, onError receives null rather than an exception.
                if (TextUtils.isEmpty(url)) {
                    SsoCallbacks.onError(null);
                    return;
                }
                JSONObject jsonObject = PassportDynConfigManager.buildRequestJson(PassportDynConfigManager.getDeviceId(), "", SocialConfig.appIdRaw);
                try {
                    // If adding AuthCode fails, the exception is ignored and the request is sent
                    // without it.
                    jsonObject.put("AuthCode", authCode);
                } catch (Exception e1) {
                }
                SocialUser weChatUser = null;
                try {
                    URL newUrl = new URL(url);
                    weChatUser = exchangeAuthCode(newUrl, jsonObject);
                } catch (Exception e) {
                    // After any failure, one retry is made only when the device is connected and
                    // the config returns a different fallback URL. If getUrlWithParams returns the
                    // same URL, the first exception goes to onError with no retry.
                    if (NetworkUtil.isConnectedWithAppContext()){
                        // retry once with the fallback address
                        String newUrl;
                        newUrl = PassportDynConfigManager
                                .getInstance()
                                .getUrlWithParams("WeChatAccessToken", null, url);
                        if (!TextUtils.isEmpty(url) && !newUrl.equals(url)) {
                            try {
                                weChatUser = exchangeAuthCode(new URL(newUrl), jsonObject);
                            } catch (Exception e1) {
                                SsoCallbacks.onError(e1);
                                return;
                            }
                        }else{
                            SsoCallbacks.onError(e);
                            return;
                        }
                    }else{
                        SsoCallbacks.onError(e);
                        return;
                    }
                }

                // The user is null when the server's ReturnCode was not "0", and this case is
                // reported as onError(null).
                if (weChatUser != null){
                    SsoCallbacks.onSuccess(weChatUser);
                }else{
                    SsoCallbacks.onError(null);
                }
            }
        });

    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int i = 0;

        // The body is read one byte at a time until read returns -1 at end of stream. toString
        // then decodes it with the platform default charset.
        while ((i = in.read()) != -1) {
            data.write(i);
        }

        return data.toString();
    }

    private static SocialUser exchangeAuthCode(URL url, JSONObject jsonObject) throws Exception {
        SocialUser weChatUser = null;
        String response = null;
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Only the connect timeout is set; reads use the connection's default timeout.
        urlConnection.setConnectTimeout(3000);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type",
                "application/json");
        InputStream in = null;
        try {
            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            try {
                os.writeBytes(jsonObject.toString());
                os.flush();
            } finally {
                // The output stream is closed before the input stream is opened, so the full
                // request body is sent before the response is read.
                os.close();
            }
            in = new BufferedInputStream(urlConnection.getInputStream());

            response = readStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
            // The connection is disconnected even when writing or reading throws, and the
            // exception still reaches the caller.
            urlConnection.disconnect();
        }

        JSONObject json = new JSONObject(response);
        // Only a ReturnCode of "0" produces a user; any other or missing code returns null. A
        // required field missing under Data throws JSONException.
        if (json.optString("ReturnCode").equals("0")) {
            JSONObject data = json.getJSONObject("Data");
            AccessTokenInfo accessTokenInfo = new AccessTokenInfo(data.getString("OpenId"), data.getString("Access_Token"),
                    data.getString("Refresh_Token"), data.getLong("Expires_In"));
            // Sex defaults to 0 when absent; every other field read here is required.
            int sex = data.optInt("Sex", 0);
            weChatUser = new SocialUser(2, data.getString("NickName"),
                    data.getString("HeadImgUrl"), sex, accessTokenInfo,
                    json.getJSONObject("Data").getString("UnionId"));
        }


        return weChatUser;
    }

}

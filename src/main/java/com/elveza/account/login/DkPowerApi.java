/*
 * Singleton wrapper around two AuthApi calls that turns their asynchronous replies into Result2
 * events on the default EventBus. Each method creates an EMRequest, captures its requestId, binds
 * the call to it and returns it. The caller can therefore store the id before the reply arrives
 * and match the posted Result2 against it. Permission replies are tagged 2001 and module-check
 * replies 2000, the codes AccountPermissionHelper.handleAuthResponse switches on.
 */
package com.elveza.account.login;

import android.util.Base64;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.account.api.AuthApi;
import com.elveza.account.result.Result2;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.DkConfig;

import org.greenrobot.eventbus.EventBus;

public class DkPowerApi {
    private static volatile DkPowerApi instance;

    private DkPowerApi() {
    }

    public static DkPowerApi getInstance() {
        if (instance == null) {
            synchronized (DkPowerApi.class) {
                if (instance == null) {
                    instance = new DkPowerApi();
                }
            }
        }
        return instance;
    }

    /**
     * The body is Base64-decoded to UTF-8, then decrypted with the configured key. Any exception
     * leaves result null, and that null is still posted.
     */
    public EMRequest getDkPower(String uid) {
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        return request.bindCall(AuthApi.requestUidToken(uid, new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String result = null;
                try {
                    String decode = new String(Base64.decode(response.body(), 2), "UTF-8");
                    result = CodecHolder.Codec.decrypt(DkConfig.dkPermissionKey.get(), decode);
                } catch (Exception e) {
                }
                Logger3.log("DKPowerApi", "login:getDkPower content:" + result);
                EventBus.getDefault().post(new Result2(requestId, 2001, null, result));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                Logger3.log("DKPowerApi", "login:getDkPower network errorCode:" + getErrorCode(t));
                // Failures use the three-argument Result2 form with -1 and the same 2001 tag, so
                // listeners matching the id still get an answer.
                EventBus.getDefault().post(new Result2(requestId, -1, 2001));
            }

        }));
    }

    /**
     * 获取用户模块权限
     */
    public EMRequest checkModuleAuthByToken() {
        // Unlike getDkPower, the body is passed on undecoded; an exception reading it posts an
        // empty string.
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        return request.bindCall(AuthApi.checkModuleAuth(new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String result = "";
                try {
                    result = response.body();
                } catch (Exception ignored) {
                }
                Logger3.log("DKPowerApi", "login:checkModuleAuthByToken content:" + result);
                EventBus.getDefault().post(new Result2(requestId, 2000, null, result));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                Logger3.log("DKPowerApi", "login:checkModuleAuthByToken network errorCode:" + getErrorCode(t));
                // Failure is posted under the same requestId with -1 and tag 2000.
                EventBus.getDefault().post(new Result2(requestId, -1, 2000));
            }
        }));
    }


}

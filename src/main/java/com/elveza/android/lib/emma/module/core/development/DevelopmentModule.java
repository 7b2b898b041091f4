/*
 * Answers two developer-mode bridge calls through the asynchronous ResponseCallback. The settings
 * query returns a host address taken from the EmmaInfo extra of the app context. The initialize
 * call stores the app config, app script and renderer URL into that same EmmaInfo. attach must run
 * first, because both handlers read the emma field it sets.
 */
package com.elveza.android.lib.emma.module.core.development;

import android.text.TextUtils;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.host.EmmaInfo;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;

/**
 * 开发者模块
 */
public class DevelopmentModule implements EmmaModule, EmmaDevelopmentModuleContract {

    private EmmaAppContext emma;

    @Override
    public void attach(EmmaAppContext emma) {
        this.emma = emma;
        registerHandlers(emma.getNativeBridge());
    }

    /**
     * 向NativeBridge注册所有的消息处理函数
     *
     * @param bridge NativeBridge
     */
    private void registerHandlers(NativeBridge bridge) {
        bridge.registerHandler("native-dev-get-settings", new NativeBridge.AsyncRequestHandler<Void, M2NDevGetSettingsRes>() {
            /**
             * 获取 Request 类型，以便由 Bridge 中自动解析参数
             * @return request request class type
             */
            @Override
            public Class<Void> getRequestClass() {
                // Null is returned because this handler declares Void as its request type, and
                // getSettings never looks at a request.
                return null;
            }

            @Override
            public void handle(Void request, NativeBridge.ResponseCallback<M2NDevGetSettingsRes> callback) {
                getSettings(callback);
            }
        });

        bridge.registerHandler("native-dev-initialize", new NativeBridge.AsyncRequestHandler<M2NDevInitializeReq, Void>() {
            /**
             * 获取 Request 类型，以便由 Bridge 中自动解析参数
             * @return request request class type
             */
            @Override
            public Class<M2NDevInitializeReq> getRequestClass() {
                return M2NDevInitializeReq.class;
            }

            @Override
            public void handle(M2NDevInitializeReq req, NativeBridge.ResponseCallback<Void> callback) {
                initialize(req, callback);
            }
        });
    }


    /**
     * 获取开发者信息，目前只有服务器地址
     *
     * @param response NativeBridge回调
     */
    private void getSettings(NativeBridge.ResponseCallback<M2NDevGetSettingsRes> response) {

        // 服务器地址
        String title = emma.getExtra(EmmaInfo.class).getTitle();
        // Null and empty titles both take the error path, so a successful reply always carries a
        // non-empty host.
        if (TextUtils.isEmpty(title)) {
            response.onError("ERR_UNSPECIFIED", "获取开发者服务地址失败", null);
        } else {
            M2NDevGetSettingsRes res = new M2NDevGetSettingsRes();
            res.host = title;
            response.onSuccess(res);
        }
    }

    /**
     * 初始化：赋值 App Info 信息
     *
     * @param req      初始化请求
     * @param response NativeBridge回调
     */
    private void initialize(M2NDevInitializeReq req, NativeBridge.ResponseCallback<Void> response) {
        // The arguments go in as config, script, then renderer URL, which differs from the field
        // order in the request class.
        emma.getExtra(EmmaInfo.class).setInfo(req.appConfig, req.appScript, req.rendererUrl);
        // Success carries no payload; it only signals that the values were stored.
        response.onSuccess((Void) null);
    }
}

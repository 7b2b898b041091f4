/*
 * Registers a React Native module named "Trade" that forwards login, account, configuration and
 * server-list calls to a TradeHybridModule. Each @ReactMethod calls a static helper that turns the
 * JS map into a request object. The helper then calls the delegate with a PromiseCallback whose
 * toMap serializes the response back into a map. Deserializers copy only keys that are present and
 * have the expected type. Serializers leave out null string fields, so JS sees a missing key
 * instead of null.
 */
package com.elveza.android.hybrid.internal.react.legacy.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.AccountInfo;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetAccountInfoRequest;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetAccountInfoResponse;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetGlobalConfigurationRequest;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetGlobalConfigurationResponse;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.GetServerListResponse;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.RequestLoginRequest;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule.RequestLoginResponse;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

public class TradeReactModule extends BaseReactModule {
    public static final String NAME = "Trade";

    /**
     * Holds the real implementation; it is final and shared by all four methods.
     */
    private final TradeHybridModule mDelegate;

    public TradeReactModule(TradeHybridModule delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void requestLogin(ReadableMap request, Promise promise) {
        requestLogin(mDelegate, request, promise);
    }

    /**
     * The catch covers only exceptions thrown synchronously while deserializing or calling the
     * delegate. Errors the delegate reports later arrive through the callback's onErrorDetail.
     */
    private static void requestLogin(TradeHybridModule delegate, ReadableMap request, Promise promise) {
        try {
            delegate.requestLogin(
                deserializeRequestLoginRequest(request),
                new PromiseCallback<RequestLoginResponse>(promise) {
                    @Override
                    ReadableMap toMap(RequestLoginResponse response) {
                        return serializeRequestLoginResponse(response);
                    }
                }
            );
        } catch (Throwable e) {
            promise.reject("ERR_UNSPECIFIED", e);
        }
    }

    /**
     * Worked example: {"funcId": 12, "module": "m", "force": true} leaves funcId at its default
     * because 12 is not a string, sets module to "m" and sets force to true.
     */
    private static RequestLoginRequest deserializeRequestLoginRequest(ReadableMap map) {
        RequestLoginRequest result = new RequestLoginRequest();

        if (map == null) {
            return result;
        }
        if (map.hasKey("funcId") && map.getType("funcId") == ReadableType.String) {
            result.funcId = map.getString("funcId");
        }
        if (map.hasKey("module") && map.getType("module") == ReadableType.String) {
            result.module = map.getString("module");
        }
        // force must be a real JS boolean; the string "true" is ignored and the default kept.
        if (map.hasKey("force") && map.getType("force") == ReadableType.Boolean) {
            result.force = map.getBoolean("force");
        }
        return result;
    }

    /**
     * "hasLogin" is always written, while "info" is present only when the response carries an
     * AccountInfo.
     */
    private static WritableMap serializeRequestLoginResponse(RequestLoginResponse response) {
        WritableMap map = Arguments.createMap();

        // A null response throws here; PromiseCallback.onSuccess catches it and rejects with
        // "ERR_UNSPECIFIED".
        map.putBoolean("hasLogin", response.hasLogin);

        if (response.info != null) {
            map.putMap("info", serializeAccountInfo(response.info));
        }

        return map;
    }

    @ReactMethod
    public void getAccountInfo(ReadableMap request, Promise promise) {
        getAccountInfo(mDelegate, request, promise);
    }

    private static void getAccountInfo(TradeHybridModule delegate, ReadableMap request, Promise promise) {
        try {
            delegate.getAccountInfo(
                deserializeGetAccountInfoRequest(request),
                new PromiseCallback<GetAccountInfoResponse>(promise) {
                    @Override
                    ReadableMap toMap(GetAccountInfoResponse response) {
                        return serializeGetAccountInfoResponse(response);
                    }
                }
            );
        } catch (Throwable e) {
            promise.reject("ERR_UNSPECIFIED", e);
        }
    }

    /**
     * A null map, or a "module" value that is not a string, leaves module at its default.
     */
    private static GetAccountInfoRequest deserializeGetAccountInfoRequest(ReadableMap map) {
        GetAccountInfoRequest result = new GetAccountInfoRequest();

        if (map == null) {
            return result;
        }
        if (map.hasKey("module") && map.getType("module") == ReadableType.String) {
            result.module = map.getString("module");
        }
        return result;
    }

    /**
     * Produces the same shape as the login response, so JS can read either result the same way.
     */
    private static WritableMap serializeGetAccountInfoResponse(GetAccountInfoResponse response) {
        WritableMap map = Arguments.createMap();

        map.putBoolean("hasLogin", response.hasLogin);

        if (response.info != null) {
            map.putMap("info", serializeAccountInfo(response.info));
        }

        return map;
    }

    @ReactMethod
    public void getGlobalConfiguration(ReadableMap request, Promise promise) {
        getGlobalConfiguration(mDelegate, request, promise);
    }

    /**
     * Follows the same deserialize, delegate and serialize sequence as requestLogin, with the same
     * synchronous-error handling.
     */
    private static void getGlobalConfiguration(TradeHybridModule delegate, ReadableMap request, Promise promise) {
        try {
            delegate.getGlobalConfiguration(
                deserializeGetGlobalConfigurationRequest(request),
                new PromiseCallback<GetGlobalConfigurationResponse>(promise) {
                    @Override
                    ReadableMap toMap(GetGlobalConfigurationResponse response) {
                        return serializeGetGlobalConfigurationResponse(response);
                    }
                }
            );
        } catch (Throwable e) {
            promise.reject("ERR_UNSPECIFIED", e);
        }
    }

    private static GetGlobalConfigurationRequest deserializeGetGlobalConfigurationRequest(ReadableMap map) {
        GetGlobalConfigurationRequest result = new GetGlobalConfigurationRequest();

        if (map == null) {
            return result;
        }
        if (map.hasKey("module") && map.getType("module") == ReadableType.String) {
            result.module = map.getString("module");
        }
        return result;
    }

    private static WritableMap serializeGetGlobalConfigurationResponse(GetGlobalConfigurationResponse response) {
        WritableMap map = Arguments.createMap();

        // When content is null the promise resolves with an empty map.
        if (response.content != null) {
            map.putString("content", response.content);
        }

        return map;
    }

    @ReactMethod
    public void getServerList(ReadableMap request, Promise promise) {
        // The request map is not read, because the delegate's getServerList takes only a callback.
        getServerList(mDelegate, promise);
    }

    private static void getServerList(TradeHybridModule delegate, Promise promise) {
        try {
            delegate.getServerList(
                new PromiseCallback<GetServerListResponse>(promise) {
                    @Override
                    ReadableMap toMap(GetServerListResponse response) {
                        return serializeGetServerListResponse(response);
                    }
                }
            );
        } catch (Throwable e) {
            promise.reject("ERR_UNSPECIFIED", e);
        }
    }

    /**
     * Each of the four URLs is written only when non-null; if all are null, JS receives {}.
     */
    private static WritableMap serializeGetServerListResponse(GetServerListResponse response) {
        WritableMap map = Arguments.createMap();

        if (response.financeServer != null) {
            map.putString("financeServer", response.financeServer);
        }
        if (response.h5Server != null) {
            map.putString("h5Server", response.h5Server);
        }
        if (response.chatOnlineUrl != null) {
            map.putString("chatOnlineUrl", response.chatOnlineUrl);
        }
        if (response.qrqmAdUrl != null) {
            map.putString("qrqmAdUrl", response.qrqmAdUrl);
        }

        return map;
    }

    /**
     * Shared by the login and account-info serializers. Each of its fourteen string fields is left
     * out when null, so a partly filled AccountInfo gives a map with only the set keys.
     */
    private static WritableMap serializeAccountInfo(AccountInfo info) {
        WritableMap map = Arguments.createMap();

        if (info.userId != null) {
            map.putString("userId", info.userId);
        }
        if (info.customerId != null) {
            map.putString("customerId", info.customerId);
        }
        if (info.username != null) {
            map.putString("username", info.username);
        }
        if (info.mobilePhone != null) {
            map.putString("mobilePhone", info.mobilePhone);
        }
        if (info.token != null) {
            map.putString("token", info.token);
        }
        if (info.branchCode != null) {
            map.putString("branchCode", info.branchCode);
        }
        if (info.uuid != null) {
            map.putString("uuid", info.uuid);
        }
        if (info.appKey != null) {
            map.putString("appKey", info.appKey);
        }
        if (info.appVersionName != null) {
            map.putString("appVersionName", info.appVersionName);
        }
        if (info.deviceType != null) {
            map.putString("deviceType", info.deviceType);
        }
        if (info.deviceImei != null) {
            map.putString("deviceImei", info.deviceImei);
        }
        if (info.deviceImsi != null) {
            map.putString("deviceImsi", info.deviceImsi);
        }
        if (info.deviceMacAddress != null) {
            map.putString("deviceMacAddress", info.deviceMacAddress);
        }
        if (info.androidOsv != null) {
            map.putString("androidOsv", info.androidOsv);
        }

        return map;
    }
}

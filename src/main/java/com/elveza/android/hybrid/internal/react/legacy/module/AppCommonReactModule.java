/*
 * Gives React Native code (module name "AppCommonModule") access to the host app: it closes the
 * current activity, reads app and account info from the H5Manager providers and hands custom URLs
 * to CustomURL. The two info methods build their maps on the bridge thread that calls them. They
 * resolve the promise straight away, and an exception raised while building a map rejects it
 * instead.
 */
package com.elveza.android.hybrid.internal.react.legacy.module;

import android.app.Activity;

import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.model.AccountInfo;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONObject;

public class AppCommonReactModule extends ReactContextBaseJavaModule {
  private static final String TAG = "AppCommonReactModule";
  private static final int REQUEST_LOGIN = 100;

  public static final String NAME = "AppCommonModule";

  private Promise mCallLoginActivityPromise;

  public AppCommonReactModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void backToNativeView() {
      // getCurrentActivity() returns null when the React context has no attached activity, so in
      // that case the call does nothing.
      Activity activity = this.getCurrentActivity();
      if (activity != null) {
          activity.finish();
      }
  }

  @ReactMethod
  public void getEmAccountInfo(Promise promise) {
    Logger2.log(TAG, "getEmAccountInfo");
    try {
      // Any exception from the provider chain or toJson() is caught here, so JS receives a
      // rejection rather than a promise that never settles.
      promise.resolve(getEmAccount());
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject(e);
    }
  }

  @ReactMethod
  public void callLogin(String url, boolean isNeedLogin, boolean isUseLiveLogin, boolean emOnly, Promise promise) {
    Logger2.log(TAG, "callLogin");
  }

  @ReactMethod
  public void getAppInfo(Promise promise) {
      // The thread name is logged so the log shows which bridge thread handled the call.
      Logger2.log(TAG, Thread.currentThread().getName() + " getAppInfo");
      try {
      promise.resolve(getAppInfo());
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject(e);
    }
  }

  @ReactMethod
  public void openNativeUrl(String uri) {
      Logger2.log(TAG, "openNativeUrl url:" + uri);
      // Only URIs that CustomURL accepts are dispatched; any other URI is dropped without error,
      // and JS gets no result either way.
      if (CustomURL.canHandle(uri)) {
          //直接执行scheme 协议 跳转native
          CustomURL.handle(uri);
      }
 }
  /**
   * optString flattens every JSON value to its string form, so a number 3 arrives in JS as "3" and
   * a nested object as its JSON text.
   */
  private WritableMap getAppInfo() {
    WritableMap ret = Arguments.createMap();
    JSONObject appInfo = H5Manager.getInstance().getAppInfoProvider().getAppInfo().toJson();

    Iterator<String> keys = appInfo.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      String value = appInfo.optString(key);
      ret.putString(key, value);
    }

    return ret;
  }

  /**
   * "isLogin" is true exactly when the provider returns a non-null AccountInfo. The account fields
   * are then added as strings, and a "isLogin" key in that JSON would overwrite the boolean.
   */
  private WritableMap getEmAccount() {
    WritableMap ret = Arguments.createMap();
    AccountInfo accountInfo = H5Manager.getInstance().getAccountInfoProvider().getAccountInfo();

    if (accountInfo != null) {
      ret.putBoolean("isLogin", true);

      JSONObject info = accountInfo.toJson();

      Iterator<String> keys = info.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        String value = info.optString(key);
        ret.putString(key, value);
      }
    } else {
      ret.putBoolean("isLogin", false);
    }

    return ret;
  }
}

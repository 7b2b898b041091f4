/*
 * Builds and caches a device identity string for push registration, and also gives an encoded
 * device id and the current channel's push token. getUniqueId reads product metadata, takes the
 * device id from DeviceUtils2, and falls back to a stored random UUID when that id is empty or all
 * zeros.
 */
package com.elveza.android.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.channel.ChannelInfo;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.StringUtils;

import java.util.UUID;

public class DeviceIdentity {
    private static String cachedImei = "";
    private static String cachedId;
    private static int productVersion;
    private static int productFlag = 1;

    public static String getUniqueId(Context context) {
        // The first result is kept for the life of the process, so metadata and device id are read
        // once.
        if (cachedId != null) return cachedId;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Missing keys give productVersion 0 and productFlag 1; a missing package leaves
                // the earlier values.
                productVersion = ai.metaData.getInt("com.elveza.android.berlin.productVersion", 0);
                productFlag = ai.metaData.getInt("com.elveza.android.berlin.productFlag", 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        String deviceId = StringUtils.normalize(DeviceUtils2.getDeviceIdFor(context));
        if (TextUtils.isEmpty(deviceId) || deviceId.matches("0+")) {
            deviceId = getOrCreateUuid(context);
        }

        // For example device id "ABC12" with productVersion 3 gives "abc12__3";
        // PushHelper.getDeviceId splits on "__" to get the id back.
        cachedId = (deviceId + "__" + productVersion).toLowerCase().trim();
        return cachedId;
    }

    private static String getOrCreateUuid(Context context) {
        SharedPreferences prefs = SystemUtils.getSharedPreferences("eastmoney", context, 0);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            // A 32-character hex UUID, committed synchronously so later calls and later runs read
            // the same value.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    @Deprecated
    public static String getImei(@NonNull Context context){
        if(!TextUtils.isEmpty(cachedImei)){
            return cachedImei;
        }
        String imei = DeviceIdFacade.getDeviceIdCompat(context.getApplicationContext());
        if(!TextUtils.isEmpty(imei)) {
            // Only a non-empty id is cached, so an empty result is fetched again next time.
            cachedImei = CodecHolder.Codec.encode(imei);
        }
        return cachedImei;
    }

    /**
     * The token of the push channel now in use, "" before one has registered.
     */
    public static String getPushToken(Context context) {
        ChannelInfo info = PushManager.currentChannelInfo();
        String token = info == null ? null : info.getToken();
        return token == null ? "" : token;
    }
}

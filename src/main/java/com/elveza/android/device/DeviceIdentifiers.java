/*
 * Derives device identifiers from the Android ID, the TelephonyManager device id and a random
 * per-install id. The instance id is resolved in three tiers: a static in-memory cache, then a
 * private shared-preferences entry, then a new random UUID passed through DigestUtils.digestHex
 * and written back. getDeviceId picks a source by SDK version: the digest of the Android ID on
 * Android 10 and later, and the telephony id before that. The system lookups swallow exceptions
 * and map a null result to an empty string.
 */
package com.elveza.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elveza.android.device.CodecUtils.DigestUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.UUID;

class DeviceIdentifiers {
    private final static Logger LOG = LoggerFactory.getLogger(DeviceIdentifiers.class.getSimpleName());

    /**
     * Once it holds a non-empty value, later calls return it without reading preferences.
     */
    private static String cachedInstanceId;

    public static String getInstanceId(Context context) {
        if (!TextUtils.isEmpty(cachedInstanceId)) {
            return cachedInstanceId;
        }

        cachedInstanceId = loadInstanceId(context);
        if (TextUtils.isEmpty(cachedInstanceId)) {
            LOG.info("generate new instance id");

            cachedInstanceId = generateInstanceId();

            // An empty id from a failed generation is not stored, so the next call tries to load
            // and generate again.
            if (!TextUtils.isEmpty(cachedInstanceId)) {
                saveInstanceId(context, cachedInstanceId);
            }
        }

        return cachedInstanceId;
    }

    private static String generateInstanceId() {
        try {
            String instanceId = UUID.randomUUID().toString();
            String encryptedInstanceId = DigestUtils.digestHex(instanceId);
            return encryptedInstanceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void saveInstanceId(Context context, String encryptedInstanceId) {
        // loadInstanceId reads the same file name and key, so the two must change together or a
        // stored id would no longer be found.
        SharedPreferences sp = context.getSharedPreferences("eastmoney_ids", Context.MODE_PRIVATE);
        sp.edit().putString("EM_instanceID", encryptedInstanceId).apply();
    }

    private static String loadInstanceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("eastmoney_ids", Context.MODE_PRIVATE);
        String instanceId = sp.getString("EM_instanceID", null);
        return instanceId;
    }

    public static String getAppDeviceId(Context context) {
        try {
            // With an empty Android ID the input is only the prefix, so every such device gets the
            // same digest.
            String id = "com.elveza." + getAndroidId(context);
            String encryptedId = DigestUtils.digestHex(id);
            return encryptedId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        String ANDROID_ID = "";
        try {
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        // Settings.Secure.getString can return null, and a thrown exception leaves the empty
        // default.
        return ANDROID_ID == null ? "" : ANDROID_ID;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception ignored) {

        }
        return imei == null ? "" : imei;

    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String phoneIMEI = "";

        try {
            // On Android 10 and later the telephony id is never read, so the result is a digest of
            // the prefixed Android ID rather than an IMEI.
            if (SdkVersion.isAndroid10OrLater()) {
                phoneIMEI = getAppDeviceId(context);
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    phoneIMEI = tm.getDeviceId();
                }
            }
        } catch (Exception ignored) {

        }

        return phoneIMEI == null ? "" : phoneIMEI;
    }
}

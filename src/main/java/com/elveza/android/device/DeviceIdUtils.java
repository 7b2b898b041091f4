/*
 * Builds a device identifier and caches it in a static field. buildDeviceId joins an id from
 * resolveDeviceId with the reversed IMEI from ImeiInfo as "id||reversed-imei", encodeDeviceId
 * Base64-encodes that, and maskDeviceId splices four-character pieces of its hex digest into the
 * result for getDeviceId. Below Android 6, unless reading the IMEI setting threw, resolveDeviceId
 * looks for an existing id in system settings, an AES-encrypted file on external storage and
 * shared preferences in that order, and creates a random one only when all are empty, writing it
 * back to the file and preferences. Otherwise the id is a digest of a fixed prefix plus the
 * Android ID.
 */
package com.elveza.android.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

final class DeviceIdUtils {

    /**
     * Un-encoded result of buildDeviceId shared by all callers; volatile makes a value written by
     * one thread visible to others, though two threads may still both rebuild it.
     */
    private volatile static String cachedDeviceId = null;

    public static String getDeviceId(Context context) {
        String deviceIdWithImei = encodeDeviceId(context);
        return maskDeviceId(deviceIdWithImei);
    }

    /**
     * Inserts the first four characters of the id's hash after its first character
     * and the last four before its last character.
     */
    public static String maskDeviceId(String encodeDeviceId) {
        if (encodeDeviceId != null) {
            int deviceIdLen = encodeDeviceId.length();
            if (deviceIdLen >= 1) {
                String hashCode = CodecUtils.DigestUtils.digestHex(encodeDeviceId);
                if (hashCode != null) {
                    int hashCodeLen = hashCode.length();
                    // When digestHex returns fewer than four characters, including its empty
                    // result for an unavailable algorithm, the id is returned unchanged.
                    if (hashCodeLen >= 4) {
                        String prefix = hashCode.substring(0, 4);
                        String suffix = hashCode.substring(hashCodeLen - 4);
                        StringBuilder sb = new StringBuilder();
                        sb.append(encodeDeviceId.substring(0, 1));
                        sb.append(prefix);
                        // The one-character case gives char + prefix + suffix; two characters give
                        // char + prefix + suffix + last char. Example: "abc" becomes "a" + prefix
                        // + "b" + suffix + "c".
                        if (deviceIdLen < 2) {
                            sb.append(suffix);
                        } else if (deviceIdLen <= 2) {
                            sb.append("");
                            sb.append(suffix);
                            sb.append(encodeDeviceId.substring(deviceIdLen - 1));
                        } else {
                            sb.append(encodeDeviceId.substring(1, deviceIdLen - 1));
                            sb.append(suffix);
                            sb.append(encodeDeviceId.substring(deviceIdLen - 1));
                        }
                        encodeDeviceId = sb.toString();
                    }
                }
            }
        }
        return encodeDeviceId;
    }

    public static String encodeDeviceId(Context context) {
        String deviceId = buildDeviceId(context);
        // Null or empty ids are returned unchanged; otherwise Base64 with NO_WRAP keeps the
        // encoded id on one line.
        if (deviceId != null && !deviceId.equals("")) {
            deviceId = Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP);
        }
        return deviceId;
    }

    /**
     * Returns the cached id unless it is empty or, before Android 10, was built
     * from a placeholder IMEI.
     */
    public static String buildDeviceId(Context ctxt) {
        // Below Android 10 the cache is also rebuilt when its IMEI part is the reversed fallback
        // key from getFallbackImei or the "0" placeholder, so an id built before a real IMEI was
        // readable is replaced on a later call.
        boolean refreshId = TextUtils.isEmpty(cachedDeviceId)
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (
                cachedDeviceId.endsWith("iemi_tluafed_me")
                        || cachedDeviceId.endsWith("||0")));
        if (!refreshId) {
            return cachedDeviceId;
        }
        // If resolveDeviceId throws, the id part stays "0".
        String deviceId = "0";
        try {
            deviceId = resolveDeviceId(ctxt);
        } catch (Exception ignored) {
        }

        // The IMEI is read again here, separately from resolveDeviceId; an empty value becomes
        // "0", which the refresh check above matches.
        String imei = readImei(ctxt);
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        return cachedDeviceId = deviceId + "||"
                + new StringBuffer(imei).reverse().toString();
    }

    private static String resolveDeviceId(Context context)
            throws SecurityException {
        final ImeiInfo imeiInfo = ImeiInfo.readImeiInfo(context);
        final String imei = imeiInfo.imei;
        final String androidId = readAndroidId(context);
        String deviceId = "";

        // From Android 6, or when reading the IMEI setting threw, stored ids are skipped and the
        // id depends only on the Android ID, so it repeats for as long as the Android ID does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || !imeiInfo.fromSettings) {
            deviceId = CodecUtils.DigestUtils.digestHex("com.elveza." + androidId);
        } else {
            try {
                // A value under the fixed settings key wins; when it is absent, a key made from a
                // digest of IMEI and Android ID is tried, and a hit there is copied into the file
                // and preferences.
                deviceId = Settings.System.getString(context.getContentResolver(),
                        "com.elveza.android.deviceid");
                if (TextUtils.isEmpty(deviceId)) {
                    String key = CodecUtils.DigestUtils
                            .digestHex("com.elveza." + imei + androidId);
                    deviceId = Settings.System.getString(
                            context.getContentResolver(), key);
                    if (!TextUtils.isEmpty(deviceId)) {
                        writeIdToFile(context, imei, deviceId);
                        saveIdToPrefs(context, deviceId);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Fallback order: the encrypted file, which counts only when written for the same
            // IMEI, then shared preferences.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = readIdFromFile(context, imei);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = loadIdFromPrefs(context);
                }
            }

            // Nothing stored anywhere: the random UUID makes a new digest, and writing it to both
            // stores lets later lookups find the same id.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CodecUtils.DigestUtils.digestHex(
                        imei + androidId
                                + UUID.randomUUID().toString());
                writeIdToFile(context, imei, deviceId);
                saveIdToPrefs(context, deviceId);
            }
        }
        return deviceId;
    }

    /**
     * Pairs the IMEI text with fromSettings, which is false only when reading the settings value
     * threw and stays true when the fallback was used.
     */
    static final class ImeiInfo {

        public final String imei;
        public final boolean fromSettings;

        private ImeiInfo(String imei, boolean fromSettings) {
            this.imei = imei;
            this.fromSettings = fromSettings;
        }

        @SuppressLint("MissingPermission")
        private static String getFallbackImei(Context context,
                                              String key) {
            // A value containing a colon is dropped by filterImei and, like a null or empty one,
            // replaced by the key itself, so with the constant key passed below the result is
            // never empty.
            String fallback = DeviceIdFacade.getImei(context);
            fallback = filterImei(fallback);
            if (TextUtils.isEmpty(fallback)) {
                fallback = key;
            }
            return fallback;
        }

        private static String filterImei(String imei) {
            if (imei != null) {
                if (imei.contains(":")) {
                    return "";
                }
            }
            return imei;
        }


        static ImeiInfo readImeiInfo(Context context) {
            String imei = "";
            boolean fromSettings = true;
            try {
                // An empty or missing settings value falls back to the telephony IMEI while
                // fromSettings stays true.
                imei = Settings.System.getString(context.getContentResolver(), "em_setting_info");
                if (TextUtils.isEmpty(imei)) {
                    imei = getFallbackImei(context);
                    fromSettings = true;
                }
            } catch (Exception ex) {
                // If the read threw before imei was filled, the fallback is taken here;
                // fromSettings becomes false either way.
                if (TextUtils.isEmpty(imei)) {
                    imei = getFallbackImei(context);
                }
                fromSettings = false;
            }
            return new ImeiInfo(imei, fromSettings);
        }

        private static String getFallbackImei(Context context) {
            return getFallbackImei(context, "em_default_imei");
        }
    }

    private static String readImei(Context context) {
        return ImeiInfo.readImeiInfo(context).imei;
    }

    private static String readAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }

        // Callers always get a non-null string, empty when the Android ID is unavailable.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    private static String readIdFromFile(Context context, String imei) {
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        String deviceId = "";
        FileInputStream fis = null;
        String saveFile = null;
        try {
            File file;
            // From Android 10 the file sits in the app's own external documents directory and
            // needs no permission check; earlier it sits in shared external storage and requires
            // the read permission.
            if (SdkVersion.isAndroid10OrLater()) {
                file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "eastmoney/.cuid");
            } else {
                if (!hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    return "";
                }
                file = new File(Environment.getExternalStorageDirectory(), "eastmoney/.cuid");
            }
            fis = new FileInputStream(file);
            // The buffer is sized by available() and filled with a single read.
            final byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            saveFile = new String(buffer);
            // The file holds hex AES ciphertext of "imei=id"; the id is used only when the text
            // splits into exactly two parts and the IMEI part matches, so a file written for
            // another IMEI is ignored.
            saveFile = CodecUtils.AesUtils.decrypt("", saveFile);
            final String[] idSegment = saveFile.split("=");
            if (idSegment != null && idSegment.length == 2) {
                if (imei.equals(idSegment[0])) {
                    deviceId = idSegment[1];
                }
            }
        } catch (Exception ex) {
            // A missing file, failed decryption or any other exception is printed and yields an
            // empty id.
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return deviceId;
    }

    private static void writeIdToFile(Context context, String imei, String id) {
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        String toSave = imei + "=" + id;
        FileOutputStream fos = null;
        try {
            File file;
            if (SdkVersion.isAndroid10OrLater()) {
                file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "eastmoney/.cuid");
            } else {
                if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                file = new File(Environment.getExternalStorageDirectory(), "eastmoney/.cuid");
            }
            // Parent directories are created first, and the file is opened to overwrite, not
            // append, so it holds one imei=id record.
            new File(file.getParent()).mkdirs();
            fos = new FileOutputStream(file, false);
            toSave = CodecUtils.AesUtils.encrypt("", toSave);
            fos.write(toSave.getBytes());
            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * commit writes synchronously, so a loadIdFromPrefs call right after sees the value.
     */
    private static void saveIdToPrefs(Context context, String id) {
        context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .edit().putString("com.elveza.android.deviceid", id)
                .commit();
    }

    private static String loadIdFromPrefs(Context context) {
        return context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getString("com.elveza.android.deviceid", "");
    }

    private static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = true;
        // Below Android 6 permissions are granted at install, so the check counts as passed.
        if (SdkVersion.isAndroid6OrLater()) {
            if (PackageManager.PERMISSION_GRANTED !=
                    context.checkSelfPermission(permission)) {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

}

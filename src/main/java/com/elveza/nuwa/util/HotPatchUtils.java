/*
 * Locates the downloaded patch file, hashes it with MD5 and keeps per-version values in the
 * hot_patch preferences. Every stored value's key is a KeyPrefix prefix plus the current version
 * code, so values saved under one version are not found after the version changes. verifyPatchMd5
 * ties these together by comparing the hash of the file on disk with the MD5 saved for the running
 * version.
 */
package com.elveza.nuwa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elveza.android.util.log.LogFactory;
import com.elveza.nuwa.NuwaException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class HotPatchUtils {

    /**
     * Blocks instantiation, so the class offers static helpers only.
     */
    private HotPatchUtils() {
        throw new AssertionError();
    }

    private static final LogFactory.EmLogger logger = LogFactory.getLogger(HotPatchUtils.class.getSimpleName());

    private static String patchPath;

    public static String getPatchPath(Context context) {
        // Built once and cached, so later calls return the first path even when passed a different
        // context.
        if (patchPath == null) {
            patchPath = context.getFilesDir().getAbsolutePath().concat("/patch/patch.apk");
        }
        return patchPath;
    }

    public static boolean verifyPatchMd5(Context context, String remoteMd5) {
        String patchMd5 = getPatchFileMd5(context);
        logger.debug(remoteMd5 + " MD5 is " + patchMd5);

        String savedMd5;
        try {
            savedMd5 = getPatchValue(context, KeyPrefix.PREF_HOT_PATCH_MD5_KEY_PREFIX);
            logger.debug("saved MD5 for current version is " + savedMd5);
        } catch (NuwaException e) {
            logger.debug("get saved md5 exception:" + e.getMessage());
            return false;
        }
        // False when the file is missing or unreadable (hash null) or when no MD5 was saved for
        // this version, since getString then returns null.
        return patchMd5 != null && TextUtils.equals(patchMd5, savedMd5);
    }

    public static void savePatchValue(Context context, KeyPrefix keyPrefix, String valueMd5) throws NuwaException {
        SharedPreferences.Editor editor = context.getSharedPreferences("hot_patch", Context.MODE_PRIVATE).edit();
        // Key building throws before anything is written when the version code is unknown; apply
        // updates memory now and writes to disk in the background.
        String key = buildPrefKey(context, keyPrefix.getPrefix());
        editor.putString(key, valueMd5);
        editor.apply();
        logger.debug("save value:" + valueMd5 + ", with key:" + key);
    }

    public static String getPatchFileMd5(Context context) {
        return computeMd5(new File(getPatchPath(context)));
    }

    public static String getPatchValue(Context context, KeyPrefix keyPrefix) throws NuwaException {
        SharedPreferences preferences = context.getSharedPreferences("hot_patch", Context.MODE_PRIVATE);
        return preferences.getString(buildPrefKey(context, keyPrefix.getPrefix()), null);
    }

    public static int getAppVersionCode(Context context) {
        // Stays -1 if the package lookup fails, which buildPrefKey treats as an error.
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            logger.debug("get app version code exception");
        }
        return versionCode;
    }

    public static String computeMd5(File file) {
        MappedByteBuffer buffer;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and feeds it to the digest in one update; an empty
            // file maps zero bytes and still produces a hash.
            buffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);
            // Signum 1 reads the digest as positive, and toString(16) drops leading zeros, so a
            // digest starting with byte 0x0f gives 31 hex digits rather than 32.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure, such as a missing file, returns null.
        return null;
    }

    /**
     * Each prefix names one kind of stored value, and buildPrefKey appends the version code to it.
     */
    public enum KeyPrefix {
        PREF_HOT_PATCH_CONFIG_MD5_KEY_PREFIX("hot_patch_config_md5_key_"),
        PREF_HOT_PATCH_MD5_KEY_PREFIX("hot_patch_md5_key_"),
        PREF_HOT_PATCH_DOWNLOAD_STATUS_PREFIX("hot_patch_download_status_");

        private String prefix;

        KeyPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    // 键名 = 前缀 + 当前应用版本号
    private static String buildPrefKey(Context context, String prefix) throws NuwaException {
        // For PREF_HOT_PATCH_MD5_KEY_PREFIX and version code 42, the key is hot_patch_md5_key_42.
        int appVersionCode = HotPatchUtils.getAppVersionCode(context);
        if (appVersionCode == -1) {
            throw new NuwaException("get key failed");
        }
        return prefix + appVersionCode;
    }

}

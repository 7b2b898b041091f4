/*
 * Supports the salvage upload in two ways. It turns the log directory into one zip plus an
 * RSA-encrypted copy of that zip. It also keeps a comma-joined string of handled uuids, which
 * needsUpload reads and mergeUuids extends. shouldRequestSalvage compares the time since a stored
 * timestamp with a configured number of minutes.
 */
package com.elveza.android.module.launcher.internal.logsalvage;

import android.util.Base64;

import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.log.LogConfig;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.LogSalvageConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

public class LogSalvageUtil {

    /**
     * Encrypts the data in 117-byte slices, each with its own doFinal call, and concatenates the
     * cipher blocks. For example, 300 bytes become slices of 117, 117 and 66, giving three output
     * blocks. Empty input skips the loop and returns an empty array.
     */
    public static byte[] encryptWithRsa(byte[] data) throws Exception {
        byte[] publicKeyBytes = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDk57G20TXZl3FBUdyirzAhbLsnZOCuxFjql+LJeTkUbeA6Aoy7O0J4ouKKoRwSPv9jECmb5OmConPeX9jH0LlTQcmyqV6AEWGk0OZew/Yzpa2+z0LoGCiKd3sKWnLK7NtikcrkChHZh7/N2tsoRc4reuFFW9ywuXbrujfOE8vDXwIDAQAB", Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        PublicKey publicKey = fact.generatePublic(spec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // a 1024-bit key with PKCS1 padding encrypts at most 117 bytes per block
        int inputLen = data.length;
        int offLen = 0;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (inputLen - offLen > 0) {
            byte[] cache;
            if (inputLen - offLen > 117) {
                cache = cipher.doFinal(data, offLen, 117);
            } else {
                cache = cipher.doFinal(data, offLen, inputLen - offLen);
            }
            out.write(cache, 0, cache.length);
            i++;
            // offLen is recomputed from the slice count instead of being added to, so it always
            // equals 117 times the number of slices already done.
            offLen = 117 * i;
        }

        byte encryptedData[] = out.toByteArray();
        out.close();
        return encryptedData;
    }

    public static File zipLogFiles() {
        try {
            File logDir = new File(LogConfig.logDirPath);
            if (logDir.isDirectory()) {
                // Any earlier archive is deleted first, so the zip is built only from the current
                // log files.
                File logZipFile = new File(LogConfig.logDirPath + "eastmoney_log.zip");
                if (logZipFile.exists()) {
                    Logger2.log("LogSalvageUtil", "delete exit log zip file ,result: " + logZipFile.delete());
                }

                ZipUtil.zipFiles(Arrays.asList(logDir.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File file) {
                        String fileName = file.getName();
                        // Skipping names ending in .zip keeps the archive itself and earlier
                        // encrypted copies out of the new zip; only files with the two log-name
                        // prefixes are included.
                        return !fileName.endsWith(".zip") && (fileName.startsWith("eastmoney_log") || fileName.startsWith("emtr_log"));
                    }
                })), logZipFile);

                return logZipFile;
            }
        } catch(Exception ex){
            Logger2.log("LogSalvageUtil", "zip file exception happened！");
        }

        return null;
    }

    public static File rsaEncodeFile(File logFile) {
        try {
            byte[] data = FileUtils.readBytes(logFile.getAbsolutePath());
            // The output sits next to the input with .rsa.zip appended, so x.zip becomes
            // x.zip.rsa.zip. A null input or any read, encrypt or write error returns null
            // instead.
            File rsaFile = new File(logFile.getParent() + "/" + logFile.getName() + ".rsa.zip");
            if (rsaFile.exists()) {
                Logger2.log("LogSalvageUtil", "delete exit log rsaFile ,result: " + rsaFile.delete());
            }

            FileUtils.writeBytes(rsaFile.getAbsolutePath(), encryptWithRsa(data));

            return rsaFile;
        } catch (Throwable th) {
            Logger2.log("LogSalvageUtil", "rsa encode file exception happened！" + th.getMessage());
        }
        return null;
    }

    // true when the list holds a uuid that is not yet in the stored ones
    public static boolean needsUpload(List<String> uuids, String logSalvageUUID) {
        if (uuids == null || uuids.size() == 0) {
            return false;
        }

        if (logSalvageUUID == null || logSalvageUUID.length() == 0) {
            return true;
        }

        boolean shouldUpload = false;
        for (String uuid : uuids) {
            // Matches by substring of the whole stored string rather than by splitting it on
            // commas. For example, stored "a,b" with the list [b, c] returns true because c is
            // absent.
            if (!logSalvageUUID.contains(uuid)) {
                shouldUpload = true;
                break;
            }
        }

        return shouldUpload;
    }

    /**
     * Appends each uuid not already contained in the string, separated by commas. For example,
     * null with [a, b] gives "a,b", and "a,b" with [b, c] gives "a,b,c". An empty list returns the
     * input unchanged, which may be null.
     */
    public static String mergeUuids(List<String> uuids, String logSalvageUUID) {
        for (String uuid : uuids) {
            if (logSalvageUUID != null) {
                if (!logSalvageUUID.contains(uuid)) {
                    logSalvageUUID = logSalvageUUID + ",";
                    logSalvageUUID += uuid;
                }
            } else {
                logSalvageUUID = uuid;
            }
        }
        return logSalvageUUID;
    }

    /**
     * Joins the values with commas and no trailing separator: [1] gives "1", [1, 2] gives "1,2",
     * and an empty list gives an empty string.
     */
    public static String joinTypes(List<Integer> types) {
        String sqlTypes = "";
        int typeSize = types.size();
        for (int i = 0; i < typeSize; i++) {
            if (i == typeSize - 1) {
                sqlTypes += String.valueOf(types.get(i));
            } else {
                sqlTypes += (String.valueOf(types.get(i)) + ",");
            }
        }
        return sqlTypes;
    }

    public static boolean shouldRequestSalvage() {
        int intervalMinutes = LogSalvageConfig.logSalvageRequestOffset.get().intValue();
        // The 60L makes the product long, so a large minute count cannot overflow int; 30 minutes
        // gives 1,800,000 ms.
        long interval = intervalMinutes * 60L * 1000L;
        // With no stored time, the default of -1 makes the elapsed gap larger than any realistic
        // interval, so the first check returns true.
        long lastRequestSalvageTime = PrefsHelper.getLong("lastSalvageRequestTime", -1L);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRequestSalvageTime > interval) {
            return true;
        } else {
            return false;
        }
    }
}

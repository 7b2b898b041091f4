/*
 * Helpers shared by the ad code: encryption of account values, day-boundary time strings used by
 * close and fatigue records, and a comma joiner. All time strings are formatted and parsed with
 * the static formats declared below.
 */
package com.elveza.android.adv2.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.CodecHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class AdUtils {

    /**
     * Digits and punctuation are not pattern letters in SimpleDateFormat. So "00:00:00.0" and
     * "23:59:59.999" are copied literally, and these two formats vary only the date.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dayStartFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00.0");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dayEndFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59.999");
    /**
     * Parses full timestamps and also dayEndFormat output, since the end-of-day text fits this
     * pattern.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public static String getEncryptedAccountId() {
        return encrypt(ModuleRouter.getService(TradeConfig.class).getAccountId());
    }

    public static String getEncryptedUserId() {
        return encrypt(ModuleRouter.getService(TradeConfig.class).getVersion());
    }

    /**
     * Returns the Base64 text of the DES/CBC/PKCS5Padding ciphertext of the UTF-8 bytes, trimmed.
     * Null or empty input, or any exception, gives null.
     */
    public static String encrypt(String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                return CodecHolder.Base64Encoder.encode(desEncrypt(s.getBytes("utf-8"), "KEY_HERE".getBytes("utf-8"))).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // the same bytes serve as DES key and as IV
    private static byte[] desEncrypt(byte[] data, byte[] iv) {
        // Any failure is printed and returns null.
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            DESKeySpec dks = new DESKeySpec(iv);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            desCipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
            return desCipher.doFinal(data);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getTodayStart() {
        return dayStartFormat.format(new Date());
    }

    public static String getDayEndByOffset(int offset) {
        // An offset of 1 means today, so a 3-day close ends at 23:59:59.999 two days after today.
        // The day offset is multiplied as a long, in milliseconds.
        long offsetMills = (offset - 1) * 86400000L;
        long timeMills = new Date().getTime() + offsetMills;
        return dayEndFormat.format(timeMills);
    }

    public static boolean isNotExpired(String time) {
        try {
            Date date = dateTimeFormat.parse(time);
            // True while now is at or before the given time; an unparsable string counts as
            // expired.
            return new Date().getTime() <= date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getDaysSince(String time) {
        try {
            Date date = dateTimeFormat.parse(time);
            // Elapsed whole days plus one: 10 hours ago gives 1, and 30 hours ago gives 2. An
            // unparsable string gives 0.
            return ((new Date().getTime())-(date.getTime())) / 86400000L + 1;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A null list gives null and an empty list gives "". For example, [a, b] gives "a,b", and null
     * elements appear as "null".
     */
    public static String joinWithComma(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                sb.append(list.get(i));
            } else {
                sb.append(",");
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}

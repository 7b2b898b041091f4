/*
 * Keeps the gesture and fingerprint lock state in one private SharedPreferences file: the saved
 * pattern, the remaining gesture attempts, the fingerprint switch and a fingerprint failure count.
 * Patterns are stored as strings: patternToString numbers each cell as row*3+column and formats
 * the bytes with Arrays.toString, stringToPattern reverses that, and checkPattern compares a
 * candidate's string with the saved one. Fingerprint checks go through one
 * FingerprintManagerCompat cached in a static field, and isFingerprintEnabled counts the switch as
 * on only when hardware is present and prints are enrolled.
 */
package com.elveza.android.tradefp.helper;

import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;

import com.elveza.android.tradefp.view.LockPatternView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手势指纹通用的工具类
 */

@SuppressWarnings("ALL")
public class FingerprintGestureHelper {
    public static boolean hasGesturePattern(Context context) {
        String savedPattern = getSavedPattern(context);
        // The stored default is an empty string, so empty means no pattern has been saved.
        return !TextUtils.isEmpty(savedPattern);
    }

    /**
     * 获取指纹开关的情况，指纹不可用时返回false
     *
     * @param context
     * @return
     */
    public static boolean isFingerprintEnabled(Context context) {
        if (isFingerprintAvailable(context)) {
            return context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE).getBoolean("sp_key_trade_fingerprint", false);
        }
        return false;
    }

    /**
     * Unlike isFingerprintEnabled, returns the stored switch even when the device cannot use
     * fingerprints.
     */
    public static boolean isFingerprintEnabledSetting(Context context) {
        return context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE).getBoolean("sp_key_trade_fingerprint", false);
    }

    /**
     * 保存指纹开关状态
     */
    public static void setFingerprintEnabled(Context context, boolean isFingerprintEnabled) {
        // commit writes synchronously, unlike the apply calls elsewhere, so the switch is
        // persisted when this returns.
        context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_key_trade_fingerprint", isFingerprintEnabled).commit();
    }


    /**
     * 设置指纹解锁失败次数
     */
    public static void setFingerprintCount(Context context, int count) {
        context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE).edit().putInt("sp_key_trade_fingerprint_count", count).apply();
    }

    /**
     * 获取指纹失败次数
     *
     * @param context
     * @return
     */
    public static int getFingerprintCount(Context context) {
        // -1 means no count has been stored yet.
        return context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE).getInt("sp_key_trade_fingerprint_count", -1);
    }

    /**
     * 指纹识别可用 硬件&&已录入
     * @param context
     * @return
     */
    public static boolean isFingerprintAvailable(Context context) {
        // Below Android 6.0 there is no fingerprint API, so every check here returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return isHardwareDetected(context) && hasEnrolledFingerprints(context);
    }

    /**
     * 是否存在指纹硬件
     * @param context
     * @return
     */
    public static boolean isHardwareDetected(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean isHardwareDetected = false;
        // Any exception from the manager is treated as no hardware.
        try {
            initFingerprintManager(context);
            isHardwareDetected = fingerprintManager.isHardwareDetected();
        } catch (Exception exception) {
            //do nothing
        }
        return isHardwareDetected;
    }

    /**
     * 是否有保存的指纹
     * @param context
     * @return
     */
    public static boolean hasEnrolledFingerprints(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Hardware is checked first so enrollment is only queried on devices that report a sensor.
        if (!isHardwareDetected(context)) {
            return false;
        }
        boolean hasEnrolledFingerprints = false;
        try {
            initFingerprintManager(context);
            hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception exception) {
            //do nothing
        }
        return hasEnrolledFingerprints;
    }

    /**
     * Created once from the application context and shared by all callers, so the static field
     * holds no activity context.
     */
    private static FingerprintManagerCompat fingerprintManager;

    private static void initFingerprintManager(Context context) {
        if (fingerprintManager == null) {
            fingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
        }
    }

    /**
     * 字符串转换成手势
     *
     * @param string
     * @return
     */
    public static List<LockPatternView.PatternCell> stringToPattern(String string) {
        List<LockPatternView.PatternCell> result = new ArrayList<>();
        try {
            // Example: "[0, 4, 8]" loses its brackets, splits into "0", " 4", " 8", and after
            // trimming yields cells (0,0), (1,1), (2,2). Empty parts are skipped, so "[]", "" or
            // null give an empty list; a part that fails to parse ends the loop and the cells read
            // so far are returned.
            final String[] parts = string.replace("[", "").replace("]", "").split(",");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i].trim();
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                byte b = Byte.parseByte(part);
                result.add(LockPatternView.PatternCell.of(b / 3, b % 3));
            }
        } catch (Exception e) {
            //ignored
        }

        return result;
    }

    /**
     * 将手势转换成字符串
     *
     * @param pattern
     * @return
     */
    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.PatternCell cell = pattern.get(i);
            // With rows and columns of 0 to 2, values run 0 to 8, matching the b / 3 and b % 3
            // split in stringToPattern.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return Arrays.toString(res);
    }


    /**
     * 保存密码
     *
     * @param context
     * @param pattern 将密码存在SharedPreferences中
     */
    public static void savePattern(Context context, List<LockPatternView.PatternCell> pattern) {
        context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE).edit().putString("gesture_save_pattern", patternToString(pattern)).apply();
        // Saving a pattern also resets the remaining attempts to 5, the same value
        // getGestureFailTime returns by default.
        setGestureFailTime(context, 5);
    }

    /**
     * 设置手势可以输入的次数
     *
     * @param context
     * @param time    将手势可输入也存在SharedPreferences中
     */
    public static void setGestureFailTime(Context context, int time) {
        context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE).edit().putInt("gesture_fail_time", time).apply();
    }

    /**
     * 获取可以输入的次数
     *
     * @param context
     * @return
     */
    public static int getGestureFailTime(Context context) {
        return context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE).getInt("gesture_fail_time", 5);
    }

    /**
     * 检验手势密码
     *
     * @param context
     * @param pattern 待校验的手势
     * @return 0-手势错误 1-手势正确 -1-还没有设置过手势密码，没有手势字符串
     */
    public static int checkPattern(Context context, List<LockPatternView.PatternCell> pattern) {
        String savePattern = getSavedPattern(context);
        if (!TextUtils.isEmpty(savePattern)) {
            // Comparison is on the formatted strings, so the candidate must have the same cells in
            // the same order; a null candidate becomes "" and never matches a saved pattern.
            return savePattern.equals(patternToString(pattern)) ? 1 : 0;
        } else {
            return -1;
        }
    }

    public static String getSavedPattern(Context context) {
        return context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE).getString("gesture_save_pattern", "");
    }

}

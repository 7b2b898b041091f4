/*
 * Stores push notification switches as bits of one int under push_flag in the eastmoney
 * preferences, where each BitFlag constant owns one bit position. The static block runs once per
 * process before any method. It first moves the older one-boolean-per-switch keys into that int,
 * then turns on bits for flags newer than the stored push_flag_max_bit. setFlag and isFlagEnabled
 * map a switch name to its BitFlag through bitFlagForKey and refuse flags not available to the
 * given ptkey. Two names, notification_ipo and xsjj, skip the bits and use separate booleans.
 */
package com.elveza.android.push;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.push.util.SystemUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger3;

/**
 * 运行时使用的是偏好设置中的flag变量
 */
public class PushFlag {

    private static final String LOG_TAG = PushFlag.class.getSimpleName();

    // 设置最高位，开启所有需要该标志位的功能
    private static int maxBit = 9;

    static {
        // 加载
        SharedPreferences prefs = prefs();
        // Migration runs only when no packed int exists yet. It records 9 as the max bit, so the
        // step below still adds bit 10 to migrated values.
        if (!prefs.contains(flagKey())) {
            int oldFlag = migrateLegacyFlags();
            if (oldFlag != -1) {
                prefs.edit().putInt(flagKey(), oldFlag)
                        .putInt("push_flag_max_bit", BitFlag.BIT_RPF_COMBINATION.getBit()).commit();
            }
            Logger3.debug(LOG_TAG, "restore old flag :" + oldFlag);
        }

        BitFlag[] values = BitFlag.values();
        for (BitFlag flag : values) {
            if (flag.getBit() > maxBit) {
                maxBit = flag.getBit();
            }
        }
        Logger3.debug(LOG_TAG, "current max bit : " + maxBit);

        // 兼容版本，如果之前设置过flag, 但是配置中有新加的flag，需要新加标志位
        if (prefs.contains("push_flag")) {
            int oldMax = prefs.getInt("push_flag_max_bit", 5);
            int oldFlag = prefs.getInt("push_flag", -1);
            // 如果有旧的配置，并且新的偏好设置最大值增加了，需要打开新增位置相关功能
            if (oldFlag > 0 && maxBit > oldMax) {
                Logger3.debug(LOG_TAG, "old flag : " + oldFlag);
                for (BitFlag flag : values) {
                    if (flag.getBit() > oldMax) {
                        oldFlag |= 1 << flag.getBit();
                    }
                }
                Logger3.debug(LOG_TAG, "after add new flag : " + oldFlag);
                prefs.edit().putInt("push_flag", oldFlag).putInt("push_flag_max_bit", maxBit).commit();
            }
        }
    }

    /**
     * Unknown names map to BIT_DEFAULT, whose isAvailable is always false, so callers treat them
     * as unavailable. The key must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private static BitFlag bitFlagForKey(@NonNull String key) {
        switch (key) {
            case "push_combination_on":
                // 基金持仓公告
                return BitFlag.BIT_COMBINATION;
            case "push_cixingu_on":
                // 次新谷
                return BitFlag.BIT_CIXINGU;
            case "push_rpf_combination_on":
                // 智能投顾
                return BitFlag.BIT_RPF_COMBINATION;
            case "dpyd":
                // 盘后语录
                return BitFlag.BIT_DPYD;
            case "notification_all_status":
                // 主推
                return BitFlag.BIT_MAJOR;
            case "notification_gubamessage_status":
                // 股吧
                return BitFlag.BIT_GUBA;
            case "notification_warning_status":
                // 自定义规则
                return BitFlag.BIT_CUSTOM;
            case "push_qa":
                return BitFlag.BIT_QA;
            default:
                return BitFlag.BIT_DEFAULT;
        }
    }

    /**
     * 设置Flag
     *
     * @param key    flag名字
     * @param status 开关状态
     */
    public static void setFlag(String ptkey, String key, boolean status) {
        // When nothing is stored yet, changes start from allBitsMask, so turning one switch off
        // leaves every other bit on. Example: turning dpyd off from nothing stored gives 1599 -
        // 1024 = 575. The max bit is rewritten each time, so the static block's upgrade will not
        // switch such a bit back on at the next start.
        if (!TextUtils.isEmpty(key) && key.equals("notification_ipo")) {
            PrefsHelper.putBoolean("notification_ipo", status);
            return;
        } else if (!TextUtils.isEmpty(key) && key.equals("xsjj")) {
            // xsjj is stored per user under ptkey followed by the name, while notification_ipo is
            // shared by all users.
            PrefsHelper.putBoolean(ptkey + key, status);
            return;
        }
        BitFlag flag = bitFlagForKey(key);
        if (!flag.isAvailable(ptkey)) {
            // 已登录并且位置不属于ptkey的，更改设置失败
            return;
        }
        int bitValue = flag.getBit();

        SharedPreferences prefs = prefs();
        int oldFlags = prefs.getInt(flagKey(), allBitsMask());  // get从所有位打开开始
        Logger3.debug(LOG_TAG, "changeFlag before : " + oldFlags);

        if (status) {
            oldFlags = oldFlags | (1 << bitValue);
        } else {
            oldFlags = oldFlags & ~(1 << bitValue);
        }
        Logger3.debug(LOG_TAG, "changeFlag after : " + oldFlags);

        prefs.edit().putInt(flagKey(), oldFlags).commit();
        prefs.edit().putInt("push_flag_max_bit", maxBit).commit();
    }

    /**
     * 获取Flag开关状态
     *
     * @param key flag名字
     * @return true: 打开 false：关闭
     */
    public static boolean isFlagEnabled(String ptkey, String key) {

        // A null key reads as off. When never set, notification_ipo defaults to on and xsjj to
        // off.
        if (key == null) {
            return false;
        }

        if (key.equals("notification_ipo")) {
            return PrefsHelper.getBoolean("notification_ipo", true);
        } else if (key.equals("xsjj")) {
            return PrefsHelper.getBoolean(ptkey + key, false);
        }

        BitFlag flag = bitFlagForKey(key);
        if (!flag.isAvailable(ptkey)) {
            // 未登陆用户，或者位置不属于当前ptkey
            return false;
        }

        int bitValue = flag.getBit();

        SharedPreferences prefs = prefs();
        // With nothing stored, the default comes from buildFlagsForUid rather than allBitsMask.
        // Example: a stored 1025 and the key dpyd give (1025 >> 10) & 1 = 1, so the switch reads
        // as on.
        int flags = prefs.getInt(flagKey(), buildFlagsForUid(ptkey));
        return ((flags >> bitValue) & 1) == 1;
    }

    /**
     * 根据ptkey读取flag
     */
    public static int readFlagsForUid(String ptkey) {
        // Returns the stored int with the bits of flags this ptkey may not use cleared, and does
        // not write it back. The > 0 test keeps bit 0. Example: a stored 1599 with an empty ptkey
        // keeps only bits 0 and 10, giving 1025.
        SharedPreferences prefs = prefs();
        String flagKey = flagKey();
        int newFlagValue = buildFlagsForUid(ptkey);

        // 新的偏好设置中存在flag
        if (prefs.contains(flagKey)) {
            int oldFlagValues = prefs.getInt(flagKey(), newFlagValue);
            BitFlag[] values = BitFlag.values();
            for (BitFlag flag : values) {
                if (flag.getBit() > 0 && !flag.isAvailable(ptkey)) {
                    // 属于scoped positions，且当前uid不属于
                    oldFlagValues = oldFlagValues & ~(1 << flag.getBit());
                }
            }
            Logger3.debug(LOG_TAG, "read from uid : " + ptkey + "  flag: " + oldFlagValues);
            return oldFlagValues;

        } else {
            // 表示从未运行过
            return newFlagValue;
        }
    }

    /**
     * Sets the bit of every flag available to uid and skips BIT_DEFAULT's -1. A non-empty uid sets
     * all eight bits, 1599; an empty or null uid sets only bits 0 and 10, 1025.
     */
    private static int buildFlagsForUid(String uid) {
        int flags = 0;
        BitFlag[] values = BitFlag.values();
        for (BitFlag flag : values) {
            if (flag.getBit() < 0) {
                // 非法值
                continue;
            }
            if (flag.isAvailable(uid)) {
                // 如果当前uid合法，则该位置为1
                flags = flags | (1 << flag.getBit());
            }
        }
        return flags;
    }

    /**
     * Sets every non-negative bit regardless of uid: 1+2+4+8+16+32+512+1024 = 1599.
     */
    private static int allBitsMask() {
        int flags = 0;
        BitFlag[] values = BitFlag.values();
        for (BitFlag flag : values) {
            if (flag.getBit() < 0) {
                // 非法值
                continue;
            }
            flags = flags | (1 << flag.getBit());
        }
        return flags;
    }

    public static SharedPreferences prefs() {
        return SystemUtils.getSharedPreferences("eastmoney", AppContextHolder.getContext(), 0);
    }

    /**
     * 旧版本推送flag删除，兼容新版本，返回旧版本的flag
     */
    public static int migrateLegacyFlags() {
        // Returns -1 when none of the six legacy keys exists. Otherwise each missing key counts as
        // on, and the values are packed into bits 0, 1, 2, 3, 9 and 4 to match BitFlag. The legacy
        // keys are then removed, so the method returns -1 from then on. Example: all six on gives
        // 543.
        SharedPreferences prefs = prefs();
        if (!prefs.contains("notification_all_status")
                && !prefs.contains("notification_gubamessage_status")
                && !prefs.contains("notification_warning_status")
                && !prefs.contains("push_combination_on")
                && !prefs.contains("push_cixingu_on")
                && !prefs.contains("push_rpf_combination_on")
                ) {
            return -1;
        }

        int oldFlags = 0;
        /// start
        // 下面为使用旧的key进行初始化，并移除旧数据
        if (prefs.getBoolean("notification_all_status", true)) {
            oldFlags |= 1;
        }
        if (prefs.getBoolean("notification_gubamessage_status", true)) {
            oldFlags |= 1 << 1;
        }
        if (prefs.getBoolean("notification_warning_status", true)) {
            oldFlags |= 1 << 2;
        }
        if (prefs.getBoolean("push_combination_on", true)) {
            oldFlags |= 1 << 3;
        }
        if (prefs.getBoolean("push_rpf_combination_on", true)) {
            oldFlags |= 1 << 9;
        }
        if (prefs.getBoolean("push_cixingu_on", true)) {
            oldFlags |= 1 << 4;
        }
        prefs.edit().remove("notification_all_status")
                .remove("notification_gubamessage_status")
                .remove("notification_warning_status")
                .remove("push_combination_on")
                .remove("push_cixingu_on")
                .remove("push_rpf_combination_on")
                .commit();
        /// end
        return oldFlags;
    }

    private static String flagKey() {
        return "push_flag";
    }

    /**
     * Only getBit matters to the masks, so declaration order is free; bits must be unique and fit
     * an int shift. BIT_DEFAULT's -1 marks a name with no bit.
     */
    enum BitFlag {
        BIT_DEFAULT(-1) {
            @Override
            public boolean isAvailable(String uid) {
                return false;
            }
        },
        BIT_MAJOR(0) {
            @Override
            public boolean isAvailable(String uid) {
                return true;
            }
        },
        // 股吧回复
        BIT_GUBA(1),
        // 自定义规则
        BIT_CUSTOM(2),
        // 基金持仓公告
        BIT_COMBINATION(3),
        // 智能投顾
        BIT_RPF_COMBINATION(9),
        // 盘后语录
        BIT_DPYD(10) {
            @Override
            public boolean isAvailable(String uid) {
                return true;
            }
        },

        // 次新谷
        BIT_CIXINGU(4),
        // qa问答回复
        BIT_QA(5);

        private final int bit;

        BitFlag(int bit) {
            this.bit = bit;
        }

        public int getBit() {
            return bit;
        }

        /**
         * Flags without an override are available only to a non-empty uid. BIT_MAJOR and BIT_DPYD
         * are available to everyone, and BIT_DEFAULT to no one.
         */
        public boolean isAvailable(String uid) {
            return TextUtils.isEmpty(uid) ? false : true;
        }
    }
}

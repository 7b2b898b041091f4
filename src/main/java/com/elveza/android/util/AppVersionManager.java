/*
 * Tracks whether this launch follows a fresh install or an upgrade. It compares the installed
 * version code with the one PrefsHelper stored at the previous launch. init must run first: it
 * loads both codes into static fields and persists the update time, the previous code and the new
 * code. The query methods then read those fields or the persisted keys.
 */
package com.elveza.android.util;

import com.elveza.android.util.log.Logger3;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppVersionManager {

    private static final String logTag = "e";
    /*
    * 用于存储上次更新version，和更新时间
    * */
    //上次运行是的VersionCode
    private static final String KEY_LAST_VERSIONCODE = "KEY_LAST_VERSIONCODE";
    //上次更新时间
    private static final String KEY_APP_UPDATE_TIME = "KEY_APP_UPDATE_TIME";
    //上次更新前的VersionCode
    private static final String KEY_APP_UPDATE_FROM_VERSIONCODE = "KEY_APP_UPDATE_FROM_VERSIONCODE";
    //本次是全新安装后的第一次启动
    private static final String KEY_FIRST_LAUNCH_AFTER_FRESH_INSTALL = "KEY_FIRST_LAUNCH_AFTER_FRESH_INSTALL";

    /**
     * -1 means init has not set the value yet; isFreshUpdate treats a -1 on either side as no
     * update.
     */
    private static int currentVersionCode = -1;
    private static int lastVersionCode = -1;
    /**
     * 0 无更新，1 全新安装，2 升级安装；-1 为尚未计算
     */
    private static int upgradeState = -1;

    /**
     * 初始化
     * @param isDebug               是否为调试版本
     * @param isEmTesting           是否为测试版本
     * @param gitVersion            提交ID
     * @param buildTime             编译时间
     */
    public static void init(boolean isDebug,
                            boolean isEmTesting,
                            String gitVersion,
                            String buildTime) {

        try {
            currentVersionCode = AppUtil2.getVersionCode();
            // A missing key reads as 0, so the very first launch compares against 0 and always
            // counts as changed.
            lastVersionCode = PrefsHelper.getInt(KEY_LAST_VERSIONCODE, 0);

            // Example: with 110 stored and 120 installed, the time, the from-code 110 and the
            // last-code 120 are written, and getLaunchType then returns 2. With nothing stored,
            // the from-code is 0 and it returns 1.
            if (lastVersionCode != currentVersionCode) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long updateTime = System.currentTimeMillis();
                String time = formatter.format(new Date(updateTime));

                PrefsHelper.putString(KEY_APP_UPDATE_TIME, time);
                // This key must be written before getLaunchType is called below, because that
                // method reads it.
                PrefsHelper.putInt(KEY_APP_UPDATE_FROM_VERSIONCODE, lastVersionCode);
                PrefsHelper.putInt(KEY_LAST_VERSIONCODE, currentVersionCode);
                Logger3.info(logTag, "[AppInit]Update Versioncode to " + currentVersionCode + " from "
                        + lastVersionCode + " at " + time);

                // Only a fresh install stamps the first-launch key, using the same millisecond
                // time that was formatted above.
                if (getLaunchType() == 1 && isFreshUpdate()) {
                    PrefsHelper.putLong(KEY_FIRST_LAUNCH_AFTER_FRESH_INSTALL, updateTime);
                }
            }

            Logger3.info(logTag, "[AppInit]" +
                    "LastVersionCode=" + lastVersionCode + ";" +
                    "CurrentVersionCode=" + currentVersionCode + ";" +
                    "UpdateTime=" + PrefsHelper.getString(KEY_APP_UPDATE_TIME, "") + ";" +
                    "UpdateFromVersionCode=" + PrefsHelper.getInt(KEY_APP_UPDATE_FROM_VERSIONCODE, 0) + ";" +
                    "IsDebug=" + isDebug + ";" +
                    "IsEmTesting=" + isEmTesting + ";" +
                    "GitVersion=" + gitVersion + ";" +
                    "BuildTime=" + buildTime + ";" +
                    "isFormalSign=" + isFormalSign());
        } catch (Exception e) {
            Logger3.error(logTag, "init error", e);
        }
    }

    /**
     * 本次运行的版本号与上次运行的不同
     */
    public static int getUpgradeState() {
        // Computed once and cached. A call before init caches 0, because both codes are still -1;
        // the value stays 0 until refreshUpgradeState runs.
        if (upgradeState == -1) {
            refreshUpgradeState();
        }
        return upgradeState;
    }

    public static void refreshUpgradeState() {
        upgradeState = isFreshUpdate() ? getLaunchType() : 0;
    }

    public static boolean isFreshUpdate() {
        return currentVersionCode != lastVersionCode
                && currentVersionCode != -1
                && lastVersionCode != -1;
    }

    /**
     * 上次运行时的VersionCode
     */
    public static int getLastVersionCode() {
        return lastVersionCode;
    }

    /**
     * 上次更新时间
     */
    public static String getUpdateTime() {
        return PrefsHelper.getString(KEY_APP_UPDATE_TIME, "");
    }

    /**
     * 上一个更新前的版本
     */
    public static int getUpdateFromVersionCode() {
        return PrefsHelper.getInt(KEY_APP_UPDATE_FROM_VERSIONCODE, 0);
    }

    /*
    * 启动类型（1:全新安装;2:升级安装）
    */
    public static int getLaunchType() {
        // Reads the persisted from-code, so a later launch without a version change still reports
        // the type of the last update. getUpgradeState returns 0 in that case.
        return (0 == getUpdateFromVersionCode() ? 1 : 2);
    }

    public static boolean isFormalSign() {
        try {
            // Compares the hash code of the signature from KeyStore with a fixed constant. Any
            // Throwable yields false.
            return KeyStore.getSignature(AppContextHolder.getContext()).hashCode() == -1244023280;
        } catch (Throwable e) {
            return false;
        }
    }
}

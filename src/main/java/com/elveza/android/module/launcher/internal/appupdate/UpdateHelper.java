/*
 * Static entry points for the update flow. They turn check results into either a
 * SilenceUpdateDialog or a background download, and they pass the update record to UpdateService
 * as JSON inside an intent. They also decide whether a downloaded package is installed. A package
 * is installed only when its MD5 matches the expected value and its package name and signing
 * certificates match the running app; otherwise the file is deleted. Update responses are cached
 * as JSON through UpdateUtils.
 */
package com.elveza.android.module.launcher.internal.appupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.elveza.android.util.ApkInstallUtil;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ServiceStarter;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.SilenceUpdateData;
import com.elveza.service.more.bean.UpdateInfoResponse;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateHelper {
    /**
     * UpdateService reads these extras back by the same keys and rebuilds the update record by
     * parsing the updateInfoData JSON.
     */
    public static void startUpdateService(Context AppContext, SilenceUpdateData silenceUpdateData,
                                          boolean isShowProgress, boolean isWifiOnly, boolean isFromCheckUpdate) {
        Intent intent = new Intent();
        intent.setClass(AppContext, UpdateService.class);
        intent.putExtra("isShowProgress", isShowProgress);
        intent.putExtra("isUpdateFromCheckUpdate", isFromCheckUpdate);
        intent.putExtra("updateInfoData", JsonUtil2.toJson(silenceUpdateData));
        intent.putExtra("isWifiUpdateOnly", isWifiOnly);
        ServiceStarter.startServiceSafely(AppContext, intent);
        Logger3.log("UpdateApi", "update:isShowProgress:" + isShowProgress
                + "=silenceUpdateData:" + JsonUtil2.toJson(silenceUpdateData) + "=isWifiOnly:" + isWifiOnly
                + "=isFromCheckUpdate:" + isFromCheckUpdate);
    }

    /**
     * Returns true only when the file exists, the expected MD5 is non-empty and equals the file's
     * MD5, and isSignedAsCurrentApp passes. On any mismatch the file is deleted and false is
     * returned. A missing file just returns false. An empty MD5 short-circuits before the file is
     * hashed.
     */
    public static boolean verifyAndInstallApk(Context context, File file, String md5) {
        if (file.exists()) {
            if (TextUtils.isEmpty(md5) || !md5.equals(UpdateUtils.getFileMd5(file))
                    || !isSignedAsCurrentApp(context, file)) {
                UpdateUtils.deleteFile(file);
                Logger3.log("UpdateApi", "deleteApkFile:md5:" + md5);
                return false;
            } else {
                ApkInstallUtil.install(context, file);
                Logger3.log("UpdateApi", "installAPK:md5:" + md5);
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the signatures as sets, so their order does not matter, but the archive and the
     * installed app must carry exactly the same certificates. An empty archive signature list, a
     * different package name, missing package info or any exception gives false.
     */
    private static boolean isSignedAsCurrentApp(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || installedInfo == null
                    || archiveInfo.signatures == null || installedInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据检测更新服务器返回数据及来源进行升级处理
     *
     * @param isActive          是否是用户主动检测升级
     */
    public static void checkAndShowUpdate(Context context, SilenceUpdateData silenceUpdateData, boolean isActive) {
        if (silenceUpdateData == null) {
            return;
        }

        // When the user checked on purpose, a dialog always appears. It opens in install mode (1)
        // if the cached package in the check directory passes the MD5 check, and in update mode
        // (0) otherwise.
        if (isActive) {//主动检测升级
            File cachedApk = new File(UpdateService.checkDirectory + UpdateUtils.getFileName(silenceUpdateData.getUpGradeUrl()));
            boolean isCachedApkValid = UpdateUtils.verifyFileMd5(cachedApk, silenceUpdateData.getMd5());
            SilenceUpdateDialog dialog = isCachedApkValid ? new SilenceUpdateDialog(context, silenceUpdateData, 1) :
                    new SilenceUpdateDialog(context, silenceUpdateData, 0);
            dialog.show();
        } else {//被动检测升级
            // For automatic checks nothing happens unless notices are enabled for this version and
            // shouldShowUpdateDialog allows it. Each dialog shown here stores the end of today as
            // the last show time.
            if (UpdateUtils.isUpdateNoticeEnabled(silenceUpdateData.getVersionName()) && UpdateUtils.shouldShowUpdateDialog()) {
                File cachedApk = new File(UpdateService.checkDirectory + UpdateUtils.getFileName(silenceUpdateData.getUpGradeUrl()));
                boolean isValid = UpdateUtils.verifyFileMd5(cachedApk, silenceUpdateData.getMd5());
                if (isValid) {
                    new SilenceUpdateDialog(context, silenceUpdateData, 1).show();
                    UpdateUtils.putLong("updateDialogLastShowTime", DateUtils.endOfToday());
                } else {
                    // Without a valid cached package, a silent Wi-Fi-only background download
                    // without progress is tried up to three times per URL, with the counter stored
                    // under the URL itself. Counts 0, 1 and 2 start a download and raise the count
                    // to 3. After that, or when Wi-Fi is off, the update dialog is shown instead.
                    int maxRangeDownloads = 3;
                    int currentDownloads = UpdateUtils.getInt(silenceUpdateData.getUpGradeUrl(), 0);
                    boolean isAutoRangeDownloadable = UpdateUtils.isWifiConnected(context)
                            && currentDownloads < maxRangeDownloads;
                    if (isAutoRangeDownloadable) {
                        UpdateUtils.putInt(silenceUpdateData.getUpGradeUrl(), currentDownloads + 1);
                        startUpdateService(context, silenceUpdateData, false, true, true);
                    } else {
                        new SilenceUpdateDialog(context, silenceUpdateData, 0).show();
                        UpdateUtils.putLong("updateDialogLastShowTime", DateUtils.endOfToday());
                    }
                }
            }
        }

        Logger3.log("UpdateApi", "checkUpdate:isActive:" + isActive
                + "===silenceUpdateData:" + JsonUtil2.toJson(silenceUpdateData));
    }

    public static void initUpdateCache() {
        UpdateUtils.cleanOldApkFiles();
    }

    public static void clearUpdateCache() {
        UpdateUtils.resetDownloadState();
    }

    public static void saveUpdateInfo(UpdateInfoResponse response) {
        UpdateUtils.putString("updateInfoLocalCache", JsonUtil2.toJson(response));
    }

    public static UpdateInfoResponse loadUpdateInfo() {
        // Reads back the JSON that saveUpdateInfo stored under the same key.
        return JsonUtil2.fromJson(UpdateUtils.getString2("updateInfoLocalCache", null), UpdateInfoResponse.class);
    }
}

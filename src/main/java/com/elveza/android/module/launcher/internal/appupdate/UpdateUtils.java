/*
 * Static helpers shared by the update services, with no state of their own. Persistent flags live
 * in preferences, reached through thin wrappers over PrefsHelper. The helpers cover MD5 checks of
 * downloaded APKs, building, enqueuing and querying DownloadManager requests, and deleting files
 * from UpdateService's check and push directories. cleanOldApkFiles and resetDownloadState use the
 * preference keys downloadCheckVersionCode and downloadPushVersionCode to decide whether a stored
 * APK is already installed. The rest report app version, Wi-Fi state and carrier, and assemble
 * those into parameter maps for update requests.
 */
package com.elveza.android.module.launcher.internal.appupdate;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.PrefsHelper;
import com.elveza.launcher.spi.KeyValuePair;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

public class UpdateUtils {

    /**
     * The hash is computed before the null and existence checks. The expected value is lowercased
     * and trimmed, so " 9E10AB\n" matches a file whose hash is "9e10ab".
     */
    public static boolean verifyFileMd5(File file, String md5) {
        String fileMd5 = getFileMd5(file);
        if (file != null && file.exists() && md5 != null && md5.toLowerCase().trim().equals(fileMd5)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Normalises the hash to lowercase with no line breaks or surrounding whitespace. A null hash
     * is returned unchanged.
     */
    public static String getFileMd5(File file) {
        String md5 = CodecHolder.FileTextReader.getFileMd5(file);
        if (md5 != null) {
            md5 = md5.toLowerCase().replace("\r", "").replace("\n", "").trim();
        }
        return md5;
    }

    /**
     * These wrappers pass straight through to PrefsHelper, so every update flag shares one
     * preference store.
     */
    public static void putLong(String key, long value) {
        PrefsHelper.putLong(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsHelper.putBoolean(key, value);
    }

    public static void putString(String key, String value) {
        PrefsHelper.putString(key, value);
    }

    public static void putInt(String key, int value) {
        PrefsHelper.putInt(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return PrefsHelper.getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PrefsHelper.getBoolean(key, defaultValue);
    }

    public static String getString2(String key, String defaultValue) {
        return PrefsHelper.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return PrefsHelper.getInt(key, defaultValue);
    }

    public static void removePref(String key) {
        PrefsHelper.removeKey(key);
    }

    /**
     * The returned id is what queryDownloadStatus filters on and what callers persist.
     */
    public static long enqueueDownload(DownloadManager.Request request, DownloadManager downloadManager) {
        long downloadId = downloadManager.enqueue(request);
        return downloadId;
    }


    /**
     * 构建下载请求
     *
     * @param url
     * @return
     */
    public static DownloadManager.Request buildDownloadRequest(String url, boolean allowed,
                                                               boolean wifiOnly, boolean useExternal) {
        // allowed controls whether the system notification is shown, and wifiOnly limits the
        // network. useExternal picks the check directory, otherwise the push directory.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 设置允许使用的网络类型：仅wifi，或者移动网络和wifi都可以
        request.setAllowedNetworkTypes(wifiOnly ? DownloadManager.Request.NETWORK_WIFI :
                (DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI));
        // 隐藏通知即后台下载，需要声明权限：android.permission.DOWNLOAD_WITHOUT_NOTIFICATION
        request.setNotificationVisibility(allowed ? DownloadManager.Request.VISIBILITY_VISIBLE :
                DownloadManager.Request.VISIBILITY_HIDDEN);
        // Keeps the file listed in the system downloads UI even when the notification is hidden.
        request.setVisibleInDownloadsUi(true);
        request.setTitle(AppContextHolder.getContext().getResources().getString(R.string.app_name));
        // 保存到应用外部文件目录下的子目录
        if (useExternal) {
            // The file keeps the URL's last segment as its name; a URL ending in /files/app.apk
            // saves as app.apk.
            request.setDestinationInExternalFilesDir(AppContextHolder.getContext(), UpdateService.checkRelativeDirectory,
                    getFileName(url));
        } else {
            request.setDestinationInExternalFilesDir(AppContextHolder.getContext(), UpdateService.pushRelativeDirectory,
                    getFileName(url));
        }
        return request;
    }

    /**
     * 查询下载状态，返回DownloadManager中的状态值，查询不到时返回-1
     */
    public static int queryDownloadStatus(long downloadId,  DownloadManager downloadManager) {
        // Stays -1 when no row matches the id, for example after the download was removed.
        int result = -1;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c =downloadManager.query(query);
        // The query filters on one id, so at most the first row matters.
        if(c.moveToFirst()){
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            result = status ;
        }
        // Closed on both the found and not-found paths.
        c.close();
        return result;
    }

    /**
     * Returns false for null, a missing file, a failed delete or an exception; the exception is
     * only logged.
     */
    public static boolean deleteFile(File file) {
        boolean result = false;
        try {
            if (file != null && file.exists()) {
                result = file.delete();
            }
        } catch (Exception e) {
            Log.e("UpdateUtils", "Exception:" + e.getMessage());
        }
        return result;
    }

    public static boolean isDownloadedFileExists(String filePath) {
        try {
            // Also counts a sibling file carrying the extra suffix, so a partially named download
            // registers as present.
            return new File(filePath).exists() || new File(filePath + ".oppodownload").exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 从url中获取文件名
     */
    public static String getFileName(String filePath) {
        // Without a slash the whole string is returned; a trailing slash yields an empty name. For
        // example "a/b/c.apk" gives "c.apk".
        if (filePath == null) {
            return null;
        }
        int index = filePath.lastIndexOf("/");
        if (index >= 0) {
            filePath = filePath.substring(index + 1, filePath.length());
        }
        return filePath;
    }

    /**
     * 判断wifi连接是否可用
     */
    public static boolean isWifiConnected(Context context) {
        // Only an active network of type Wi-Fi counts; a missing service or no active network
        // gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 判断升级通知栏提示是否可用
     */
    public static boolean isUpdateNoticeEnabled(String extData) {
        // The key is suffixed with extData, and notices are enabled until that key is explicitly
        // set to false.
        return UpdateUtils.getBoolean("isUpdateNotice" + extData, true);
    }

    public static boolean shouldShowUpdateDialog() {
        // Returns true once the current time is strictly past the stored value. A missing key (-1)
        // always returns true; a stored 1000 with the current time 1000 returns false.
        long showTime = UpdateUtils.getLong("updateDialogLastShowTime", -1);
        long currentTime = System.currentTimeMillis();
        if (currentTime - showTime > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取应用的versionName ,在AndroidManifest.xml中给出
     */
    public static String getAppVersionName() {
        // Returns "" if the lookup fails. A null versionName becomes the text "null" through
        // String.valueOf.
        String versionName = "";
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(AppContextHolder.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = String.valueOf(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用的versionCode ,在AndroidManifest.xml中给出
     */
    public static int getAppVersionCode() {
        // Returns 0 if the lookup fails.
        int versionCode = 0;
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(AppContextHolder.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getCarrierName() {
        String ProvidersName = null;
        // Returns null without the phone-state permission, with no subscriber id, for a prefix
        // outside the listed ones, or when the lookup throws. The catch swallows those exceptions.
        int hasReadPhoneState = ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneState == PackageManager.PERMISSION_GRANTED) {
            // 返回唯一的用户ID；就是这张卡的编号神马的
            TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (telephonyManager != null) {
                    String IMSI = telephonyManager.getSubscriberId();
                    if (IMSI != null) {
                        // IMSI号前面3位460是国家，紧接着后面2位00 02 04 07是中国移动，01 06是中国联通，03 05 11是中国电信。
                        if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46004") || IMSI.startsWith("46007")) {
                            ProvidersName = "中国移动";
                        } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                            ProvidersName = "中国联通";
                        } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                            ProvidersName = "中国电信";
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        return ProvidersName;
    }

    /**
     * 任意时机都可以使用的通用参数
     */
    public static HashMap<String, Object> buildBaseParams() {
        // Carrier, userId and customerId are added only when present. Nothing here is caught, so
        // any exception reaches the caller.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("appId", AppContextHolder.getContext().getPackageName());
        hashMap.put("appKey", AppUtil2.getAppType());
        hashMap.put("appVersionCode", getAppVersionCode());
        hashMap.put("appVersionName", getAppVersionName());
        hashMap.put("deviceId", PhoneInfoHelper.getDeviceId(AppContextHolder.getContext()));
        hashMap.put("osVersion", Build.VERSION.RELEASE);
        hashMap.put("deviceBrand", Build.BRAND);
        hashMap.put("deviceModel", Build.MODEL);

        String carrierName = getCarrierName();
        if (carrierName != null) {
            hashMap.put("carrier", carrierName);
        }

        hashMap.put("channel", AppUtil2.getChannelId());

        if (AccountManager.isLogin()) {
            hashMap.put("userId", AccountManager.currentUser.getUID());
        }

        String customerId = getCustomerId();
        if (!TextUtils.isEmpty(customerId)) {
            hashMap.put("customerId", customerId);
        }

        return hashMap;
    }

    /**
     * 包含所有字段的通用参数
     */
    public static HashMap<String, Object> buildFullParams() {
        // Adds osType, gtoken and euid to the base set. The whole body sits in one catch, so a
        // failure partway returns the map with the keys filled so far.
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            Context context = AppContextHolder.getContext();
            hashMap.put("appId", context.getPackageName());
            hashMap.put("appKey", AppUtil2.getAppType());
            hashMap.put("appVersionCode", getAppVersionCode());
            hashMap.put("appVersionName", getAppVersionName());
            hashMap.put("deviceId", PhoneInfoHelper.getDeviceId(context));
            hashMap.put("osVersion", Build.VERSION.RELEASE);
            hashMap.put("osType", "android");
            hashMap.put("deviceBrand", Build.BRAND);
            hashMap.put("deviceModel", Build.MODEL);

            String carrierName = getCarrierName();
            if (carrierName != null) {
                hashMap.put("carrier", carrierName);
            }

            if (AccountManager.isLogin()) {
                hashMap.put("userId", AccountManager.currentUser.getUID());
            }

            KeyValuePair keyValuePair = ModuleRouter.getService(KeyValuePair.class);
            if (keyValuePair != null) {
                String token = keyValuePair.getValue();
                if (token != null) {
                    hashMap.put("gtoken", token);
                }
            }

            hashMap.put("channel", AppUtil2.getChannelId());
            hashMap.put("euid", DeviceIdFacade.getSecureAndroidId(context));

            String customerId = getCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                hashMap.put("customerId", customerId);
            }
        } catch (Throwable e) {
            // The throwable is neither logged nor rethrown.
            e.fillInStackTrace();
        }

        return hashMap;
    }

    public static String formatSize(long fileSizeInByte) {
        // Divides by 1024 twice and rounds half-up to two places. For example 1,000,000 bytes
        // gives 0.953… and "0.95M". Double's toString drops trailing zeros, so 1,572,864 bytes
        // gives "1.5M".
        double fileSziInM = fileSizeInByte / 1024.0 / 1024.0;
        double roundedSzieInM = new BigDecimal(fileSziInM).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return roundedSzieInM + "M";
    }

    // 恢复初始状态，清除下载产物和控制变量
    public static void resetDownloadState() {
        // Files are cleaned while downloadCheckVersionCode still exists, so an APK recorded as
        // newer than the installed app survives. The key is removed only afterwards.
        cleanOldApkFiles();
        UpdateUtils.removePref("updateDownloadId");
        UpdateUtils.removePref("isShowProgress");
        UpdateUtils.removePref("downloadCheckVersionCode");
    }

    public static void cleanOldApkFiles() {
        try {
            // Each directory is emptied when the installed code is at least the recorded one. For
            // example, installed 120 with recorded 121 keeps the files, while recorded 120 or a
            // missing key (-1) deletes them.
            int currentVersionCode = UpdateUtils.getAppVersionCode();
            int downloadCheckVersionCode = UpdateUtils.getInt("downloadCheckVersionCode", -1);

            if (currentVersionCode >= downloadCheckVersionCode) {
                File checkDir = new File(UpdateService.checkDirectory);
                if (checkDir.exists()) {
                    File[] files = checkDir.listFiles();
                    for (File file : files) {
                        UpdateUtils.deleteFile(file);
                    }
                }
            }

            int downloadPushVersionCode = UpdateUtils.getInt("downloadPushVersionCode", -1);
            // The push directory follows the same rule with its own key, independently of the
            // check directory.
            if (UpdateUtils.getAppVersionCode() >= downloadPushVersionCode) {
                File pushDir = new File(UpdateService.pushDirectory);
                if (pushDir.exists()) {
                    File[] files = pushDir.listFiles();
                    for (File file : files) {
                        UpdateUtils.deleteFile(file);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UpdateUtils", "Exception:" + e.getMessage());
        }
    }

    /**
     * Ascent is negative, so descent − ascent is the full line height, rounded up. For example,
     * ascent −9.3 and descent 2.4 give 12.
     */
    public static int measureTextHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Takes the phone string from the trade service. Each non-empty comma-separated entry is
     * digested, and the results are joined with commas, so "a,,b" becomes digest(a),digest(b). An
     * absent service, an empty string or any throwable yields "".
     */
    public static String getCustomerId() {
        String customId = "";
        try {
            TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
            if (tradeConfig != null) {
                String customerKh = tradeConfig.getPhone();
                if (customerKh != null && customerKh.length() > 0) {
                    if (customerKh.contains(",")) {
                        String[] array = customerKh.split(",");
                        if (array != null && array.length > 0) {
                            for (int i = 0, len = array.length; i < len; i++) {
                                if (!TextUtils.isEmpty(array[i])) {
                                    if (TextUtils.isEmpty(customId)) {
                                        customId += CodecHolder.FileTextReader.digest(array[i]);
                                    } else {
                                        customId += ",";
                                        customId += CodecHolder.FileTextReader.digest(array[i]);
                                    }
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(customerKh)) {
                            customId = CodecHolder.FileTextReader.digest(customerKh);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            return "";
        }

        return customId;
    }
}

package com.elveza.android.module.launcher.internal.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elveza.android.util.DateUtils;
import com.elveza.home.bean.SilenceUpdateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The rules under the app-update job: the md5 check of a downloaded package, the package file
 * named after the download URL, the size shown in the update dialog, the once-a-day schedule of
 * the passive update dialog with its per-version opt-out and its three silent Wi-Fi downloads,
 * the cleaning of packages that the installed version has caught up with, and the app and SIM
 * carrier named in the update requests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateRulesTest {

    private static File write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void packageIsCheckedByMd5AndNamedAfterItsUrl() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = write(app.getCacheDir() + "/r/hello.apk", "hello");
        assertTrue(UpdateUtils.verifyFileMd5(apk, "5d41402abc4b2a76b9719d911017c592"));
        assertTrue(UpdateUtils.verifyFileMd5(apk, " 5D41402ABC4B2A76B9719D911017C592 ")); // server text as sent
        assertFalse(UpdateUtils.verifyFileMd5(apk, "0123456789abcdef0123456789abcdef"));
        assertFalse(UpdateUtils.verifyFileMd5(apk, null));
        File missing = new File(app.getCacheDir(), "r/missing.apk");
        assertFalse(UpdateUtils.verifyFileMd5(missing, UpdateUtils.getFileMd5(missing)));

        assertEquals("release_9.1.0.apk", UpdateUtils.getFileName("http://localhost/app/release_9.1.0.apk"));
        assertEquals("release.apk", UpdateUtils.getFileName("release.apk"));
        assertEquals("", UpdateUtils.getFileName("http://localhost/app/"));
        assertNull(UpdateUtils.getFileName(null));

        String path = app.getCacheDir() + "/r/part.apk";
        assertFalse(UpdateUtils.isDownloadedFileExists(path));
        write(path + ".oppodownload", "x"); // a download some vendors' managers still hold
        assertTrue(UpdateUtils.isDownloadedFileExists(path));
    }

    @Test
    public void sizeIsShownInMegabytesRoundedHalfUp() {
        assertEquals("0.0M", UpdateUtils.formatSize(0));
        assertEquals("1.0M", UpdateUtils.formatSize(1024 * 1024));
        assertEquals("1.5M", UpdateUtils.formatSize(1572864));
        assertEquals("1.13M", UpdateUtils.formatSize(1179648)); // exactly 1.125 MB
        assertEquals("1.18M", UpdateUtils.formatSize(1234567));
        assertEquals("50.0M", UpdateUtils.formatSize(50L * 1024 * 1024));
        assertEquals("3072.0M", UpdateUtils.formatSize(3L * 1024 * 1024 * 1024)); // past int range
    }

    @Test
    public void passiveDialogShowsOnceADayUnlessTurnedOffForThatVersion() {
        UpdateUtils.removePref("updateDialogLastShowTime");
        assertTrue(UpdateUtils.shouldShowUpdateDialog());
        UpdateUtils.putLong("updateDialogLastShowTime", DateUtils.endOfToday());
        assertFalse(UpdateUtils.shouldShowUpdateDialog());
        UpdateUtils.putLong("updateDialogLastShowTime", System.currentTimeMillis() - 24L * 3600 * 1000);
        assertTrue(UpdateUtils.shouldShowUpdateDialog());

        UpdateUtils.removePref("isUpdateNotice9.1.0");
        assertTrue(UpdateUtils.isUpdateNoticeEnabled("9.1.0"));
        UpdateUtils.putBoolean("isUpdateNotice9.1.0", false);
        assertFalse(UpdateUtils.isUpdateNoticeEnabled("9.1.0"));
        assertTrue(UpdateUtils.isUpdateNoticeEnabled("9.2.0"));
        UpdateUtils.removePref("isUpdateNotice9.1.0");
    }

    @Test
    public void passiveCheckDownloadsSilentlyThreeTimesOnWifiThenShowsTheDialogOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SilenceUpdateData data = new SilenceUpdateData();
        data.setUpGradeUrl("http://localhost/app/passive_9.3.0.apk");
        data.setVersionName("9.3.0");
        data.setVersionCode(9030000);
        data.setMd5("0123456789abcdef0123456789abcdef");
        UpdateUtils.removePref("updateDialogLastShowTime");
        UpdateUtils.removePref("isUpdateNotice9.3.0");
        UpdateUtils.removePref(data.getUpGradeUrl());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(UpdateUtils.isWifiConnected(app));
        Dialog before = ShadowDialog.getLatestDialog();

        for (int i = 1; i <= 3; i++) {
            UpdateHelper.checkAndShowUpdate(app, data, false);
            assertEquals(i, UpdateUtils.getInt(data.getUpGradeUrl(), 0));
            assertSame(before, ShadowDialog.getLatestDialog());
        }
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !UpdateService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        assertTrue(started.getBooleanExtra("isWifiUpdateOnly", false));
        assertFalse(started.getBooleanExtra("isShowProgress", true));

        // the fourth check shows the download dialog and no other shows before tomorrow
        UpdateHelper.checkAndShowUpdate(app, data, false);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof SilenceUpdateDialog);
        assertEquals(3, UpdateUtils.getInt(data.getUpGradeUrl(), 0));
        assertEquals(DateUtils.endOfToday(), UpdateUtils.getLong("updateDialogLastShowTime", -1));
        shown.dismiss();
        UpdateHelper.checkAndShowUpdate(app, data, false);
        assertSame(shown, ShadowDialog.getLatestDialog());

        // an active check shows the dialog whatever the schedule
        UpdateHelper.checkAndShowUpdate(app, data, true);
        assertTrue(ShadowDialog.getLatestDialog() != shown);
    }

    @Test
    public void onlyPackagesTheInstalledVersionCaughtUpWithAreCleaned() throws IOException {
        int installed = UpdateUtils.getAppVersionCode();
        File checked = write(UpdateService.checkDirectory + "newer.apk", "a");
        File pushed = write(UpdateService.pushDirectory + "older.apk", "b");
        UpdateUtils.putInt("downloadCheckVersionCode", installed + 1);
        UpdateUtils.putInt("downloadPushVersionCode", installed);
        UpdateUtils.cleanOldApkFiles();
        assertTrue(checked.exists());
        assertFalse(pushed.exists());

        UpdateUtils.putLong("updateDownloadId", 7);
        UpdateUtils.putInt("downloadCheckVersionCode", installed);
        UpdateUtils.resetDownloadState();
        assertFalse(checked.exists());
        assertEquals(-1, UpdateUtils.getLong("updateDownloadId", -1));
        assertEquals(-1, UpdateUtils.getInt("downloadCheckVersionCode", -1));
    }

    @Test
    public void requestParamsNameTheAppAndTheCarrierOfTheSim() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> base = UpdateUtils.buildBaseParams();
        assertEquals(app.getPackageName(), base.get("appId"));
        assertEquals(UpdateUtils.getAppVersionCode(), base.get("appVersionCode"));
        assertEquals(UpdateUtils.getAppVersionName(), base.get("appVersionName"));
        assertEquals(1, UpdateUtils.getAppVersionCode()); // the manifest's versionCode
        assertEquals("1.0", UpdateUtils.getAppVersionName());
        assertFalse(base.containsKey("carrier")); // no phone-state permission: no carrier
        HashMap<String, Object> full = UpdateUtils.buildFullParams();
        assertEquals("android", full.get("osType"));
        assertEquals(app.getPackageName(), full.get("appId"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String[][] cases = {{"460001234567890", "中国移动"}, {"460021234567890", "中国移动"},
                {"460011234567890", "中国联通"}, {"460031234567890", "中国电信"}, {"310261234567890", null}};
        for (String[] c : cases) {
            shadowOf(tm).setSubscriberId(c[0]);
            assertEquals(c[0], c[1], UpdateUtils.getCarrierName());
        }
        shadowOf(tm).setSubscriberId("460011234567890");
        assertEquals("中国联通", UpdateUtils.buildBaseParams().get("carrier"));
    }
}

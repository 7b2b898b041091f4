package com.elveza.android.module.launcher.internal.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.elveza.home.bean.SilenceUpdateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app-update services: UpdateService queues the new version's download with the system
 * DownloadManager and, when the download completes with a package whose md5 is not the offered
 * one, deletes it instead of installing; the older UpDateApkService downloads only a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    /** The start intent the update dialog sends (UpdateHelper.startUpdateService). */
    private static Intent started(SilenceUpdateData data, boolean fromCheck) {
        Application app = RuntimeEnvironment.getApplication();
        UpdateHelper.startUpdateService(app, data, true, false, fromCheck);
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !UpdateService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService(); // the app's start starts its other services first
        }
        return intent;
    }

    @Test
    public void checkedUpdateIsQueuedAndABadPackageIsDeletedWhenItArrives() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        SilenceUpdateData data = new SilenceUpdateData();
        data.setUpGradeUrl("http://localhost/app/release_9.1.0.apk");
        data.setVersionCode(9010000);
        data.setMd5("0123456789abcdef0123456789abcdef");

        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, started(data, true))
                .create().startCommand(0, 1);
        long id = UpdateUtils.getLong("updateDownloadId", -1);
        assertNotEquals(-1, id);
        assertEquals(9010000, UpdateUtils.getInt("downloadCheckVersionCode", 0));
        assertTrue(UpdateUtils.getBoolean("updateDownLoadProgressShow", false));
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://localhost/app/release_9.1.0.apk",
                shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());

        // the download completes with a file that is not the offered package
        File apk = new File(UpdateService.checkDirectory + "release_9.1.0.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not the package".getBytes("UTF-8"));
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        assertFalse(apk.exists());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || !"application/vnd.android.package-archive".equals(next.getType())); // not installed
        service.destroy();
    }

    @Test
    public void pushedUpdateIsQueuedUnderItsOwnId() {
        SilenceUpdateData data = new SilenceUpdateData();
        data.setUpGradeUrl("http://localhost/app/push_9.2.0.apk");
        data.setVersionCode(9020000);
        Robolectric.buildService(UpdateService.class, started(data, false)).create().startCommand(0, 1);
        long id = UpdateUtils.getLong("updatePushDownloadId", -1);
        assertNotEquals(-1, id);
        assertEquals(-1, UpdateUtils.getLong("updateDownloadId", -1));
        assertEquals(9020000, UpdateUtils.getInt("downloadPushVersionCode", 0));
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://localhost/app/push_9.2.0.apk", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
    }

    @Test
    public void olderServiceDownloadsOnlyANewerVersion() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000); // a card with room
        Intent same = new Intent(app, UpDateApkService.class).putExtra("url", "http://localhost/app/old.apk")
                .putExtra("versionCode", 0);
        Robolectric.buildIntentService(UpDateApkService.class, same).create().handleIntent();
        assertFalse(UpdateManager.getInstance().isDownloading());

        Intent newer = new Intent(app, UpDateApkService.class).putExtra("url", "http://localhost:9/app/new.apk")
                .putExtra("versionCode", 99999999).putExtra("versionName", "99.0");
        Robolectric.buildIntentService(UpDateApkService.class, newer).create().handleIntent();
        assertTrue(UpdateManager.getInstance().isDownloading());
        // nothing answers at that address: the download fails and says so
        for (int i = 0; i < 600 && UpdateManager.getInstance().isDownloading(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(UpdateManager.getInstance().isDownloading());
        assertTrue(ShadowToast.showedToast("下载更新失败，请确保您有可用的网络"));
    }
}

package com.elveza.emlive.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.service.UpdateApkService;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The live start screen: with its permissions granted it goes on to the login choice (signed out)
 * or the live home (signed in); on a first launch without them it explains what it needs and asks.
 * The live home checks for a newer version on a live API server on this machine and offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStartScreensTest {

    @After
    public void signOut() {
        AccountManager.clearAccount();
        UserManager.clearUser();
        System.clearProperty(ApiClient.BASE_URL_KEY);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent startedAfterSplash(FirstActivity screen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void signedOutItGoesOnToTheLoginChoice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.requiredPermissions);
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.jump_in_progress).getVisibility());
        assertEquals(LoginChooseActivity.class.getName(), startedAfterSplash(screen).getComponent().getClassName());
    }

    @Test
    public void signedInItGoesOnToTheLiveHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.requiredPermissions);
        Account account = new Account();
        account.setUid("u4");
        account.setUtoken("t4");
        AccountManager.setAccount(account);
        UserManager.setUser(new User());
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), startedAfterSplash(screen).getComponent().getClassName());
    }

    @Test
    public void firstLaunchExplainsAndAsksForTheMissingPermissions() {
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.phone).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.location).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.storage).getVisibility());

        dialog.findViewById(R.id.next_step_btn).performClick();
        assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions.length == 4);
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(BaseActivity.requiredPermissions)));
    }

    @Test
    public void backFromThePermissionSettingsItOpensTheLoginChoiceOnce() {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtil.putString("release_tip", "permission_first"); // asked before, the phone denied
        app.getSharedPreferences("permission_util", 0).edit().putStringSet("asked_permissions",
                Collections.singleton(Manifest.permission.READ_PHONE_STATE)).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity screen = controller.get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;

        shadowOf(app).grantPermissions(BaseActivity.requiredPermissions); // granted in the settings
        controller.pause().stop().restart();
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        controller.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int logins = 0;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && LoginChooseActivity.class.getName().equals(next.getComponent().getClassName())) {
                logins++;
            }
        }
        assertEquals(1, logins);
    }

    @Test
    public void liveHomeOffersTheNewVersionAndTellsWhenItsDownloadFails() throws Exception {
        final List<String> calls = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            calls.add(path);
            byte[] out = ("{\"code\":0,\"data\":{\"has_new\":1,\"is_force\":0,\"update_message\":\"发现新版本 2.0\","
                    + "\"update_description\":\"修复若干问题\",\"update_url\":\"" + base + "live/update.apk\"}}").getBytes("UTF-8");
            // the new version's file is missing: its download fails
            exchange.sendResponseHeaders(path.equals("/version/check") ? 200 : 404, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, base);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(BaseActivity.requiredPermissions);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
            Account account = new Account();
            account.setUid("u4");
            account.setUtoken("t4");
            AccountManager.setAccount(account);
            UserManager.setUser(new User());
            FirstActivity start = Robolectric.buildActivity(FirstActivity.class).setup().get();
            Robolectric.buildActivity(HomeActivity.class, startedAfterSplash(start)).setup().get();

            AlertDialog offer = null;
            for (long end = System.currentTimeMillis() + 20000; offer == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
                    offer = (AlertDialog) ShadowDialog.getLatestDialog();
                }
            }
            assertNotNull(calls.toString(), offer);
            assertTrue(offer.isShowing());
            assertTrue(shows(offer.getWindow().getDecorView(), "发现新版本 2.0"));
            assertTrue(shows(offer.getWindow().getDecorView(), "修复若干问题"));

            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent download = shadowOf(app).getNextStartedService();
            while (download != null && !UpdateApkService.class.getName().equals(download.getComponent().getClassName())) {
                download = shadowOf(app).getNextStartedService(); // the app's own services
            }
            assertNotNull(download);
            assertEquals(base + "live/update.apk", download.getStringExtra("url"));
            Robolectric.buildService(UpdateApkService.class, download).create().startCommand(0, 1);
            String failed = app.getString(R.string.downloading_file_failed);
            for (long end = System.currentTimeMillis() + 20000; !ShadowToast.showedToast(failed)
                    && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            assertTrue(ShadowToast.showedToast(failed));
            assertTrue(calls.toString(), calls.contains("/live/update.apk"));
            assertFalse(offer.isShowing());
        } finally {
            server.stop(0);
        }
    }
}

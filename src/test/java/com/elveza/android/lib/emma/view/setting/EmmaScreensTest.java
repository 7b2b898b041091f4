package com.elveza.android.lib.emma.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elveza.android.lib.emma.module.core.user.UserModule;
import com.elveza.android.lib.emma.view.overlay.RequestOverlayPermissionActivity;
import com.elveza.android.lib.emma.view.overlay.RequestOverlayPermissionActivity.OverlayRequestRegistry;
import com.elveza.android.lib.hybrid.support.emma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** A mini app's settings (the profile authorization switch) and the overlay permission request. */
@RunWith(RobolectricTestRunner.class)
public class EmmaScreensTest {

    private static EmmaSettingActivity open(String uid) {
        Intent intent = new Intent().putExtra(EmmaSettingActivity.EXTRA_EMMA_ID, "app7")
                .putExtra(EmmaSettingActivity.EXTRA_EMMA_NAME, "Calendar");
        if (uid != null) {
            intent.putExtra(EmmaSettingActivity.EXTRA_UID, uid);
        }
        return Robolectric.buildActivity(EmmaSettingActivity.class, intent).setup().get();
    }

    private static void tap(UISwitch view) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void authorizationIsSavedForTheLoggedInUserOnly() {
        EmmaSettingActivity screen = open("u1");
        assertEquals("允许“Calendar”使用", ((TextView) screen.findViewById(R.id.tv_setting_account_label)).getText().toString());
        UISwitch auth = (UISwitch) screen.findViewById(R.id.switch_auth);
        assertFalse(auth.getSwitchState());
        tap(auth);
        assertTrue(UserModule.isAuthorized(screen, "app7", "u1"));
        assertTrue(((UISwitch) open("u1").findViewById(R.id.switch_auth)).getSwitchState());

        EmmaSettingActivity guest = open(null);
        assertFalse(((UISwitch) guest.findViewById(R.id.switch_auth)).getSwitchState());
        tap((UISwitch) guest.findViewById(R.id.switch_auth));
        assertEquals("登录后可开启", ShadowToast.getTextOfLatestToast());
        assertFalse(UserModule.isAuthorized(guest, "app7", null));
    }

    @Test
    public void guestTapLeavesTheAuthorizationSwitchOff() {
        UISwitch auth = (UISwitch) open(null).findViewById(R.id.switch_auth);
        tap(auth);
        assertFalse(auth.getSwitchState());
    }

    @Test
    public void overlayRequestStillReportsAfterARecreateWhileTheSettingIsOpen() {
        final Boolean[] granted = { null };
        OverlayRequestRegistry.PendingRequest request = OverlayRequestRegistry.getInstance()
                .register(new OverlayRequestRegistry.PermissionCallback() {
                    @Override public void onResult(boolean ok) { granted[0] = ok; }
                });
        ActivityController<RequestOverlayPermissionActivity> controller = Robolectric.buildActivity(
                RequestOverlayPermissionActivity.class, new Intent().putExtra("id", request.id)).setup();
        shadowOf(controller.get()).getNextStartedActivityForResult();
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        shadowOf(controller.get()).callOnActivityResult(999, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, granted[0]);
    }

    @Test
    public void overlayRequestOpensTheSystemSettingAndReportsTheOutcome() {
        final Boolean[] granted = { null };
        OverlayRequestRegistry.PendingRequest request = OverlayRequestRegistry.getInstance()
                .register(new OverlayRequestRegistry.PermissionCallback() {
                    @Override public void onResult(boolean ok) { granted[0] = ok; }
                });
        RequestOverlayPermissionActivity screen = Robolectric.buildActivity(RequestOverlayPermissionActivity.class,
                new Intent().putExtra("id", request.id)).setup().get();
        Intent setting = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), setting.getDataString());

        shadowOf(screen).receiveResult(setting, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, granted[0]);
        assertTrue(screen.isFinishing());

        request = OverlayRequestRegistry.getInstance().register(new OverlayRequestRegistry.PermissionCallback() {
            @Override public void onResult(boolean ok) { granted[0] = ok; }
        });
        screen = Robolectric.buildActivity(RequestOverlayPermissionActivity.class,
                new Intent().putExtra("id", request.id)).setup().get();
        setting = shadowOf(screen).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(setting, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.TRUE, granted[0]);
    }
}

package com.elveza.permission.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;
import com.elveza.permission.model.PermissionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The screen that asks for permissions on behalf of a caller without an activity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestScreensTest {

    @Test
    public void asksTheSystemAndReportsTheGrantToTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> granted = new ArrayList<>();
        PermissionCompat.createRequest(app).requestPermissions(Manifest.permission.CAMERA)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> permissions) {
                        granted.addAll(permissions);
                    }
                }).execute();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertFalse(screen.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted.size());
        assertEquals(Manifest.permission.CAMERA, granted.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anInterruptedRequestDeniesWhatWasAsked() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> denied = new ArrayList<>();
        PermissionCompat.createRequest(app).requestPermissions(Manifest.permission.CAMERA)
                .onDenied(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> permissions) {
                        denied.addAll(permissions);
                    }
                }).execute();
        Intent started = shadowOf(app).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();

        screen.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertEquals(1, denied.size());
        assertEquals(Manifest.permission.CAMERA, denied.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closesAtOnceWhenThereIsNothingToAsk() {
        Intent open = new Intent().putExtra("request", new PermissionRequest());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, open).setup().get();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }
}

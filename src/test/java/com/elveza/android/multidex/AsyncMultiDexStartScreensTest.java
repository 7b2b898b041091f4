package com.elveza.android.multidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.berlin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The multidex start screens (two copies): with the code already installed they hand over at once
 * to the launcher the manifest names in their "mainLauncher" entry; a second launcher tap into a
 * running task only closes them.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncMultiDexStartScreensTest {

    private static void handsOverToTheLauncher(Class<? extends Activity> screen) {
        Activity start = Robolectric.buildActivity(screen).setup().get();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void duplicateLauncherTapOnlyCloses(Class<? extends Activity> screen) {
        Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, tap);
        shadowOf(controller.get()).setIsTaskRoot(false);
        Activity start = controller.create().get();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void startScreenHandsOverToTheLauncher() {
        handsOverToTheLauncher(AsyncMultiDexActivity.class);
        duplicateLauncherTapOnlyCloses(AsyncMultiDexActivity.class);
    }

    @Test
    public void olderCopyHandsOverToTheLauncher() {
        handsOverToTheLauncher(com.elribex.android.multidex.AsyncMultiDexActivity.class);
        duplicateLauncherTapOnlyCloses(com.elribex.android.multidex.AsyncMultiDexActivity.class);
    }
}

package com.elveza.android.module.launcher.internal.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

/**
 * The testing screen's full-log switch: its handler starts FullLogService, which counts as running
 * from the request it handles until it is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class FullLogServiceTest {

    @Test
    public void fullLogSwitchRunsTheServiceUntilItEnds() {
        Application app = RuntimeEnvironment.getApplication();
        NSM_MemoryAndSystemActivity.fullLogHandler.handleMessage(NSM_MemoryAndSystemActivity.fullLogHandler.obtainMessage(1));
        Intent start = null;
        for (Intent next; start == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
            start = FullLogService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull(start);
        assertEquals(app.getPackageName(), start.getComponent().getPackageName());

        IntentServiceController<FullLogService> service = Robolectric.buildIntentService(FullLogService.class, start).create();
        assertFalse(FullLogService.running);
        service.handleIntent();
        assertTrue(FullLogService.running);
        service.destroy();
        assertFalse(FullLogService.running);
    }
}

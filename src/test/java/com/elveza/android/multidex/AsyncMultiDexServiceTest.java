package com.elveza.android.multidex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The multidex helper service: the loading screen binds it while the code is installed (a binder
 * keeps its process up), and a plain start only ends it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncMultiDexServiceTest {

    @Test
    public void bindingKeepsItAndAStartEndsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AsyncMultiDexService.class);
        ServiceController<AsyncMultiDexService> service = Robolectric.buildService(AsyncMultiDexService.class, intent).create();
        assertNotNull(service.get().onBind(intent));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        service.startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}

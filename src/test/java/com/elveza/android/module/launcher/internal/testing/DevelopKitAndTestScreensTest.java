package com.elveza.android.module.launcher.internal.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.developkit.monitor.FrameMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Developer screens: the develop kit's button shows the frame monitor stopped; the test
 * screen opens its web test page and, from its "more" list, the passport login test page.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopKitAndTestScreensTest {

    @Test
    public void developKitButtonShowsTheMonitorOff() {
        FrameMonitor monitor = FrameMonitor.getInstance(RuntimeEnvironment.getApplication());
        monitor.stop();
        DevelopKitActivity off = Robolectric.buildActivity(DevelopKitActivity.class).setup().get();
        assertEquals("帧率检测OFF", ((Button) off.findViewById(R.id.bt_frame_monitor)).getText().toString());
    }

    @Test
    public void testScreenOpensWebTestAndLoginTest() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        screen.findViewById(R.id.button_h5).performClick();
        assertEquals(TestWebActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.button_more).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = dialog.getListView();
        assertEquals(20, items.getAdapter().getCount());
        assertEquals("通行证配置", items.getAdapter().getItem(0).toString());
        items.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("com.elveza.android.account.activity.LoginTestActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

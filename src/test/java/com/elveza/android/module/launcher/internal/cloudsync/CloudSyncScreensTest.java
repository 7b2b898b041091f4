package com.elveza.android.module.launcher.internal.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.cloudsync.CloudSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cloud backup screen: the auto-backup switch is saved, and the rows open backup management and recovery. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncScreensTest {

    @Test
    public void autoBackupSwitchIsSavedAndTheRowsOpenTheirPages() {
        CloudSyncManager.getInstance().setAutoBackup(false);
        CloudSyncActivity screen = Robolectric.buildActivity(CloudSyncActivity.class).setup().get();
        UISwitch auto = screen.findViewById(R.id.switch_auto).findViewById(R.id.switch_btn);
        assertEquals(false, auto.getSwitchState());
        auto.performClick();
        assertTrue(CloudSyncManager.getInstance().isAutoBackup());

        screen.findViewById(R.id.nav2manage).performClick();
        Intent manage = shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudSyncManageActivity.class.getName(), manage.getComponent().getClassName());
        assertTrue(manage.hasExtra("extra_key_data"));
        screen.findViewById(R.id.nav2recovery).performClick();
        assertEquals(CloudSyncRecoverActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

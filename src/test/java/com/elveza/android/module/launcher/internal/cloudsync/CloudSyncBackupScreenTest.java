package com.elveza.android.module.launcher.internal.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.cloudsync.CloudSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cloud backup screen: its auto-backup switch is saved as flipped; its rows open the backup list pages. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncBackupScreenTest {

    @Test
    public void autoBackupSwitchIsSavedAndRowsOpenTheBackupPages() {
        CloudSyncManager.getInstance().setAutoBackup(false);
        Activity screen = Robolectric.buildActivity(CloudSyncActivity.class).setup().get();
        UISwitch auto = screen.findViewById(R.id.switch_auto).findViewById(R.id.switch_btn);
        assertEquals(false, auto.getSwitchState());
        auto.performClick();
        assertTrue(CloudSyncManager.getInstance().isAutoBackup());
        assertTrue(Robolectric.buildActivity(CloudSyncActivity.class).setup().get()
                .findViewById(R.id.switch_auto).<UISwitch>findViewById(R.id.switch_btn).getSwitchState());

        screen.findViewById(R.id.nav2manage).performClick();
        Intent manage = shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudSyncManageActivity.class.getName(), manage.getComponent().getClassName());
        assertNotNull(manage.getParcelableArrayListExtra("extra_key_data"));
        screen.findViewById(R.id.nav2recovery).performClick();
        assertEquals(CloudSyncRecoverActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

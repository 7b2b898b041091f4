package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.settings.NoficationSettingActivity;
import com.elveza.android.ui.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My messages: opens on the tab its caller names (the first for a bad index); its setting button opens the push settings. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageScreenTest {

    private static MyMessageActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class)
                .putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", tab);
        return Robolectric.buildActivity(MyMessageActivity.class, intent).setup().get();
    }

    private static Fragment tab(MyMessageActivity screen, String name) {
        return screen.getSupportFragmentManager().findFragmentByTag(name);
    }

    @Test
    public void opensOnTheNamedTab() {
        MyMessageActivity screen = open(2);
        Fragment major = tab(screen, "重大消息");
        assertNotNull(major);
        assertTrue(major.isVisible());
        assertNull(tab(screen, "自选消息"));

        screen = open(9);
        assertTrue(tab(screen, "自选消息").isVisible());
        assertNull(tab(screen, "重大消息"));
    }

    @Test
    public void settingButtonOpensThePushSettings() {
        MyMessageActivity screen = open(0);
        ((TitleBar) screen.findViewById(R.id.titleBar)).getRightButton().performClick();
        assertEquals(NoficationSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}

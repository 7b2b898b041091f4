package com.elveza.android.msg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.elveza.android.activity.WarnManagerActivity;
import com.elveza.android.base.R;
import com.elveza.android.ui.UISwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The message settings screens: switches saved and read back, the remind row, clearing all. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingTest {

    private static UISwitch toggle(Activity screen, int id) {
        return (UISwitch) screen.findViewById(id);
    }

    @Test
    public void switchesAreSavedAndReadBackOnNextOpen() {
        MyMessageSettingActivity screen = Robolectric.buildActivity(MyMessageSettingActivity.class).setup().get();
        assertTrue(toggle(screen, R.id.switch_important).getSwitchState());
        assertTrue(toggle(screen, R.id.switch_self).getSwitchState());
        toggle(screen, R.id.switch_self).performClick();

        MyMessageSettingActivity again = Robolectric.buildActivity(MyMessageSettingActivity.class).setup().get();
        assertTrue(toggle(again, R.id.switch_important).getSwitchState());
        assertFalse(toggle(again, R.id.switch_self).getSwitchState());
        toggle(again, R.id.switch_important).performClick();
        toggle(again, R.id.switch_self).performClick();

        MyMessageSettingActivity third = Robolectric.buildActivity(MyMessageSettingActivity.class).setup().get();
        assertFalse(toggle(third, R.id.switch_important).getSwitchState());
        assertTrue(toggle(third, R.id.switch_self).getSwitchState());
    }

    @Test
    public void remindRowOpensWarnManagerOnBothScreens() {
        Activity[] screens = {
                Robolectric.buildActivity(MyMessageSettingActivity.class).setup().get(),
                Robolectric.buildActivity(SelfSelectedMsgSettingActivity.class).setup().get() };
        for (Activity screen : screens) {
            screen.findViewById(R.id.more_newssetting).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(WarnManagerActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void confirmingClearAllReturnsOk() {
        SelfSelectedMsgSettingActivity screen = Robolectric.buildActivity(SelfSelectedMsgSettingActivity.class).setup().get();
        screen.findViewById(R.id.more_clearcnews).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}

package com.elveza.android.msg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.ui.UISwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The push settings screens of important and self-stock messages: the row that leads on, switches saved. */
@RunWith(RobolectricTestRunner.class)
public class Msg2NotificationScreensTest {

    private static UISwitch toggle(Activity screen, int id) {
        return (UISwitch) screen.findViewById(id);
    }

    @Test
    public void importantMessagesRowOpensThePushSetting() {
        MostImportantMsgSettingActivity screen = Robolectric.buildActivity(MostImportantMsgSettingActivity.class).setup().get();
        screen.findViewById(R.id.more_notifacationset).performClick();
        assertEquals(MostInfoNoficationSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importantPushSwitchIsSavedForTheNextOpen() {
        MostInfoNoficationSettingActivity screen = Robolectric.buildActivity(MostInfoNoficationSettingActivity.class).setup().get();
        assertTrue(toggle(screen, R.id.switch_qunfa).getSwitchState());
        toggle(screen, R.id.switch_qunfa).performClick();
        MostInfoNoficationSettingActivity again = Robolectric.buildActivity(MostInfoNoficationSettingActivity.class).setup().get();
        assertFalse(toggle(again, R.id.switch_qunfa).getSwitchState());
    }

    @Test
    public void warningPushSwitchIsSavedAndShownOffWhenWarningsCannotBeReceived() {
        MyApp.canReceiveWarning = true;
        SelfInfoNoficationSettingActivity screen = Robolectric.buildActivity(SelfInfoNoficationSettingActivity.class).setup().get();
        assertTrue(toggle(screen, R.id.switch_yuj).getSwitchState());
        toggle(screen, R.id.switch_yuj).performClick();
        toggle(screen, R.id.switch_yuj).performClick();
        SelfInfoNoficationSettingActivity again = Robolectric.buildActivity(SelfInfoNoficationSettingActivity.class).setup().get();
        assertTrue(toggle(again, R.id.switch_yuj).getSwitchState());
        toggle(again, R.id.switch_yuj).performClick();
        SelfInfoNoficationSettingActivity third = Robolectric.buildActivity(SelfInfoNoficationSettingActivity.class).setup().get();
        assertFalse(toggle(third, R.id.switch_yuj).getSwitchState());

        MyApp.canReceiveWarning = false;
        toggle(third, R.id.switch_yuj).performClick(); // saved on
        SelfInfoNoficationSettingActivity blocked = Robolectric.buildActivity(SelfInfoNoficationSettingActivity.class).setup().get();
        MyApp.canReceiveWarning = true;
        assertFalse(toggle(blocked, R.id.switch_yuj).getSwitchState());
    }

    @Test
    public void importantPushTurnedBackOnIsStartedAgain() {
        ActivityController<MostInfoNoficationSettingActivity> controller =
                Robolectric.buildActivity(MostInfoNoficationSettingActivity.class).setup();
        MostInfoNoficationSettingActivity screen = controller.get();
        toggle(screen, R.id.switch_qunfa).performClick();
        controller.pause().resume();
        toggle(screen, R.id.switch_qunfa).performClick();
        controller.pause();
        assertTrue(screen.getSharedPreferences("pm_service", 0).getBoolean("enabled", false));
    }
}

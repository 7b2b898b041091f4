package com.elveza.android.module.launcher.internal.settings;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push settings screen: one switch a kind of message, each saved as the user flips it. */
@RunWith(RobolectricTestRunner.class)
public class PushSwitchesTest {

    /** Each row as "name:on/off"; flips the row named flip first. */
    private static String rows(NoficationSettingActivity screen, String flip) {
        ViewGroup group = screen.findViewById(R.id.settingGroup);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            String name = ((TextView) group.getChildAt(i).findViewById(R.id.switch_name)).getText().toString();
            UISwitch uiSwitch = group.getChildAt(i).findViewById(R.id.ui_switch);
            if (name.equals(flip)) {
                Taps.tap(uiSwitch);
            }
            rows.append(rows.length() > 0 ? " " : "").append(name).append(uiSwitch.getSwitchState() ? ":on" : ":off");
        }
        return rows.toString();
    }

    @Test
    public void loggedOutUserSeesAccountPushesOffAndHisFlipsAreKept() {
        NoficationSettingActivity screen = Robolectric.buildActivity(NoficationSettingActivity.class).setup().get();
        assertEquals("@我的:off 问答消息推送:off 重大消息:on 自选消息:off 组合操作消息:off 组合操作消息:off"
                + " 次新股首次打开涨停推送:off 新股一键申购提醒:on", rows(screen, null));
        rows(screen, "重大消息");
        rows(screen, "新股一键申购提醒");
        assertFalse(PrefsHelper.getBoolean("notification_ipo", true));

        NoficationSettingActivity again = Robolectric.buildActivity(NoficationSettingActivity.class).setup().get();
        String shown = rows(again, null);
        assertEquals(true, shown.contains("重大消息:off") && shown.contains("新股一键申购提醒:off"));
    }
}

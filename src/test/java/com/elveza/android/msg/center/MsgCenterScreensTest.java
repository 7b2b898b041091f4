package com.elveza.android.msg.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.MsgCenterConfig;
import com.elveza.home.bean.MsgCenterItemConfig;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The message centre: the tip asking to turn pushes on shows only while they are off. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterScreensTest {

    @Test
    public void pushTipShowsWhilePushesAreOffLeadsToTheSettingsAndCanBeClosed() {
        // the "infocenterlist" of the app's "me" config, as the config manager stores it
        ArrayList<MsgCenterItemConfig> items = JsonUtil2.fromJson("[{\"code\":\"stock_info\",\"name\":\"S\",\"isFiexed\":\"1\"}]",
                new TypeToken<ArrayList<MsgCenterItemConfig>>() { }.getType());
        MsgCenterConfig.msgCenterItems.update(items);

        MsgCenterActivity on = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        assertEquals(View.GONE, on.findViewById(R.id.cl_push_on_tip).getVisibility());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        MsgCenterActivity off = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, off.findViewById(R.id.cl_push_on_tip).getVisibility());

        off.findViewById(R.id.tv_turn_on_push).performClick();
        Intent next = shadowOf(off).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + off.getPackageName(), next.getDataString());

        off.findViewById(R.id.iv_push_delete).performClick();
        assertEquals(View.GONE, off.findViewById(R.id.cl_push_on_tip).getVisibility());
    }
}

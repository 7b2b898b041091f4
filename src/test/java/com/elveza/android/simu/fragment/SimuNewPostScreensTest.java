package com.elveza.android.simu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.util.LocalBroadcastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The contest post screen, as the forum opens it for a new post. */
@RunWith(RobolectricTestRunner.class)
public class SimuNewPostScreensTest {

    private static Fragment in(SimuPostActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void newPostAsksAVisitorToLogInAndOpensThePostForm() {
        // as the forum's action handler opens it (GubaApiServiceImpl.startSimuPostActivity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimuPostActivity.class)
                .putExtra("intent_main_code", "SH600000").putExtra("intent_is_show_face", false)
                .putExtra("intent_post_only", true);
        SimuPostActivity screen = Robolectric.buildActivity(SimuPostActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_login_hint).getVisibility());
        assertEquals(screen.getString(R.string.gubainfo_btn_login),
                ((TextView) screen.findViewById(R.id.text_login)).getText().toString());
        assertEquals(screen.getString(R.string.frg_personal_unload), screen.titleBar.getTitleNameDown().getText().toString());
        // post only: no tab to switch to the blog
        assertEquals(View.GONE, screen.findViewById(R.id.tabBar).getVisibility());
        Fragment form = in(screen, R.id.main_layout);
        assertTrue(String.valueOf(form), form instanceof SimuPostFragment);
        assertEquals("SH600000", form.getArguments().getString("intent_main_code"));

        screen.findViewById(R.id.rl_login_hint).performClick();
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(String.valueOf(login), login.getComponent().getClassName().toLowerCase().contains("login"));
    }

    @Test
    public void aPostAcceptedAfterTheFormClosedIsStillAnnounced() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimuPostActivity.class)
                .putExtra("intent_main_code", "SH600000").putExtra("intent_post_only", true);
        SimuPostActivity screen = Robolectric.buildActivity(SimuPostActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        final List<Intent> announced = new ArrayList<>();
        LocalBroadcastUtil.registerReceiver(screen, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                announced.add(received);
            }
        }, new IntentFilter("com.eastmonet.android.simu.success"));

        // submitPost closes the form as soon as the request starts; the reply comes later
        screen.isPosting = true;
        screen.finish();
        Bundle reply = new Bundle();
        reply.putSerializable("GubaInfoResult", new GubaInfoResult("{\"rc\":1}"));
        Field field = SimuPostFragment.class.getDeclaredField("postResultHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(in(screen, R.id.main_layout));
        handler.sendMessage(handler.obtainMessage(0, reply));
        ShadowLooper.idleMainLooper();

        assertFalse(screen.isPosting);
        assertEquals(1, announced.size());
    }
}

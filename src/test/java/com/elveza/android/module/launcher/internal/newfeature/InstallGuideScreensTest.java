package com.elveza.android.module.launcher.internal.newfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.util.AppUtil2;
import com.elveza.sdk.home.bean.NewInstallGuideItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The guide after a new install: skipping or picking a function ends the first run and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class InstallGuideScreensTest {

    private static boolean firstRun(Context context) {
        return context.getSharedPreferences("main", Context.MODE_PRIVATE)
                .getBoolean("firstrun" + AppUtil2.getVersion(), true);
    }

    @Test
    public void skipEndsTheFirstRunAndGoesHome() {
        NewInstallGuideActivity guide = Robolectric.buildActivity(NewInstallGuideActivity.class).setup().get();
        assertTrue(firstRun(guide));
        guide.findViewById(R.id.tv_new_install_guide_skip).performClick();
        assertFalse(firstRun(guide));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("jumpappurl"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aPickedFunctionIsOpenedOnTheHomeScreen() {
        NewInstallGuideActivity guide = Robolectric.buildActivity(NewInstallGuideActivity.class).setup().get();
        RecyclerView list = guide.findViewById(R.id.rv_new_install_guide);
        // the server's recommendations, parsed as the app's client parses them
        NewInstallGuideItem reply = new Gson().fromJson("{\"code\":0,\"data\":{\"newUserList\":["
                + "{\"functionName\":\"自选股\",\"functionRemark\":\"关注的股票\",\"jumpUrl\":\"dfcft://selfstock\"},"
                + "{\"functionName\":\"资金流向\",\"functionRemark\":\"主力动向\",\"jumpUrl\":\"dfcft://zjlx\"}]}}",
                NewInstallGuideItem.class);
        NewInstallGuideAdapter adapter = (NewInstallGuideAdapter) list.getAdapter();
        adapter.setChoices(reply.data.newUserList);
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View second = list.getChildAt(1);
        assertEquals("资金流向", ((TextView) second.findViewById(R.id.title)).getText().toString());
        second.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dfcft://zjlx", next.getStringExtra("jumpappurl"));
        assertFalse(firstRun(guide));
    }
}

package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.config.RevisePassword;
import com.elveza.android.subject.activity.MarketSpecialSubjectActivity;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.home.config.HomePageConfigManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The shared title bars and the pull-to-refresh layout, laid out at 1080x1920 inside real screens:
 * each bar keeps a bar's height and gives its title and buttons room, the refresh layout holds a
 * header of its own height above the content.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsLayoutTest {

    private static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static void assertRoom(View view) {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void titleBarIsABarAboveTheFieldsOfItsScreen() {
        MyApp.userName = "tester";
        RevisePassword screen = Robolectric.buildActivity(RevisePassword.class).setup().get();
        layOut(screen);
        TitleBar bar = (TitleBar) screen.findViewById(R.id.TitleBar);
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.titlebar_height), bar.getHeight());
        assertEquals("修改密码", bar.getTitleName());
        assertRoom(bar.getTitleNameText());
        assertRoom(screen.findViewById(R.id.leftButton));
        assertRoom(screen.findViewById(R.id.username));
        assertRoom(screen.findViewById(R.id.submit));
    }

    @Test
    public void emTitleBarAndRefreshLayoutShareTheSubjectPage() {
        HomePageConfigManager.getInstance().getSpecialSubjectMap().put("zq_chips", new Gson().fromJson(
                "{\"code\":\"zq_chips\",\"pagetitle\":\"Chips\"}", HomeSpecialSubject.class));
        MarketSpecialSubjectActivity screen = Robolectric.buildActivity(MarketSpecialSubjectActivity.class,
                new Intent().putExtra("keycode", "zq_chips")).setup().get();
        ShadowLooper.idleMainLooper();
        layOut(screen);
        EMTitleBar bar = (EMTitleBar) screen.findViewById(R.id.title_bar);
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < 1920 / 10);
        assertRoom(bar.getTitleCtv());
        assertRoom(bar.getLeftCtv());

        EMPtrLayout refresh = (EMPtrLayout) screen.findViewById(R.id.ptr_frame_layout);
        assertEquals(1920 - bar.getBottom(), refresh.getHeight());
        int headerHeight = refresh.getHeader().getHeight();
        assertTrue(headerHeight > 0 && headerHeight < refresh.getHeight() / 4);
        assertEquals(headerHeight, refresh.getHeaderHeight());
    }
}

package com.elveza.android.module.launcher.internal.settings;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Single-choice settings screens: the pick is saved, and the screen shows the saved pick ticked. */
@RunWith(RobolectricTestRunner.class)
public class SettingChoicesTest {

    /** The ticked font row's name; the rows are the container's groups (name, tick), separators left out. */
    private static String ticked(NewsFontSettingActivity screen, int click) {
        ViewGroup container = screen.findViewById(R.id.ll_container);
        List<String> ticked = new ArrayList<>();
        for (int i = 0, row = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ViewGroup && row++ == click) {
                Taps.tap(container.getChildAt(i));
            }
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(1).getVisibility() == View.VISIBLE) {
                ticked.add(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
            }
        }
        assertEquals("one row ticked", 1, ticked.size());
        return ticked.get(0);
    }

    @Test
    public void newsFontPickIsSavedAndShownTickedNextTime() {
        FontSizeUtil.setFontSizeType(2);
        NewsFontSettingActivity screen = Robolectric.buildActivity(NewsFontSettingActivity.class).setup().get();
        assertEquals(screen.getString(R.string.M_font), ticked(screen, -1));
        assertEquals(screen.getString(R.string.L_font), ticked(screen, 2));
        assertEquals(3, FontSizeUtil.getFontSizeType());
        NewsFontSettingActivity again = Robolectric.buildActivity(NewsFontSettingActivity.class).setup().get();
        assertEquals(screen.getString(R.string.L_font), ticked(again, -1));
    }

    /** The ticks of the two mode rows after a tap on one (-1: none), e.g. "-+" for the second ticked. */
    private static String tapAndTicks(RecyclerView list, int tap) {
        if (tap >= 0) {
            Taps.tap(list.getChildAt(tap));
        }
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder ticks = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ticks.append(list.getChildAt(i).findViewById(R.id.selected).getVisibility() == View.VISIBLE ? '+' : '-');
        }
        return ticks.toString();
    }

    @Test
    public void homeModeSwitchSavesTheModeAndMovesTheTick() {
        NineBlockBoxSettingActivity screen = Robolectric.buildActivity(NineBlockBoxSettingActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // nothing picked yet: no tick, whatever the stored mode
        assertEquals("--", tapAndTicks(list, -1));
        assertEquals("-+", tapAndTicks(list, 1));
        assertFalse(PrefsHelper.getBoolean("new_home_use_recruit_index", true));
        assertEquals("+-", tapAndTicks(list, 0));
        assertTrue(PrefsHelper.getBoolean("new_home_use_recruit_index", false));
    }

    @Test
    public void secondTapOnAModeRowBeforeTheListIsLaidOutKeepsThatMode() {
        NineBlockBoxSettingActivity screen = Robolectric.buildActivity(NineBlockBoxSettingActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        tapAndTicks(list, 0);
        View experienced = list.getChildAt(1);
        try {
            Taps.tap(experienced);
            experienced.performClick(); // tapped again at once, before the list is laid out anew
            assertFalse(PrefsHelper.getBoolean("new_home_use_recruit_index", true));
        } finally {
            PrefsHelper.removeKey("jgg_has_checked_choice"); // no pick yet, for the other cases
        }
    }
}

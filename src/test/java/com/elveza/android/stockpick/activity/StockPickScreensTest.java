package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.LimitUpSprintFragment;
import com.elveza.android.stockpick.ui.InvestTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The stock-picking screens: the limit-up subject page's tabs, day picker and links; the smart-stare tabs. */
@RunWith(RobolectricTestRunner.class)
public class StockPickScreensTest {

    @Test
    public void limitUpSubjectOpensOnTheAnchoredTabAndShowsThePickedDay() {
        Intent open = new Intent().putExtra("anchor", 1); // 涨停冲刺
        LimitUpSubjectActivity screen = Robolectric.buildActivity(LimitUpSubjectActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_limit_up_ambush_container)
                instanceof LimitUpSprintFragment);

        TextView day = screen.findViewById(R.id.tv_date);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()), day.getText().toString());
        screen.findViewById(R.id.fl_calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2024/03/08", day.getText().toString());

        screen.findViewById(R.id.tv_limit_up_expose).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LimitUpExposeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void smartStareShowsShareOnlyOnTheMarketStyleTab() {
        Intent open = new Intent().putExtra("arg_smart_stare_anchor", 1); // 个股风向标
        SmartStareActivity screen = Robolectric.buildActivity(SmartStareActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pages = screen.findViewById(R.id.vp);
        EMTitleBar titleBar = screen.findViewById(R.id.title_bar);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.GONE, titleBar.getRightCtv().getVisibility());

        FixedTabLayout tabs = screen.findViewById(R.id.tab);
        tabs.setSelectedPosition(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(View.VISIBLE, titleBar.getRightCtv().getVisibility());
    }

    @Test
    public void investTitleBarKeepsOneTabSelectedWhenItsListenerFails() {
        InvestTitleBar bar = new InvestTitleBar(RuntimeEnvironment.getApplication());
        bar.setOnTabItemSelectedListener(new InvestTitleBar.OnTabItemSelectedListener() {
            @Override
            public void onTabSelected(int selectedIndex) {
                if (selectedIndex == 1) {
                    throw new IllegalStateException("tab 1 fails");
                }
            }
        });
        View first = bar.findViewById(R.id.tab_item1);
        View second = bar.findViewById(R.id.tab_item2);
        second.performClick();
        first.performClick();
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
    }
}

package com.elveza.android.trade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.simu.fragment.SimuPostActivity;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.home.config.TradeGlobalConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** More trade screens laid out at 1080x1920: the bank transfer and credit pages in the full trade frame, and the contest post screen. */
@RunWith(RobolectricTestRunner.class)
public class TradeTransferCreditAndPostLayoutScreensTest {

    private static View laidOut(Activity screen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Each id names a shown view with room (the pager's pages repeat some ids). */
    private static void assertRoom(View root, int... ids) {
        for (int id : ids) {
            String name = root.getResources().getResourceEntryName(id);
            assertTrue(name, hasRoom(root, id));
        }
    }

    private static boolean hasRoom(View v, int id) {
        if (v.getId() == id && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasRoom(((ViewGroup) v).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View tradeFrame(String link) {
        TradeGlobalConfigManager.nativeOrH5 = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class).setData(Uri.parse(link));
        return laidOut(Robolectric.buildActivity(TradeFrameActivity.class, intent).setup().get());
    }

    @Test
    public void bankTransferFillsTheFrameWithItsTabsBankRowAndRecordsList() {
        View root = tradeFrame("dfcft://quicktrade?tradeflag=yzzz");
        assertTrue(root.findViewById(R.id.trade_container).getHeight() > 1500);
        assertRoom(root, R.id.frame_titlebar_layout, R.id.tabLayout, R.id.viewPagerChild, R.id.deposit_bank_layout,
                R.id.bank_value, R.id.trade_transfer_btn, R.id.bank_balance_list, R.id.tv_history_record);
    }

    @Test
    public void creditPagesShowTheirListsAndTheEntryBar() {
        View root = tradeFrame("dfcft://quicktrade?tradeflag=credit");
        assertRoom(root, R.id.viewPagerChild, R.id.scroll_container, R.id.bottom_layout_0, R.id.bottom_layout_1,
                R.id.bottom_layout_2, R.id.data_list);
    }

    @Test
    public void contestPostShowsTitleLoginStripAndTheForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimuPostActivity.class)
                .putExtra("intent_main_code", "SH600000").putExtra("intent_is_show_face", false);
        View root = laidOut(Robolectric.buildActivity(SimuPostActivity.class, intent).setup().get());
        assertRoom(root, R.id.title_guba_main_head, R.id.rl_login_hint, R.id.text_login, R.id.tabBar, R.id.main_layout);
    }
}

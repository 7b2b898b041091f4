package com.elveza.android.trade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The HK trade frame laid out at 1080x1920: its tabs and the buy page's order form beside the five-level quote have room. */
@RunWith(RobolectricTestRunner.class)
public class HkTradeBuyPageLayoutScreensTest {

    private static View laidOut(Activity screen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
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

    @Test
    public void hkBuyPageShowsTheTabsAndTheOrderFormBesideTheQuote() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HkTradeFrameActivity.class)
                .setData(Uri.parse("dfcft://hktrade?tab_position=0"));
        View root = laidOut(Robolectric.buildActivity(HkTradeFrameActivity.class, intent).setup().get());
        for (int id : new int[]{R.id.tabLayout, R.id.viewPagerChild, R.id.edit, R.id.buy_sell_price,
                R.id.buy_sell_amount, R.id.bsview, R.id.button_buy_sell}) {
            assertTrue(root.getResources().getResourceEntryName(id), hasRoom(root, id));
        }
    }
}

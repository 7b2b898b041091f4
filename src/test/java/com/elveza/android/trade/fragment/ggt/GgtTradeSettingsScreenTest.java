package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeSettingsFrameActivity;
import com.elveza.android.trade.util.GgtTradeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The HK connect (GGT) trade settings screen: the saved choices shown, a pick saved, a reset. */
@RunWith(RobolectricTestRunner.class)
public class GgtTradeSettingsScreenTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void savedChoicesAreShownPicksAreSavedAndResetRestoresTheDefaults() {
        GgtTradeSettings.putSetting(RuntimeEnvironment.getApplication(), "sell_count", "1/4");
        Intent intent = new Intent().putExtra("type_k", TradeSettingsFrameActivity.SETTING_TYPE.GGT);
        Activity screen = Robolectric.buildActivity(TradeSettingsFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("卖一价", text(screen, R.id.tv_buy_price));
        assertEquals("1/4", text(screen, R.id.tv_sell_count));
        assertEquals("沪港通", text(screen, R.id.tv_yx_mrtd));

        screen.findViewById(R.id.ll_buy_price).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(null, 2, 2);                       // 卖三价
        assertEquals("卖三价", text(screen, R.id.tv_buy_price));
        assertEquals("8.03", GgtTradeSettings.getSalePriceOrDefault(screen,
                new String[] {"8.01", "8.02", "8.03", "8.04", "8.05"}, "8.00"));

        screen.findViewById(R.id.factory_reset_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("卖一价", text(screen, R.id.tv_buy_price));
        assertEquals("空", text(screen, R.id.tv_sell_count));
        assertEquals(-1, GgtTradeSettings.getSellCountIndex(screen));
        assertEquals("8.01", GgtTradeSettings.getSalePriceOrDefault(screen,
                new String[] {"8.01", "8.02", "8.03", "8.04", "8.05"}, "8.00"));
    }
}

package com.elveza.android.trade.fragment.options;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeSettingsFrameActivity;
import com.elveza.android.trade.util.OptionTradeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The options trade settings screen: it shows the saved choices and saves what the user picks. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTradeSettingsScreenTest {

    private static Activity open() {
        Intent intent = new Intent().putExtra("type_k", TradeSettingsFrameActivity.SETTING_TYPE.OPTIONS);
        Activity screen = Robolectric.buildActivity(TradeSettingsFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void savedChoicesAreShownAndAPickedOpenPriceIsSaved() {
        OptionTradeSettings.setSplitOnOff(false);
        OptionTradeSettings.setTradeStyle("三键下单");
        Activity screen = open();
        assertEquals("对手价", text(screen, R.id.open_price_tv));
        assertEquals("三键下单", text(screen, R.id.tv_trade_style));
        assertEquals("30", text(screen, R.id.tv_split_number));
        assertFalse(((ToggleButton) screen.findViewById(R.id.tb_split_on_off)).isChecked());

        screen.findViewById(R.id.open_defult_price_layout).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(null, 3, 3);                       // 跌停价
        assertEquals("跌停价", text(screen, R.id.open_price_tv));
        assertEquals("跌停价", OptionTradeSettings.getDefaultOpenPrice());
    }

    @Test
    public void volumeStepIsCappedAtThirtyAndNonWholeNumbersAreRefused() {
        Activity screen = open();
        assertEquals("1", text(screen, R.id.vol_plus_tv));
        enterVolume(screen, "45");
        assertEquals("30", OptionTradeSettings.getVolPlusDefault());
        enterVolume(screen, "12");
        assertEquals("12", text(screen, R.id.vol_plus_tv));
        for (String bad : new String[] {"1.5", "0", "-3", ""}) {
            enterVolume(screen, bad);
            assertEquals(bad, "12", OptionTradeSettings.getVolPlusDefault());
        }
        assertEquals("12", text(screen, R.id.vol_plus_tv));
    }

    private static void enterVolume(Activity screen, String value) {
        Taps.tap(screen.findViewById(R.id.trade_vol_defult_plus_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vol_et)).setText(value);
        Taps.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
    }
}

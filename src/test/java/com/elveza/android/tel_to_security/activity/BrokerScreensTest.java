package com.elveza.android.tel_to_security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone-trading broker screens: the saved branches and the disclaimer before trading. */
@RunWith(RobolectricTestRunner.class)
public class BrokerScreensTest {

    private static Map<String, String> branch(String id, String broker, String name) {
        Map<String, String> b = new HashMap<>();
        b.put("id", id);
        b.put("dataname", broker);
        b.put("branch_name", name);
        b.put("branch_id", id + "01");
        return b;
    }

    @Test
    public void savedBranchesAreListedAndDeletingOneSavesTheRest() {
        List<Map<String, String>> saved = new ArrayList<>();
        saved.add(branch("7", "甲证券", "北京营业部"));
        saved.add(branch("9", "乙证券", "上海营业部"));
        ActivityLauncher.saveBrokerList(saved, RuntimeEnvironment.getApplication());

        BrokerConfigActivity screen = Robolectric.buildActivity(BrokerConfigActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("乙证券上海营业部", ((TextView) row.findViewById(R.id.branch_name)).getText().toString());

        row.findViewById(R.id.branch_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<Map<String, String>> left = ActivityLauncher.loadBrokerList(screen);
        assertEquals(1, left.size());
        assertEquals("7", left.get(0).get("id"));
        assertEquals(1, list.getAdapter().getCount());

        // the last one gone: the tip is shown
        list.getAdapter().getView(0, null, list).findViewById(R.id.branch_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ActivityLauncher.loadBrokerList(screen).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tip).getVisibility());

        screen.findViewById(R.id.config_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrokersListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOfflineBrokerMovedToTheEndStaysThereOnTheNextVisit() {
        List<Map<String, String>> saved = new ArrayList<>();
        saved.add(branch("7", "甲证券", "北京营业部"));
        saved.add(branch("9", "乙证券", "上海营业部"));
        ActivityLauncher.saveBrokerList(saved, RuntimeEnvironment.getApplication());
        Map<String, String> offline = new HashMap<>();
        offline.put("id", "7");
        offline.put("condition", "1");
        List<Map<String, String>> statusBefore = ActivityLauncher.brokerStatusList;
        ActivityLauncher.brokerStatusList = new ArrayList<>(Collections.singletonList(offline));
        try {
            BrokerConfigActivity screen = Robolectric.buildActivity(BrokerConfigActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.listview);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // the saved order puts the other broker first, so the next start trades with it
            assertEquals("9", ActivityLauncher.loadBrokerList(screen).get(0).get("id"));
        } finally {
            ActivityLauncher.brokerStatusList = statusBefore;
        }
    }

    @Test
    public void disclaimerNeedsTheAgreeBoxAndThenOpensTheTradeIntroPage() {
        StatementActivity screen = Robolectric.buildActivity(StatementActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.trade_statement_tv)).getText().toString().startsWith("免责声明"));
        CheckBox agree = screen.findViewById(R.id.trade_confirmToggleButton);
        Button confirm = screen.findViewById(R.id.trade_statement_confirm);
        assertTrue(agree.isChecked());
        assertTrue(confirm.isClickable());

        agree.setChecked(false);
        assertFalse(confirm.isClickable());
        agree.setChecked(true);
        confirm.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // no trading secret stored yet: the H5 page that introduces trading comes first
        assertEquals("com.elveza.android.berlin.h5trade.H5TradePreInfoActivity", next.getComponent().getClassName());
        assertTrue(next.hasExtra("url"));
        assertTrue(screen.isFinishing());
    }
}

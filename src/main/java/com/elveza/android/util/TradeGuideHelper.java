package com.elveza.android.util;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeUSAEntryActivity;

/**
 * Leads the user to the HK or US trade when the stock screen does not keep it in its own panel:
 * the trade entry screen (login or quick login, then the trade frame).
 */
public class TradeGuideHelper {

    private TradeGuideHelper() {
    }

    public static void show(Activity activity, boolean isUSA) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, isUSA ? TradeUSAEntryActivity.class : TradeHKEntryActivity.class));
    }
}

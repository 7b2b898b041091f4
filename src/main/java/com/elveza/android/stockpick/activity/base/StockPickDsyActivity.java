/*
 * Marks a content activity type by extending ContentBaseActivity, adding no members.
 */
package com.elveza.android.stockpick.activity.base;

import com.elveza.android.lib.content.activity.ContentBaseActivity;

public class StockPickDsyActivity extends ContentBaseActivity {
}

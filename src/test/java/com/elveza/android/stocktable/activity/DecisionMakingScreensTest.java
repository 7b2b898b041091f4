package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.config.AllAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The decision screen: its entries are the common config's "quoteconfig.xuangu" list (what the
 * config download keeps); a plain entry opens the money-flow categories or the stock picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DecisionMakingScreensTest {

    @Test
    public void decisionScreenListsTheConfiguredEntriesAndOpensThem() {
        AllAppConfig.commonConfig.update("{\"quoteconfig\":{\"xuangu\":["
                + "{\"title\":\"Money flow\",\"id\":1},{\"title\":\"Smart picks\",\"id\":2},{\"title\":\"DDE\",\"id\":3}]}}");
        DecisionMakingActivity screen = Robolectric.buildActivity(DecisionMakingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Smart picks", ((TextView) row.findViewById(R.id.text)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent categories = shadowOf(screen).getNextStartedActivity();
        assertNotNull(categories);
        assertEquals(MoneyFlowCategoryActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals(0, categories.getIntExtra("category_type", -1));

        list.performItemClick(null, 1, 1);
        assertEquals(ChooseStocksActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(null, 2, 2);
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("category_type", -1));
    }
}

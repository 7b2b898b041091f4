package com.elveza.android.tel_to_security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The broker's branch screens (areas, then branches) and the trade entry that routes to the brokers. */
@RunWith(RobolectricTestRunner.class)
public class BrokerBranchScreensTest {

    private static Bundle branch(String id, String name, String area) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("name", name);
        b.putString("brokerid", "7");
        b.putString("area", area);
        return b;
    }

    private static List<Object> rows(ListView list) {
        List<Object> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    @Test
    public void areaListsAreasAndOpensTheirBranchesWithTheNationwideOnes() {
        // as the broker list passes them (BrokersListActivity.openBroker)
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("branch", new ArrayList<>(Arrays.asList(
                branch("1", "北京营业部", "北京"), branch("2", "上海营业部", "上海"),
                branch("3", "网上营业部", "全国"), branch("4", "中关村营业部", "北京"))));
        intent.putExtra("id", "7");
        intent.putExtra("name", "某证券");
        BranchAreaActivity areas = Robolectric.buildActivity(BranchAreaActivity.class, intent).setup().get();
        ListView list = (ListView) areas.findViewById(R.id.listview);
        assertEquals(Arrays.<Object>asList("北京", "上海"), rows(list));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(areas).getNextStartedActivity();
        assertEquals(BranchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("某证券", next.getStringExtra("name"));

        BranchListActivity branches = Robolectric.buildActivity(BranchListActivity.class, next).setup().get();
        assertEquals(Arrays.<Object>asList("北京营业部", "中关村营业部", "网上营业部"),
                rows((ListView) branches.findViewById(R.id.listview)));
    }

    @Test
    public void tradeEntryWithoutAnAccountOpensTheBrokerList() {
        TradeMianActivity entry = Robolectric.buildActivity(TradeMianActivity.class).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(BrokersListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}

package com.elveza.android.info.activitynew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elveza.android.info.ui.ColumnItemView;
import com.elveza.android.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news column editor: add a column from the pool, "done" saves the order, the next open reads it. */
@RunWith(RobolectricTestRunner.class)
public class InfoNewEditColumnTest {

    private static InfoNewEditColumn open() {
        return Robolectric.buildActivity(InfoNewEditColumn.class).setup().get();
    }

    private static ColumnItemView poolItem(Activity screen, String name) {
        for (int group : new int[] { R.id.llGroup0, R.id.llGroup1 }) {
            LinearLayout layout = (LinearLayout) screen.findViewById(group);
            for (int i = 0; i < layout.getChildCount(); i++) {
                ColumnItemView item = (ColumnItemView) layout.getChildAt(i);
                if (item.getColumnName().equals(name)) {
                    return item;
                }
            }
        }
        throw new AssertionError("no pool item " + name);
    }

    private static void clickGrid(Activity screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.draggridview);
        grid.performItemClick(null, position, position);
    }

    private static Object gridItem(Activity screen, int position) {
        Adapter adapter = ((GridView) screen.findViewById(R.id.draggridview)).getAdapter();
        return adapter.getItem(position);
    }

    @Test
    public void addedColumnIsSavedOnDoneAndReadBackOnNextOpen() {
        InfoNewEditColumn screen = open();
        assertEquals(View.GONE, poolItem(screen, "要闻").getVisibility());
        poolItem(screen, "滚动").performClick();
        poolItem(screen, "基金").performClick();
        screen.findViewById(R.id.btnSure).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(new String[] { "滚动", "基金" },
                shadowOf(screen).getResultIntent().getStringArrayExtra("NEW_COLUMN"));

        InfoNewEditColumn again = open();
        assertEquals("滚动", gridItem(again, 5));
        assertEquals("基金", gridItem(again, 6));
        assertEquals(View.GONE, poolItem(again, "滚动").getVisibility());
    }

    @Test
    public void keyOfTheOneDigitColumnReadsBackItsName() {
        assertEquals("自选", InfoNewEditColumn.getColumnName2(InfoNewEditColumn.getColumnKey("自选")));
    }

    @Test
    public void removedColumnReturnsToPoolFixedOnesStayAndNoChangeCancels() {
        InfoNewEditColumn screen = open();
        poolItem(screen, "商品").performClick();
        clickGrid(screen, 0);
        assertEquals("要闻", gridItem(screen, 0));
        clickGrid(screen, 5);
        assertEquals("", gridItem(screen, 5));
        assertEquals(View.VISIBLE, poolItem(screen, "商品").getVisibility());
        screen.findViewById(R.id.btnSure).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}

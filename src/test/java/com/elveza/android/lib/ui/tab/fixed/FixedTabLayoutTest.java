package com.elveza.android.lib.ui.tab.fixed;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tabs of a layout made in code, without attributes. */
@RunWith(RobolectricTestRunner.class)
public class FixedTabLayoutTest {

    @Test
    public void tabTitlesOfALayoutMadeInCodeAreVisible() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedTabLayout layout = new FixedTabLayout(activity);
        layout.setTabs(new String[]{"Day", "Week"});

        TextView title = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertTrue(title.getTextSize() > 0);
        assertNotEquals(0, Color.alpha(title.getCurrentTextColor()));
    }
}

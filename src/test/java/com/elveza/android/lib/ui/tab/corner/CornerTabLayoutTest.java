package com.elveza.android.lib.ui.tab.corner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import skin.lib.SkinTheme;

/** A corner tab layout made in code, without attributes. */
@RunWith(RobolectricTestRunner.class)
public class CornerTabLayoutTest {

    @Test
    public void layoutMadeInCodeShowsItsTabsAndSurvivesAReskin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CornerTabLayout layout = new CornerTabLayout(activity);
        layout.createTabs(new String[]{"Buy", "Sell"});
        layout.reSkin(SkinTheme.WHITE);

        // two tabs with a divider between them
        assertEquals(3, layout.getChildCount());
    }
}

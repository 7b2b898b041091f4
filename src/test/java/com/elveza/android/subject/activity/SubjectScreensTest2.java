package com.elveza.android.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.subject.fragment.MarketSpecialSubjectSudokuFragment;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.home.config.HomePageConfigManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The market's special-subject page, built from the subject config found under its keycode. */
@RunWith(RobolectricTestRunner.class)
public class SubjectScreensTest2 {

    @Test
    public void subjectPageBuildsItsBlocksAndBottomTabsFromTheConfig() {
        HomePageConfigManager.getInstance().getSpecialSubjectMap().put("zq_chips", new Gson().fromJson(
                "{\"code\":\"zq_chips\",\"pagetitle\":\"Chips\","
                        + "\"jgglist\":[{\"id\":1,\"title\":\"Leaders\"},{\"id\":2,\"title\":\"News\"}],"
                        + "\"bottomtablist\":[{\"id\":1,\"title\":\"Home\",\"pageurl\":\"native\"},"
                        + "{\"id\":2,\"title\":\"Web\",\"pageurl\":\"http://localhost/subject\"},"
                        + "{\"id\":3,\"title\":\"Third\"},{\"id\":4,\"title\":\"Dropped\"}]}",
                HomeSpecialSubject.class));
        MarketSpecialSubjectActivity screen = Robolectric.buildActivity(MarketSpecialSubjectActivity.class,
                new Intent().putExtra("keycode", "zq_chips")).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Chips", ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());

        Fragment grid = screen.getSupportFragmentManager().findFragmentById(R.id.fl_jgg_container);
        assertTrue(grid instanceof MarketSpecialSubjectSudokuFragment);
        assertEquals(2, grid.getArguments().getParcelableArray("functionItems").length);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_tab_container).getVisibility());
        RecyclerView tabs = (RecyclerView) screen.findViewById(R.id.bottom_tab_recyclerview);
        assertEquals(3, tabs.getAdapter().getItemCount());
        View web = tabs.getLayoutManager().findViewByPosition(1);
        web.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.h5_container).getVisibility());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("H5_FRAGMENT_2"));
        tabs.getLayoutManager().findViewByPosition(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.h5_container).getVisibility());

        ((EMTitleBar) screen.findViewById(R.id.title_bar)).getRightCtv().performClick();
        assertEquals(ActivityNames.getSearchActivityName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subjectPageWithAnUnknownKeycodeCloses() {
        assertTrue(Robolectric.buildActivity(MarketSpecialSubjectActivity.class,
                new Intent().putExtra("keycode", "zq_none")).setup().get().isFinishing());
    }
}

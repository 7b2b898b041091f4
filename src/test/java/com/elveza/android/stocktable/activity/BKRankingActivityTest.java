package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.BKListFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The board ranking screen: its title bar, and the list of the tab the caller names (bkIndex). */
@RunWith(RobolectricTestRunner.class)
public class BKRankingActivityTest {

    @Test
    public void opensTheListOfTheRequestedBoardTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BKRankingActivity.class);
        intent.putExtra("bkIndex", (byte) 2);
        BKRankingActivity screen = Robolectric.buildActivity(BKRankingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment ranking = screen.getSupportFragmentManager().findFragmentByTag("BKRankingFragment");
        assertNotNull(ranking);
        EMTitleBar titleBar = (EMTitleBar) ranking.getView().findViewById(R.id.TitleBar);
        assertEquals("板块排行", ((TextView) titleBar.getTitleCtv()).getText().toString());

        // tab 2 is the concept boards: the list asks 5028 for board type 3
        Fragment list = ranking.getChildFragmentManager().findFragmentByTag("BKListFragment[3]");
        assertTrue(list instanceof BKListFragment);
        assertEquals(3, list.getArguments().getByte("bkType"));
        assertTrue(list.getArguments().getBoolean("isNeedHideTitleBar"));
        assertNotNull(BKRankingActivity.progressBarManager);
    }
}

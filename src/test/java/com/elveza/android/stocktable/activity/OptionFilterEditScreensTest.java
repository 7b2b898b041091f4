package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.OptionFilterCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The option filter's edit screen: its choice rules, and that only apply keeps the choices. */
@RunWith(RobolectricTestRunner.class)
public class OptionFilterEditScreensTest {

    @Test
    public void applyKeepsTheChosenFiltersAndCallAndPutExcludeEachOther() {
        EditOptionFilterConditionActivity screen = Robolectric.buildActivity(EditOptionFilterConditionActivity.class).setup().get();
        assertEquals(OptionFilterCondition.UnderlyingStock.All.getNameWithCode(),
                ((TextView) screen.findViewById(R.id.tv_right)).getText().toString());
        assertTrue(screen.findViewById(R.id.tv_contract_all).isSelected());

        screen.findViewById(R.id.tv_contract_put).performClick();
        assertTrue(screen.findViewById(R.id.tv_contract_put).isSelected());
        assertFalse(screen.findViewById(R.id.tv_contract_all).isSelected());

        screen.findViewById(R.id.tv_call_percent_lt5).performClick();
        assertTrue(screen.findViewById(R.id.tv_call_percent_lt5).isSelected());
        screen.findViewById(R.id.tv_put_percent_lt15).performClick();
        assertTrue(screen.findViewById(R.id.tv_put_percent_lt15).isSelected());
        assertFalse(screen.findViewById(R.id.tv_call_percent_lt5).isSelected());

        // every due date starts chosen; dropping three leaves one, which can't be dropped
        screen.findViewById(R.id.tv_date_this_month).performClick();
        screen.findViewById(R.id.tv_date_next_month).performClick();
        screen.findViewById(R.id.tv_date_this_season).performClick();
        screen.findViewById(R.id.tv_date_next_season).performClick();
        assertTrue(screen.findViewById(R.id.tv_date_next_season).isSelected());
        assertFalse(screen.findViewById(R.id.tv_date_this_month).isSelected());

        screen.findViewById(R.id.tv_ratio_gt20).performClick();
        screen.findViewById(R.id.tv_active_enough).performClick();
        screen.findViewById(R.id.tv_apply).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        OptionFilterCondition saved = OptionFilterCondition.restoreFromCache();
        assertEquals(OptionFilterCondition.Contract.Put, saved.getContract());
        assertEquals(OptionFilterCondition.PutPercent.LessThan15, saved.getPutPercent());
        assertNull(saved.getCallPercent());
        assertEquals(Collections.singleton(OptionFilterCondition.DueDate.NextSeason), saved.getDueDateSet());
        assertEquals(OptionFilterCondition.LeverageRatio.GreaterThan20, saved.getLeverageRatio());
        assertEquals(OptionFilterCondition.ActiveState.Enough, saved.getActiveState());

        // the next opening shows what was kept; reset and back keep it too
        EditOptionFilterConditionActivity again = Robolectric.buildActivity(EditOptionFilterConditionActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.tv_contract_put).isSelected());
        assertTrue(again.findViewById(R.id.tv_ratio_gt20).isSelected());
        again.findViewById(R.id.tv_reset).performClick();
        assertTrue(again.findViewById(R.id.tv_contract_all).isSelected());
        assertTrue(again.findViewById(R.id.tv_ratio_all).isSelected());
        assertEquals(OptionFilterCondition.Contract.Put, OptionFilterCondition.restoreFromCache().getContract());
    }
}

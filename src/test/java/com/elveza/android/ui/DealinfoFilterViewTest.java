package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DealListFilterData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel of the deal list: size choices in a grid, or a lower and upper bound typed in,
 * handed on to the list when the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class DealinfoFilterViewTest {

    private final List<String> told = new ArrayList<>();

    private DealinfoFilterView panel() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DealinfoFilterView view = new DealinfoFilterView(screen, null);
        screen.setContentView(view);
        view.setFilterItems(new DealinfoFilterView.FilterItem("100手", false, 1, ""),
                new DealinfoFilterView.FilterItem("500手", false, 2, ""));
        view.setDataChangeListener(new DealinfoFilterView.FilterListener() {
            @Override public void onConfirm(DealinfoFilterView filterView) {
                told.add("confirm " + filterView.getMinValue() + "-" + filterView.getMaxValue());
            }
            @Override public void onReset2(DealinfoFilterView filterView) {
                told.add("reset");
            }
            @Override public void onCancel() {
                told.add("cancel");
            }
        });
        return view;
    }

    private static void type(View panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    @Test
    public void aRangeIsHandedOnOnlyWhenItsLowerBoundIsNotAboveTheUpper() {
        DealinfoFilterView panel = panel();
        type(panel, R.id.edit_min, "500");
        type(panel, R.id.edit_max, "100");
        panel.findViewById(R.id.sure).performClick();
        assertEquals("[]", told.toString());
        assertEquals("请输入正确的数字范围", ShadowToast.getTextOfLatestToast());

        type(panel, R.id.edit_max, "1000");
        panel.findViewById(R.id.sure).performClick();
        assertEquals("[confirm 500-1000]", told.toString());
    }

    @Test
    public void shownChoicesComeBackAndTypingABoundOrResetClearsThem() {
        DealinfoFilterView panel = panel();
        DealListFilterData saved = new DealListFilterData();
        saved.getFilterMap().put("500手", 2);
        panel.show(saved);
        assertFalse(panel.getFilterItems().get(0).isSelected());
        assertTrue(panel.getFilterItems().get(1).isSelected());

        type(panel, R.id.edit_min, "200");
        assertFalse(panel.getFilterItems().get(1).isSelected());

        panel.findViewById(R.id.reset).performClick();
        assertEquals("", panel.getMinValue());
        assertEquals("[reset]", told.toString());
    }
}

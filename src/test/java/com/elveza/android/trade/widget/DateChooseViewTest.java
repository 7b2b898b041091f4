package com.elveza.android.trade.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;

import com.elveza.android.trade.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The date row of the HK connect exchange and settlement rate pages. */
@RunWith(RobolectricTestRunner.class)
public class DateChooseViewTest {

    @Test
    public void theDateStillOpensItsPickerAfterAQueryWithNoDates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateChooseView view = new DateChooseView(activity, Robolectric.buildAttributeSet().build());
        view.updateRange(Arrays.asList("20240102", "20240103"));
        view.updateRange(Collections.<String>emptyList());
        view.findViewById(R.id.currentDate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

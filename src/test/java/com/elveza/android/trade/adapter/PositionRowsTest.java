package com.elveza.android.trade.adapter;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The position lists' rows (B shares, the cash product, funds and finance): each shows its columns, and a tap on it opens its action strip. */
@RunWith(RobolectricTestRunner.class)
public class PositionRowsTest {

    private static ListItemView.RowData row(int flag) {
        ListItemView.RowData row = new ListItemView.RowData().setColumn0FirstText("平安银行");
        row.setExtraFlag(flag);
        return row;
    }

    private static void showsItsColumnsAndOpensItsStrip(View view) {
        // the row on a screen, laid out as a list shows it, so the tap reaches a row a user can see
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(view);
        ShadowLooper.idleMainLooper();
        assertEquals("平安银行", ((TextView) view.findViewById(R.id.column0_first_Tv)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.bottom_layout).getVisibility());
        Taps.tap(view.findViewById(R.id.content_layout));
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void eachPositionRowShowsItsColumnsAndOpensItsActions() {
        Context context = RuntimeEnvironment.getApplication();
        PositionListAdapter bShares = new PositionListAdapter(context, new ArrayList<>(Arrays.asList(row(0))));
        final List<Integer> taps = new ArrayList<>();
        bShares.setBottomListener(new PositionListAdapter.OnBottomButtonClickListener() {
            @Override
            public void onBottomButtonClick(int position, ListItemView.RowData row) {
                taps.add(position);
            }
        });
        View bShareRow = bShares.getView(0, null, new FrameLayout(context));
        showsItsColumnsAndOpensItsStrip(bShareRow);
        bShareRow.findViewById(R.id.bottom1_layout).performClick();
        assertEquals(Arrays.asList(1), taps);

        // the cash product, money fund, other fund, regular and other finance rows
        for (int flag : new int[] {0, 2, 3, 4, 5}) {
            PositionAdapter positions = new PositionAdapter(context, new ArrayList<>(Arrays.asList(row(flag))));
            showsItsColumnsAndOpensItsStrip(positions.getView(0, null, new FrameLayout(context)));
        }
    }
}

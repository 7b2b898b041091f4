package com.elveza.android.ad.fund.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fund ad test entry: its card-type buttons and the list of mock fund cards of the chosen type. */
@RunWith(RobolectricTestRunner.class)
public class FundAdTestEntryScreensTest {

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void entryOpensTheListOfTheTappedCardTypeWhichShowsTheMockFund() {
        FundAdTestMainActivity entry = Robolectric.buildActivity(FundAdTestMainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) entry.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) buttons.getChildAt(0);
        assertEquals(4, column.getChildCount());
        Button vertical = (Button) column.getChildAt(1);
        assertEquals("列表 3902", vertical.getText().toString());
        vertical.performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(FundAdTestListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3902", next.getStringExtra("type"));
        column.getChildAt(3).performClick();
        assertEquals(FundAdTestViewActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        FundAdTestListActivity list = Robolectric.buildActivity(FundAdTestListActivity.class, next).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mainRecyclerView);
        assertEquals(10, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, 0);
        assertTrue(showsText(holder.itemView, "为您推荐")); // the mock position's header
        assertTrue(showsText(holder.itemView, "示例资讯平台"));
    }
}

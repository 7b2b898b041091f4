package com.elveza.android.cfh.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The fortune-account search: searched words kept newest first, picked again from the history. */
@RunWith(RobolectricTestRunner.class)
public class CfhSearchScreensTest {

    private static void search(CFHSearchActivity screen, String word) {
        EditText edit = (EditText) screen.findViewById(R.id.edit_query);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static boolean shown(CFHSearchActivity screen, String tag) {
        FragmentManager fragments = screen.getSupportFragmentManager();
        return fragments.findFragmentByTag(tag) != null && !fragments.findFragmentByTag(tag).isHidden();
    }

    @Test
    public void searchedWordsAreKeptAndAHistoryTapSearchesAgain() {
        AccountManager.accountInfo.setUID("5001");
        CFHSearchActivity screen = Robolectric.buildActivity(CFHSearchActivity.class).setup().get();
        assertTrue(shown(screen, "history"));
        search(screen, "白酒");
        assertTrue(shown(screen, "result"));
        assertFalse(shown(screen, "history"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_clear).getVisibility());
        search(screen, "医药");
        assertEquals(Arrays.asList("医药", "白酒"), SearchHistory.loadHistory("5001"));

        screen.findViewById(R.id.btn_clear).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.edit_query)).getText().toString());
        assertTrue(shown(screen, "history"));

        CFHSearchActivity again = Robolectric.buildActivity(CFHSearchActivity.class).setup().get();
        RecyclerView history = (RecyclerView) again.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        history.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        history.layout(0, 0, 480, history.getMeasuredHeight());
        assertEquals(3, history.getAdapter().getItemCount()); // two words and the clear row
        View second = history.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("白酒", ((TextView) second.findViewById(R.id.name)).getText().toString());
        second.performClick();
        assertEquals("白酒", ((EditText) again.findViewById(R.id.edit_query)).getText().toString());
        assertTrue(shown(again, "result"));
    }
}

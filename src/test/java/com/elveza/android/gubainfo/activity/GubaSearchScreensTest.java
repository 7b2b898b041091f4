package com.elveza.android.gubainfo.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.fragment.GubaListRecent;
import com.elveza.android.gubainfo.fragment.GubaPostSearchNetFragment;
import com.elveza.android.gubainfo.fragment.GubaSearchAuthorFragment;
import com.elveza.android.gubainfo.fragment.GubaSearchListFragment;
import com.elveza.android.gubainfo.fragment.GubaStockFriendFragment;
import com.elveza.android.gubalib.R;
import com.elveza.library.cache.db.CacheDb;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The forum search (the content tab keeps recent searches, the author tab searches users) and the @ picker. */
@RunWith(RobolectricTestRunner.class)
public class GubaSearchScreensTest {

    private static Fragment shown(GubaSearchActivity screen) {
        ShadowLooper.idleMainLooper();
        return screen.getSupportFragmentManager().findFragmentById(R.id.guba_info_content);
    }

    private static void search(GubaSearchActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.searchbox)).setText(text);
        Taps.tap(screen.findViewById(R.id.btnSearch));
    }

    @Test
    public void contentSearchesAreKeptAsRecentAndListed() {
        GubaSearchActivity screen = Robolectric.buildActivity(GubaSearchActivity.class).setup().get();
        screen.findViewById(R.id.guba_index_btn3).performClick();
        assertTrue(shown(screen) instanceof GubaListRecent);

        search(screen, "白酒");
        search(screen, "医药");
        search(screen, "白酒");
        assertEquals(Arrays.asList("医药", "白酒"),
                CacheDb.group("history").key("list_recent").get(new TypeToken<List<String>>() { }));
        Fragment results = shown(screen);
        assertTrue(results instanceof GubaSearchListFragment);
        assertEquals("白酒", results.getArguments().getString("text_mb"));
        assertEquals(1, results.getArguments().getInt("type"));
    }

    @Test
    public void deletingOneRecentSearchKeepsTheRestStoredOldestFirst() {
        CacheDb.group("history").key("list_recent").put(new ArrayList<>(Arrays.asList("白酒", "医药", "银行")));
        GubaSearchActivity screen = Robolectric.buildActivity(GubaSearchActivity.class).setup().get();
        screen.findViewById(R.id.guba_index_btn3).performClick();
        Fragment recent = shown(screen);
        assertTrue(recent instanceof GubaListRecent);
        ListView list = (ListView) recent.getView().findViewById(R.id.recent_list);
        View row = list.getAdapter().getView(1, null, list); // shown newest first: 银行, 医药, 白酒
        assertEquals("医药", ((TextView) row.findViewById(R.id.recent_text)).getText().toString());
        row.findViewById(R.id.btn_delete_layout).performClick();
        assertEquals(Arrays.asList("白酒", "银行"),
                CacheDb.group("history").key("list_recent").get(new TypeToken<List<String>>() { }));
        CacheDb.group("history").key("list_recent").clear();
    }

    @Test
    public void fromSelfStocksTheAuthorTabListsFriendsThenSearchesAuthors() {
        GubaSearchActivity screen = Robolectric.buildActivity(GubaSearchActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        assertTrue(shown(screen) instanceof GubaStockFriendFragment);
        search(screen, "老王");
        Fragment authors = shown(screen);
        assertTrue(authors instanceof GubaSearchAuthorFragment);
        assertEquals("老王", authors.getArguments().getString("text_mb"));
        assertEquals(0, authors.getArguments().getInt("type"));
    }

    private static boolean visible(GubaInfoSearchAtFollowActivity screen, String tag) {
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && !fragment.isHidden();
    }

    @Test
    public void mentionPickerSwitchesBetweenHistoryAndSearch() {
        AccountManager.accountInfo.setUID("7005");
        AccountManager.accountInfo.setPI("pi-5");
        AccountManager.setLoginState(true);
        GubaInfoSearchAtFollowActivity screen = Robolectric.buildActivity(GubaInfoSearchAtFollowActivity.class).setup().get();
        assertTrue(visible(screen, "history"));
        EditText query = (EditText) screen.findViewById(com.elveza.android.content.R.id.edit_query);
        query.setText("老王");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(visible(screen, "result"));
        assertFalse(visible(screen, "history"));
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("result") instanceof GubaPostSearchNetFragment);
        screen.findViewById(com.elveza.android.content.R.id.btn_clear).performClick();
        assertEquals("", query.getText().toString());
        assertTrue(visible(screen, "history"));
        assertFalse(visible(screen, "result"));
    }
}

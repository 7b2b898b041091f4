package com.elveza.android.module.launcher.internal.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elveza.android.berlin.R;
import com.elveza.android.search.mix.MixHotFragment;
import com.elveza.android.search.mix.MixSearchFragment;
import com.elveza.config.SearchConfig;
import com.elveza.home.bean.AppSearchPageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The search screen shows the panels that the quotes module provides: the hot page while the
 * keyword is blank, the results page once a keyword is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchPanelsTest {

    @Test
    public void mixTabShowsTheHotPageThenTheResultsOfTheTypedKeyword() {
        // The tabs as the config server lists them, the mix tab first; the searches go to this machine.
        ArrayList<AppSearchPageData> tabs = new ArrayList<>();
        tabs.add(new AppSearchPageData("all", "All"));
        tabs.add(new AppSearchPageData("stock", "Stocks"));
        SearchConfig.sSearchPageList.update(tabs);
        SearchConfig.sSearchMixTabUseAbTest.update(false);
        SearchConfig.newSearchUrl.update("http://127.0.0.1:9/search");
        SearchConfig.newHotSearchUrl.update("http://127.0.0.1:9/hot");

        NewSearchActivity screen = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        Fragment hot = shown(screen);
        assertTrue(String.valueOf(hot), hot instanceof MixHotFragment);
        assertEquals(R.id.fl_container, hot.getId());

        ((EditText) screen.findViewById(R.id.et_search)).setText("600519");
        ShadowLooper.idleMainLooper(SearchConfig.autoCompleteDelayTime.get(), TimeUnit.MILLISECONDS);
        Fragment results = shown(screen);
        assertTrue(String.valueOf(results), results instanceof MixSearchFragment);
        assertFalse(hot.isVisible());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void searchKeyBeforeTheDebounceSearchesTheTypedKeyword() {
        ArrayList<AppSearchPageData> tabs = new ArrayList<>();
        tabs.add(new AppSearchPageData("all", "All"));
        tabs.add(new AppSearchPageData("stock", "Stocks"));
        SearchConfig.sSearchPageList.update(tabs);
        SearchConfig.sSearchMixTabUseAbTest.update(false);
        SearchConfig.newSearchUrl.update("http://127.0.0.1:9/search");
        SearchConfig.newHotSearchUrl.update("http://127.0.0.1:9/hot");

        NewSearchActivity screen = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        EditText edit = (EditText) screen.findViewById(R.id.et_search);
        edit.setText("600519");
        screen.onEditorAction(edit, EditorInfo.IME_ACTION_SEARCH, null);
        ShadowLooper.idleMainLooper();
        Fragment results = shown(screen);
        assertTrue(String.valueOf(results), results instanceof MixSearchFragment);
    }

    /** The one visible fragment of the screen. */
    private static Fragment shown(NewSearchActivity screen) {
        List<Fragment> visible = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                visible.add(f);
            }
        }
        assertEquals(visible.toString(), 1, visible.size());
        return visible.get(0);
    }
}

package com.elveza.android.trade.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The stock search box of the order screens and its suggestion list. */
@RunWith(RobolectricTestRunner.class)
public class EditTextStockQueryNewTest {

    @Test
    public void aKeyOnAnEmptyHistoryListPicksNothing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        EditTextStockQueryNew query = new EditTextStockQueryNew(screen);
        ListViewInScrollView list = new ListViewInScrollView(screen, null);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        list.setVisibility(View.GONE); // closed until the history is asked for, as on the order screens
        query.initOuterListView(list, new ScrollView(screen));
        query.setInputListener(new EditTextStockQueryNew.InputListener() {
            public ArrayList<EditTextStockQueryNew.StockItem2> search(String text) { return null; }
            public List<EditTextStockQueryNew.StockItem2> getHistoryStocks() { return new ArrayList<>(); }
            public void onTextCleared() { }
            public void onFocusChanged(boolean hasFocus) { }
            public boolean onStockSelected(String market, String code, String name) { return picked.add(code); }
            public void onFootClicked() { }
            public void onNoResultSearch(String query) { }
            public void onRightIconClick() { }
        });
        // no history yet: the list shows its header row alone
        query.showRemoteData(new ArrayList<EditTextStockQueryNew.StockItem2>());
        assertEquals(1, list.getAdapter().getCount());
        query.autoQuery();
        assertEquals(0, picked.size());
    }
}

package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.TextCell2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

/** The index-futures list (股指期货) as its route builds it: the columns a served row fills. */
@RunWith(RobolectricTestRunner.class)
public class HSIndexFutureStockListFragmentTest {

    @Test
    public void buyPriceShowsTheBidAndSellPriceTheAsk() {
        HSIndexFutureStockListFragment list = HSIndexFutureStockListFragment.newInstance("股指期货",
                Uri.parse("dfcft://quotelist/guzhiqihuo"));
        // a row as the server sends it: every asked field, then the contract's quote
        TypedDataMap row = FieldSchema.of(Arrays.asList(list.tableBuilder.getRequests()))
                .read(new ByteArrayInputStream(new byte[65536]));
        row.put2(P5068Fields.decimalNum, (short) 2);
        row.put2(P5068Fields.code, "IF2409");
        row.put2(P5068Fields.name, "IF2409");
        row.put2(P5068Fields.prevSettlement, 350000);
        row.put2(P5068Fields.bid, 350010);
        row.put2(P5068Fields.ask, 350020);

        List<Cell> cells = list.tableBuilder.createCells(row);
        List<String> columns = Arrays.asList(list.tableBuilder.getGroupNames());
        assertEquals("3500.10", ((TextCell2) cells.get(columns.indexOf("买价"))).onPreLongClick());
        assertEquals("3500.20", ((TextCell2) cells.get(columns.indexOf("卖价"))).onPreLongClick());
    }
}

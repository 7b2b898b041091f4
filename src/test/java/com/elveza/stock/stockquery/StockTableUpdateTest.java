package com.elveza.stock.stockquery;

import static org.junit.Assert.assertEquals;

import com.elveza.android.sdk.net.socket.protocol.p5533.dto.UsedNameItem;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stock table following the server's updates: former names, and stocks that are gone. */
@RunWith(RobolectricTestRunner.class)
public class StockTableUpdateTest {

    private final StockSearchTest table = new StockSearchTest();

    @Before
    public void fillTable() throws Exception {
        table.fillTable();
    }

    @Test
    public void formerNameFindsTheStockAndADeletedStockIsGone() {
        UsedNameItem old = new UsedNameItem();
        old.primaryId = "1";
        old.code = "000001";
        old.market = "0";
        old.name = old.noBlankName = "深发展A";
        old.pinyin = "|SFZA|";
        old.nameType = 2; // a former name
        old.recordFlag = com.elveza.android.sdk.net.socket.protocol.p5533.dto.RecordFlag.NEW_OR_UPDATE;
        StockDataBaseHelper.applyUsedNameChange(table.db, old);
        table.change(RecordFlag.DELETE, "600000", 1, 2, "浦发银行", "|PFYH|");
        table.db.close();
        assertEquals("[0:000001 平安银行 (深发展A)]",
                StockSearchTest.shown(table.helper.searchStocksByTypeAndLimit("深发展", 30, StockTableSearchType.ALL_MARKET, true)));
        // Former names are looked up only where the caller asks for them.
        assertEquals("[]", StockSearchTest.shown(table.helper.searchStocks("SFZA")));
        assertEquals("[0:000001 平安银行]", StockSearchTest.shown(table.helper.searchStocks("银行")));
    }
}

package com.elveza.stock.stockquery;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.StockUpdateRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The search box's stock search over the local stock table: by code, pinyin initials or name. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    StockDataBaseHelper helper;
    SQLiteDatabase db;

    /** The table, as the server's updates fill it, in the files folder that each test gets anew. */
    @Before
    public void fillTable() throws Exception {
        Field instance = StockDataBaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        helper = StockDataBaseHelper.getInstance();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stock_info.db");
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        change(RecordFlag.NEW_OR_UPDATE, "600000", 1, 2, "浦发银行", "|PFYH|");
        change(RecordFlag.NEW_OR_UPDATE, "000001", 0, 6, "平安银行", "|PAYH|");
        change(RecordFlag.NEW_OR_UPDATE, "000001", 1, 1, "上证指数", "|SZZS|");
        change(RecordFlag.NEW_OR_UPDATE, "00700", 116, 3, "腾讯控股", "|TXKG|");
    }

    void change(RecordFlag flag, String code, int market, int type, String name, String pinyin) {
        StockUpdateRecord r = new StockUpdateRecord();
        r.code = code;
        r.market = market;
        r.type = (short) type;
        r.name = r.noBlankName = name;
        r.pinyin = pinyin;
        r.recordFlag = flag;
        StockDataBaseHelper.applyStockChange(db, r);
    }

    /** Each hit as the result list shows it: market, code, name and the matched former name. */
    static String shown(List<StockDataBaseHelper.StockRecord> records) {
        List<String> out = new ArrayList<>();
        for (StockDataBaseHelper.StockRecord r : records) {
            out.add(r.market + ":" + r.code + " " + r.name + (r.displayName.equals(r.name) ? "" : " (" + r.displayName + ")"));
        }
        return out.toString();
    }

    @Test
    public void codePinyinAndNameFindStocksWithAShareFirst() {
        db.close();
        assertEquals("[0:000001 平安银行, 1:000001 上证指数]", shown(helper.searchStocks("000001")));
        assertEquals("[0:000001 平安银行]", shown(helper.searchStocks("payh")));
        assertEquals("[1:600000 浦发银行, 0:000001 平安银行]", shown(helper.searchStocks("银行")));
        // A market tab searches that market alone.
        assertEquals("[116:00700 腾讯控股]", shown(helper.searchStocksByType("00", StockTableSearchType.ONLY_HK)));
    }

    @Test
    public void oneDigitListsEachStockOnceExactAndSuffixHitsFirst() {
        db.close();
        assertEquals("[1:600000 浦发银行, 0:000001 平安银行, 116:00700 腾讯控股, 1:000001 上证指数]",
                shown(helper.searchStocks("0")));
    }

    @Test
    public void twoLetterInitialsFindAStockOutsideTheAShareGroups() {
        db.close();
        assertEquals("[116:00700 腾讯控股]", shown(helper.searchStocks("TX")));
    }
}

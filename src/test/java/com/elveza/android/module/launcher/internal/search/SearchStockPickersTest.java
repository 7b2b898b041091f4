package com.elveza.android.module.launcher.internal.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.StockUpdateRecord;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockTableSearchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The stock pickers: what the user types is searched in the local stock table and the hits are
 * listed below the search field.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStockPickersTest {

    /**
     * The local stock table, as the quote server's updates fill it, with New York listings (the
     * picker drops hits whose market has no prefix, and the A/B share prefixes are the first
     * commit's blank strings).
     */
    @Before
    public void fillStockTable() throws Exception {
        // A fresh table in this test's files folder (the helper is one per process).
        Field instance = StockDataBaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StockDataBaseHelper.getInstance();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stock_info.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        add(db, "HBK", 106, 1, "Harbor Bank", "|HB|");
        add(db, "RBK", 106, 1, "Ridge Bank", "|RB|");
        add(db, "VHM", 106, 1, "Vale Homes", "|VH|");
        db.close();
    }

    private static void add(SQLiteDatabase db, String code, int market, int type, String name, String pinyin) {
        StockUpdateRecord r = new StockUpdateRecord();
        r.code = code;
        r.market = market;
        r.type = (short) type;
        r.name = r.noBlankName = name;
        r.pinyin = pinyin;
        r.recordFlag = RecordFlag.NEW_OR_UPDATE;
        StockDataBaseHelper.applyStockChange(db, r);
    }

    @Test
    public void launcherPickerListsTheStocksMatchingTheInput() throws Exception {
        // As LauncherRouter.startSearchStock opens it.
        Intent open = new Intent()
                .putExtra("searchInputHint", "Code or name")
                .putExtra("searchTypeValue", StockTableSearchType.ALL_MARKET.getTypeValue())
                .putExtra("displayHotStock", false)
                .putExtra("conceptualStockCodeWithMarket", "")
                .putExtra("displaySelfStock", false)
                .putExtra("filterSelfStockType", -1);
        Activity picker = Robolectric.buildActivity(SearchStockActivity.class, open).setup().get();
        EditText field = (EditText) picker.findViewById(R.id.et_search);
        assertEquals("Code or name", field.getHint().toString());

        field.setText("Bank");
        List<String> shown = waitFor(picker, "Ridge Bank");
        assertTrue(shown.toString(), shown.contains("Harbor Bank"));
        assertTrue(shown.toString(), shown.contains("Ridge Bank"));
        assertTrue(shown.toString(), !shown.contains("Vale Homes"));

        picker.findViewById(R.id.iv_back).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void berlinPickerListsTheStocksMatchingTheInput() throws Exception {
        Activity picker = Robolectric.buildActivity(com.elveza.android.berlin.activity.SearchStockActivity.class)
                .setup().get();
        EditText field = (EditText) picker.findViewById(R.id.et_search);
        // Spaces typed in the code are dropped before the search.
        field.setText("V HM");
        List<String> shown = waitFor(picker, "Vale Homes");
        assertTrue(shown.toString(), shown.contains("Vale Homes"));
        assertTrue(shown.toString(), !shown.contains("Harbor Bank"));
    }

    /** The texts of the result list once the expected name shows, or after 10 s. */
    private static List<String> waitFor(Activity picker, String name) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts.clear();
            RecyclerView list = find(picker.findViewById(R.id.fl_stock));
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                texts(list, texts);
                if (texts.contains(name)) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        return texts;
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView inner = find(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

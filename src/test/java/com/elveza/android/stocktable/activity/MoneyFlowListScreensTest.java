package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.protocol.p5002.P5002Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListRangeType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.SortType;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The money-flow lists, end to end: the app's quote server list points (as the testing page's
 * server group setting does) at a quote server this test runs on 127.0.0.1; a list asks it for
 * its range's money flow (protocol 5002) and shows the rows the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyFlowListScreensTest {

    private QuoteTestServer server;
    /** The list ranges of the list requests (5002) the server was sent; null for a request by codes. */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** The sort order of each list request (5002) the server was sent. */
    private final List<SortType> sorts = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    private static TypedDataMap row(String code, String name, int netInflow) {
        return new TypedDataMap().put2(P5002Protocol.CODE, code).put2(P5002Protocol.NAME, name)
                .put2(P5002Protocol.DECIMAL, (short) 2).put2(P5002Protocol.PRICE, 1000)
                .put2(P5002Protocol.CHANGE_RATE, 100).put2(P5002Protocol.NET_INFLOW, netInflow);
    }

    private byte[] reply(PendingPack request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (request.command != 5002) {
            return out.toByteArray();
        }
        ByteArrayInputStream in = new ByteArrayInputStream(request.body);
        TypedDataMap head = FieldSchema.of(P5002Protocol.LIST_TYPE, P5002Protocol.REQUEST_SUB_TYPE, P5002Protocol.RANK_TYPE,
                P5002Protocol.SORT_TYPE, P5002Protocol.START, P5002Protocol.COUNT).read(in);
        sorts.add(head.get(P5002Protocol.SORT_TYPE));
        List<TypedDataMap> rows = new ArrayList<>();
        if (head.get(P5002Protocol.LIST_TYPE) == ListType.ZHI_CHI_PAI_XU_LIST) {
            // the asked codes' own rows
            asked.add("codes");
            for (String code : FieldSchema.of(P5002Protocol.STOCK_CODES).read(in).get(P5002Protocol.STOCK_CODES)) {
                rows.add(row(code, "Quote of " + code, 0));
            }
        } else {
            ListRangeType range = FieldSchema.of(P5002Protocol.LIST_RANGE).read(in).get(P5002Protocol.LIST_RANGE);
            if (range == ListRangeType.PLATE_TYPE) {
                asked.add(range + ":" + FieldSchema.of(P5002Protocol.PLATE_TYPE).read(in).get(P5002Protocol.PLATE_TYPE));
                rows.add(row("BK0475", "Banks", 900));
                rows.add(row("BK0478", "Coal", 500));
            } else if (range == ListRangeType.PLATE_ID) {
                asked.add(range + ":" + FieldSchema.of(P5002Protocol.PLATE_ID).read(in).get(P5002Protocol.PLATE_ID));
                rows.add(row("SH601398", "ICBC", 300));
                rows.add(row("SH601288", "ABC", 200));
                rows.add(row("SZ000001", "PAB", 100));
            } else {
                asked.add(String.valueOf(range));
            }
        }
        TypedDataMap counts = new TypedDataMap().put2(P5002Protocol.TOTAL_COUNT, rows.size())
                .put2(P5002Protocol.RETURN_COUNT, (short) rows.size());
        FieldSchema.of(P5002Protocol.TOTAL_COUNT, P5002Protocol.RETURN_COUNT).write(counts, out);
        for (TypedDataMap one : rows) {
            FieldSchema.of(P5002Protocol.CODE, P5002Protocol.NAME, P5002Protocol.DECIMAL, P5002Protocol.PRICE,
                    P5002Protocol.CHANGE_RATE, P5002Protocol.NET_INFLOW).write(one, out);
        }
        return out.toByteArray();
    }

    /** The names the table shows, once it shows count rows, the first being first (null: any). */
    private static List<String> names(android.app.Activity screen, int count, String first) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 500 && (names.size() < count || first != null && !first.equals(names.get(0))); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            TableView table = screen.findViewById(R.id.table_view);
            TableData shown = table.getTableAdapter() == null ? null : table.getTableAdapter().getData();
            names.clear();
            for (int r = 0; shown != null && r < shown.getCount(); r++) {
                names.add(shown.get(r).get(P5002Protocol.NAME));
            }
            Thread.sleep(20);
        }
        return names;
    }

    @Test
    public void industryMoneyFlowListsThePlatesTheServerSent() throws Exception {
        server = QuoteTestServer.start(23002, this::reply, "lvs1");
        // as the money-flow menu opens its 行业板块 entry (MoneyFlowMenuFragment, position 6)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyFlowListActivity.class)
                .putExtra("listRange", (byte) 105).putExtra("listRangeExtra", 2).putExtra("titleName", "资金流向-行业板块");
        MoneyFlowListActivity screen = Robolectric.buildActivity(MoneyFlowListActivity.class, intent).setup().get();
        List<String> names = names(screen, 2, null);
        assertTrue("asked: " + asked, asked.contains("PLATE_TYPE:INDUSTRY_PLATE"));
        assertEquals("[Banks, Coal]", names.toString());
    }

    @Test
    public void theSortedColumnTappedAgainSortsAscendingAndItsHeaderSaysSo() throws Exception {
        server = QuoteTestServer.start(23002, this::reply, "lvs1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyFlowListActivity.class)
                .putExtra("listRange", (byte) 105).putExtra("listRangeExtra", 2).putExtra("titleName", "资金流向-行业板块");
        MoneyFlowListActivity screen = Robolectric.buildActivity(MoneyFlowListActivity.class, intent).setup().get();
        assertEquals("[Banks, Coal]", names(screen, 2, null).toString());
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        TableView table = screen.findViewById(R.id.table_view);

        // the net-inflow header (the last of four columns of one width; the list's sort, descending) tapped
        float x = table.getWidth() * 7 / 8f;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, TableView.headerHeight / 2f, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, TableView.headerHeight / 2f, 0));
        for (int i = 0; i < 500 && !sorts.contains(SortType.ASC); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("sorts: " + sorts, SortType.ASC, sorts.get(sorts.size() - 1));
        names(screen, 2, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // the header, rebuilt with the reply, shows the order the list was asked in
        assertEquals(HeaderCell.SortType.ASC,
                ((HeaderCell) table.getTableAdapter().getHeader().getCells().get(3)).getSortType());
    }

    @Test
    public void plateMoneyFlowListsThePlateThenItsStocks() throws Exception {
        server = QuoteTestServer.start(23002, this::reply, "lvs1");
        // as a plate row of the money-flow list opens it (MoneyFlowListFragment, listRange 105)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyFlowBKListActivity.class)
                .putExtra("titleName", "资金流向-Banks").putExtra("bkCode", "BK0475");
        MoneyFlowBKListActivity screen = Robolectric.buildActivity(MoneyFlowBKListActivity.class, intent).setup().get();
        List<String> names = names(screen, 4, "Quote of BK0475");
        assertTrue("asked: " + asked, asked.contains("PLATE_ID:475"));
        // the plate first, with its own quote from the server
        assertEquals("Quote of BK0475", names.get(0));
        assertTrue("asked: " + asked, asked.contains("codes"));
        assertEquals("[ICBC, ABC, PAB]", names.subList(1, 4).toString());
    }

    @Test
    public void aTapOnTheSortedColumnShowsItsArrowAscending() throws Exception {
        server = QuoteTestServer.start(23002, this::reply, "lvs1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyFlowBKListActivity.class)
                .putExtra("titleName", "资金流向-Banks").putExtra("bkCode", "BK0475");
        MoneyFlowBKListActivity screen = Robolectric.buildActivity(MoneyFlowBKListActivity.class, intent).setup().get();
        names(screen, 4, "Quote of BK0475");
        // the list opens sorted by its last column (净流入), descending: a tap on it sorts ascending
        TableView table = screen.findViewById(R.id.table_view);
        long now = SystemClock.uptimeMillis();
        float x = table.getWidth() - 5, y = TableView.headerHeight / 2f;
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        names(screen, 4, "Quote of BK0475");
        // the header the table rebuilds on each data change
        HeaderCell sorted = null;
        for (Cell cell : table.getTableAdapter().getHeader().getCells()) {
            if (((HeaderCell) cell).getSortType() != HeaderCell.SortType.NONE) {
                sorted = (HeaderCell) cell;
            }
        }
        assertEquals("净流入", sorted.getText());
        assertEquals(HeaderCell.SortType.ASC, sorted.getSortType());
    }
}

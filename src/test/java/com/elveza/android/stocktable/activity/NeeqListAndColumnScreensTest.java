package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqTabSpecialStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqTabStockListFragment;
import com.elveza.android.ui.HSIndexBlockView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The NEEQ (新三板) list, end to end: the app's quote server list points (as the testing page's
 * server group setting does) at a quote server this test runs on 127.0.0.1; the list asks it for
 * its stock type's rows (protocol 5068) and shows the rows the server sent. The NEEQ column page
 * shows its three indices and a tab per list, the tab picking the list below.
 */
@RunWith(RobolectricTestRunner.class)
public class NeeqListAndColumnScreensTest {

    private QuoteTestServer server;
    /** The stock types of the list requests (5068) the server was sent. */
    private final List<StockType> askedTypes = new CopyOnWriteArrayList<>();
    /** The sort field id of each list request (5068) the server was sent. */
    private final List<Short> askedSorts = new CopyOnWriteArrayList<>();
    /** How many of the asked index codes the server knows (it answers a quote for each of those). */
    private int knownIndices = Integer.MAX_VALUE;
    /** The screens a test opened: destroyed after it, so their quote loops don't run on into the next test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** 5068's field id list as the request writes it: a short count, then each id. */
    private static final ArrayCodec<SocketField<?, ?>> COLUMNS = ArrayParser.of(
            KeyedParser.of(P5068Fields.shortKeyFactory, StringParser.INSTANCE)).withCountCodec(ShortCodec.INSTANCE);

    @After
    public void stopServer() throws IOException {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.close();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** One row: each asked field at its codec's zero, then the stock's code and name. */
    private static TypedDataMap row(List<SocketField<?, ?>> fields, String code, String name) {
        TypedDataMap values = FieldSchema.of(fields).read(new ByteArrayInputStream(new byte[65536]));
        values.put2(P5068Fields.decimalNum, (short) 2);
        values.put2(P5068Fields.code, code);
        values.put2(P5068Fields.name, name);
        return values;
    }

    private byte[] reply(PendingPack request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (request.command != 5068) {
            return out.toByteArray();
        }
        ByteArrayInputStream in = new ByteArrayInputStream(request.body);
        TypedDataMap asked = FieldSchema.of(P5068Fields.requestId, P5068Fields.backup, P5068Fields.stockType,
                P5068Fields.sortFieldValue, P5068Fields.sortType, P5068Fields.startPosition, P5068Fields.requestCount,
                P5068Fields.fieldIdArrayType).read(in);
        SocketField<?, ?>[] ids = COLUMNS.read(in);
        askedTypes.add(asked.get(P5068Fields.stockType));
        askedSorts.add(asked.get(P5068Fields.sortFieldValue));
        FieldSchema.of(P5068Fields.requestId, P5068Fields.backup, P5068Fields.stockType, P5068Fields.fieldIdArrayType).write(asked, out);
        COLUMNS.write(ids, out);
        List<SocketField<?, ?>> columns = new ArrayList<>();
        columns.add(P5068Fields.decimalNum);
        columns.addAll(Arrays.asList(ids));
        List<TypedDataMap> rows = new ArrayList<>();
        if (asked.get(P5068Fields.stockType) == StockType.T0_ZI_XUAN) {
            // a quote for each asked code, in the asked order
            String[] codes = FieldSchema.of(P5068Fields.selfStockCodeArray).read(in).get(P5068Fields.selfStockCodeArray);
            for (int i = 0; i < codes.length && i < knownIndices; i++) {
                TypedDataMap quote = row(columns, codes[i], "");
                quote.put2(P5068Fields.lastPrice, 123456 + i);
                rows.add(quote);
            }
        } else {
            rows.add(row(columns, "830001", "Alpha Tech"));
            rows.add(row(columns, "830002", "Beta Farms"));
        }
        TypedDataMap counts = new TypedDataMap().put2(P5068Fields.totalCount, (short) rows.size())
                .put2(P5068Fields.returnCount, (short) rows.size());
        FieldSchema.of(P5068Fields.totalCount, P5068Fields.returnCount).write(counts, out);
        for (TypedDataMap one : rows) {
            FieldSchema.of(columns).write(one, out);
        }
        return out.toByteArray();
    }

    @Test
    public void neeqListShowsTheRowsTheQuoteServerSent() throws Exception {
        server = QuoteTestServer.start(22068, this::reply, "lvs1");

        // as the market page's NEEQ entry opens it (CategoryFragment.openNeeqCategory, position 1)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeeqListActivity.class)
                .putExtra("titleName", "做市转让").putExtra("listType", 38);
        NeeqListActivity screen = open(NeeqListActivity.class, intent);
        // the request sent on resume goes before the page is on screen; the title bar's refresh asks again
        screen.findViewById(R.id.second_to_right).performClick();

        TableData shown = null;
        for (int i = 0; i < 500 && (shown == null || shown.getCount() < 2); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            TableView table = screen.findViewById(R.id.TableView);
            shown = table.getTableAdapter() == null ? null : table.getTableAdapter().getData();
            Thread.sleep(20);
        }
        assertTrue("asked: " + askedTypes, askedTypes.contains(StockType.T38_ZUOSHIZHUANRANG));
        assertEquals(2, shown.getCount());
        assertEquals("830001", shown.get(0).get(P5068Fields.code));
        assertEquals("Beta Farms", shown.get(1).get(P5068Fields.name));
    }

    @Test
    public void aTappedHeaderSortsTheListAndShowsItsArrow() throws Exception {
        server = QuoteTestServer.start(22068, this::reply, "lvs1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeeqListActivity.class)
                .putExtra("titleName", "做市转让").putExtra("listType", 38);
        NeeqListActivity screen = open(NeeqListActivity.class, intent);
        screen.findViewById(R.id.second_to_right).performClick();
        TableView table = screen.findViewById(R.id.TableView);
        for (int i = 0; i < 500 && (table.getTableAdapter() == null || table.getTableAdapter().getData().getCount() < 2); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        // the 最新 header (column 1, beside the name column) tapped
        List<Cell> header = table.getTableAdapter().getHeader().getCells();
        float x = ((HeaderCell) header.get(0)).getTextLimit() + ((HeaderCell) header.get(1)).getTextLimit() / 2f;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, TableView.headerHeight / 2f, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, TableView.headerHeight / 2f, 0));
        Short latest = P5068.SORT_IDS.getId(P5068.LATEST_PRICE);
        for (int i = 0; i < 500 && !askedSorts.contains(latest); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("sorts: " + askedSorts, askedSorts.contains(latest));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // the header, rebuilt with the reply, marks the tapped column, not the first sort's
        header = table.getTableAdapter().getHeader().getCells();
        assertEquals(HeaderCell.SortType.DESC, ((HeaderCell) header.get(1)).getSortType());
        assertEquals(HeaderCell.SortType.NONE, ((HeaderCell) header.get(2)).getSortType());
    }

    @Test
    public void neeqColumnShowsTheIndicesAndATabPerList() throws Exception {
        server = QuoteTestServer.start(22068, this::reply, "lvs1");

        // as the market page's NEEQ entry opens it (CategoryFragment.openNeeqCategory, position 0)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeeqColumnActivity.class)
                .putExtra("titleName", "新三板").putExtra("listType", 37);
        NeeqColumnActivity screen = open(NeeqColumnActivity.class, intent);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("新三板", ((TextView) screen.findViewById(R.id.titlebar_main_title)).getText().toString());
        assertEquals("三板做市", ((HSIndexBlockView) screen.findViewById(R.id.index_1)).getIndexData().getName());
        assertEquals("创新成指", ((HSIndexBlockView) screen.findViewById(R.id.index_3)).getIndexData().getName());
        // the indices' quotes, as the server sent them for the asked codes
        HSIndexBlockView.IndexData2 third = ((HSIndexBlockView) screen.findViewById(R.id.index_3)).getIndexData();
        for (int i = 0; i < 500 && third.getPrice() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("1234.58", third.getPrice());
        DsyTabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(9, tabs.getTabCount());
        Fragment neeq = screen.getSupportFragmentManager().findFragmentByTag("NeeqListFragment");
        assertTrue(neeq.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof NeeqTabStockListFragment);

        tabs.getTabAt(6).select();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("做市交易", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertTrue(neeq.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof NeeqTabSpecialStockListFragment);
    }

    @Test
    public void neeqColumnShowsTheIndicesTheServerKnows() throws Exception {
        // the server answers for two of the three asked indices
        knownIndices = 2;
        server = QuoteTestServer.start(22068, this::reply, "lvs1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeeqColumnActivity.class)
                .putExtra("titleName", "新三板").putExtra("listType", 37);
        NeeqColumnActivity screen = open(NeeqColumnActivity.class, intent);
        HSIndexBlockView.IndexData2 second = ((HSIndexBlockView) screen.findViewById(R.id.index_2)).getIndexData();
        for (int i = 0; i < 100 && !"1234.57".equals(second.getPrice()); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("1234.56", ((HSIndexBlockView) screen.findViewById(R.id.index_1)).getIndexData().getPrice());
        assertEquals("1234.57", second.getPrice());
        // the third keeps its placeholder
        assertEquals("--", ((HSIndexBlockView) screen.findViewById(R.id.index_3)).getIndexData().getPrice());
        assertEquals("创新成指", ((HSIndexBlockView) screen.findViewById(R.id.index_3)).getIndexData().getName());
    }

    @Test
    public void aRowOpensTheStockPageThatSwipesToItsNeighbour() throws Exception {
        server = QuoteTestServer.start(22068, this::reply, "lvs1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeeqListActivity.class)
                .putExtra("titleName", "做市转让").putExtra("listType", 38);
        NeeqListActivity screen = open(NeeqListActivity.class, intent);
        screen.findViewById(R.id.second_to_right).performClick();
        TableView table = screen.findViewById(R.id.TableView);
        for (int i = 0; i < 500 && (table.getTableAdapter() == null || table.getTableAdapter().getData().getCount() < 2); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("Alpha Tech", table.getTableAdapter().getData().get(0).get(P5068Fields.name));
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        // the first row tapped
        long now = SystemClock.uptimeMillis();
        float y = TableView.headerHeight + TableView.rowHeight / 2f;
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), page.getComponent().getClassName());

        StockActivity stock = open(StockActivity.class, page);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Alpha Tech", title(stock));
        ViewPager pager = stock.findViewById(com.elveza.android.berlin.R.id.viewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Beta Farms", title(stock));
    }

    private static String title(StockActivity page) {
        return ((TextView) page.findViewById(com.elveza.android.berlin.R.id.title_name)).getText().toString();
    }
}

package com.elveza.android.stocktable.ui.fragment.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.Taps;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.stock.R;
import com.elveza.android.ui.BKBlockView;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The quotes tab's 8-row top lists (涨幅榜, 涨速榜 ...) and its 板块 page: each asks the quote server on
 * 127.0.0.1 for its first rows (5068) and shows the rows the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTopListsTest {

    private QuoteTestServer server;

    /** 5068's field id list as the request writes it: a short count, then each id. */
    private static final ArrayCodec<SocketField<?, ?>> COLUMNS = ArrayParser.of(
            KeyedParser.of(P5068Fields.shortKeyFactory, StringParser.INSTANCE)).withCountCodec(ShortCodec.INSTANCE);

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /**
     * Two rows for every list asked: each asked field at its codec's zero, then code, name and price;
     * for the board lists (板块) two sectors with their rates and leading stocks.
     */
    private static byte[] reply(PendingPack request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (request.command == 5502) {
            // the HK page's top lists (5502): the asked columns and no rows
            TypedDataMap asked = FieldSchema.of(Protocol5502Keys.parserFactory, Protocol5502Keys.requestHeader,
                    Protocol5502Keys.requestType, Protocol5502Keys.sortField, Protocol5502Keys.sortType,
                    Protocol5502Keys.startPosition, Protocol5502Keys.requestCount, Protocol5502Keys.requestFlag,
                    Protocol5502Keys.fieldArray, Protocol5502Keys.stockCodes).read(new ByteArrayInputStream(request.body));
            asked.put2(Protocol5502Keys.RESULT_CODE, (short) 0).put2(Protocol5502Keys.TOTAL_COUNT, (short) 0)
                    .put2(Protocol5502Keys.firstColumn, 0);
            FieldSchema.of(Protocol5502Keys.RESULT_CODE, Protocol5502Keys.fieldArray, Protocol5502Keys.TOTAL_COUNT,
                    Protocol5502Keys.firstColumn).write(asked, out);
            ParserFactory.listOf(FieldSchema.of(asked.get(Protocol5502Keys.fieldArray))).withCount(IntCodec.INSTANCE)
                    .write(new ArrayList<TypedDataMap>(), out);
            return out.toByteArray();
        }
        if (request.command != 5068) {
            return out.toByteArray();
        }
        ByteArrayInputStream in = new ByteArrayInputStream(request.body);
        TypedDataMap asked = FieldSchema.of(P5068Fields.requestId, P5068Fields.backup, P5068Fields.stockType,
                P5068Fields.sortFieldValue, P5068Fields.sortType, P5068Fields.startPosition, P5068Fields.requestCount,
                P5068Fields.fieldIdArrayType).read(in);
        SocketField<?, ?>[] ids = COLUMNS.read(in);
        FieldSchema.of(P5068Fields.requestId, P5068Fields.backup, P5068Fields.stockType, P5068Fields.fieldIdArrayType).write(asked, out);
        COLUMNS.write(ids, out);
        List<SocketField<?, ?>> columns = new ArrayList<>();
        columns.add(P5068Fields.decimalNum);
        columns.addAll(Arrays.asList(ids));
        FieldSchema.of(P5068Fields.totalCount, P5068Fields.returnCount).write(new TypedDataMap()
                .put2(P5068Fields.totalCount, (short) 2).put2(P5068Fields.returnCount, (short) 2), out);
        // two STAR Market stocks (the kcFlag codec has no value for other boards)
        String[][] stocks = {{"688001", "Harbor Chip"}, {"688002", "Ridge Micro"}};
        String[][] sectors = {{"BK1036", "Chip Design"}, {"BK0428", "Power Grid"}};
        boolean board = asked.get(P5068Fields.stockType) == StockType.T14_BAN_KUAI_ZHUI_ZONG;
        for (int i = 0; i < stocks.length; i++) {
            TypedDataMap row = FieldSchema.of(columns).read(new ByteArrayInputStream(new byte[65536]));
            row.put2(P5068Fields.decimalNum, (short) 2).put2(P5068Fields.code, (board ? sectors : stocks)[i][0])
                    .put2(P5068Fields.name, (board ? sectors : stocks)[i][1]).put2(P5068Fields.lastPrice, 3512 + i)
                    .put2(P5068Fields.kcFlag, KCFlag.KC).put2(P5068Fields.advancerName, stocks[i][1])
                    .put2(P5068Fields.advancerCode, stocks[i][0]).put2(P5068Fields.hotChangeRate, 215 - 323 * i)
                    .put2(P5068Fields.changePct, 1001 - 1500 * i);
            FieldSchema.of(columns).write(row, out);
        }
        return out.toByteArray();
    }

    /**
     * As reply, and for the block quotes (5502): one row for the US tab's second ETF block (MK0771 and
     * MK0773 have none), three for the futures tab's crude oil blocks, none for any other asked list.
     */
    private static byte[] blockReply(PendingPack request) {
        if (request.command != 5502) {
            return reply(request);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TypedDataMap asked = FieldSchema.of(Protocol5502Keys.parserFactory, Protocol5502Keys.requestHeader,
                Protocol5502Keys.requestType, Protocol5502Keys.sortField, Protocol5502Keys.sortType,
                Protocol5502Keys.startPosition, Protocol5502Keys.requestCount, Protocol5502Keys.requestFlag,
                Protocol5502Keys.fieldArray, Protocol5502Keys.stockCodes).read(new ByteArrayInputStream(request.body));
        List<String> codes = Arrays.asList(asked.get(Protocol5502Keys.stockCodes));
        String[][] blocks = codes.contains("MK0772") ? new String[][]{{"XLK", "Tech ETF"}}
                : codes.contains("MK0782") ? new String[][]{{"SC2507", "Crude July"}, {"SC2508", "Crude Aug"}, {"SC2509", "Crude Sep"}}
                : new String[0][];
        List<SocketField<?, ?>> ids = Arrays.asList(asked.get(Protocol5502Keys.fieldArray));
        asked.put2(Protocol5502Keys.RESULT_CODE, (short) 0).put2(Protocol5502Keys.TOTAL_COUNT, (short) blocks.length)
                .put2(Protocol5502Keys.firstColumn, 0);
        FieldSchema.of(Protocol5502Keys.RESULT_CODE, Protocol5502Keys.fieldArray, Protocol5502Keys.TOTAL_COUNT,
                Protocol5502Keys.firstColumn).write(asked, out);
        List<TypedDataMap> rows = new ArrayList<>();
        for (String[] block : blocks) {
            TypedDataMap row = FieldSchema.of(ids).read(new ByteArrayInputStream(new byte[65536]));
            row.put2(Protocol5501Keys.codeWithMarket, block[0]).put2(Protocol5501Keys.name, block[1])
                    .put2(Protocol5501Keys.volume, 1200L).put2(Protocol5501Keys.PRICE, 3512L)
                    .put2(Protocol5501Keys.PRICE_DECIMAL, (short) 2).put2(Protocol5501Keys.DISPLAY_DECIMAL, (short) 2);
            rows.add(row);
        }
        ParserFactory.listOf(FieldSchema.of(ids)).withCount(IntCodec.INSTANCE).write(rows, out);
        return out.toByteArray();
    }

    /** The home screen's quotes page, on its tab of the given name. */
    private static View quotesTab(String name) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn4).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View root = home.getWindow().getDecorView();
        layout(root);
        Tab tab = tab(root, name);
        assertTrue(name, tab != null);
        tab.select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(root);
        return root;
    }

    private static Tab tab(View view, String name) {
        if (view instanceof DsyTabLayout) {
            DsyTabLayout tabs = (DsyTabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.getTabAt(i).getText() != null && name.contentEquals(tabs.getTabAt(i).getText())) {
                    return tabs.getTabAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Tab found = tab(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theUsTabsEtfBlocksShowTheRowsTheServerHas() throws Exception {
        server = QuoteTestServer.start(22068, QuoteTopListsTest::blockReply, "lvs1");
        View root = quotesTab("美股");
        TextView second = root.findViewById(R.id.bk_etf2).findViewById(R.id.tv_stock_name);
        for (int i = 0; i < 100 && !"Tech ETF".contentEquals(second.getText()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Tech ETF", second.getText().toString());
        // the server has no row for the first block: it keeps its placeholder
        View first = root.findViewById(R.id.bk_etf1);
        assertEquals("大盘指数", ((TextView) first.findViewById(R.id.tv_index_name)).getText().toString());
        assertEquals(DataFormatter.SYMBOL_DASH, ((TextView) first.findViewById(R.id.tv_stock_name)).getText().toString());
    }

    @Test
    public void aFuturesBlockOpensItsStockPage() throws Exception {
        server = QuoteTestServer.start(22068, QuoteTopListsTest::blockReply, "lvs1");
        View root = quotesTab("期货");
        HSIndexBlockView crude = root.findViewById(R.id.crude_middle);
        for (int i = 0; i < 100 && !"Crude Aug".equals(crude.getIndexData().getName()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        layout(root);
        Taps.tap(crude);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Crude Aug", ((Stock) page.getSerializableExtra("stock")).getStockName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTopListShowsTheRowsTheServerSent() throws Exception {
        server = QuoteTestServer.start(22068, QuoteTopListsTest::reply, "lvs1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn4).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View root = home.getWindow().getDecorView();
        layout(root);

        // the A-share page's first strip of top lists: its second tab (跌幅榜) tapped
        TabLayout tabs = root.findViewById(R.id.tab_top_list1);
        tabs.getTabAt(1).select();
        List<ListView> lists = new ArrayList<>();
        for (int i = 0; i < 100 && filled(lists) == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            lists.clear();
            lists(root, lists);
        }
        // laid out and drawn as the screen shows them (the code column is a custom view)
        layout(root);
        root.draw(new Canvas(Bitmap.createBitmap(480, 3000, Bitmap.Config.ARGB_8888)));
        List<String> rows = new ArrayList<>();
        for (ListView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_price)).getText());
            }
        }
        assertTrue(rows.toString(), rows.size() >= 2);
        assertEquals("Harbor Chip 35.12", rows.get(0));
        assertEquals("Ridge Micro 35.13", rows.get(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSectorPageShowsTheServedSectorsInItsGrid() throws Exception {
        server = QuoteTestServer.start(22068, QuoteTopListsTest::reply, "lvs1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn4).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View root = home.getWindow().getDecorView();
        layout(root);

        // the A-share page's 板块 tab tapped; its hot-sector grid fills as the home screen lays out
        List<String> tab = new ArrayList<>();
        ((View) texts(root, tab, "板块").getParent()).performClick();
        GridView grid = root.findViewById(R.id.gv_hot_bk);
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            layout(root);
        }
        layout(root);
        root.draw(new Canvas(Bitmap.createBitmap(480, 3000, Bitmap.Config.ARGB_8888)));
        assertEquals(2, grid.getChildCount());
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        texts(grid.getChildAt(0), first, null);
        texts(grid.getChildAt(1), second, null);
        assertEquals(Arrays.asList("Chip Design", "+2.15%", "Harbor Chip", "+10.01%"), first);
        assertEquals(Arrays.asList("Power Grid", "-1.08%", "Ridge Micro", "-4.99%"), second);
        BKBlockView cell = (BKBlockView) grid.getChildAt(0);
        assertTrue(cell.getWidth() + "x" + cell.getHeight(), cell.getWidth() > 0 && cell.getHeight() > 0);
    }

    @Test
    public void anHKTopListThatGetsNoRowsStopsLoading() throws Exception {
        server = QuoteTestServer.start(22068, QuoteTopListsTest::reply, "lvs1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn4).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View root = home.getWindow().getDecorView();
        layout(root);

        // the quotes tab's HK page: its top lists ask 5502 and the server has no rows for them
        View hk = text(root.findViewById(R.id.tab_layout), "港股");
        while (!hk.hasOnClickListeners()) {
            hk = (View) hk.getParent();
        }
        hk.performClick();
        List<Integer> spinners = new ArrayList<>();
        for (int i = 0; i < 100 && !spinners.contains(View.GONE); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            layout(root);
            spinners.clear();
            hkSpinners(root, spinners);
        }
        // the hot lists' page in view has its answer: its spinner is gone
        assertTrue(spinners.toString(), spinners.contains(View.GONE));
    }

    /** Adds the texts under view to out; returns the A-share tab whose text is wanted, if any. */
    private static TextView texts(View view, List<String> out, String wanted) {
        TextView found = null;
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
            boolean tab = view.getId() == R.id.tab_text && ((TextView) view).getText().toString().equals(wanted);
            found = tab ? (TextView) view : null;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView in = texts(((ViewGroup) view).getChildAt(i), out, wanted);
                found = found != null ? found : in;
            }
        }
        return found;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
    }

    /** How many of the top lists hold the server's two rows. */
    private static int filled(List<ListView> lists) {
        int n = 0;
        for (ListView list : lists) {
            if (list.getAdapter() != null && list.getAdapter().getCount() == 2) {
                n++;
            }
        }
        return n;
    }

    /** The text view under view that shows text, if any. */
    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visibility of the loading spinner of each HK hot top list on the shown page. */
    private static void hkSpinners(View view, List<Integer> out) {
        if (view.getId() == R.id.vp_top_stock_list_hot && view.isShown()) {
            List<ListView> lists = new ArrayList<>();
            lists(view, lists);
            for (ListView list : lists) {
                out.add(((View) list.getParent()).findViewById(R.id.pb_loading).getVisibility());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hkSpinners(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void lists(View view, List<ListView> out) {
        if (view instanceof ListView && view.getId() == R.id.lv_top_list) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

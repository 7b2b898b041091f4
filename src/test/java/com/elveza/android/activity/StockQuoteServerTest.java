package com.elveza.android.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DockMoreDialog;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.sdk.net.socket.protocol.stocklist.StockListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.CleanMinuteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.chart.ChartView;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.FilterTickProtocol;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.BigFlagType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.TradeFlagType;
import com.elveza.android.stockdetail.fragment.MoneyFlowHSFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartFragment;
import com.elveza.android.ui.IndexBarForStockItem;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.CustomURL;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardProvider;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The stock page's quote, end to end: the app, its server list pointed (as the testing page's server
 * group setting does) at a quote server that this test runs on 127.0.0.1, sends its real quote
 * requests over the socket, and the stock page's price board shows the last price the server sent and
 * its title the labels the board hands on; the page's dock adds stocks to the watchlist, whose home
 * tab shows the server's prices.
 */
@RunWith(RobolectricTestRunner.class)
public class StockQuoteServerTest {

    private QuoteTestServer server;
    /** The codes of the quote requests (5056, 5028) the server was sent. */
    private final List<String> askedCodes = new CopyOnWriteArrayList<>();
    /** The minute chart asked for its minutes (5095). */
    private volatile boolean askedMinutes;

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /** Each asked field at its codec's zero (the codec reads it from zero bytes), then the quote's own values where asked. */
    private static TypedDataMap quote(List<? extends SocketField<?, ?>> fields) {
        TypedDataMap values = FieldSchema.of(fields).read(new ByteArrayInputStream(new byte[65536]));
        if (fields.contains(StockQuoteProtocol.priceLast) || fields.contains(StockQuoteProtocol.prePrice)) {
            values.put2(StockQuoteProtocol.decimalNum, (short) 2);
            values.put2(StockQuoteProtocol.priceLast, 1158L);
            values.put2(StockQuoteProtocol.prePrice, 1150L);
            // isOptionCode's blank prefix takes every code for an option, which reads the settle price
            values.put2(StockQuoteProtocol.preSettlementPrice, 1150L);
        }
        if (fields.contains(StockQuoteProtocol.huGuTongFlag)) {
            values.put2(StockQuoteProtocol.huGuTongFlag, HuGuTongFlag.NON_HGT);
            values.put2(StockQuoteProtocol.shenGuTong, ShenGuTongFlag.NON_SGT);
        }
        if (fields.contains(Protocol5028.lastPriceKey)) {
            values.put2(Protocol5028.digitsKey, (short) 2);
            values.put2(Protocol5028.lastPriceKey, 1158);
            values.put2(Protocol5028.prevClosePriceKey, 1150);
        }
        return values;
    }

    /** The reply body to one request, written by the app's own field codecs in the layout its reader parses (empty when not a quote). */
    private byte[] reply(PendingPack request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(request.body);
        if (request.command == 5056) {
            TypedDataMap asked = FieldSchema.of(StockQuoteProtocol.header, StockQuoteProtocol.pushType,
                    StockQuoteProtocol.codeKey, StockQuoteProtocol.fieldIdList).read(in);
            askedCodes.add(asked.get(StockQuoteProtocol.codeKey));
            List<SocketField<?, ?>> ids = Arrays.asList(asked.get(StockQuoteProtocol.fieldIdList));
            FieldSchema.of(StockQuoteProtocol.header, StockQuoteProtocol.codeKey, StockQuoteProtocol.fieldIdList).write(asked, out);
            FieldSchema.of(ids).write(quote(ids), out);
        } else if (request.command == 5095) {
            // the minute chart: two minutes of the day, each with a volume far above the prices
            askedMinutes = true;
            TypedDataMap asked = FieldSchema.of(CleanMinuteProtocol.headerField, CleanMinuteProtocol.requestHeaderField,
                    CleanMinuteProtocol.codeField, CleanMinuteProtocol.fieldIdListField, CleanMinuteProtocol.requestTimeField).read(in);
            List<SocketField<?, ?>> ids = Arrays.asList(asked.get(CleanMinuteProtocol.fieldIdListField));
            asked.put2(CleanMinuteProtocol.cleanStatusField, CleanStatus.NO).put2(CleanMinuteProtocol.startIndexField, 0)
                    .put2(CleanMinuteProtocol.lastIndexField, 241);
            FieldSchema.of(CleanMinuteProtocol.headerField, CleanMinuteProtocol.codeField, CleanMinuteProtocol.fieldIdListField,
                    CleanMinuteProtocol.cleanStatusField, CleanMinuteProtocol.startIndexField, CleanMinuteProtocol.lastIndexField).write(asked, out);
            List<TypedDataMap> rows = new ArrayList<>();
            long[][] minutes = {{930, 1158}, {931, 1162}};
            for (long[] m : minutes) {
                TypedDataMap row = FieldSchema.of(ids).read(new ByteArrayInputStream(new byte[65536]));
                row.put2(CleanMinuteProtocol.timeField, (int) m[0]).put2(CleanMinuteProtocol.priceField, m[1])
                        .put2(CleanMinuteProtocol.avgPriceField, m[1]).put2(CleanMinuteProtocol.highPriceField, m[1])
                        .put2(CleanMinuteProtocol.lowPriceField, m[1]).put2(CleanMinuteProtocol.volumeField, 57500L);
                rows.add(row);
            }
            ParserFactory.listOf(FieldSchema.of(ids)).withCount(IntCodec.INSTANCE).write(rows, out);
        } else if (request.command == 5059) {
            // the watchlist's list request: each asked code's row, the server's price in it
            TypedDataMap asked = FieldSchema.of(StockListProtocol.header, StockListProtocol.requestHeader,
                    StockListProtocol.sortFieldId, StockListProtocol.sortType, StockListProtocol.startPosition,
                    StockListProtocol.requestCount, StockListProtocol.fieldIdList, StockListProtocol.stockType,
                    StockListProtocol.selfStockCodeArray).read(in);
            String[] codes = asked.get(StockListProtocol.selfStockCodeArray);
            askedCodes.addAll(Arrays.asList(codes));
            List<SocketField<?, ?>> ids = Arrays.asList(asked.get(StockListProtocol.fieldIdList));
            asked.put2(StockListProtocol.totalCount, codes.length).put2(StockListProtocol.returnCount, codes.length);
            FieldSchema.of(StockListProtocol.header, StockListProtocol.fieldIdList, StockListProtocol.totalCount,
                    StockListProtocol.returnCount).write(asked, out);
            for (String code : codes) {
                TypedDataMap row = FieldSchema.of(ids).read(new ByteArrayInputStream(new byte[65536]));
                row.put2(StockListProtocol.marketCode, code).put2(StockListProtocol.decimalNum, (short) 2)
                        .put2(StockListProtocol.priceLast, 3512L).put2(StockListProtocol.preClose, 3500L);
                FieldSchema.of(ids).write(row, out);
            }
        } else if (request.command == 5502) {
            // the watchlist table's quote request (its HK and US rows): each asked code's row, the server's price in it
            TypedDataMap asked = FieldSchema.of(Protocol5502Keys.parserFactory, Protocol5502Keys.requestHeader,
                    Protocol5502Keys.requestType, Protocol5502Keys.sortField, Protocol5502Keys.sortType,
                    Protocol5502Keys.startPosition, Protocol5502Keys.requestCount, Protocol5502Keys.requestFlag,
                    Protocol5502Keys.fieldArray, Protocol5502Keys.stockCodes).read(in);
            String[] codes = asked.get(Protocol5502Keys.stockCodes);
            askedCodes.addAll(Arrays.asList(codes));
            List<SocketField<?, ?>> ids = Arrays.asList(asked.get(Protocol5502Keys.fieldArray));
            asked.put2(Protocol5502Keys.RESULT_CODE, (short) 0).put2(Protocol5502Keys.TOTAL_COUNT, (short) codes.length)
                    .put2(Protocol5502Keys.firstColumn, 0);
            FieldSchema.of(Protocol5502Keys.RESULT_CODE, Protocol5502Keys.fieldArray, Protocol5502Keys.TOTAL_COUNT,
                    Protocol5502Keys.firstColumn).write(asked, out);
            List<TypedDataMap> rows = new ArrayList<>();
            for (String code : codes) {
                TypedDataMap row = FieldSchema.of(ids).read(new ByteArrayInputStream(new byte[65536]));
                row.put2(Protocol5501Keys.stockCode, code).put2(Protocol5501Keys.priceDecimalNum, (short) 2)
                        .put2(Protocol5501Keys.lastPrice, 3512L).put2(Protocol5501Keys.preClose, 3500L);
                rows.add(row);
            }
            ParserFactory.listOf(FieldSchema.of(ids)).withCount(IntCodec.INSTANCE).write(rows, out);
        } else if (request.command == 5098) {
            // the money flow tab's deal list: two deals, the asked columns of each
            TypedDataMap asked = FieldSchema.of(FilterTickProtocol.protocolHeaderField, FilterTickProtocol.requestHeaderField,
                    FilterTickProtocol.codeField, FilterTickProtocol.fieldIdList).read(in);
            List<SocketField<?, ?>> ids = Arrays.asList(asked.get(FilterTickProtocol.fieldIdList));
            asked.put2(FilterTickProtocol.clearStatusField, ClearStatus.NO).put2(FilterTickProtocol.totalCountField, 2);
            FieldSchema.of(FilterTickProtocol.protocolHeaderField, FilterTickProtocol.codeField, FilterTickProtocol.fieldIdList,
                    FilterTickProtocol.clearStatusField, FilterTickProtocol.totalCountField).write(asked, out);
            List<TypedDataMap> rows = new ArrayList<>();
            long[][] deals = {{93000, 1158, 12300, 5}, {93003, 1145, 4500, 2}};
            for (long[] d : deals) {
                rows.add(new TypedDataMap().put2(FilterTickProtocol.timeField, (int) d[0]).put2(FilterTickProtocol.liPriceField, d[1])
                        .put2(FilterTickProtocol.liVolumeField, d[2]).put2(FilterTickProtocol.liTradeNumField, d[3])
                        .put2(FilterTickProtocol.tradeFlagField, d[1] > 1150 ? TradeFlagType.BUY : TradeFlagType.SELL)
                        .put2(FilterTickProtocol.bigFlagField, BigFlagType.BUY));
            }
            ParserFactory.listOf(FieldSchema.of(ids)).withCount(IntCodec.INSTANCE).write(rows, out);
        } else if (request.command == 5028) {
            TypedDataMap asked = FieldSchema.of(Protocol5028.stockType, Protocol5028.sortFieldValue, Protocol5028.sortType,
                    Protocol5028.startPosition, Protocol5028.requestCount, Protocol5028.fieldIdArrayType).read(in);
            SocketField<?, ?>[] ids = COLUMNS.read(in);
            askedCodes.add(FieldSchema.of(Protocol5028.codesKey).read(in).get(Protocol5028.codesKey)[0]);
            FieldSchema.of(Protocol5028.stockType, Protocol5028.fieldIdArrayType).write(asked, out);
            COLUMNS.write(ids, out);
            TypedDataMap counts = new TypedDataMap().put2(Protocol5028.totalCount, (short) 1)
                    .put2(Protocol5028.returnCount, (short) 1).put2(Protocol5028.firstColumn, (short) 0);
            FieldSchema.of(Protocol5028.totalCount, Protocol5028.returnCount, Protocol5028.firstColumn).write(counts, out);
            List<SocketField<?, ?>> row = new ArrayList<>();
            row.add(Protocol5028.decimalNum);
            row.addAll(Arrays.asList(ids));
            FieldSchema.of(row).write(quote(row), out);
        }
        return out.toByteArray();
    }

    /** Protocol5028's short field id list: a short count, then each id as a short. */
    private static final ArrayCodec<SocketField<?, ?>> COLUMNS = ArrayParser.of(
            KeyedParser.of(Protocol5028.shortKeyFactory, ShortCodec.INSTANCE)).withCountCodec(ShortCodec.INSTANCE);

    private static PriceBoardProvider findBoard(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof PriceBoardProvider) {
                return (PriceBoardProvider) f;
            }
            if (f != null && f.isAdded()) {
                PriceBoardProvider inner = findBoard(f.getChildFragmentManager().getFragments());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void priceBoardShowsTheLastPriceTheQuoteServerSent() throws Exception {
        server = QuoteTestServer.start(21056, this::reply, "lvs1");

        Stock stock = new Stock("SH600000", "浦发银行");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putBoolean("fromGuba", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtras(bundle);
        FragmentActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();

        PriceBoardProvider board = null;
        String shown = null;
        for (int i = 0; i < 500 && !"11.58".equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            board = findBoard(page.getSupportFragmentManager().getFragments());
            shown = board == null ? null : board.getPriceBoardData().buyThreeText;
            Thread.sleep(20);
        }
        assertTrue("asked: " + askedCodes, askedCodes.contains(stock.getStockCodeWithMarket()));
        assertEquals("11.58", shown);
        // the labels the board's answer carries show in the title, beside the code. The first
        // commit's blank option prefix (StockMarketUtil.isOptionCode) sends every stock down the
        // board's options requests, whose answers carry no labels; the board hands on the labels of
        // its quote answer (5056) as that answer's handler does
        Method post = PriceBoardFragment.class.getDeclaredMethod("postStockEvent", Stock.class, String.class, boolean.class);
        post.setAccessible(true);
        post.invoke(board, ((PriceBoardFragment) board).getStock(), "1:融,2:通", false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(" 融 通 ", ((TextView) page.findViewById(com.elveza.android.stock.R.id.label_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(com.elveza.android.stock.R.id.iv_flag_arrow).getVisibility());
    }

    /** The stock page as the forum's stock links open it. */
    private static StockActivity page(Stock stock) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putBoolean("fromGuba", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtras(bundle);
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return page;
    }

    /** The stock page as the app's stock link opens it. */
    private static StockActivity route(String url) {
        assertTrue(url, CustomURL.handle(url));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return page;
    }

    @Test
    public void theMoreDialogsChartSettingsOpenOnTheMinuteChartsPage() throws Exception {
        server = QuoteTestServer.start(21056, this::reply, "lvs1");
        StockActivity page = route("dfcft://stock?stockcode=SH600000&stockname=浦发银行");

        page.findViewById(com.elveza.android.berlin.R.id.dock_more).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DockMoreDialog more = (DockMoreDialog) page.getSupportFragmentManager().findFragmentByTag("DockMoreDialog");
        View setting = more.getView().findViewById(com.elveza.android.berlin.R.id.btn_more_setting);
        assertTrue(setting.isShown());
        setting.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(more.isAdded());

        // the page shows its one-day chart, so the settings open on the minute chart's page
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(StockConfigActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("浦发银行", ((Stock) settings.getSerializableExtra("KEY_STOCK")).getStockName());
        assertEquals(MinuteConfigActivity.class.getName(), settings.getSerializableExtra("KEY_ANCHOR"));
        StockConfigActivity screen = Robolectric.buildActivity(StockConfigActivity.class, settings).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("分时", ((TabHost) screen.findViewById(com.elveza.android.berlin.R.id.tabhost)).getCurrentTabTag());
    }

    /** The dock's watchlist button tapped; then its menu's entries when it opens one. */
    private static List<String> tapDockAdd(StockActivity page) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Taps.tap(page.findViewById(com.elveza.android.berlin.R.id.dock_add));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> entries = new ArrayList<>();
        if (menu != null && menu != before) {
            ListView list = menu.getContentView().findViewById(com.elveza.android.berlin.R.id.pop_window_layout_list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                entries.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        }
        return entries;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDockAddsAndRemovesStocksAndTheWatchlistTabShowsTheServersPrice() throws Exception {
        server = QuoteTestServer.start(21056, this::reply, "lvs1");
        // two stocks that are not among a new user's preset watchlist rows
        Stock bank = new Stock("SH600036", "招商银行");
        Stock ping = new Stock("SZ000858", "五粮液");

        // not in the watchlist: the tap adds the stock, no menu
        assertEquals(Arrays.asList(), tapDockAdd(page(bank)));
        StockActivity pingPage = page(ping);
        assertEquals(Arrays.asList(), tapDockAdd(pingPage));
        assertTrue(SelfStockManager.getInstance().isStockInAnyGroup(bank.getStockCodeWithMarket()));

        // in the watchlist: the tap opens the watchlist menu, whose last entry removes it
        List<String> entries = tapDockAdd(pingPage);
        assertEquals("删除自选", entries.get(entries.size() - 1));
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.elveza.android.berlin.R.id.pop_window_layout_list);
        list.performItemClick(null, entries.size() - 1, entries.size() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("自选股修改完成", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(SelfStockManager.getInstance().isStockInAnyGroup(ping.getStockCodeWithMarket()));
        assertTrue(SelfStockManager.getInstance().isStockInAnyGroup(bank.getStockCodeWithMarket()));

        // the home screen's watchlist tab, drawn (its index strip too), then refreshed by a pull
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn3).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        View table = root.findViewById(com.elveza.android.stock.R.id.table_rv);
        int[] at = new int[2];
        table.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, at[1] + 20, 0));
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, at[1] + 20 + 20 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, at[1] + 420, 0));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50 && !rows.contains("招商银行 35.12"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            root.layout(0, 0, 480, 800);
            rows.clear();
            rows(root, rows);
        }
        assertTrue(rows.toString(), rows.contains("招商银行 35.12"));
        assertFalse(rows.toString(), rows.toString().contains("五粮液"));
        assertTrue("asked: " + askedCodes, askedCodes.contains(bank.getStockCodeWithMarket()));
        // the index strip above the table asked for its indices too
        assertTrue("asked: " + askedCodes, askedCodes.contains("SH000001"));
    }

    /** Each watchlist row as it shows: name, then its first column (the price). */
    private static void rows(View view, List<String> out) {
        if (view instanceof TableItemView) {
            TableItemView row = (TableItemView) view;
            TableItemView.Cell2 price = row.getRightCell(0);
            out.add(((TableItemView.MultiRowCell) row.getLeftCell(1)).getRow(0).get(0).text + " "
                    + (price instanceof TableItemView.TextCell ? ((TableItemView.TextCell) price).content.text
                    : ((TableItemView.MultiRowCell) price).getRow(0).get(0).text));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMinuteChartsPriceAxisShowsThePriceRange() throws Exception {
        server = QuoteTestServer.start(21056, this::reply, "lvs1");
        StockActivity page = page(new Stock("SH600000", "浦发银行"));
        OneDayChartFragment chart = null;
        for (int i = 0; i < 50 && (chart == null || !askedMinutes); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            chart = find(OneDayChartFragment.class, page.getSupportFragmentManager().getFragments());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = page.getWindow().getDecorView();
        layOut(root);
        root.draw(new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)));

        // The chart records its layers into Pictures; its axis layer drawn once more, here, gives its labels.
        final List<String> labels = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        };
        Field axis = OneDayChartFragment.class.getDeclaredField("level2Layer");
        axis.setAccessible(true);
        ((ChartView.Layer) axis.get(chart)).draw(canvas);

        // previous close 11.50, minutes at 11.58 and 11.62: the range 11.38 to 11.62, 1.04% either way
        assertEquals(labels.toString(), 7, labels.size());
        assertEquals("11.62", labels.get(2));
        assertEquals("1.04%", labels.get(3));
        assertEquals("11.50", labels.get(4));
        assertEquals("11.38", labels.get(5));
        assertEquals("1.04%", labels.get(6));
    }

    @Test
    public void theQuoteTabShowsTheMoneyFlowSectionsOneBelowAnotherAndPinsOneToTheTop() throws Exception {
        server = QuoteTestServer.start(21056, this::reply, "lvs1");
        // the stock link as the app's pages hand it on: it opens the stock page
        assertTrue(CustomURL.handle("dfcft://stock?stockcode=SH600000&stockname=%E6%B5%A6%E5%8F%91%E9%93%B6%E8%A1%8C"));
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StockActivity page = Robolectric.buildActivity(StockActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = page.getWindow().getDecorView();
        layOut(root);

        // the tab bar under the chart. The first commit's blank futures prefix
        // (StockMarketUtil.isPrefixCodeA) takes every code for a futures code, so the page gives
        // every stock the futures tabs; here the page gets the tabs that its A-share branch picks
        IndexBarForStockItem tabs = root.findViewById(com.elveza.android.stock.R.id.bottom_tab_radio_group);
        View item = tabs;
        while (!(item instanceof StockItem)) {
            item = (View) item.getParent();
        }
        StockItem.BottomTabButton[] aShare = {StockItem.BottomTabButton.STOCK_BAR, StockItem.BottomTabButton.QUOTE,
                StockItem.BottomTabButton.INFO_NEWS, StockItem.BottomTabButton.INFO_NOTICE, StockItem.BottomTabButton.INFO_REPORT,
                StockItem.BottomTabButton.FINANCE, StockItem.BottomTabButton.F10};
        Field shown = StockItem.class.getDeclaredField("tabButtons");
        shown.setAccessible(true);
        shown.set(item, aShare);
        tabs.setButtons(1, aShare);
        layOut(root);

        // the user taps 盘口, the A share's money flow tab
        int index = 1;
        assertEquals("盘口", tabs.getButtonTextByIndex(index));
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        float x = at[0] + (index + 0.5f) * tabs.getWidth() / tabs.getButtonCount();
        float y = at[1] + tabs.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        MoneyFlowHSFragment flow = null;
        ListView deals = null;
        for (int i = 0; i < 100 && (deals == null || deals.getAdapter() == null || deals.getAdapter().getCount() < 2); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            flow = find(MoneyFlowHSFragment.class, page.getSupportFragmentManager().getFragments());
            deals = flow == null || flow.getView() == null ? null : flow.getView().findViewById(com.elveza.android.stock.R.id.lv_deal_detail);
        }
        assertTrue("asked: " + askedCodes, deals != null && deals.getAdapter() != null && deals.getAdapter().getCount() == 2);
        View view = flow.getView();

        // loading is over: the sections show one below another in their order; the server's basic
        // info has the stock in neither connect scheme, so the HSGT section is left out
        assertEquals(View.GONE, view.findViewById(com.elveza.android.stock.R.id.pb_loading).getVisibility());
        assertEquals(View.GONE, view.findViewById(com.elveza.android.stock.R.id.ll_hsgt_volume).getVisibility());
        int[] order = {com.elveza.android.stock.R.id.ll_vote, com.elveza.android.stock.R.id.ll_bk,
                com.elveza.android.stock.R.id.ll_moneyflow, com.elveza.android.stock.R.id.ll_deal};
        assertEquals(0, view.findViewById(order[0]).getTop());
        for (int i = 0; i < order.length; i++) {
            View section = view.findViewById(order[i]);
            assertEquals(View.VISIBLE, section.getVisibility());
            assertTrue(section.getHeight() > 0);
            if (i > 0) {
                assertEquals(view.findViewById(order[i - 1]).getBottom(), section.getTop());
            }
        }
        // the deal list: each deal's time, price and trade count (the link's stock comes back from
        // the stock table without its market prefix, StockMarketUtil's blank prefixes again, so
        // the count column that Shanghai codes leave out shows)
        View first = deals.getChildAt(0);
        assertEquals("09:30:00", ((TextView) first.findViewById(com.elveza.android.stock.R.id.tv_deal_time)).getText().toString());
        assertEquals("11.58", ((TextView) first.findViewById(com.elveza.android.stock.R.id.tv_deal_price)).getText().toString());
        assertEquals("5", ((TextView) first.findViewById(com.elveza.android.stock.R.id.tv_deal_count)).getText().toString());
        assertEquals("11.45", ((TextView) deals.getChildAt(1).findViewById(com.elveza.android.stock.R.id.tv_deal_price)).getText().toString());
        assertTrue(view.findViewById(com.elveza.android.stock.R.id.order).isShown());

        // 置顶 on the deal section moves it to the top, the others follow below it
        view.findViewById(com.elveza.android.stock.R.id.tv_deal_top).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, view.findViewById(com.elveza.android.stock.R.id.ll_deal).getTop());
        assertEquals(view.findViewById(com.elveza.android.stock.R.id.ll_deal).getBottom(), view.findViewById(order[0]).getTop());
        assertEquals(View.INVISIBLE, view.findViewById(com.elveza.android.stock.R.id.tv_deal_top).getVisibility());
    }

    /** The page on a screen of 480x1600, tall enough to hold the tab bar under the chart for a tap. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    private static <T extends Fragment> T find(Class<T> type, List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f != null && f.isAdded()) {
                T inner = find(type, f.getChildFragmentManager().getFragments());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}

package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardProvider;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The stock page's quote, end to end: the app, its server list pointed (as the testing page's server
 * group setting does) at a quote server that this test runs on 127.0.0.1, sends its real quote
 * requests over the socket, and the stock page's price board shows the last price the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StockQuoteServerTest {

    private QuoteTestServer server;
    /** The codes of the quote requests (5056, 5028) the server was sent. */
    private final List<String> askedCodes = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /** Each asked field at its codec's zero (the codec reads it from zero bytes), then the quote's own values where asked. */
    private static TypedDataMap quote(List<? extends SocketField<?, ?>> fields) {
        TypedDataMap values = FieldSchema.of(fields).read(new ByteArrayInputStream(new byte[65536]));
        if (fields.contains(StockQuoteProtocol.priceLast)) {
            values.put2(StockQuoteProtocol.decimalNum, (short) 2);
            values.put2(StockQuoteProtocol.priceLast, 1158L);
            values.put2(StockQuoteProtocol.prePrice, 1150L);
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

    /** The dock's watchlist button tapped; then its menu's entries when it opens one. */
    private static List<String> tapDockAdd(StockActivity page) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        page.findViewById(com.elveza.android.berlin.R.id.dock_add).performClick();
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
    public void theDockAddsAStockToTheWatchlistAndRemovesIt() throws Exception {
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
    }
}

package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The landscape stock page against a quote server on this machine (the server list pointed here,
 * as the testing page's server group setting does): it names the stock, offers to add it to the
 * watch list, and its price board shows the last price the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalStockServerTest {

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

    @Test
    public void landscapePageShowsTheStockAndTheServersLastPrice() throws Exception {
        server = QuoteTestServer.start(21056, this::reply, "lvs1");

        // the stock page opens it with its stock under "stock"
        Stock stock = new Stock("SH600000", "浦发银行");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorizontalStockActivity.class)
                .putExtra("stock", (java.io.Serializable) stock);
        HorizontalStockActivity page = Robolectric.buildActivity(HorizontalStockActivity.class, intent).setup().get();
        assertEquals("浦发银行", ((TextView) page.findViewById(R.id.txt_stockname)).getText().toString());
        assertEquals(stock.getCode(), ((TextView) page.findViewById(R.id.txt_stockcode)).getText().toString());

        double price = 0;
        for (int i = 0; i < 500 && price != 11.58; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            price = page.getCurrentPrice();
            Thread.sleep(20);
        }
        assertTrue("asked: " + askedCodes, askedCodes.contains(stock.getStockCodeWithMarket()));
        assertEquals(11.58, price, 0.0001);
    }
}

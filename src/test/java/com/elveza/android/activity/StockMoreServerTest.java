package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The stock's more page against a quote server on this machine, opened as the price board opens it. */
@RunWith(RobolectricTestRunner.class)
public class StockMoreServerTest {

    private QuoteTestServer server;
    /** The codes of the depth quote requests (5512) the server answered. */
    private final List<String> answered = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /** A full depth reply that carries no previous close: only the price scale, the decimals and the last price. */
    private byte[] reply(PendingPack request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (request.command == 5512) {
            TypedDataMap asked = FieldSchema.of(DepthQuoteProtocol.natureCodec, DepthQuoteProtocol.requestHeader,
                    DepthQuoteProtocol.codeField, DepthQuoteProtocol.fieldIdList).read(new ByteArrayInputStream(request.body));
            SocketField<?, ?>[] ids = {DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal, DepthQuoteProtocol.lastPrice};
            asked.put2(DepthQuoteProtocol.fieldIdList, ids);
            FieldSchema.of(DepthQuoteProtocol.natureCodec, DepthQuoteProtocol.codeField, DepthQuoteProtocol.fieldIdList).write(asked, out);
            FieldSchema.of(ids).write(new TypedDataMap().put2(DepthQuoteProtocol.priceScale, (short) 2)
                    .put2(DepthQuoteProtocol.displayDecimal, (short) 2).put2(DepthQuoteProtocol.lastPrice, 14512L), out);
            answered.add(asked.get(DepthQuoteProtocol.codeField));
        }
        return out.toByteArray();
    }

    @Test
    public void depthReplyWithoutPreviousCloseLeavesTheTitleOnDashes() throws Exception {
        server = QuoteTestServer.start(21512, this::reply, "lvs1");
        Stock stock = new Stock("FOREX|USDJPY", "美元日元");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockMoreActivity.class)
                .putExtra("KEY_STOCK", (java.io.Serializable) stock);
        StockMoreActivity page = Robolectric.buildActivity(StockMoreActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && answered.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("answered: " + answered, answered.contains(stock.getStockCodeWithMarket()));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(page.isFinishing());
        EMTitleBarWithSubTitle title = page.findViewById(R.id.titleBar);
        assertEquals(DataFormatter.SYMBOL_DASH + "   " + DataFormatter.SYMBOL_DASH,
                title.getSubTitleCtv().getText().toString());
    }
}

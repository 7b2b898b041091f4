package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.stockpick.ui.table.item.ItemList;
import com.elveza.android.stockpick.ui.table.TableAdapter;
import com.elveza.android.stockpick.ui.table.TableView;
import com.elveza.android.stockpick.ui.table.item.ColumnItem;
import com.elveza.android.stockpick.ui.table.item.StockItem2;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.StkPickConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stock-pick result screen: the answer for its data tag comes from a pick server run here, the
 * rows' quotes from a quote server (protocol 5068, written with the app's own codecs) run here too.
 */
@RunWith(RobolectricTestRunner.class)
public class StkPickDetailHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xuanguMore", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                StringBuilder body = new StringBuilder();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.append(new String(buf, 0, n, "UTF-8"));
                }
                bodies.add(body.toString());
                byte[] out = ("{\"code\":0,\"message\":\"\",\"data\":{\"condition\":\"市盈率小于10\","
                        + "\"createTime\":\"2024-03-08 15:00\",\"columns\":[{\"text\":\"最新\",\"quoteId\":3}],"
                        + "\"answers\":[\"SH600000|浦发银行|-\",\"SZ000001|平安银行|-\"]}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        StkPickConfig.stkPickAnswer.update("http://127.0.0.1:" + server.getAddress().getPort() + "/xuanguMore");
    }

    @After
    public void stopServer() throws IOException {
        server.stop(0);
        if (quoteServer != null) {
            quoteServer.close();
        }
    }

    private QuoteTestServer quoteServer;
    /** The codes the quote server was asked for. */
    private final List<String> askedCodes = new CopyOnWriteArrayList<>();

    /** P5068's field id list: a short count, then each id. */
    private static final ArrayCodec<SocketField<?, ?>> FIELD_IDS = ArrayParser.of(
            KeyedParser.of(P5068Fields.shortKeyFactory, StringParser.INSTANCE)).withCountCodec(ShortCodec.INSTANCE);

    /** The reply to a 5068 request: its header, the asked ids, then one row per asked code at 11.58 (prev close 11.50). */
    private byte[] reply(PendingPack request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (request.command != 5068) {
            return out.toByteArray();
        }
        ByteArrayInputStream in = new ByteArrayInputStream(request.body);
        TypedDataMap asked = FieldSchema.of(P5068Fields.requestId, P5068Fields.backup, P5068Fields.stockType,
                P5068Fields.sortFieldValue, P5068Fields.sortType, P5068Fields.startPosition, P5068Fields.requestCount,
                P5068Fields.fieldIdArrayType).read(in);
        SocketField<?, ?>[] ids = FIELD_IDS.read(in);
        String[] codes = FieldSchema.of(P5068Fields.selfStockCodeArray).read(in).get(P5068Fields.selfStockCodeArray);
        askedCodes.addAll(Arrays.asList(codes));
        FieldSchema.of(P5068Fields.requestId, P5068Fields.backup, P5068Fields.stockType, P5068Fields.fieldIdArrayType).write(asked, out);
        FIELD_IDS.write(ids, out);
        FieldSchema.of(P5068Fields.totalCount, P5068Fields.returnCount).write(new TypedDataMap()
                .put2(P5068Fields.totalCount, (short) codes.length).put2(P5068Fields.returnCount, (short) codes.length), out);
        FieldSchema row = FieldSchema.of(P5068Fields.decimalNum).withFields(ids);
        for (String code : codes) {
            TypedDataMap values = row.read(new ByteArrayInputStream(new byte[65536]));
            values.put2(P5068Fields.decimalNum, (short) 2);
            values.put2(P5068Fields.code, code);
            values.put2(P5068Fields.lastPrice, 1158);
            values.put2(P5068Fields.prevClose, 1150);
            values.put2(P5068Fields.change, 8);
            row.write(values, out);
        }
        return out.toByteArray();
    }

    @Test
    public void showsTheServersConditionTimeAndStocksWithTheirQuotes() throws Exception {
        quoteServer = QuoteTestServer.start(21068, this::reply, "lvs1");
        Intent open = new Intent().putExtra("data_tag", "tag-42");
        StkPickDetailActivity screen = Robolectric.buildActivity(StkPickDetailActivity.class, open).setup().get();
        EMTitleBar titleBar = screen.findViewById(R.id.title_bar);
        TextView time = screen.findViewById(R.id.tv_time);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !"计算时间：2024-03-08 15:00".equals(time.getText().toString())) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("计算时间：2024-03-08 15:00", time.getText().toString());
        assertEquals("市盈率小于10", titleBar.getTitleCtv().getText().toString());
        String sent = bodies.poll(1, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("\"dataTag\":\"tag-42\"") && sent.contains("\"method\":\"xuanguMore\""));

        TableView table = screen.findViewById(R.id.table_view);
        end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && table.getTableAdapter() == null) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("[SH600000, SZ000001]", askedCodes.subList(0, 2).toString());
        @SuppressWarnings("unchecked")
        List<ItemList> rows = ((TableAdapter<ItemList>) table.getTableAdapter()).getItems();
        List<String> shown = new ArrayList<>();
        for (ItemList row : rows) {
            shown.add(((StockItem2) row.get(0)).getName() + " " + ((ColumnItem) row.get(1)).getLabel());
        }
        assertEquals("[浦发银行 11.58, 平安银行 11.58]", shown.toString()); // the last price column from the quote server
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.stkpick_table_view_recycler_view);
        assertEquals(2, list.getChildCount()); // both rows drawn
    }

    @Test
    public void closesWithoutADataTag() {
        StkPickDetailActivity screen = Robolectric.buildActivity(StkPickDetailActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}

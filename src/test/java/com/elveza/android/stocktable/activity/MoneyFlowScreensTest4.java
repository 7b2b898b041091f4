package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5002.P5002Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListRangeType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListType;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.stock.R;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The money-flow lists, end to end: the app's quote server list points (as the testing page's
 * server group setting does) at a quote server this test runs on 127.0.0.1; a list asks it for
 * its range's money flow (protocol 5002) and shows the rows the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyFlowScreensTest4 {

    private ServerSocket server;
    /** The list ranges of the list requests (5002) the server was sent; null for a request by codes. */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    private static ServerSocket bindLocal() throws IOException {
        for (int port = 23002; ; port++) {
            try {
                return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException busy) {
                if (port == Short.MAX_VALUE) {
                    throw busy;
                }
            }
        }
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

    private void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        while (true) {
            PendingPack request = PackageCodec.readMessage(in);
            byte[] body;
            try {
                body = reply(request);
            } catch (RuntimeException notAListWeWrite) {
                body = new byte[0];
            }
            TypedDataMap frame = new TypedDataMap();
            frame.put2(PackageCodec.startSign, (byte) '{');
            frame.put2(PackageCodec.type, request.command);
            frame.put2(PackageCodec.attr, new PackageAttributes());
            frame.put2(PackageCodec.body, body);
            frame.put2(PackageCodec.endSign, (byte) '}');
            FieldSchema.of(PackageCodec.startSign, PackageCodec.type, PackageCodec.attr, PackageCodec.body, PackageCodec.endSign)
                    .write(frame, out);
            out.flush();
        }
    }

    private void startServer() throws IOException {
        server = bindLocal();
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    serve(socket);
                                } catch (Exception closed) {
                                    // the app or the test closed the connection
                                }
                            }
                        });
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        });
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "test-quote-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** As the testing page's server group setting applies a manual list: the Linux (lvs2) and Windows (lvs1) groups are this server. */
    private void pointQuoteServersHere() {
        List<ServerInfo> all = EmSocketManager.getInstance().getServerList();
        for (Iterator<ServerInfo> it = all.iterator(); it.hasNext(); ) {
            String group = it.next().listName;
            if ("lvs2".equals(group) || "lvs1".equals(group)) {
                it.remove();
            }
        }
        short port = (short) server.getLocalPort();
        all.add(new ServerInfo("127.0.0.1", port, "[dx_f]", "lvs2"));
        all.add(new ServerInfo("127.0.0.1", port, "[dx_p]", "lvs2"));
        all.add(new ServerInfo("127.0.0.1", port, "[dx_f]", "lvs1"));
        EmSocketManager.getInstance().updateServerListSource2(new EmSocketManager.ServerListSource(
                EmSocketManager.ServerListSource.SourceType.MANUAL_LIST, all));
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
        startServer();
        pointQuoteServersHere();
        // as the money-flow menu opens its 行业板块 entry (MoneyFlowMenuFragment, position 6)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyFlowListActivity.class)
                .putExtra("listRange", (byte) 105).putExtra("listRangeExtra", 2).putExtra("titleName", "资金流向-行业板块");
        MoneyFlowListActivity screen = Robolectric.buildActivity(MoneyFlowListActivity.class, intent).setup().get();
        List<String> names = names(screen, 2, null);
        assertTrue("asked: " + asked, asked.contains("PLATE_TYPE:INDUSTRY_PLATE"));
        assertEquals("[Banks, Coal]", names.toString());
    }

    @Test
    public void plateMoneyFlowListsThePlateThenItsStocks() throws Exception {
        startServer();
        pointQuoteServersHere();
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
}

package com.elveza.android.gubainfo.list.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.primitive.Int64Codec;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5536.StockTableRequest;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.ResultCode;
import com.elveza.android.sdk.net.socket.protocol.p5537.StockIncrementProtocol;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.config.GubaConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A stock's forum (guba) post list, fed by a forum server on this machine: the stock page opens on
 * its stock bar, which asks the server for the bar's posts and shows their titles as rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaPostListHttpTest {

    private HttpServer server;
    private QuoteTestServer quotes;
    /** The post list the stock bar shows. */
    private RecyclerView shown;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();
    private String rows = "{\"post_id\":\"101\",\"post_title\":\"Buyback plan approved\"},"
            + "{\"post_id\":\"102\",\"post_title\":\"Dividend date set\"}";

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apparticlelist/api/Article/Articlelist", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                asked.add(exchange.getRequestURI().getRawQuery() + "&" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = ("{\"rc\":\"1\",\"me\":\"\",\"count\":\"2\",\"re\":[" + rows + "]}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        GubaConfig.gubaNewPrefixSwitch.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() throws IOException {
        server.stop(0);
        if (quotes != null) {
            quotes.close();
        }
    }

    @Test
    public void stockBarShowsTheServersPosts() throws Exception {
        List<String> titles = openStockBar("Dividend date set");
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("code=600000"));
        assertTrue(titles.toString(), titles.contains("Buyback plan approved"));
        assertTrue(titles.toString(), titles.contains("Dividend date set"));
        assertTrue(titles.indexOf("Buyback plan approved") < titles.indexOf("Dividend date set"));
    }

    @Test
    public void postRowsShowAuthorTimeAndCounts() throws Exception {
        // A plain post, and a notice (post type 3) whose read count shows; its comment count is no number.
        rows = "{\"post_id\":\"101\",\"post_title\":\"Buyback plan approved\",\"post_publish_time\":\"2019-05-06 09:30:00\","
                + "\"post_comment_count\":\"3\",\"post_forward_count\":\"2\",\"post_user\":{\"user_id\":\"u1\",\"user_nickname\":\"Old Hand\"}},"
                + "{\"post_id\":\"102\",\"post_title\":\"Dividend date set\",\"post_type\":\"3\",\"post_publish_time\":\"2018-11-12 15:00:00\","
                + "\"post_comment_count\":\"x\",\"post_click_count\":\"12\",\"post_user\":{\"user_id\":\"u2\",\"user_nickname\":\"Harbor Desk\"}}";
        List<String> texts = openStockBar("Harbor Desk");
        assertTrue(texts.toString(), texts.contains("Old Hand"));
        assertTrue(texts.toString(), texts.contains("2019-05-06"));
        assertTrue(texts.toString(), texts.contains("3"));
        assertTrue(texts.toString(), texts.contains("2"));
        assertTrue(texts.toString(), texts.contains("2018-11-12"));
        assertTrue(texts.toString(), texts.contains("12"));
        assertTrue(texts.toString(), texts.contains("评论"));
    }

    @Test
    public void aPostBlockedTwiceIsLeftOutAndTheOthersShow() throws Exception {
        // The stored blocked posts name the page's first post twice.
        List<PostArticleVo> blocked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PostArticle post = new PostArticle();
            post.post_id = "101";
            PostArticleVo vo = new PostArticleVo();
            vo.setSourceData(post);
            blocked.add(vo);
        }
        BlackPostArticleVoList stored = new BlackPostArticleVoList();
        stored.setBlackPostList(blocked);
        GubaUtils.saveBlackPostList(stored);
        try {
            List<String> titles = openStockBar("Dividend date set");
            assertTrue(titles.toString(), titles.contains("Dividend date set"));
            assertFalse(titles.toString(), titles.contains("Buyback plan approved"));
        } finally {
            GubaUtils.saveBlackPostList(new BlackPostArticleVoList());
        }
    }

    @Test
    public void aPostsStockTagOpensTheStockPageOfItsStock() throws Exception {
        // The stock table as the app's start fills it from the quote server.
        quotes = QuoteTestServer.start(21539, GubaPostListHttpTest::stockTable, "lvs1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 100 && StockDataBaseHelper.getInstance().getStockCount() < 6; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Two posts each tagging a fund; the second fund is in no table.
        rows = "{\"post_id\":\"101\",\"post_title\":\"Buyback plan approved\",\"post_content\":\"Switching to "
                + "<a href=\\\"EastMoneyApp:stockQuote(stockcode=OTCFUND|710002 stockname=RidgeGrowth)\\\">RidgeGrowth</a>\"},"
                + "{\"post_id\":\"102\",\"post_title\":\"Dividend date set\",\"post_content\":\"Sold "
                + "<a href=\\\"EastMoneyApp:stockQuote(stockcode=OTCFUND|799999 stockname=OldFund)\\\">OldFund</a>\"}";
        openStockBar("Dividend date set");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        assertTrue(tapTag(shown, "OTCFUND|799999"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(tapTag(shown, "OTCFUND|710002"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(StockActivity.class.getName(), intent.getComponent().getClassName());
        // the stock page of the fund as the stock table holds it (not the tag's own name); the page
        // itself finds no neighbours for it (the first commit's blank market prefixes), so it
        // stops on a stock count of 0 and is not opened here
        assertEquals("Ridge Growth Fund", ((Stock) intent.getSerializableExtra("stock")).getStockName());
    }

    /** Taps the stock tag whose link names the code, as a tap on the post's text does. */
    private static boolean tapTag(View view, String code) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((TextView) view).getText().toString().contains("stockcode=" + code + " ")) {
            Spanned text = (Spanned) ((TextView) view).getText();
            int at = text.toString().indexOf("stockcode=" + code + " ");
            ClickableSpan[] spans = text.getSpans(at, at, ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapTag(((ViewGroup) view).getChildAt(i), code)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final SocketField<String, FieldType> CODE = SocketField.create("$code", FieldType.STRING);
    private static final SocketField<String, FieldType> PINYIN = SocketField.create("$pinyin", FieldType.STRING);
    private static final SocketField<String, FieldType> NAME = SocketField.create("$name", FieldType.STRING);
    private static final SocketField<String, FieldType> NO_BLANK_NAME = SocketField.create("$noBlankName", FieldType.STRING);
    private static final SocketField<Integer, IntCodec> MARKET = SocketField.create("$market", IntCodec.INSTANCE);
    private static final SocketField<Short, ShortCodec> TYPE = SocketField.create("$type", ShortCodec.INSTANCE);
    private static final SocketField<RecordFlag, EnumCodec<RecordFlag, Short>> FLAG =
            SocketField.create("$recordFlag", EnumCodec.of(RecordFlag.class, ShortCodec.INSTANCE));
    private static final SocketField<Long, Int64Codec> INCREMENT_ID = SocketField.create("$incrementId", Int64Codec.INSTANCE);

    private static TypedDataMap stock(String code, String pinyin, String name, long incrementId) {
        return new TypedDataMap().put2(CODE, code).put2(PINYIN, pinyin).put2(NAME, name).put2(NO_BLANK_NAME, name)
                .put2(MARKET, 150).put2(TYPE, (short) 1).put2(FLAG, RecordFlag.NEW_OR_UPDATE)
                .put2(INCREMENT_ID, incrementId);
    }

    /**
     * The stock table update: two OTC funds (market 150) added after the bundled table's increment
     * id 100. No A-share, HK or US stock is found by its code: their market prefixes are the first
     * commit's blank strings, so StockMarketUtil.getMarketTypeCode gives each such code market 131.
     */
    private static byte[] stockTable(PendingPack request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(request.body);
        if (request.command == 5537) {
            TypedDataMap asked = FieldSchema.of(StockIncrementProtocol.sharedHeader, StockIncrementProtocol.requestHeader,
                    StockIncrementProtocol.fieldIdList).read(in);
            SocketField<?, ?>[] ids = asked.get(StockIncrementProtocol.fieldIdList);
            FieldSchema.of(StockIncrementProtocol.sharedHeader, StockIncrementProtocol.fieldIdList).write(asked, out);
            TypedDataMap row = new TypedDataMap().put2(StockIncrementProtocol.stockIncrementID, 102L)
                    .put2(StockIncrementProtocol.usedNameIncrementID, 0L);
            ParserFactory.of(FieldSchema.of(ids)).withLength(ShortCodec.INSTANCE).write(Collections.singletonList(row), out);
        } else if (request.command == 5536) {
            FieldSchema.of(StockTableRequest.KEY_RESULT_CODE, StockTableRequest.KEY_INCREMENT_ID)
                    .write(new TypedDataMap().put2(StockTableRequest.KEY_RESULT_CODE, ResultCode.OK)
                            .put2(StockTableRequest.KEY_INCREMENT_ID, 102L), out);
            List<TypedDataMap> rows = Arrays.asList(stock("710001", "HBZQ", "Harbor Bond Fund", 101),
                    stock("710002", "RGCZ", "Ridge Growth Fund", 102));
            ParserFactory.of(FieldSchema.of(CODE, PINYIN, NAME, NO_BLANK_NAME, MARKET, TYPE, FLAG, INCREMENT_ID))
                    .withCount(IntCodec.INSTANCE).write(rows, out);
        }
        return out.toByteArray();
    }

    /** Opens the stock page as the forum does and returns the texts of its post list once the wanted text shows. */
    private List<String> openStockBar(String wanted) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", new Stock("SH600000", "浦发银行"));
        // As the forum opens a stock: that stock alone, no swiping to its neighbours.
        bundle.putBoolean("fromGuba", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtras(bundle);
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();

        GubaPostListFragment posts = null;
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            posts = find(page.getSupportFragmentManager());
            RecyclerView list = posts == null || posts.getView() == null ? null : recycler(posts.getView());
            if (list != null) {
                titles.clear();
                shown = list;
                texts(laidOut(list), titles);
                if (titles.contains(wanted)) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(posts);
        return titles;
    }

    private static GubaPostListFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof GubaPostListFragment && f.isVisible()) {
                return (GubaPostListFragment) f;
            }
            if (f != null && f.isAdded()) {
                GubaPostListFragment inner = find(f.getChildFragmentManager());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list as a screen of 480x1600 shows it (the stock page's bottom pane gives it no height here). */
    private static View laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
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

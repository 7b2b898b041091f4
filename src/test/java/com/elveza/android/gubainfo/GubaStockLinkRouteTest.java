package com.elveza.android.gubainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.primitive.Int64Codec;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5536.StockTableRequest;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.ResultCode;
import com.elveza.android.sdk.net.socket.protocol.p5537.StockIncrementProtocol;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The forum's stock link (route guba/gubaStock, as its pages send it): the stock page is opened
 * with the listed stocks as its neighbours, positioned on the linked stock. The stocks come into
 * the stock table from the quote server on 127.0.0.1 at the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaStockLinkRouteTest {

    private QuoteTestServer server;

    @After
    public void stopServer() throws IOException {
        if (server != null) {
            server.close();
        }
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

    private static TypedDataMap stock(String code, String pinyin, String name, int market, int type, long incrementId) {
        return new TypedDataMap().put2(CODE, code).put2(PINYIN, pinyin).put2(NAME, name).put2(NO_BLANK_NAME, name)
                .put2(MARKET, market).put2(TYPE, (short) type).put2(FLAG, RecordFlag.NEW_OR_UPDATE)
                .put2(INCREMENT_ID, incrementId);
    }

    /**
     * The table update: two OTC funds (market 150) added after the bundled table's increment id 100.
     * No A-share, HK or US stock is found by its code: their market prefixes are the first commit's
     * blank strings, so StockMarketUtil.getMarketTypeCode gives each such code market 131.
     */
    private static byte[] reply(PendingPack request) {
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
            List<TypedDataMap> rows = Arrays.asList(stock("710001", "HBZQ", "Harbor Bond Fund", 150, 1, 101),
                    stock("710002", "RGCZ", "Ridge Growth Fund", 150, 1, 102));
            ParserFactory.of(FieldSchema.of(CODE, PINYIN, NAME, NO_BLANK_NAME, MARKET, TYPE, FLAG, INCREMENT_ID))
                    .withCount(IntCodec.INSTANCE).write(rows, out);
        }
        return out.toByteArray();
    }

    @Test
    public void stockLinkOpensTheStockPageOnItsStockAmongTheListed() throws Exception {
        server = QuoteTestServer.start(21538, GubaStockLinkRouteTest::reply, "lvs1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 100 && StockDataBaseHelper.getInstance().getStockCount() < 6; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A link without a list opens nothing.
        Router.newBuilder("guba", "gubaStock").addParam("stockCode", "710002EF").addParam("stockName", "Ridge Growth Fund")
                .addParam("data", "[]").navigate(RuntimeEnvironment.getApplication());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Router.newBuilder("guba", "gubaStock").addParam("stockCode", "710002EF").addParam("stockName", "Ridge Growth Fund")
                .addParam("data", "[\"710001EF\",\"710002EF\"]").navigate(RuntimeEnvironment.getApplication());

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(StockActivity.class.getName(), intent.getComponent().getClassName());
        NearStockManager near = (NearStockManager) intent.getSerializableExtra(NearStockManager.KEY_NEAR_STOCK_MANAGER);
        assertEquals(2, near.getCount());
        assertEquals(1, near.getCurrentPosition());

        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Ridge Growth Fund", title(page));
        ViewPager pager = page.findViewById(com.elveza.android.berlin.R.id.viewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Harbor Bond Fund", title(page));
    }

    @Test
    public void stockLinkCarriesItsStockName() {
        Router.newBuilder("guba", "gubaStock").addParam("stockCode", "710002EF").addParam("stockName", "Ridge Growth Fund")
                .addParam("data", "[\"710002EF\"]").navigate(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Ridge Growth Fund", ((Stock) intent.getSerializableExtra("stock")).getStockName());
    }

    private static String title(StockActivity page) {
        return ((TextView) page.findViewById(com.elveza.android.berlin.R.id.title_name)).getText().toString();
    }
}

package com.elveza.android.search.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.primitive.Int64Codec;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.module.launcher.internal.search.NewSearchActivity;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5536.StockTableRequest;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.ResultCode;
import com.elveza.android.sdk.net.socket.protocol.p5537.StockIncrementProtocol;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.config.SearchConfig;
import com.elveza.home.bean.AppSearchPageData;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The stock table from the app's start: the home screen extracts the bundled table and asks the
 * quote server on 127.0.0.1 for its increment ids (5537), then for the stocks added since (5536);
 * the search screen's mix tab then finds those stocks by code and by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MixSearchStockTableTest {

    private QuoteTestServer server;

    @After
    public void stopServer() throws IOException {
        server.close();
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

    /** The increment id that the app's table update asked from (5536). */
    private volatile long askedIncrementId = -1;

    /**
     * The server is at increment id 102: two New York listings were added after 100, where the
     * bundled table stands (the search drops hits whose market has no prefix, and the A-share and
     * HK prefixes are the first commit's blank strings).
     */
    private byte[] reply(PendingPack request) {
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
            askedIncrementId = FieldSchema.of(StockTableRequest.parserFactory, StockTableRequest.requestHeader,
                    StockTableRequest.KEY_INCREMENT_ID).read(in).get(StockTableRequest.KEY_INCREMENT_ID);
            FieldSchema.of(StockTableRequest.KEY_RESULT_CODE, StockTableRequest.KEY_INCREMENT_ID)
                    .write(new TypedDataMap().put2(StockTableRequest.KEY_RESULT_CODE, ResultCode.OK)
                            .put2(StockTableRequest.KEY_INCREMENT_ID, 102L), out);
            List<TypedDataMap> rows = Arrays.asList(stock("HBK", "HB", "Harbor Bank", 106, 1, 101),
                    stock("RBK", "RB", "Ridge Bank", 106, 1, 102));
            ParserFactory.of(FieldSchema.of(CODE, PINYIN, NAME, NO_BLANK_NAME, MARKET, TYPE, FLAG, INCREMENT_ID))
                    .withCount(IntCodec.INSTANCE).write(rows, out);
        }
        return out.toByteArray();
    }

    @Test
    public void searchFindsTheStocksTheServerAddedByCodeAndByName() throws Exception {
        server = QuoteTestServer.start(21537, this::reply, "lvs1");
        // The search screen's tabs as the config server lists them; its web searches go to this machine.
        ArrayList<AppSearchPageData> tabs = new ArrayList<>();
        tabs.add(new AppSearchPageData("all", "All"));
        SearchConfig.sSearchPageList.update(tabs);
        SearchConfig.sSearchMixTabUseAbTest.update(false);
        SearchConfig.newSearchUrl.update("http://127.0.0.1:9/search");
        SearchConfig.newHotSearchUrl.update("http://127.0.0.1:9/hot");

        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 100 && StockDataBaseHelper.getInstance().getStockCount() < 6; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        // The update started from the bundled table's increment id.
        assertEquals(100L, askedIncrementId);
        assertTrue(Router.newBuilder("launcher", "search").navigate(RuntimeEnvironment.getApplication()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, open).setup().get();
        EditText field = (EditText) search.findViewById(R.id.et_search);

        List<String> byCode = typed(search, field, "HBK", "Harbor Bank");
        assertTrue(byCode.toString(), byCode.contains("Harbor Bank") && !byCode.contains("Ridge Bank"));
        List<String> byName = typed(search, field, "Bank", "Ridge Bank");
        assertTrue(byName.toString(), byName.contains("Harbor Bank") && byName.contains("Ridge Bank"));
        // A code no table holds: the no-result view.
        List<String> none = typed(search, field, "688999", "抱歉，暂未找到相关的搜索结果");
        assertTrue(none.toString(), none.contains("抱歉，暂未找到相关的搜索结果") && !none.contains("Harbor Bank"));
    }

    /** The texts the results page shows once the expected one shows, or after 10 s. */
    private static List<String> typed(Activity search, EditText field, String keyword, String expected) throws InterruptedException {
        field.setText(keyword);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(SearchConfig.autoCompleteDelayTime.get(), TimeUnit.MILLISECONDS);
            View root = search.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            texts.clear();
            texts(root, texts);
            if (texts.contains(expected)) {
                break;
            }
            Thread.sleep(100);
        }
        return texts;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

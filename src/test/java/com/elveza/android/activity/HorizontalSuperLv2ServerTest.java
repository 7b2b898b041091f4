package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5065.LoginPacket;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.LoginResult;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionHK;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionHS;
import com.elveza.android.sdk.net.socket.protocol.p5201.TradeDetailProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.TradeFlagType;
import com.elveza.android.chart.ChartView;
import com.elveza.android.util.SkinColors;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The landscape super Level-2 page against quote servers on this machine (the server list pointed here,
 * as the testing page's server group setting does): the super Level-2 server takes the P5203 login and
 * sends the trade-by-trade detail (P5201), and the order-restore chart draws the trade it sent, a sell,
 * whose buy cell it fills with the order colour. Native graphics: the chart replays recorded pictures.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HorizontalSuperLv2ServerTest {

    private QuoteTestServer server;
    /** The commands the server was sent, in order. */
    private final List<Integer> commands = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /** The reply body to one request, written by the app's own field codecs in the layout its reader parses. */
    private byte[] reply(PendingPack request) {
        commands.add((int) request.command);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(request.body);
        if (request.command == 5056) {
            TypedDataMap asked = FieldSchema.of(StockQuoteProtocol.header, StockQuoteProtocol.pushType,
                    StockQuoteProtocol.codeKey, StockQuoteProtocol.fieldIdList).read(in);
            List<SocketField<?, ?>> ids = Arrays.asList(asked.get(StockQuoteProtocol.fieldIdList));
            FieldSchema.of(StockQuoteProtocol.header, StockQuoteProtocol.codeKey, StockQuoteProtocol.fieldIdList).write(asked, out);
            // each asked field at its codec's zero (the codec reads it from zero bytes), then the quote's own values
            TypedDataMap quote = FieldSchema.of(ids).read(new ByteArrayInputStream(new byte[65536]))
                    .put2(StockQuoteProtocol.decimalNum, (short) 2).put2(StockQuoteProtocol.prePrice, 1150L);
            FieldSchema.of(ids).write(quote, out);
        } else if (request.command == 5203) {
            // the login passed
            TypedDataMap login = new TypedDataMap().put2(LoginPacket.loginResult, LoginResult.PASSED)
                    .put2(LoginPacket.permissionHS, PermissionHS.TYPE_1).put2(LoginPacket.permissionExtraData, 0L)
                    .put2(LoginPacket.permissionHK, PermissionHK.NONE).put2(LoginPacket.reservedField, new byte[3]);
            FieldSchema.of(LoginPacket.loginResult, LoginPacket.permissionHS, LoginPacket.permissionExtraData,
                    LoginPacket.permissionHK, LoginPacket.reservedField).write(login, out);
        } else if (request.command == 5201) {
            TypedDataMap asked = FieldSchema.of(TradeDetailProtocol.commonHeader, TradeDetailProtocol.requestHeader,
                    TradeDetailProtocol.stockCodeKey, TradeDetailProtocol.fieldIdsKey).read(in);
            SocketField<?, ?>[] ids = asked.get(TradeDetailProtocol.fieldIdsKey);
            asked.put2(TradeDetailProtocol.totalCountKey, 1L).put2(TradeDetailProtocol.returnCountKey, 1);
            FieldSchema.of(TradeDetailProtocol.commonHeader, TradeDetailProtocol.stockCodeKey, TradeDetailProtocol.fieldIdsKey,
                    TradeDetailProtocol.totalCountKey, TradeDetailProtocol.returnCountKey).write(asked, out);
            // one trade: 09:30:00, seq 1, a sell of 500 at 11.57
            TypedDataMap trade = FieldSchema.of(ids).read(new ByteArrayInputStream(new byte[65536]))
                    .put2(TradeDetailProtocol.timeField, 93000L).put2(TradeDetailProtocol.seqField, 1L)
                    .put2(TradeDetailProtocol.flagField, TradeFlagType.SELL).put2(TradeDetailProtocol.amountField, 500L)
                    .put2(TradeDetailProtocol.sideField, 1157L);
            FieldSchema.of(ids).write(trade, out);
        }
        return out.toByteArray();
    }

    @Test
    public void orderChartDrawsTheServersTrade() throws Exception {
        server = QuoteTestServer.start(21056, this::reply, "lvs9");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorizontalSuperLv2Activity.class)
                .putExtra("stock", (java.io.Serializable) new Stock("SH600000", "浦发银行"));
        HorizontalSuperLv2Activity page = Robolectric.buildActivity(HorizontalSuperLv2Activity.class, intent).setup().get();
        Fragment orders = page.getSupportFragmentManager().findFragmentByTag("OrderRestoreFragment");
        ChartView chart = chartIn((ViewGroup) orders.getView().findViewById(R.id.chartview_rl));
        int orderColour = SkinColors.getSkinColor(R.color.superl2_order_bg);
        // the first row's buy cell (the fourth of five columns), just inside its top left corner
        int x = chart.getWidth() * 3 / 5 + 3;
        int pixel = 0;
        for (int i = 0; i < 500 && (pixel != orderColour || !commands.contains(5203)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pixel = drawn(chart).getPixel(x, 3);
        }
        // the super Level-2 connection logs in (P5203) and asks for the trades (P5201)
        assertTrue("commands: " + commands, commands.contains(5203) && commands.contains(5201));
        assertEquals(Integer.toHexString(orderColour), Integer.toHexString(pixel));
    }

    private static ChartView chartIn(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ChartView) {
                return (ChartView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no chart in the order-restore layout");
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

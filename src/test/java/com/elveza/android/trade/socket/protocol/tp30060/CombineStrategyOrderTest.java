package com.elveza.android.trade.socket.protocol.tp30060;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.tp30060.dto.OptionsCombineStrategyEntrust;
import com.elveza.android.trade.util.OptionsTradeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/** An options combination-strategy order (30060): the packet built from the form, the reply's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CombineStrategyOrderTest {

    private static final Charset GBK = Charset.forName("GBK");

    private static String field(byte[] body, int from, int width) {
        byte[] b = Arrays.copyOfRange(body, from, from + width);
        int end = b.length;
        while (end > 0 && b[end - 1] == 0) end--;
        return new String(b, 0, end, GBK);
    }

    /** One reply row as the server lays it out: each value zero-padded to its width. */
    private static final int[] ROW = {32, 32, 32, 32, 16, 4, 32, 32, 32, 32, 32, 32, 32, 32, 32, 16, 16, 64};

    private static void row(ByteArrayOutputStream out, String... values) {
        for (int i = 0; i < ROW.length; i++) {
            out.write(Arrays.copyOf(values[i].getBytes(GBK), ROW[i]), 0, ROW[i]);
        }
    }

    @Test
    public void orderFormBecomesFixedWidthFieldsAndTheReplyGivesTheOrderNumber() {
        TypedDataMap form = new TypedDataMap();
        form.put2(CombineStrategyEntrustProtocol.intOrg, "5401");
        form.put2(CombineStrategyEntrustProtocol.custCode, "540100001234");
        form.put2(CombineStrategyEntrustProtocol.stkbd, "15");
        form.put2(CombineStrategyEntrustProtocol.combStraCode, OptionsTradeUtil.toCombineStrategyName("认购牛市价差策略"));
        form.put2(CombineStrategyEntrustProtocol.orderQty, "3");
        form.put2(CombineStrategyEntrustProtocol.leg1Num, "10002001");
        form.put2(CombineStrategyEntrustProtocol.leg2Num, "10002002");
        form.put2(CombineStrategyEntrustProtocol.encryptType, "1");
        byte[] body = new CombineStrategyEntrustProtocol().encode(new SocketPacket(), form);
        assertEquals(1026, body.length);
        assertEquals("5401", field(body, 0, 10));
        assertEquals("540100001234", field(body, 10, 32));
        assertEquals("15", field(body, 74, 4));
        assertEquals("CNSJC", field(body, 142, 32));
        assertEquals("10002002", field(body, 238, 32));
        assertEquals("1", field(body, 992, 2));

        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (String id : new String[] {"880001", "880002"}) {
            row(reply, "B1", id, "540100001234", "3", "", "15", "A123", "", "O99", "", "CNSJC",
                    "10002001", "10002002", "", "", "435", "100", "");
        }
        SocketPacket packet = new SocketPacket().put(TradePackCodec.COUNT, 2);
        List<OptionsCombineStrategyEntrust> rows = new CombineStrategyEntrustProtocol()
                .decode(packet, reply.toByteArray()).get(CombineStrategyEntrustProtocol.listData);
        assertEquals(2, rows.size());
        assertEquals("880002", rows.get(1).ORDER_ID);
        assertEquals("认购牛市价差策略", OptionsTradeUtil.getCombineStrategyLabel(rows.get(1).COMB_STRA_CODE));
        assertEquals("10002002", rows.get(1).LEG2_NUM);
        assertEquals("O99", rows.get(0).OPT_TRDACCT);
    }

    @Test
    public void everyOfferedStrategyHasACodeAndOtherTextsHaveNone() {
        List<String> labels = OptionsTradeUtil.getCombineStrategyLabels();
        assertEquals(6, labels.size());
        for (String label : labels) {
            String code = OptionsTradeUtil.toCombineStrategyName(label);
            assertEquals(label, OptionsTradeUtil.getCombineStrategyLabel(code));
        }
        assertEquals("", OptionsTradeUtil.toCombineStrategyName("普通仓转备兑仓"));   // a conversion, not a strategy
        assertEquals("", OptionsTradeUtil.getCombineStrategyLabel("XYZ"));
        assertEquals("备兑仓转普通仓", OptionsTradeUtil.getCombineStrategyLabel("ZXJ"));
    }
}

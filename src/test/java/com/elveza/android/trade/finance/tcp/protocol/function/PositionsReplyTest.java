package com.elveza.android.trade.finance.tcp.protocol.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** The positions page's query (queryNewPos): the request as sent, the reply read into its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PositionsReplyTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void requestCarriesTheCommandAndTheReplyFillsAssetsAndRows() throws Exception {
        FP_queryNewPos.Request req = new FP_queryNewPos.Request();
        req.CustCode = "540100001234";
        req.Money_type = "0";
        TypedDataMap request = new TypedDataMap();
        FP_queryNewPos.INSTANCE.setRequest(request, req);
        String sent = new String(FP_queryNewPos.INSTANCE.encodeRequest(new SocketPacket(), request), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"Type\":\"queryNewPos\""));
        assertTrue(sent, sent.contains("\"svrid\":\"em-secutrade-service\""));
        assertTrue(sent, sent.contains("\"CustCode\":\"540100001234\""));

        String reply = "{\"Status\":0,\"Count\":1,\"Message\":\"\",\"Data\":[{\"totalAsset\":\"105230.50\","
                + "\"avalMoney\":\"2300.00\",\"stocks\":[{\"stkCode\":\"600000\",\"stkName\":\"浦发银行\","
                + "\"stkbal\":\"1000\",\"profit\":\"-120.35\",\"id\":1}],\"hitIPOs\":[{\"stkCode\":\"732001\","
                + "\"stkName\":\"新股申购\",\"id\":2}]}]}";
        TypedDataMap map = FP_queryNewPos.INSTANCE.decodeResponse(new SocketPacket(), reply.getBytes(StandardCharsets.UTF_8));
        FP_queryNewPos.Response response = FP_queryNewPos.INSTANCE.getResponse(map);
        assertEquals(0, response.Status);
        FP_queryNewPos.Response.NewPositionResponse page = response.Data.get(0);
        assertEquals("105230.50", page.totalAsset);
        assertEquals("2300.00", page.avalMoney);
        assertEquals("浦发银行", page.stocks.get(0).stkName);
        assertEquals("-120.35", page.stocks.get(0).profit);
        assertEquals("732001", page.hitIPOs.get(0).stkCode);
        assertNull(page.bonds);                       // a group absent from the reply stays empty
    }

    @Test
    public void aReplyThatIsNotJsonKeepsItsTextAndGivesNoRows() {
        TypedDataMap map = FP_queryNewPos.INSTANCE.decodeResponse(new SocketPacket(),
                "系统维护中".getBytes(StandardCharsets.UTF_8));
        assertNull(FP_queryNewPos.INSTANCE.getResponse(map));
        assertEquals("系统维护中", FP_queryNewPos.INSTANCE.getResponseString(map));
    }
}

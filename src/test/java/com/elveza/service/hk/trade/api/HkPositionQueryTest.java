package com.elveza.service.hk.trade.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.network.log.LocalReplies;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.param.RequestParam;
import com.elveza.service.hk.trade.request.PositionRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The HK positions page's query: the reply's rows reach the page as positions; a refusal keeps
 * the server's status and message; a session status is broadcast as its message only.
 */
@RunWith(RobolectricTestRunner.class)
public class HkPositionQueryTest {

    private static final LocalReplies.Route POSITIONS = LocalReplies.serve("/api/HKQuery/F4204");
    private HkTradeEvent result;
    private RequestParam session;

    @Subscribe
    public void onEvent(HkTradeEvent event) {
        result = event;
    }

    @Subscribe
    public void onEvent(RequestParam event) {
        session = event;
    }

    private int query(String reply) throws InterruptedException {
        POSITIONS.body = reply;
        result = null;
        session = null;
        EventBus.getDefault().register(this);
        try {
            int id = TradeApiImpl.getInstance().getPosition(HkTradeConfig.getInstance().getUrl(), new PositionRequest()).requestId;
            for (int i = 0; i < 300 && result == null && session == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return id;
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void positionsReachThePage() throws Exception {
        int id = query("{\"Status\":0,\"Message\":\"\",\"Data\":[{\"Zqdm\":\"00700\",\"Zqmc\":\"TENCENT\",\"Kysl\":\"200\"}]}");
        assertEquals(id, result.requestId);
        assertTrue(result.success);
        assertEquals(0, result.status);
        List<?> rows = (List<?>) result.data;
        Position row = (Position) rows.get(0);
        assertEquals("00700", row.getmZqdm());
        assertEquals("200", row.getmKysl());
    }

    @Test
    public void refusalsAndSessionEndsAreToldApart() throws Exception {
        query("{\"Status\":1003,\"Message\":\"busy\",\"Data\":[]}");
        assertFalse(result.success);
        assertEquals(1003, result.status);
        assertEquals("busy", result.message);

        query("{\"Status\":-2,\"Message\":\"signed out\",\"Data\":[]}");
        assertNull(result);
        assertEquals("signed out", session.value);
    }
}

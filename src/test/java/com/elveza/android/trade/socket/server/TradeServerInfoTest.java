package com.elveza.android.trade.socket.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.trade.socket.protocol.nature.TradeNature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.util.List;

/** The trade servers read from the trade config, and a connection's login state on one of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeServerInfoTest {

    private static final String CONFIG = "{\"option_socket_info\":{\"option_server\":\"127.0.0.1:9001,localhost:9002\"},"
            + "\"yybdm_server_mapping\":[{\"\":\"b1,b2\",\"ServerList\":["
            + "{\"tradeserver-1\":\"127.0.0.1:8001\"},{\"tradeserver-2\":\"localhost:8002\"}]}]}";

    @Test
    public void serverListIsReadFromTheConfig() {
        List<TradeServerInfo> servers = TradeServerInfo.parseServerList(CONFIG);
        assertEquals(4, servers.size());
        TradeServerInfo option = servers.get(0);
        assertEquals(TradeNature.ServerType.OPTION, option.serverType);
        assertEquals("127.0.0.1", option.host);
        assertEquals(9001, option.port);
        assertTrue(option.isMain);
        assertFalse(servers.get(1).isMain);                        // only the first option server is main
        TradeServerInfo normal = servers.get(2);
        assertEquals(TradeNature.ServerType.NORMAL, normal.serverType);
        assertEquals(8001, normal.port);
        assertTrue(normal.isMain);
        assertArrayEquals(new String[]{"b1", "b2"}, normal.backupHosts);
        assertEquals("localhost", servers.get(3).host);
        assertFalse(servers.get(3).isMain);
        assertNull(TradeServerInfo.parseServerList("{\"yybdm_server_mapping\":[]}"));   // broken config: no list
    }

    @Test
    public void serverRetriesRunOutAndConnectionTracksLogin() {
        TradeServerInfo server = TradeServerInfo.parseServerList(CONFIG).get(2);
        server.decreaseRetry();
        assertTrue(server.hasFailed());
        assertFalse(server.isExhausted());
        server.decreaseRetry();
        server.decreaseRetry();
        assertTrue(server.isExhausted());                           // three failures: try the next server
        server.resetRetry();
        assertFalse(server.hasFailed());

        TradeSocketToken token = new TradeSocketToken(server, new Socket(), "client-1");
        assertEquals(TradeSocketToken.TokenState.HANDSHAKING, token.getState());
        assertFalse(token.isOpen());                                // an unconnected socket is no session
        token.setState(TradeSocketToken.TokenState.LOGGING);
        assertFalse(token.isLoggedIn());
        token.setState(TradeSocketToken.TokenState.LOGGED_IN);
        assertTrue(token.isLoggedIn());
        token.setState(TradeSocketToken.TokenState.LOGGED_OUT);
        assertFalse(token.isLoggedIn());
    }
}

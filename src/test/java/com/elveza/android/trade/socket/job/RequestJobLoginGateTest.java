package com.elveza.android.trade.socket.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.socket.protocol.handshake.HandshakeRequest;
import com.elveza.android.trade.socket.protocol.optionaccount.AccountProtocol;
import com.elveza.android.trade.socket.protocol.tp30047.BankListProtocol;
import com.elveza.android.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A trade request stays behind the trade login: with no logged-in connection it is not sent, while the options
 * login (30089) opens the connection to the options server named in the trade config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestJobLoginGateTest {

    @Test
    public void requestNeedingLoginFailsWithoutALoggedInConnectionAndTheOptionsLoginOpensOne() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ServerSocket options = null;                                  // the server list keeps a port in a short
        for (int port = 20000; options == null; port++) {
            try {
                options = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
            } catch (IOException taken) {
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("TradeGlobalConfigManager", Context.MODE_PRIVATE).edit()
                .putString("sp_last_tradeconfig", "{\"option_socket_info\":{\"option_server\":\"127.0.0.1:"
                        + options.getLocalPort() + "\"},\"yybdm_server_mapping\":[]}").commit();

        RequestJob job = new RequestJob(new BankListProtocol(), new TypedDataMap(), null);
        Job.State state = job.execute();
        assertTrue(state.toString(), state.isFailed());
        assertTrue(state.getMessage(), state.getMessage().startsWith("token is null"));
        try {
            new RequestJob(new HandshakeRequest(), new TypedDataMap(), null);   // no server chosen
            fail("a handshake was built for no server");
        } catch (IllegalArgumentException expected) {
        }

        RequestJob login = new RequestJob(new AccountProtocol(), new TypedDataMap(), null);
        state = login.execute();
        assertTrue(state.toString(), state.isIdling());                // sent once its handshake is done
        assertEquals(options.getLocalPort(), login.getToken().getServer().port);
        Socket connection = options.accept();
        byte[] head = new byte[6];                                     // package size, then the message id
        new DataInputStream(connection.getInputStream()).readFully(head);
        assertEquals(96, head[4] | head[5] << 8);                      // the handshake
        connection.close();
        options.close();
    }
}

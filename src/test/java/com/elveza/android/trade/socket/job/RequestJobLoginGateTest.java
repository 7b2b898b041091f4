package com.elveza.android.trade.socket.job;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.socket.protocol.handshake.HandshakeRequest;
import com.elveza.android.trade.socket.protocol.tp30047.BankListProtocol;
import com.elveza.android.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A trade request stays behind the trade login: with no logged-in connection it is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestJobLoginGateTest {

    @Test
    public void requestNeedingLoginFailsWithoutALoggedInConnection() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        RequestJob job = new RequestJob(new BankListProtocol(), new TypedDataMap(), null);
        Job.State state = job.execute();
        assertTrue(state.toString(), state.isFailed());
        assertTrue(state.getMessage(), state.getMessage().startsWith("token is null"));
        try {
            new RequestJob(new HandshakeRequest(), new TypedDataMap(), null);   // no server chosen
            fail("a handshake was built for no server");
        } catch (IllegalArgumentException expected) {
        }
    }
}

package com.elveza.android.trade.finance.tcp.protocol.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.trade.finance.tcp.protocol.FinanceProtocolUtils;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryNewPos;
import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The positions server's packets: a query packed (zipped, enciphered) and read back as it is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinancePackCodecTest {

    private static final byte[] KEY = "k3y!s3cr".getBytes(StandardCharsets.US_ASCII);
    private static final FinanceCommand QUERY = FinanceProtocolUtils.getCommand(FP_queryNewPos.INSTANCE);

    private static SocketPacket packet(byte[] key) {
        return new SocketPacket().put(FinanceCommand.NATURE, QUERY).put(FinancePackCodec.cryptoDataKey, key);
    }

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void positionsQueryIsZippedEncipheredAndReadBackWithTheSessionKey() {
        FP_queryNewPos.Request req = new FP_queryNewPos.Request();
        req.CustCode = "540100001234";
        TypedDataMap request = new TypedDataMap();
        FP_queryNewPos.INSTANCE.setRequest(request, req);
        byte[] json = FP_queryNewPos.INSTANCE.encodeRequest(new SocketPacket(), request);

        byte[] wire = FinancePackCodec.INSTANCE.encode(packet(KEY).put(FinancePackCodec.sessionId, "S-42"), json);
        assertEquals(1, wire[33]);                               // version, then the lengths
        assertEquals(1, wire[42]);                               // enciphered
        assertEquals(1, wire[43]);                               // zipped
        assertArrayEquals(FinancePackCodec.TAIL, Arrays.copyOfRange(wire, wire.length - 4, wire.length));
        assertFalse(new String(wire, StandardCharsets.ISO_8859_1).contains("queryNewPos"));

        SocketPacket in = packet(KEY);
        assertArrayEquals(json, FinancePackCodec.INSTANCE.decode(in, wire));
        assertEquals("S-42", in.get(FinancePackCodec.sessionId));

        byte[] small = FinancePackCodec.INSTANCE.encode(packet(KEY), "{}".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, small[43]);                              // under 64 bytes: not zipped
        assertArrayEquals("{}".getBytes(StandardCharsets.UTF_8), FinancePackCodec.INSTANCE.decode(packet(KEY), small));
    }

    @Test
    public void aDamagedHeadOrAMissingKeyIsRefused() {
        byte[] wire = FinancePackCodec.INSTANCE.encode(packet(KEY), "{\"Status\":0}".getBytes(StandardCharsets.UTF_8));
        byte[] damaged = wire.clone();
        damaged[36] ^= 1;                                        // a length byte in the head
        assertThrows(ParseException.class, () -> FinancePackCodec.INSTANCE.decode(packet(KEY), damaged));
        byte[] cut = Arrays.copyOf(wire, wire.length - 1);       // no whole tail
        assertThrows(ParseException.class, () -> FinancePackCodec.INSTANCE.decode(packet(KEY), cut));
        assertThrows(ParseException.class, () -> FinancePackCodec.INSTANCE.decode(packet(null), wire));
        assertThrows(ParseException.class, () -> FinancePackCodec.INSTANCE.encode(packet(null), new byte[] {1}));
    }
}

package com.elveza.android.trade.socket.protocol.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.socket.protocol.handshake.HandshakeRequest;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.tp30047.BankListProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The trade socket's packets: a request packed for the wire, a server reply unpacked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradePackCodecTest {

    private static final byte[] KEY = "k3y!s3cr".getBytes();

    private static SocketPacket packetFor(PacketCodec<?, ?> protocol) {
        return new SocketPacket().put(TradeNature.natureKey, ProtocolUtils.findNature(protocol));
    }

    /** A reply as the server sends it: msgId, pkgSize, dataSize, isProcess, processSize, body. */
    private static byte[] reply(int msgId, byte[] wireBody, int dataSize, boolean zipped, int processSize) {
        ByteBuffer b = ByteBuffer.allocate(16 + wireBody.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) msgId).putInt(wireBody.length + 10).putInt(dataSize)
                .putShort((short) (zipped ? 1 : 0)).putInt(processSize).put(wireBody);
        return b.array();
    }

    @Test
    public void handshakeRequestIsPackedAndItsReplyParsed() {
        HandshakeRequest handshake = new HandshakeRequest();
        SocketPacket packet = packetFor(handshake);
        byte[] body = handshake.encode(packet, new TypedDataMap());
        // pkgSize = body + 10, the handshake port as message id, owner, magic, a plain (unzipped)
        // body of 4 bytes, and in it the function id the server checks
        ByteBuffer expected = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN).putInt(14).putShort((short) 96)
                .putInt(0).putInt(0).putInt(4).putShort((short) 0).putInt(4).putInt(100224);
        assertArrayEquals(expected.array(), TradePackCodec.INSTANCE.encode(packet, body));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        HandshakeRequest.serializer.write(new TypedDataMap().put2(HandshakeRequest.message, "  welcome ")
                .put2(HandshakeRequest.status, (byte) 1).put2(HandshakeRequest.keyLength, (short) 8)
                .put2(HandshakeRequest.key, "abcdefgh"), os);
        byte[] payload = os.toByteArray();
        SocketPacket in = packetFor(handshake);
        byte[] got = TradePackCodec.INSTANCE.decode(in, reply(96, payload, payload.length, false, payload.length));
        TypedDataMap map = handshake.decode(in, got);
        assertEquals(0, (byte) in.get(TradePackCodec.STATUS));   // server's 1 means success (0)
        assertEquals("welcome", in.get(TradePackCodec.MESSAGE));
        assertEquals("abcdefgh", map.get(HandshakeRequest.key));
    }

    @Test
    public void securedReplyIsDecryptedUnzippedAndItsHeadRead() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        TradePackCodec.BODY_HEADER.write(new TypedDataMap().put2(TradePackCodec.SESSION_ID, "S1")
                .put2(TradePackCodec.MESSAGE, " 查询成功 ").put2(TradePackCodec.STATUS, (byte) 0)
                .put2(TradePackCodec.COUNT, 3), os);
        byte[] records = new byte[120];
        for (int i = 0; i < records.length; i++) records[i] = (byte) (i % 7);
        os.write(records);
        byte[] plain = os.toByteArray(), zipped = ProtocolUtils.compress(plain);
        byte[] data = reply(30047, ProtocolUtils.DesCipher.encrypt(zipped, KEY), plain.length, true, zipped.length);

        SocketPacket packet = packetFor(new BankListProtocol()).put(TradePackCodec.CRYPTO_DATA_KEY, KEY);
        assertArrayEquals(records, TradePackCodec.INSTANCE.decode(packet, data));
        assertEquals("查询成功", packet.get(TradePackCodec.MESSAGE));
        assertEquals(3, (int) packet.get(TradePackCodec.COUNT));
        assertEquals("S1", packet.get(TradePackCodec.SESSION_ID));
        // readPack takes exactly one packet off the stream; a cut packet is an error
        byte[] twice = ByteBuffer.allocate(data.length * 2).put(data).put(data).array();
        assertArrayEquals(data, TradePackCodec.readPack(new ByteArrayInputStream(twice)));
        assertThrows(EOFException.class,
                () -> TradePackCodec.readPack(new ByteArrayInputStream(data, 0, data.length - 1)));
        // a secured reply can't be read without the session's key
        assertThrows(ParseException.class,
                () -> TradePackCodec.INSTANCE.decode(packetFor(new BankListProtocol()), data));
    }
}

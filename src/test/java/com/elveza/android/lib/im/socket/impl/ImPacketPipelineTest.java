package com.elveza.android.lib.im.socket.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elveza.android.lib.im.protocol.socket.IMSocketPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/** The IM socket's packets through its codec handlers, in the order SocketConnection sets them. */
public class ImPacketPipelineTest {

    private static EmbeddedChannel channel() {
        return new EmbeddedChannel(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 0),
                new PacketDecoder(), new ByteArrayEncoder(), new PacketEncoder());
    }

    private static byte[] frame(int protocol, String text) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(zipped);
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.close();
        byte[] body = zipped.toByteArray();
        byte[] frame = new byte[3 + body.length];
        frame[0] = (byte) (frame.length >> 8);
        frame[1] = (byte) frame.length;
        frame[2] = (byte) protocol;
        System.arraycopy(body, 0, frame, 3, body.length);
        return frame;
    }

    @Test
    public void sentPacketIsFramedAndServerFramesAreUnzipped() throws IOException {
        EmbeddedChannel channel = channel();
        channel.writeOutbound(new IMSocketPacket((byte) 7, "{\"uid\":\"1\"}".getBytes(StandardCharsets.UTF_8)));
        ByteBuf sent = channel.readOutbound();
        byte[] bytes = new byte[sent.readableBytes()];
        sent.readBytes(bytes);
        assertArrayEquals(("\u0000\u000e\u0007{\"uid\":\"1\"}").getBytes(StandardCharsets.UTF_8), bytes);

        // two replies arriving as three reads, the second split inside its header
        byte[] first = frame(12, "{\"msg\":\"hello\"}");
        byte[] second = frame(13, "你好");
        byte[] stream = new byte[first.length + second.length];
        System.arraycopy(first, 0, stream, 0, first.length);
        System.arraycopy(second, 0, stream, first.length, second.length);
        channel.writeInbound(Unpooled.wrappedBuffer(stream, 0, first.length + 1));
        channel.writeInbound(Unpooled.wrappedBuffer(stream, first.length + 1, 5));
        channel.writeInbound(Unpooled.wrappedBuffer(stream, first.length + 6, second.length - 6));
        IMSocketPacket one = channel.readInbound();
        IMSocketPacket two = channel.readInbound();
        assertEquals(12, one.protocol);
        assertEquals("{\"msg\":\"hello\"}", new String(one.data, StandardCharsets.UTF_8));
        assertEquals(13, two.protocol);
        assertEquals("你好", new String(two.data, StandardCharsets.UTF_8));
        assertNull(channel.readInbound());
    }

    @Test
    public void headerOnlyFrameHasNoPayloadAndBadLengthsAreRefused() throws IOException {
        EmbeddedChannel channel = channel();
        channel.writeInbound(Unpooled.wrappedBuffer(new byte[]{0, 3, 9}));
        IMSocketPacket beat = channel.readInbound();
        assertEquals(9, beat.protocol);
        assertEquals(0, beat.data.length);
        for (byte[] bad : new byte[][]{{0, 2, 9}, {0, 9, 9, 1}, {(byte) 0x80, 0, 9}}) {
            try {
                IMSocketPacket.decode(bad);
                fail("decoded a frame of length " + bad[0] + "," + bad[1]);
            } catch (IOException expected) {
                // refused
            }
        }
    }
}

/*
 * Outbound step that replaces each IMSocketPacket written to the channel with whatever
 * packet.encode() returns, for the next encoder toward the socket.
 */
package com.elveza.android.lib.im.socket.impl;

import com.elveza.android.lib.im.protocol.socket.IMSocketPacket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class PacketEncoder extends MessageToMessageEncoder {

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        // Any other message type fails here with a ClassCastException.
        IMSocketPacket packet = (IMSocketPacket)msg;
        encodePacket(ctx,packet,out);
    }

    protected void encodePacket(ChannelHandlerContext ctx, IMSocketPacket packet, List<Object> out) throws Exception{
        out.add(packet.encode());
    }
}

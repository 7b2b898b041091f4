/*
 * Turns each length-framed inbound buffer into one IMSocketPacket. decode casts the message to
 * ByteBuf, and decodeBytes copies its readable bytes into a new array, passes that array to
 * IMSocketPacket.decode and adds the result to the output list.
 */
package com.elveza.android.lib.im.socket.impl;

import com.elveza.android.lib.im.protocol.socket.IMSocketPacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

class PacketDecoder extends MessageToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        ByteBuf buf = (ByteBuf)msg;
        decodeBytes(ctx,buf,out);
    }

    protected void decodeBytes(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out) throws Exception{
        int len=buf.readableBytes();
        byte[] temp;
        int offset;
        // Heap buffers are read straight from their backing array, starting at arrayOffset plus
        // readerIndex, while direct buffers are first copied out with getBytes. Either way data
        // ends up holding exactly len bytes of its own, so the packet shares no memory with the
        // frame buffer.
        if(buf.hasArray())  {
            temp = buf.array();
            offset = buf.arrayOffset()+buf.readerIndex();
        }else{
            temp = new byte[len];
            buf.getBytes(buf.readerIndex(),temp,0,len);
            offset = 0;
        }
        byte[] data = new byte[len];
        System.arraycopy(temp,offset,data,0,data.length);
        IMSocketPacket packet = IMSocketPacket.decode(data);
        out.add(packet);
    }
}

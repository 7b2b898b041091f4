package com.elveza.android.lib.net.socket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 协议包编解码: 把请求(I)编码为包(O), 把回包(O)解码为结果(I). 编解码的上下文在SocketPacket中.
 * 子类重写encode和decode(或同义的encodeRequest/encodeObject/serialize, decodeObject/deserialize).
 *
 * @param <I> 请求和结果的类型
 * @param <O> 包的类型
 */
public abstract class PacketCodec<I, O> {

    public O encode(SocketPacket packet, I data) {
        return encodeRequest(packet, data);
    }

    public O encodeRequest(SocketPacket packet, I data) {
        return encodeObject(packet, data);
    }

    public O encodeObject(SocketPacket packet, I data) {
        return serialize(packet, data);
    }

    public O serialize(SocketPacket packet, I data) {
        return serializeObject(packet, data);
    }

    public O serializeObject(SocketPacket packet, I data) {
        throw new UnsupportedOperationException(getProtocolName() + " can not encode");
    }

    public I decode(SocketPacket packet, O data) {
        return decodeObject(packet, data);
    }

    public I decodeObject(SocketPacket packet, O data) {
        return deserialize(packet, data);
    }

    public I deserialize(SocketPacket packet, O data) {
        return deserializeObject(packet, data);
    }

    public I deserializeObject(SocketPacket packet, O data) {
        throw new UnsupportedOperationException(getProtocolName() + " can not decode");
    }

    /**
     * 解码回包, 同decode
     */
    public I parse(SocketPacket packet, O data) {
        return decode(packet, data);
    }

    public String getProtocolName() {
        return getClass().getSimpleName();
    }

    /**
     * 外包一层编解码: 先用本编解码器编码, 再用outer编码; 解码顺序相反
     */
    public <P> PacketCodec<I, P> wrap(final PacketCodec<O, P> outer) {
        final PacketCodec<I, O> inner = this;
        return new PacketCodec<I, P>() {
            @Override
            public P encode(SocketPacket packet, I data) {
                return outer.encode(packet, inner.encode(packet, data));
            }

            @Override
            public I decode(SocketPacket packet, P data) {
                return inner.decode(packet, outer.decode(packet, data));
            }

            @Override
            public String getProtocolName() {
                return inner.getProtocolName() + "<" + outer.getProtocolName() + ">";
            }

            @Override
            public List<PacketCodec<?, ?>> codecs() {
                List<PacketCodec<?, ?>> all = new ArrayList<>(inner.codecs());
                all.addAll(outer.codecs());
                return all;
            }

            @Override
            public String toString() {
                return getProtocolName();
            }
        };
    }

    /**
     * 组成本编解码器的各层, 由内到外; 单层的即自身
     */
    public List<PacketCodec<?, ?>> codecs() {
        return Collections.<PacketCodec<?, ?>>singletonList(this);
    }

    /**
     * 接到另一种包来源上(如复盘文件): 同wrap
     */
    public <P> PacketCodec<I, P> adapt(PacketCodec<O, P> source) {
        return wrap(source);
    }

    @Override
    public String toString() {
        return getProtocolName();
    }
}

package com.elveza.android.sdk.net.socket.protocol.nature;

import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.TimeLevel;

/**
 * A quote protocol with a request type (request, push subscribe or push cancel). The keys below
 * are one and the same key under the names the callers use.
 * <p>
 * The server's own header layout is not known here (no such server exists in this build): the
 * shared header is laid out as the callers use it, a request id that the request carries and the
 * reply echoes, and the request header is the request type, which only requests carry.
 */
public interface NatureProtocol {

    /** 请求类型 (request header): written by requests only, as a short */
    SocketField<PushType, EnumCodec<PushType, Short>> pushType = SocketField.of("$pushType", EnumCodec.of(PushType.class, ShortCodec.INSTANCE));
    SocketField<PushType, EnumCodec<PushType, Short>> PUSH_TYPE = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> pushTypeKey = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> pushTypeField = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> requestType = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> requestTypeKey = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> requestHeader = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> requestHeaderField = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> flag = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> REQUEST_HEADER = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> requestKey = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> requestField = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> presenter = pushType;
    SocketField<PushType, EnumCodec<PushType, Short>> ext = pushType;

    /** 请求号 (shared header): first in both the request and the reply, as an int */
    SocketField<Integer, IntCodec> requestId = SocketField.of("$requestId", IntCodec.INSTANCE);
    SocketField<Integer, IntCodec> header = requestId;
    SocketField<Integer, IntCodec> headerField = requestId;
    SocketField<Integer, IntCodec> sharedHeader = requestId;
    SocketField<Integer, IntCodec> packetHeader = requestId;
    SocketField<Integer, IntCodec> protocolHeaderField = requestId;
    SocketField<Integer, IntCodec> natureCodec = requestId;
    SocketField<Integer, IntCodec> parserFactory = requestId;
    SocketField<Integer, IntCodec> HEADER = requestId;
    SocketField<Integer, IntCodec> PACKET_CLASS = requestId;
    SocketField<Integer, IntCodec> packetClass = requestId;
    SocketField<Integer, IntCodec> commonHeader = requestId;
    SocketField<Integer, IntCodec> commonHeaderField = requestId;
    SocketField<Integer, IntCodec> commonKey = requestId;
    SocketField<Integer, IntCodec> commonField = requestId;
    SocketField<Integer, IntCodec> codecContext = requestId;

    /** 行情时效, the same key as {@link TimeLevelAware#TIME_LEVEL}; not on the wire */
    DataKey<TimeLevel> timeLevel = TimeLevelAware.TIME_LEVEL;

    /** 协议号, for the protocols that serve several ids */
    DataKey<Integer> PROTOCOL_ID = DataKey.of("$protocolId");
}

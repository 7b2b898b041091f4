package com.elveza.android.sdk.net.socket.protocol.todayflow;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 当日资金流向: today's buy and sell amounts of one stock by order size (超大单, 大单, 中单, 小单).
 * The server's layout and id are not known here: the request is the code, the reply the code
 * and the eight amounts in the order below.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5011)
public class TodayFlowProtocol extends PacketCodec {

    public static final SocketField<String, FieldType> codeKey = SocketField.of("$code", FieldType.INSTANCE);
    public static final SocketField<Long, AmountCodec> superBuyKey = SocketField.of("$superBuy", AmountCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> superSellKey = SocketField.of("$superSell", AmountCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> bigBuyKey = SocketField.of("$bigBuy", AmountCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> bigSellKey = SocketField.of("$bigSell", AmountCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> midBuyKey = SocketField.of("$midBuy", AmountCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> midSellKey = SocketField.of("$midSell", AmountCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> smallBuyKey = SocketField.of("$smallBuy", AmountCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> smallSellKey = SocketField.of("$smallSell", AmountCodec.INSTANCE);

    @Override
    public Object serialize(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object deserialize(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap requestData) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(codeKey).write(requestData, bos);
        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        return FieldSchema.of(codeKey, superBuyKey, superSellKey, bigBuyKey, bigSellKey,
                midBuyKey, midSellKey, smallBuyKey, smallSellKey).read(new ByteArrayInputStream(data));
    }
}

package com.elveza.android.sdk.net.socket.protocol.p6025;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.primitive.ByteCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 6025 (历史分时): one past trading day's minute rows of a code (time, price, average
 * price, count, volume, amount), with the day's total and the number of after-close rows.
 * Several names stand for one field (the screens spell them differently). The server's own
 * layout is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6025)
public class P6025Fields extends PacketCodec implements NatureProtocol {

    public static final SocketField<ClientAgentType, EnumCodec<ClientAgentType, Short>> clientAgentType =
            SocketField.create("$clientAgentType", EnumCodec.of(ClientAgentType.class, ShortCodec.INSTANCE));
    public static final SocketField<ClientAgentType, EnumCodec<ClientAgentType, Short>> agentType = clientAgentType;
    public static final SocketField<Integer, IntCodec> clientVersion = SocketField.create("$clientVersion", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> versionCode = clientVersion;
    public static final SocketField<Byte, ByteCodec> pushFlag = SocketField.create("$pushFlag", ByteCodec.INSTANCE);
    public static final SocketField<Byte, ByteCodec> flagA = pushFlag;
    public static final SocketField<Byte, ByteCodec> requestMode = SocketField.create("$requestMode", ByteCodec.INSTANCE);
    public static final SocketField<Byte, ByteCodec> flagB = requestMode;
    public static final SocketField<Long, LongCodec> tradeDate = SocketField.create("$tradeDate", LongCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> marketValue = SocketField.create("$market", IntCodec.INSTANCE);
    public static final SocketField<String, FieldType> requestCode = SocketField.create("$code", FieldType.STRING);

    public static final SocketField<Integer, IntCodec> totalCount = SocketField.create("$totalCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> tradeCount = totalCount;
    public static final SocketField<Integer, IntCodec> closeCount = SocketField.create("$closeCount", IntCodec.INSTANCE);

    public static final SocketField<Integer, IntCodec> time = SocketField.create("$time", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> timeValue = time;
    public static final SocketField<Long, LongCodec> price = SocketField.create("$price", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> priceValue = price;
    public static final SocketField<Long, LongCodec> avgPrice = SocketField.create("$avgPrice", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> count = SocketField.create("$count", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> countValue = count;
    public static final SocketField<Long, LongCodec> volume = SocketField.create("$volume", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> volumeValue = volume;
    public static final SocketField<Long, LongCodec> amountValue = SocketField.create("$amount", LongCodec.INSTANCE);

    public static final DataKey<List<TypedDataMap>> rows = DataKey.of("$rows");
    public static final DataKey<List<TypedDataMap>> itemList = rows;

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(clientAgentType, clientVersion, pushFlag, tradeDate, requestMode, marketValue, requestCode)
                .write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(tradeDate, requestCode, totalCount, closeCount).read(bis);
        List<TypedDataMap> list = ParserFactory.listOf(
                FieldSchema.of(time, price, avgPrice, count, volume, amountValue))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(rows, list);
        return resp;
    }
}

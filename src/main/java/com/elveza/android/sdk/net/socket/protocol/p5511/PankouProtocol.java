/*
 * Builds the byte body of a protocol 5511 request from a TypedDataMap, and turns the response
 * bytes into a TypedDataMap that holds the header fields and an array of PankouData items. The
 * @Nature annotation tags the class with protocol 5511 and the WINDOWS server type. encodeObject
 * and decodeObject are the generic entry points; they cast their argument and delegate to encode
 * and decode. The static SocketField constants act as map keys and also define each field's wire
 * format. When UsRealtimeQuoteUtils permits realtime access, the outgoing code is rewritten to its
 * realtime exchange form, while decode always passes returnCode through toDelayedExchange.
 */
package com.elveza.android.sdk.net.socket.protocol.p5511;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.crypto.UsRealtimeQuoteUtils;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData;
import com.elveza.android.sdk.net.socket.protocol.p5511.parser.PankouDataParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5511)
public class PankouProtocol extends PacketCodec implements NatureProtocol {
    public static final Parser.Token<PankouData> itemList = new Parser.Token<>();
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.UTF8_STRING);
    public static final SocketField<Integer, LongParser> version = SocketField.of("$version", LongParser.INSTANCE);
    public static final SocketField<Integer, IntCodec> ext = SocketField.of("$ext", IntCodec.INSTANCE);
    public static final SocketField<String, FieldType> returnCode = SocketField.of("$returncode", FieldType.STRING);
    public static final DataKey<PankouData[]> tableData = DataKey.of("$tableData");

    @Override
    public Object encodeObject(SocketPacket packet, Object packetBody) {
        return encode(packet, (TypedDataMap) packetBody);
    }

    @Override
    public Object decodeObject(SocketPacket packet, Object payload) {
        return decode(packet, (byte[]) payload);
    }

    public byte[] encode(SocketPacket data, TypedDataMap packetBody) {
        TypedDataMap copy = (TypedDataMap) packetBody.clone();
        // The code rewrite is put into the clone rather than into packetBody. It is skipped when
        // realtime access is not permitted or when no code is set.
        if (UsRealtimeQuoteUtils.isUsRealtimePermitted()) {
            String codeToEncode = copy.get(code);
            if (codeToEncode != null) {
                copy.put(code, UsRealtimeQuoteUtils.toRealtimeExchange(codeToEncode));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // commonField and requestField are inherited from the supertypes
        FieldSchema.of(code, version, PankouProtocol.commonField, requestField, ext).writeTo(copy, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] payload) {
        ByteArrayInputStream bis = new ByteArrayInputStream(payload);
        // The header has to be read before the item array, because both reads consume bis in
        // sequence.
        TypedDataMap info = FieldSchema.of(PankouProtocol.returnCode, PankouProtocol.commonField).readFrom(bis);
        // The item count is a short read by ShortCodec, and that many items follow, each decoded
        // by PankouDataParser.
        PankouData[] temp = (PankouData[]) ArrayParser.of(PankouDataParser.INSTANCE).countedBy(ShortCodec.INSTANCE).readFrom(bis);
        info.put(tableData, temp);
        // Replaces returnCode in the map with its delayed exchange form after the header has been
        // read.
        info.put(returnCode, UsRealtimeQuoteUtils.toDelayedExchange(info.get(returnCode)));
        return info;
    }
}

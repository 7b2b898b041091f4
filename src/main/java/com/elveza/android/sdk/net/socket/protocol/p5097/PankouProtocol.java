/*
 * Encodes the request and decodes the response for protocol 5097, which the Nature annotation
 * registers as a LINUX-server protocol. The untyped encode and decode overrides cast their
 * arguments and hand off to the typed versions. A request is the code, version, commonKey,
 * requestKey and ext fields, written in that order into a byte array. A response is read back as
 * the return code and commonKey, then a short-length-prefixed array of PankouData items.
 * PankouItemCodec decodes each item, and the array is stored under tableDataKey.
 */
package com.elveza.android.sdk.net.socket.protocol.p5097;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserContext;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5097.codec.PankouItemCodec;
import com.elveza.android.sdk.net.socket.protocol.p5097.dto.PankouData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 盘口数据
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5097)
public class PankouProtocol extends PacketCodec implements NatureProtocol {
    /**
     * 请求字段
     */
    public static final SocketField<String, FieldType> codeKey = SocketField.of("$code", FieldType.REQUEST_STRING);
    public static final SocketField<Integer, LongParser> versionKey = SocketField.of("$version", LongParser.INSTANCE4);
    public static final SocketField<Integer, IntCodec> extKey = SocketField.of("$ext", IntCodec.INSTANCE);
    public static final ParserContext.Holder<PankouData> dataHolder = new ParserContext.Holder<>();
    /**
     * 返回字段
     */
    public static final SocketField<String, FieldType> returnCodeKey = SocketField.of("$returncode", FieldType.STRING);
    public static final DataKey<PankouData[]> tableDataKey = DataKey.of("$tableData");

    @Override
    public Object encode(SocketPacket packet, Object tdm) {
        // The caller must pass a TypedDataMap; any other object makes this cast throw
        // ClassCastException.
        return encode(packet, (TypedDataMap) tdm);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        // The caller must pass the raw response bytes; any other object makes this cast throw
        // ClassCastException.
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap tdm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The schema order is the wire order, so reordering these keys changes the bytes the
        // server receives.
        FieldSchema.of(codeKey, versionKey, PankouProtocol.commonKey, requestKey, extKey).write(tdm, bos);
        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // The header fields must be read first, because the item array follows them in the same
        // stream.
        TypedDataMap tdm = FieldSchema.of(returnCodeKey, PankouProtocol.commonKey).read(bis);
        // The item count comes first as a ShortCodec value, then that many items are read in turn
        // from the bytes left after the header.
        PankouData[] data1 = (PankouData[]) ArrayParser.of(PankouItemCodec.INSTANCE).withLength(ShortCodec.INSTANCE).read(bis);
        // The array goes into the same map as the header fields, so callers read the whole
        // response from one TypedDataMap.
        tdm.put(tableDataKey, data1);
        return tdm;
    }
}

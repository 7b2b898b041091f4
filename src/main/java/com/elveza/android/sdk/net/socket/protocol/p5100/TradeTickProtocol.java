/*
 * Encodes and decodes protocol 5100 bodies, marked for the Linux server type through the Nature
 * annotation. Requests are written as header, request header, code, field ID list and request
 * time. Replies are read as header, code, field ID list, clean status and two counts, followed by
 * a counted list of rows. The field ID list read from each reply is resolved through the short IDs
 * registered in shortKeyBuilder, so each row is parsed with exactly the columns the server named
 * for that reply.
 */
package com.elveza.android.sdk.net.socket.protocol.p5100;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumValueParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;
import com.elveza.android.sdk.net.socket.protocol.p5100.dto.CFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5100)
public class TradeTickProtocol extends PacketCodec 
implements NatureProtocol 
{
    /** 字段ID到表格字段的映射,须先于下面注册的字段初始化 */
    public static final FieldIdParser.Registry<Short> shortKeyBuilder = new FieldIdParser.Registry<>();

    public static final SocketField<String, FieldType> codeField =
            SocketField.of("$code", FieldType.INSTANCE);
    public static final SocketField<Long, LongCodec> reqsTimeField =
            SocketField.of("$reqsTime", LongCodec.INSTANCE);
    public static final SocketField<CleanStatus, EnumValueParser<CleanStatus, Short>> cleanStatusField =
            SocketField.of("c", EnumValueParser.of(CleanStatus.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> maxTotalCountField =
            SocketField.of("$maxShuJuZongShu", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> totalCountField =
            SocketField.of("$shuJuZongShu", IntCodec.INSTANCE);
    /**
     * Written and read as an array whose length is coded with ShortCodec; each element is a short
     * ID resolved through shortKeyBuilder to one of the registered fields below.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdListField =
            SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(shortKeyBuilder, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));
    /**
     * IDs 1 to 5 are the wire IDs matched against fieldIdListField to pick a reply row's columns.
     */
    public static final SocketField<Integer, IntParser> iTimeField =
            shortKeyBuilder.register((short) 1, SocketField.of("$iTime", IntParser.INSTANCE));
    public static final SocketField<Long, LongCodec> iPriceField =
            shortKeyBuilder.register((short) 2, SocketField.of("$iPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> iVolumeField =
            shortKeyBuilder.register((short) 3, SocketField.of("$iVolume", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> iVolumeMisMatchField =
            shortKeyBuilder.register((short) 4, SocketField.of("$iVolumeMisMatch", ShareCountType.INSTANCE));
    public static final SocketField<CFlag, EnumValueParser<CFlag, Byte>> cFlagField =
            shortKeyBuilder.register((short) 5, SocketField.of("$cFlag", EnumValueParser.of(CFlag.class, EnumParser.INSTANCE)));

    /**
     * Not read from the wire; decode fills it with the parsed rows after the fixed fields.
     */
    public static final DataKey<List<TypedDataMap>> tableDataField =
            DataKey.of("$tableData");

    @Override
    public Object serializeObject(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object deserializeObject(SocketPacket packet, Object data) {
        byte[] bodyData = (byte[]) data;
        return decode(packet, bodyData);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {

        ByteArrayOutputStream bodyBa = new ByteArrayOutputStream();

        // Schema order is the wire order: reqsTime goes last, after the field ID list, so
        // reordering these fields changes the request layout.
        FieldSchema.of(headerField, requestHeaderField, codeField, fieldIdListField, reqsTimeField).write(data, bodyBa);

        return bodyBa.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] bodyData) {
        ByteArrayInputStream bodyIs = new ByteArrayInputStream(bodyData);

        // Reply order differs from the request: clean status and the two counts follow the field
        // ID list, and all of them must be consumed first so the stream is left at the row count.
        TypedDataMap resData =
                FieldSchema.of(headerField, codeField, fieldIdListField, cleanStatusField, maxTotalCountField, totalCountField).decode(bodyIs);

        // The row schema is built from the list just decoded, so a reply listing IDs 1 and 2
        // yields rows holding only $iTime and $iPrice, in that order; the row count is coded with
        // IntCodec.
        List<TypedDataMap> tableData = ListParser.of(FieldSchema.of(resData.get(fieldIdListField)))
                .withCount(IntCodec.INSTANCE).decode(bodyIs);
        resData.put2(tableDataField, tableData);

        return resData;
    }
}

/*
 * Encodes 逐笔成交 requests and decodes their replies for protocol 5205 on the LINUX_SUPER_L2 server,
 * each through a FieldSchema built from the static SocketField definitions. A request carries the
 * code, requested field-id list, buy/sell flag, deal price, bidding flag and ext block from a
 * TypedDataMap. A reply is read in three steps: a fixed part, a block whose shape depends on
 * pushFlag, then returnCount rows whose columns follow the field-id list in the reply. Field ids
 * resolve to SocketFields through the shared tagBuilder.
 */
package com.elveza.android.sdk.net.socket.protocol.p5025;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BiddingFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BigFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.PushFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 逐笔成交
 *
 * @see com.elveza.android.sdk.net.socket.protocol.p5025.dto.BiddingFlag
 * @see com.elveza.android.sdk.net.socket.protocol.p5025.dto.BigFlag
 * @see com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag
 * @see com.elveza.android.sdk.net.socket.protocol.p5025.dto.PushFlag
 */
@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 5205)
public class TransactionDetailProtocol extends PacketCodec implements NatureProtocol {

    /**
     * Registry from short field ids to SocketField definitions, filled by the register calls below
     * during class initialisation, so it is complete before any encode or decode runs.
     */
    public static final FieldIdParser.TagBuilder<Short> tagBuilder = new FieldIdParser.TagBuilder<>();

    public static final SocketField<String, FieldType> codeField = SocketField.of("$code", FieldType.DEFAULT);
    /**
     * Array whose length and elements are both coded with ShortCodec; each element id is resolved
     * to its registered SocketField, and on decode the resulting array also defines the row
     * layout.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdListField = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(tagBuilder, ShortCodec.INSTANCE)).withLengthParser(ShortCodec.INSTANCE));
    public static final SocketField<BuySellFlag, EnumParser<BuySellFlag, Short>> buySellFlagField = SocketField.of("$buySellFlag", EnumParser.of(BuySellFlag.class, ShortCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> dealPriceField = SocketField.of("$dealPrice", LongCodec.INSTANCE);
    public static final SocketField<BiddingFlag, EnumParser<BiddingFlag, Short>> supportAuctionBiddingField = SocketField.of("$supportAuctionBidding", EnumParser.of(BiddingFlag.class, ShortCodec.INSTANCE));
    /**
     * Written last in a request; decode never reads it.
     */
    public static final SocketField<byte[], BytesParser> extField = SocketField.of("$ext", BytesParser.of(5));
    /**
     * Read only from replies, where its value decides which position block follows.
     */
    public static final SocketField<PushFlag, EnumParser<PushFlag, Short>> pushFlagField = SocketField.of("$pushFlag", EnumParser.of(PushFlag.class, ShortCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> startPositionField = SocketField.of("$startPosition", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> totalNumField = SocketField.of("$sTotalNum", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> positionOfTotalField = SocketField.of("$sPositionOfTotal", LongCodec.INSTANCE);
    /**
     * Row count for the table, read in both reply branches and used to size the table read.
     */
    public static final SocketField<Long, LongCodec> returnCountField = SocketField.of("$returnCount", LongCodec.INSTANCE);

    /**
     * Only ids 1 to 4 are registered, so a field-id list can name only these four columns.
     */
    public static final SocketField<Long, LongCodec> volumeField = tagBuilder.register(Short.valueOf((short) 1), SocketField.of("$sVolume", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> weituoField = tagBuilder.register(Short.valueOf((short) 2), SocketField.of("$iWeituo", LongCodec.INSTANCE));
    public static final SocketField<BigFlag, EnumParser<BigFlag, Short>> bigFlagField = tagBuilder.register(Short.valueOf((short) 3), SocketField.of("$iBigFlag", EnumParser.of(BigFlag.class, ShortCodec.INSTANCE)));
    public static final SocketField<Short, ShortCodec> statusField = tagBuilder.register(Short.valueOf((short) 4), SocketField.of("$iStatus", ShortCodec.INSTANCE));

    public static final DataKey<List<TypedDataMap>> tableDataField = DataKey.of("$tableData");

    /**
     * Casts and defers to the typed overload, so a non-TypedDataMap argument fails with
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    /**
     * Writes each value from data under its field key, strictly in schema order, with the request
     * header after the header.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        FieldSchema.of(TransactionDetailProtocol.headerField, requestHeaderField,
                codeField,
                fieldIdListField,
                buySellFlagField,
                dealPriceField,
                supportAuctionBiddingField,
                extField
        ).write(data, os);
        return os.toByteArray();
    }

    /**
     * The reply layout differs from the request: no request header, and pushFlag follows deal
     * price instead of the bidding and ext fields. The stream is read sequentially, so each schema
     * read must follow the previous one.
     */
    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        TypedDataMap dataMap = FieldSchema.of(TransactionDetailProtocol.headerField,
                codeField,
                fieldIdListField,
                buySellFlagField,
                dealPriceField,
                pushFlagField
        ).read(is);
        TypedDataMap pos;
        //如果是主推，则有下面字段
        if (dataMap.get(pushFlagField) == PushFlag.YES) {
            pos = FieldSchema.of(
                    startPositionField,
                    totalNumField,
                    positionOfTotalField,
                    returnCountField
            ).read(is);
            dataMap.putAll(pos);
        } else {
            pos = FieldSchema.of(
                    returnCountField
            ).read(is);
            dataMap.putAll(pos);
        }
        // Columns come from the field-id list read from the reply, not from the one sent.
        FieldSchema dataSchema = FieldSchema.of(dataMap.get(fieldIdListField));
        // intValue truncates the long count before it sizes the row read.
        List<TypedDataMap> tableData = ParserFactory.of(pos.get(returnCountField).intValue(), dataSchema).read(is);
        dataMap.put(tableDataField, tableData);
        return dataMap;
    }

    /**
     * True when bit 0x04 or 0x40 is set; for example 0x44 and 0x40 pass, while 0x03 does not.
     */
    public static boolean isFlagGroupA(short flag) {
        return ((flag & 4) != 0) || ((flag & 0x40) != 0);
    }

    /**
     * True when bit 0x01 or 0x10 is set; for example 0x11 passes and 0x22 does not. Groups can
     * overlap: 0x07 satisfies A, B and C.
     */
    public static boolean isFlagGroupB(short flag) {
        return ((flag & 1) != 0) || ((flag & 0x10) != 0);
    }

    /**
     * True when bit 0x02 or 0x20 is set; for example 0x21 passes through 0x20, while 0x14 does
     * not.
     */
    public static boolean isFlagGroupC(short flag) {
        return ((flag & 2) != 0) || ((flag & 0x20) != 0);
    }

}

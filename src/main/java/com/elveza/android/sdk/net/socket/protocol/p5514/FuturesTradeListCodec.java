/*
 * Encodes requests for, and decodes replies to, protocol 5514, a list of trade records for a
 * futures code. A request carries the code, the requested field ids, a RequestType flag and two
 * extra parameters; when the flag is COUNT, extpara2 is forced to 0. The reply head depends on the
 * packet's PackageCodec attribute: when it is not set, last close, two short counts and a position
 * come before the total count; when it is set, those are absent and position is stored as -1. Rows
 * then follow as an int-counted array, each parsed by CountedListParser from the echoed field ids
 * and that position.
 */
package com.elveza.android.sdk.net.socket.protocol.p5514;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.PropertyFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5514.parser.CountedListParser;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.crypto.UsRealtimeQuoteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * [5514]期货通用成交明细数据
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5514)
public class FuturesTradeListCodec extends PacketCodec implements NatureProtocol {

    /**
     * Id registry for row fields; ids 1 to 9 are registered by the constants at the end of the
     * class.
     */
    public static final FieldIdParser.Registry<Short> shortIdFactory = new FieldIdParser.Registry<>();

    /**
     * Its key name is "code", not the "$code" used by FuturesQuoteCodec.
     */
    public static final SocketField<String, FieldType> codeField = SocketField.of("code", FieldType.INSTANCE);

    // requested field ids, resolved to fields through shortIdFactory
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>>
            fieldIdList = SocketField.of("$fieldIdList",
            ArrayParser.of(FieldIdParser.of(shortIdFactory, ShortCodec.INSTANCE))
                    .countedBy(ShortCodec.INSTANCE)
    );

    /**
     * Written as a short; encodeData compares it with RequestType.COUNT to decide whether extpara2
     * is zeroed.
     */
    public static final SocketField<RequestType, EnumParser<RequestType, Short>> flagField =
            SocketField.of("$flag", EnumParser.of(RequestType.class, ShortCodec.INSTANCE));

    /**
     * Carries an Integer value through LongParser.INSTANCE4, as extPara2Field does.
     */
    public static final SocketField<Integer, LongParser> extPara1Field =
            SocketField.of("$extpara1", LongParser.INSTANCE4);

    public static final SocketField<Integer, LongParser> extPara2Field =
            SocketField.of("$extpara2", LongParser.INSTANCE4);

    /**
     * Present in both reply layouts, read right after fieldIdList.
     */
    public static final SocketField<ClearStatus, EnumParser<ClearStatus, Short>> clearStatusField =
            SocketField.of("$clearstatus", EnumParser.of(ClearStatus.class, ShortCodec.INSTANCE));

    /**
     * This field and the two short counts below are read only when the PackageCodec attribute is
     * not set.
     */
    public static final SocketField<Long, LongCodec> lastCloseField = SocketField.of("$lastClose", LongCodec.INSTANCE);

    public static final SocketField<Short, ShortCodec> oriNumField = SocketField.of("$oriNum", ShortCodec.INSTANCE);

    public static final SocketField<Short, ShortCodec> decNumField = SocketField.of("$decNum", ShortCodec.INSTANCE);

    /**
     * Read from the reply in one layout and set to -1L in the other, then handed to
     * CountedListParser.
     */
    public static final SocketField<Long, LongCodec> positionField = SocketField.of("$position", LongCodec.INSTANCE);

    public static final SocketField<Integer, IntCodec> totalCountField = SocketField.of("$totalCount", IntCodec.INSTANCE);

    /**
     * Holds an array of rows, whereas FuturesQuoteCodec stores a List.
     */
    public static final DataKey<TypedDataMap[]> tableData = DataKey.of("$tableData");

    /**
     * The payload must be a TypedDataMap; anything else fails the cast.
     */
    @Override
    public Object encode(SocketPacket socketPacket, Object o) {
        return encodeData(socketPacket, (TypedDataMap) o);
    }

    /**
     * Expects the raw reply bytes.
     */
    @Override
    public Object decode(SocketPacket socketPacket, Object o) {
        return decodeData(socketPacket, (byte[]) o);
    }

    /**
     * The clone keeps the code rewrite and the extpara2 override out of the caller's map.
     */
    public byte[] encodeData(SocketPacket socketPacket, TypedDataMap data) {
        data = (TypedDataMap) data.clone();
        if (UsRealtimeQuoteUtils.isUsRealtimePermitted()) {
            String code = data.get(codeField);
            if (code != null) {
                data.put2(codeField, UsRealtimeQuoteUtils.toRealtimeExchange(code));
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // For a COUNT request extpara2 is sent as 0 whatever the caller set, and the caller's map
        // keeps its own value.
        if (data.get(flagField) == RequestType.COUNT) {
            data.put2(extPara2Field, 0);
        }
        // The order here is the byte layout of the request; changing it changes what the server
        // reads.
        FieldSchema.of(FuturesTradeListCodec.headerField, requestHeaderField, codeField, fieldIdList, flagField,
                extPara1Field, extPara2Field)
                .write(data, baos);
        return baos.toByteArray();
    }

    public TypedDataMap decodeData(SocketPacket socketPacket, byte[] bytes) {
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        // The attribute on the packet, not anything in the payload, selects which reply head
        // follows.
        boolean isCount = socketPacket.get(PackageCodec.attr).isSet();
        // Default for the set-attribute branch; the other branch overwrites it with the value read
        // from the reply.
        long position = -1;
        TypedDataMap data;

        if (!isCount) {
            data = FieldSchema.of(FuturesTradeListCodec.headerField, codeField, lastCloseField,
                    oriNumField, decNumField, fieldIdList, clearStatusField, positionField, totalCountField)
                    .read(input);
            // Unboxes the Long read just above so that the row parser receives the reply's
            // position.
            position = data.get(positionField);
        } else {
            data = FieldSchema.of(FuturesTradeListCodec.headerField, codeField, fieldIdList,
                    clearStatusField, totalCountField)
                    .read(input);
            // Stored so that callers find a position key in both layouts, with -1 marking its
            // absence.
            data.put2(positionField, -1L);
        }

        // The echoed ids, already resolved to fields through shortIdFactory, define the columns of
        // every row.
        SocketField<?, ?>[] socketFields = data.get(fieldIdList);

        // Rows are read as an int-counted array; each element is parsed by a CountedListParser
        // built from the same position and field array.
        TypedDataMap[] fields = ArrayParser
                .of(new CountedListParser(position, socketFields))
                .countedBy(IntCodec.INSTANCE)
                .read(input);
        data.put2(tableData, fields);
        // Converts back to delayed form on every reply, whether or not realtime was permitted when
        // sending.
        data.put2(codeField, UsRealtimeQuoteUtils.toDelayedExchange(data.get(codeField)));
        return data;
    }

    /**
     * Row fields with ids 1 to 9; a request's fieldIdList may only name ids registered here.
     */
    public static final SocketField<Long, LongCodec> liDateField = shortIdFactory.register((short) 1,
            SocketField.of("$liDate", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> liTimeField = shortIdFactory.register((short) 2,
            SocketField.of("$liTime", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> liPriceField = shortIdFactory.register((short) 3,
            SocketField.of("$liPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> liVolumeField = shortIdFactory.register((short) 4,
            SocketField.of("$liVolume", ShareCountType.INSTANCE));
    public static final SocketField<Long, LongCodec> liTradeNumField = shortIdFactory.register((short) 5,
            SocketField.of("$liTradeNum", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> liCurOpenInterestField =
            shortIdFactory.register((short) 6,
                    SocketField.of("$liCurOpenInterst", ShareCountType.INSTANCE));
    /**
     * Read with ShortCodec2 rather than the ShortCodec used for the id list and the flags in the
     * head.
     */
    public static final SocketField<TradeFlagType, EnumParser<TradeFlagType, Short>> tradeFlagField =
            shortIdFactory.register((short) 7,
                    SocketField.of("$cTradeFlag", EnumParser.of(TradeFlagType.class, ShortCodec2.INSTANCE)));
    public static final SocketField<PropertyFlagType, EnumParser<PropertyFlagType, Short>> propertyFlagField =
            shortIdFactory.register((short) 8,
                    SocketField.of("$cPropertyFlag", EnumParser.of(PropertyFlagType.class, ShortCodec2.INSTANCE)));
    public static final SocketField<Short, ShortCodec2> tradeTypeFlagField =
            shortIdFactory.register((short) 9,
                    SocketField.of("$cTradeTypeFlag", ShortCodec2.INSTANCE));

    /**
     * Row names the deal list (DealInfoFragment) reads: the trade count is id 5; the lots per trade
     * and the open-interest change have no id in this protocol, so a reply never holds them and the
     * list's defaults apply.
     */
    public static final SocketField<Long, LongCodec> BATCH = liTradeNumField;
    public static final SocketField<Integer, IntCodec> HAND = SocketField.of("$hand", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> CHANGE = SocketField.of("$change", IntCodec.INSTANCE);

    /**
     * Returns a fresh array of all nine registered row fields in id order, so a caller may change
     * it freely; its type matches fieldIdList, so it can serve as a request that asks for every
     * column.
     */
    public static SocketField<?, ?>[] getFields() {
        return new SocketField[]{
                liDateField, liTimeField, liPriceField,
                liVolumeField, liTradeNumField,
                liCurOpenInterestField, tradeFlagField,
                propertyFlagField, tradeTypeFlagField
        };
    }
}

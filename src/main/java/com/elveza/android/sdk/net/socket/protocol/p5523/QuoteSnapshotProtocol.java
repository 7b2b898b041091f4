/*
 * Builds requests and reads replies for protocol 5523, which the Nature annotation ties to
 * ServerType.WINDOWS. encode works on a clone of the caller's map, may rewrite the symbol code
 * through UsRealtimeQuoteUtils and then HkSymbolConverter, and writes the code, a list of field
 * ids and a start time. decode reads one of two reply headers, chosen by the packet's short-format
 * flag. It then applies toDelayedExchange and then stripDelayedSuffix to the code on every reply,
 * in the reverse order of encode's steps and whether or not encode applied them. Last, it reads
 * rows whose columns follow the field-id list in the reply.
 */
package com.elveza.android.sdk.net.socket.protocol.p5523;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ListCodec;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.RecordSchema;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.crypto.UsRealtimeQuoteUtils;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.TimeLevelAware;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.TimeLevel;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5523.dto.ClearLocal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5523)
public class QuoteSnapshotProtocol extends PacketCodec implements TimeLevelAware, NatureProtocol {
    /**
     * Declared ahead of every keyed column because static fields initialise in text order; its ids
     * are separate from MinuteCycleProtocol's, so id 1 means this class's timeKey only.
     */
    public static final RecordSchema.RecordKey<Short> shortKeyFactory = new RecordSchema.RecordKey<>();

    public static final SocketField<String, FieldType> codeKey
            = SocketField.of("$code", FieldType.STRING);
    /**
     * An array of columns carried as short ids that are looked up in shortKeyFactory, with its
     * length written through ShortCodec; ids 5 and 7 resolve to closePriceKey and volumeKey.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdListKey
            = SocketField.of("$fieldIdList", ArrayCodec.of(RecordSchema.of(shortKeyFactory, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> startTimeKey
            = SocketField.of("$startTime", LongCodec.INSTANCE);
    /**
     * These three fields, together with clearLocalKey, totalCountKey and the two CA counts, appear
     * only in the full-format reply header; a short-format reply leaves them out of the map.
     */
    public static final SocketField<Short, ShortCodec> priceScaleKey
            = SocketField.of("$iPriceScale", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> displayDecimalKey
            = SocketField.of("$iDisplayDecimal", ShortCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> preClosePriceKey
            = SocketField.of("$iPreClosePrice", LongCodec.INSTANCE);
    /**
     * Uses the ClearLocal enum from p5523's own dto package, not the one in p5521.
     */
    public static final SocketField<ClearLocal, EnumCodec<ClearLocal, Short>> clearLocalKey
            = SocketField.of("$clearLocal", EnumCodec.of(ClearLocal.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> totalCountKey
            = SocketField.of("$totalCount", IntCodec.INSTANCE);

    public static final SocketField<Integer, IntCodec> openCaCountKey
            = SocketField.of("$OpenCACount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> closeCaCountKey
            = SocketField.of("$CloseCACount", IntCodec.INSTANCE);

    public static final SocketField<Integer, IntCodec> returnCountKey
            = SocketField.of("$returnCount", IntCodec.INSTANCE);


    /**
     * Decoded with LongParser.INSTANCE4 into an Integer, unlike the Long time column of p5521, so
     * callers must read this value as an Integer.
     */
    public static final SocketField<Integer, LongParser> timeKey
            = shortKeyFactory.keyed((short) 1, SocketField.of("$iTime", LongParser.INSTANCE4));
    /**
     * The short given to keyed is the column's number on the wire; decode turns the ids in the
     * reply back into these fields, so renumbering a column changes which field those ids resolve
     * to.
     */
    public static final SocketField<Long, LongCodec> openPriceKey
            = shortKeyFactory.keyed((short) 2, SocketField.of("$iOpenPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> highPriceKey
            = shortKeyFactory.keyed((short) 3, SocketField.of("$iHighPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> lowPriceKey
            = shortKeyFactory.keyed((short) 4, SocketField.of("$iLowPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> closePriceKey
            = shortKeyFactory.keyed((short) 5, SocketField.of("$iClosePrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> avgPriceKey
            = shortKeyFactory.keyed((short) 6, SocketField.of("$iAvgPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> volumeKey
            = shortKeyFactory.keyed((short) 7, SocketField.of("$liVolume", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> amountKey
            = shortKeyFactory.keyed((short) 8, SocketField.of("$liAmount", ShareCountType.INSTANCE));
    public static final SocketField<Long, LongCodec> tradeNumKey
            = shortKeyFactory.keyed((short) 9, SocketField.of("$iTradeNum", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> outsideVolumeKey
            = shortKeyFactory.keyed((short) 10, SocketField.of("$liWaiPan", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> openInterestKey
            = shortKeyFactory.keyed((short) 11, SocketField.of("$liOpenInterest", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> curOpenInterestKey
            = shortKeyFactory.keyed((short) 12, SocketField.of("$liCurOpenInterest", ShareCountType.INSTANCE));
    public static final SocketField<Long, LongCodec> settlementPriceKey
            = shortKeyFactory.keyed((short) 13, SocketField.of("$iSettlementPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> insideVolumeKey
            = shortKeyFactory.keyed((short) 14, SocketField.of("$liNeiPan", ShareCountType.INSTANCE));
    public static final SocketField<Long, LongCodec> turnOverKey
            = shortKeyFactory.keyed((short) 15, SocketField.of("$iTurnOver", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> volRatioKey
            = shortKeyFactory.keyed((short) 16, SocketField.of("$volRatio", LongCodec.INSTANCE));

    /**
     * Not read from a header: decode puts the parsed rows here, one TypedDataMap per row.
     */
    public static final DataKey<List<TypedDataMap>> tableDataKey
            = DataKey.of("$tableData");

    public byte[] encode(SocketPacket packet, TypedDataMap dataMap) {
        // Rebinds dataMap to the clone, so the put2 calls below go to the clone rather than to the
        // map the caller passed.
        dataMap = (TypedDataMap) dataMap.clone();
        // This step runs before the delay suffix step, so a DELAY_15 request gets the suffix added
        // to the already rewritten code; a null code is left as it is.
        if (UsRealtimeQuoteUtils.isUsRealtimePermitted()) {
            String code = dataMap.get(codeKey);
            if (code != null) {
                dataMap.put2(codeKey, UsRealtimeQuoteUtils.toRealtimeExchange(code));
            }
        }
        // A map without TIME_LEVEL counts as REAL_TIME, and only DELAY_15 changes the code.
        TimeLevel timeLevel = dataMap.getOrDefault(TIME_LEVEL, TimeLevel.REAL_TIME);
        if (timeLevel == TimeLevel.DELAY_15) {
            String code = dataMap.get(codeKey);
            if (code != null) {
                dataMap.put2(codeKey, HkSymbolConverter.addDelayedSuffix(code));
            }
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Unlike p5521 there is no cycle field: the request is the header, code, field list and
        // start time, in that order.
        FieldSchema.of(
                PACKET_CLASS,
                REQUEST_HEADER,
                codeKey,
                fieldIdListKey,
                startTimeKey
        ).write(dataMap, outputStream);

        return outputStream.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        ByteArrayInputStream s = new ByteArrayInputStream(data);
        TypedDataMap dataMap;

        // The reply's packet attribute picks the header: the short form carries only the code and
        // the field list, so the full header fields must not be read from such a packet.
        if (packet.get(PackageCodec.attr).isShortFormat()) {
            dataMap = FieldSchema.of(
                    PACKET_CLASS,
                    codeKey,
                    fieldIdListKey
            ).read(s);
        } else {
            // Full header: the field list sits between preClosePriceKey and clearLocalKey, and the
            // two CA counts come after totalCount.
            dataMap = FieldSchema.of(
                    PACKET_CLASS,
                    codeKey,
                    priceScaleKey,
                    displayDecimalKey,
                    preClosePriceKey,
                    fieldIdListKey,
                    clearLocalKey,
                    totalCountKey,
                    openCaCountKey,
                    closeCaCountKey
            ).read(s);
        }

        // 还原请求时对代码做过的转换
        dataMap.put2(codeKey, HkSymbolConverter.stripDelayedSuffix(UsRealtimeQuoteUtils.toDelayedExchange(dataMap.get(codeKey))));

        // Columns follow the reply's own field list, not the request's, and the row count is read
        // with IntCodec; if the reply lists ids 1 and 5, each row is read as timeKey and then
        // closePriceKey.
        List<TypedDataMap> recordList = ParserFactory.forSchema(
                FieldSchema.of(dataMap.get(fieldIdListKey)))
                .countCodec(IntCodec.INSTANCE)
                .read(s);
        dataMap.put2(tableDataKey, recordList);
        return dataMap;
    }

    @Override
    public Object encodeObject(SocketPacket socketPacket, Object o) {
        return encode(socketPacket, (TypedDataMap) o);
    }

    @Override
    public Object decodeObject(SocketPacket socketPacket, Object o) {
        return decode(socketPacket, (byte[]) o);
    }
}

/*
 * Encodes a capital-statistics request, decodes its reply for protocol id 5083 on the LINUX server
 * type, and turns decoded values into chart points. Requests are written as requestId, ext, code
 * and fieldIdList. Replies are read as requestId, code and fieldIdList, followed by the values of
 * the listed fields, which are placed in a nested map under mapData. The two static calc methods
 * take such a nested map and return one [dateTime, value] pair scaled against netShares.
 */
package com.elveza.android.sdk.net.socket.protocol.capitalstats;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5083)
public class CapitalStatsProtocol extends PacketCodec implements NatureProtocol {
    /**
     * Must stay declared above the static block, because static initializers run in textual order
     * and the block calls register on it.
     */
    public static final FieldIdParser.Registry<Short> fieldIdIndex = new FieldIdParser.Registry<>();
    public static final SocketField<String, FieldType> code;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList;
    public static final SocketField<Integer, IntParser> buyNumTotal;
    public static final SocketField<Integer, IntParser> buyTradeNumTotal;
    public static final SocketField<Integer, IntParser> sellNumTotal;
    public static final SocketField<Integer, IntParser> sellTradeNumTotal;
    public static final SocketField<Integer, IntParser> buyBigSmallTotalBig;
    public static final SocketField<Integer, IntParser> sellBigSmallTotalBig;
    public static final SocketField<Integer, IntParser> buyBigSmallTotal;
    public static final SocketField<Integer, IntParser> sellBigSmallTotal;
    public static final SocketField<Integer, IntParser> dateTime;
    public static final SocketField<Long, AmountCodec> netShares;
    /**
     * Key for the nested value map; the calc methods read dateTime and the totals, which
     * deserialize places only in this nested map and not in the outer one.
     */
    public static final DataKey<TypedDataMap> mapData;

    @Override
    public Object encode(SocketPacket packet, Object data) {
        return serialize(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return deserialize(packet, (byte[]) data);
    }

    /**
     * Writes requestId, ext, code and then the id list in that order; the packet argument is not
     * read.
     */
    public byte[] serialize(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FieldSchema.forFields(requestId, ext, code, fieldIdList).write(data, output);
        return output.toByteArray();
    }

    /**
     * The reply header read here has code but no ext, unlike the request layout, and the value
     * read that follows reuses the same stream position.
     */
    public TypedDataMap deserialize(SocketPacket packet, byte[] bytes) {
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        FieldSchema schema = FieldSchema.forFields(requestId, code, fieldIdList);
        TypedDataMap data = schema.read(input);
        // Builds a schema from the ids just read, so values are taken in the order they were
        // listed.
        FieldSchema fields = FieldSchema.forFields(data.get(fieldIdList));
        TypedDataMap value = fields.read(input);
        data.put(mapData, value);
        return data;
    }

    /**
     * Builds a single [dateTime, value] point from the big/small totals, or returns the fallback when there is no data.
     */
    public static long[][] calcBigSmallPoints(long[][] fallback, TypedDataMap data, long scale, int multiplier) {
        // A null map means no statistics arrived; the fallback array passed in is returned itself.
        if (data == null) {
            return fallback;
        } else {
            long[][] points = new long[1][2];
            // The Integer date is widened to long for the first slot.
            points[0][0] = data.get(dateTime);
            // netShares and the sum of the two totals are divisors below, and a zero scale makes
            // the product zero, so each of these three cases stores 0 directly.
            if (scale == 0L || data.get(netShares) == 0L || data.get(buyBigSmallTotal) + data.get(sellBigSmallTotal) == 0) {
                points[0][1] = 0L;
                return points;
            } else {
                // Float division of the big-order difference by the total; for example, sell big
                // 300, buy big 100, buy total 600 and sell total 400 give 200 / 1000 = 0.2.
                double ratio = (double)((float)(data.get(sellBigSmallTotalBig) - data.get(buyBigSmallTotalBig)) * 1.0F / (float)(data.get(buyBigSmallTotal) + data.get(sellBigSmallTotal)));
                // Rounding mode 4 is BigDecimal's ROUND_HALF_UP. Continuing the example with scale
                // 1, multiplier 1 and netShares 1,000,000: 0.2 × 1,000,000 × 100 / 1,000,000 = 20.
                points[0][1] = (new BigDecimal(ratio * 1000000.0D * (double)scale * (double)multiplier * 100.0D / (double)data.get(netShares).longValue())).setScale(0, 4).intValue();
                return points;
            }
        }
    }

    /**
     * Builds a single [dateTime, value] point from the buy/sell number totals, or returns the fallback when there is no data.
     */
    public static long[][] calcNumTotalPoints(long[][] fallback, TypedDataMap data) {
        if (data == null) {
            return fallback;
        } else {
            long[][] points = new long[1][2];
            points[0][0] = data.get(dateTime);
            // netShares is the only divisor here, so it is the only value checked for zero; a zero
            // difference still goes through and yields 0.
            if (data.get(netShares) == 0L) {
                points[0][1] = 0L;
                return points;
            } else {
                // Trade totals count twice, with the opposite sign to the plain totals, and the
                // sum is halved; for example, buyNum 10, sellNum 4, sellTrade 3 and buyTrade 1
                // give (10 - 4 + 6 - 2) × 0.5 = 5.
                double weighted = (double)((float)(data.get(buyNumTotal) - data.get(sellNumTotal) + data.get(sellTradeNumTotal) * 2 - data.get(buyTradeNumTotal) * 2) * 0.5F);
                // Continuing, 5 × 500,000 × 100 × 100 / 100,000,000 netShares = 250, rounded half
                // up and taken as an int before it is stored as long.
                points[0][1] = (new BigDecimal(weighted * 500000.0D * 100.0D * 100.0D / (double)data.get(netShares).longValue())).setScale(0, 4).intValue();
                return points;
            }
        }
    }

    static {
        code = SocketField.create("code", FieldType.INSTANCE);
        // Same id-list layout as in requests: a short count, then short ids resolved through
        // fieldIdIndex.
        fieldIdList = SocketField.create("$fieldIdList", ArrayParser.ofElements(FieldIdParser.forIds(fieldIdIndex, ShortCodec.INSTANCE)).withLengthParser(ShortCodec.INSTANCE));
        // Each id from 1 to 10 is registered once here, and that id is what entries of fieldIdList
        // are matched against.
        buyNumTotal = fieldIdIndex.register((short)1, SocketField.create("$iBuyNumTotal", IntParser.INSTANCE));
        buyTradeNumTotal = fieldIdIndex.register((short)2, SocketField.create("$iBuyTradeNumTotal", IntParser.INSTANCE));
        sellNumTotal = fieldIdIndex.register((short)3, SocketField.create("$iSellNumTotal", IntParser.INSTANCE));
        sellTradeNumTotal = fieldIdIndex.register((short)4, SocketField.create("$iSellTradeNumTotal", IntParser.INSTANCE));
        buyBigSmallTotalBig = fieldIdIndex.register((short)5, SocketField.create("$iBuyBigSmallTotalBig", IntParser.INSTANCE));
        sellBigSmallTotalBig = fieldIdIndex.register((short)6, SocketField.create("$iSellBigSmallTotalBig", IntParser.INSTANCE));
        buyBigSmallTotal = fieldIdIndex.register((short)7, SocketField.create("$iBuyBigSmallTotal", IntParser.INSTANCE));
        sellBigSmallTotal = fieldIdIndex.register((short)8, SocketField.create("$iSellBigSmallTotal", IntParser.INSTANCE));
        dateTime = fieldIdIndex.register((short)9, SocketField.create("$iDateTime", IntParser.INSTANCE));
        netShares = fieldIdIndex.register((short)10, SocketField.create("$liNetShares", AmountCodec.INSTANCE));
        mapData = DataKey.of("$mapData");
    }
}

/*
 * Decodes a replay payload of order-book detail records, where each record lists which registered
 * fields it carries and then their values, followed by a variable list of price entries. The
 * shared registry maps short ids to fields. Per record, decode reads an index and a field-id list
 * through indexSchema. It builds a schema from those ids to read the values, then reads the price
 * entries, whose summed volume is present only when a flag bit allows it. It also builds the
 * download URL and local path, with the paid or free variant chosen by permission.
 */
package com.elveza.android.sdk.net.replay.market;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.RegistryParser;
import com.elveza.android.lib.net.socket.parser.registry.Registry;
import com.elveza.android.sdk.net.replay.market.file.ReplayFileLoader.OrderQueueRequestInfo;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.config.ReplayMarketConfig;

import java.io.ByteArrayInputStream;
import java.io.File;

public class PanKouDetailReplay extends PacketCodec<TypedDataMap[], byte[]> implements ReplayTask {
    public final static PanKouDetailReplay instance = new PanKouDetailReplay();

    /**
     * Maps ids 1 to 19 to fields, and each record's id list is resolved through it. The ids must
     * stay unique and match the ids used in the stream.
     */
    public static final Registry<Short> shortParser = new Registry<>();

    public final static SocketField<Long, LongCodec> price = shortParser.register((short) 1, SocketField.of("$price", LongCodec.INSTANCE));
    public final static SocketField<Long, AmountCodec> totalVolume = shortParser.register((short) 2, SocketField.of("$nTotalVol", AmountCodec.INSTANCE));
    public final static SocketField<Long, AmountCodec> outsideVolume = shortParser.register((short) 3, SocketField.of("$nWaiPanVol", AmountCodec.INSTANCE));

    public final static SocketField<Long, LongCodec> maxPrice = shortParser.register((short) 4, SocketField.of("$nMaxPrice", LongCodec.INSTANCE));
    public final static SocketField<Long, LongCodec> minPrice = shortParser.register((short) 5, SocketField.of("$nMinPrice", LongCodec.INSTANCE));
    public final static SocketField<Long, LongCodec> openPrice = shortParser.register((short) 6, SocketField.of("$nOpenPrice", LongCodec.INSTANCE));
    public final static SocketField<Long, LongCodec> closePrice = shortParser.register((short) 7, SocketField.of("$nClosePrice", LongCodec.INSTANCE));

    public final static SocketField<Long, AmountCodec> turnover = shortParser.register((short) 8, SocketField.of("$nTurnover", AmountCodec.INSTANCE));

    public final static SocketField<Long, LongCodec> buyAvePrice = shortParser.register((short) 9, SocketField.of("$nBuyAvePrice", LongCodec.INSTANCE));
    public final static SocketField<Long, AmountCodec> orderBuySumVol = shortParser.register((short) 10, SocketField.of("$nOrderBuySumVol", AmountCodec.INSTANCE));
    public final static SocketField<Long, LongCodec> sellAvePrice = shortParser.register((short) 11, SocketField.of("$nSellAvePrice", LongCodec.INSTANCE));
    public final static SocketField<Long, AmountCodec> orderSellSumVol = shortParser.register((short) 12, SocketField.of("$nOrderSellSumVol", AmountCodec.INSTANCE));

    public final static SocketField<Integer, IntCodec> buyDangWeiCount = shortParser.register((short) 13, SocketField.of("$nNumOfDangWei_B", IntCodec.INSTANCE));
    public final static SocketField<Integer, IntCodec> sellDangWeiCount = shortParser.register((short) 14, SocketField.of("$nNumOfDangWei_S", IntCodec.INSTANCE));

    public final static SocketField<Long, AmountCodec> curVolume = shortParser.register((short) 15, SocketField.of("$xCurVol", AmountCodec.INSTANCE));
    public final static SocketField<Short, ShortCodec2> curDirection = shortParser.register((short) 16, SocketField.of("$cCurDirection", ShortCodec2.INSTANCE));
    public final static SocketField<Long, LongCodec> averageValue = shortParser.register((short) 17, SocketField.of("$nAverageValue", LongCodec.INSTANCE));

    public final static SocketField<Integer, IntCodec> curTime = shortParser.register((short) 18, SocketField.of("$nCurTime", IntCodec.INSTANCE));

    public final static SocketField<Long, AmountCodec> aveVol5 = shortParser.register((short) 19, SocketField.of("$xAveVol5", AmountCodec.INSTANCE));

    /**
     * Packed record header whose high bits are the time and low 8 bits a sequence number.
     */
    public final static SocketField<Long, LongCodec> index = SocketField.of("$nIndex", LongCodec.INSTANCE);
    public final static DataKey<Long> indexTime = DataKey.of("$indexTime");
    public final static DataKey<Long> indexTimeSeq = SocketField.of("$indexTimeSeq");

    /**
     * Reads a short count and then that many short ids, each turned into its registered field.
     */
    private final static SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldArray = SocketField.of(
            "$fieldArray",
            ArrayParser.of(RegistryParser.of(shortParser, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE)
    );

    /**
     * Holds the values read for the fields a record listed, keyed by those fields.
     */
    public final static DataKey<TypedDataMap> fieldValues = DataKey.of("$fieldValues");

    public final static SocketField<Short, ShortCodec2> count = SocketField.of("$nCount", ShortCodec2.INSTANCE);

    /**
     * Each price entry has a price, a flag and, depending on the flag, a summed volume.
     */
    public final static SocketField<Long, LongCodec> abPrice = SocketField.of("$abPrice", LongCodec.INSTANCE);
    public final static SocketField<Short, ShortCodec2> abFlag = SocketField.of("$abFlag", ShortCodec2.INSTANCE);
    public final static SocketField<Long, AmountCodec> abSumVol = SocketField.of("$abSumVol", AmountCodec.INSTANCE);

    public final static DataKey<TypedDataMap[]> askBids = DataKey.of("$askBids");

    /**
     * Reads the index first and then the field-id list, which is the order they appear in each
     * record.
     */
    private final static FieldSchema indexSchema = FieldSchema.of(index, fieldArray);
    private final static FieldSchema askBidSchema = FieldSchema.of(abPrice, abFlag);

    @Override
    public TypedDataMap[] decode(SocketPacket packet, byte[] payload) {
        ByteArrayInputStream input = new ByteArrayInputStream(payload);
        long numOfTimeRanges = (long) LongCodec.INSTANCE.read(input);
        // A count above the remaining bytes is rejected before it sizes the result array.
        if (numOfTimeRanges < 0 || numOfTimeRanges > input.available()) {
            throw new IllegalArgumentException("invalid time range count: " + numOfTimeRanges);
        }
        TypedDataMap[] rec = new TypedDataMap[(int) numOfTimeRanges];

        // The summed volume is read by hand with this codec because it is optional and the fixed
        // schema cannot include it.
        AmountCodec strCodec = abSumVol.getCodec();

        for (int i = 0; i < rec.length; i++) {
            TypedDataMap inf = indexSchema.read(input);
            rec[i] = inf;

            long dateAndCount = inf.get(index);
            // For example, an index of 2563 (0xA03) gives time 10 and sequence 3.
            inf.put2(indexTime, dateAndCount >>> 8);
            inf.put2(indexTimeSeq, dateAndCount & 0xFF);

            // Built anew for each record, so each record may carry a different set of fields, read
            // in the order the ids were listed.
            FieldSchema field = FieldSchema.of(inf.get(fieldArray));

            TypedDataMap data = field.read(input);
            inf.put2(fieldValues, data);

            short askBidCount = count.getCodec().read(input);
            // The ask/bid count is checked against the remaining bytes before it sizes the array,
            // which also rejects negative counts.
            if (askBidCount < 0 || askBidCount > input.available()) {
                throw new IllegalArgumentException("invalid ask/bid count: " + askBidCount);
            }

            TypedDataMap[] askBid = new TypedDataMap[askBidCount];
            inf.put2(askBids, askBid);

            for (int j = 0; j < askBid.length; j++) {
                askBid[j] = askBidSchema.read(input);
                short flag = askBid[j].get(abFlag);

                // A volume follows only when bit 1 of the flag is clear, e.g. flags 0 and 1 read
                // one, while 2 and 3 do not.
                if ((flag & 2) == 0) {
                    askBid[j].put2(abSumVol, strCodec.read(input));
                }
            }
        }
        return rec;
    }

    @Override
    public byte[] encode(SocketPacket data, TypedDataMap[] parameter) {
        return null;
    }

    @Override
    public String getProtocolName() {
        return "P_PanKouDetail";
    }

    @Override
    public OrderQueueRequestInfo createFileInfo(int market, String code) {
        OrderQueueRequestInfo requestInfo = new OrderQueueRequestInfo();
        // The permission chooses between the paid and free paths for the URL and directory; the
        // file name is the same either way.
        if (PermissionManager.hasHsPermission()) {
            requestInfo.url = ReplayMarketConfig.fileUrl.get() + "/paid/pankou_detail/1/" + market + "/" + code + ".dat";
            requestInfo.localDir = OrderQueueRequestInfo.rootDir + File.separator + "paid" + File.separator + "pankou_detail";
        } else {
            requestInfo.url = ReplayMarketConfig.fileUrl.get() + "/free/pankou_detail/1/" + market + "/" + code + ".dat";
            requestInfo.localDir = OrderQueueRequestInfo.rootDir + File.separator + "free" + File.separator + "pankou_detail";
        }
        requestInfo.fileName = "1-" + market + "-" + code + ".dat";
        return requestInfo;
    }

}

/*
 * Decodes a replay payload into one snapshot per distinct time, each holding the buy-side and
 * sell-side order queue at a single price, and builds the download URL and local path for that
 * payload. decode first reads a record count and checks it against the bytes left. For each record
 * it reads a packed time and entry count, then the entries, each with a price, an order total and
 * a sparse list of slot updates. Consecutive records with the same time merge into one map. Queue
 * arrays and the last entry of each side carry over between records, so a side missing from a
 * record reuses the earlier entry.
 */
package com.elveza.android.sdk.net.replay.market;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.primitive.LongParser;
import com.elveza.android.lib.net.socket.parser.registry.Registry;
import com.elveza.android.sdk.net.replay.market.file.ReplayFileLoader.OrderQueueRequestInfo;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.config.ReplayMarketConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

public class OrderQueueOneReplay extends PacketCodec<TypedDataMap[], byte[]> implements ReplayTask {
    /**
     * Shared instance; it holds no per-call state, since decode keeps all its carry-over in
     * locals.
     */
    public final static OrderQueueOneReplay instance = new OrderQueueOneReplay();

    public final static Registry<Short> shortParser = new Registry<>();

    public final static SocketField<Long, LongCodec> timeAndCount = SocketField.of("$nTimeAndCount", LongCodec.INSTANCE);

    /**
     * Set on every snapshot map to the time taken from the high bits of the packed record header.
     */
    public final static DataKey<Long> queueTime = DataKey.of("$qTime");
    public final static DataKey<Short> queueCount = SocketField.of("$qCount");

    /**
     * Each snapshot map always ends up with both a buyOne and a sellOne entry, either decoded in
     * that record or carried forward.
     */
    public static final DataKey<TypedDataMap> buyOne = DataKey.of("$buyOne");
    public static final DataKey<TypedDataMap> sellOne = DataKey.of("$sellOne");

    public final static SocketField<Long, LongCodec> price = SocketField.of("$nPrice", LongCodec.INSTANCE);
    public final static SocketField<Long, LongCodec> totalOrders = SocketField.of("$nTotalOrders", LongCodec.INSTANCE);
    public final static SocketField<Short, ShortCodec2> orderCountAndFlag = SocketField.of(
            "$nOrderCountAndcBuySellFlag", ShortCodec2.INSTANCE);

    /**
     * Fixed 50-by-2 array: the row is the slot index, column 0 holds the high bits of the packed
     * slot word and column 1 the volume.
     */
    public final static DataKey<long[][]> queue = DataKey.of("$queue");

    @Override
    public TypedDataMap[] decode(SocketPacket packet, byte[] payload) {
        ByteArrayInputStream input = new ByteArrayInputStream(payload);
        // A count above the remaining byte count is rejected, which also keeps the int cast used
        // for the list capacity in range.
        long numOfTimeRanges = LongCodec.INSTANCE.read(input);
        if (numOfTimeRanges < 0 || numOfTimeRanges > input.available()) {
            throw new IllegalArgumentException("invalid time range count: " + numOfTimeRanges);
        }

        ArrayList<TypedDataMap> timeRanges = new ArrayList<>((int) numOfTimeRanges);

        // Carry-over across records: the last entry, price and queue per side feed same-price
        // copying and the fill-in of a missing side.
        long[][] lastBuyQueue = null;
        TypedDataMap lastBuyOne = null;
        TypedDataMap lastSellOne = null;
        long[][] lastSellQueue = null;
        long lastBuyPrice = 0;
        long lastSellPrice = 0;

        for (int i = 0; i < numOfTimeRanges; i++) {
            long encodedDateAndCount = LongCodec.INSTANCE.read(input);
            // The low 8 bits are the entry count and the rest is the time, e.g. 2561 (0xA01) gives
            // time 10 and count 1.
            long time = (encodedDateAndCount >>> 8);
            short count = (short) (encodedDateAndCount & 0xFF);

            TypedDataMap timeRange = null;
            // If the previous snapshot has the same time, this record's entries go into it, and a
            // later entry of the same side replaces the earlier one.
            if (!timeRanges.isEmpty()) {
                TypedDataMap lastTimeRange = timeRanges.get(timeRanges.size() - 1);
                if (lastTimeRange != null) {
                    long lastTime = lastTimeRange.get(queueTime);
                    if (lastTime == time) {
                        timeRange = lastTimeRange;
                    }
                }
            }

            if (timeRange == null) {
                timeRange = new TypedDataMap();
                timeRange.put2(queueTime, time);
                timeRanges.add(timeRange);
            }

            // 因为不保证买卖总是成对存在，所以需要考虑缺失
            boolean containsBuy = false;
            boolean containsSell = false;

            for (int j = 0; j < count; j++) {
                TypedDataMap oneQueue = new TypedDataMap();

                long orderPrice = price.getCodec().read(input);
                oneQueue.put2(price, orderPrice);
                oneQueue.put2(totalOrders, totalOrders.getCodec().read(input));

                short orderCountAndFlag = OrderQueueOneReplay.orderCountAndFlag.getCodec().read(input);
                // Bits above bit 1 are the update count and bit 1 is the side, 0 meaning buy, e.g.
                // 22 (10110b) gives 5 updates on the sell side.
                int orderCount = orderCountAndFlag >>> 2;
                boolean isBuy = ((orderCountAndFlag >>> 1) & 1) == 0;
                if (isBuy) {
                    containsBuy = true;

                    long[][] queue;
                    // 与上一条同价时在其队列的副本上更新
                    if (lastBuyPrice != 0 && lastBuyPrice == orderPrice && lastBuyQueue != null) {
                        // Copying keeps the array already stored in the earlier snapshot unchanged
                        // while this record applies only the slots it lists.
                        queue = copyArray(lastBuyQueue);
                    } else {
                        // A price change or first entry starts from an all-zero queue, so only the
                        // slots listed below are filled.
                        queue = new long[50][2];
                    }

                    for (int k = 0; k < orderCount; k++) {
                        // Both values are read before the range check so the stream stays aligned
                        // even when the slot is dropped.
                        short packedIndex = ShortCodec2.INSTANCE.read(input);
                        long orderVolume = LongParser.INSTANCE.read(input);

                        // The low 6 bits give slot 0 to 63 and the rest is stored as the value,
                        // e.g. 131 gives slot 3 and value 2; slots 50 to 63 are skipped.
                        int index = packedIndex & 0x3F;
                        if (index < queue.length) {
                            queue[index][0] = packedIndex >>> 6;
                            queue[index][1] = orderVolume;
                        }
                    }

                    oneQueue.put2(OrderQueueOneReplay.queue, queue);
                    timeRange.put2(buyOne, oneQueue);

                    // Recorded as the base for a later same-price copy and for filling records
                    // that lack a buy entry.
                    lastBuyOne = oneQueue;
                    lastBuyPrice = orderPrice;
                    lastBuyQueue = queue;
                } else {
                    // Mirrors the buy branch with its own sell-side state, so the two sides never
                    // share a queue.
                    containsSell = true;

                    long[][] queue;
                    // 与上一条同价时在其队列的副本上更新
                    if (lastSellPrice != 0 && lastSellPrice == orderPrice && lastSellQueue != null) {
                        queue = copyArray(lastSellQueue);
                    } else {
                        queue = new long[50][2];
                    }

                    for (int k = 0; k < orderCount; k++) {
                        short packedIndex = ShortCodec2.INSTANCE.read(input);
                        long orderVolume = LongParser.INSTANCE.read(input);

                        int index = packedIndex & 0x3F;
                        if (index < queue.length) {
                            queue[index][0] = packedIndex >>> 6;
                            queue[index][1] = orderVolume;
                        }
                    }

                    oneQueue.put2(OrderQueueOneReplay.queue, queue);
                    timeRange.put2(sellOne, oneQueue);

                    lastSellOne = oneQueue;
                    lastSellPrice = orderPrice;
                    lastSellQueue = queue;
                }
            }

            if (!containsBuy) {
                // Without any earlier buy entry a zero placeholder is made. lastBuyPrice stays 0,
                // so the placeholder's queue is never used as a copy base.
                if (lastBuyOne == null) {
                    lastBuyOne = new TypedDataMap();
                    lastBuyOne.put2(price, 0l);
                    lastBuyOne.put2(totalOrders, 0l);
                    lastBuyOne.put2(queue, new long[50][2]);
                }

                // The same map object is shared with the earlier snapshot, not copied.
                timeRange.put2(buyOne, lastBuyOne);
            }

            if (!containsSell) {
                if (lastSellOne == null) {
                    lastSellOne = new TypedDataMap();
                    lastSellOne.put2(price, 0l);
                    lastSellOne.put2(totalOrders, 0l);
                    lastSellOne.put2(queue, new long[50][2]);
                }

                // Same sharing as on the buy side: an earlier sell entry or a zero placeholder.
                timeRange.put2(sellOne, lastSellOne);
            }
        }

        // The shared empty array only supplies the element type; toArray allocates a right-sized
        // array.
        return timeRanges.toArray(EMPTY);
    }

    /**
     * Deep copy with each row copied separately. It needs at least one row, because the column
     * count is taken from row 0.
     */
    public static long[][] copyArray(long[][] source) {
        int m = source.length;
        int n = source[0].length;

        long[][] copy = new long[m][n];

        for (int i = 0; i < source.length; i++) {
            System.arraycopy(source[i], 0, copy[i], 0, source[i].length);
        }

        return copy;
    }

    @Override
    public byte[] encode(SocketPacket data, TypedDataMap[] parameter) {
        return null;
    }

    @Override
    public String getProtocolName() {
        // Name under which this task identifies its protocol.
        return "P_OrderQueueOne_New";
    }

    @Override
    public OrderQueueRequestInfo createFileInfo(int market, String code) {
        OrderQueueRequestInfo requestInfo = new OrderQueueRequestInfo();
        // The permission chooses between the paid and free paths for both the URL and the local
        // directory, while the file name is the same in both cases.
        if (PermissionManager.hasHsPermission()) {
            requestInfo.url = ReplayMarketConfig.fileUrl.get() + "/paid/orderqueueone_new/1/" + market + "/" + code + ".dat";
            requestInfo.localDir = OrderQueueRequestInfo.rootDir + File.separator + "paid" + File.separator + "orderqueueone_new";
        } else {
            requestInfo.url = ReplayMarketConfig.fileUrl.get() + "/free/orderqueueone_new/1/" + market + "/" + code + ".dat";
            requestInfo.localDir = OrderQueueRequestInfo.rootDir + File.separator + "free" + File.separator + "orderqueueone_new";
        }
        // For example, market 1 and code 600000 give the file name 1-1-600000.dat.
        requestInfo.fileName = "1-" + market + "-" + code + ".dat";
        return requestInfo;
    }

    /**
     * Zero-length array passed to toArray in decode.
     */
    private final static TypedDataMap[] EMPTY = new TypedDataMap[0];
}

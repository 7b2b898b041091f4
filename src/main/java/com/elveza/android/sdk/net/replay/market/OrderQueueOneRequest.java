/*
 * Describes and decodes one order-queue replay file per market type and code. createFileInfo picks
 * the paid or free URL and local folder from the permission check. decode turns the bytes into one
 * map per timestamp, each holding a buy-one and a sell-one entry with price, total orders and a
 * 50-by-2 queue matrix. A side missing at a timestamp carries forward the last entry decoded for
 * it, or a zero placeholder before any exists.
 */
package com.elveza.android.sdk.net.replay.market;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.key.ParserKey;
import com.elveza.android.sdk.net.replay.market.file.ReplayFileLoader;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.config.ReplayMarketConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class OrderQueueOneRequest extends PacketCodec<TypedDataMap[], byte[]> implements ReplayTask {
    public static final OrderQueueOneRequest INSTANCE = new OrderQueueOneRequest();

    @Override
    public ReplayFileLoader.OrderQueueRequestInfo createFileInfo(int marketType, String code) {
        ReplayFileLoader.OrderQueueRequestInfo info = new ReplayFileLoader.OrderQueueRequestInfo();
        // The permission picks both the remote path segment and the local subfolder, so paid and
        // free copies are cached apart. The file name is the same in both: marketType 2 and code
        // "X1" give 1-2-X1.dat.
        if (PermissionManager.hasHsPermission()) {
            info.url = ReplayMarketConfig.fileUrl.get() + "/paid/orderqueueone/1/" + marketType + "/" + code + ".dat";
            info.localDir = ReplayFileLoader.OrderQueueRequestInfo.rootDir + File.separator + "paid" + File.separator + "orderqueueone";
        } else {
            info.url = ReplayMarketConfig.fileUrl.get() + "/free/orderqueueone/1/" + marketType + "/" + code + ".dat";
            info.localDir = ReplayFileLoader.OrderQueueRequestInfo.rootDir + File.separator + "free" + File.separator + "orderqueueone";
        }
        info.fileName = "1-" + marketType + "-" + code + ".dat";
        return info;
    }

    @Override
    public String getProtocolName() {
        return "P_OrderQueueOne";
    }

    public static final ParserKey<Short> parserKey = new ParserKey<>();

    public static final SocketField<Long, LongCodec> timeAndCount =
            SocketField.of("$nTimeAndCount", LongCodec.INSTANCE); // 时间和数量

    public static final DataKey<Long> time =
            DataKey.of("$qTime");

    public static final DataKey<Short> count = DataKey.of("$qCount");

    public static final DataKey<TypedDataMap> buyOne = DataKey.of("$buyOne");
    public static final DataKey<TypedDataMap> sellOne = DataKey.of("$sellOne");

    public static final SocketField<Long, LongCodec> price = SocketField.of("$nPrice", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> totalOrders = SocketField.of("$nTotalOrders", LongCodec.INSTANCE); // 总订单笔数
    public static final SocketField<Short, ShortCodec2> orderCountAndFlag =
            SocketField.of("$nOrderCountAndcBuySellFlag", ShortCodec2.INSTANCE);
    /**
     * Rows are selected by the low six bits of each order short. Column 0 holds that short's
     * remaining high bits, and column 1 holds the int read after it.
     */
    public static final DataKey<int[][]> queue = DataKey.of("$queue");

    private static final TypedDataMap[] EMPTY_ARRAY = new TypedDataMap[0];

    @Override
    public TypedDataMap[] decodeObject(SocketPacket packet, byte[] data) {
        return decode(packet, data);
    }

    /**
     * Reads a long record count, then up to that many records while bytes remain. Each record
     * starts with a long packing the time and level count, followed by that many levels: price,
     * total orders, a packed count/flag short and the listed orders.
     */
    public TypedDataMap[] decode(SocketPacket __pk, byte[] __src) {

        ByteArrayInputStream in = new ByteArrayInputStream(__src);

        long rLength = LongCodec.INSTANCE.read(in);
        // 每条记录至少占用一个字节，初始容量不超过剩余数据量
        int initialCapacity = (int) Math.max(0L, Math.min(rLength, (long) in.available()));
        // For example, a header claiming 1 000 000 records with 400 bytes left allocates 400
        // slots, and a negative count gives 0.
        List<TypedDataMap> table = new ArrayList<>(initialCapacity);
        TypedDataMap buyOne = null;
        TypedDataMap sellOne = null;
        long priceBuy = 0;
        long priceSell = 0;
        int[][] queueBuy = null;
        int[][] queueSell = null;

        int pos = 0;
        // pos counts records, not bytes. The loop also stops when the input runs out, so a short
        // file yields fewer maps than rLength.
        while (pos < rLength && in.available() > 0) {
            long nTimeAndCount = LongCodec.INSTANCE.read(in);
            // 高位为时间，低 8 位为该时刻的档位数
            long ptime = nTimeAndCount >>> 8;
            // For example, 2563 gives time 2563 >>> 8 = 10 and level count 2563 & 0xFF = 3.
            short pcount = (short) (nTimeAndCount & 0xFF);
            TypedDataMap priceOne = table.isEmpty() ? null : table.get(table.size() - 1);
            // A record with the same time as the last map adds its levels to that map instead of
            // starting a new one.
            if (priceOne == null || priceOne.get(time) != ptime) {
                priceOne = new TypedDataMap();
                priceOne.put2(time, ptime);
                table.add(priceOne);
            }

            // These flags record which sides this record wrote; untouched sides are filled in
            // after the level loop.
            boolean putQueueToBuyOne = false;
            boolean putQueueToSellOne = false;
            for (int i = 0; i < pcount; i++) {
                TypedDataMap map = new TypedDataMap();
                long tmpPrice = price.codec().read(in);
                map.put2(price, tmpPrice);
                map.put2(totalOrders, totalOrders.codec().read(in));

                // 高位为委托笔数，第 1 位为买卖标志
                short orderCountAndFlag = OrderQueueOneRequest.orderCountAndFlag.codec().read(in);
                // For example, 14 (binary 1110) gives orderCount 3 and flag bit 1, so it is a sell
                // level, while 12 (1100) gives 3 orders on the buy side.
                int orderCount = orderCountAndFlag >>> 2;
                boolean buyMode = ((orderCountAndFlag >>> 1) & 1) == 0;

                if (buyMode) {
                    // 处理买一
                    if (priceBuy != 0 && priceBuy == tmpPrice && queueBuy != null) {
                        // The price is the same non-zero price as the last buy level, so the
                        // matrix is copied. Rows this level does not list keep their earlier
                        // values, and the earlier map's array is left unchanged.
                        queueBuy = copyMatrix(queueBuy);
                    } else {
                        // A new price, or the first buy level, starts from an all-zero matrix.
                        queueBuy = new int[50][2];
                    }
                    for (int j = 0; j < orderCount; j++) {
                        short tmpOrderCount = ShortCodec2.INSTANCE.read(in);
                        int tmpOrderQueue = IntCodec.INSTANCE.read(in);
                        // For example, 200 selects row 200 & 0x3F = 8 and stores 200 >>> 6 = 3 in
                        // column 0.
                        int orderIndex = tmpOrderCount & 0x3F;
                        queueBuy[orderIndex][0] = tmpOrderCount >>> 6;
                        queueBuy[orderIndex][1] = tmpOrderQueue;
                    }
                    map.put2(queue, queueBuy);
                    // A later buy level at the same time overwrites buyOne on this map.
                    priceOne.put2(OrderQueueOneRequest.buyOne, map);

                    buyOne = map;
                    priceBuy = tmpPrice;
                    putQueueToBuyOne = true;
                } else {
                    // 处理卖一
                    if (priceSell != 0 && priceSell == tmpPrice && queueSell != null) {
                        // The sell side mirrors the buy side, with its own last price and matrix.
                        queueSell = copyMatrix(queueSell);
                    } else {
                        queueSell = new int[50][2];
                    }
                    for (int j = 0; j < orderCount; j++) {
                        short tmpOrderCount = ShortCodec2.INSTANCE.read(in);
                        int tmpOrderQueue = IntCodec.INSTANCE.read(in);
                        int orderIndex = tmpOrderCount & 0x3F;
                        queueSell[orderIndex][0] = tmpOrderCount >>> 6;
                        queueSell[orderIndex][1] = tmpOrderQueue;
                    }
                    map.put2(queue, queueSell);
                    priceOne.put2(OrderQueueOneRequest.sellOne, map);

                    sellOne = map;
                    priceSell = tmpPrice;
                    putQueueToSellOne = true;
                }
            }

            // A side absent from this record reuses the last map decoded for it, shared by
            // reference. Before the first such map, a zero-price placeholder with an empty queue
            // is created once and reused.
            if (!putQueueToBuyOne) {
                if (buyOne == null) {
                    buyOne = new TypedDataMap();
                    buyOne.put2(price, (long) 0);
                    buyOne.put2(totalOrders, (long) 0);
                    buyOne.put2(queue, new int[50][2]);
                }
                priceOne.put2(OrderQueueOneRequest.buyOne, buyOne);
            }
            if (!putQueueToSellOne) {
                if (sellOne == null) {
                    sellOne = new TypedDataMap();
                    sellOne.put2(price, (long) 0);
                    sellOne.put2(totalOrders, (long) 0);
                    sellOne.put2(queue, new int[50][2]);
                }
                priceOne.put2(OrderQueueOneRequest.sellOne, sellOne);
            }
            pos++;
        }

        return table.toArray(EMPTY_ARRAY);
    }

    /**
     * Deep-copies a matrix row by row. The column count comes from row 0, so the input needs at
     * least one row, and no row may be longer than row 0.
     */
    public static int[][] copyMatrix(int[][] need_copy_arr) {
        int rows = need_copy_arr.length;
        int cols = need_copy_arr[0].length;
        int[][] target_arr = (int[][]) Array.newInstance(int.class, rows, cols);
        for (int row = 0; row < need_copy_arr.length; row++) {
            System.arraycopy(need_copy_arr[row], 0, target_arr[row], 0, need_copy_arr[row].length);
        }
        return target_arr;
    }

    @Override
    public byte[] encode(SocketPacket __pk, TypedDataMap[] value) {
        return null;
    }

}

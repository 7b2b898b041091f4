package com.elveza.android.sdk.net.socket.protocol.p5201;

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
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.OrderItem;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐笔明细回放 (5201): trades of one stock with the buy order (A) and sell order (B) that each
 * trade filled, paged by time and seq.
 */
@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 5201)
public class TradeDetailProtocol extends PacketCodec implements NatureProtocol {

    /**
     * Maps the short wire ids to the row fields registered below.
     */
    public static final FieldIdParser.Registry<Short> fieldIdFactory = new FieldIdParser.Registry<>();

    // 通用
    public static final SocketField<String, FieldType> stockCodeKey = SocketField.of("code", FieldType.CODE);
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdsKey = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(fieldIdFactory, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));

    // 请求
    /**
     * Time of the trade to page from; 0 with endSeq 0 means the newest trade.
     */
    public static final SocketField<Long, LongCodec> startSeqKey = SocketField.of("$startSeq", LongCodec.INSTANCE);
    /**
     * Seq of the trade to page from.
     */
    public static final SocketField<Long, LongCodec> endSeqKey = SocketField.of("$endSeq", LongCodec.INSTANCE);
    /**
     * Number of trades to return: positive for newer trades, negative for older ones.
     */
    public static final SocketField<Short, ShortCodec> directionKey = SocketField.of("$direction", ShortCodec.INSTANCE);

    // 响应
    public static final SocketField<Long, LongCodec> totalCountKey = SocketField.of("$totalCount", LongCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> returnCountKey = SocketField.of("$returnCount", IntCodec.INSTANCE);
    public static final DataKey<List<TypedDataMap>> orderListKey = DataKey.of("$orderList");

    // 逐笔明细
    /** 时间 HHmmss */
    public static final SocketField<Long, LongCodec> timeField = fieldIdFactory.register((short) 1, SocketField.of("$time", LongCodec.INSTANCE));
    /** 成交序号 */
    public static final SocketField<Long, LongCodec> seqField = fieldIdFactory.register((short) 2, SocketField.of("$seq", LongCodec.INSTANCE));
    /** 主动买卖方向 */
    public static final SocketField<TradeFlagType, EnumParser<TradeFlagType, Short>> flagField = fieldIdFactory.register((short) 3, SocketField.of("$flag", EnumParser.of(TradeFlagType.class, ShortCodec.INSTANCE)));
    /** 成交量 */
    public static final SocketField<Long, LongCodec> amountField = fieldIdFactory.register((short) 4, SocketField.of("$amount", LongCodec.INSTANCE));
    /** 成交价: the price where the two sides met */
    public static final SocketField<Long, LongCodec> sideField = fieldIdFactory.register((short) 5, SocketField.of("$side", LongCodec.INSTANCE));
    /** 买卖双方委托单的状态位, see {@link OrderItem} */
    public static final SocketField<Short, ShortCodec> statusField = fieldIdFactory.register((short) 6, SocketField.of("$status", ShortCodec.INSTANCE));
    /** 买方委托单号 (A) */
    public static final SocketField<Long, LongCodec> extraField1 = fieldIdFactory.register((short) 7, SocketField.of("$extra1", LongCodec.INSTANCE));
    /** 卖方委托单号 (B) */
    public static final SocketField<Long, LongCodec> extraField2 = fieldIdFactory.register((short) 8, SocketField.of("$extra2", LongCodec.INSTANCE));
    /** 买方委托量 */
    public static final SocketField<Long, LongCodec> extraField3 = fieldIdFactory.register((short) 9, SocketField.of("$extra3", LongCodec.INSTANCE));
    /** 卖方委托量 */
    public static final SocketField<Long, LongCodec> extraField4 = fieldIdFactory.register((short) 10, SocketField.of("$extra4", LongCodec.INSTANCE));

    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encodeRequest(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return decodeResponse(packet, (byte[]) data);
    }

    public byte[] encodeRequest(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FieldSchema.of(commonHeader, requestHeader, stockCodeKey, fieldIdsKey,
                startSeqKey, endSeqKey, directionKey)
                .write(data, baos);
        return baos.toByteArray();
    }

    /**
     * The rows follow the echoed field id list; the list of rows is put under orderListKey.
     */
    @SuppressWarnings("unchecked")
    public TypedDataMap decodeResponse(SocketPacket packet, byte[] body) {
        ByteArrayInputStream bais = new ByteArrayInputStream(body);

        TypedDataMap data = FieldSchema.of(commonHeader,
                stockCodeKey, fieldIdsKey, totalCountKey, returnCountKey)
                .read(bais);

        List<TypedDataMap> rows = ParserFactory
                .listOf(data.get(returnCountKey), FieldSchema.of(data.get(fieldIdsKey))).read(bais);
        data.put2(orderListKey, rows);

        return data;
    }

    /**
     * Converts the raw rows in their order. A row without time, seq or price is left out, so the
     * result can be shorter than the rows.
     */
    public static ArrayList<OrderItem> toOrderItems(List<TypedDataMap> rows) {
        ArrayList<OrderItem> items = new ArrayList<OrderItem>();
        if (rows == null) {
            return items;
        }
        for (TypedDataMap row : rows) {
            if (row.get(timeField) == null || row.get(seqField) == null || row.get(sideField) == null) {
                continue;
            }
            OrderItem item = new OrderItem();
            item.setTime(row.get(timeField));
            item.setSeq(row.get(seqField));
            item.setFlag(row.get(flagField));
            item.setVolume(value(row.get(amountField)));
            item.setPrice(row.get(sideField));
            item.setStatus(row.get(statusField) == null ? 0 : row.get(statusField));
            item.setKeyA(value(row.get(extraField1)));
            item.setKeyB(value(row.get(extraField2)));
            item.setBuyVolume(value(row.get(extraField3)));
            item.setSellVolume(value(row.get(extraField4)));
            item.setStartKey(item.getTime());
            item.setEndKey(item.getSeq());
            items.add(item);
        }
        return items;
    }

    private static long value(Long value) {
        return value == null ? 0 : value;
    }
}

/*
 * Encodes and decodes protocol 5102 bodies, a two-sided buy/sell table, for the Linux server type.
 * A request carries the code, an auction-bidding flag, a field ID list, and a start index and
 * count for each side, with both indices raised to at least 1 first. A reply holds a buy section
 * followed by a sell section, each with its own totals, its own field ID list and a counted array
 * of rows shaped by that list. Decoding keeps each side as raw row maps and also as TableItem
 * arrays.
 */
package com.elveza.android.sdk.net.socket.protocol.p5102;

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
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.BiddingFlag;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.BigFlag;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.TableItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5102)
public class BuySellTableProtocol extends PacketCodec implements NatureProtocol {
    /** 字段ID到表格字段的映射,须先于下面注册的字段初始化 */
    public static final FieldIdParser.Registry<Short> shortKeyBuilder = new FieldIdParser.Registry<>();
    public static final SocketField<String, FieldType> codeField =
            SocketField.of("code", FieldType.INSTANCE);
    public static final SocketField<BiddingFlag, EnumValueParser<BiddingFlag, Short>> supportAuctionBiddingField =
            SocketField.of("$supportAuctionBidding", EnumValueParser.of(BiddingFlag.class, ShortCodec.INSTANCE));
    /**
     * Coded as a short count followed by short IDs, each resolved through shortKeyBuilder; decode
     * reads it once per side.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdListField =
            SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(shortKeyBuilder, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> buyIndexField = SocketField.of("$buyIndex", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> buyRequestCountField = SocketField.of("$buyRequestCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> sellIndexField = SocketField.of("$sellIndex", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> sellRequestCountField = SocketField.of("$sellRequestCount", IntCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> totalBuyVolumeField = SocketField.of("$totalBuyVolume", AmountCodec.INSTANCE);
    public static final SocketField<Long, AmountCodec> totalSellVolumeField = SocketField.of("$totalSellVolume", AmountCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> totalBuyCountField = SocketField.of("$totalBuyCount", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> totalSellCountField = SocketField.of("$totalSellCount", LongCodec.INSTANCE);
    /**
     * The four DataKeys below are filled only by decode: the raw row maps for each side, and the
     * same rows as TableItem arrays.
     */
    public static final DataKey<TypedDataMap[]> tableBuyMapDataField = DataKey.of("$tableBuyMapData");
    public static final DataKey<TypedDataMap[]> tableSellMapDataField = DataKey.of("$tableSellMapData");
    public static final DataKey<TableItem[]> tableBuyDataField = DataKey.of("$tableBuyData");
    public static final DataKey<TableItem[]> tableSellDataField = DataKey.of("$tableSellData");
    /**
     * Column IDs 1 to 4 are looked up from fieldIdListField; when a reply omits one of the first
     * three, TableItem gets -1 in its place.
     */
    public static final SocketField<Integer, IntCodec> iNoField = shortKeyBuilder.register((short) 1, SocketField.of("$iNo", IntCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> liPriceField = shortKeyBuilder.register((short) 2, SocketField.of("$liPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> liVolumeField = shortKeyBuilder.register((short) 3, SocketField.of("$liVolume", LongCodec.INSTANCE));
    public static final SocketField<BigFlag, EnumValueParser<BigFlag, Short>> iBigFlagField =
            shortKeyBuilder.register((short) 4, SocketField.of("$iBigFlag", EnumValueParser.of(BigFlag.class, ShortCodec.INSTANCE)));


    @Override
    public Object serializeObject(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object deserializeObject(SocketPacket packet, Object data) {
        byte[] bodyData = (byte[]) data;
        return decode(packet, bodyData);
    }

    /**
     * Changes the caller's map: indices below 1 are rewritten in place before anything is written.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream bodyBa = new ByteArrayOutputStream();

        // An index of 0 or below, such as -5, is sent as 1; larger values pass unchanged.
        if (data.get(buyIndexField).intValue() < 1) {
            data.put2(buyIndexField, Integer.valueOf(1));
        }
        if (data.get(sellIndexField).intValue() < 1) {
            data.put2(sellIndexField, Integer.valueOf(1));
        }

        // This schema order is the request's wire layout, with the buy index and count ahead of
        // the sell pair.
        FieldSchema.of(headerField, requestHeaderField, codeField, supportAuctionBiddingField, fieldIdListField,
                buyIndexField, buyRequestCountField, sellIndexField, sellRequestCountField)
                .write(data, bodyBa);

        return bodyBa.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] bodyData) {
        ByteArrayInputStream bodyIs = new ByteArrayInputStream(bodyData);

        // Only the buy totals are read here, because the sell totals come after the buy rows in
        // the stream.
        TypedDataMap resData =
                FieldSchema.of(headerField, codeField, totalBuyVolumeField, fieldIdListField, totalBuyCountField)
                .decode(bodyIs);

        // Rows are parsed with the buy-side field list; the array length is read with IntCodec.
        TypedDataMap[] buyMapData = ArrayParser.of(FieldSchema.of(resData.get(fieldIdListField))).withCount(IntCodec.INSTANCE).decode(bodyIs);
        resData.put2(tableBuyMapDataField, buyMapData);

        ArrayList<TableItem> tableBuyDataList = new ArrayList<>();
        TableItem[] tableBuyData = new TableItem[0];
        // A null array counts as no rows, which leaves an empty TableItem array rather than null.
        if (buyMapData != null) {
            for (TypedDataMap itemData : buyMapData) {
                // Missing iNo, price or volume values become -1 so a row without those columns
                // still builds; the big flag is taken as read, with no default.
                TableItem dataItem =
                        new TableItem(itemData.getOrDefault(iNoField, Integer.valueOf(-1)).intValue(), itemData.getOrDefault(liPriceField, Long.valueOf(-1L)).longValue(), itemData.getOrDefault(liVolumeField, Long.valueOf(-1L)).longValue(), itemData.get(iBigFlagField));
                tableBuyDataList.add(dataItem);
            }
        }
        // toArray is given a zero-length array, so it returns a new array sized to the list.
        tableBuyData = tableBuyDataList.toArray(tableBuyData);
        resData.put2(tableBuyDataField, tableBuyData);

        // The second field ID list replaces the buy-side one under the same key, so after decode
        // fieldIdListField holds the sell list; the buy rows were already parsed with the earlier
        // list.
        resData.putAll(FieldSchema.of(totalSellVolumeField, fieldIdListField, totalSellCountField).decode(bodyIs));

        // Sell rows use the sell-side list, which may name different columns than the buy side
        // did.
        TypedDataMap[] sellMapData = ArrayParser.of(FieldSchema.of(resData.get(fieldIdListField))).withCount(IntCodec.INSTANCE).decode(bodyIs);
        resData.put2(tableSellMapDataField, sellMapData);

        ArrayList<TableItem> tableSellDataList = new ArrayList<>();
        TableItem[] tableSellData = new TableItem[0];
        // Same conversion as the buy side: null gives an empty array, and missing numeric columns
        // become -1.
        if (sellMapData != null) {
            for (TypedDataMap itemData : sellMapData) {
                TableItem dataItem =
                        new TableItem(itemData.getOrDefault(iNoField, Integer.valueOf(-1)).intValue(), itemData.getOrDefault(liPriceField, Long.valueOf(-1L)).longValue(), itemData.getOrDefault(liVolumeField, Long.valueOf(-1L)).longValue(), itemData.get(iBigFlagField));
                tableSellDataList.add(dataItem);
            }
        }
        tableSellData = tableSellDataList.toArray(tableSellData);
        resData.put2(tableSellDataField, tableSellData);

        return resData;
    }
}

/*
 * Builds and parses the auction depth request for protocol 5208. Encode writes the request header,
 * the list of row columns wanted, and the buy and sell ranges. Decode reads the buy side and then
 * the sell side from one stream, in that fixed order. Each side carries its own column list, whose
 * short tags are resolved through shortTag to the four bound item fields, and that side's rows are
 * parsed with a schema built from that list. Rows are stored both as raw maps and as TableItem
 * arrays.
 */
package com.elveza.android.sdk.net.socket.protocol.p5208;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldGroup;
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
import java.util.Collection;

@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 5208)
public class AuctionDepthProtocol extends PacketCodec<TypedDataMap, byte[]> implements NatureProtocol {
    /**
     * Maps a short tag on the wire to a SocketField. Tags 1 to 4 are bound below to the item
     * number, price, volume and big flag.
     */
    public static final FieldGroup.TagKey<Short> shortTag = new FieldGroup.TagKey<>();
    public static final SocketField<String, FieldType> code = SocketField.of("code", FieldType.STRING);
    public static final SocketField<BiddingFlag, EnumCodec<BiddingFlag, Short>> supportAuctionBidding = SocketField.of(
            "$supportAuctionBidding",
            EnumCodec.of(BiddingFlag.class, ShortCodec.INSTANCE));
    /**
     * Written as a short count followed by one short tag per field. On decode, each tag is turned
     * back into the field bound to it.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of(
            "$fieldIdList",
            ArrayParser.of(
                    FieldGroup
                            .of(shortTag,
                                    ShortCodec.INSTANCE))
                    .withCountCodec(ShortCodec.INSTANCE));
    // 求买档的起始挡序
    public static final SocketField<Integer, IntCodec> buyIndex = SocketField.of(
            "$buyIndex", IntCodec.INSTANCE);
    // 买档的请求个数
    public static final SocketField<Integer, IntCodec> buyRequestCount = SocketField.of(
            "$buyRequestCount", IntCodec.INSTANCE);
    // 求卖档的起始挡序
    public static final SocketField<Integer, IntCodec> sellIndex = SocketField.of(
            "$sellIndex", IntCodec.INSTANCE);
    // 卖档的请求个数
    public static final SocketField<Integer, IntCodec> sellRequestCount = SocketField.of(
            "$sellRequestCount", IntCodec.INSTANCE);
    /**
     * 总买量(委买总量)
     */
    public static final SocketField<Long, AmountCodec> totalBuyVolume = SocketField.of(
            "$totalBuyVolume", AmountCodec.INSTANCE);
    /**
     * 总卖量(委卖总量)
     */
    public static final SocketField<Long, AmountCodec> totalSellVolume = SocketField.of(
            "$totalSellVolume", AmountCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> totalBuyCount = SocketField.of(
            "$totalBuyCount", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> totalSellCount = SocketField.of(
            "$totalSellCount", LongCodec.INSTANCE);
    public static final DataKey<TypedDataMap[]> tableBuyData = DataKey.of("$tableBuyData");
    public static final DataKey<TypedDataMap[]> tableSellData = DataKey.of("$tableSellData");
    /**
     * Built from the same name string as tableBuyData, as sellItems is with tableSellData.
     */
    public static final DataKey<TableItem[]> buyItems = DataKey.of("$tableBuyData");
    public static final DataKey<TableItem[]> sellItems = DataKey.of("$tableSellData");
    public static final SocketField<Integer, IntCodec> buyItemNo = shortTag.bind((short) 1,
            SocketField.of("$iNo", IntCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> itemPrice = shortTag.bind((short) 2,
            SocketField.of("$liPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> itemVolume = shortTag.bind((short) 3,
            SocketField.of("$liVolume", LongCodec.INSTANCE));
    public static final SocketField<BigFlag, EnumCodec<BigFlag, Short>> itemBigFlag = shortTag.bind((short) 4,
            SocketField.of("$iBigFlag",
                    EnumCodec.of(BigFlag.class, ShortCodec.INSTANCE)));

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Start positions below 1 are raised to 1, so a buyIndex of 0 is sent as 1. The caller's
        // map is changed in place.
        if (data.get(buyIndex) < 1) {
            data.put2(buyIndex, 1);
        }
        if (data.get(sellIndex) < 1) {
            data.put2(sellIndex, 1);
        }

        // The order of the arguments here is the byte order of the request.
        FieldSchema.of(requestId, flag, code, supportAuctionBidding,
                fieldIdList, buyIndex, buyRequestCount,
                sellIndex, sellRequestCount).write(data, baos);

        return baos.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] content) {
        ByteArrayInputStream is = new ByteArrayInputStream(content);
        // Every read shares the stream is, so the buy header, buy rows, sell header and sell rows
        // must be read in exactly this order.
        TypedDataMap decodeRes = FieldSchema.of(requestId, code, totalBuyVolume, fieldIdList, totalBuyCount)
                .read(is);

        // The row count is an int. Each row holds only the fields named by the decoded column
        // list, in that order, so a list of tags 2 and 3 yields rows with just price and volume.
        TypedDataMap[] buyItemsDTOArray = ArrayParser.of(FieldSchema.of(decodeRes.get(fieldIdList))).withCountCodec(IntCodec.INSTANCE).read(is);
        decodeRes.put2(tableBuyData, buyItemsDTOArray);

        Collection<TableItem> tempBuyItems = new ArrayList<>();
        TableItem[] buyItems = new TableItem[0];
        if (buyItemsDTOArray != null) {
            for (TypedDataMap map : buyItemsDTOArray) {
                // A number, price or volume missing from a row defaults to -1. The big flag is
                // read with get and has no default.
                final TableItem tableItem = new TableItem(map.getOrDefault(buyItemNo, -1),
                        map.getOrDefault(itemPrice, -1L),
                        map.getOrDefault(itemVolume, -1L),
                        map.get(itemBigFlag)
                );
                tempBuyItems.add(tableItem);
            }
        }
        // toArray with a zero-length array returns a new array sized to the list, so null or empty
        // rows give an empty array.
        decodeRes.put2(AuctionDepthProtocol.buyItems, tempBuyItems.toArray(buyItems));

        // The sell side repeats the header with its own column list, which may differ from the buy
        // list.
        TypedDataMap decodeRes2 = FieldSchema.of(totalSellVolume,
                fieldIdList, totalSellCount).read(is);
        decodeRes.putAll(decodeRes2);

        // The column list is taken from decodeRes after decodeRes2 has been merged into it, so the
        // sell rows use the list decoded just above.
        TypedDataMap[] sellItemsDTOArray = ArrayParser.of(FieldSchema.of(decodeRes.get(fieldIdList))).withCountCodec(IntCodec.INSTANCE).read(is);
        decodeRes.put2(tableSellData, sellItemsDTOArray);

        Collection<TableItem> tempSellItems = new ArrayList<>();
        TableItem[] sellItems = new TableItem[0];
        if (sellItemsDTOArray != null) {
            for (TypedDataMap map : sellItemsDTOArray) {
                // Sell rows become TableItem objects the same way as buy rows, including the tag-1
                // number field named buyItemNo.
                final TableItem tableItem = new TableItem(map.getOrDefault(buyItemNo, -1),
                        map.getOrDefault(itemPrice, -1L),
                        map.getOrDefault(itemVolume, -1L),
                        map.get(itemBigFlag)
                );
                tempSellItems.add(tableItem);
            }
        }
        decodeRes.put2(AuctionDepthProtocol.sellItems, tempSellItems.toArray(sellItems));


        return decodeRes;
    }
}

/*
 * Encodes a capital-flow request and decodes its reply for protocol id 5074 on the LINUX server
 * type. A request is written as requestId, ext, code and then fieldIdList, which holds the short
 * ids of the values wanted. A reply starts with requestId, ext and its own fieldIdList. Decoding
 * reads that header first, then builds a second schema from the listed fields and reads their
 * values, in that order, into a nested map stored under fieldValues. The registry fieldIdIndex
 * ties each short id to a field, so both the id list and the value read depend on what has been
 * registered in it.
 */
package com.elveza.android.sdk.net.socket.protocol.capitalflow;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5074)
public class CapitalFlowProtocol extends PacketCodec {
    /**
     * Maps each wire id to its field and must stay declared above the register calls, because Java
     * runs static initializers in textual order and a later declaration would leave the registry
     * null when the first register call runs.
     */
    public static final FieldIdParser.Registry<Short> fieldIdIndex = new FieldIdParser.Registry<>();
    /**
     * Header fields with no registry id: they are written or read by position in the schemas below
     * and are never named through fieldIdList.
     */
    public static final SocketField<Integer, IntCodec> requestId = SocketField.create("$requestId",
            IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> ext = SocketField.create("$ext",
            IntCodec.INSTANCE);
    /**
     * Written in requests only; the header schema in deserialize leaves it out, so a code in a
     * reply is never read here.
     */
    public static final SocketField<String, FieldType> code = SocketField.create("code",
            FieldType.INSTANCE);
    /**
     * Ids 1 to 16 are volume and money amounts decoded with LongType, and ids 18 to 25 are counts
     * decoded with LongCodec; the short passed to register is the id matched against entries of
     * fieldIdList.
     */
    public static final SocketField<Long, LongType> smallVolumeSell = fieldIdIndex.register((short) 1,
            SocketField.create("$liSmallVolumeSell", LongType.INSTANCE));
//    中单卖出
    public static final SocketField<Long, LongType> middleVolumeSell = fieldIdIndex.register((short) 2,
            SocketField.create("$liMiddleVolumeSell", LongType.INSTANCE));
//    大单卖出
    public static final SocketField<Long, LongType> bigVolumeSell = fieldIdIndex.register((short) 3,
            SocketField.create("$liBigVolumeSell", LongType.INSTANCE));
//    超大单卖出
    public static final SocketField<Long, LongType> superVolumeSell = fieldIdIndex.register((short) 4,
            SocketField.create("$liSuperVolumeSell", LongType.INSTANCE));
//    小单买入
    public static final SocketField<Long, LongType> smallVolumeBuy = fieldIdIndex.register((short) 5,
            SocketField.create("$liSmallVolumeBuy", LongType.INSTANCE));
//    中单买入
    public static final SocketField<Long, LongType> middleVolumeBuy = fieldIdIndex.register((short) 6,
            SocketField.create("$liMiddleVolumeBuy", LongType.INSTANCE));
//    大单买入
    public static final SocketField<Long, LongType> bigVolumeBuy = fieldIdIndex.register((short) 7,
            SocketField.create("$liBigVolumeBuy", LongType.INSTANCE));
//    超大单买入
    public static final SocketField<Long, LongType> superVolumeBuy = fieldIdIndex.register((short) 8,
            SocketField.create("$liSuperVolumeBuy", LongType.INSTANCE));
//    小单流出
    public static final SocketField<Long, LongType> smallMoneyOut = fieldIdIndex.register((short) 9,
            SocketField.create("$liSmallMoneyOut", LongType.INSTANCE));
//    中单流出
    public static final SocketField<Long, LongType> middleMoneyOut = fieldIdIndex.register((short) 10,
            SocketField.create("$liMiddleMoneyOut", LongType.INSTANCE));
//    大单流出
    public static final SocketField<Long, LongType> bigMoneyOut = fieldIdIndex.register((short) 11,
            SocketField.create("$liBigMoneyOut", LongType.INSTANCE));
//    超大单流出
    public static final SocketField<Long, LongType> superMoneyOut = fieldIdIndex.register((short) 12,
            SocketField.create("$liSuperMoneyOut", LongType.INSTANCE));
//    小单流入
    public static final SocketField<Long, LongType> smallMoneyIn = fieldIdIndex.register((short) 13,
            SocketField.create("$liSmallMoneyIn", LongType.INSTANCE));
//    中单流入
    public static final SocketField<Long, LongType> middleMoneyIn = fieldIdIndex.register((short) 14,
            SocketField.create("$liMiddleMoneyIn", LongType.INSTANCE));
//    大单流入
    public static final SocketField<Long, LongType> bigMoneyIn = fieldIdIndex.register((short) 15,
            SocketField.create("$liBigMoneyIn", LongType.INSTANCE));
//    超大单流入
    public static final SocketField<Long, LongType> superMoneyIn = fieldIdIndex.register((short) 16,
            SocketField.create("$liSuperMoneyIn", LongType.INSTANCE));
//    股票Code
    public static final SocketField<String, FieldType> stockCode = fieldIdIndex.register((short) 17,
            SocketField.create("$stockCode", FieldType.INSTANCE));
//    小单卖出笔数（笔）
    public static final SocketField<Long, LongCodec> smallCountSell = fieldIdIndex.register((short) 18,
            SocketField.create("$liSmallCountSell", LongCodec.INSTANCE));
//    中单卖出笔数（笔）
    public static final SocketField<Long, LongCodec> middleCountSell = fieldIdIndex.register((short) 19,
            SocketField.create("$liMiddleCountSell", LongCodec.INSTANCE));
//    大单卖出笔数（笔）
    public static final SocketField<Long, LongCodec> bigCountSell = fieldIdIndex.register((short) 20,
            SocketField.create("$liBigCountSell", LongCodec.INSTANCE));
//    超大单卖出笔数（笔）
    public static final SocketField<Long, LongCodec> superCountSell = fieldIdIndex.register((short) 21,
            SocketField.create("$liSuperCountSell", LongCodec.INSTANCE));
//    小单买入笔数（笔）
    public static final SocketField<Long, LongCodec> smallCountBuy = fieldIdIndex.register((short) 22,
            SocketField.create("$liSmallCountBuy", LongCodec.INSTANCE));
//    中单买入笔数（笔）
    public static final SocketField<Long, LongCodec> middleCountBuy = fieldIdIndex.register((short) 23,
            SocketField.create("$liMiddleCountBuy", LongCodec.INSTANCE));
//    大单买入笔数（笔）
    public static final SocketField<Long, LongCodec> bigCountBuy = fieldIdIndex.register((short) 24,
            SocketField.create("$liBigCountBuy", LongCodec.INSTANCE));
//    超大单买入笔数（笔）
    public static final SocketField<Long, LongCodec> superCountBuy = fieldIdIndex.register((short) 25,
            SocketField.create("$liSuperCountBuy", LongCodec.INSTANCE));

    /**
     * Encodes the field list as a short length followed by that many short ids, each mapped
     * through fieldIdIndex to its field; for example, length 2 with ids 1 and 17 stands for
     * smallVolumeSell and stockCode.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.create(
            "$fieldIdList", ArrayParser.ofElements(FieldIdParser.forIds(fieldIdIndex, ShortCodec.INSTANCE)).withLengthParser(ShortCodec.INSTANCE));
    /**
     * Key for the nested map of values that deserialize reads after the header; the outer map
     * keeps requestId, ext and fieldIdList beside it.
     */
    public static final DataKey<TypedDataMap> fieldValues = DataKey.of("$fieldValues");

    /**
     * Casts the payload to TypedDataMap, so any other payload type fails with ClassCastException
     * before serialization starts.
     */
    @Override
    public Object encode(SocketPacket packet, Object data) {
        return serialize(packet, (TypedDataMap) data);
    }

    /**
     * Expects the raw reply bytes; the cast fails with ClassCastException for any other payload
     * type.
     */
    @Override
    public Object decode(SocketPacket packet, Object data) {
        return deserialize(packet, (byte[]) data);
    }

    /**
     * Writes the four header fields in the listed order into a fresh buffer and returns its bytes;
     * the packet argument is not read.
     */
    public byte[] serialize(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FieldSchema.forFields(requestId, ext, code, fieldIdList).write(data, output);
        return output.toByteArray();
    }

    /**
     * Reads in two passes from one stream: the fixed header first, then a schema built from the
     * ids it just read, so the second read starts exactly where the header ended. The packet
     * argument is not read.
     */
    public TypedDataMap deserialize(SocketPacket packet, byte[] bytes) {
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        FieldSchema schema = FieldSchema.forFields(requestId, ext, fieldIdList);
        TypedDataMap data = schema.read(input);
        // the header carries the list of fields whose values follow
        FieldSchema fields = FieldSchema.forFields(data.get(fieldIdList));
        // Values are read in the order their ids were listed; for example, ids [17, 1] read
        // stockCode first and then smallVolumeSell.
        TypedDataMap value = fields.read(input);
        // Nesting keeps the value fields apart from the header entries in the returned map.
        data.put(fieldValues, value);
        return data;
    }
}

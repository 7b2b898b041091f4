/*
 * Encodes the option request and decodes its multi-record reply. encode writes a TypedDataMap into
 * bytes in requestFormat order. decode reads the packet's record count, parses that many records
 * with OptionRecordParser and returns them under recordListKey. The static keys are shared with
 * OptionRecordParser, so these field lists define both the wire layout and the record mapping.
 */
package com.elveza.android.trade.socket.protocol.option7;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.option.model.OptionRecord;
import com.elveza.android.trade.socket.protocol.option.parser4.OptionRecordParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权协议
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30046, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionProtocol extends PacketCodec {
    /**
     * keyOne, keyTwo, keyThree and intKeyFour are request-only columns: they appear in
     * requestFormat but not in responseFormat.
     */
    public static final SocketField<String, FieldType> keyOne = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> keyTwo = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyThree = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField4);
    /**
     * An Integer column built on TradeFooterParser rather than on a FieldDefs string type. It is
     * the last column written in requestFormat.
     */
    public static final SocketField<Integer, TradeFooterParser> intKeyFour = SocketField.of("",
            TradeFooterParser.INSTANCE9);
    /**
     * keyFive through keyTwenty are the sixteen response columns. keyFive, keyNine, keyTen and
     * keyFifteen are also written in requests, so changing one of their definitions alters both
     * directions.
     */
    public static final SocketField<String, FieldType> keyFive = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keySix = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keySeven = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyEight = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyNine = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> keyTen = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> keyEleven = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyTwelve = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyThirteen = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyFourteen = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> keyFifteen = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keySixteen = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keySeventeen = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> keyEighteen = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyNineteen = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> keyTwenty = SocketField.<String, FieldType> of("",
            FieldDefs.gbkField32);
    /**
     * The write order differs from the declaration order: keyOne, keyNine, keyTwo, keyFifteen,
     * keyTen, keyThree, keyFive, then intKeyFour.
     */
    public static final FieldSchema requestFormat = FieldSchema.of(new SocketField[] {keyOne, keyNine, keyTwo,
            keyFifteen, keyTen, keyThree, keyFive, intKeyFour});
    /**
     * This order is the per-record wire order that OptionRecordParser reads.
     */
    public static final FieldSchema responseFormat = FieldSchema.of(new SocketField[] {keyFive, keySix, keySeven,
            keyEight, keyNine, keyTen, keyEleven, keyTwelve, keyThirteen, keyFourteen, keyFifteen, keySixteen,
            keySeventeen, keyEighteen, keyNineteen, keyTwenty});
    public static final DataKey<List<OptionRecord>> recordListKey = DataKey.<List<OptionRecord>> of("");

    @Override
    public Object decode(SocketPacket packet, Object arg1) {
        // The raw reply body arrives as an Object and is cast to byte[]; any other type throws
        // ClassCastException.
        return deserialize(packet, (byte[]) arg1);
    }

    @Override
    public Object encode(SocketPacket packet, Object arg1) {
        return serialize(packet, (TypedDataMap) arg1);
    }

    public byte[] serialize(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        requestFormat.write(request, out);
        return out.toByteArray();
    }

    public TypedDataMap deserialize(SocketPacket packet, byte[] response) {
        // The record count comes from the packet's TradePackCodec.COUNT field, not from the body
        // length. For example, a count of 3 makes the parser read three consecutive 16-column
        // records from response.
        int count = packet.get(TradePackCodec.COUNT);
        // ParserFactory pairs the count with a fresh OptionRecordParser, and read returns the
        // records as a List. The unchecked cast assumes every element is an OptionRecord.
        List<OptionRecord> list = (List<OptionRecord>) ParserFactory.create(count, new OptionRecordParser())
                .read(new ByteArrayInputStream(response));
        // The returned map is new and holds only recordListKey; the packet itself is not changed
        // here.
        TypedDataMap map = new TypedDataMap();
        map.put(recordListKey, list);
        return map;
    }
}

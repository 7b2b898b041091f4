/*
 * Builds requests and reads replies for protocol 5521, which the Nature annotation ties to
 * ServerType.WINDOWS. encode writes the code, the cycle, a list of field ids and a start time.
 * decode reads the reply header, then uses the field-id list that came back to lay out the columns
 * of each row, and stores the rows under tableDataKey. Ids are tied to columns through
 * shortKeyFactory, on which timeKey, currentInflowKey and totalInflowKey are registered as ids 1
 * to 3.
 */
package com.elveza.android.sdk.net.socket.protocol.p5521;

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
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.ClearLocal;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5521)
public class MinuteCycleProtocol extends PacketCodec implements NatureProtocol {
    /**
     * Must stay declared before the keyed fields below: static fields initialise in text order, so
     * a keyed call placed earlier would see null.
     */
    public static final RecordSchema.RecordKey<Short> shortKeyFactory = new RecordSchema.RecordKey<>();

    public static final SocketField<String, FieldType> codeKey
            = SocketField.of("$code", FieldType.STRING);
    public static final SocketField<MinuteCycleType, EnumCodec<MinuteCycleType, Short>> minuteCycleKey
            = SocketField.of("$minuteCycle", EnumCodec.of(MinuteCycleType.class, ShortCodec.INSTANCE));
    /**
     * An array of columns carried as short ids that are looked up in shortKeyFactory, with its
     * length written through ShortCodec; a list of ids 1 and 3 resolves to timeKey and
     * totalInflowKey.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdListKey
            = SocketField.of("$fieldIdList", ArrayCodec.of(RecordSchema.of(shortKeyFactory, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> startTimeKey
            = SocketField.of("$startTime", LongCodec.INSTANCE);

    public static final SocketField<ClearLocal, EnumCodec<ClearLocal, Short>> clearLocalKey
            = SocketField.of("$clearLocal", EnumCodec.of(ClearLocal.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> totalCountKey
            = SocketField.of("$totalCount", IntCodec.INSTANCE);

    /**
     * Ids 1 to 3 are the numbers that fieldIdListKey uses to stand for these columns.
     */
    public static final SocketField<Long, LongCodec> timeKey
            = shortKeyFactory.keyed((short) 1, SocketField.of("$iTime", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> currentInflowKey
            = shortKeyFactory.keyed((short) 2, SocketField.of("$iCurrentInflow", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> totalInflowKey
            = shortKeyFactory.keyed((short) 3, SocketField.of("$iTotalInflow", ShareCountType.INSTANCE));

    /**
     * A plain map key, not a wire field: decode stores the parsed rows here, one TypedDataMap per
     * row.
     */
    public static final DataKey<List<TypedDataMap>> tableDataKey
            = DataKey.of("$tableData");

    public byte[] encode(SocketPacket packet, TypedDataMap dataMap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Fields go out in the listed order, so reordering them changes the bytes the server
        // receives.
        FieldSchema.of(
                PACKET_CLASS,
                REQUEST_HEADER,
                codeKey,
                minuteCycleKey,
                fieldIdListKey,
                startTimeKey
        ).write(dataMap, outputStream);

        return outputStream.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        ByteArrayInputStream s = new ByteArrayInputStream(data);
        // The reply header differs from the request: it has no start time, and it adds clearLocal
        // and totalCount after the field list.
        TypedDataMap dataMap = FieldSchema.of(
                PACKET_CLASS,
                codeKey,
                minuteCycleKey,
                fieldIdListKey,
                clearLocalKey,
                totalCountKey
        ).read(s);
        // Row layout comes from the field list in the reply, not from the request, so rows follow
        // the columns the server listed; the row count is read with IntCodec.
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

package com.elveza.android.sdk.net.socket.protocol.p5044;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5044.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5044 (当日金股): the stocks chosen for the day, sorted by a 5028 field code
 * (Protocol5028.shortKeyFactory) in the given direction, one window of rows at a time. Each row
 * holds code, name, price decimals, latest price, change rate (the 5028 fields) and the date the
 * stock was chosen (yyyyMMdd). The server's layout is not known here beyond that.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5044)
public class Protocol5044 extends PacketCodec<TypedDataMap, byte[]> {

    // == request ==
    public static final SocketField<Short, StringParser> sortFieldValue = SocketField.of("$sortFieldValue", StringParser.INSTANCE);
    public static final SocketField<SortType, EnumField<SortType, Short>> sortType = SocketField.of("$sortType",
            EnumField.of(SortType.class, ShortCodec.INSTANCE));
    public static final SocketField<Short, StringParser> startPosition = SocketField.of("$startPosition", StringParser.INSTANCE);
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE);

    // == response ==
    public static final SocketField<Short, StringParser> totalCount = SocketField.of("$totalCount", StringParser.INSTANCE);
    public static final SocketField<Short, StringParser> returnCount = SocketField.of("$returnCount", StringParser.INSTANCE);
    public static final SocketField<String, FieldType> code = Protocol5028.code;
    public static final SocketField<String, FieldType> name = Protocol5028.name;
    public static final SocketField<Short, ShortCodec> decimalNum = Protocol5028.decimalNum;
    public static final SocketField<Integer, IntParser> lastPrice = Protocol5028.lastPrice;
    public static final SocketField<Integer, IntParser> changePct = Protocol5028.changePct;
    /** 入选日期 yyyyMMdd */
    public static final SocketField<Integer, IntParser> date = SocketField.of("$date", IntParser.INSTANCE);
    /** One map per returned row, in the server's order. */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FieldSchema.of(sortFieldValue, sortType, startPosition, requestCount).write(request, output);
        return output.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] response) {
        ByteArrayInputStream input = new ByteArrayInputStream(response);
        TypedDataMap result = FieldSchema.of(totalCount, returnCount).read(input);
        List<TypedDataMap> rows = ParserFactory
                .of(result.get(returnCount).shortValue(), FieldSchema.of(code, name, decimalNum, lastPrice, changePct, date))
                .read(input);
        result.put(tableData, rows);
        return result;
    }
}

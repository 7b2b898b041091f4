package com.elveza.android.sdk.net.socket.protocol.p5079;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5079.dto.MarketType;
import com.elveza.android.sdk.net.socket.protocol.p5079.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5079 (指数贡献点数): the stocks of the SH or SZ index ranked by the points they add to
 * (UP) or take from (DOWN) the index, with the requested fields per row. Laid out as the 5028
 * lists (short field ids, a row count, then the rows); the server's numbering is not known here:
 * the ids are given in declaration order.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5079)
public class P5079 extends PacketCodec<TypedDataMap, byte[]> {

    public static final KeyedParser.Key<Short> shortKeyFactory = new KeyedParser.Key<>();

    // == request ==
    public static final SocketField<Integer, IntCodec> REQUEST_OPTION = SocketField.of("$requestOption", IntCodec.INSTANCE);
    public static final SocketField<MarketType, EnumField<MarketType, Short>> MARKET_TYPE = SocketField.of("$marketType",
            EnumField.of(MarketType.class, ShortCodec.INSTANCE));
    public static final SocketField<RequestType, EnumField<RequestType, Short>> REQUEST_TYPE = SocketField.of("$requestType",
            EnumField.of(RequestType.class, ShortCodec.INSTANCE));
    /** The requested fields (request) and the returned columns, in order (response). */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$fieldArray",
            ArrayParser.of(KeyedParser.of(shortKeyFactory, ShortCodec.INSTANCE)).withCountCodec(ShortCodec.INSTANCE));

    // == response ==
    public static final SocketField<Short, StringParser> RETURN_COUNT = SocketField.of("$returnCount", StringParser.INSTANCE);
    public static final DataKey<List<TypedDataMap>> RESULT_LIST = DataKey.of("$resultList");

    // == fields ==
    public static final SocketField<String, FieldType> CODE = shortKeyFactory.register((short) 1, SocketField.of("$code", FieldType.STRING));
    public static final SocketField<String, FieldType> NAME = shortKeyFactory.register((short) 2, SocketField.of("$name", FieldType.STRING));
    /** 贡献点数 */
    public static final SocketField<Integer, IntParser> POINTS = shortKeyFactory.register((short) 3, SocketField.of("$points", IntParser.INSTANCE));
    /** 最新价 */
    public static final SocketField<Integer, IntParser> LATEST = shortKeyFactory.register((short) 4, SocketField.of("$latest", IntParser.INSTANCE));
    /** 涨幅 */
    public static final SocketField<Integer, IntParser> CHANGE_RATE = shortKeyFactory.register((short) 5, SocketField.of("$changeRate", IntParser.INSTANCE));

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FieldSchema.of(REQUEST_OPTION, MARKET_TYPE, REQUEST_TYPE, REQUEST_FIELDS).write(request, output);
        return output.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] response) {
        ByteArrayInputStream input = new ByteArrayInputStream(response);
        TypedDataMap result = FieldSchema.of(REQUEST_FIELDS, RETURN_COUNT).read(input);
        List<TypedDataMap> rows = ParserFactory
                .of(result.get(RETURN_COUNT).shortValue(), FieldSchema.of(result.get(REQUEST_FIELDS)))
                .read(input);
        result.put(RESULT_LIST, rows);
        return result;
    }
}

/*
 * Turns a request map for protocol 5318 on the LINUX_EXTENSION server into bytes, and turns the
 * response bytes into a map holding a header and a table of rows. Each row field is also
 * registered under a short id in fieldIdFactory. That registry lets the id list in $fieldIdList
 * become a per-row schema. encode marks the map as a request and writes a fixed field sequence.
 * decode reads the header first, then reads the rows using the decoded field list and row count.
 */
package com.elveza.android.sdk.net.socket.protocol.p5318;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntFlagCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCountCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5318.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(
        serverType = Nature.ServerType.LINUX_EXTENSION,
        protocolId = 5318
)
public class OptionQuoteProtocol extends PacketCodec implements NatureProtocol {

    // Maps the field ids carried in $fieldIdList to the row fields registered below.
    public static final FieldIdParser.Registry<Short> fieldIdFactory = new FieldIdParser.Registry<>();

    /**
     * Apart from fieldIdList, the request-side fields from here to sortType appear only in the
     * encode schema and are never read by decode.
     */
    public static final SocketField<Integer, IntFlagCodec> filter = SocketField.create("$filter", IntFlagCodec.INSTANCE);
    public static final SocketField<String, FieldType> underlyingCode = SocketField.create("$underlyingCode", FieldType.CODE);
    public static final SocketField<Short, ShortCountCodec> startPosition = SocketField.create("$startPosition", ShortCountCodec.INSTANCE);
    public static final SocketField<Short, ShortCountCodec> requestCount = SocketField.create("$requestCount", ShortCountCodec.INSTANCE);
    /**
     * Written as a ShortCodec length followed by one ShortCodec id per element. On read, each id
     * is looked up in fieldIdFactory to get the SocketField back; for example, [stockCode,
     * lastPrice] goes out as length 2, then ids 1 and 5.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.create("$fieldIdList", ArrayParser.ofElements(
            FieldIdParser.withRegistry(fieldIdFactory, ShortCodec.INSTANCE))
            .withLength(ShortCodec.INSTANCE)
    );

    public static final SocketField<Short, ShortCodec> sortField = SocketField.create("$sortField", ShortCodec.INSTANCE);
    /**
     * The enum travels as a short through ShortCodec; this SortType is the one imported from the
     * p5318 dto package, not the p5317 enum of the same name.
     */
    public static final SocketField<SortType, EnumParser<SortType, Short>> sortType = SocketField.create("$sortType", EnumParser.forEnum(SortType.class, ShortCodec.INSTANCE));


    /**
     * Read only by decode as part of the header; returnCount, not totalCount, sets how many rows
     * follow.
     */
    public static final SocketField<Integer, IntCodec> totalCount = SocketField.create("$totalCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> returnCount = SocketField.create("$returnCount", IntCodec.INSTANCE);
    /**
     * A plain DataKey rather than a SocketField because it is never read from the stream directly;
     * decode fills it with the parsed rows.
     */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    /**
     * register stores the field under its short id and returns the same field, which relies on
     * fieldIdFactory being initialized earlier in declaration order. Renumbering a field changes
     * the id written for it and which field an incoming id resolves to.
     */
    public static final SocketField<String, FieldType> stockCode = fieldIdFactory.register((short) 1, SocketField.create("$stockCode", FieldType.CODE));
    public static final SocketField<String, FieldType> stockName = fieldIdFactory.register((short) 2, SocketField.create("$stockName", FieldType.NAME_STRING));
    public static final SocketField<Short, ShortCodec> decimal = fieldIdFactory.register((short) 3, SocketField.create("$decimal", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> displayDecimal = fieldIdFactory.register((short) 4, SocketField.create("$displayDecimal", ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> lastPrice = fieldIdFactory.register((short) 5, SocketField.create("$lastPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> changePercent = fieldIdFactory.register((short) 6, SocketField.create("$changePercent", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> change = fieldIdFactory.register((short) 7, SocketField.create("$change", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> growth = fieldIdFactory.register((short) 8, SocketField.create("$growth", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> buyPrice = fieldIdFactory.register((short) 9, SocketField.create("$buyPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> sellPrice = fieldIdFactory.register((short) 10, SocketField.create("$sellPrice", IntParser.INSTANCE));
    /**
     * These three come back as Long through ShareCountType, while the other row fields use
     * IntParser, ShortCodec or FieldType.
     */
    public static final SocketField<Long, ShareCountType> volume = fieldIdFactory.register((short) 11, SocketField.create("$volume", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> amount = fieldIdFactory.register((short) 12, SocketField.create("$amount", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> openInterest = fieldIdFactory.register((short) 13, SocketField.create("$openInterest", ShareCountType.INSTANCE));
    public static final SocketField<Integer, IntParser> discountRatio = fieldIdFactory.register((short) 14, SocketField.create("$discountRatio", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> innerValue = fieldIdFactory.register((short) 15, SocketField.create("$innerValue", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> volatility = fieldIdFactory.register((short) 16, SocketField.create("$volatility", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> delta = fieldIdFactory.register((short) 17, SocketField.create("$delta", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> gamma = fieldIdFactory.register((short) 18, SocketField.create("$gamma", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> vega = fieldIdFactory.register((short) 19, SocketField.create("$vega", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> theta = fieldIdFactory.register((short) 20, SocketField.create("$theta", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> rho = fieldIdFactory.register((short) 21, SocketField.create("$rho", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> leverRatio = fieldIdFactory.register((short) 22, SocketField.create("$leverRatio", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> callPutPercent = fieldIdFactory.register((short) 23, SocketField.create("$callPutPercent", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> preSettlePrice = fieldIdFactory.register((short) 24, SocketField.create("$preSettlePrice", IntParser.INSTANCE));

    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // This mutates the caller's map: presenter is forced to PushType.REQUEST before writing,
        // whatever the caller stored.
        data.put(presenter, PushType.REQUEST);
        // The order of this list is the byte order of the request, so adding, removing or moving a
        // field changes the layout of every request.
        FieldSchema.ofFields(codecContext, presenter, filter, underlyingCode, startPosition, requestCount, fieldIdList, sortField, sortType)
                .write(data, outputStream);
        return outputStream.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        // The header must be read first because rows can only be parsed once the field list and
        // row count are known.
        TypedDataMap header = FieldSchema.ofFields(codecContext, fieldIdList, totalCount, returnCount).read(inputStream);
        // Each row holds the fields requested through $fieldIdList, in that order.
        FieldSchema schema = FieldSchema.ofFields(header.get(fieldIdList));
        // Each row is read against the same schema; for example, a field list of [stockCode,
        // lastPrice] with returnCount 3 reads a code and a price three times in turn.
        List<TypedDataMap> rows = ListParser.repeat(header.get(returnCount), schema).read(inputStream);
        // Rows are stored in the header map itself, so the result carries fieldIdList, totalCount,
        // returnCount and tableData together.
        header.put(tableData, rows);
        return header;
    }
}

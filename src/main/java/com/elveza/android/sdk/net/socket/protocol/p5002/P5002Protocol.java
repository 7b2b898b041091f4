package com.elveza.android.sdk.net.socket.protocol.p5002;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListRangeType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.PlateType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.RankType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.RequestSubType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5002 (资金流向净流入排行): a window of rows ranked by RANK_TYPE over a statistics period
 * (REQUEST_SUB_TYPE). A TONG_YONG_LIST covers a range (LIST_RANGE: the A-share boards, the blocks
 * of a PLATE_TYPE, or the stocks of the block PLATE_ID); a ZHI_CHI_PAI_XU_LIST covers the given
 * STOCK_CODES. Each row holds code, name, price decimals, latest price, change rate and the net inflow (净流入). The server's layout is not known here beyond that.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5002)
public class P5002Protocol extends PacketCodec<TypedDataMap, byte[]> {

    // == request ==
    public static final SocketField<ListType, EnumField<ListType, Short>> LIST_TYPE = SocketField.of("$listType",
            EnumField.of(ListType.class, ShortCodec.INSTANCE));
    public static final SocketField<RequestSubType, EnumField<RequestSubType, Short>> REQUEST_SUB_TYPE = SocketField.of("$requestSubType",
            EnumField.of(RequestSubType.class, ShortCodec.INSTANCE));
    public static final SocketField<RankType, EnumField<RankType, Short>> RANK_TYPE = SocketField.of("$rankType",
            EnumField.of(RankType.class, ShortCodec.INSTANCE));
    public static final SocketField<SortType, EnumField<SortType, Short>> SORT_TYPE = SocketField.of("$sortType",
            EnumField.of(SortType.class, ShortCodec.INSTANCE));
    public static final SocketField<Short, StringParser> START = SocketField.of("$start", StringParser.INSTANCE);
    public static final SocketField<Short, StringParser> START_POSITION = START;
    public static final SocketField<Short, StringParser> COUNT = SocketField.of("$count", StringParser.INSTANCE);
    public static final SocketField<Short, StringParser> REQUEST_COUNT = COUNT;
    public static final SocketField<ListRangeType, EnumField<ListRangeType, Short>> LIST_RANGE = SocketField.of("$listRange",
            EnumField.of(ListRangeType.class, ShortCodec.INSTANCE));
    public static final SocketField<ListRangeType, EnumField<ListRangeType, Short>> LIST_RANGE_TYPE = LIST_RANGE;
    public static final SocketField<PlateType, EnumField<PlateType, Short>> PLATE_TYPE = SocketField.of("$plateType",
            EnumField.of(PlateType.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> PLATE_ID = SocketField.of("$plateId", IntCodec.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> STOCK_CODES = SocketField.of("$stockCodes", ArrayParser.of(FieldType.STRING));
    public static final SocketField<String[], ArrayParser<String>> CODES = STOCK_CODES;

    // == response ==
    public static final SocketField<Integer, IntCodec> TOTAL_COUNT = SocketField.of("$totalCount", IntCodec.INSTANCE);
    public static final SocketField<Short, StringParser> RETURN_COUNT = SocketField.of("$returnCount", StringParser.INSTANCE);
    public static final DataKey<List<TypedDataMap>> ROWS = DataKey.of("$rows");
    public static final SocketField<String, FieldType> CODE = SocketField.of("$code", FieldType.STRING);
    public static final SocketField<String, FieldType> NAME = SocketField.of("$name", FieldType.STRING);
    /** 价格小数位数 */
    public static final SocketField<Short, ShortCodec> DECIMAL = SocketField.of("$decimal", ShortCodec.INSTANCE);
    public static final SocketField<Integer, IntParser> PRICE = SocketField.of("$price", IntParser.INSTANCE);
    public static final SocketField<Integer, IntParser> LATEST_PRICE = PRICE;
    public static final SocketField<Integer, IntParser> CHANGE_RATE = SocketField.of("$changeRate", IntParser.INSTANCE);
    /** 净流入 */
    public static final SocketField<Integer, IntParser> NET_INFLOW = SocketField.of("$netInflow", IntParser.INSTANCE);

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FieldSchema.of(LIST_TYPE, REQUEST_SUB_TYPE, RANK_TYPE, SORT_TYPE, START, COUNT).write(request, output);
        if (request.get(LIST_TYPE) == ListType.ZHI_CHI_PAI_XU_LIST) {
            FieldSchema.of(STOCK_CODES).write(request, output);
        } else {
            FieldSchema.of(LIST_RANGE).write(request, output);
            if (request.get(LIST_RANGE) == ListRangeType.PLATE_TYPE) {
                FieldSchema.of(PLATE_TYPE).write(request, output);
            } else if (request.get(LIST_RANGE) == ListRangeType.PLATE_ID) {
                FieldSchema.of(PLATE_ID).write(request, output);
            }
        }
        return output.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] response) {
        ByteArrayInputStream input = new ByteArrayInputStream(response);
        TypedDataMap result = FieldSchema.of(TOTAL_COUNT, RETURN_COUNT).read(input);
        List<TypedDataMap> rows = ParserFactory
                .of(result.get(RETURN_COUNT).shortValue(), FieldSchema.of(CODE, NAME, DECIMAL, PRICE, CHANGE_RATE, NET_INFLOW))
                .read(input);
        result.put(ROWS, rows);
        return result;
    }
}

package com.elveza.android.sdk.net.socket.protocol.p5091;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumTypeParser;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5096.StockKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;

/**
 * 当日K线 (5091): the request and the reply have the layout of 5096 (StockKlineProtocol), whose
 * fields and dto enums (p5096.dto) it uses; only the protocol id differs. The names below are the
 * ones the K-line screens use for those fields.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5091)
public class Protocol5091Keys extends StockKlineProtocol {

    public static final SocketField<Integer, IntCodec> queryMode = requestId;
    public static final SocketField<Integer, IntCodec> requestMode = requestId;
    public static final SocketField<Integer, IntCodec> INTERFACE_ID = requestId;
    public static final SocketField<String, FieldType> CODE_WITH_MARKET = code;
    public static final SocketField<Integer, LongParser> offset = position;
    public static final SocketField<Integer, LongParser> POSITION = position;
    public static final SocketField<Short, StringParser> COUNT = requestCount;
    public static final SocketField<RequestType, EnumTypeParser<RequestType, Short>> jingjia = requestType;
    public static final SocketField<RequestType, EnumTypeParser<RequestType, Short>> REQUEST_TYPE = requestType;
    public static final SocketField<Byte, EnumParser> volumeDecimal = decimal;
    public static final DataKey<TypedDataMap[]> klineData = tableData;
    public static final DataKey<TypedDataMap[]> klines = tableData;
    public static final DataKey<TypedDataMap[]> KLINES = tableData;
    public static final SocketField<Integer, LongParser> time = date;
    public static final SocketField<Long, LongCodec> close = latest;
}

package com.elveza.android.sdk.net.socket.protocol.p5502;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldRegistry;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5502 (排序列表): rows of 5501 fields for a market, a self-stock list or blocks, sorted by
 * one field. Several names stand for one key (the lists spell them differently): a value put under
 * one name is read under the others.
 * <p>
 * The body follows 5528's sorted list: request = push type, request type, sort field, sort type,
 * start, count, flag, field id list, codes; response = result code, field id list, total count, first column,
 * then the rows (int count). The server's numbering is not known here (no such server exists in
 * this build). Keys that are not in that layout stay in the request map and are not sent.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5502)
public class Protocol5502Keys extends PacketCodec implements NatureProtocol {

    /** 请求类型 */
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> requestType =
            SocketField.create("$requestType", EnumCodec.of(RequestType.class, ShortCodec.INSTANCE));
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> REQUEST_TYPE = requestType;
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> RequestType = requestType;
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> requestTypeKey = requestType;
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> REQ_REQUEST_TYPE = requestType;

    /** 排序字段(5501字段号) */
    public static final SocketField<Integer, IntCodec> sortField = SocketField.create("$sortField", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> SORT_FIELD = sortField;
    public static final SocketField<Integer, IntCodec> SORT_FIELD_ID = sortField;
    public static final SocketField<Integer, IntCodec> sortFieldCode = sortField;
    public static final SocketField<Integer, IntCodec> sortFieldId = sortField;
    public static final SocketField<Integer, IntCodec> sortFieldIndex = sortField;
    public static final SocketField<Integer, IntCodec> sortFieldKey = sortField;
    public static final SocketField<Integer, IntCodec> sortFieldValue = sortField;
    public static final SocketField<Integer, IntCodec> sortColumn = sortField;
    public static final SocketField<Integer, IntCodec> SORT_COLUMN = sortField;
    public static final SocketField<Integer, IntCodec> REQ_SORT_FIELD = sortField;
    public static final SocketField<Integer, IntCodec> SortFieldId2 = sortField;
    public static final SocketField<Integer, IntCodec> sortParam = sortField;
    public static final SocketField<Integer, IntCodec> SORT_KEY = sortField;
    public static final SocketField<Integer, IntCodec> SORT_INDEX = sortField;
    public static final SocketField<Integer, IntCodec> SORT_ID = sortField;

    /** 排序方向 */
    public static final SocketField<SortType, EnumCodec<SortType, Short>> sortType =
            SocketField.create("$sortType", EnumCodec.of(SortType.class, ShortCodec.INSTANCE));
    public static final SocketField<SortType, EnumCodec<SortType, Short>> SORT_TYPE = sortType;
    public static final SocketField<SortType, EnumCodec<SortType, Short>> sortOrder = sortType;
    public static final SocketField<SortType, EnumCodec<SortType, Short>> SORT_ORDER = sortType;
    public static final SocketField<SortType, EnumCodec<SortType, Short>> sortTypeKey = sortType;
    public static final SocketField<SortType, EnumCodec<SortType, Short>> REQ_SORT_TYPE = sortType;
    public static final SocketField<SortType, EnumCodec<SortType, Short>> SortType2 = sortType;

    /** 起始位置 */
    public static final SocketField<Integer, IntCodec> startPosition = SocketField.create("$startPosition", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> START_POSITION = startPosition;
    public static final SocketField<Integer, IntCodec> START_INDEX = startPosition;
    public static final SocketField<Integer, IntCodec> startIndex = startPosition;
    public static final SocketField<Integer, IntCodec> startPos = startPosition;
    public static final SocketField<Integer, IntCodec> startOffset = startPosition;
    public static final SocketField<Integer, IntCodec> startPositionKey = startPosition;
    public static final SocketField<Integer, IntCodec> StartPosition2 = startPosition;
    public static final SocketField<Integer, IntCodec> pageIndex = startPosition;
    public static final SocketField<Integer, IntCodec> pageIndexKey = startPosition;
    public static final SocketField<Integer, IntCodec> pageNo = startPosition;
    public static final SocketField<Integer, IntCodec> pageNum = startPosition;
    public static final SocketField<Integer, IntCodec> pageStart = startPosition;
    public static final SocketField<Integer, IntCodec> pageOffset = startPosition;
    public static final SocketField<Integer, IntCodec> offset = startPosition;
    public static final SocketField<Integer, IntCodec> requestOffset = startPosition;
    public static final SocketField<Integer, IntCodec> REQ_START = startPosition;
    public static final SocketField<Integer, IntCodec> SORT_OFFSET = startPosition;
    public static final SocketField<Integer, IntCodec> START = startPosition;
    public static final SocketField<Integer, IntCodec> REQ_START_INDEX = startPosition;
    public static final SocketField<Integer, IntCodec> OFFSET = startPosition;

    /** 请求个数 */
    public static final SocketField<Integer, IntCodec> requestCount = SocketField.create("$requestCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> REQUEST_COUNT = requestCount;
    public static final SocketField<Integer, IntCodec> requestCountKey = requestCount;
    public static final SocketField<Integer, IntCodec> count = requestCount;
    public static final SocketField<Integer, IntCodec> COUNT = requestCount;
    public static final SocketField<Integer, IntCodec> REQ_COUNT = requestCount;
    public static final SocketField<Integer, IntCodec> pageSize = requestCount;
    public static final SocketField<Integer, IntCodec> PAGE_SIZE = requestCount;
    public static final SocketField<Integer, IntCodec> MAX_COUNT = requestCount;

    /** 请求标志 */
    public static final SocketField<Short, ShortCodec> requestFlag = SocketField.create("$requestFlag", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> REQUEST_FLAG = requestFlag;
    public static final SocketField<Short, ShortCodec> queryFlag = requestFlag;
    public static final SocketField<Short, ShortCodec> flag = requestFlag;
    public static final SocketField<Short, ShortCodec> REQ_MODE = requestFlag;
    public static final SocketField<Short, ShortCodec> SORT_MODE = requestFlag;
    public static final SocketField<Short, ShortCodec> dataType = requestFlag;
    public static final SocketField<Short, ShortCodec> RESERVED = requestFlag;
    public static final SocketField<Short, ShortCodec> REQ_FLAG = requestFlag;
    public static final SocketField<Short, ShortCodec> REQUEST_OPTION = requestFlag;
    public static final SocketField<Short, ShortCodec> BUSINESS = requestFlag;
    public static final SocketField<Short, ShortCodec> accountType = requestFlag;

    /** 请求(和返回)的字段: 5501的字段 */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldArray = SocketField.create("$fieldArray",
            ArrayCodec.of(FieldRegistry.lookup(Protocol5501Keys.shortKeyFactory, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fields = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> FIELDS = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> REQUEST_FIELDS = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> REQ_FIELDS = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> RESPONSE_FIELDS = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldArrayKey = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdList = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIds = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldKeys = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> FieldList = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> requestList = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> RETURN_FIELDS = fieldArray;

    /** 请求的代码: 自选股, 板块或市场 */
    public static final SocketField<String[], ArrayCodec<String>> stockCodes = SocketField.create("$stockCodes", ArrayCodec.of(FieldType.STRING));
    public static final SocketField<String[], ArrayCodec<String>> STOCK_CODES = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> codes = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> CODES = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> CodeArray = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> codeArray = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> codeArrayKey = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> codeList = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> requestCodes = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> REQUEST_CODES = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> REQ_CODES = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> REQUEST_DATA = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> selfStockCodeArray = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> blockCodes = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> BLOCK_CODES = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> BLOCK_REQUEST = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> SECTOR_CODES = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> marketCodes = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> CLIENT_ID = stockCodes;
    public static final SocketField<String[], ArrayCodec<String>> MARKETS = stockCodes;

    /** 不在请求体中的参数 */
    public static final DataKey<Integer> marketType = DataKey.of("$marketType");
    public static final DataKey<Integer> market = marketType;
    public static final DataKey<Short> MARKET = DataKey.of("$market");
    public static final DataKey<Short> marketKey = MARKET;
    public static final DataKey<Integer> formatType = DataKey.of("$formatType");
    public static final DataKey<Integer> PLATE_OUTPUT = DataKey.of("$plateOutput");
    public static final DataKey<Integer> GROUP_INDEX = DataKey.of("$groupIndex");
    public static final DataKey<Integer> backup = DataKey.of("$backup");
    public static final DataKey<Integer> requestId = DataKey.of("$requestId5502");
    public static final DataKey<Short> version = DataKey.of("$version");
    public static final DataKey<Short> codePrefix = DataKey.of("$codePrefix");
    public static final DataKey<Short> RequestKey = DataKey.of("$requestKey");

    /** 返回: 结果码, 总数, 首列, 行 */
    public static final SocketField<Short, ShortCodec> RESULT_CODE = SocketField.create("$resultCode", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> STATUS = RESULT_CODE;
    public static final SocketField<Short, ShortCodec> RESULT_STATUS = RESULT_CODE;
    public static final SocketField<Short, ShortCodec> RESP_CODE = RESULT_CODE;
    public static final SocketField<Short, ShortCodec> TOTAL_COUNT = SocketField.create("$totalCount", ShortCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> firstColumn = SocketField.create("$firstColumn", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> FIRST_COLUMN = firstColumn;

    public static final DataKey<List<TypedDataMap>> resultList = DataKey.of("$resultList");
    public static final DataKey<List<TypedDataMap>> RESULT_LIST = resultList;
    public static final DataKey<List<TypedDataMap>> resultListKey = resultList;
    public static final DataKey<List<TypedDataMap>> resultData = resultList;
    public static final DataKey<List<TypedDataMap>> tableData = resultList;
    public static final DataKey<List<TypedDataMap>> TableData = resultList;
    public static final DataKey<List<TypedDataMap>> dataList = resultList;
    public static final DataKey<List<TypedDataMap>> DATA_LIST = resultList;
    public static final DataKey<List<TypedDataMap>> items = resultList;
    public static final DataKey<List<TypedDataMap>> ITEM_LIST = resultList;
    public static final DataKey<List<TypedDataMap>> RESP_ROWS = resultList;
    public static final DataKey<List<TypedDataMap>> ROW_LIST = resultList;
    public static final DataKey<List<TypedDataMap>> ROWS = resultList;

    @Override
    public Object encode(SocketPacket request, Object value) {
        return encode(request, (TypedDataMap) value);
    }

    @Override
    public Object decode(SocketPacket request, Object response) {
        return decode(request, (byte[]) response);
    }

    public byte[] encode(SocketPacket request, TypedDataMap req) {
        // Absent keys are sent as their empty values, so every request has the whole layout.
        TypedDataMap body = (TypedDataMap) req.clone();
        body.put2(requestType, req.getOrDefault(requestType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG));
        body.put2(sortField, req.getOrDefault(sortField, 0));
        body.put2(sortType, req.getOrDefault(sortType, SortType.NONE));
        body.put2(startPosition, req.getOrDefault(startPosition, 0));
        body.put2(requestCount, req.getOrDefault(requestCount, 0));
        body.put2(requestFlag, req.getOrDefault(requestFlag, (short) 0));
        body.put2(fieldArray, req.getOrDefault(fieldArray, new SocketField<?, ?>[0]));
        body.put2(stockCodes, req.getOrDefault(stockCodes, new String[0]));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, requestHeader, requestType, sortField, sortType, startPosition, requestCount,
                requestFlag, fieldArray, stockCodes)
                .write(body, bos);
        return bos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket request, byte[] response) {
        ByteArrayInputStream bis = new ByteArrayInputStream(response);
        TypedDataMap resp = FieldSchema.of(RESULT_CODE, fieldArray, TOTAL_COUNT, firstColumn).read(bis);
        // Each row holds the fields of the id list just read, in that order.
        List<TypedDataMap> rows = ParserFactory.listOf(FieldSchema.of(resp.get(fieldArray)))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(resultList, rows);
        return resp;
    }

    // The names GoodsListFragment (RequestKeys) uses.
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> COLUMNS = fieldArray;
    public static final SocketField<Short, ShortCodec> FLAG = requestFlag;
    public static final SocketField<String[], ArrayCodec<String>> MARKET_IDS = stockCodes;
    public static final SocketField<Integer, IntCodec> PAGE_OFFSET = startPosition;
    public static final DataKey<List<TypedDataMap>> STOCK_ROWS = resultList;
    public static final DataKey<Short> MARKET_ID = MARKET;
}

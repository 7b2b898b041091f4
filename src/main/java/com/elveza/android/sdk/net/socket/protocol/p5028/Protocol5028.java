package com.elveza.android.sdk.net.socket.protocol.p5028;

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
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.OptionListType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5028 (行情排行列表, the Windows quote server's list): a header chooses the market
 * (stockType), the sort field and direction, the window of rows and the fields to return; the
 * response is a table whose columns are the requested fields. Its layout is the one that 5068
 * (P5068Fields) took over on the Linux servers; the dto enums of this package are its own.
 * <p>
 * The server's numbering of the fields is not known here: the ids below are given in declaration
 * order, starting at 1 (code 4 is the change rate, the default sort of the block lists).
 * Several names stand for one field (the screens spell them differently): they are one key.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5028)
public class Protocol5028 extends PacketCodec {

    /**
     * Field ids of the table columns, also the sort codes of the sort field.
     */
    public static final FieldIds shortKeyFactory = new FieldIds();

    public static class FieldIds extends KeyedParser.Key<Short> {
        /** Sort code of the field (its id), as a short. */
        public short codeOf(SocketField<?, ?> field) {
            return keyOf(field).shortValue();
        }

        /** Sort column of the field (its id). */
        public short getColumn(SocketField<?, ?> field) {
            return codeOf(field);
        }

        /** Id of the field (its sort code). */
        public Short get(SocketField<?, ?> field) {
            return keyOf(field);
        }

        /** Sort code of the field (its id). */
        public Short getSortId(SocketField<?, ?> field) {
            return keyOf(field);
        }
    }

    // == request header ==
    public static final SocketField<StockType, EnumField<StockType, Short>> stockType = SocketField.of("$stockType",
            EnumField.of(StockType.class, ShortCodec.INSTANCE));
    public static final SocketField<Short, StringParser> sortFieldValue = SocketField.of("$sortFieldValue", StringParser.INSTANCE);
    public static final SocketField<SortType, EnumField<SortType, Short>> sortType = SocketField.of("$sortType",
            EnumField.of(SortType.class, ShortCodec.INSTANCE));
    public static final SocketField<Short, StringParser> startPosition = SocketField.of("$startPosition", StringParser.INSTANCE);
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE);
    public static final SocketField<FieldIdArrayType, EnumField<FieldIdArrayType, Short>> fieldIdArrayType
            = SocketField.of("$fieldIdArrayType", EnumField.of(FieldIdArrayType.class, ShortCodec.INSTANCE));

    /** The requested fields (request) and the returned columns, in order (response). */
    public static final DataKey<SocketField<?, ?>[]> fieldArray = DataKey.of("$fieldArray");

    private static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldArrayShortKey
            = SocketField.of("$fieldArrayShort", ArrayParser.of(KeyedParser.of(shortKeyFactory, ShortCodec.INSTANCE))
            .withCountCodec(ShortCodec.INSTANCE));
    private static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldArrayByteKey
            = SocketField.of("$fieldArrayByte", ArrayParser.of(KeyedParser.of(shortKeyFactory, ShortCodec.INSTANCE))
            .withCountCodec(ShortCodec.INSTANCE));

    // == request tails (by stockType) ==
    /** T0 自选: the codes asked for. */
    public static final SocketField<String[], ArrayParser<String>> selfStockCodeArray = SocketField.of("$selfStockCodeArray",
            ArrayParser.of(FieldType.STRING));
    /** T10 板块个股: the block id (the digits of the block code). */
    public static final SocketField<Short, StringParser> banKuaiId = SocketField.of("$banKuaiId", StringParser.INSTANCE);
    /** T14 板块追踪: the kind of blocks. */
    public static final SocketField<BanKuaiType, EnumField<BanKuaiType, Short>> banKuaiType = SocketField.of("$banKuaiType",
            EnumField.of(BanKuaiType.class, ShortCodec.INSTANCE));
    /** T32 个股期权: the underlying's key and the kind of options. */
    public static final SocketField<String, FieldType> optionKey = SocketField.of("$optionKey", FieldType.STRING);
    public static final SocketField<OptionListType, EnumField<OptionListType, Short>> optionListType = SocketField.of(
            "$optionListType", EnumField.of(OptionListType.class, ShortCodec.INSTANCE));
    /** T34 T期权认购 / T35 T期权认沽: the underlying's key (optionKey) and the expiration date (yyyyMMdd). */
    public static final SocketField<Integer, IntParser> optionExpirationDate = SocketField.of("$optionExpirationDate", IntParser.INSTANCE);

    // == response ==
    public static final SocketField<Short, StringParser> totalCount = SocketField.of("$totalCount", StringParser.INSTANCE);
    public static final SocketField<Short, StringParser> returnCount = SocketField.of("$returnCount", StringParser.INSTANCE);
    /** First column of the returned window. */
    public static final SocketField<Short, StringParser> firstColumn = SocketField.of("$firstColumn", StringParser.INSTANCE);
    /** Every row starts with its price decimals before the requested fields. */
    public static final SocketField<Short, ShortCodec> decimalNum = SocketField.of("$decimalNum", ShortCodec.INSTANCE);
    /** One map per returned row, in the server's order. */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    // == fields ==
    public static final SocketField<String, FieldType> code = shortKeyFactory.register((short) 1, SocketField.of("$code", FieldType.STRING));
    public static final SocketField<String, FieldType> name = shortKeyFactory.register((short) 2, SocketField.of("$name", FieldType.STRING));
    public static final SocketField<Integer, IntParser> lastPrice = shortKeyFactory.register((short) 3, SocketField.of("$lastPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> changePct = shortKeyFactory.register((short) 4, SocketField.of("$changePct", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> change = shortKeyFactory.register((short) 5, SocketField.of("$change", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> volume = shortKeyFactory.register((short) 6, SocketField.of("$volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> amount = shortKeyFactory.register((short) 7, SocketField.of("$amount", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> high = shortKeyFactory.register((short) 8, SocketField.of("$high", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> low = shortKeyFactory.register((short) 9, SocketField.of("$low", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> turnoverRate = shortKeyFactory.register((short) 10, SocketField.of("$turnoverRate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> peRatio = shortKeyFactory.register((short) 11, SocketField.of("$peRatio", IntParser.INSTANCE));
    public static final SocketField<Long, AmountCodec> marketCap = shortKeyFactory.register((short) 12, SocketField.of("$marketCap", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> circulationCap = shortKeyFactory.register((short) 13, SocketField.of("$circulationCap", AmountCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> prevClose = shortKeyFactory.register((short) 14, SocketField.of("$prevClose", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> open = shortKeyFactory.register((short) 15, SocketField.of("$open", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> changeSpeed = shortKeyFactory.register((short) 16, SocketField.of("$changeSpeed", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> buyPrice = shortKeyFactory.register((short) 17, SocketField.of("$buyPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> sellPrice = shortKeyFactory.register((short) 18, SocketField.of("$sellPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> referencePrice = shortKeyFactory.register((short) 19, SocketField.of("$referencePrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> openInterest = shortKeyFactory.register((short) 20, SocketField.of("$openInterest", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> premiumRate = shortKeyFactory.register((short) 21, SocketField.of("$premiumRate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> intrinsicValue = shortKeyFactory.register((short) 22, SocketField.of("$intrinsicValue", IntParser.INSTANCE));
    public static final SocketField<Short, ShortCodec> intrinsicValueDecimals = shortKeyFactory.register((short) 23, SocketField.of("$intrinsicValueDecimals", ShortCodec.INSTANCE));
    public static final SocketField<String, FieldType> underlyingCode = shortKeyFactory.register((short) 24, SocketField.of("$underlyingCode", FieldType.STRING));
    public static final SocketField<String, FieldType> underlyingName = shortKeyFactory.register((short) 25, SocketField.of("$underlyingName", FieldType.STRING));
    public static final SocketField<Integer, IntParser> underlyingPrice = shortKeyFactory.register((short) 26, SocketField.of("$underlyingPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> underlyingTopPrice = shortKeyFactory.register((short) 27, SocketField.of("$underlyingTopPrice", IntParser.INSTANCE));
    public static final SocketField<Short, ShortCodec> underlyingDecimal = shortKeyFactory.register((short) 28, SocketField.of("$underlyingDecimal", ShortCodec.INSTANCE));
    // 五档
    public static final SocketField<Integer, IntParser> buyOnePrice = shortKeyFactory.register((short) 29, SocketField.of("$buyOnePrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> buyOneVolume = shortKeyFactory.register((short) 30, SocketField.of("$buyOneVolume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> buyThreePrice = shortKeyFactory.register((short) 31, SocketField.of("$buyThreePrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> buyThreeVolume = shortKeyFactory.register((short) 32, SocketField.of("$buyThreeVolume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> buyFourPrice = shortKeyFactory.register((short) 33, SocketField.of("$buyFourPrice", IntParser.INSTANCE));
    public static final SocketField<Long, AmountCodec> buyFourAmount = shortKeyFactory.register((short) 34, SocketField.of("$buyFourAmount", AmountCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> buyFivePrice = shortKeyFactory.register((short) 35, SocketField.of("$buyFivePrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> sellFourPrice = shortKeyFactory.register((short) 36, SocketField.of("$sellFourPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> sellFivePrice = shortKeyFactory.register((short) 37, SocketField.of("$sellFivePrice", IntParser.INSTANCE));
    // 备注字段
    public static final SocketField<Short, ShortCodec> remarkOne = shortKeyFactory.register((short) 38, SocketField.of("$remarkOne", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> remarkThree = shortKeyFactory.register((short) 39, SocketField.of("$remarkThree", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> remarkFour = shortKeyFactory.register((short) 40, SocketField.of("$remarkFour", ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> openDigits = shortKeyFactory.register((short) 41, SocketField.of("$openDigits", IntParser.INSTANCE));
    // DDE 决策 (DDEListFragment) and the block lists
    public static final SocketField<Integer, IntParser> ddx = shortKeyFactory.register((short) 42, SocketField.of("$ddx", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddy = shortKeyFactory.register((short) 43, SocketField.of("$ddy", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddz = shortKeyFactory.register((short) 44, SocketField.of("$ddz", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddx5Day = shortKeyFactory.register((short) 45, SocketField.of("$ddx5Day", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddy5Day = shortKeyFactory.register((short) 46, SocketField.of("$ddy5Day", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddx10Day = shortKeyFactory.register((short) 47, SocketField.of("$ddx10Day", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddy10Day = shortKeyFactory.register((short) 48, SocketField.of("$ddy10Day", IntParser.INSTANCE));
    /** DDX 连续为正的天数, 5 日内 and 10 日内为正的天数. */
    public static final SocketField<Short, ShortCodec> ddxContinuousDays = shortKeyFactory.register((short) 49, SocketField.of("$ddxContinuousDays", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> ddxDaysIn5 = shortKeyFactory.register((short) 50, SocketField.of("$ddxDaysIn5", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> ddxDaysIn10 = shortKeyFactory.register((short) 51, SocketField.of("$ddxDaysIn10", ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> changePct3Day = shortKeyFactory.register((short) 52, SocketField.of("$changePct3Day", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> turnoverRate3Day = shortKeyFactory.register((short) 53, SocketField.of("$turnoverRate3Day", IntParser.INSTANCE));
    /** 板块: 上涨家数, 下跌家数, 领涨股. */
    public static final SocketField<Integer, IntParser> riseCount = shortKeyFactory.register((short) 54, SocketField.of("$riseCount", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> fallCount = shortKeyFactory.register((short) 55, SocketField.of("$fallCount", IntParser.INSTANCE));
    public static final SocketField<String, FieldType> leadingStock = shortKeyFactory.register((short) 56, SocketField.of("$leadingStock", FieldType.STRING));
    /** 现手. */
    public static final SocketField<Integer, IntParser> currentVolume = shortKeyFactory.register((short) 57, SocketField.of("$currentVolume", IntParser.INSTANCE));
    /** 融券标识: 1 when the stock can be sold short. */
    public static final SocketField<Short, ShortCodec> marginFlag = shortKeyFactory.register((short) 58, SocketField.of("$marginFlag", ShortCodec.INSTANCE));
    /** The row's stock info flags, which the lists ask for after their columns. */
    public static final SocketField<Short, ShortCodec> stockInfo = shortKeyFactory.register((short) 59, SocketField.of("$stockInfo", ShortCodec.INSTANCE));
    // 期权 (OptionMainFragment)
    public static final SocketField<Integer, IntParser> basis = shortKeyFactory.register((short) 60, SocketField.of("$basis", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> exercisePrice = shortKeyFactory.register((short) 61, SocketField.of("$exercisePrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> elasticity = shortKeyFactory.register((short) 62, SocketField.of("$elasticity", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> theoreticalPrice = shortKeyFactory.register((short) 63, SocketField.of("$theoreticalPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> impliedVolatility = shortKeyFactory.register((short) 64, SocketField.of("$impliedVolatility", IntParser.INSTANCE));
    /** 合约标识 */
    public static final SocketField<String, FieldType> identifier = shortKeyFactory.register((short) 65, SocketField.of("$identifier", FieldType.STRING));
    /** 实虚度 */
    public static final SocketField<Integer, IntParser> moneyness = shortKeyFactory.register((short) 66, SocketField.of("$moneyness", IntParser.INSTANCE));
    /** 合约单位 */
    public static final SocketField<Short, ShortCodec> unit = shortKeyFactory.register((short) 67, SocketField.of("$unit", ShortCodec.INSTANCE));

    @Override
    public Object encode(SocketPacket packet, Object request) {
        return encode(packet, (TypedDataMap) request);
    }

    @Override
    public Object decode(SocketPacket packet, Object resp) {
        return decode(packet, (byte[]) resp);
    }

    /**
     * Header, then the tail its stockType needs. Field ids go out as shorts.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        request.put(fieldIdArrayType, FieldIdArrayType.SHORT);
        request.put(fieldArrayShortKey, request.get(fieldArray));

        ByteArrayOutputStream output = new ByteArrayOutputStream(512);
        FieldSchema.of(stockType, sortFieldValue, sortType, startPosition, requestCount, fieldIdArrayType, fieldArrayShortKey)
                .write(request, output);

        StockType type = request.get(Protocol5028.stockType);
        if (type == StockType.T0_ZI_XUAN) {
            FieldSchema.of(selfStockCodeArray).write(request, output);
        } else if (type == StockType.T10_BAN_KUAI_GE_GU) {
            FieldSchema.of(banKuaiId).write(request, output);
        } else if (type == StockType.T14_BAN_KUAI_ZHUI_ZONG) {
            FieldSchema.of(banKuaiType).write(request, output);
        } else if (type == StockType.T32_GE_GU_QI_QUAN) {
            FieldSchema.of(optionKey, optionListType).write(request, output);
        } else if (type == StockType.T34_T_QI_QUAN_REN_GOU || type == StockType.T35_T_QI_QUAN_REN_GU) {
            FieldSchema.of(optionKey, optionExpirationDate).write(request, output);
        }
        return output.toByteArray();
    }

    /**
     * stockType, fieldIdArrayType, the returned field ids, totalCount, returnCount, firstColumn,
     * then returnCount rows of decimalNum followed by the fields in that order.
     */
    public TypedDataMap decode(SocketPacket packet, byte[] resp) {
        ByteArrayInputStream input = new ByteArrayInputStream(resp);
        TypedDataMap result = FieldSchema.of(stockType, fieldIdArrayType).read(input);

        SocketField<?, ?>[] columns;
        if (result.get(fieldIdArrayType) == FieldIdArrayType.BYTE) {
            columns = fieldArrayByteKey.getParser().read(input);
        } else {
            columns = fieldArrayShortKey.getParser().read(input);
        }
        result.put(fieldArray, columns);

        TypedDataMap counts = FieldSchema.of(totalCount, returnCount, firstColumn).read(input);
        result.putAll(counts);
        List<TypedDataMap> rows = ParserFactory
                .of(counts.get(returnCount).shortValue(), FieldSchema.of(decimalNum).withFields(columns))
                .read(input);
        result.put(tableData, rows);
        return result;
    }

    // The same fields under the names the screens use.
    // ChooseStockListActivity
    public static final SocketField<Short, StringParser> startIndex = startPosition;
    public static final SocketField<Short, StringParser> count = requestCount;
    public static final SocketField<Short, StringParser> sortFlag = sortFieldValue;
    public static final DataKey<SocketField<?, ?>[]> fieldIdList = fieldArray;
    public static final SocketField<String[], ArrayParser<String>> codeList = selfStockCodeArray;
    public static final DataKey<List<TypedDataMap>> resultList = tableData;
    // BKDetailFragment
    public static final FieldIds CODE_LOOKUP = shortKeyFactory;
    public static final SocketField<StockType, EnumField<StockType, Short>> REQ_STOCK_TYPE = stockType;
    public static final SocketField<Short, StringParser> REQ_SORT_FIELD = sortFieldValue;
    public static final SocketField<SortType, EnumField<SortType, Short>> REQ_SORT_TYPE = sortType;
    public static final SocketField<Short, StringParser> REQ_START = startPosition;
    public static final SocketField<Short, StringParser> REQ_COUNT = requestCount;
    public static final DataKey<SocketField<?, ?>[]> REQ_FIELDS = fieldArray;
    public static final SocketField<Short, StringParser> REQ_BLOCK_CODE = banKuaiId;
    public static final SocketField<Short, StringParser> RESP_TOTAL = totalCount;
    public static final DataKey<List<TypedDataMap>> RESP_LIST = tableData;
    public static final SocketField<String, FieldType> CODE = code;
    public static final SocketField<String, FieldType> NAME = name;
    public static final SocketField<Integer, IntParser> PRICE = lastPrice;
    public static final SocketField<Integer, IntParser> LATEST_PRICE = lastPrice;
    public static final SocketField<Integer, IntParser> CHANGE_RATE = changePct;
    public static final SocketField<Integer, IntParser> CHANGE = change;
    public static final SocketField<Integer, IntParser> VOLUME = volume;
    public static final SocketField<Integer, IntParser> AMOUNT = amount;
    public static final SocketField<Integer, IntParser> HIGH = high;
    public static final SocketField<Integer, IntParser> LOW = low;
    public static final SocketField<Integer, IntParser> TURNOVER_RATE = turnoverRate;
    public static final SocketField<Integer, IntParser> PE = peRatio;
    public static final SocketField<Long, AmountCodec> TOTAL_MARKET_VALUE = marketCap;
    public static final SocketField<Long, AmountCodec> FLOAT_MARKET_VALUE = circulationCap;
    public static final SocketField<Integer, IntParser> PRE_CLOSE = prevClose;
    public static final SocketField<Short, ShortCodec> DECIMAL = decimalNum;
    // OptionListFragment
    public static final FieldIds SORT_COLUMNS = shortKeyFactory;
    public static final SocketField<Short, StringParser> REQ_SORT_COLUMN = sortFieldValue;
    public static final SocketField<Short, StringParser> REQ_START_POSITION = startPosition;
    public static final SocketField<String, FieldType> REQ_LIST_KEY = optionKey;
    public static final SocketField<OptionListType, EnumField<OptionListType, Short>> REQ_LIST_TYPE = optionListType;
    public static final SocketField<Short, StringParser> RES_FIRST_COLUMN = firstColumn;
    public static final DataKey<List<TypedDataMap>> RES_DATA_LIST = tableData;
    public static final SocketField<Short, ShortCodec> PRICE_DECIMALS = decimalNum;
    public static final SocketField<Integer, IntParser> CHANGE_SPEED = changeSpeed;
    public static final SocketField<Integer, IntParser> BUY_PRICE = buyPrice;
    public static final SocketField<Integer, IntParser> SELL_PRICE = sellPrice;
    public static final SocketField<Integer, IntParser> REFERENCE_PRICE = referencePrice;
    public static final SocketField<Integer, IntParser> OPEN_INTEREST = openInterest;
    public static final SocketField<Integer, IntParser> PREMIUM_RATE = premiumRate;
    public static final SocketField<Integer, IntParser> INTRINSIC_VALUE = intrinsicValue;
    public static final SocketField<Short, ShortCodec> INTRINSIC_VALUE_DECIMALS = intrinsicValueDecimals;
    // PriceBoardFragment
    public static final SocketField<StockType, EnumField<StockType, Short>> stockTypeKey = stockType;
    public static final SocketField<Short, StringParser> startKey = startPosition;
    public static final SocketField<SortType, EnumField<SortType, Short>> sortKey = sortType;
    public static final SocketField<Short, StringParser> countKey = sortFieldValue;
    public static final SocketField<Short, StringParser> pageSizeKey = requestCount;
    public static final SocketField<FieldIdArrayType, EnumField<FieldIdArrayType, Short>> fieldIdArrayTypeKey = fieldIdArrayType;
    public static final DataKey<SocketField<?, ?>[]> fieldIdsKey = fieldArray;
    public static final SocketField<String[], ArrayParser<String>> codesKey = selfStockCodeArray;
    public static final DataKey<List<TypedDataMap>> listKey = tableData;
    public static final SocketField<Short, ShortCodec> digitsKey = decimalNum;
    public static final SocketField<Integer, IntParser> prevClosePriceKey = prevClose;
    public static final SocketField<Integer, IntParser> openPriceKey = open;
    public static final SocketField<Integer, IntParser> lastPriceKey = lastPrice;
    public static final SocketField<Integer, IntParser> highPriceKey = high;
    public static final SocketField<Integer, IntParser> lowPriceKey = low;
    public static final SocketField<Integer, IntParser> buyOnePriceKey = buyOnePrice;
    public static final SocketField<Integer, IntParser> buyOneVolumeKey = buyOneVolume;
    public static final SocketField<Integer, IntParser> buyThreePriceKey = buyThreePrice;
    public static final SocketField<Integer, IntParser> buyThreeVolumeKey = buyThreeVolume;
    public static final SocketField<Integer, IntParser> buyFourPriceKey = buyFourPrice;
    public static final SocketField<Long, AmountCodec> buyFourAmountKey = buyFourAmount;
    public static final SocketField<Integer, IntParser> buyFivePriceKey = buyFivePrice;
    public static final SocketField<Integer, IntParser> sellFourPriceKey = sellFourPrice;
    public static final SocketField<Integer, IntParser> sellFivePriceKey = sellFivePrice;
    public static final SocketField<Short, ShortCodec> remarkOneKey = remarkOne;
    public static final SocketField<Short, ShortCodec> remarkThreeKey = remarkThree;
    public static final SocketField<Short, ShortCodec> remarkFourKey = remarkFour;
    public static final SocketField<Integer, IntParser> openDigitsKey = openDigits;
    // DDEListFragment, BKListFragment, BKDetailOfStockFragment, GZQHListFragment, RankingListFragment, UnderlyingListFragment
    public static final FieldIds fieldIds = shortKeyFactory;
    public static final FieldIds FIELD_IDS = shortKeyFactory;
    public static final FieldIds FIELD_ID_MAP = shortKeyFactory;
    public static final FieldIds SORT_FIELDS = shortKeyFactory;
    public static final FieldIds SORT_CODES = shortKeyFactory;
    public static final FieldIds SORT_FIELD_INDEX = shortKeyFactory;
    public static final SocketField<StockType, EnumField<StockType, Short>> STOCK_TYPE = stockType;
    public static final SocketField<Short, StringParser> SORT_FIELD = sortFieldValue;
    public static final SocketField<Short, StringParser> SORT_INDEX = sortFieldValue;
    public static final SocketField<SortType, EnumField<SortType, Short>> SORT_TYPE = sortType;
    public static final SocketField<Short, StringParser> START_POSITION = startPosition;
    public static final SocketField<Short, StringParser> START_INDEX = startPosition;
    public static final SocketField<Short, StringParser> OFFSET = startPosition;
    public static final SocketField<Short, StringParser> COUNT = requestCount;
    public static final SocketField<Short, StringParser> REQUEST_COUNT = requestCount;
    public static final SocketField<Short, StringParser> PAGE_SIZE = requestCount;
    public static final DataKey<SocketField<?, ?>[]> FIELDS = fieldArray;
    public static final DataKey<SocketField<?, ?>[]> REQUEST_FIELDS = fieldArray;
    public static final DataKey<SocketField<?, ?>[]> COLUMNS = fieldArray;
    public static final SocketField<String[], ArrayParser<String>> REQ_CODES = selfStockCodeArray;
    public static final SocketField<BanKuaiType, EnumField<BanKuaiType, Short>> BAN_KUAI_TYPE = banKuaiType;
    public static final SocketField<BanKuaiType, EnumField<BanKuaiType, Short>> REQ_BAN_KUAI_TYPE = banKuaiType;
    public static final SocketField<Short, StringParser> REQ_BAN_KUAI_CODE = banKuaiId;
    public static final SocketField<Short, StringParser> bkId = banKuaiId;
    public static final SocketField<Short, StringParser> TOTAL_COUNT = totalCount;
    public static final SocketField<Short, StringParser> RESP_TOTAL_COUNT = totalCount;
    public static final SocketField<Short, StringParser> ROW_COUNT = returnCount;
    public static final DataKey<List<TypedDataMap>> ROWS = tableData;
    public static final DataKey<List<TypedDataMap>> RESP_ROWS = tableData;
    public static final DataKey<List<TypedDataMap>> DATA_LIST = tableData;
    public static final DataKey<List<TypedDataMap>> RESP_STOCK_LIST = tableData;
    public static final SocketField<Short, ShortCodec> decimal = decimalNum;
    public static final SocketField<Short, ShortCodec> DECIMALS = decimalNum;
    public static final SocketField<Short, ShortCodec> DECIMAL_PLACES = decimalNum;
    public static final SocketField<Short, ShortCodec> PRECISION = decimalNum;
    public static final SocketField<Short, ShortCodec> PRICE_DECIMAL = decimalNum;
    public static final SocketField<Integer, IntParser> price = lastPrice;
    public static final SocketField<Integer, IntParser> RISE_RATE = changePct;
    public static final SocketField<Integer, IntParser> CHANGE_PERCENT = changePct;
    public static final SocketField<Integer, IntParser> CHANGE_AMOUNT = change;
    public static final SocketField<Integer, IntParser> PRICE_CHANGE = change;
    public static final SocketField<Integer, IntParser> HIGH_PRICE = high;
    public static final SocketField<Integer, IntParser> LOW_PRICE = low;
    public static final SocketField<Integer, IntParser> OPEN_PRICE = open;
    public static final SocketField<Integer, IntParser> PRE_CLOSE_PRICE = prevClose;
    public static final SocketField<Integer, IntParser> PE_RATIO = peRatio;
    public static final SocketField<Integer, IntParser> TOTAL_VOLUME = volume;
    public static final SocketField<Long, AmountCodec> CIRCULATING_MARKET_VALUE = circulationCap;
    public static final SocketField<Integer, IntParser> CURRENT_VOLUME = currentVolume;
    public static final SocketField<Integer, IntParser> DDX = ddx;
    public static final SocketField<Integer, IntParser> DDY = ddy;
    public static final SocketField<Integer, IntParser> DDZ = ddz;
    public static final SocketField<Integer, IntParser> DDX_5_DAY = ddx5Day;
    public static final SocketField<Integer, IntParser> DDY_5_DAY = ddy5Day;
    public static final SocketField<Integer, IntParser> DDX_10_DAY = ddx10Day;
    public static final SocketField<Integer, IntParser> DDY_10_DAY = ddy10Day;
    public static final SocketField<Short, ShortCodec> DDX_CONTINUOUS_DAYS = ddxContinuousDays;
    public static final SocketField<Short, ShortCodec> DDX_DAYS_IN_5 = ddxDaysIn5;
    public static final SocketField<Short, ShortCodec> DDX_DAYS_IN_10 = ddxDaysIn10;
    public static final SocketField<Integer, IntParser> CHANGE_RATE_3_DAY = changePct3Day;
    public static final SocketField<Integer, IntParser> TURNOVER_RATE_3_DAY = turnoverRate3Day;
    public static final SocketField<Integer, IntParser> RISE_COUNT = riseCount;
    public static final SocketField<Integer, IntParser> FALL_COUNT = fallCount;
    public static final SocketField<String, FieldType> LEADING_STOCK = leadingStock;
    public static final SocketField<Short, ShortCodec> MARGIN_FLAG = marginFlag;
    public static final SocketField<Short, ShortCodec> EXTRA_FIELD = stockInfo;
    // OptionMainFragment (P5028Request)
    public static final SocketField<String, FieldType> UNDERLYING_CODE = optionKey;
    public static final SocketField<Integer, IntParser> EXPIRATION_DATE = optionExpirationDate;
    public static final SocketField<OptionListType, EnumField<OptionListType, Short>> LIST_TYPE = optionListType;
    public static final SocketField<String[], ArrayParser<String>> CODES = selfStockCodeArray;
    public static final SocketField<Short, StringParser> START = startPosition;
    public static final SocketField<Short, StringParser> TOTAL = totalCount;
    public static final FieldIds SORT_FIELD_IDS = shortKeyFactory;
    public static final SocketField<Integer, IntParser> DELTA = change;
    public static final SocketField<Integer, IntParser> DELTA_RATE = changePct;
    public static final SocketField<Integer, IntParser> PREMIUM = premiumRate;
    public static final SocketField<Integer, IntParser> BASIS = basis;
    public static final SocketField<Integer, IntParser> EXERCISE_PRICE = exercisePrice;
    public static final SocketField<Integer, IntParser> STRIKE_PRICE = exercisePrice;
    public static final SocketField<Integer, IntParser> ELASTICITY = elasticity;
    public static final SocketField<Integer, IntParser> THEORETICAL_PRICE = theoreticalPrice;
    public static final SocketField<Integer, IntParser> IMPLIED_VOLATILITY = impliedVolatility;
    public static final SocketField<String, FieldType> IDENTIFIER = identifier;
    public static final SocketField<Integer, IntParser> MONEYNESS = moneyness;
    public static final SocketField<Short, ShortCodec> UNIT = unit;
}

package com.elveza.android.sdk.net.socket.protocol.p5068;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumField;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.OptionFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import java.util.List;

/**
 * Protocol 5068 under the name some lists use, with its fields under upper-case names: the codec
 * and every field are P5068Fields'.
 */
public class P5068 extends P5068Fields {

    public static final SocketField<Integer, IntParser> CHANGE = change;
    public static final SocketField<String, FieldType> CODE = code;
    public static final SocketField<String, FieldType> STOCK_CODE = code;
    public static final SocketField<String, FieldType> FIELD_CODE = code;
    public static final SocketField<String, FieldType> NAME = name;
    public static final SocketField<String, FieldType> STOCK_NAME = name;
    public static final SocketField<String, FieldType> FIELD_NAME = name;
    public static final SocketField<Integer, IntParser> LATEST_PRICE = lastPrice;
    public static final SocketField<Integer, IntParser> PRICE = lastPrice;
    public static final SocketField<Integer, IntParser> FIELD_LAST_PRICE = lastPrice;
    public static final SocketField<Integer, IntParser> CHANGE_PERCENT = changePct;
    public static final SocketField<Integer, IntParser> CHANGE_RATE = changePct;
    public static final SocketField<Integer, IntParser> CHANGE_RATE_1D = changePct;
    public static final SocketField<Integer, IntParser> TURNOVER_RATE = turnoverRate;
    public static final SocketField<Short, ShortCodec> DECIMAL_DIGITS = decimalNum;
    public static final SocketField<Short, ShortCodec> DECIMAL = decimalNum;
    public static final SocketField<Short, ShortCodec> DECIMAL_COUNT = decimalNum;
    public static final SocketField<Short, ShortCodec> PRICE_DIGITS = decimalNum;
    public static final SocketField<Short, ShortCodec> PRECISION = decimalNum;
    public static final SocketField<Long, AmountCodec> TOTAL_MARKET_VALUE = marketCap;
    public static final SocketField<Integer, IntParser> AMOUNT = amount;
    public static final SocketField<Integer, IntParser> TOTAL_AMOUNT = amount;
    public static final SocketField<Integer, IntParser> TOTAL_MONEY = amount;
    public static final SocketField<Short, StringParser> START_POSITION = startPosition;
    public static final SocketField<Short, StringParser> START_INDEX = startPosition;
    public static final SocketField<Short, StringParser> START_ROW = startPosition;
    public static final SocketField<Short, StringParser> OFFSET = startPosition;
    public static final SocketField<Short, StringParser> REQ_START = startPosition;
    public static final SocketField<SortType, EnumField<SortType, Short>> SORT_TYPE = sortType;
    public static final SocketField<SortType, EnumField<SortType, Short>> REQ_SORT_ORDER = sortType;
    public static final SocketField<Short, StringParser> SORT_FIELD = sortFieldValue;
    public static final SocketField<Short, StringParser> REQ_SORT_FIELD = sortFieldValue;
    public static final SocketField<Integer, IntParser> HIGH = high;
    public static final SocketField<Integer, IntParser> LOW = low;
    public static final SocketField<Integer, IntParser> VOLUME = volume;
    public static final SocketField<Integer, IntParser> TOTAL_VOLUME = volume;
    public static final SocketField<Integer, IntParser> VOLUME_RATIO = volumeRatio;
    public static final SocketField<Long, AmountCodec> CIRCULATING_MARKET_VALUE = circulationCap;
    public static final SocketField<Long, AmountCodec> FLOAT_MARKET_VALUE = circulationCap;
    public static final SocketField<Short, StringParser> TOTAL_COUNT = totalCount;
    public static final DataKey<List<TypedDataMap>> ROWS = tableData;
    public static final SocketField<Short, StringParser> REQUEST_COUNT = requestCount;
    public static final SocketField<Short, StringParser> REQ_COUNT = requestCount;
    public static final SocketField<Short, StringParser> PAGE_SIZE = requestCount;
    public static final SocketField<Integer, IntParser> PE_RATIO = peRatio;
    public static final SocketField<Integer, IntParser> AMPLITUDE = amplitude;
    public static final SocketField<Integer, IntParser> NET_INFLOW = netInflow;
    public static final DataKey<List<TypedDataMap>> RESP_LIST = tableData;
    public static final DataKey<List<TypedDataMap>> ROW_LIST = tableData;
    public static final DataKey<List<TypedDataMap>> DATA_LIST = tableData;
    public static final DataKey<SocketField<?, ?>[]> REQ_FIELDS = fieldArray;
    public static final DataKey<SocketField<?, ?>[]> REQUEST_FIELDS = fieldArray;
    public static final DataKey<SocketField<?, ?>[]> RETURN_FIELDS = fieldArray;
    public static final DataKey<SocketField<?, ?>[]> FIELD_IDS = fieldArray;
    public static final DataKey<SocketField<?, ?>[]> SORT_FIELD_IDS = fieldArray;
    public static final SocketField<Integer, IntParser> PRE_CLOSE_PRICE = prevClose;
    public static final SocketField<Integer, IntParser> PREVIOUS_CLOSE = prevClose;
    public static final SocketField<Integer, IntParser> REFERENCE_PRICE = prevClose;
    public static final SocketField<Integer, IntParser> PRE_SETTLEMENT = prevSettlement;
    public static final SocketField<Integer, IntParser> CHANGE_SPEED = accelerator;
    public static final SocketField<Integer, IntParser> SPEED = accelerator;
    public static final SocketField<Integer, IntParser> CHANGE_5MIN = changeIn5Min;
    public static final SocketField<StockType, EnumField<StockType, Short>> REQ_STOCK_TYPE = stockType;
    public static final SocketField<StockType, EnumField<StockType, Short>> STOCK_TYPE = stockType;
    public static final SocketField<Integer, IntParser> BAN_KUAI_TYPE = bankuaiType;
    public static final SocketField<Integer, IntParser> BANKUAI_TYPE = bankuaiType;
    public static final SocketField<Short, StringParser> UP_COUNT = riseNumber;
    public static final SocketField<Short, StringParser> DOWN_COUNT = fallNumber;
    public static final SocketField<String, FieldType> LEADING_STOCK_NAME = advancerName;
    public static final SocketField<String, FieldType> LEADING_STOCK_CODE = advancerCode;
    public static final SocketField<String, FieldType> LEADING_STOCK_CHANGE = advancerChgPCT;
    public static final SocketField<Integer, IntParser> BUY_PRICE = bid;
    public static final SocketField<Integer, IntParser> FIELD_BUY_PRICE = bid;
    public static final SocketField<Integer, IntParser> SELL_PRICE = ask;
    public static final SocketField<Integer, IntParser> FIELD_BUY_VOLUME = bid1Volume;
    public static final SocketField<Integer, IntParser> INCREASE_RATIO_3D = increaseRatioIn3Days;
    public static final SocketField<Integer, IntParser> INCREASE_RATIO_10D = increaseRatioIn10Days;
    public static final SocketField<Integer, IntParser> INCREASE_RANK_3D = rankIn3Days;
    public static final SocketField<Integer, IntParser> INCREASE_RANK_10D = rankIn10Days;
    public static final SocketField<Integer, IntParser> INCREASE_RATIO_1D = increasePCT;
    public static final SocketField<Integer, IntParser> INCREASE_RANK_1D = rank;
    public static final SocketField<Integer, IntParser> CHANGE_RATE_3D = chgPCT3Day;
    public static final SocketField<Integer, IntParser> THREE_DAY_CHANGE_RATE = chgPCT3Day;
    public static final SocketField<Integer, IntParser> TURNOVER_RATE_3_DAYS = turnoverRatio3Day;
    public static final SocketField<Integer, IntParser> THREE_DAY_TURNOVER_RATE = turnoverRatio3Day;
    public static final SocketField<Short, ShortCodec> MARGIN_TRADING = marginFlag;
    public static final SocketField<Short, StringParser> RISING_DAYS = redDays;
    public static final SocketField<Short, StringParser> UP_DAY_COUNT = redDays;
    public static final SocketField<Integer, IntCodec> REQUEST_KEY = requestId;

    // RankingListFragment, OptionUnderlyingStockListFragment, NeeqListFragment, SelfRecommendStockFragment
    public static final SocketField<Integer, IntCodec> REQ_TYPE = requestId;
    public static final SocketField<Integer, IntCodec> REQUEST_TYPE = requestId;
    public static final SocketField<Integer, IntCodec> REQ_SUB_TYPE = backup;
    public static final SocketField<Integer, IntCodec> REQUEST_SUB_TYPE = backup;
    public static final SocketField<Integer, IntCodec> REQUEST_FLAG = backup;
    public static final SocketField<Short, StringParser> REQ_SORT_KEY = sortFieldValue;
    public static final SocketField<Short, StringParser> SORT_FIELD_ID = sortFieldValue;
    public static final SocketField<SortType, EnumField<SortType, Short>> REQ_SORT_TYPE = sortType;
    public static final SocketField<Short, StringParser> COUNT = requestCount;
    public static final SocketField<Short, StringParser> STOCK_COUNT = requestCount;
    public static final SocketField<Short, StringParser> BK_ID = banKuaiIdShort;
    public static final SocketField<String[], ArrayParser<String>> REQ_CODES = selfStockCodeArray;
    public static final SocketField<String[], ArrayParser<String>> STOCK_CODES = selfStockCodeArray;
    public static final DataKey<SocketField<?, ?>[]> FIELDS = fieldArray;
    public static final DataKey<SocketField<?, ?>[]> RESPONSE_FIELDS = fieldArray;
    public static final DataKey<List<TypedDataMap>> RESULT_LIST = tableData;
    public static final SocketField<Short, ShortCodec> PRICE_DECIMAL = decimalNum;
    public static final SocketField<Short, ShortCodec> DECIMAL_PLACES = decimalNum;
    public static final SocketField<Integer, IntParser> PE = peRatio;
    public static final SocketField<Integer, IntParser> PB = pbRatio;
    public static final SocketField<Integer, IntParser> PB_RATIO = pbRatio;
    public static final SocketField<Short, StringParser> RISE_DAYS = redDays;
    public static final SocketField<Integer, IntParser> MONTH_CHANGE_PERCENT = thisMonthChangePercent;
    public static final SocketField<Integer, IntParser> MONTH_CHANGE_RATE = thisMonthChangePercent;
    public static final SocketField<Integer, IntParser> YEAR_CHANGE_PERCENT = thisYearChangePercent;
    public static final SocketField<Integer, IntParser> YEAR_CHANGE_RATE = thisYearChangePercent;
    public static final SocketField<Integer, IntParser> RECENT_MONTH_CHANGE_PERCENT = recentMonthChangePercent;
    public static final SocketField<Integer, IntParser> ONE_MONTH_CHANGE_RATE = recentMonthChangePercent;
    public static final SocketField<Integer, IntParser> RECENT_YEAR_CHANGE_PERCENT = recentYearChangePercent;
    public static final SocketField<Integer, IntParser> ONE_YEAR_CHANGE_RATE = recentYearChangePercent;
    public static final SocketField<OptionFlag, EnumField<OptionFlag, Short>> OPTION_FLAG = optionFlag;
    /** ST 标志 (the tag drawn after the name); an id after the last one, the server's is not known here. */
    public static final SocketField<Short, ShortCodec> ST_FLAG = shortKeyFactory.register((short) 290, SocketField.of("$stFlag", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> TAG_FLAG = ST_FLAG;
    /** Field ids (sort codes) by field. */
    public static final SortIds SORT_KEYS = new SortIds();
    public static final SortIds SORT_IDS = SORT_KEYS;

    /** The sort code of a field is its id in shortKeyFactory. */
    public static class SortIds {
        public Short get(SocketField<?, ?> field) {
            return shortKeyFactory.keyOf(field);
        }

        public Short getId(SocketField<?, ?> field) {
            return shortKeyFactory.keyOf(field);
        }
    }
    public static final SocketField<Short, StringParser> BLOCK_ID = banKuaiIdShort;
    public static final SocketField<Integer, IntParser> THIS_MONTH_RATE = thisMonthChangePercent;
    public static final SocketField<Integer, IntParser> THIS_YEAR_RATE = thisYearChangePercent;
    public static final SocketField<Integer, IntParser> NEAR_ONE_MONTH_RATE = recentMonthChangePercent;
    public static final SocketField<Integer, IntParser> NEAR_ONE_YEAR_RATE = recentYearChangePercent;
    public static final SocketField<Integer, IntParser> DAILY_POSITION_CHANGE = inventoryChg;
    public static final SocketField<Integer, IntParser> TURNOVER = amount;
    public static final KeyedParser.Key<Short> SortFields = shortKeyFactory;
}

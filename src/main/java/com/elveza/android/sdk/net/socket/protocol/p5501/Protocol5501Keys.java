package com.elveza.android.sdk.net.socket.protocol.p5501;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldRegistry;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The fields of protocol 5501 (行情快照, one row per stock) as the quote lists read them. Several
 * names stand for one field (the lists spell them differently): they are one key, so a value
 * put under one name is read under the others.
 * <p>
 * The server's numbering of these fields is not known here: the ids below are given in
 * declaration order, starting at 1.
 * <p>
 * As a codec (one quote of one code): request = push type, code, data type, field id list,
 * extra time and extra field id list;
 * response = field id list, then one row of those fields (under {@link #quoteData}). The server's
 * layout is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5501)
public class Protocol5501Keys extends PacketCodec implements NatureProtocol {

    /** Each field under its wire id (declaration order; see above). */
    public static final KeyedParser.Key<Short> shortKeyFactory = new KeyedParser.Key<>();

    public Protocol5501Keys() {
    }

    /** 股票代码 */
    public static final SocketField<String, FieldType> CODE = shortKeyFactory.register((short) 1, SocketField.of("$code", FieldType.STRING));
    public static final SocketField<String, FieldType> STOCK_CODE = CODE;

    /** 名称 */
    public static final SocketField<String, FieldType> NAME = shortKeyFactory.register((short) 2, SocketField.of("$name", FieldType.STRING));
    public static final SocketField<String, FieldType> STOCK_NAME = NAME;

    /** 显示代码 */
    public static final SocketField<String, FieldType> DISPLAY_CODE = shortKeyFactory.register((short) 3, SocketField.of("$displayCode", FieldType.STRING));

    /** 带市场前缀的代码 */
    public static final SocketField<String, FieldType> WHOLE_CODE = shortKeyFactory.register((short) 4, SocketField.of("$wholeCode", FieldType.STRING));
    public static final SocketField<String, FieldType> CODE_WITH_MARKET = WHOLE_CODE;

    /** 市场 */
    public static final SocketField<String, FieldType> MARKET = shortKeyFactory.register((short) 5, SocketField.of("$market", FieldType.STRING));
    public static final SocketField<String, FieldType> STOCK_MARKET = MARKET;
    public static final SocketField<String, FieldType> MARKET_CODE = MARKET;

    /** 市场名称 */
    public static final SocketField<String, FieldType> MARKET_NAME = shortKeyFactory.register((short) 6, SocketField.of("$marketName", FieldType.STRING));

    /** 最新价 */
    public static final SocketField<Long, LongCodec> LAST_PRICE = shortKeyFactory.register((short) 7, SocketField.of("$lastPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> LATEST_PRICE = LAST_PRICE;
    public static final SocketField<Long, LongCodec> PRICE = LAST_PRICE;
    public static final SocketField<Long, LongCodec> CURRENT_PRICE = LAST_PRICE;

    /** 昨收 */
    public static final SocketField<Long, LongCodec> PRE_CLOSE = shortKeyFactory.register((short) 8, SocketField.of("$preClose", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> PREV_CLOSE = PRE_CLOSE;
    public static final SocketField<Long, LongCodec> PREVIOUS_CLOSE = PRE_CLOSE;
    public static final SocketField<Long, LongCodec> PREVIOUS_PRICE = PRE_CLOSE;

    /** 今开 */
    public static final SocketField<Long, LongCodec> OPEN = shortKeyFactory.register((short) 9, SocketField.of("$open", LongCodec.INSTANCE));

    /** 最高 */
    public static final SocketField<Long, LongCodec> HIGH = shortKeyFactory.register((short) 10, SocketField.of("$high", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> HIGH_PRICE = HIGH;

    /** 最低 */
    public static final SocketField<Long, LongCodec> LOW = shortKeyFactory.register((short) 11, SocketField.of("$low", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> LOW_PRICE = LOW;

    /** 成交量 */
    public static final SocketField<Long, LongCodec> VOLUME = shortKeyFactory.register((short) 12, SocketField.of("$volume", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> TOTAL_VOLUME = VOLUME;

    /** 成交额 */
    public static final SocketField<Long, LongCodec> AMOUNT = shortKeyFactory.register((short) 13, SocketField.of("$amount", LongCodec.INSTANCE));

    /** 买价 */
    public static final SocketField<Long, LongCodec> BUY_PRICE = shortKeyFactory.register((short) 14, SocketField.of("$buyPrice", LongCodec.INSTANCE));

    /** 卖价 */
    public static final SocketField<Long, LongCodec> SELL_PRICE = shortKeyFactory.register((short) 15, SocketField.of("$sellPrice", LongCodec.INSTANCE));

    /** 持仓量 */
    public static final SocketField<Long, LongCodec> OPEN_INTEREST = shortKeyFactory.register((short) 16, SocketField.of("$openInterest", LongCodec.INSTANCE));

    /** 昨结算 */
    public static final SocketField<Long, LongCodec> PRE_SETTLEMENT = shortKeyFactory.register((short) 17, SocketField.of("$preSettlement", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> PREV_SETTLEMENT = PRE_SETTLEMENT;
    public static final SocketField<Long, LongCodec> YESTERDAY_SETTLEMENT = PRE_SETTLEMENT;

    /** 日增仓 */
    public static final SocketField<Long, LongCodec> DAILY_INCREASE = shortKeyFactory.register((short) 18, SocketField.of("$dailyIncrease", LongCodec.INSTANCE));

    /** 涨跌 */
    public static final SocketField<Integer, IntCodec> CHANGE = shortKeyFactory.register((short) 19, SocketField.of("$change", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> CHANGE_AMOUNT = CHANGE;
    public static final SocketField<Integer, IntCodec> PRICE_CHANGE = CHANGE;

    /** 涨跌幅 */
    public static final SocketField<Integer, IntCodec> CHANGE_RATE = shortKeyFactory.register((short) 20, SocketField.of("$changeRate", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> CHANGE_PERCENT = CHANGE_RATE;
    public static final SocketField<Integer, IntCodec> CHANGE_RATIO = CHANGE_RATE;

    /** 振幅 */
    public static final SocketField<Integer, IntCodec> AMPLITUDE = shortKeyFactory.register((short) 21, SocketField.of("$amplitude", IntCodec.INSTANCE));

    /** 换手率 */
    public static final SocketField<Integer, IntCodec> TURNOVER_RATE = shortKeyFactory.register((short) 22, SocketField.of("$turnoverRate", IntCodec.INSTANCE));

    /** 市盈率 */
    public static final SocketField<Integer, IntCodec> PE_RATIO = shortKeyFactory.register((short) 23, SocketField.of("$peRatio", IntCodec.INSTANCE));

    /** 反向汇率 */
    public static final SocketField<Integer, IntCodec> INVERSE_RATE = shortKeyFactory.register((short) 24, SocketField.of("$inverseRate", IntCodec.INSTANCE));

    /** 价格小数位 */
    public static final SocketField<Short, ShortCodec> PRICE_DECIMAL = shortKeyFactory.register((short) 25, SocketField.of("$priceDecimal", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> DECIMAL = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> PRECISION = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> DECIMAL_POINT = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> DECIMAL_DIGIT = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> DECIMAL_DIGITS = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> PRICE_DECIMALS = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> DECIMAL_NUM = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> PRICE_PRECISION = PRICE_DECIMAL;

    /** 显示小数位 */
    public static final SocketField<Short, ShortCodec> DISPLAY_DECIMAL = shortKeyFactory.register((short) 26, SocketField.of("$displayDecimal", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> DISPLAY_DECIMALS = DISPLAY_DECIMAL;
    public static final SocketField<Short, ShortCodec> DISPLAY_DIGITS = DISPLAY_DECIMAL;

    /** 价格倍数(放大位数) */
    public static final SocketField<Short, ShortCodec> UNIT = shortKeyFactory.register((short) 27, SocketField.of("$unit", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> MULTIPLIER = UNIT;
    public static final SocketField<Short, ShortCodec> MULTIPLE = UNIT;
    public static final SocketField<Short, ShortCodec> UNIT_DIGIT = UNIT;
    public static final SocketField<Short, ShortCodec> UNIT_NUM = UNIT;
    public static final SocketField<Short, ShortCodec> UNIT_SCALE = UNIT;
    public static final SocketField<Short, ShortCodec> PRICE_UNIT = UNIT;

    /** 价格精度 */
    public static final SocketField<Short, ShortCodec> PRICE_SCALE = shortKeyFactory.register((short) 28, SocketField.of("$priceScale", ShortCodec.INSTANCE));

    /** 原始精度 */
    public static final SocketField<Short, ShortCodec> RAW_PRECISION = shortKeyFactory.register((short) 29, SocketField.of("$rawPrecision", ShortCodec.INSTANCE));

    /** 价格长度 */
    public static final SocketField<Short, ShortCodec> PRICE_LENGTH = shortKeyFactory.register((short) 30, SocketField.of("$priceLength", ShortCodec.INSTANCE));

    /** 涨跌精度 */
    public static final SocketField<Short, ShortCodec> DIFF_PRECISION = shortKeyFactory.register((short) 31, SocketField.of("$diffPrecision", ShortCodec.INSTANCE));

    // The same fields under the names the lists and screens read them by.
    public static final SocketField<String, FieldType> code = CODE;
    public static final SocketField<String, FieldType> stockCode = CODE;
    public static final SocketField<String, FieldType> codeKey = CODE;
    public static final SocketField<String, FieldType> codeField = CODE;
    public static final SocketField<String, FieldType> stockCodeKey = CODE;
    public static final SocketField<String, FieldType> fullCode = WHOLE_CODE;
    public static final SocketField<String, FieldType> codeWithMarket = WHOLE_CODE;
    public static final SocketField<String, FieldType> stockCodeWithMarket = WHOLE_CODE;
    public static final SocketField<String, FieldType> displayCode = DISPLAY_CODE;
    public static final SocketField<String, FieldType> name = NAME;
    public static final SocketField<String, FieldType> stockName = NAME;
    public static final SocketField<String, FieldType> nameKey = NAME;
    public static final SocketField<String, FieldType> marketCode = MARKET;
    public static final SocketField<Long, LongCodec> lastPrice = LAST_PRICE;
    public static final SocketField<Long, LongCodec> latestPrice = LAST_PRICE;
    public static final SocketField<Long, LongCodec> price = LAST_PRICE;
    public static final SocketField<Long, LongCodec> lastPriceKey = LAST_PRICE;
    public static final SocketField<Long, LongCodec> priceField = LAST_PRICE;
    public static final SocketField<Long, LongCodec> prevClose = PRE_CLOSE;
    public static final SocketField<Long, LongCodec> preClose = PRE_CLOSE;
    public static final SocketField<Long, LongCodec> previousClose = PRE_CLOSE;
    public static final SocketField<Long, LongCodec> YESTERDAY_CLOSE = PRE_CLOSE;
    public static final SocketField<Long, LongCodec> open = OPEN;
    public static final SocketField<Long, LongCodec> openPrice = OPEN;
    public static final SocketField<Long, LongCodec> OPEN_PRICE = OPEN;
    public static final SocketField<Long, LongCodec> high = HIGH;
    public static final SocketField<Long, LongCodec> highPrice = HIGH;
    public static final SocketField<Long, LongCodec> priceHigh = HIGH;
    public static final SocketField<Long, LongCodec> HIGHEST_PRICE = HIGH;
    public static final SocketField<Long, LongCodec> low = LOW;
    public static final SocketField<Long, LongCodec> lowPrice = LOW;
    public static final SocketField<Long, LongCodec> priceLow = LOW;
    public static final SocketField<Long, LongCodec> LOWEST_PRICE = LOW;
    public static final SocketField<Long, LongCodec> volume = VOLUME;
    public static final SocketField<Long, LongCodec> totalVolume = VOLUME;
    public static final SocketField<Long, LongCodec> amount = AMOUNT;
    public static final SocketField<Long, LongCodec> turnover = AMOUNT;
    public static final SocketField<Long, LongCodec> turnoverAmount = AMOUNT;
    public static final SocketField<Long, LongCodec> TOTAL_AMOUNT = AMOUNT;
    public static final SocketField<Long, LongCodec> buyPrice = BUY_PRICE;
    public static final SocketField<Long, LongCodec> sellPrice = SELL_PRICE;
    public static final SocketField<Integer, IntCodec> change = CHANGE;
    public static final SocketField<Integer, IntCodec> changeAmount = CHANGE;
    public static final SocketField<Integer, IntCodec> changeValue = CHANGE;
    public static final SocketField<Integer, IntCodec> changeKey = CHANGE;
    public static final SocketField<Integer, IntCodec> changeRate = CHANGE_RATE;
    public static final SocketField<Integer, IntCodec> changePct = CHANGE_RATE;
    public static final SocketField<Integer, IntCodec> changePercent = CHANGE_RATE;
    public static final SocketField<Integer, IntCodec> changeRatio = CHANGE_RATE;
    public static final SocketField<Integer, IntCodec> changePctKey = CHANGE_RATE;
    public static final SocketField<Integer, IntCodec> amplitude = AMPLITUDE;
    public static final SocketField<Integer, IntCodec> amplitudeField = AMPLITUDE;
    public static final SocketField<Integer, IntCodec> turnoverRate = TURNOVER_RATE;
    public static final SocketField<Integer, IntCodec> turnoverRatio = TURNOVER_RATE;
    public static final SocketField<Integer, IntCodec> peRatio = PE_RATIO;
    public static final SocketField<Integer, IntCodec> pe = PE_RATIO;
    public static final SocketField<Integer, IntCodec> REVERSE_RATE = INVERSE_RATE;
    public static final SocketField<Short, ShortCodec> priceDecimal = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> decimals = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> decimalNum = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> decimal = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> decimalKey = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> pricePrecision = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> precision = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> priceDigits = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> priceDecimalNum = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> decimalDigits = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> displayDecimal = DISPLAY_DECIMAL;
    public static final SocketField<Short, ShortCodec> displayDecimalNum = DISPLAY_DECIMAL;
    public static final SocketField<Short, ShortCodec> unit = UNIT;
    public static final SocketField<Short, ShortCodec> priceScale = PRICE_SCALE;
    public static final SocketField<Short, ShortCodec> scale = PRICE_SCALE;

    /** 交易状态 (停牌, 熔断) */
    public static final SocketField<StockTradeStatus, EnumCodec<StockTradeStatus, Short>> TRADE_STATUS = shortKeyFactory.register((short) 32,
            SocketField.of("$tradeStatus", EnumCodec.of(StockTradeStatus.class, ShortCodec.INSTANCE)));
    public static final SocketField<StockTradeStatus, EnumCodec<StockTradeStatus, Short>> tradeStatus = TRADE_STATUS;

    /** 总市值 */
    public static final SocketField<Long, LongCodec> TOTAL_MARKET_VALUE = shortKeyFactory.register((short) 33, SocketField.of("$totalMarketValue", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> totalMarketValue = TOTAL_MARKET_VALUE;
    public static final SocketField<Long, LongCodec> MARKET_VALUE = TOTAL_MARKET_VALUE;
    public static final SocketField<Long, LongCodec> marketCap = TOTAL_MARKET_VALUE;

    /** 流通市值 */
    public static final SocketField<Long, LongCodec> FLOAT_MARKET_VALUE = shortKeyFactory.register((short) 34, SocketField.of("$floatMarketValue", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> floatMarketValue = FLOAT_MARKET_VALUE;
    public static final SocketField<Long, LongCodec> CIRCULATING_MARKET_VALUE = FLOAT_MARKET_VALUE;
    public static final SocketField<Long, LongCodec> circulatingMarketValue = FLOAT_MARKET_VALUE;

    /** 涨速 */
    public static final SocketField<Integer, IntCodec> RISE_SPEED = shortKeyFactory.register((short) 35, SocketField.of("$riseSpeed", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> riseSpeed = RISE_SPEED;

    /** 附加信息: a text column that the lists request along with the quote. */
    public static final SocketField<String, FieldType> extra = shortKeyFactory.register((short) 36, SocketField.of("$extra", FieldType.STRING));

    public static final SocketField<StockTradeStatus, EnumCodec<StockTradeStatus, Short>> STATUS = TRADE_STATUS;
    public static final SocketField<Short, ShortCodec> DOT_COUNT = PRICE_DECIMAL;

    // RecentlyViewedFragment's names.
    public static final SocketField<String, FieldType> CodeField = CODE;
    public static final SocketField<String, FieldType> NameField = NAME;
    public static final SocketField<Long, LongCodec> LastPriceField = LAST_PRICE;
    public static final SocketField<Integer, IntCodec> ChangePercentField = CHANGE_RATE;
    public static final SocketField<Integer, IntCodec> ChangeField = CHANGE;
    public static final SocketField<Integer, IntCodec> SpeedField = RISE_SPEED;
    public static final SocketField<Long, LongCodec> VolumeField = VOLUME;

    // The names of the rankings lists (P5501).
    public static final SocketField<Short, ShortCodec> DECIMALS = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> PRICE_DIGITS = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec> DECIMAL_RATIO = UNIT;
    public static final SocketField<Short, ShortCodec> CHANGE_DIGITS = DIFF_PRECISION;
    public static final SocketField<Integer, IntCodec> PE = PE_RATIO;

    /** The wire ids of the fields, under the names the callers look them up by. */
    public static final KeyedParser.Key<Short> FIELD_IDS = shortKeyFactory;
    public static final KeyedParser.Key<Short> fieldRegistry = shortKeyFactory;
    public static final KeyedParser.Key<Short> keyFactory = shortKeyFactory;
    public static final KeyedParser.Key<Short> SORT_ID_MAP = shortKeyFactory;

    /** 现手 */
    public static final SocketField<Long, LongCodec> NOW_HAND = shortKeyFactory.register((short) 37, SocketField.of("$nowHand", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> nowHand = NOW_HAND;

    /** 现手方向 (买/卖) */
    public static final SocketField<Short, ShortCodec> BS_FLAG = shortKeyFactory.register((short) 38, SocketField.of("$bsFlag", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> bsFlag = BS_FLAG;

    /** 净值 (基金) */
    public static final SocketField<Integer, IntCodec> NET_VALUE = shortKeyFactory.register((short) 39, SocketField.of("$netVal", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> netVal = NET_VALUE;

    /** 量比 */
    public static final SocketField<Integer, IntCodec> VOLUME_RATIO = shortKeyFactory.register((short) 40, SocketField.of("$volumeRatio", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> liangBi = VOLUME_RATIO;
    public static final SocketField<Integer, IntCodec> volumeRatio = VOLUME_RATIO;

    /** Delta (期权) */
    public static final SocketField<Integer, IntCodec> DELTA = shortKeyFactory.register((short) 41, SocketField.of("$delta", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> delta = DELTA;

    /** 融资融券标志 */
    public static final SocketField<RongZiRongQuanFlag, EnumCodec<RongZiRongQuanFlag, Short>> RZRQ_FLAG = shortKeyFactory.register((short) 42,
            SocketField.of("$rongZiRongQuanFlag", EnumCodec.of(RongZiRongQuanFlag.class, ShortCodec.INSTANCE)));
    public static final SocketField<RongZiRongQuanFlag, EnumCodec<RongZiRongQuanFlag, Short>> rongZiRongQuanFlag = RZRQ_FLAG;

    /** 连涨天数 */
    public static final SocketField<Short, ShortCodec> CONTINUE_UP_DAYS = shortKeyFactory.register((short) 43, SocketField.of("$continueUpDays", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> continueUpDays = CONTINUE_UP_DAYS;

    /** 本月涨幅 */
    public static final SocketField<Integer, IntCodec> THIS_MONTH_CHANGE_RATE = shortKeyFactory.register((short) 44, SocketField.of("$thisMonthChangePercent", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> thisMonthChangePercent = THIS_MONTH_CHANGE_RATE;

    /** 今年涨幅 */
    public static final SocketField<Integer, IntCodec> THIS_YEAR_CHANGE_RATE = shortKeyFactory.register((short) 45, SocketField.of("$thisYearChangePercent", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> thisYearChangePercent = THIS_YEAR_CHANGE_RATE;

    /** 近一月涨幅 */
    public static final SocketField<Integer, IntCodec> RECENT_MONTH_CHANGE_RATE = shortKeyFactory.register((short) 46, SocketField.of("$recentMonthChangePercent", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> recentMonthChangePercent = RECENT_MONTH_CHANGE_RATE;

    /** 近一年涨幅 */
    public static final SocketField<Integer, IntCodec> RECENT_YEAR_CHANGE_RATE = shortKeyFactory.register((short) 47, SocketField.of("$recentYearChangePercent", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> recentYearChangePercent = RECENT_YEAR_CHANGE_RATE;

    /** 交易时段 (盘前, 交易中, 盘后, 已收盘) */
    public static final SocketField<TradeFlag, EnumCodec<TradeFlag, Short>> TRADE_FLAG = shortKeyFactory.register((short) 48,
            SocketField.of("$tradeFlag", EnumCodec.of(TradeFlag.class, ShortCodec.INSTANCE)));
    public static final SocketField<TradeFlag, EnumCodec<TradeFlag, Short>> tradeFlag = TRADE_FLAG;

    /** 盘前成交量 */
    public static final SocketField<Long, LongCodec> BT_VOLUME = shortKeyFactory.register((short) 49, SocketField.of("$btVolume", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> btVolume = BT_VOLUME;

    /** 盘后成交量 */
    public static final SocketField<Long, LongCodec> AT_VOLUME = shortKeyFactory.register((short) 50, SocketField.of("$atVolume", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> atVolume = AT_VOLUME;

    /** 盘前最新价 */
    public static final SocketField<Long, LongCodec> BT_LAST_PRICE = shortKeyFactory.register((short) 51, SocketField.of("$btLastSale", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> btLastSale = BT_LAST_PRICE;

    /** 盘前涨跌 */
    public static final SocketField<Integer, IntCodec> BT_CHANGE = shortKeyFactory.register((short) 52, SocketField.of("$btParentChg", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> btParentChg = BT_CHANGE;

    /** 盘前涨跌幅 */
    public static final SocketField<Integer, IntCodec> BT_CHANGE_RATE = shortKeyFactory.register((short) 53, SocketField.of("$btNetDelta", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> btNetDelta = BT_CHANGE_RATE;

    /** 盘后最新价 */
    public static final SocketField<Long, LongCodec> AT_LAST_PRICE = shortKeyFactory.register((short) 54, SocketField.of("$atLastSale", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> atLastSale = AT_LAST_PRICE;

    /** 盘后涨跌 */
    public static final SocketField<Integer, IntCodec> AT_CHANGE = shortKeyFactory.register((short) 55, SocketField.of("$atParentChg", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> atParentChg = AT_CHANGE;

    /** 盘后涨跌幅 */
    public static final SocketField<Integer, IntCodec> AT_CHANGE_RATE = shortKeyFactory.register((short) 56, SocketField.of("$atNetDelta", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> atNetDelta = AT_CHANGE_RATE;

    /** 排序值: the value a sorted list (5502) orders the rows by. */
    public static final SocketField<Long, LongCodec> SORT_VALUE = shortKeyFactory.register((short) 57, SocketField.of("$sortKey", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> sortKey = SORT_VALUE;

    /** 涨停价 */
    public static final SocketField<Long, LongCodec> UPPER_LIMIT = shortKeyFactory.register((short) 58, SocketField.of("$upperLimit", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> upperLimit = UPPER_LIMIT;

    /** 跌停价 */
    public static final SocketField<Long, LongCodec> LOWER_LIMIT = shortKeyFactory.register((short) 59, SocketField.of("$lowerLimit", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> lowerLimit = LOWER_LIMIT;

    /** 市净率 */
    public static final SocketField<Integer, IntCodec> PB_RATIO = shortKeyFactory.register((short) 60, SocketField.of("$pbRatio", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> pbRatio = PB_RATIO;

    /** 沪港通标志 */
    public static final SocketField<HuGangTongFlag, EnumCodec<HuGangTongFlag, Short>> HU_GANG_TONG_FLAG = shortKeyFactory.register((short) 61,
            SocketField.of("$huGangTongFlag", EnumCodec.of(HuGangTongFlag.class, ShortCodec.INSTANCE)));
    public static final SocketField<HuGangTongFlag, EnumCodec<HuGangTongFlag, Short>> huGangTongFlagKey = HU_GANG_TONG_FLAG;

    /** 深港通标志 */
    public static final SocketField<ShenGuTongFlag, EnumCodec<ShenGuTongFlag, Short>> SHEN_GU_TONG_FLAG = shortKeyFactory.register((short) 62,
            SocketField.of("$shenGuTongFlag", EnumCodec.of(ShenGuTongFlag.class, ShortCodec.INSTANCE)));
    public static final SocketField<ShenGuTongFlag, EnumCodec<ShenGuTongFlag, Short>> shenGuTongFlagKey = SHEN_GU_TONG_FLAG;

    /** 停牌标志: the trade status, which holds 停牌. */
    public static final SocketField<StockTradeStatus, EnumCodec<StockTradeStatus, Short>> suspendFlag = TRADE_STATUS;

    /** 证券类型 (the lists request it with the quote) */
    public static final SocketField<Short, ShortCodec> SECURITY_TYPE = shortKeyFactory.register((short) 63, SocketField.of("$securityType", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> securityType = SECURITY_TYPE;
    public static final SocketField<Short, ShortCodec> STOCK_TYPE = SECURITY_TYPE;
    public static final SocketField<Short, ShortCodec> CATEGORY = SECURITY_TYPE;

    /** 延时行情标志 */
    public static final SocketField<Short, ShortCodec> DELAY_FLAG = shortKeyFactory.register((short) 64, SocketField.of("$delayFlag", ShortCodec.INSTANCE));
    public static final SocketField<Short, ShortCodec> delayFlag = DELAY_FLAG;

    // ---------------------------------------------------------------- the 5501 request

    /** 请求的代码 (带市场); several codes are joined by '|' */
    public static final SocketField<String, FieldType> codeList = SocketField.of("$codeList", FieldType.STRING);
    public static final SocketField<String, FieldType> symbols = codeList;

    /** 数据类型 */
    public static final SocketField<DataType, EnumCodec<DataType, Short>> dataType = SocketField.of("$dataType", EnumCodec.of(DataType.class, ShortCodec.INSTANCE));
    public static final SocketField<DataType, EnumCodec<DataType, Short>> dataTypeKey = dataType;
    public static final SocketField<DataType, EnumCodec<DataType, Short>> DATA_TYPE = dataType;

    /** 请求(和返回)的字段 */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldArray = SocketField.of("$fieldArray",
            ArrayCodec.of(FieldRegistry.lookup(shortKeyFactory, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdList = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdListKey = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldsKey = fieldArray;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> REQUEST_FIELDS = fieldArray;

    /** The request's extra block: a time and the ids of extra fields (0 and none for a plain quote). */
    public static final class Extra {
        private Extra() {
        }

        /** 附加数据的时间 */
        public static final SocketField<Long, LongCodec> timeKey = SocketField.of("$extraTime", LongCodec.INSTANCE);

        /** 附加数据的字段 */
        public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> extraIdList = SocketField.of("$extraIdList",
                ArrayCodec.of(FieldRegistry.lookup(shortKeyFactory, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));
    }

    /** 返回的一行行情 */
    public static final DataKey<TypedDataMap> quoteData = DataKey.of("$quoteData5501");
    public static final DataKey<TypedDataMap> quoteDetail = quoteData;
    public static final DataKey<TypedDataMap> responseKey = quoteData;
    public static final DataKey<TypedDataMap> resultKey = quoteData;
    public static final DataKey<TypedDataMap> RESPONSE_DATA = quoteData;

    @Override
    public Object encode(SocketPacket request, Object value) {
        return encode(request, (TypedDataMap) value);
    }

    @Override
    public Object decode(SocketPacket request, Object response) {
        return decode(request, (byte[]) response);
    }

    public byte[] encode(SocketPacket request, TypedDataMap req) {
        // The code comes from codeList, or from the code field the detail screens put it under.
        TypedDataMap body = (TypedDataMap) req.clone();
        String codes = req.get(codeList);
        body.put2(codeList, codes != null ? codes : req.getOrDefault(CODE, ""));
        body.put2(dataType, req.getOrDefault(dataType, DataType.Nothing));
        body.put2(fieldArray, req.getOrDefault(fieldArray, new SocketField<?, ?>[0]));
        body.put2(Extra.timeKey, req.getOrDefault(Extra.timeKey, 0L));
        body.put2(Extra.extraIdList, req.getOrDefault(Extra.extraIdList, new SocketField<?, ?>[0]));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, requestHeader, codeList, dataType, fieldArray, Extra.timeKey, Extra.extraIdList).write(body, bos);
        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket request, byte[] response) {
        ByteArrayInputStream bis = new ByteArrayInputStream(response);
        TypedDataMap resp = FieldSchema.of(fieldArray).read(bis);
        // The row holds the fields of the id list just read, in that order.
        resp.put2(quoteData, FieldSchema.of(resp.get(fieldArray)).read(bis));
        return resp;
    }

    // The names GoodsListFragment (StockFields) and WarningSettingActivity (P5501) use.
    public static final SocketField<Long, LongCodec> dailyIncrease = DAILY_INCREASE;
    public static final SocketField<Long, LongCodec> openInterest = OPEN_INTEREST;
    public static final SocketField<Long, LongCodec> preSettlement = PRE_SETTLEMENT;
    public static final SocketField<String, FieldType> REQ_CODE = codeList;
    public static final SocketField<DataType, EnumCodec<DataType, Short>> REQ_DATA_TYPE = dataType;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> REQ_FIELDS = fieldArray;
    public static final DataKey<TypedDataMap> RESP_STOCK_INFO = quoteData;
    public static final SocketField<String, FieldType> FIELD_NAME = NAME;
    public static final SocketField<String, FieldType> FIELD_CODE = CODE;
    public static final SocketField<Long, LongCodec> FIELD_LAST_PRICE = LAST_PRICE;
    public static final SocketField<Integer, IntCodec> FIELD_RISE = CHANGE_RATE;
    public static final SocketField<Long, LongCodec> FIELD_PRE_CLOSE = PRE_CLOSE;
    public static final SocketField<Short, ShortCodec> FIELD_TYPE = SECURITY_TYPE;
    public static final SocketField<Short, ShortCodec> TYPE = SECURITY_TYPE;
    // The deal list's header (成交明细, DealInfoFragment): ids after the last one.
    /** 成交明细排序标志 */
    public static final SocketField<Short, ShortCodec> SORT_FLAG = shortKeyFactory.register((short) 65, SocketField.of("$sortFlag", ShortCodec.INSTANCE));
    /** 成交明细游标 */
    public static final SocketField<Integer, IntCodec> CURSOR_ID = shortKeyFactory.register((short) 66, SocketField.of("$cursorId", IntCodec.INSTANCE));
    /** 成交明细分页键 */
    public static final SocketField<Short, ShortCodec> PAGE_KEY = shortKeyFactory.register((short) 67, SocketField.of("$pageKey", ShortCodec.INSTANCE));
}

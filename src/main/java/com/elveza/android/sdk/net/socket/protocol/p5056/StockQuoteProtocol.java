/*
 * Defines the wire format of quote packets of type 5056. Each quote field gets a short id in one
 * shared registry, and a request names the fields it wants by listing those ids. serialize writes
 * the header, push type, stock code and id list, and first appends the last-sale-time id when the
 * speed sampler selects a push request. deserialize reads the header, code and id list back, then
 * reads one value per listed id, in that order, into a nested map. mergeQuote folds a pushed
 * update into a stored reply and copies changed bid/ask levels into whichever depth block the
 * stored reply holds.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.EnumMapType;
import com.elveza.android.lib.net.socket.parser.FieldFactory;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sampling.SpeedSampler;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.lib.net.socket.parser.primitive.DoubleCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.LengthCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongType;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.ShortParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.TradeTime;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.TradeTimeCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 行情
 */
@Nature(serverType = Nature.ServerType.LINUX, type = 5056)
public class StockQuoteProtocol extends PacketCodec implements NatureProtocol {

    /**
     * Registry from short id to field, filled by the register calls below. Static initializers run
     * in textual order, so each id is added as its line runs. The id list codec in fieldIdList and
     * the level loops in mergeQuote both look fields up here by id, so renumbering a field changes
     * which field a received id decodes to.
     */
    public static final FieldFactory.ShortKeyFactory<Short> shortKeyFactory = new FieldFactory.ShortKeyFactory<>();

    /**
     * 股票代码
     */
    public static final SocketField<String, FieldType> codeKey = SocketField.of("code", FieldType.CODE);
    /**
     * 买卖档位价格和量
     */
    public static final SocketField<Long, LongCodec> bidPrice10 = shortKeyFactory.register((short) 1, SocketField.of("$iBidPrice10", LongCodec.INSTANCE));
    /**
     * The bid side fills ids 1 to 20 as price/volume pairs from level 10 down to level 1. Bid
     * level n therefore sits at price id 21 - 2n and volume id 22 - 2n; for n = 1 that gives 19
     * and 20. mergeQuote walks these ids as contiguous numeric ranges, so the pairing and order
     * must stay as they are.
     */
    public static final SocketField<Long, LongCodec> bidVolume10 = shortKeyFactory.register((short) 2, SocketField.of("$iBidVolume10", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice9 = shortKeyFactory.register((short) 3, SocketField.of("$iBidPrice9", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume9 = shortKeyFactory.register((short) 4, SocketField.of("$iBidVolume9", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice8 = shortKeyFactory.register((short) 5, SocketField.of("$iBidPrice8", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume8 = shortKeyFactory.register((short) 6, SocketField.of("$iBidVolume8", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice7 = shortKeyFactory.register((short) 7, SocketField.of("$iBidPrice7", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume7 = shortKeyFactory.register((short) 8, SocketField.of("$iBidVolume7", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice6 = shortKeyFactory.register((short) 9, SocketField.of("$iBidPrice6", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume6 = shortKeyFactory.register((short) 10, SocketField.of("$iBidVolume6", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice5 = shortKeyFactory.register((short) 11, SocketField.of("$iBidPrice5", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume5 = shortKeyFactory.register((short) 12, SocketField.of("$iBidVolume5", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice4 = shortKeyFactory.register((short) 13, SocketField.of("$iBidPrice4", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume4 = shortKeyFactory.register((short) 14, SocketField.of("$iBidVolume4", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice3 = shortKeyFactory.register((short) 15, SocketField.of("$iBidPrice3", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume3 = shortKeyFactory.register((short) 16, SocketField.of("$iBidVolume3", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice2 = shortKeyFactory.register((short) 17, SocketField.of("$iBidPrice2", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume2 = shortKeyFactory.register((short) 18, SocketField.of("$iBidVolume2", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidPrice1 = shortKeyFactory.register((short) 19, SocketField.of("$iBidPrice1", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidVolume1 = shortKeyFactory.register((short) 20, SocketField.of("$iBidVolume1", LongCodec.INSTANCE));
    /**
     * The ask side repeats the pattern at ids 21 to 40: ask level n has price id 41 - 2n and
     * volume id 42 - 2n. Ask level 10 starts the run at 21, and ask level 1 ends it at 39 and 40.
     */
    public static final SocketField<Long, LongCodec> askPrice10 = shortKeyFactory.register((short) 21, SocketField.of("$iAskPrice10", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume10 = shortKeyFactory.register((short) 22, SocketField.of("$iAskVolume10", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice9 = shortKeyFactory.register((short) 23, SocketField.of("$iAskPrice9", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume9 = shortKeyFactory.register((short) 24, SocketField.of("$iAskVolume9", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice8 = shortKeyFactory.register((short) 25, SocketField.of("$iAskPrice8", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume8 = shortKeyFactory.register((short) 26, SocketField.of("$iAskVolume8", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice7 = shortKeyFactory.register((short) 27, SocketField.of("$iAskPrice7", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume7 = shortKeyFactory.register((short) 28, SocketField.of("$iAskVolume7", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice6 = shortKeyFactory.register((short) 29, SocketField.of("$iAskPrice6", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume6 = shortKeyFactory.register((short) 30, SocketField.of("$iAskVolume6", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice5 = shortKeyFactory.register((short) 31, SocketField.of("$iAskPrice5", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume5 = shortKeyFactory.register((short) 32, SocketField.of("$iAskVolume5", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice4 = shortKeyFactory.register((short) 33, SocketField.of("$iAskPrice4", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume4 = shortKeyFactory.register((short) 34, SocketField.of("$iAskVolume4", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice3 = shortKeyFactory.register((short) 35, SocketField.of("$iAskPrice3", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume3 = shortKeyFactory.register((short) 36, SocketField.of("$iAskVolume3", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice2 = shortKeyFactory.register((short) 37, SocketField.of("$iAskPrice2", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askVolume2 = shortKeyFactory.register((short) 38, SocketField.of("$iAskVolume2", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askPrice1 = shortKeyFactory.register((short) 39, SocketField.of("$iAskPrice1", LongCodec.INSTANCE));
    /**
     * askVolume1 closes the level run at id 40; the depth blocks continue the same numbering at 41
     * and 42.
     */
    public static final SocketField<Long, LongCodec> askVolume1 = shortKeyFactory.register((short) 40, SocketField.of("$iAskVolume1", LongCodec.INSTANCE));
    /**
     * 买入卖出五档深度
     */
    public static final SocketField<TypedDataMap, FieldSchema> reqAskBid5 = shortKeyFactory.register((short) 41, SocketField.of("$ReqAskBid5", FieldSchema.of(
            bidPrice1, bidVolume1, bidPrice2, bidVolume2,
            bidPrice3, bidVolume3, bidPrice4, bidVolume4,
            bidPrice5, bidVolume5, askPrice1, askVolume1,
            askPrice2, askVolume2, askPrice3, askVolume3,
            askPrice4, askVolume4, askPrice5, askVolume5)));
    /**
     * 买入卖出10档深度
     */
    public static final SocketField<TypedDataMap, FieldSchema> reqAskBid10 = shortKeyFactory.register((short) 42, SocketField.of("$ReqAskBid10", FieldSchema.of(
            bidPrice1, bidVolume1, bidPrice2, bidVolume2,
            bidPrice3, bidVolume3, bidPrice4, bidVolume4,
            bidPrice5, bidVolume5, bidPrice6, bidVolume6,
            bidPrice7, bidVolume7, bidPrice8, bidVolume8,
            bidPrice9, bidVolume9, bidPrice10, bidVolume10,
            askPrice1, askVolume1, askPrice2, askVolume2,
            askPrice3, askVolume3, askPrice4, askVolume4,
            askPrice5, askVolume5, askPrice6, askVolume6,
            askPrice7, askVolume7, askPrice8, askVolume8,
            askPrice9, askVolume9, askPrice10, askVolume10)));
    /**
     * 最新价格和开盘最高最低
     */
    public static final SocketField<Long, LongCodec> priceLast = shortKeyFactory.register((short) 43, SocketField.of("$iPriceLast", LongCodec.INSTANCE));
    /**
     * High, low and open follow the last price at ids 44 to 46; all four are carried as raw longs
     * by LongCodec, and this class applies no scaling to them.
     */
    public static final SocketField<Long, LongCodec> priceHigh = shortKeyFactory.register((short) 44, SocketField.of("$iPriceHigh", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> priceLow = shortKeyFactory.register((short) 45, SocketField.of("$iPriceLow", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> priceOpen = shortKeyFactory.register((short) 46, SocketField.of("$iPriceOpen", LongCodec.INSTANCE));
    /**
     * 股票成交量和成交金额
     */
    public static final SocketField<Long, ShareCountType> volume = shortKeyFactory.register((short) 47, SocketField.of("$liVolume", ShareCountType.INSTANCE));
    /**
     * Turnover uses AmountCodec while the volumes around it use ShareCountType. Both decode to
     * Long, but the codec decides the bytes on the wire, so a field's codec cannot be swapped for
     * another with the same value type.
     */
    public static final SocketField<Long, AmountCodec> amount = shortKeyFactory.register((short) 48, SocketField.of("$liAmount", AmountCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> outsideVolume = shortKeyFactory.register((short) 49, SocketField.of("$liWaiPan", ShareCountType.INSTANCE));
    public static final SocketField<Long, LongCodec> volumeRatio = shortKeyFactory.register((short) 50, SocketField.of("$nLiangBi", LongCodec.INSTANCE));
    /**
     * 股票涨停和跌停
     */
    public static final SocketField<Long, LongCodec> limitUpPrice = shortKeyFactory.register((short) 51, SocketField.of("$iLimitUpPrice", LongCodec.INSTANCE));
    /**
     * Paired with limitUpPrice at id 51, and read through the same LongCodec as the other prices.
     */
    public static final SocketField<Long, LongCodec> limitDownPrice = shortKeyFactory.register((short) 52, SocketField.of("$iLimitDownPrice", LongCodec.INSTANCE));
    /**
     * 公司股本结构和股本流动情况
     */
    public static final SocketField<Long, ShareCountType> totalShares = shortKeyFactory.register((short) 53, SocketField.of("$liTotalShares", ShareCountType.INSTANCE));
    /**
     * netShare and drIeps take ids 54 and 55 and share the ShareCountType codec with totalShares
     * at 53.
     */
    public static final SocketField<Long, ShareCountType> netShare = shortKeyFactory.register((short) 54, SocketField.of("$liNetShare", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> drIeps = shortKeyFactory.register((short) 55, SocketField.of("$liDrIEPS", ShareCountType.INSTANCE));
    /**
     * 净资产
     */
    public static final SocketField<Integer, IntParser> netCapital = shortKeyFactory.register((short) 56, SocketField.of("$iNetCapital", IntParser.INSTANCE));
    /**
     * 市场代码
     */
    public static final SocketField<String, FieldType> marketCode = shortKeyFactory.register((short) 57, SocketField.of("$nsMarketCode", FieldType.CODE));
    /**
     * 股票名称
     */
    public static final SocketField<String, FieldType> stockName = shortKeyFactory.register((short) 58, SocketField.of("$nsName", FieldType.TEXT));
    /**
     * 小数精度
     */
    public static final SocketField<Short, ShortCodec> decimalNum = shortKeyFactory.register((short) 59, SocketField.of("$cDecimalNum", ShortCodec.INSTANCE));
    /**
     * 前一收盘价
     */
    public static final SocketField<Long, LongCodec> prePrice = shortKeyFactory.register((short) 60, SocketField.of("$iPrePrice", LongCodec.INSTANCE));
    /**
     * 市盈率
     */
    public static final SocketField<Integer, IntParser> peRatio = shortKeyFactory.register((short) 61, SocketField.of("$iPE", IntParser.INSTANCE));
    /**
     * 季度
     */
    public static final SocketField<Short, ShortCodec> season = shortKeyFactory.register((short) 62, SocketField.of("$cSeason", ShortCodec.INSTANCE));
    /**
     * 上涨、下跌、平盘数
     */
    public static final SocketField<Integer, IntCodec> upNum = shortKeyFactory.register((short) 63, SocketField.of("$sUpNum", IntCodec.INSTANCE));
    /**
     * The advance/decline counts use IntCodec, whereas fields such as peRatio and netCapital use
     * IntParser. Both yield Integer but are separate codec classes, so a copied declaration must
     * keep the codec of the field it describes.
     */
    public static final SocketField<Integer, IntCodec> downNum = shortKeyFactory.register((short) 64, SocketField.of("$sDownNum", IntCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> midNum = shortKeyFactory.register((short) 65, SocketField.of("$sMidNum", IntCodec.INSTANCE));
    /**
     * 持仓量
     */
    public static final SocketField<Long, ShareCountType> openInterest = shortKeyFactory.register((short) 66, SocketField.of("$liOpenInterest", ShareCountType.INSTANCE));
    /**
     * Previous open interest at id 67 follows the current value at 66 and uses the same
     * ShareCountType codec.
     */
    public static final SocketField<Long, ShareCountType> preOpenInterest = shortKeyFactory.register((short) 67, SocketField.of("$liPreOpenInterest", ShareCountType.INSTANCE));
    /**
     * 结算价
     */
    public static final SocketField<Long, LongCodec> settlementPrice = shortKeyFactory.register((short) 68, SocketField.of("$iSettlementPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> preSettlementPrice = shortKeyFactory.register((short) 69, SocketField.of("$iPreSettlementPrice", LongCodec.INSTANCE));
    /**
     * 融资融券标识
     */
    public static final SocketField<RongZiRongQuanFlag, EnumMapType<RongZiRongQuanFlag, Short>> rongZiRongQuanFlag = shortKeyFactory.register((short) 70, SocketField.of("$cRongZiRongQuanFlag", EnumMapType.of(RongZiRongQuanFlag.class, ShortCodec.INSTANCE)));
    /**
     * 均价
     */
    public static final SocketField<Long, LongCodec> avePrice = shortKeyFactory.register((short) 71, SocketField.of("$iAvePrice", LongCodec.INSTANCE));
    /**
     * 内在价值
     */
    public static final SocketField<Integer, IntParser> innerValue = shortKeyFactory.register((short) 72, SocketField.of("$iInnerValue", IntParser.INSTANCE));
    /**
     * 期权行权价
     */
    public static final SocketField<Integer, IntParser> exercisePrice = shortKeyFactory.register((short) 73, SocketField.of("$iExercisePrice", IntParser.INSTANCE));
    /**
     * 期权标的股票ID
     */
    public static final SocketField<Long, LongCodec> optionStockId = shortKeyFactory.register((short) 74, SocketField.of("$iOptionStkID", LongCodec.INSTANCE));
    /**
     * 沪股通标识
     */
    public static final SocketField<HuGuTongFlag, EnumMapType<HuGuTongFlag, Short>> huGuTongFlag = shortKeyFactory.register((short) 75, SocketField.of("$cHuGuTongFlag", EnumMapType.of(HuGuTongFlag.class, ShortCodec.INSTANCE)));
    /**
     * 换手率
     */
    public static final SocketField<Integer, IntParser> turnoverRatio = shortKeyFactory.register((short) 76, SocketField.of("$iTurnoverRatio", IntParser.INSTANCE));
    /**
     * 流通股本
     */
    public static final SocketField<Long, ShareCountType> netShareEx = shortKeyFactory.register((short) 77, SocketField.of("$liNetShareEx", ShareCountType.INSTANCE));
    /**
     * 股票状态
     */
    public static final SocketField<StockStatus, EnumMapType<StockStatus, Short>> stockStatus = shortKeyFactory.register((short) 78, SocketField.of("$cStockStatus", EnumMapType.of(StockStatus.class, ShortCodec.INSTANCE)));
    // 买一卖一价格和量
    public static final SocketField<TypedDataMap, FieldSchema> reqAskBid1 = shortKeyFactory.register((short) 79, SocketField.of("$ReqAskBid1", FieldSchema.of(bidPrice1, bidVolume1, askPrice1, askVolume1)));
    /**
     * 交易时间
     */
    public static final SocketField<Integer, IntCodec> bidTime = SocketField.of("$bidTime", IntCodec.INSTANCE);
    /**
     * These four times, like bidTime above, are not registered with shortKeyFactory. They have no
     * id of their own and travel only inside the tradeTime block, in the order its schema lists
     * them.
     */
    public static final SocketField<Integer, IntCodec> amOpenTime = SocketField.of("$amOpenTime", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> amCloseTime = SocketField.of("$amCloseTime", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> pmOpenTime = SocketField.of("$pmOpenTime", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> pmCloseTime = SocketField.of("$pmCloseTime", IntCodec.INSTANCE);

    /**
     * Id 80 stands for the whole five-integer block. When it appears in a reply's id list, its
     * schema reads bidTime, amOpenTime, amCloseTime, pmOpenTime and pmCloseTime in that order into
     * one nested TypedDataMap stored under this key.
     */
    public static final SocketField<TypedDataMap, FieldSchema> tradeTime = shortKeyFactory.register((short) 80, SocketField.of("$sTradeTime",
            FieldSchema.of(bidTime, amOpenTime, amCloseTime, pmOpenTime, pmCloseTime)));
    /**
     * ETF净值
     */
    public static final SocketField<Long, LongCodec> iopv = shortKeyFactory.register((short) 81, SocketField.of("$iIOPV", LongCodec.INSTANCE));
    /**
     * 标的唯一代码
     */
    public static final SocketField<String, FieldType> subjectUniqueCode = shortKeyFactory.register((short) 82, SocketField.of("$nsSubjectUniqueCode", FieldType.CODE));
    /**
     * 净利润
     */
    public static final SocketField<Double, DoubleCodec> netProfit = shortKeyFactory.register((short) 83, SocketField.of("$dNetProfit", DoubleCodec.INSTANCE));
    /**
     * 总股本
     */
    public static final SocketField<Long, AmountCodec> totalSharesEx1 = shortKeyFactory.register((short) 84, SocketField.of("$liTotalSharesEx1", AmountCodec.INSTANCE));
    /**
     * 流通股本
     */
    public static final SocketField<Long, AmountCodec> netSharesEx1 = shortKeyFactory.register((short) 85, SocketField.of("$liNetSharesEx1", AmountCodec.INSTANCE));
    /**
     * 最后一笔成交时间
     */
    public static final SocketField<Long, LongCodec> timeOfLastSale = shortKeyFactory.register((short) 86, SocketField.of("$iTimeOfLastSale", LongCodec.INSTANCE));
    /**
     * 三板分层
     */
    public static final SocketField<SanBanLayerType, EnumMapType<SanBanLayerType, Short>> sanBanLayer = shortKeyFactory.register((short) 87, SocketField.of("$cSanBanLayer", EnumMapType.of(SanBanLayerType.class, ShortCodec.INSTANCE)));
    /**
     * 三板交易方式
     */
    public static final SocketField<SanBanTradeType, EnumMapType<SanBanTradeType, Short>> sanBanTradeType = shortKeyFactory.register((short) 88, SocketField.of("$cSanBanTradeType", EnumMapType.of(SanBanTradeType.class, ShortCodec.INSTANCE)));
    /**
     * 深股通标识
     */
    public static final SocketField<ShenGuTongFlag, EnumMapType<ShenGuTongFlag, Short>> shenGuTong = shortKeyFactory.register((short) 89, SocketField.of("$cShenGuTong", EnumMapType.of(ShenGuTongFlag.class, ShortCodec.INSTANCE)));
    /**
     * Five-day volume uses AmountCodec, the codec of amount, rather than the ShareCountType used
     * by volume.
     */
    public static final SocketField<Long, AmountCodec> evg5Volume = shortKeyFactory.register((short) 90, SocketField.of("$iEvg5Volume", AmountCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> preJiaQuan = shortKeyFactory.register((short) 91, SocketField.of("$iPreJiaQuan", LongCodec.INSTANCE));
    /**
     * 净资产
     */
    public static final SocketField<Long, ShareCountType> netCapitalLong = shortKeyFactory.register((short) 92, SocketField.of("$liNetCapital", ShareCountType.INSTANCE));
    /**
     * 正股价格
     */
    public static final SocketField<Integer, IntParser> zgPrice = shortKeyFactory.register((short) 93, SocketField.of("$iZGPrice", IntParser.INSTANCE));
    /**
     * CDR标志
     */
    public static final SocketField<Short, ShortCodec> cdrFlag = shortKeyFactory.register((short) 94, SocketField.of("$cCDRFlag", ShortCodec.INSTANCE));
    /**
     * 委比
     */
    public static final SocketField<Long, LongCodec> weiBuyPer = shortKeyFactory.register((short) 95, SocketField.of("$weiBuyPer", LongCodec.INSTANCE));
    /**
     * 科创板标志
     */
    public static final SocketField<Short, ShortCodec> kcFlag = shortKeyFactory.register((short) 96, SocketField.of("$cKCFlag", ShortCodec.INSTANCE));
    /**
     *盘后成交量
     */
    public static final SocketField<Long, AmountCodec> panHouVolume = shortKeyFactory.register((short) 97, SocketField.of("$panHouVolume", AmountCodec.INSTANCE));
    /**
     *盘后成交额
     */
    public static final SocketField<Long, AmountCodec> panHouAmount = shortKeyFactory.register((short) 98, SocketField.of("$panHouAmount", AmountCodec.INSTANCE));
    /**
     *盘后时间
     */
    public static final SocketField<Integer, IntCodec> panHouTime = shortKeyFactory.register((short) 99, SocketField.of("$sPanHouTime", IntCodec.INSTANCE));
    /**
     *市盈率(TTM)
     */
    public static final SocketField<Integer, IntParser> peTtm = shortKeyFactory.register((short) 100, SocketField.of("$iPETTM", IntParser.INSTANCE));
    /**
     *交易状态
     */
    public static final SocketField<Short, ShortCodec> tradeStatus = shortKeyFactory.register((short) 101, SocketField.of("$cTradeStatus", ShortCodec.INSTANCE));
    /**
     *暂停标志
     */
    public static final SocketField<Short, ShortCodec> hltFlag = shortKeyFactory.register((short) 102, SocketField.of("$cHltFlag", ShortCodec.INSTANCE));
    /**
     *价格上限
     */
    public static final SocketField<Integer, IntParser> limitUpper = shortKeyFactory.register((short) 103, SocketField.of("$iLimitUpper", IntParser.INSTANCE));
    /**
     *价格下限
     */
    public static final SocketField<Integer, IntParser> limitLower = shortKeyFactory.register((short) 104, SocketField.of("$iLimitLower", IntParser.INSTANCE));
    /**
     *N+1日涨停价
     */
    public static final SocketField<Long, LongCodec> nextUpPrice = shortKeyFactory.register((short) 105, SocketField.of("$iNextUpPrice", LongCodec.INSTANCE));
    /**
     *N+1日跌停价
     */
    public static final SocketField<Long, LongCodec> nextDownPrice = shortKeyFactory.register((short) 106, SocketField.of("$iNextDownPrice", LongCodec.INSTANCE));
    /**
     *所有交易状态
     */
    public static final SocketField<Short, ShortCodec> allTradeStatus = shortKeyFactory.register((short) 108, SocketField.of("$cAllTradeStatus", ShortCodec.INSTANCE));
    /**
     *期权合约代码
     */
    public static final SocketField<String, FieldType> optionCode = shortKeyFactory.register((short) 109, SocketField.of("$optionCode", FieldType.CODE));
    /**
     *最高最低价时间
     */
    public static final SocketField<Long, LongCodec> highLowTime = shortKeyFactory.register((short) 110, SocketField.of("$iHighLowTime", LongCodec.INSTANCE));
    /**
     *回售价格
     */
    public static final SocketField<Integer, IntParser> yyBuyBackPrice = shortKeyFactory.register((short) 112, SocketField.of("$iYYBuyBackPrice", IntParser.INSTANCE));
    /**
     *yy成交量
     */
    public static final SocketField<Long, AmountCodec> yyVolume = shortKeyFactory.register((short) 113, SocketField.of("$iYYVolume", AmountCodec.INSTANCE));
    /**
     *期权代码
     */
    public static final SocketField<String, FieldType> optCode = shortKeyFactory.register((short) 114, SocketField.of("$sOptCode", FieldType.CODE));
    /**
     * Ids 115 to 130 form one run. fxStatus and fxYyCode are decoded as String through
     * FieldType.CODE whatever their wire names' prefixes suggest, while the dates and prices use
     * IntParser.
     */
    public static final SocketField<String, FieldType> fxStatus = shortKeyFactory.register((short) 115, SocketField.of("$cFxStatus", FieldType.CODE));
    public static final SocketField<Integer, IntParser> fxPriceZt = shortKeyFactory.register((short) 116, SocketField.of("$iFxPriceZt", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> fxDate = shortKeyFactory.register((short) 117, SocketField.of("$iFxDate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> xjStartDate = shortKeyFactory.register((short) 118, SocketField.of("$iXJStartDate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> xjEndDate = shortKeyFactory.register((short) 119, SocketField.of("$iXJEndDate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> xjPriceDown = shortKeyFactory.register((short) 120, SocketField.of("$iXJPriceDown", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> xjPriceUp = shortKeyFactory.register((short) 121, SocketField.of("$iXJPriceUp", IntParser.INSTANCE));
    /**
     * These four volumes and fxVolume use LongType, a codec class distinct from the LongCodec used
     * for prices; both decode to Long.
     */
    public static final SocketField<Long, LongType> xjVolumeDown = shortKeyFactory.register((short) 122, SocketField.of("$iXJVolumeDown", LongType.INSTANCE));
    public static final SocketField<Long, LongType> xjVolumeUp = shortKeyFactory.register((short) 123, SocketField.of("$iXJVolumeUp", LongType.INSTANCE));
    public static final SocketField<Long, LongType> offlineVolumeDown = shortKeyFactory.register((short) 124, SocketField.of("$iOfflineVolumeDown", LongType.INSTANCE));
    public static final SocketField<Long, LongType> offlineVolumeUp = shortKeyFactory.register((short) 125, SocketField.of("$iOfflineVolumeUp", LongType.INSTANCE));
    public static final SocketField<Long, LongType> fxVolume = shortKeyFactory.register((short) 126, SocketField.of("$iFxVolume", LongType.INSTANCE));
    public static final SocketField<String, FieldType> fxYyCode = shortKeyFactory.register((short) 127, SocketField.of("$iFxYyCode", FieldType.CODE));
    public static final SocketField<Integer, IntParser> yyStartDate = shortKeyFactory.register((short) 128, SocketField.of("$iYyStartDate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> yyEndDate = shortKeyFactory.register((short) 129, SocketField.of("$iYyEndDate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> fxPriceDt = shortKeyFactory.register((short) 130, SocketField.of("$iFxPriceDt", IntParser.INSTANCE));
    /**
     * A variable-length list: ArrayCodec takes its length through LengthCodec and each element
     * through TradeTimeCodec. Unlike tradeTime at id 80, the number of entries comes from the
     * data, and fieldIdList takes its length through ShortCodec instead.
     */
    public static final SocketField<TradeTime[], ArrayCodec<TradeTime>> tradeTimeArray = shortKeyFactory.register((short) 131, SocketField.of("$TradeTimeArray", ArrayCodec.of(TradeTimeCodec.INSTANCE).withLength(LengthCodec.INSTANCE)));
    public static final SocketField<Short, ShortCodec> cybFlag = shortKeyFactory.register((short) 132, SocketField.of("$cCYBFlag", ShortCodec.INSTANCE));
    /**
     * stockLabel is read as TEXT, like stockName, not as CODE.
     */
    public static final SocketField<String, FieldType> stockLabel = shortKeyFactory.register((short) 133, SocketField.of("$sStockLabel", FieldType.TEXT));
    /**
     *市盈率(TTM扩展)
     */
    public static final SocketField<Integer, IntParser> peTtmEx = shortKeyFactory.register((short) 134, SocketField.of("$iPETTMEx", IntParser.INSTANCE));
    /**
     * ziQMount decodes as Long through ShareCountType, and zgValue as Integer through IntParser.
     */
    public static final SocketField<Long, ShareCountType> ziQMount = shortKeyFactory.register((short) 135, SocketField.of("$iZQMount", ShareCountType.INSTANCE));
    public static final SocketField<Integer, IntParser> zgValue = shortKeyFactory.register((short) 136, SocketField.of("$iZGValue", IntParser.INSTANCE));
    /**
     *转股溢价率
     */
    public static final SocketField<Integer, IntParser> zgYjRate = shortKeyFactory.register((short) 137, SocketField.of("$iZGYjRate", IntParser.INSTANCE));
    /**
     *使用天数
     */
    public static final SocketField<Short, ShortParser> useDays = shortKeyFactory.register((short) 138, SocketField.of("$iUseDays", ShortParser.INSTANCE));
    /**
     * millionProfit uses IntParser like its neighbours. useDays and maturity on either side use
     * ShortParser and are the only short-valued fields here not read through ShortCodec.
     */
    public static final SocketField<Integer, IntParser> millionProfit = shortKeyFactory.register((short) 139, SocketField.of("$iMillionProfit", IntParser.INSTANCE));
    /**
     *时间价值
     */
    public static final SocketField<Integer, IntParser> timeValue = shortKeyFactory.register((short) 140, SocketField.of("$iTimeValue", IntParser.INSTANCE));
    /**
     *距到期天数
     */
    public static final SocketField<Short, ShortParser> maturity = shortKeyFactory.register((short) 141, SocketField.of("$iMaturity", ShortParser.INSTANCE));
    /**
     * 剩余张数
     */
    public static final SocketField<Long, ShareCountType> lastMount = shortKeyFactory.register((short) 142, SocketField.of("$iLastMount", ShareCountType.INSTANCE));
    /**
     * 字段ID列表
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList", ArrayCodec.of(FieldFactory.of(shortKeyFactory, ShortCodec.INSTANCE)).withLength(ShortCodec.INSTANCE));
    /**
     * 字段值
     */
    public static final DataKey<TypedDataMap> fieldValues = DataKey.of("$fieldValues");

    /** The shared header's request id, which the portfolio quotes match replies by. */
    public static final SocketField<Integer, com.elveza.android.sdk.net.socket.codec.IntCodec> requestIndex = requestId;

    /** The five price levels under the names StockActivity reads them by: BUY is bid, SELL is ask. */
    public static final SocketField<Long, LongCodec> BUY_PRICE_1 = bidPrice1;
    /**
     * Each alias holds the same reference as the field it names, so it keeps that field's id:
     * BUY_PRICE_1 is id 19 and SELL_PRICE_1 is id 39. Read from the fieldValues map, a key gives
     * the top-level value. Read from the map under ENTRUST_PRIMARY, the same key gives the value
     * inside the five-level block.
     */
    public static final SocketField<Long, LongCodec> BUY_PRICE_2 = bidPrice2;
    public static final SocketField<Long, LongCodec> BUY_PRICE_3 = bidPrice3;
    public static final SocketField<Long, LongCodec> BUY_PRICE_4 = bidPrice4;
    public static final SocketField<Long, LongCodec> BUY_PRICE_5 = bidPrice5;
    public static final SocketField<Long, LongCodec> SELL_PRICE_1 = askPrice1;
    public static final SocketField<Long, LongCodec> SELL_PRICE_2 = askPrice2;
    public static final SocketField<Long, LongCodec> SELL_PRICE_3 = askPrice3;
    public static final SocketField<Long, LongCodec> SELL_PRICE_4 = askPrice4;
    public static final SocketField<Long, LongCodec> SELL_PRICE_5 = askPrice5;

    /** The quote's entrust queue under the names StockActivity reads it by: the decoded field values, the five- and ten-level ask/bid blocks and the price decimals. */
    public static final DataKey<TypedDataMap> ENTRUST_DATA = fieldValues;
    /**
     * ENTRUST_PRIMARY is the five-level block at id 41 and ENTRUST_SECONDARY the ten-level block
     * at id 42. mergeQuote keeps these nested maps current from pushed single-level values.
     */
    public static final SocketField<TypedDataMap, FieldSchema> ENTRUST_PRIMARY = reqAskBid5;
    public static final SocketField<TypedDataMap, FieldSchema> ENTRUST_SECONDARY = reqAskBid10;
    /**
     * Same key as decimalNum at id 59.
     */
    public static final SocketField<Short, ShortCodec> PRICE_DECIMAL = decimalNum;

    /**
     * Entry point from the packet layer. The payload is cast to TypedDataMap, so any other payload
     * type fails with ClassCastException before anything is written.
     */
    @Override
    public Object encode(SocketPacket socketPacket, Object data) {
        return serialize(socketPacket, (TypedDataMap) data);
    }

    /**
     * Expects the raw reply bytes; a payload of any other type fails the cast before reading
     * starts.
     */
    @Override
    public Object decode(SocketPacket socketPacket, Object data) {
        return deserialize(socketPacket, (byte[]) data);
    }

    public byte[] serialize(SocketPacket socketPacket, TypedDataMap data) {
        // The stream is in memory, so the schema write below produces the whole body at once and
        // toByteArray returns it.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Only push requests the speed sampler selects are changed; for these the request also
        // asks for the last sale time, and deserialize hands every decoded value back to the
        // sampler.
        if (data.get(pushType) == PushType.PUSH_REQUEST && SpeedSampler.getInstance().shouldSample(data)) {
            SocketField[] fieldIds = data.get(fieldIdList);
            // Arrays cannot grow, so a copy one slot longer is made. A list of ids {19, 20}
            // becomes {19, 20, 86}, 86 being timeOfLastSale.
            SocketField[] newFieldIds = new SocketField[fieldIds.length + 1];
            System.arraycopy(fieldIds, 0, newFieldIds, 0, fieldIds.length);
            newFieldIds[fieldIds.length] = timeOfLastSale;
            // The longer list is stored back into data, so the caller's map keeps it after this
            // call returns.
            data.set(fieldIdList, newFieldIds);
        }
        // Field order on the wire is header, push type, stock code, then the id list. The reply
        // layout read by deserialize has no push type, so request and reply schemas are not
        // interchangeable.
        FieldSchema.of(header, pushType, codeKey, fieldIdList).write(data, outputStream);
        return outputStream.toByteArray();
    }

    public TypedDataMap deserialize(SocketPacket socketPacket, byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        // First pass reads the fixed part: header, stock code and the id list, each id mapped to
        // its field through shortKeyFactory.
        TypedDataMap dataMap = FieldSchema.of(header, codeKey, fieldIdList).read(inputStream);
        // Second pass builds a schema from those fields in received order and reads one value per
        // field, so values match by position. For example, ids {43, 59} read a LongCodec price and
        // then a ShortCodec precision. A block id such as 41 reads its whole nested schema at that
        // point.
        TypedDataMap quoteField = FieldSchema.of(dataMap.get(fieldIdList)).read(inputStream);
        // The sampler receives the decoded values before they are attached to the reply map.
        SpeedSampler.getInstance().submitSample(quoteField);
        // Values are kept in a nested map under fieldValues, a plain DataKey outside every schema
        // here, so serialize never writes them.
        dataMap.set(fieldValues, quoteField);
        return dataMap;
    }

    /**
     * 合并行情信息
     *
     * @param socketData 用于被追加的socket数据
     * @param pushData   用于追加的socket数据
     */
    public static void mergeQuote(TypedDataMap socketData, TypedDataMap pushData) {
        // A null map on either side leaves socketData unchanged.
        if (socketData == null || pushData == null) {
            return;
        }
        //合并行情数据
        TypedDataMap socketFieldValues = socketData.get(fieldValues);
        TypedDataMap pushFieldValues = pushData.get(fieldValues);
        // Either side lacking its fieldValues map also ends the call before anything is merged.
        if (socketFieldValues == null || pushFieldValues == null) {
            return;
        }
        // Push values overwrite stored top-level values key by key, including single-level fields
        // such as bidPrice1. The loops below copy those levels into the nested depth block, which
        // putAll alone leaves unchanged when the push has no block of its own.
        socketFieldValues.putAll(pushFieldValues);
        //合并1,5,10档盘口位置
        short startBid;
        // Inclusive id ranges for the bid and ask levels held by whichever depth block the stored
        // values contain, plus that block's map.
        short startAsk;
        short endBid;
        short endAsk;
        TypedDataMap reqAskBidFile;
        // Blocks are tried from one level up to ten; if several are present, only the first match
        // is updated.
        if (socketFieldValues.get(reqAskBid1) != null) {
            // One level: ids 19-20 are bidPrice1 and bidVolume1, and ids 39-40 are askPrice1 and
            // askVolume1.
            startBid = 19;
            endBid = 20;
            startAsk = 39;
            endAsk = 40;
            reqAskBidFile = socketFieldValues.get(reqAskBid1);

        } else if (socketFieldValues.get(reqAskBid5) != null) {
            // Five levels: ids 11-20 cover bid levels 5 to 1, and 31-40 cover ask levels 5 to 1.
            startBid = 11;
            endBid = 20;
            startAsk = 31;
            endAsk = 40;
            reqAskBidFile = socketFieldValues.get(reqAskBid5);
        } else if (socketFieldValues.get(reqAskBid10) != null) {
            // Ten levels: ids 1-20 and 21-40 cover every bid and ask level.
            startBid = 1;
            endBid = 20;
            startAsk = 21;
            endAsk = 40;
            reqAskBidFile = socketFieldValues.get(reqAskBid10);
        } else {
            // With no depth block stored, only the putAll above takes effect.
            return;
        }
        //买入档位赋值
        for (short i = startBid; i <= endBid; i++) {
            // Worked case: reqAskBid5 is stored and the push has bidPrice3 (id 15) = 1234. Because
            // i = 15 falls in 11..20, the block's bidPrice3 becomes 1234. A pushed bidPrice7 (id
            // 7) lies outside the range and reaches only the top-level map.
            SocketField key = shortKeyFactory.get(i);
            // A null push value is skipped, so a level absent from the push never clears the
            // stored one.
            if (pushFieldValues.get(key) != null) {
                reqAskBidFile.set(key, pushFieldValues.get(key));
            }
        }
        //卖出档位赋值
        for (short i = startAsk; i <= endAsk; i++) {
            // Same copy for the ask range. set writes into the block map obtained from
            // socketFieldValues, so the stored reply changes in place.
            SocketField key = shortKeyFactory.get(i);
            if (pushFieldValues.get(key) != null) {
                reqAskBidFile.set(key, pushFieldValues.get(key));
            }
        }
    }

    // The deal list's header (成交明细): ids after the last one, the server's numbering is not known here.
    /** 成交明细排序标志 */
    public static final SocketField<Short, ShortCodec> sortFlag = shortKeyFactory.register((short) 143, SocketField.of("$sortFlag", ShortCodec.INSTANCE));
    /** 成交明细游标 (最新一笔的位置) */
    public static final SocketField<Integer, IntCodec> cursorId = shortKeyFactory.register((short) 144, SocketField.of("$cursorId", IntCodec.INSTANCE));
    /** 更新时间 */
    public static final SocketField<Integer, IntCodec> updateTime = shortKeyFactory.register((short) 145, SocketField.of("$updateTime", IntCodec.INSTANCE));
    // The names DealInfoFragment uses.
    public static final SocketField<String, FieldType> STOCK_CODE = codeKey;
    /**
     * Like the quote aliases, each name points to an existing field. TRADE_STATUS is id 101, and
     * SORT_FLAG, CURSOR_ID and UPDATE_TIME are ids 143 to 145, registered after lastMount at 142.
     */
    public static final SocketField<Short, ShortCodec> TRADE_STATUS = tradeStatus;
    public static final SocketField<Short, ShortCodec> SORT_FLAG = sortFlag;
    public static final SocketField<Integer, IntCodec> CURSOR_ID = cursorId;
    public static final SocketField<Integer, IntCodec> UPDATE_TIME = updateTime;
    /**
     * Same key as fieldValues and ENTRUST_DATA, so deal-list code reads the value map deserialize
     * stored there.
     */
    public static final DataKey<TypedDataMap> RESPONSE_DATA = fieldValues;
}

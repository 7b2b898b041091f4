/*
 * Encodes depth-quote requests and decodes their responses for protocol 5512, in which each field
 * a quote carries is named by a short id. As the class loads, every id-addressed field is
 * registered in the static shortIdKeys registry. A request writes a header, the stock code and the
 * list of wanted ids. A response carries the code and an id list, followed by the values of those
 * ids, which decode gathers into a nested map under fieldValues. Stock codes are rewritten for US
 * real-time and 15-minute-delay access on the way out and normalized on the way back. mergeFields
 * folds a later response into an earlier one, and the upper-case constants are further names for
 * the same field objects.
 */
package com.elveza.android.sdk.net.socket.protocol.depthquote;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.primitive.ByteCodec;
import com.elveza.android.lib.net.socket.parser.primitive.FlagCodec;
import com.elveza.android.sdk.net.socket.codec.ExtraDataCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.crypto.UsRealtimeQuoteUtils;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.ProtocolDescriptor;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.TimeLevel;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.OTCIncomeType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Marks this codec with protocol id 5512 and the Windows server type through the Nature
 * annotation; its enum fields come from the p5501 and p5512 dto packages.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5512)
public class DepthQuoteProtocol extends PacketCodec implements ProtocolDescriptor, NatureProtocol {

    /**
     * Maps each short wire id to its field. register returns the field it stores, so every
     * declaration below defines and registers its field in one step. Static initializers run top
     * to bottom, so this registry must stay declared above every register call, or those calls
     * would meet a null registry when the class loads. The fieldIdList parser resolves incoming
     * ids through it, and mergeFields looks price levels up in it by id.
     */
    public static final FieldIdParser.Registry<Short> shortIdKeys = new FieldIdParser.Registry<>();

    /**
     * Holds the stock code in the fixed part of both request and response. It is not registered
     * under an id, so it can never appear in a field id list. encode rewrites it before writing
     * and decode normalizes it after reading.
     */
    public static final SocketField<String, FieldType> codeField = SocketField.create("code", FieldType.STRING);

    /**
     * Ids 1 to 20 are the bid side, from the tenth level down to the first, with a price on each
     * odd id and its volume on the next even id. Bid level n therefore has price id 21 − 2n and
     * volume id 22 − 2n: level 10 gives 1 and 2, and level 1 gives 19 and 20. Prices use LongCodec
     * and volumes ShareCountType; both yield Long.
     */
    public static final SocketField<Long, LongCodec> bid10Price = shortIdKeys.register((short) 1,
            SocketField.create("$iBid10Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid10Volume = shortIdKeys.register((short) 2,
            SocketField.create("$iBid10Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> bid9Price = shortIdKeys.register((short) 3,
            SocketField.create("$iBid9Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid9Volume = shortIdKeys.register((short) 4,
            SocketField.create("$iBid9Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> bid8Price = shortIdKeys.register((short) 5,
            SocketField.create("$iBid8Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid8Volume = shortIdKeys.register((short) 6,
            SocketField.create("$iBid8Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> bid7Price = shortIdKeys.register((short) 7,
            SocketField.create("$iBid7Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid7Volume = shortIdKeys.register((short) 8,
            SocketField.create("$iBid7Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> bid6Price = shortIdKeys.register((short) 9,
            SocketField.create("$iBid6Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid6Volume = shortIdKeys.register((short) 10,
            SocketField.create("$iBid6Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> bid5Price = shortIdKeys.register((short) 11,
            SocketField.create("$iBid5Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid5Volume = shortIdKeys.register((short) 12,
            SocketField.create("$iBid5Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> bid4Price = shortIdKeys.register((short) 13,
            SocketField.create("$iBid4Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid4Volume = shortIdKeys.register((short) 14,
            SocketField.create("$iBid4Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> bid3Price = shortIdKeys.register((short) 15,
            SocketField.create("$iBid3Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid3Volume = shortIdKeys.register((short) 16,
            SocketField.create("$iBid3Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> bid2Price = shortIdKeys.register((short) 17,
            SocketField.create("$iBid2Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid2Volume = shortIdKeys.register((short) 18,
            SocketField.create("$iBid2Volume", ShareCountType.INSTANCE));

    /**
     * The best bid, ids 19 and 20, is the bid range mergeFields copies for the one-level block: 39
     * − 20 = 19 up to 40 − 20 = 20.
     */
    public static final SocketField<Long, LongCodec> bid1Price = shortIdKeys.register((short) 19,
            SocketField.create("$iBid1Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> bid1Volume = shortIdKeys.register((short) 20,
            SocketField.create("$iBid1Volume", ShareCountType.INSTANCE));

    /**
     * Ids 21 to 40 repeat the bid layout for asks, again from the tenth level down, so ask level n
     * has price id 41 − 2n and volume id 42 − 2n. Each ask id is its bid counterpart plus 20:
     * ask5Price is 31 and bid5Price is 11. mergeFields relies on this fixed offset of 20 to derive
     * bid ids from ask ids.
     */
    public static final SocketField<Long, LongCodec> ask10Price = shortIdKeys.register((short) 21,
            SocketField.create("$iAsk10Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask10Volume = shortIdKeys.register((short) 22,
            SocketField.create("$iAsk10Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> ask9Price = shortIdKeys.register((short) 23,
            SocketField.create("$iAsk9Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask9Volume = shortIdKeys.register((short) 24,
            SocketField.create("$iAsk9Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> ask8Price = shortIdKeys.register((short) 25,
            SocketField.create("$iAsk8Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask8Volume = shortIdKeys.register((short) 26,
            SocketField.create("$iAsk8Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> ask7Price = shortIdKeys.register((short) 27,
            SocketField.create("$iAsk7Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask7Volume = shortIdKeys.register((short) 28,
            SocketField.create("$iAsk7Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> ask6Price = shortIdKeys.register((short) 29,
            SocketField.create("$iAsk6Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask6Volume = shortIdKeys.register((short) 30,
            SocketField.create("$iAsk6Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> ask5Price = shortIdKeys.register((short) 31,
            SocketField.create("$iAsk5Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask5Volume = shortIdKeys.register((short) 32,
            SocketField.create("$iAsk5Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> ask4Price = shortIdKeys.register((short) 33,
            SocketField.create("$iAsk4Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask4Volume = shortIdKeys.register((short) 34,
            SocketField.create("$iAsk4Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> ask3Price = shortIdKeys.register((short) 35,
            SocketField.create("$iAsk3Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask3Volume = shortIdKeys.register((short) 36,
            SocketField.create("$iAsk3Volume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> ask2Price = shortIdKeys.register((short) 37,
            SocketField.create("$iAsk2Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask2Volume = shortIdKeys.register((short) 38,
            SocketField.create("$iAsk2Volume", ShareCountType.INSTANCE));

    /**
     * Ids 39 and 40, the best ask, are where every ask range in mergeFields ends.
     */
    public static final SocketField<Long, LongCodec> ask1Price = shortIdKeys.register((short) 39,
            SocketField.create("$iAsk1Price", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> ask1Volume = shortIdKeys.register((short) 40,
            SocketField.create("$iAsk1Volume", ShareCountType.INSTANCE));

    /**
     * 10档
     */
    public static final SocketField<TypedDataMap, FieldSchema> askBid5Array = shortIdKeys.register((short) 41, SocketField.create("$arrAskBid5", FieldSchema.of(
            bid5Price,
            bid5Volume,
            bid4Price,
            bid4Volume,
            bid3Price,
            bid3Volume,
            bid2Price,
            bid2Volume,
            bid1Price,
            bid1Volume,
            ask1Price,
            ask1Volume,
            ask2Price,
            ask2Volume,
            ask3Price,
            ask3Volume,
            ask4Price,
            ask4Volume,
            ask5Price,
            ask5Volume
    )));

    /**
     * 20档
     */
    public static final SocketField<TypedDataMap, FieldSchema> askBid10Array = shortIdKeys.register((short) 42, SocketField.create("$arrAskBid10", FieldSchema.of(
            bid10Price,
            bid10Volume,
            bid9Price,
            bid9Volume,
            bid8Price,
            bid8Volume,
            bid7Price,
            bid7Volume,
            bid6Price,
            bid6Volume,
            bid5Price,
            bid5Volume,
            bid4Price,
            bid4Volume,
            bid3Price,
            bid3Volume,
            bid2Price,
            bid2Volume,
            bid1Price,
            bid1Volume,
            ask1Price,
            ask1Volume,
            ask2Price,
            ask2Volume,
            ask3Price,
            ask3Volume,
            ask4Price,
            ask4Volume,
            ask5Price,
            ask5Volume,
            ask6Price,
            ask6Volume,
            ask7Price,
            ask7Volume,
            ask8Price,
            ask8Volume,
            ask9Price,
            ask9Volume,
            ask10Price,
            ask10Volume
    )));

    /**
     * Id 43 groups the best bid and best ask into one nested map keyed by the same field objects
     * as ids 19, 20, 39 and 40. Because the keys match, mergeFields can copy a top-level bid1Price
     * straight into this block. Blocks 41 (five levels, twenty fields) and 42 (ten levels, forty
     * fields) are built the same way from the fields above, which must therefore be initialized
     * before these blocks.
     */
    public static final SocketField<TypedDataMap, FieldSchema> askBid1Array = shortIdKeys.register((short) 43, SocketField.create("$arrAskBid1", FieldSchema.of(
            bid1Price,
            bid1Volume,
            ask1Price,
            ask1Volume
    )));

    /**
     * Fields parsed with LongParser are declared with Integer values, unlike the Long values of
     * the LongCodec fields, so readers get the type the field declares.
     */
    public static final SocketField<Integer, LongParser> quoteDataTime = shortIdKeys.register((short) 44,
            SocketField.create("$iQuoteDataTime", LongParser.INSTANCE));

    public static final SocketField<String, FieldType> uniqueId = shortIdKeys.register((short) 45,
            SocketField.create("$nsUniqueID", FieldType.STRING));

    public static final SocketField<String, FieldType> stockName = shortIdKeys.register((short) 46,
            SocketField.create("$nsStockName", FieldType.TEXT));

    public static final SocketField<String, FieldType> stockCode = shortIdKeys.register((short) 47,
            SocketField.create("$nsStockCode", FieldType.TEXT));

    public static final SocketField<Integer, IntCodec> market = shortIdKeys.register((short) 48,
            SocketField.create("$nMarket", IntCodec.INSTANCE));

    public static final SocketField<Integer, IntCodec> type = shortIdKeys.register((short) 49,
            SocketField.create("$nType", IntCodec.INSTANCE));

    /**
     * Enum fields travel as a short read by ShortCodec and are mapped to the named enum by
     * EnumCodec. huGangTongFlag, shenGuTongFlag, tradeStatus, productType and otcNrpmType follow
     * the same pattern.
     */
    public static final SocketField<TradeFlag, EnumCodec<TradeFlag, Short>> tradeFlag = shortIdKeys.register((short) 50,
            SocketField.create("$cTradeFlag", EnumCodec.of(TradeFlag.class, ShortCodec.INSTANCE)));

    public static final SocketField<Long, LongCodec> preClosePrice = shortIdKeys.register((short) 51,
            SocketField.create("$iPreClosePrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> openPrice = shortIdKeys.register((short) 52,
            SocketField.create("$iOpenPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> highPrice = shortIdKeys.register((short) 53,
            SocketField.create("$iHighPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> lowPrice = shortIdKeys.register((short) 54,
            SocketField.create("$iLowPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> lastPrice = shortIdKeys.register((short) 55,
            SocketField.create("$iLastPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> volume = shortIdKeys.register((short) 56,
            SocketField.create("$liVolume", ShareCountType.INSTANCE));

    /**
     * amount goes through ShareCountType like the volumes, not through LongCodec like the prices.
     */
    public static final SocketField<Long, ShareCountType> amount = shortIdKeys.register((short) 57,
            SocketField.create("$liAmount", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> tradeNum = shortIdKeys.register((short) 58,
            SocketField.create("$iTradeNum", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> outsideVolume = shortIdKeys.register((short) 59,
            SocketField.create("$liWaiPan", ShareCountType.INSTANCE));

    public static final SocketField<Long, ShareCountType> curVolume = shortIdKeys.register((short) 60,
            SocketField.create("$liCurVolume", ShareCountType.INSTANCE));

    public static final SocketField<Short, ShortCodec> curVolumeFlag = shortIdKeys.register((short) 61,
            SocketField.create("$cCurVolumeFlag", ShortCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> curOpenInterest = shortIdKeys.register((short) 62,
            SocketField.create("$liCurOpenInterest", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> avgPrice = shortIdKeys.register((short) 63,
            SocketField.create("$iAvgPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> openInterest = shortIdKeys.register((short) 64,
            SocketField.create("$liOpenInterest", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> settlementPrice = shortIdKeys.register((short) 65,
            SocketField.create("$iSettlementPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> preOpenInterest = shortIdKeys.register((short) 66,
            SocketField.create("$liPreOpenInterest", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> preSettlementPrice = shortIdKeys.register((short) 67,
            SocketField.create("$iPreSettlementPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> limitUpPrice = shortIdKeys.register((short) 68,
            SocketField.create("$iLimitUpPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> limitDownPrice = shortIdKeys.register((short) 69,
            SocketField.create("$iLimitDownPrice", LongCodec.INSTANCE));

    public static final SocketField<Integer, LongParser> percent = shortIdKeys.register((short) 70,
            SocketField.create("$iPercent", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> changePrice = shortIdKeys.register((short) 71,
            SocketField.create("$iChangePrice", LongParser.INSTANCE));

    /**
     * BUY_LEVEL_COUNT below is this very field object (id 72), so both names read the value
     * decoded for $iPriceScale.
     */
    public static final SocketField<Short, ShortCodec> priceScale = shortIdKeys.register((short) 72,
            SocketField.create("$iPriceScale", ShortCodec.INSTANCE));

    /**
     * SELL_LEVEL_COUNT below is this same field object (id 73), so it yields the value decoded for
     * $iDisplayDecimal.
     */
    public static final SocketField<Short, ShortCodec> displayDecimal = shortIdKeys.register((short) 73,
            SocketField.create("$iDisplayDecimal", ShortCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> neiPan = shortIdKeys.register((short) 74,
            SocketField.create("$liNeiPan", ShareCountType.INSTANCE));

    /**
     * Stays registered under id 75 despite the deprecation, so a response that lists id 75 can
     * still be resolved and decoded. Dropping the registration would leave that id without a field
     * here.
     */
    @Deprecated
    public static final SocketField<Long, ShareCountType> income = shortIdKeys.register((short) 75,
            SocketField.create("$iIncome", ShareCountType.INSTANCE));

    public static final SocketField<Integer, LongParser> pe = shortIdKeys.register((short) 76,
            SocketField.create("$iPE", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> netAsset = shortIdKeys.register((short) 77,
            SocketField.create("$iNetAsset", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> pb = shortIdKeys.register((short) 78,
            SocketField.create("$iPB", LongParser.INSTANCE));

    public static final SocketField<Long, ShareCountType> totalShare = shortIdKeys.register((short) 79,
            SocketField.create("$iTotalShare", ShareCountType.INSTANCE));

    public static final SocketField<Long, ShareCountType> hkShare = shortIdKeys.register((short) 80,
            SocketField.create("$iHKShare", ShareCountType.INSTANCE));

    public static final SocketField<Long, ShareCountType> totalValue = shortIdKeys.register((short) 81,
            SocketField.create("$iTotalValue", ShareCountType.INSTANCE));

    public static final SocketField<Long, ShareCountType> hkValue = shortIdKeys.register((short) 82,
            SocketField.create("$iHKValue", ShareCountType.INSTANCE));

    public static final SocketField<Integer, LongParser> turnOver = shortIdKeys.register((short) 83,
            SocketField.create("$iTurnOver", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> reverseCurrency = shortIdKeys.register((short) 84,
            SocketField.create("$iReverseCurrency", LongParser.INSTANCE));

    public static final SocketField<HuGangTongFlag, EnumCodec<HuGangTongFlag, Short>> huGangTongFlag = shortIdKeys.register((short) 85,
            SocketField.create("$cHuGangTongFlag", EnumCodec.of(HuGangTongFlag.class, ShortCodec.INSTANCE)));

    public static final SocketField<Long, LongCodec> highPrice52Weeks = shortIdKeys.register((short) 86,
            SocketField.create("$iHighPrice_52Weeks", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> lowPrice52Weeks = shortIdKeys.register((short) 87,
            SocketField.create("$iLowPrice_52Weeks", LongCodec.INSTANCE));

    public static final SocketField<Integer, LongParser> delta = shortIdKeys.register((short) 88,
            SocketField.create("$iDelta", LongParser.INSTANCE));

    public static final SocketField<ShenGuTongFlag, EnumCodec<ShenGuTongFlag, Short>> shenGuTongFlag = shortIdKeys.register((short) 89,
            SocketField.create("$cShenGuTong", EnumCodec.of(ShenGuTongFlag.class, ShortCodec.INSTANCE)));

    public static final SocketField<TradeStatus, EnumCodec<TradeStatus, Short>> tradeStatus = shortIdKeys.register((short) 90,
            SocketField.create("$cTradeStatus", EnumCodec.of(TradeStatus.class, ShortCodec.INSTANCE)));

    public static final SocketField<Integer, LongParser> volumeRatio = shortIdKeys.register((short) 91,
            SocketField.create("iVolumeRatio", LongParser.INSTANCE));

    /**
     * ExtraDataCodec is used for ids 92, 154, 157 and 158; all four hold Long values.
     */
    public static final SocketField<Long, ExtraDataCodec> fixedIncome = shortIdKeys.register((short) 92,
            SocketField.create("$iFixedIncome", ExtraDataCodec.INSTANCE));

    /**
     * The three IntParser fields, ids 93 to 95, hold Integer values.
     */
    public static final SocketField<Integer, IntParser> blockStocks = shortIdKeys.register((short) 93,
            SocketField.create("$iBlockStocks", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> blockUpStocks = shortIdKeys.register((short) 94,
            SocketField.create("$iBlockUpStocks", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> blockDownStocks = shortIdKeys.register((short) 95,
            SocketField.create("$iBlockDownStocks", IntParser.INSTANCE));

    /**
     * Ids 96 to 106 form the pre- and post-trade group. Its times and prices use LongCodec and its
     * two volumes use ShareCountType, as in the main quote fields.
     */
    public static final SocketField<Long, LongCodec> preTradeTime = shortIdKeys.register((short) 96,
            SocketField.create("$preTradeTime", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> preTradeClose = shortIdKeys.register((short) 97,
            SocketField.create("$preTradeClose", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> preTradePrice = shortIdKeys.register((short) 98,
            SocketField.create("$preTradePrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> preTradeHigh = shortIdKeys.register((short) 99,
            SocketField.create("$preTradeHigh", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> preTradeLow = shortIdKeys.register((short) 100,
            SocketField.create("$preTradeLow", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> preTradeVolume = shortIdKeys.register((short) 101,
            SocketField.create("$preTradeVolume", ShareCountType.INSTANCE));

    public static final SocketField<Long, LongCodec> postTradeTime = shortIdKeys.register((short) 102,
            SocketField.create("$postTradeTime", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> postTradePrice = shortIdKeys.register((short) 103,
            SocketField.create("$postTradePrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> postTradeHigh = shortIdKeys.register((short) 104,
            SocketField.create("$postTradeHigh", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> postTradeLow = shortIdKeys.register((short) 105,
            SocketField.create("$postTradeLow", LongCodec.INSTANCE));

    public static final SocketField<Long, ShareCountType> postTradeVolume = shortIdKeys.register((short) 106,
            SocketField.create("$postTradeVolume", ShareCountType.INSTANCE));

    /**
     * Ids 107, 112 and 113 are single bytes read through ByteCodec.
     */
    public static final SocketField<Byte, ByteCodec> shortSellFlag = shortIdKeys.register((short) 107,
            SocketField.create("$shortSellFlag", ByteCodec.INSTANCE));

    public static final SocketField<String, FieldType> underlyingStockId = shortIdKeys.register((short) 108,
            SocketField.create("$underlyingStockID", FieldType.STRING));

    public static final SocketField<String, FieldType> underlyingStockName = shortIdKeys.register((short) 109,
            SocketField.create("$underlyingStockName", FieldType.TEXT));

    public static final SocketField<Long, LongCodec> underlyingStockClose = shortIdKeys.register((short) 110,
            SocketField.create("$underlyingStockClose", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> underlyingStockPrice = shortIdKeys.register((short) 111,
            SocketField.create("$underlyingStockPrice", LongCodec.INSTANCE));

    public static final SocketField<Byte, ByteCodec> underlyingPriceDigits = shortIdKeys.register((short) 112,
            SocketField.create("$underlyingPriceDigits", ByteCodec.INSTANCE));

    public static final SocketField<Byte, ByteCodec> underlyingDisplayDigits = shortIdKeys.register((short) 113,
            SocketField.create("$underlyingDisplayDigits", ByteCodec.INSTANCE));

    // 有效杠杆比例
    public static final SocketField<Integer, LongParser> effectiveLeverageRatio = shortIdKeys.register((short) 114,
            SocketField.create("$effectiveLeverageRatio", LongParser.INSTANCE));

    // 对冲值
    public static final SocketField<Integer, LongParser> rawDelta = shortIdKeys.register((short) 115,
            SocketField.create("$delta", LongParser.INSTANCE));

    // 引伸波幅
    public static final SocketField<Integer, LongParser> impliedVolatility = shortIdKeys.register((short) 116,
            SocketField.create("$impliedVolatility", LongParser.INSTANCE));

    // 街货占比
    public static final SocketField<Integer, LongParser> outStandingRatio = shortIdKeys.register((short) 117,
            SocketField.create("$outStandingRatio", LongParser.INSTANCE));

    // 收回价
    public static final SocketField<Long, LongCodec> callLevel = shortIdKeys.register((short) 118,
            SocketField.create("$callLevel", LongCodec.INSTANCE));

    // 溢价
    public static final SocketField<Integer, LongParser> premium = shortIdKeys.register((short) 119,
            SocketField.create("$premium", LongParser.INSTANCE));

    // 认购证发行量
    public static final SocketField<Integer, LongParser> numberOfWarrants = shortIdKeys.register((short) 120,
            SocketField.create("$numberOfWarrants", LongParser.INSTANCE));

    /**
     * Ids 121 to 134 run without gaps. The rate fields among them use LongParser and hold Integer
     * values.
     */
    public static final SocketField<Long, LongCodec> date = shortIdKeys.register((short) 121,
            SocketField.create("$Date", LongCodec.INSTANCE));

    public static final SocketField<String, FieldType> riskLevel = shortIdKeys.register((short) 122,
            SocketField.create("$RiskLevel", FieldType.STRING));

    public static final SocketField<Integer, LongParser> yield7D = shortIdKeys.register((short) 123,
            SocketField.create("$Yield7D", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> ror1M = shortIdKeys.register((short) 124,
            SocketField.create("$ROR1M", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> ror3M = shortIdKeys.register((short) 125,
            SocketField.create("$ROR3M", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> ror6M = shortIdKeys.register((short) 126,
            SocketField.create("$ROR6M", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> ror1Y = shortIdKeys.register((short) 127,
            SocketField.create("$ROR1Y", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> ror3Y = shortIdKeys.register((short) 128,
            SocketField.create("$ROR3Y", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> ror5Y = shortIdKeys.register((short) 129,
            SocketField.create("$ROR5Y", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> rorUp2Now = shortIdKeys.register((short) 130,
            SocketField.create("$RORUp2Now", LongParser.INSTANCE));

    public static final SocketField<Integer, LongParser> rorYear = shortIdKeys.register((short) 131,
            SocketField.create("$RORYear", LongParser.INSTANCE));

    public static final SocketField<Long, LongCodec> rightsIssuePrice = shortIdKeys.register((short) 132,
            SocketField.create("$rightsIssuePrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> lastTradingDay = shortIdKeys.register((short) 133,
            SocketField.create("$lastTradingDay", LongCodec.INSTANCE));

    public static final SocketField<ProductType, EnumCodec<ProductType, Short>> productType = shortIdKeys.register((short) 134,
            SocketField.create("$productType", EnumCodec.of(ProductType.class, ShortCodec.INSTANCE)));

    /**
     * Numbering jumps here from 134 to 148. Ids 135 to 147, and later 155 and 162, have no field
     * registered in this class. FlagCodec fields hold Short values.
     */
    public static final SocketField<Short, FlagCodec> marginTradeFlag = shortIdKeys.register((short) 148,
            SocketField.create("$marginTradeFlag", FlagCodec.INSTANCE));

    public static final SocketField<String, FieldType> currencyCode = shortIdKeys.register((short) 149,
            SocketField.create("$CurrencyCode", FieldType.STRING));

    public static final SocketField<Long, LongCodec> priceOfLastTrade = shortIdKeys.register((short) 150,
            SocketField.create("$PriceOfLastTrade", LongCodec.INSTANCE));

    public static final SocketField<Integer, LongParser> rorJn = shortIdKeys.register((short) 151,
            SocketField.create("$RORJN", LongParser.INSTANCE));

    public static final SocketField<Long, LongCodec> weiSellRatio = shortIdKeys.register((short) 152,
            SocketField.create("$weiSellRatio", LongCodec.INSTANCE));

    public static final SocketField<Short, FlagCodec> hltFlag = shortIdKeys.register((short) 153,
            SocketField.create("$HLTFlag", FlagCodec.INSTANCE));

    public static final SocketField<Long, ExtraDataCodec> localTime = shortIdKeys.register((short) 154,
            SocketField.create("$LocalTime", ExtraDataCodec.INSTANCE));

    /**
     * Id 156 follows 154 directly; no field is registered here for 155.
     */
    public static final SocketField<Short, FlagCodec> issueStatus = shortIdKeys.register((short) 156,
            SocketField.create("$IssueStatus", FlagCodec.INSTANCE));

    public static final SocketField<Long, ExtraDataCodec> issueStartDateTime = shortIdKeys.register((short) 157,
            SocketField.create("$IssueStartDateTime", ExtraDataCodec.INSTANCE));

    public static final SocketField<Long, ExtraDataCodec> issueEndDateTime = shortIdKeys.register((short) 158,
            SocketField.create("$IssueEndDateTime", ExtraDataCodec.INSTANCE));

    public static final SocketField<String, FieldType> timezoneId = shortIdKeys.register((short) 159,
            SocketField.create("$TimezoneID", FieldType.STRING));

    public static final SocketField<Long, LongCodec> bidAskTime = shortIdKeys.register((short) 160,
            SocketField.create("$BidAskTime", LongCodec.INSTANCE));

    public static final SocketField<String, FieldType> securityLabel = shortIdKeys.register((short) 161,
            SocketField.create("$SecurityLabel", FieldType.TEXT));

    /**
     * Id 163 follows 161; no field is registered here for 162.
     */
    public static final SocketField<String, FieldType> securityLabelCompat = shortIdKeys.register((short) 163,
            SocketField.create("$SecurityLabelCompat", FieldType.TEXT));

    public static final SocketField<Short, FlagCodec> otcIssueStatus = shortIdKeys.register((short) 164,
            SocketField.create("$OTCIssueStatus", FlagCodec.INSTANCE));

    public static final SocketField<OTCIncomeType, EnumCodec<OTCIncomeType, Short>> otcNrpmType = shortIdKeys.register((short) 165,
            SocketField.create("$OTCNrpmType", EnumCodec.of(OTCIncomeType.class, ShortCodec.INSTANCE)));

    public static final SocketField<String, FieldType> otcDays = shortIdKeys.register((short) 166,
            SocketField.create("$OTCDays", FieldType.TEXT));

    public static final SocketField<Long, LongCodec> otcEndDate = shortIdKeys.register((short) 167,
            SocketField.create("$OTCEndDate", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> otcPerNav = shortIdKeys.register((short) 168,
            SocketField.create("$OTCPerNav", LongCodec.INSTANCE));

    /**
     * A request names its wanted fields by listing their ids, and a response carries such a list
     * ahead of the values. Elements are written as shorts with ShortCodec. On reading,
     * FieldIdParser resolves each short through shortIdKeys into its registered field, so the
     * decoded value is an array of fields that decode turns directly into a schema. It is not
     * itself registered, so it has no id.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdList =
            SocketField.create(
                    "$fieldIdList",
                    ArrayCodec.of(FieldIdParser.of(shortIdKeys, ShortCodec.INSTANCE))
                            .withElementCodec(ShortCodec.INSTANCE)
            );

    /**
     * Key of the nested map of id-addressed values that decode reads after the fixed part.
     * mergeFields reads and writes only inside these nested maps, never in the top-level quote.
     */
    public static final DataKey<TypedDataMap> fieldValues = DataKey.of("$fieldValues");

    /** The five price levels under the names StockActivity reads them by: BUY is bid, SELL is ask. */
    public static final SocketField<Long, LongCodec> BUY_PRICE_1 = bid1Price;
    /**
     * Each alias is the same object as the field it names, not a copy, so a value stored under
     * BUY_PRICE_2 is the value of bid2Price with id 17.
     */
    public static final SocketField<Long, LongCodec> BUY_PRICE_2 = bid2Price;
    public static final SocketField<Long, LongCodec> BUY_PRICE_3 = bid3Price;
    public static final SocketField<Long, LongCodec> BUY_PRICE_4 = bid4Price;
    public static final SocketField<Long, LongCodec> BUY_PRICE_5 = bid5Price;
    /**
     * SELL_PRICE_n resolves to the ask price of level n, so SELL_PRICE_1 is id 39 and SELL_PRICE_5
     * is id 31.
     */
    public static final SocketField<Long, LongCodec> SELL_PRICE_1 = ask1Price;
    public static final SocketField<Long, LongCodec> SELL_PRICE_2 = ask2Price;
    public static final SocketField<Long, LongCodec> SELL_PRICE_3 = ask3Price;
    public static final SocketField<Long, LongCodec> SELL_PRICE_4 = ask4Price;
    public static final SocketField<Long, LongCodec> SELL_PRICE_5 = ask5Price;

    /** The depth queue under the names StockActivity reads it by: the decoded field values, the five- and ten-level ask/bid blocks, and the price scale and display decimals that format them. */
    public static final DataKey<TypedDataMap> DEPTH_DATA = fieldValues;
    // The names DealInfoFragment uses (the time-zone request of the Windows-server stocks).
    public static final SocketField<String, FieldType> STOCK_CODE = codeField;
    /**
     * Store an array of fields under this key to choose what the response carries; encode writes
     * it as their short ids.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> REQUEST_FIELDS = fieldIdList;
    public static final SocketField<String, FieldType> TIME_ZONE = timezoneId;
    /**
     * RESPONSE_DATA, DEPTH_DATA and fieldValues are one key, so all three read the same nested
     * value map.
     */
    public static final DataKey<TypedDataMap> RESPONSE_DATA = fieldValues;
    /**
     * ENTRUST_PRIMARY is the five-level block (id 41) and ENTRUST_SECONDARY the ten-level block
     * (id 42).
     */
    public static final SocketField<TypedDataMap, FieldSchema> ENTRUST_PRIMARY = askBid5Array;
    public static final SocketField<TypedDataMap, FieldSchema> ENTRUST_SECONDARY = askBid10Array;
    /**
     * These two are the field objects for ids 72 and 73, so their values are whatever arrived for
     * $iPriceScale and $iDisplayDecimal.
     */
    public static final SocketField<Short, ShortCodec> BUY_LEVEL_COUNT = priceScale;
    public static final SocketField<Short, ShortCodec> SELL_LEVEL_COUNT = displayDecimal;

    @Override
    public Object encode(SocketPacket packet, Object data) {
        // The cast requires data to be a TypedDataMap; any other type throws ClassCastException
        // here.
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        // The cast requires the raw payload to be a byte array; any other type throws
        // ClassCastException here.
        return decode(packet, (byte[]) data);
    }

    /**
     * Builds the request bytes from a map that holds the code, the field list and the time level.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        // The code rewrites below go into this clone, so the map the caller passed keeps its
        // original code.
        data = (TypedDataMap) data.clone();
        // The code is swapped for its real-time-exchange form only when US real-time access is
        // permitted and a code is present.
        if (UsRealtimeQuoteUtils.isUsRealtimePermitted() && data.get(codeField) != null) {
            data.put(codeField, UsRealtimeQuoteUtils.toRealtimeExchange(data.get(codeField)));
        }
        // timeLevel defaults to REAL_TIME when absent, so only a request explicitly marked
        // DELAY_15 gets the delayed suffix. The suffix is added after the exchange rewrite, so
        // both changes can apply to one code.
        if (data.getOrDefault(timeLevel, TimeLevel.REAL_TIME) == TimeLevel.DELAY_15 && data.get(codeField) != null) {
            data.put(codeField, HkSymbolConverter.addDelayedSuffix(data.get(codeField)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Request layout, in order: natureCodec, requestHeader, the stock code and the id list.
        // The response layout read in decode has no requestHeader.
        FieldSchema.of(natureCodec, requestHeader, codeField, fieldIdList).write(data, out);
        return out.toByteArray();
    }

    /**
     * Parses a response in two passes and returns one map holding the code, the id list and the
     * nested values.
     */
    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The first pass reads only the fixed part (natureCodec, code, id list) and leaves the
        // stream at the start of the values, so it must run before the values are read.
        TypedDataMap quote = FieldSchema.of(natureCodec, codeField, fieldIdList).read(in);
        // 如果有增量更新字段，那么将增量更新字段也读取出来，放到fieldValues键之下
        TypedDataMap values = FieldSchema.of(quote.get(fieldIdList)).read(in);
        // The values were read with a schema built from the decoded id list, so the server's list
        // decides which fields are read. Storing them under fieldValues keeps them apart from the
        // fixed fields.
        quote.put(fieldValues, values);
        // Normalization always runs: mapFieldCodeUp first, then stripDelayedSuffix on its result.
        // Unlike encode, this step checks neither for a null code nor for real-time permission.
        quote.put(codeField, HkSymbolConverter.stripDelayedSuffix(UsRealtimeQuoteUtils.mapFieldCodeUp(quote.get(codeField))));
        return quote;
    }

    /**
     * Updates currentQuote in place and returns nothing. Only the nested fieldValues maps take
     * part.
     */
    public static void mergeFields(TypedDataMap currentQuote, TypedDataMap newQuote) {
        // A null quote on either side makes the call a no-op.
        if (currentQuote == null || newQuote == null) {
            return;
        }
        TypedDataMap currentQuoteFields = currentQuote.get(DepthQuoteProtocol.fieldValues);
        TypedDataMap newQuoteFields = newQuote.get(DepthQuoteProtocol.fieldValues);
        // If either side lacks a fieldValues map, currentQuote is left untouched.
        if (currentQuoteFields == null || newQuoteFields == null) {
            return;
        }
        // 以新的报价字段为准
        currentQuoteFields.putAll(newQuoteFields);
        // After putAll, every key present in the update has replaced the current one, including a
        // whole order-book block if the update carried one. In that case target below is that
        // newly received block.
        TypedDataMap target;
        short start, end;
        // 盘口1档
        if (currentQuoteFields.get(DepthQuoteProtocol.askBid1Array) != null) {
            // One level: ask ids 39–40 (ask1Price, ask1Volume), then bid ids 19–20.
            start = 39;
            end = 40;
            target = currentQuoteFields.get(DepthQuoteProtocol.askBid1Array);
        }
        // 盘口5档
        else if (currentQuoteFields.get(DepthQuoteProtocol.askBid5Array) != null) {
            // Five levels: ids 31–40 are ask5Price through ask1Volume and ids 11–20 are bid5Price
            // through bid1Volume, which are exactly the twenty fields of askBid5Array.
            start = 31;
            end = 40;
            target = currentQuoteFields.get(DepthQuoteProtocol.askBid5Array);
        }
        // 盘口10档
        else if (currentQuoteFields.get(DepthQuoteProtocol.askBid10Array) != null) {
            // Ten levels: ids 21–40 and 1–20 cover all forty level fields.
            start = 21;
            end = 40;
            target = currentQuoteFields.get(DepthQuoteProtocol.askBid10Array);
        }
        // 不存在盘口
        else {
            // With no block there is nowhere to copy single levels, so only the putAll above takes
            // effect.
            return;
        }
        // 先更新卖盘字段（编号21-40），再更新对应的买盘字段（编号1-20）
        for (short i = start; i <= end; i++) {
            // Every id from 1 to 40 is registered above, so lookup yields a level field for each i
            // in these ranges.
            @SuppressWarnings("unchecked")
            SocketField<Object, ?> key = (SocketField<Object, ?>) DepthQuoteProtocol.shortIdKeys.lookup(i);
            // Values that are missing or null in the update are skipped, so the block keeps its
            // earlier value for that level.
            if (newQuoteFields.get(key) != null) {
                target.put(key, newQuoteFields.get(key));
            }
        }
        // The second pass shifts the range down by the ask-to-bid offset of 20. For five levels,
        // start 31 and end 40 become 11 and 20. The short cast is needed because start − 20 is an
        // int.
        for (short i = (short) (start - 20); i <= end - 20; i++) {
            @SuppressWarnings("unchecked")
            SocketField<Object, ?> key = (SocketField<Object, ?>) DepthQuoteProtocol.shortIdKeys.lookup(i);
            // Top-level level fields are copied into the block under the same key objects that the
            // block's schema uses.
            if (newQuoteFields.get(key) != null) {
                target.put(key, newQuoteFields.get(key));
            }
        }
    }
}

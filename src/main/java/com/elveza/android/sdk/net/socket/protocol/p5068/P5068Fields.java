/*
 * Builds and parses the byte layout of protocol 5068 list requests and holds the catalogue of
 * columns a list can ask for. Most column constants are registered in shortKeyFactory under a
 * short id, and that id is what goes on the wire, both in the requested column list and in the
 * column list a response sends back. encode makes three changes to the caller's map: it forces the
 * id type, copies the column array into the short-keyed field and may flip the sort direction; it
 * then writes a fixed header plus the extras that stockType selects. decode reads a header, picks
 * a column parser from it, reads the two counts and then returnCount rows. Many later constants
 * are aliases assigned an existing field, so several names can share one id.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068;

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
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.ExtraDataCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.OfferStatus;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.OptionFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.OptionListType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.TradeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5068)
public class P5068Fields extends PacketCodec {


    /**
     * Registry shared by every id-bearing field below: register(id, field) records the pair and
     * hands back a field of the same type, which each constant keeps, while keyOf returns the id
     * of a field. Both column-array parsers resolve ids through it, and normalizeSortOrder asks it
     * for the rank ids. It has to stay declared above the first register call, because Java
     * rejects a static initializer that names a static field by simple name before that field's
     * declaration.
     */
    public static final KeyedParser.Key<Short> shortKeyFactory = new KeyedParser.Key<>();


    // == basic fields ==
    public static final SocketField<Integer, IntCodec> requestId = SocketField.of("$requestId", IntCodec.INSTANCE);

    /**
     * requestId and backup open the header in both directions: encode writes them first and decode
     * reads them first, both with IntCodec, so changing either codec changes the offset of
     * everything after them.
     */
    public static final SocketField<Integer, IntCodec> backup = SocketField.of("$backup", IntCodec.INSTANCE);

    /**
     * Third header field on both paths. On encode it also drives the switch that appends extra
     * fields, so a request must carry it: switching on a null enum throws NullPointerException
     * before any extra is written.
     */
    public static final SocketField<StockType, EnumField<StockType, Short>> stockType = SocketField.of("$stockType",
            EnumField.of(StockType.class, ShortCodec.INSTANCE));

    /**
     * Holds the id of the column to sort by, the same short id that shortKeyFactory assigns.
     * normalizeSortOrder compares it with the ids of the four rank columns. It is written right
     * after stockType, and decode does not read it back from a response.
     */
    public static final SocketField<Short, StringParser> sortFieldValue = SocketField.of("$sortFieldValue", StringParser.INSTANCE);

    /**
     * Sort direction written after sortFieldValue. The value in the caller's map can be rewritten
     * by normalizeSortOrder before the header is written, so the map after encode holds the
     * direction that was actually sent.
     */
    public static final SocketField<SortType, EnumField<SortType, Short>> sortType = SocketField.of("$sortType",
            EnumField.of(SortType.class, ShortCodec.INSTANCE));

    /**
     * startPosition and requestCount close the paging part of the header; START_POSITION,
     * REQUEST_COUNT and PAGE_SIZE near the end refer to these same objects and register no ids.
     */
    public static final SocketField<Short, StringParser> startPosition = SocketField.of("$startPosition", StringParser.INSTANCE);

    /**
     * Sets how many rows are asked for. decode does not look at it; the row count it uses comes
     * from the returnCount in the response.
     */
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE);


    // == special fields ==
    /**
     * fieldArray的类型，确定其后的fieldArray字段，作为KeyedParser的key的类型
     */
    public static final SocketField<FieldIdArrayType, EnumField<FieldIdArrayType, Short>> fieldIdArrayType
            = SocketField.of("$fieldIdArrayType", EnumField.of(FieldIdArrayType.class, ShortCodec.INSTANCE));

    /**
     * Plain key with no parser: callers put the requested columns here as an array of SocketField
     * objects, in the order they want them. encode copies the array to fieldArrayShortKey so a
     * schema can write it, and decode stores the parsed column array back under this key, so a
     * response tells which columns each row holds and in what order.
     */
    public static final DataKey<SocketField<?, ?>[]> fieldArray = DataKey.of("$fieldArray");

    /**
     * Read only by decode, and only when the response header says FieldIdArrayType.BYTE: a
     * ShortCodec count, then that many ids read with ShortCodec and resolved through
     * shortKeyFactory. No code in this class writes it.
     */
    private static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>>
            fieldArrayByteKey = SocketField.of("$fieldArrayByte",
            ArrayParser.of(KeyedParser.of(shortKeyFactory, ShortCodec.INSTANCE))
                    .withCountCodec(ShortCodec.INSTANCE));

    /**
     * Used on both paths: encode writes the request's columns through it, and decode reads with it
     * whenever the response's id type is anything but BYTE. Its count prefix is a ShortCodec value
     * and each id passes through StringParser before it is looked up in shortKeyFactory.
     */
    private static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>>
            fieldArrayShortKey = SocketField.of("$fieldArrayShort",
            ArrayParser.of(KeyedParser.of(shortKeyFactory, StringParser.INSTANCE))
                    .withCountCodec(ShortCodec.INSTANCE));


    /**
     * Trailing string array written only for T0_ZI_XUAN. It carries the same name string as
     * selfStockCodeList, but each comes from its own SocketField.of call; T43_BK_ZIXUAN and
     * T51_SBZS_CFG write selfStockCodeList, so the object a caller fills has to match the stock
     * type.
     */
    public static final SocketField<String[], ArrayParser<String>>
            selfStockCodeArray = SocketField.of("$selfStockCodeArray", ArrayParser.of(FieldType.STRING));


    /**
     * Trailing field for T10_BAN_KUAI_GE_GU and T42_BKGG, typed Short and written with
     * StringParser. banKuaiIdCode below shares this name string but holds a String and is the one
     * the option stock types write, so which object to fill depends on stockType.
     */
    public static final SocketField<Short, StringParser> banKuaiIdShort = SocketField.of("$banKuaiId", StringParser.INSTANCE);

    /**
     * The object that T43_BK_ZIXUAN and T51_SBZS_CFG write after the header; both cases put it
     * through the same string ArrayParser as selfStockCodeArray.
     */
    public static final SocketField<String[], ArrayParser<String>>
            selfStockCodeList = SocketField.of("$selfStockCodeArray", ArrayParser.of(FieldType.STRING));

    /**
     * Written only for T14_BAN_KUAI_ZHUI_ZONG and never registered with an id. Its name matches
     * the enum type's simple name, so within this class BanKuaiType used as a value means this
     * field; bankuaiType at id 146 is a separate Integer column.
     */
    public static final SocketField<BanKuaiType, EnumField<BanKuaiType, Short>>
        BanKuaiType = SocketField.of("$banKuaiType",
            EnumField.of(com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType.class, ShortCodec.INSTANCE));


    /**
     * String board id sent first for T32_GE_GU_QI_QUAN, T34_T_QI_QUAN_REN_GOU and
     * T35_T_QI_QUAN_REN_GU. It is followed by optionListType for T32 and by optionExpirationDate
     * for the other two.
     */
    public static final SocketField<String, FieldType> banKuaiIdCode = SocketField.of("$banKuaiId", FieldType.STRING);

    /**
     * Second trailing field for T32_GE_GU_QI_QUAN only; it is written as a short through
     * EnumField.
     */
    public static final SocketField<OptionListType, EnumField<OptionListType, Short>>
            optionListType = SocketField.of("$optionListType", EnumField.of(OptionListType.class, ShortCodec.INSTANCE));

    /**
     * Second trailing field for T34 and T35; both cases write the same pair in the same order, so
     * a request of either type needs banKuaiIdCode and this date.
     */
    public static final SocketField<Integer, IntParser> optionExpirationDate = SocketField.of("$optionExpirationDate", IntParser.INSTANCE);


    public static final SocketField<Byte, EnumParser> cdrMarketType = SocketField.of("$CDRMarketType", EnumParser.INSTANCE);


    // == return fields ==
    public static final SocketField<Short, StringParser> totalCount = SocketField.of("$totalCount", StringParser.INSTANCE);
    /**
     * Read right after totalCount. decode unboxes it with shortValue to size the row loop, so it
     * has to appear in the stream before the rows, and the rows that follow must match its count.
     */
    public static final SocketField<Short, StringParser> returnCount = SocketField.of("$returnCount", StringParser.INSTANCE);
    /**
     * Not a header field and not registered with an id: decode puts it at the head of every row
     * schema, so each row carries its own value next to the requested columns. decimalCount and
     * decimalPlaces are other names for this object.
     */
    public static final SocketField<Short, ShortCodec> decimalNum = SocketField.of("$decimalNum", ShortCodec.INSTANCE);


    /**
     * decode stores the row list here, one TypedDataMap per row, returnCount rows in the order
     * they appear in the stream.
     */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");


    // == standard fields ==
    public static final SocketField<String, FieldType> code = shortKeyFactory.register((short) 1, SocketField.of("$code", FieldType.STRING));
    /**
     * code (id 1) and name (id 2) begin the id table. Each id here is what encode writes into the
     * column list and what decode resolves back to a field, so two fields under one id could not
     * be told apart when a response is read. STOCK_CODE, CODE, NAME and STOCK_NAME are the same
     * objects.
     */
    public static final SocketField<String, FieldType> name = shortKeyFactory.register((short) 2, SocketField.of("$name", FieldType.STRING));
    /**
     * Id 3. latestPrice, currentPrice, price, LATEST_PRICE and NOW_PRICE all hold this same
     * object, so asking for any of them sends id 3, and a decoded row can be read back under any
     * of these names.
     */
    public static final SocketField<Integer, IntParser> lastPrice = shortKeyFactory.register((short) 3, SocketField.of("$lastPrice", IntParser.INSTANCE));
    /**
     * Alias, not a new registration: it is assigned the existing object, so no register call runs
     * and no id is taken.
     */
    public static final SocketField<Integer, IntParser> latestPrice = lastPrice;
    /**
     * Id 4; changePercent, changeRate, changeRatio, CHANGE_RATE and CHANGE_PERCENT are this same
     * object.
     */
    public static final SocketField<Integer, IntParser> changePct = shortKeyFactory.register((short) 4, SocketField.of("$changePCT", IntParser.INSTANCE));
    /**
     * Id 5; changeValue, CHANGE and CHANGE_AMOUNT alias it.
     */
    public static final SocketField<Integer, IntParser> change = shortKeyFactory.register((short) 5, SocketField.of("$change", IntParser.INSTANCE));
    /**
     * bestAsk aliases ask at id 6. Level 2 to 5 ask prices sit far below at ids 98 to 101, and the
     * level 1 to 5 volumes at 157 onward.
     */
    public static final SocketField<Integer, IntParser> ask = shortKeyFactory.register((short) 6, SocketField.of("$ask", IntParser.INSTANCE));
    /**
     * bestBid aliases bid at id 7; bid levels 2 to 5 are ids 102 to 105.
     */
    public static final SocketField<Integer, IntParser> bid = shortKeyFactory.register((short) 7, SocketField.of("$bid", IntParser.INSTANCE));
    public static final SocketField<String, FieldType> bkName = shortKeyFactory.register((short) 8, SocketField.of("$bkName", FieldType.STRING));
    /**
     * VOLUME aliases id 9. Like amount at id 11, it is an IntParser int, while postVolume and
     * postAmount further down hold Long values through AmountCodec.
     */
    public static final SocketField<Integer, IntParser> volume = shortKeyFactory.register((short) 9, SocketField.of("$volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> lastVolume = shortKeyFactory.register((short) 10, SocketField.of("$lastVolume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> amount = shortKeyFactory.register((short) 11, SocketField.of("$amount", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> peRatio = shortKeyFactory.register((short) 12, SocketField.of("$PE", IntParser.INSTANCE));
    /**
     * riseSpeed and changeSpeed both point to this id 13 column; fiveMinAccer (173) and
     * optionAccer (216) are separate ids.
     */
    public static final SocketField<Integer, IntParser> accelerator = shortKeyFactory.register((short) 13, SocketField.of("$ACCER", IntParser.INSTANCE));
    /**
     * TURNOVER_RATE aliases id 14; the 3- and 6-day turnover columns are ids 30 and 31.
     */
    public static final SocketField<Integer, IntParser> turnoverRate = shortKeyFactory.register((short) 14, SocketField.of("$turnoverRate", IntParser.INSTANCE));
    /**
     * VOLUME_RATIO aliases id 15.
     */
    public static final SocketField<Integer, IntParser> volumeRatio = shortKeyFactory.register((short) 15, SocketField.of("$volRatio", IntParser.INSTANCE));
    /**
     * PREV_CLOSE and PRE_CLOSE both alias id 16.
     */
    public static final SocketField<Integer, IntParser> prevClose = shortKeyFactory.register((short) 16, SocketField.of("$prevClose", IntParser.INSTANCE));
    /**
     * OPEN_PRICE aliases open (17); HIGH and HIGH_PRICE alias high (18); LOW and LOW_PRICE alias
     * low (19).
     */
    public static final SocketField<Integer, IntParser> open = shortKeyFactory.register((short) 17, SocketField.of("$open", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> high = shortKeyFactory.register((short) 18, SocketField.of("$high", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> low = shortKeyFactory.register((short) 19, SocketField.of("$low", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> amplitude = shortKeyFactory.register((short) 20, SocketField.of("$amplitude", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> pbRatio = shortKeyFactory.register((short) 21, SocketField.of("$PBRatio", IntParser.INSTANCE));


    /**
     * Ids 22 to 25 mix three codecs: totalCapital is an IntParser int, marketCap and
     * circulationCap hold Long values through AmountCodec, and circulateCapital holds a Long
     * through ExtraDataCodec. Code reading these from a row needs the matching Java type.
     */
    public static final SocketField<Integer, IntParser> totalCapital = shortKeyFactory.register((short) 22, SocketField.of("$totalCapital", IntParser.INSTANCE));
    /**
     * TOTAL_MARKET_VALUE aliases marketCap here at id 23, and CIRCULATING_MARKET_VALUE aliases
     * circulationCap at id 25.
     */
    public static final SocketField<Long, AmountCodec> marketCap = shortKeyFactory.register((short) 23, SocketField.of("$marketCap", AmountCodec.INSTANCE));
    public static final SocketField<Long, ExtraDataCodec> circulateCapital = shortKeyFactory.register((short) 24, SocketField.of("$circulateCapital", ExtraDataCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> circulationCap = shortKeyFactory.register((short) 25, SocketField.of("$circulationCap", AmountCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> outerVolume = shortKeyFactory.register((short) 26, SocketField.of("$outerVolume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> innerVolume = shortKeyFactory.register((short) 27, SocketField.of("$innerVolume", IntParser.INSTANCE));
    /**
     * CHANGE_RATE_6D aliases chgPCT6Day (29) and TURNOVER_RATE_6D aliases turnoverRatio6Day (31);
     * the 3-day forms at 28 and 30 have no upper-case alias.
     */
    public static final SocketField<Integer, IntParser> chgPCT3Day = shortKeyFactory.register((short) 28, SocketField.of("$chgPCT3Day", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> chgPCT6Day = shortKeyFactory.register((short) 29, SocketField.of("$chgPCT6Day", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> turnoverRatio3Day = shortKeyFactory.register((short) 30, SocketField.of("$turnoverRatio3Day", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> turnoverRatio6Day = shortKeyFactory.register((short) 31, SocketField.of("$turnoverRatio6Day", IntParser.INSTANCE));
    /**
     * eps (32) and netAssetsPerShare (39) each have a _new variant at ids 142 and 143 that is its
     * own registration; the two ids are not interchangeable in a request.
     */
    public static final SocketField<Integer, IntParser> eps = shortKeyFactory.register((short) 32, SocketField.of("$EPS", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> roe = shortKeyFactory.register((short) 33, SocketField.of("$ROE", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> listingDate = shortKeyFactory.register((short) 34, SocketField.of("$listingDate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> equity = shortKeyFactory.register((short) 35, SocketField.of("$equity", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> equityRatio = shortKeyFactory.register((short) 36, SocketField.of("$equityRatio", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> netProfitIncrease = shortKeyFactory.register((short) 37, SocketField.of("$netProfitIncrease", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> reserveFundPerShare = shortKeyFactory.register((short) 38, SocketField.of("$reserveFundPerShare", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> netAssetsPerShare = shortKeyFactory.register((short) 39, SocketField.of("$netAssetsPerShare", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> updateDate = shortKeyFactory.register((short) 40, SocketField.of("$updateDate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> grossProfitRatio = shortKeyFactory.register((short) 41, SocketField.of("$grossProfitRatio", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> operatingIncomeIncrease = shortKeyFactory.register((short) 42, SocketField.of("$operatingIncomeIncrease", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> debtAssetRatio = shortKeyFactory.register((short) 43, SocketField.of("$debtAssetRatio", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> longTermLiability = shortKeyFactory.register((short) 44, SocketField.of("$longTermLiability", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> reserveFund = shortKeyFactory.register((short) 45, SocketField.of("$reserveFund", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> fixedAsset = shortKeyFactory.register((short) 46, SocketField.of("$fixedAsset", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> hShares = shortKeyFactory.register((short) 47, SocketField.of("$H_Shares", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> netProfit = shortKeyFactory.register((short) 48, SocketField.of("$netProfit", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> totalProfit = shortKeyFactory.register((short) 49, SocketField.of("$totalProfit", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> currentLiabilities = shortKeyFactory.register((short) 50, SocketField.of("$currentLiabilities", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> currentAssets = shortKeyFactory.register((short) 51, SocketField.of("$currentAssets", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> circulateBShares = shortKeyFactory.register((short) 52, SocketField.of("$circulateBShares", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> percapitaShares = shortKeyFactory.register((short) 53, SocketField.of("$percapitaShares", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> investIncome = shortKeyFactory.register((short) 54, SocketField.of("$investIncome", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> undistributedProfit = shortKeyFactory.register((short) 55, SocketField.of("$undistributedProfit", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> intangibleAssets = shortKeyFactory.register((short) 56, SocketField.of("$intangibleAssets", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> operatingProfit = shortKeyFactory.register((short) 57, SocketField.of("$operatingProfit", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> operatingIncome = shortKeyFactory.register((short) 58, SocketField.of("$operatingIncome", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> totalLiabilities = shortKeyFactory.register((short) 59, SocketField.of("$totalLiabilities", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> totalAssets = shortKeyFactory.register((short) 60, SocketField.of("$totalAssets", IntParser.INSTANCE));
    /**
     * Id 61 goes back to ExtraDataCodec and a Long value, the same as circulateCapital at id 24,
     * while the ids around it are IntParser ints.
     */
    public static final SocketField<Long, ExtraDataCodec> circulateAShares = shortKeyFactory.register((short) 61, SocketField.of("$circulateAShares", ExtraDataCodec.INSTANCE));


    public static final SocketField<Integer, IntParser> fPercentDec = shortKeyFactory.register((short) 62, SocketField.of("$F_PERCENTDEC", IntParser.INSTANCE));


// 排名
    public static final SocketField<Integer, IntParser> rank = shortKeyFactory.register((short) 63, SocketField.of("$rank", IntParser.INSTANCE));

    /**
     * rank (63), rankIn3Days (67), rankIn5Days (71) and rankIn10Days (75) are the four ids
     * normalizeSortOrder checks. rankChange and the other columns in this block keep the sort
     * direction the caller asks for.
     */
    public static final SocketField<Integer, IntParser> rankChange = shortKeyFactory.register((short) 64, SocketField.of("$rankChange", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> increasePCT = shortKeyFactory.register((short) 65, SocketField.of("$increasePCT", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> increaseRatioIn3Days = shortKeyFactory.register((short) 66, SocketField.of("$increaseRatioIn3Days", IntParser.INSTANCE));

    /**
     * One of the four rank ids whose direction encode flips; rankChangeIn3Days at 68 and
     * increasePCTIn3Days at 69 are not flipped.
     */
    public static final SocketField<Integer, IntParser> rankIn3Days = shortKeyFactory.register((short) 67, SocketField.of("$rankIn3Days", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> rankChangeIn3Days = shortKeyFactory.register((short) 68, SocketField.of("$rankChangeIn3Days", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> increasePCTIn3Days = shortKeyFactory.register((short) 69, SocketField.of("$increasePCTIn3Days", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> increaseRatioIn5Days = shortKeyFactory.register((short) 70, SocketField.of("$increaseRatioIn5Days", IntParser.INSTANCE));

    /**
     * Id 71, flipped by normalizeSortOrder like the other rank ids; the rest of the 5-day group,
     * 70, 72 and 73, is sent as given.
     */
    public static final SocketField<Integer, IntParser> rankIn5Days = shortKeyFactory.register((short) 71, SocketField.of("$rankIn5Days", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> rankChangeIn5Days = shortKeyFactory.register((short) 72, SocketField.of("$rankChangeIn5Days", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> increasePCTIn5Days = shortKeyFactory.register((short) 73, SocketField.of("$increasePCTIn5Days", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> increaseRatioIn10Days = shortKeyFactory.register((short) 74, SocketField.of("$increaseRatioIn10Days", IntParser.INSTANCE));

    /**
     * Id 75, the last of the four flipped rank ids; ids 74, 76 and 77 in the 10-day group keep the
     * caller's direction.
     */
    public static final SocketField<Integer, IntParser> rankIn10Days = shortKeyFactory.register((short) 75, SocketField.of("$rankIn10Days", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> rankChangeIn10Days = shortKeyFactory.register((short) 76, SocketField.of("$rankChangeIn10Days", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> increasePCTIn10Days = shortKeyFactory.register((short) 77, SocketField.of("$increasePCTIn10Days", IntParser.INSTANCE));

    // 资金流向
    public static final SocketField<Integer, IntParser> netInflow = shortKeyFactory.register((short) 78, SocketField.of("$netInflow", IntParser.INSTANCE));

    /**
     * netInflow at id 78 is also reachable as netInflowAmount. The flow ids after
     * callAuctionAmount come in groups of four, inflow, outflow, net and PCT, for super orders (80
     * to 83), medium orders (84 to 87) and small orders (88 to 91).
     */
    public static final SocketField<Integer, IntParser> callAuctionAmount = shortKeyFactory.register((short) 79, SocketField.of("$callAuctionAmount", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> superOrderInflow = shortKeyFactory.register((short) 80, SocketField.of("$superOrderInflow", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> superOrderOutflow = shortKeyFactory.register((short) 81, SocketField.of("$superOrderOutflow", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> superOrderNet = shortKeyFactory.register((short) 82, SocketField.of("$superOrderNet", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> superOrderPCT = shortKeyFactory.register((short) 83, SocketField.of("$superOrderPCT", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> mediumOrderInflow = shortKeyFactory.register((short) 84, SocketField.of("$mediumOrderInflow", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> mediumOrderOutflow = shortKeyFactory.register((short) 85, SocketField.of("$mediumOrderOutflow", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> mediumOrderNet = shortKeyFactory.register((short) 86, SocketField.of("$mediumOrderNet", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> mediumOrderPCT = shortKeyFactory.register((short) 87, SocketField.of("$mediumOrderPCT", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> smallOrderInflow = shortKeyFactory.register((short) 88, SocketField.of("$smallOrderInflow", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> smallOrderOutflow = shortKeyFactory.register((short) 89, SocketField.of("$smallOrderOutflow", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> smallOrderNet = shortKeyFactory.register((short) 90, SocketField.of("$smallOrderNet", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> smallOrderPCT = shortKeyFactory.register((short) 91, SocketField.of("$smallOrderPCT", IntParser.INSTANCE));

    /**
     * LEADING_STOCK aliases this string column at id 92; advancer (153), advancerCode (171) and
     * the advancerChgPCT columns are separate ids.
     */
    public static final SocketField<String, FieldType> advancerName = shortKeyFactory.register((short) 92, SocketField.of("$advancerName", FieldType.STRING));

    public static final SocketField<Integer, IntParser> averageRevenue = shortKeyFactory.register((short) 93, SocketField.of("$averageRevenue", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> avgCapitalization = shortKeyFactory.register((short) 94, SocketField.of("$avgCapitalization", IntParser.INSTANCE));

    /**
     * Ids 95 to 97 are Short values read through StringParser, like the request's paging fields,
     * not IntParser ints; RISE_COUNT and FALL_COUNT alias riseNumber and fallNumber.
     */
    public static final SocketField<Short, StringParser> fStockNum = shortKeyFactory.register((short) 95, SocketField.of("$F_STOCK_NUM", StringParser.INSTANCE));

    public static final SocketField<Short, StringParser> riseNumber = shortKeyFactory.register((short) 96, SocketField.of("$riseNumber", StringParser.INSTANCE));

    public static final SocketField<Short, StringParser> fallNumber = shortKeyFactory.register((short) 97, SocketField.of("$fallNumber", StringParser.INSTANCE));

    /**
     * Depth prices: ask2 to ask5 are ids 98 to 101 and bid2 to bid5 are 102 to 105, while level 1
     * prices are ask and bid at 6 and 7. The level 1 to 5 volumes come much later, at 157 to 166.
     */
    public static final SocketField<Integer, IntParser> ask2Price = shortKeyFactory.register((short) 98, SocketField.of("$ask2Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask3Price = shortKeyFactory.register((short) 99, SocketField.of("$ask3Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask4Price = shortKeyFactory.register((short) 100, SocketField.of("$ask4Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask5Price = shortKeyFactory.register((short) 101, SocketField.of("$ask5Price", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> bid2Price = shortKeyFactory.register((short) 102, SocketField.of("$bid2Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid3Price = shortKeyFactory.register((short) 103, SocketField.of("$bi3Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid4Price = shortKeyFactory.register((short) 104, SocketField.of("$bi4Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid5Price = shortKeyFactory.register((short) 105, SocketField.of("$bi5Price", IntParser.INSTANCE));


    /**
     * From level 6 to 10 each price is followed by its volume, so the ids alternate: ask6Price
     * 106, ask6Volume 107, and so on up to ask10Volume 115.
     */
    public static final SocketField<Integer, IntParser> ask6Price = shortKeyFactory.register((short) 106, SocketField.of("$ask6Price", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> ask6Volume = shortKeyFactory.register((short) 107, SocketField.of("$ask6Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask7Price = shortKeyFactory.register((short) 108, SocketField.of("$ask7Price", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> ask7Volume = shortKeyFactory.register((short) 109, SocketField.of("$ask7Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask8Price = shortKeyFactory.register((short) 110, SocketField.of("$ask8Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask8Volume = shortKeyFactory.register((short) 111, SocketField.of("$ask8Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask9Price = shortKeyFactory.register((short) 112, SocketField.of("$ask9Price", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> ask9Volume = shortKeyFactory.register((short) 113, SocketField.of("$ask9Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask10Price = shortKeyFactory.register((short) 114, SocketField.of("$ask10Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ask10Volume = shortKeyFactory.register((short) 115, SocketField.of("$ask10Volume", IntParser.INSTANCE));


    /**
     * Bid levels 6 to 10 use the same price-then-volume pattern at ids 116 to 125.
     */
    public static final SocketField<Integer, IntParser> bid6Price = shortKeyFactory.register((short) 116, SocketField.of("$bid6Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid6Volume = shortKeyFactory.register((short) 117, SocketField.of("$bid6Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid7Price = shortKeyFactory.register((short) 118, SocketField.of("$bid7Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid7Volume = shortKeyFactory.register((short) 119, SocketField.of("$bid7Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid8Price = shortKeyFactory.register((short) 120, SocketField.of("$bid8Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid8Volume = shortKeyFactory.register((short) 121, SocketField.of("$bid8Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid9Price = shortKeyFactory.register((short) 122, SocketField.of("$bid9Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid9Volume = shortKeyFactory.register((short) 123, SocketField.of("$bid9Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid10Price = shortKeyFactory.register((short) 124, SocketField.of("$bid10Price", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> bid10Volume = shortKeyFactory.register((short) 125, SocketField.of("$bid10Volume", IntParser.INSTANCE));


    public static final SocketField<Integer, IntParser> ddx = shortKeyFactory.register((short) 126, SocketField.of("$DDX", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddy = shortKeyFactory.register((short) 127, SocketField.of("$DDY", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddz = shortKeyFactory.register((short) 128, SocketField.of("$DDZ", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddx5 = shortKeyFactory.register((short) 129, SocketField.of("$DDX5", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddy5 = shortKeyFactory.register((short) 130, SocketField.of("$DDY5", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddx10 = shortKeyFactory.register((short) 131, SocketField.of("$DDX10", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ddy10 = shortKeyFactory.register((short) 132, SocketField.of("$DDY10", IntParser.INSTANCE));

    /**
     * Ids 133 to 135 are Short values through StringParser rather than IntParser ints, so they are
     * read back as Short.
     */
    public static final SocketField<Short, StringParser> redDays = shortKeyFactory.register((short) 133, SocketField.of("$redDays", StringParser.INSTANCE));
    public static final SocketField<Short, StringParser> redIn5Days = shortKeyFactory.register((short) 134, SocketField.of("$redIn5Days", StringParser.INSTANCE));
    public static final SocketField<Short, StringParser> redIn10Days = shortKeyFactory.register((short) 135, SocketField.of("$redIn10Days", StringParser.INSTANCE));



    /**
     * Ids 136 to 141 pair a volume with a ratio for big, medium and small orders; they are
     * separate from the flow ids 80 to 91 and from the big-order flow ids 167 to 170.
     */
    public static final SocketField<Integer, IntParser> bigOrderVolume = shortKeyFactory.register((short) 136, SocketField.of("$bigOrderVolume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bigOrderRatio = shortKeyFactory.register((short) 137, SocketField.of("$bigOrderRatio", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> mediumOrderVolume = shortKeyFactory.register((short) 138, SocketField.of("$mediumOrderVolume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> mediumOrderRatio = shortKeyFactory.register((short) 139, SocketField.of("$$mediumOrderRatio", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> smallOrderVolume = shortKeyFactory.register((short) 140, SocketField.of("$smallOrderVolume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> smallOrderRatio = shortKeyFactory.register((short) 141, SocketField.of("$$smallOrderRatio", IntParser.INSTANCE));



    /**
     * The _new columns (142, 143, 175 and 188 to 192) are registered under their own ids, apart
     * from eps, netAssetsPerShare, netProfit and the other base columns, so a request has to name
     * the exact object whose id it wants sent.
     */
    public static final SocketField<Integer, IntParser> epsNew = shortKeyFactory.register((short) 142, SocketField.of("$EPS_new", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> netAssetsPerShareNew = shortKeyFactory.register((short) 143, SocketField.of("$netAssetsPerShare_new", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> undistributedProfitsPerShare = shortKeyFactory.register((short) 144, SocketField.of("$undistributedProfitsPerShare", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> reportDate = shortKeyFactory.register((short) 145, SocketField.of("$reportDate", IntParser.INSTANCE));

    /**
     * Integer column at id 146, separate from the BanKuaiType request field, which is an enum
     * written only for T14_BAN_KUAI_ZHUI_ZONG and has no id.
     */
    public static final SocketField<Integer, IntParser> bankuaiType = shortKeyFactory.register((short) 146, SocketField.of("$bankuaiType", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> updatetime = shortKeyFactory.register((short) 147, SocketField.of("$updatetime", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bookToMarket = shortKeyFactory.register((short) 148, SocketField.of("$bookToMarket", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> circulateToMarket = shortKeyFactory.register((short) 149, SocketField.of("$circulateToMarket", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> reletiveStrength = shortKeyFactory.register((short) 150, SocketField.of("$reletiveStrength", IntParser.INSTANCE));
    /**
     * String column at id 152. Its name string is also used by advancerChgPCTValue (172) and
     * advancerChgPCTOption (218), both IntParser ints; on the wire only the id tells them apart,
     * so the object chosen for a request decides which id is sent and how its value is decoded.
     */
    public static final SocketField<String, FieldType> advancerChgPCT = shortKeyFactory.register((short) 151, SocketField.of("$advancerChgPCT", FieldType.STRING));
    public static final SocketField<String, FieldType> declinerChgPCT = shortKeyFactory.register((short) 152, SocketField.of("$declinerChgPCT", FieldType.STRING));
    public static final SocketField<String, FieldType> advancer = shortKeyFactory.register((short) 153, SocketField.of("$advancer", FieldType.STRING));
    public static final SocketField<String, FieldType> decliner = shortKeyFactory.register((short) 154, SocketField.of("$decliner", FieldType.STRING));
    public static final SocketField<Integer, IntParser> advancerIn5Days = shortKeyFactory.register((short) 155, SocketField.of("$advancerIn5Days", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> fDay5DownStock = shortKeyFactory.register((short) 156, SocketField.of("$F_DAY5_DOWNSTOCK", IntParser.INSTANCE));
    /**
     * Level 1 to 5 volumes at ids 157 to 166, asks first; together with the price ids 6, 7 and 98
     * to 105 they cover five depth levels.
     */
    public static final SocketField<Integer, IntParser> ask1Volume = shortKeyFactory.register((short) 157, SocketField.of("$ask1volume", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> ask2Volume = shortKeyFactory.register((short) 158, SocketField.of("$ask2volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ask3Volume = shortKeyFactory.register((short) 159, SocketField.of("$ask3volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ask4Volume = shortKeyFactory.register((short) 160, SocketField.of("$ask4volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> ask5Volume = shortKeyFactory.register((short) 161, SocketField.of("$ask5volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bid1Volume = shortKeyFactory.register((short) 162, SocketField.of("$bid1volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bid2Volume = shortKeyFactory.register((short) 163, SocketField.of("$bid2volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bid3Volume = shortKeyFactory.register((short) 164, SocketField.of("$bid3volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bid4Volume = shortKeyFactory.register((short) 165, SocketField.of("$bid4volume", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bid5Volume = shortKeyFactory.register((short) 166, SocketField.of("$bid5volume", IntParser.INSTANCE));


    /**
     * Big-order flow at ids 167 to 170; bigOrderVolume and bigOrderRatio at 136 and 137 are
     * separate columns.
     */
    public static final SocketField<Integer, IntParser> bigInflow = shortKeyFactory.register((short) 167, SocketField.of("$bigInflow", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bigOutflow = shortKeyFactory.register((short) 168, SocketField.of("$bigOutflow", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bigOrderNet = shortKeyFactory.register((short) 169, SocketField.of("$bigOrderNet", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> bigOrderNetRatio = shortKeyFactory.register((short) 170, SocketField.of("$bigOrderNetRatio", IntParser.INSTANCE));

    /**
     * advancerCode at 171 is the String companion of advancerName (92); advancerChgPCTValue right
     * after it reuses the $advancerChgPCT name with an int value.
     */
    public static final SocketField<String, FieldType> advancerCode = shortKeyFactory.register((short) 171, SocketField.of("$advancerCode", FieldType.STRING));
    public static final SocketField<Integer, IntParser> advancerChgPCTValue = shortKeyFactory.register((short) 172, SocketField.of("$advancerChgPCT", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> fiveMinAccer = shortKeyFactory.register((short) 173, SocketField.of("$5minACCER", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> changeIn5Min = shortKeyFactory.register((short) 174, SocketField.of("$changIn5Min", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> netProfitNew = shortKeyFactory.register((short) 175, SocketField.of("$netProfit_new", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> committee = shortKeyFactory.register((short) 176, SocketField.of("$committee", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> innerOuterRatio = shortKeyFactory.register((short) 177, SocketField.of("$innerOuterRatio", IntParser.INSTANCE));

    /**
     * Even though deprecated, inventory still registers id 178, so that id can still be resolved
     * on decode. OPEN_INTEREST and OPEN_INTEREST_CHANGE near the end alias inventory and
     * inventoryChg, and the Long-valued newInventory and newInventoryChg use ids 247 and 248.
     */
    @Deprecated
    public static final SocketField<Integer, IntParser> inventory = shortKeyFactory.register((short) 178, SocketField.of("$inventory", IntParser.INSTANCE));
    @Deprecated
    public static final SocketField<Integer, IntParser> inventoryChg = shortKeyFactory.register((short) 179, SocketField.of("$inventoryChg", IntParser.INSTANCE));
    /**
     * SETTLE_PRICE aliases settlement (180) and PREV_SETTLE_PRICE aliases prevSettlement (181).
     */
    public static final SocketField<Integer, IntParser> settlement = shortKeyFactory.register((short) 180, SocketField.of("$settlement", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> prevSettlement = shortKeyFactory.register((short) 181, SocketField.of("$prevSettlement", IntParser.INSTANCE));
    /**
     * Deprecated like inventory but still registered at 182; newDailyGain at id 249 carries a Long
     * through ShareCountType.
     */
    @Deprecated
    public static final SocketField<Integer, IntParser> dailyGain = shortKeyFactory.register((short) 182, SocketField.of("$dailyGain", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> avgPrice = shortKeyFactory.register((short) 183, SocketField.of("$avgPrice", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> adr = shortKeyFactory.register((short) 184, SocketField.of("$ADR", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> industryChgPCT = shortKeyFactory.register((short) 185, SocketField.of("$industryChgPCT", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> limitedHigh = shortKeyFactory.register((short) 186, SocketField.of("$limitedHigh", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> limitedLow = shortKeyFactory.register((short) 187, SocketField.of("$limitedLow", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> avgCapitalizationNew = shortKeyFactory.register((short) 188, SocketField.of("avgCapitalization_new", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> investIncomeNew = shortKeyFactory.register((short) 189, SocketField.of("$investIncome_new", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> operatingProfitNew = shortKeyFactory.register((short) 190, SocketField.of("$operatingProfit_new", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> totalProfitNew = shortKeyFactory.register((short) 191, SocketField.of("$totalProfit_new", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> undistributedProfitNew = shortKeyFactory.register((short) 192, SocketField.of("$undistributedProfit_new", IntParser.INSTANCE));
    /**
     * PREMIUM_RATE aliases this column at id 193.
     */
    public static final SocketField<Integer, IntParser> fDiscountPremiumRate = shortKeyFactory.register((short) 193, SocketField.of("$F_DISCOUNT_PREMIUM_RATE", IntParser.INSTANCE));


    // 期权类
    public static final SocketField<Integer, IntParser> intrinsicalValue = shortKeyFactory.register((short) 194, SocketField.of("$intrinsicalValue", IntParser.INSTANCE));
    /**
     * VOLATILITY aliases impliedVolatility at 195, and REMAINING_DAYS aliases residualMaturity at
     * 196.
     */
    public static final SocketField<Integer, IntParser> impliedVolatility = shortKeyFactory.register((short) 195, SocketField.of("$impliedVolatility", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> residualMaturity = shortKeyFactory.register((short) 196, SocketField.of("$residualMaturity", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> exercisePrice = shortKeyFactory.register((short) 197, SocketField.of("$exercisePrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> contractSize = shortKeyFactory.register((short) 198, SocketField.of("$contractSize", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> delta = shortKeyFactory.register((short) 199, SocketField.of("$Delta", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> gamma = shortKeyFactory.register((short) 200, SocketField.of("$Gamma", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> vega = shortKeyFactory.register((short) 201, SocketField.of("$Vega", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> theta = shortKeyFactory.register((short) 202, SocketField.of("$Theta", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> rho = shortKeyFactory.register((short) 203, SocketField.of("$Rho", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> timeValue = shortKeyFactory.register((short) 204, SocketField.of("$timeValue", IntParser.INSTANCE));
    /**
     * LEVERAGE aliases leverageRatio (205) and REAL_LEVERAGE aliases effectiveGearing (206).
     */
    public static final SocketField<Integer, IntParser> leverageRatio = shortKeyFactory.register((short) 205, SocketField.of("$leverageRatio", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> effectiveGearing = shortKeyFactory.register((short) 206, SocketField.of("$effectiveGearing", IntParser.INSTANCE));


    /**
     * underlyingName (207) pairs with underlyingCode (211), underlyingLastPrice (212) and
     * underlyingDecimal (214), which is a Short through ShortCodec.
     */
    public static final SocketField<String, FieldType> underlyingName = shortKeyFactory.register((short) 207, SocketField.of("$underlyingName", FieldType.STRING));
    public static final SocketField<Integer, IntParser> expiringDate = shortKeyFactory.register((short) 208, SocketField.of("$expiringDate", IntParser.INSTANCE));
    /**
     * A Short value through ShortCodec, not StringParser. rzrqFlag, rongLabelFlag and rongFlag all
     * alias it, so they share id 209.
     */
    public static final SocketField<Short, ShortCodec> marginFlag = shortKeyFactory.register((short) 209, SocketField.of("$marginFlag", ShortCodec.INSTANCE));
    // The fields above under the other names the lists use.
    public static final SocketField<Integer, IntParser> currentPrice = lastPrice;
    /**
     * Each alias here is assigned an existing object, so no register call runs and no id is taken.
     * Each has to stay below its target, because Java rejects naming a static field by simple name
     * in an earlier static initializer.
     */
    public static final SocketField<Integer, IntParser> price = lastPrice;
    public static final SocketField<Integer, IntParser> changePercent = changePct;
    public static final SocketField<Integer, IntParser> changeRate = changePct;
    public static final SocketField<Integer, IntParser> changeRatio = changePct;
    public static final SocketField<Integer, IntParser> changeValue = change;
    public static final SocketField<Integer, IntParser> bestAsk = ask;
    public static final SocketField<Integer, IntParser> bestBid = bid;
    public static final SocketField<Integer, IntParser> riseSpeed = accelerator;
    public static final SocketField<Integer, IntParser> changeSpeed = accelerator;
    public static final SocketField<Integer, IntParser> netInflowAmount = netInflow;
    /**
     * decimalNum has no id in shortKeyFactory, so neither do these two names; decode reads it at
     * the head of every row whatever the column list holds.
     */
    public static final SocketField<Short, ShortCodec> decimalCount = decimalNum;
    public static final SocketField<Short, ShortCodec> decimalPlaces = decimalNum;
    public static final SocketField<Short, ShortCodec> rzrqFlag = marginFlag;
    public static final SocketField<Short, ShortCodec> rongLabelFlag = marginFlag;
    /** 融资融券标志: marginFlag under the name the lists use. */
    public static final SocketField<Short, ShortCodec> rongFlag = marginFlag;
    /**
     * Numbering goes on at 210 after the alias block; the aliases above took no ids.
     */
    public static final SocketField<Short, ShortCodec> fHuGuTongFlag = shortKeyFactory.register((short) 210, SocketField.of("$F_HUGUTONG_FLAG", ShortCodec.INSTANCE));
    public static final SocketField<String, FieldType> underlyingCode = shortKeyFactory.register((short) 211, SocketField.of("$underlyingCode", FieldType.STRING));
    public static final SocketField<Integer, IntParser> underlyingLastPrice = shortKeyFactory.register((short) 212, SocketField.of("$underlyingLastPrice", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> fOptionStockPrePrice = shortKeyFactory.register((short) 213, SocketField.of("$F_OPTION_STOCKPREPRICE", IntParser.INSTANCE));
    public static final SocketField<Short, ShortCodec> underlyingDecimal = shortKeyFactory.register((short) 214, SocketField.of("$underlyingDecimal", ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> optionChgPCT = shortKeyFactory.register((short) 215, SocketField.of("$optionChgPCT", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> optionAccer = shortKeyFactory.register((short) 216, SocketField.of("$optionACCER", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> optionTheoreticalPrice = shortKeyFactory.register((short) 217, SocketField.of("$optionTheoreticalPrice", IntParser.INSTANCE));
    /**
     * Third field named $advancerChgPCT; id 218 is what separates it from ids 152 and 172 when
     * rows are decoded.
     */
    public static final SocketField<Integer, IntParser> advancerChgPCTOption = shortKeyFactory.register((short) 218, SocketField.of("$advancerChgPCT", IntParser.INSTANCE));


    /**
     * Ids jump from 218 to 220, because no field in this class registers 219, so the id table
     * cannot be assumed contiguous.
     */
    public static final SocketField<Integer, IntParser> moneyFlowSpeed = shortKeyFactory.register((short) 220, SocketField.of("$moneyFlowSpeed", IntParser.INSTANCE));
    public static final SocketField<String, FieldType> leadDownCode = shortKeyFactory.register((short) 221, SocketField.of("$leadDownCode", FieldType.STRING));
    public static final SocketField<Integer, IntParser> leadDownPercent = shortKeyFactory.register((short) 222, SocketField.of("$leadDownPercent", IntParser.INSTANCE));


    /**
     * Long through AmountCodec, unlike netInflow at id 78, which is an IntParser int.
     */
    public static final SocketField<Long, AmountCodec> threeDaysNetInflow = shortKeyFactory.register((short) 223, SocketField.of("$3daysNetInflow", AmountCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> referencePrice = shortKeyFactory.register((short) 224, SocketField.of("$referencePrice", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> matchVolume = shortKeyFactory.register((short) 225, SocketField.of("$matchVolume", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> optimalBuy = shortKeyFactory.register((short) 226, SocketField.of("$optimalBuy", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> optimalSell = shortKeyFactory.register((short) 227, SocketField.of("$optimalSell", IntParser.INSTANCE));

    /**
     * Enum column: EnumField wraps ShortCodec, so a decoded row holds a TradeType constant, not a
     * raw short. kcFlag, optionFlag and offerStatus work the same way.
     */
    public static final SocketField<TradeType, EnumField<TradeType, Short>>
            tradeType = shortKeyFactory.register((short) 228, SocketField.of("$tradeType", EnumField.of(com.elveza.android.sdk.net.socket.protocol.p5068.dto.TradeType.class, ShortCodec.INSTANCE)));

    public static final SocketField<Integer, IntParser> speculateDegree = shortKeyFactory.register((short) 229, SocketField.of("$speculateDegree", IntParser.INSTANCE));

    public static final SocketField<Short, ShortCodec> cdrFlag = shortKeyFactory.register((short) 230, SocketField.of("$CDRFlag", ShortCodec.INSTANCE));

    public static final SocketField<Integer, IntParser> wanYuanShouYi = shortKeyFactory.register((short) 231, SocketField.of("$wanYuanShouYi", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> ziJinKeYongRi = shortKeyFactory.register((short) 232, SocketField.of("$ziJinKeYongRi", IntParser.INSTANCE));

    public static final SocketField<Integer, IntParser> ziJinKeQuRi = shortKeyFactory.register((short) 233, SocketField.of("$ziJinKeQuRi", IntParser.INSTANCE));

    public static final SocketField<Short, StringParser> zhanKuanTianShu = shortKeyFactory.register((short) 234, SocketField.of("$zhanKuanTianShu", StringParser.INSTANCE));
    public static final SocketField<Short, StringParser> jieYongTianShu = shortKeyFactory.register((short) 235, SocketField.of("$jieYongTianShu", StringParser.INSTANCE));
    /**
     * Ids 236 and 237 carry Long values through ShareCountType, the codec also used by
     * newInventory, newInventoryChg and newDailyGain at 247 to 249.
     */
    public static final SocketField<Long, ShareCountType> qiZhuanXianChengJiaoLiang = shortKeyFactory.register((short) 236, SocketField.of("$qiZhuanXianChengJiaoLiang", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> qiZhuanXianChiCangBianHuaLiang = shortKeyFactory.register((short) 237, SocketField.of("$qiZhuanXianChiCangBianHuaLiang", ShareCountType.INSTANCE));

    public static final SocketField<Integer, IntParser> ttm = shortKeyFactory.register((short) 238, SocketField.of("$ttm", IntParser.INSTANCE));

    /**
     * KC_FLAG aliases this enum column at id 239.
     */
    public static final SocketField<KCFlag, EnumField<KCFlag, Short>> kcFlag = shortKeyFactory.register((short) 239, SocketField.of("$kcFlag", EnumField.of(KCFlag.class, ShortCodec.INSTANCE)));




    // 连涨天数、当月涨跌幅、当年涨跌幅、最近1月涨跌、最近1年涨跌
    public static final SocketField<Integer, IntParser> continueUpDays = shortKeyFactory.register((short) 240, SocketField.of("$continueUpDays", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> thisMonthChangePercent = shortKeyFactory.register((short) 241, SocketField.of("$thisMonthChangePercent", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> thisYearChangePercent = shortKeyFactory.register((short) 242, SocketField.of("$thisYearChangePercent", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> recentMonthChangePercent = shortKeyFactory.register((short) 243, SocketField.of("$recentMonthChangePercent", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> recentYearChangePercent = shortKeyFactory.register((short) 244, SocketField.of("$recentYearChangePercent", IntParser.INSTANCE));


    /**
     * postVolume and postAmount both hold Long values through AmountCodec, unlike volume (9) and
     * amount (11), which are IntParser ints.
     */
    public static final SocketField<Long, AmountCodec> postVolume = shortKeyFactory.register((short) 245, SocketField.of("$postVolume", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> postAmount = shortKeyFactory.register((short) 246, SocketField.of("$postAmount", AmountCodec.INSTANCE));

    /**
     * These three replace nothing in the id table: inventory, inventoryChg and dailyGain keep ids
     * 178, 179 and 182, and these take 247 to 249.
     */
    public static final SocketField<Long, ShareCountType> newInventory = shortKeyFactory.register((short) 247, SocketField.of("$newInventory", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> newInventoryChg = shortKeyFactory.register((short) 248, SocketField.of("$newInventoryChg", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> newDailyGain = shortKeyFactory.register((short) 249, SocketField.of("$newDailyGain", ShareCountType.INSTANCE));

    public static final SocketField<OptionFlag, EnumField<OptionFlag, Short>>
            optionFlag = shortKeyFactory.register((short) 250, SocketField.of("$optionFlag", EnumField.of(com.elveza.android.sdk.net.socket.protocol.p5068.dto.OptionFlag.class, ShortCodec.INSTANCE)));


    /**
     * issuePriceMax is at 251, while issuePriceMin is registered well below at id 278, after the
     * offer fields.
     */
    public static final SocketField<Integer, IntParser> issuePriceMax = shortKeyFactory.register((short) 251, SocketField.of("$issuePriceMax", IntParser.INSTANCE));
    public static final SocketField<Long, AmountCodec> issueNumber = shortKeyFactory.register((short) 252, SocketField.of("$issueNumber", AmountCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> ipoDate = shortKeyFactory.register((short) 253, SocketField.of("$ipoDate", IntParser.INSTANCE));
    /**
     * 增发价格
     */
    public static final SocketField<Integer, IntParser> increaseIssuePrice = shortKeyFactory.register((short) 254, SocketField.of("$increaseIssuePrice", IntParser.INSTANCE));
    public static final SocketField<Long, AmountCodec> increaseIssueNumber = shortKeyFactory.register((short) 255, SocketField.of("$increaseIssueNumber", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> raiseTotalMoney = shortKeyFactory.register((short) 256, SocketField.of("$raiseTotalMoney", AmountCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> latestIssueDate = shortKeyFactory.register((short) 257, SocketField.of("$latestIssueDate", IntParser.INSTANCE));
    /**
     * 增发日期
     */
    public static final SocketField<Integer, IntParser> increaseIssueDate = shortKeyFactory.register((short) 258, SocketField.of("$increaseIssueDate", IntParser.INSTANCE));


    // 股转公司公开发行

    /**
     * 标的公司代码
     */
    public static final SocketField<String, FieldType> neeqUnderlyingCode = shortKeyFactory.register((short) 259, SocketField.of("$neeqUnderlyingCode", FieldType.STRING));
    /**
     * 标的公司名称
     */
    public static final SocketField<String, FieldType> neeqUnderlyingName = shortKeyFactory.register((short) 260, SocketField.of("$neeqUnderlyingName", FieldType.STRING));
    /**
     * 发行日期
     */
    public static final SocketField<Integer, IntParser> issueDate = shortKeyFactory.register((short) 261, SocketField.of("$issueDate", IntParser.INSTANCE));
    /**
     * 发行状态
     */
    public static final SocketField<String, FieldType> issueStatus = shortKeyFactory.register((short) 262, SocketField.of("$issueStatus", FieldType.STRING));
    /**
     * Inquiry prices are IntParser ints, while the inquiry quantities at 265 and 266 are
     * AmountCodec Longs.
     */
    public static final SocketField<Integer, IntParser> inquiryMinPrice = shortKeyFactory.register((short) 263, SocketField.of("$inquiryMinPrice", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> inquiryMaxPrice = shortKeyFactory.register((short) 264, SocketField.of("$inquiryMaxPrice", IntParser.INSTANCE));
    public static final SocketField<Long, AmountCodec> inquiryMinNumber = shortKeyFactory.register((short) 265, SocketField.of("$inquiryMinNumber", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> inquiryMaxNumber = shortKeyFactory.register((short) 266, SocketField.of("$inquiryMaxNumber", AmountCodec.INSTANCE));
    public static final SocketField<Integer, IntParser> inquiryStartDate = shortKeyFactory.register((short) 267, SocketField.of("$inquiryStartDate", IntParser.INSTANCE));
    public static final SocketField<Integer, IntParser> inquiryEndDate = shortKeyFactory.register((short) 268, SocketField.of("$inquiryEndDate", IntParser.INSTANCE));

    /**
     * 最低申购
     */
    public static final SocketField<Long, AmountCodec> offlineMinApplication = shortKeyFactory.register((short) 269, SocketField.of("$offlineMinApplication", AmountCodec.INSTANCE));
    /**
     * 最高申购
     */
    public static final SocketField<Long, AmountCodec> offlineMaxApplication = shortKeyFactory.register((short) 270, SocketField.of("$offlineMaxApplication", AmountCodec.INSTANCE));
    /**
     * Ids 271 to 273 are the only columns here written with LongCodec, so reading them from a row
     * gives Long values.
     */
    public static final SocketField<Long, LongCodec> offerPrice = shortKeyFactory.register((short) 271, SocketField.of("$offerPrice", LongCodec.INSTANCE));

    public static final SocketField<Long, LongCodec> offerStartDate = shortKeyFactory.register((short) 272, SocketField.of("$offerStartDate", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> offerEndDate = shortKeyFactory.register((short) 273, SocketField.of("$offerEndDate", LongCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> offerNumber = shortKeyFactory.register((short) 274, SocketField.of("$offerNumber", AmountCodec.INSTANCE));
    /**
     * Enum column at id 275, read through EnumField with ShortCodec like tradeType.
     */
    public static final SocketField<OfferStatus, EnumField<OfferStatus, Short>>
            offerStatus = shortKeyFactory.register((short) 275, SocketField.of("$offerStatus", EnumField.of(com.elveza.android.sdk.net.socket.protocol.p5068.dto.OfferStatus.class, ShortCodec.INSTANCE)));


    public static final SocketField<Integer, IntParser> latestDateOfDeclaration = shortKeyFactory.register((short) 276, SocketField.of("$latestDateOfDeclaration", IntParser.INSTANCE));
    public static final SocketField<String, FieldType> planSchedule = shortKeyFactory.register((short) 277, SocketField.of("$planSchedule", FieldType.STRING));
    /**
     * Last id before the appended block, which goes on from 279.
     */
    public static final SocketField<Integer, IntParser> issuePriceMin = shortKeyFactory.register((short) 278, SocketField.of("$issuePriceMin", IntParser.INSTANCE));

    /**
     * PacketCodec entry point: the cast throws ClassCastException if request is not a
     * TypedDataMap, and a null request gets through the cast and then fails with
     * NullPointerException at the typed encode's first put.
     */
    @Override
    public Object encode(SocketPacket packet, Object request) {
        return encode(packet, (TypedDataMap) request);
    }

    /**
     * Same bridge for responses: resp must be a byte[], and the typed decode reads it from its
     * first byte.
     */
    @Override
    public Object decode(SocketPacket packet, Object resp) {
        return decode(packet, (byte[]) resp);
    }

    /**
     * Changes the caller's map before writing: the id type, the copied column array and possibly
     * sortType are put back into request, so afterwards the map shows what was sent. Fields are
     * written back to back with no names or tags, so the order of the schemas below is the layout
     * itself.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        // 强制约定 fieldIdArrayType 一定是 short 类型
        request.put(fieldIdArrayType, FieldIdArrayType.SHORT);
        // fieldArray has no parser, so the column list can only be written once it sits under
        // fieldArrayShortKey. The id type was just forced to SHORT, so the type the header
        // announces matches the parser that writes the ids.
        request.put(fieldArrayShortKey, request.get(fieldArray));

        // Has to run before the header is written, because sortType is part of the header; a flip
        // made later would change the map but not the bytes.
        normalizeSortOrder(request);

        // 512 is only the starting capacity; the stream grows as fields are written.
        ByteArrayOutputStream output = new ByteArrayOutputStream(512);

        // Written for every stock type. The column ids come last in this block, so any
        // type-specific extras below always follow the id list.
        FieldSchema.of(requestId, backup, stockType, sortFieldValue, sortType, startPosition, requestCount, fieldIdArrayType, fieldArrayShortKey).write(request, output);

        // The local variable shadows the static field of the same name, which is why the key is
        // qualified with the class name.
        StockType stockType = request.get(P5068Fields.stockType);
        // Nine stock types add fields after the header; any other type sends the header alone
        // through the default branch. A null stockType throws NullPointerException at this switch.
        switch (stockType) {
            // Example: a T0_ZI_XUAN request with fieldArray [code, lastPrice] is the header with
            // ids 1 and 3 in its column list, followed by the selfStockCodeArray strings.
            case T0_ZI_XUAN:
                FieldSchema.of(selfStockCodeArray).write(request, output);
                break;
            // T10 and T42 both send the Short board id from banKuaiIdShort.
            case T10_BAN_KUAI_GE_GU:
                FieldSchema.of(banKuaiIdShort).write(request, output);
                break;
            case T14_BAN_KUAI_ZHUI_ZONG:
                FieldSchema.of(BanKuaiType).write(request, output);
                break;
            case T32_GE_GU_QI_QUAN:
                FieldSchema.of(banKuaiIdCode, optionListType).write(request, output);
                break;
            // T34 and T35 write identical trailing fields: the String board id, then the
            // expiration date.
            case T34_T_QI_QUAN_REN_GOU:
                FieldSchema.of(banKuaiIdCode, optionExpirationDate).write(request, output);
                break;
            case T35_T_QI_QUAN_REN_GU:
                FieldSchema.of(banKuaiIdCode, optionExpirationDate).write(request, output);
                break;
            case T42_BKGG:
                FieldSchema.of(banKuaiIdShort).write(request, output);
                break;
            case T43_BK_ZIXUAN:
                // T43 and T51 both send selfStockCodeList, not selfStockCodeArray.
                FieldSchema.of(selfStockCodeList).write(request, output);
                break;
            case T51_SBZS_CFG:
                FieldSchema.of(selfStockCodeList).write(request, output);
                break;
            default:
                break;
        }

        byte[] data = output.toByteArray();

        return data;
    }

    /**
     * Reads in stream order, and each step depends on the one before it: the header's
     * fieldIdArrayType picks the column parser, the column array sets every row's layout, and
     * returnCount sets how many rows follow. Only requestId, backup, stockType and
     * fieldIdArrayType are read before the columns; none of the request's sort, paging or
     * type-specific fields are read here.
     */
    public TypedDataMap decode(SocketPacket packet, byte[] resp) {
        ByteArrayInputStream input = new ByteArrayInputStream(resp);

        // result starts as the header map; the column array, the counts and the rows are added to
        // it below.
        TypedDataMap result = FieldSchema.of(requestId, backup, stockType, fieldIdArrayType).read(input);

        // Declared outside the branch so that whichever parser runs, its result reaches the one
        // put below.
        SocketField<?, ?>[] decodedFieldArray;
        // Any value but BYTE, null included, takes the else branch; == compares the enum constants
        // by identity.
        if (result.get(fieldIdArrayType) == FieldIdArrayType.BYTE) {
            decodedFieldArray = fieldArrayByteKey.getParser().read(input);
        } else {
            decodedFieldArray = fieldArrayShortKey.getParser().read(input);
        }
        // Stored under fieldArray, the key callers fill on encode, so a caller reads the columns
        // the response actually listed, in their order.
        result.put(fieldArray, decodedFieldArray);

        // 读取 totalCount, returnCount
        TypedDataMap countFieldMap = FieldSchema.of(totalCount, returnCount).read(input);
        // The counts are copied into result so callers see totalCount and returnCount;
        // countFieldMap itself is still used just below to read returnCount for the row loop.
        result.putAll(countFieldMap);
        // Each row is read with decimalNum first, then the decoded columns. Example: columns [code
        // (1), lastPrice (3)] with returnCount 2 give a list of two maps, each with decimalNum,
        // code and lastPrice. shortValue unboxes returnCount, so a returnCount read as null would
        // throw here.
        List<TypedDataMap> list = ParserFactory
                .of(countFieldMap.get(P5068Fields.returnCount).shortValue(),
                        FieldSchema.of(decimalNum).withFields(decodedFieldArray))
                .read(input);
        // tableData keeps the rows in stream order, next to the header, counts and column array in
        // the same result map.
        result.put(tableData, list);

        return result;
    }


    /**
     * Rank fields sort inversely, so the requested sort direction is flipped for them.
     */
    private static void normalizeSortOrder(TypedDataMap request) {
        // A null or empty map has nothing to flip, so the method returns and leaves it as it is.
        if (request == null || request.size() == 0) {
            return;
        }

        // With no sort column set there is nothing to compare, and sortType goes out as the caller
        // left it.
        Short sortCode = request.get(sortFieldValue);
        if (sortCode == null) {
            return;
        }

        // Compares by value with Short.equals against the registered ids 63, 67, 71 and 75, so a
        // sort on rankChange (64) or any other column is left alone.
        if (sortCode.equals(shortKeyFactory.keyOf(rank))
            || sortCode.equals(shortKeyFactory.keyOf(rankIn3Days))
            || sortCode.equals(shortKeyFactory.keyOf(rankIn5Days))
            || sortCode.equals(shortKeyFactory.keyOf(rankIn10Days))) {
            // The local sortType shadows the static field, hence the class-qualified key. Example:
            // sortFieldValue 67 (rankIn3Days) with DESC leaves ASC in the map, and ASC is what the
            // header then carries.
            SortType sortType = request.get(P5068Fields.sortType);
            // Only ASC and DESC are swapped; null or any other SortType value passes through
            // unchanged. Because the result is written back into the map, encoding the same map
            // twice flips the direction back on the second call.
            if (sortType == SortType.DESC) {
                request.put(P5068Fields.sortType, SortType.ASC);
            } else if (sortType == SortType.ASC) {
                request.put(P5068Fields.sortType, SortType.DESC);
            }
        }


    }

    // Upper-case names of the fields above, as some list screens spell them (aliases: one key each).
    public static final SocketField<SortType, EnumField<SortType, Short>> SORT_TYPE = sortType;
    /**
     * These names add no ids: each is the same object as its target, so CODE and STOCK_CODE both
     * send id 1 and read the same value from a row.
     */
    public static final SocketField<String, FieldType> CODE = code;
    public static final SocketField<String, FieldType> STOCK_CODE = code;
    public static final SocketField<String, FieldType> NAME = name;
    public static final SocketField<String, FieldType> STOCK_NAME = name;
    public static final SocketField<Integer, IntParser> CHANGE_RATE = changePct;
    public static final SocketField<Integer, IntParser> CHANGE_PERCENT = changePct;
    /**
     * SORT_FIELD and sortField hold the same object as sortFieldValue, so a value put under any of
     * them is what normalizeSortOrder compares with the rank ids.
     */
    public static final SocketField<Short, StringParser> SORT_FIELD = sortFieldValue;
    public static final SocketField<Integer, IntParser> LATEST_PRICE = lastPrice;
    public static final SocketField<Integer, IntParser> NOW_PRICE = lastPrice;
    public static final SocketField<Integer, IntParser> CHANGE = change;
    public static final SocketField<Integer, IntParser> VOLUME = volume;
    public static final SocketField<StockType, EnumField<StockType, Short>> STOCK_TYPE = stockType;
    public static final SocketField<Integer, IntParser> AMOUNT = amount;
    public static final SocketField<Short, StringParser> START_POSITION = startPosition;
    public static final SocketField<Short, StringParser> REQUEST_COUNT = requestCount;
    /**
     * The same plain key as fieldArray: encode copies from it and decode writes the parsed columns
     * back under it.
     */
    public static final DataKey<SocketField<?, ?>[]> REQUEST_FIELDS = fieldArray;
    /**
     * FIELD_IDS, fieldIds and SORT_FIELD_IDS are the registry itself, not a copy; a register call
     * through any of them adds to the one table that encode, decode and normalizeSortOrder use.
     */
    public static final KeyedParser.Key<Short> FIELD_IDS = shortKeyFactory;
    public static final SocketField<KCFlag, EnumField<KCFlag, Short>> KC_FLAG = kcFlag;
    public static final SocketField<Integer, IntParser> TURNOVER_RATE = turnoverRate;
    public static final SocketField<Integer, IntParser> PREV_CLOSE = prevClose;
    public static final SocketField<Integer, IntParser> PRE_CLOSE = prevClose;
    public static final SocketField<Integer, IntParser> HIGH = high;
    public static final SocketField<Integer, IntParser> LOW = low;
    public static final SocketField<Short, StringParser> TOTAL_COUNT = totalCount;
    public static final SocketField<Integer, IntParser> VOLUME_RATIO = volumeRatio;
    public static final SocketField<Long, AmountCodec> TOTAL_MARKET_VALUE = marketCap;
    public static final SocketField<Long, AmountCodec> CIRCULATING_MARKET_VALUE = circulationCap;
    public static final SocketField<Short, StringParser> sortField = sortFieldValue;
    /**
     * sortOrder is the sortType object, so a direction set under this name can be flipped by
     * normalizeSortOrder like any other.
     */
    public static final SocketField<SortType, EnumField<SortType, Short>> sortOrder = sortType;
    public static final KeyedParser.Key<Short> fieldIds = shortKeyFactory;

    // Fields of the list screens that the ids above do not cover (ids after the last one; the
    // server's own numbering is not known here).
    /** 市场 */
    public static final SocketField<Short, ShortCodec> market = shortKeyFactory.register((short) 279, SocketField.of("$market", ShortCodec.INSTANCE));
    /** 交易状态 (停牌等) */
    public static final SocketField<Short, ShortCodec> tradeStatus = shortKeyFactory.register((short) 280, SocketField.of("$tradeStatus", ShortCodec.INSTANCE));
    /** 特殊标志 (指数列表) */
    public static final SocketField<Short, ShortCodec> specialFlag = shortKeyFactory.register((short) 281, SocketField.of("$specialFlag", ShortCodec.INSTANCE));
    /** 热门板块涨跌幅 (2位小数) */
    public static final SocketField<Integer, IntParser> hotChangeRate = shortKeyFactory.register((short) 282, SocketField.of("$hotChangeRate", IntParser.INSTANCE));
    /** 停牌标志: 1 = 停牌 */
    public static final SocketField<Short, ShortCodec> STOP_FLAG = shortKeyFactory.register((short) 283, SocketField.of("$stopFlag", ShortCodec.INSTANCE));
    /** 名称附加文字 */
    public static final SocketField<String, FieldType> NAME_EXTRA = shortKeyFactory.register((short) 284, SocketField.of("$nameExtra", FieldType.STRING));
    /** 实虚度 (期权, 以decimalNum位小数) */
    public static final SocketField<Integer, IntParser> MONEYNESS_RATE = shortKeyFactory.register((short) 285, SocketField.of("$moneynessRate", IntParser.INSTANCE));
    /** 北向资金净流入 */
    public static final SocketField<Integer, IntParser> northNetIn = shortKeyFactory.register((short) 286, SocketField.of("$northNetIn", IntParser.INSTANCE));
    /** 南向资金净流入 */
    public static final SocketField<Integer, IntParser> southNetIn = shortKeyFactory.register((short) 287, SocketField.of("$southNetIn", IntParser.INSTANCE));
    /** 融资净买入 */
    public static final SocketField<Integer, IntParser> marginNetIn = shortKeyFactory.register((short) 288, SocketField.of("$marginNetIn", IntParser.INSTANCE));
    /** 五日主力净额 */
    public static final SocketField<Integer, IntParser> FIVE_DAY_MAIN_NET = shortKeyFactory.register((short) 289, SocketField.of("$fiveDayMainNet", IntParser.INSTANCE));

    // More upper-case names of the fields above (aliases: one key each).
    public static final SocketField<Integer, IntParser> CHANGE_AMOUNT = change;
    /**
     * As in the first alias block, each name here reuses an existing object and registers nothing;
     * HIGH_PRICE and HIGH both send id 18.
     */
    public static final SocketField<Integer, IntParser> HIGH_PRICE = high;
    public static final SocketField<Integer, IntParser> LOW_PRICE = low;
    public static final SocketField<Integer, IntParser> OPEN_PRICE = open;
    public static final SocketField<Integer, IntParser> CHANGE_RATE_6D = chgPCT6Day;
    public static final SocketField<Integer, IntParser> TURNOVER_RATE_6D = turnoverRatio6Day;
    public static final SocketField<Short, StringParser> RISE_COUNT = riseNumber;
    public static final SocketField<Short, StringParser> FALL_COUNT = fallNumber;
    public static final SocketField<String, FieldType> LEADING_STOCK = advancerName;
    /**
     * Aliases the deprecated inventory at id 178, not newInventory at 247; the two also differ in
     * Java type, Integer here and Long there.
     */
    public static final SocketField<Integer, IntParser> OPEN_INTEREST = inventory;
    public static final SocketField<Integer, IntParser> OPEN_INTEREST_CHANGE = inventoryChg;
    public static final SocketField<Integer, IntParser> SETTLE_PRICE = settlement;
    public static final SocketField<Integer, IntParser> PREV_SETTLE_PRICE = prevSettlement;
    public static final SocketField<Integer, IntParser> PREMIUM_RATE = fDiscountPremiumRate;
    public static final SocketField<Integer, IntParser> LEVERAGE = leverageRatio;
    public static final SocketField<Integer, IntParser> REAL_LEVERAGE = effectiveGearing;
    public static final SocketField<Integer, IntParser> VOLATILITY = impliedVolatility;
    public static final SocketField<Integer, IntParser> REMAINING_DAYS = residualMaturity;
    /**
     * Aliases market from the appended block, id 279, a Short through ShortCodec.
     */
    public static final SocketField<Short, ShortCodec> MARKET_ID = market;
    /**
     * NAME_EXTRA is itself the object registered at 284, so this name sends the same id and reads
     * the same value.
     */
    public static final SocketField<String, FieldType> NAME_COLUMN_EXTRA = NAME_EXTRA;
    /**
     * Refers to requestCount, a header field with no id: it sets how many rows are asked for,
     * while decode sizes its row list from the returned returnCount.
     */
    public static final SocketField<Short, StringParser> PAGE_SIZE = requestCount;
    /**
     * Another reference to shortKeyFactory; keyOf through it gives the same ids that
     * normalizeSortOrder compares.
     */
    public static final KeyedParser.Key<Short> SORT_FIELD_IDS = shortKeyFactory;
}

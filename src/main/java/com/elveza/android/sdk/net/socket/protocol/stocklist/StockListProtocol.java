/*
 * Encodes a quote-list request into bytes and decodes the list reply into a TypedDataMap, for
 * protocol id 5059 on the Linux server type. A request is written as one fixed FieldSchema
 * sequence, and its fieldIdList names the columns to return. Each column is a SocketField
 * registered in fieldRegistry under a short id. A reply is read back through the same registry:
 * wire ids become a SocketField array, which becomes a FieldSchema that reads one map per row. The
 * packet's PackageCodec.attr setting chooses the reply layout: either one id list covers all rows,
 * or each row brings its own.
 */
package com.elveza.android.sdk.net.socket.protocol.stocklist;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.ByteParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 1. 从手机到服务器 请求行情列表
 * 2. 从服务器到手机 行情列表
 * </pre>
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5059)
public class StockListProtocol extends PacketCodec implements NatureProtocol {

    // <editor-fold defaultstate="collapsed" desc="Commands">
    public static final SocketField<Short, ShortCodec2> sortFieldId = SocketField.create("$sortFieldId", ShortCodec2.INSTANCE);
    /**
     * Written as the enum constant's short code through EnumParser and ShortCodec, directly after
     * sortFieldId in the request.
     */
    public static final SocketField<SortType, EnumParser<SortType, Short>> sortType = SocketField.create("$sortType", EnumParser.of(SortType.class, ShortCodec.INSTANCE));
    /**
     * Plain four-byte ints written after sortType, startPosition first and then requestCount.
     * Their relative order in encode is their order on the wire.
     */
    public static final SocketField<Integer, IntCodec> startPosition = SocketField.create("$startPosition", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> requestCount = SocketField.create("$requestCount", IntCodec.INSTANCE);
    /**
     * 本次请求的类型: the caller's own tag for a request; it stays in the request map and is not sent.
     */
    public static final SocketField<Integer, IntCodec> requestFlag = SocketField.create("$requestFlag", IntCodec.INSTANCE);

    /**
     * 返回字段
     */
    public static final FieldIdParser.Registry<Short> fieldRegistry = new FieldIdParser.Registry<Short>();
    /**
     * kind=cWI 当前价格，price=iPriceLast*0.01 PARSER3.
     */
    public static final SocketField<Long, LongCodec> priceLast = fieldRegistry.register((short) 1, SocketField.create("$iPriceLast", LongCodec.INSTANCE));
    /**
     * kind=cWI 最高价，price=iPriceHigh*0.01 PARSER3.
     */
    public static final SocketField<Long, LongCodec> priceHigh = fieldRegistry.register((short) 2, SocketField.create("$iPriceHigh", LongCodec.INSTANCE));
    /**
     * kind=cWI 最低价，price=iPriceLow*0.01 PARSER3.
     */
    public static final SocketField<Long, LongCodec> priceLow = fieldRegistry.register((short) 3, SocketField.create("$iPriceLow", LongCodec.INSTANCE));
    /**
     * kind=cWI 昨收价（preclose）
     * <p>
     * preclose=int(raw.iPreClose*1000) PARSER1.
     */
    public static final SocketField<Long, LongCodec> preClose = fieldRegistry.register((short) 4, SocketField.create("$iPreClose", LongCodec.INSTANCE));
    /**
     * kind=cWI 成交量 liAmount，经过了乘以100的转换
     * <p>
     * volume=int(raw.liVolume / 0.01) PARSER1.
     */
    public static final SocketField<Long, ShareCountType> volume = fieldRegistry.register((short) 5, SocketField.create("$liVolume", ShareCountType.INSTANCE));
    /**
     * kind=cWI 成交额，amount=liAmount/1000.0 PARSER2.
     */
    public static final SocketField<Long, ShareCountType> amount = fieldRegistry.register((short) 6, SocketField.create("$liAmount", ShareCountType.INSTANCE));
    /**
     * kind=cWI 总股本，totalshare=int(raw.liTotalShares / 0.0001) PARSER1.
     */
    public static final SocketField<Long, ShareCountType> totalShares = fieldRegistry.register((short) 7, SocketField.create("$liTotalShares", ShareCountType.INSTANCE));
    /**
     * kind=cWI vcmPdClass 证券特征 净流入／净流出 ，netshare=int(raw.liNetShare / 0.0001)
     * PARSER1.
     */
    public static final SocketField<Long, ShareCountType> netShare = fieldRegistry.register((short) 8, SocketField.create("$liNetShare", ShareCountType.INSTANCE));
    /**
     * kind=cWI 此字段为扩位价格，命名的时候无法准确命名 扩位价格，更正：CSE合约保证金率
     * <p>
     * 广州期权：契约规模
     * netcapital=int(raw.iNetCapital)
     */
    public static final SocketField<Long, ShareCountType> netCapital = fieldRegistry.register((short) 9, SocketField.create("$iNetCapital", ShareCountType.INSTANCE));
    /**
     * kind=cWI 市场ID（sh_sz），code 3 股票代码（000001），code 2 股票名称（中国平安），code 1
     */
    public static final SocketField<String, FieldType> marketCode = fieldRegistry.register((short) 10, SocketField.create("$nsMarketCode", FieldType.STRING));
    /**
     * kind=cWI
     */
    public static final SocketField<String, FieldType> stockName = fieldRegistry.register((short) 11, SocketField.create("$nsName", FieldType.NAME_STRING));
    /**
     * kind=cWI 保留固定小数位数
     */
    public static final SocketField<Short, ShortCodec> decimalNum = fieldRegistry.register((short) 12, SocketField.create("$cDecimalNum", ShortCodec.INSTANCE));
    /**
     * kind=cWI DRIEPS
     */
    public static final SocketField<Long, ShareCountType> drIeps = fieldRegistry.register((short) 13, SocketField.create("$liDrIEPS", ShareCountType.INSTANCE));
    /**
     * kind=cWI 季节 Season ( 1~4,0表示未上市 ) 金融期货：合约乘数
     */
    public static final SocketField<Short, ShortCodec> season = fieldRegistry.register((short) 14, SocketField.create("$cSeason", ShortCodec.INSTANCE));
    /**
     * kind=cWI 涨幅，扩大为4位小数，这次实现都不用扩大： PARSER3
     */
    public static final SocketField<Integer, LongParser> upPercent = fieldRegistry.register((short) 15, SocketField.create("$iUpPercent", LongParser.INSTANCE4));
    /**
     * kind=cWI 涨跌，扩大为4位小数，这次实现都不用扩大： PARSER3
     */
    public static final SocketField<Integer, LongParser> upDown = fieldRegistry.register((short) 16, SocketField.create("$iUpDown", LongParser.INSTANCE4));
    /**
     * kind=cWI 换手率，扩大为4位小数，这次实现都不用扩大： PARSER3
     */
    public static final SocketField<Integer, LongParser> turnoverRatio = fieldRegistry.register((short) 17, SocketField.create("$iTurnoverRatio", LongParser.INSTANCE4));
    /**
     * kind=uFR 总市值，totalValue=Amount(raw) PARSER4.
     */
    public static final SocketField<Long, AmountCodec> totalValue = fieldRegistry.register((short) 18, SocketField.create("$uliTotalValue", AmountCodec.INSTANCE));
    /**
     * kind=uFR 流通市值， currentValue=Amount(raw) PARSER4.
     */
    public static final SocketField<Long, AmountCodec> currentValue = fieldRegistry.register((short) 19, SocketField.create("$uliCurrentValue", AmountCodec.INSTANCE));
    /**
     * kind=cIR 盘后 PARSER1.
     */
    public static final SocketField<Long, ShareCountType> netShareEx = fieldRegistry.register((short) 20, SocketField.create("$liNetShareEx", ShareCountType.INSTANCE));
    /**
     * kind=cIR 股票状态 StockStatus( 0 上市公司=stocks ; 1 基金=funds ; 2 债券=bond ; 3 货币市场=monetaryfund ; 4
     * 此状态的股票不能操作(可能是另一个利用掉期的股票) = noaction ; 11 窝轮=warrants ; 12 涡轮=turbo ) 现在只有常态类 简单牛
     * 金融期货：合约类型
     */
    public static final SocketField<Short, ShortCodec> stockStatus = fieldRegistry.register((short) 21, SocketField.create("$cStockStatus", ShortCodec.INSTANCE));
    /**
     * kind=cIR 融资状态 RongFlag ( 1 可融资 ; 2 可融券 ; 0 不可融资 )
     */
    public static final SocketField<Short, ShortCodec> rongFlag = fieldRegistry.register((short) 22, SocketField.create("$cRongFlag", ShortCodec.INSTANCE));
    /**
     * kind=cIR 最新量比，扩大为4位小数，这次实现都不用扩大： PARSER3
     */
    public static final SocketField<Integer, LongParser> liangBi = fieldRegistry.register((short) 23, SocketField.create("$cLiangBi", LongParser.INSTANCE4));
    /**
     * kind=cWI 最新3分钟涨速，扩大为4位小数，这次实现都不用扩大： PARSER3
     */
    public static final SocketField<Integer, LongParser> threeMinGrowth = fieldRegistry.register((short) 24, SocketField.create("$i3MinGrowth", LongParser.INSTANCE4));
    /**
     * kind=cWI 最新成交量，此字段为curamount，命名的时候无法准确命名 liCurAmount curvolume=int(raw.liCurAmount /
     * 0.01)
     */
    public static final SocketField<Long, AmountCodec> curVolume = fieldRegistry.register((short) 25, SocketField.create("$uliCurVolume", AmountCodec.INSTANCE));
    /**
     * kind=cWI
     */
    public static final SocketField<Short, ShortCodec> bsFlag = fieldRegistry.register((short) 26, SocketField.create("$cBSFlag", ShortCodec.INSTANCE));
    /**
     * kind=cWI DRIEPA PARSER1.
     */
    public static final SocketField<Integer, LongParser> drIepa = fieldRegistry.register((short) 27, SocketField.create("$iDrIEPA", LongParser.INSTANCE4));
    /**
     * kind=cIR 金融期货：Delta，扩大为4位小数，这次实现都不用扩大： PARSER3
     */
    public static final SocketField<Integer, LongParser> delta = fieldRegistry.register((short) 28, SocketField.create("$iDelta", LongParser.INSTANCE4));
    /**
     * kind=cWI 个股：股票市净率，扩大为4位小数，这次实现都不用扩大： PARSER3 金融期货：理论价格
     */
    public static final SocketField<Integer, LongParser> pb = fieldRegistry.register((short) 29, SocketField.create("$iPB", LongParser.INSTANCE4));
    /**
     * kind=cWI 持仓量 OpenCapital PARSER1 OpenInterest here
     */
    public static final SocketField<Long, ShareCountType> openInterest = fieldRegistry.register((short) 30, SocketField.create("$iOpenInterest", ShareCountType.INSTANCE));
    /**
     * kind=cIR 日增仓，扩大为4位小数，这次实现都不用扩大： PARSER3
     */
    public static final SocketField<Integer, LongParser> dayInc = fieldRegistry.register((short) 31, SocketField.create("$iDayInc", LongParser.INSTANCE4));
    /**
     * kind=cIR 股票：沪深300市盈率；期货：沪深300贴水，扩大为4位小数，这次实现都不用扩大：
     * PARSER3 节点Id
     */
    public static final SocketField<Integer, LongParser> speculation = fieldRegistry.register((short) 32, SocketField.create("$iSpeculation", LongParser.INSTANCE4));
    /**
     * kind=cIR 每股收益 PARSER1. netProfit=raw.dNetProfit*0.0001
     */
    public static final SocketField<Double, ByteParser> netProfit = fieldRegistry.register((short) 33, SocketField.create("$dNetProfit", ByteParser.INSTANCE2));
    /**
     * Registered under wire id 34 and decoded with ShareCountType, so it comes back as a Long,
     * like the other share-count columns such as totalShares (id 7).
     */
    public static final SocketField<Long, ShareCountType> totalSharesEx = fieldRegistry.register((short) 34, SocketField.create("$liTotalSharesEx", ShareCountType.INSTANCE));
    /**
     * kind=cIR 1 CDR信息 0 不是CDR
     */
    public static final SocketField<Short, ShortCodec> cdrFlag = fieldRegistry.register((short) 35, SocketField.create("$cCDRFlag", ShortCodec.INSTANCE));
    /**
     * kind=IR 申买价 一档 扩位价格
     */
    public static final SocketField<Long, LongCodec> ask1BuyPrice = fieldRegistry.register((short) 36, SocketField.create("$iAsk1BuyPrice", LongCodec.INSTANCE));
    /**
     * kind=cIR 申买量 一档
     */
    public static final SocketField<Long, ShareCountType> ask1BuyVol = fieldRegistry.register((short) 37, SocketField.create("$liAsk1BuyVol", ShareCountType.INSTANCE));
    /**
     * kind=cIR 申卖价 一档 扩位价格
     */
    public static final SocketField<Long, LongCodec> ask1SellPrice = fieldRegistry.register((short) 38, SocketField.create("$iAsk1SellPrice", LongCodec.INSTANCE));
    /**
     * kind=cIR 申卖量 一档
     */
    public static final SocketField<Long, ShareCountType> ask1SellVol = fieldRegistry.register((short) 39, SocketField.create("$liAsk1SellVol", ShareCountType.INSTANCE));
    /**
     * kind=cIR 科创板标志 0:非科创板 其它：是科创板 PARSER1.
     */
    public static final SocketField<Short, ShortCodec> keChuangFlag = fieldRegistry.register((short) 40, SocketField.create("$cKeChuangFlag", ShortCodec.INSTANCE));
    /**
     * kind=cIR 历史上涨天数，int 类型 PARSER4.
     */
    public static final SocketField<Integer, LongParser> hisUpDays = fieldRegistry.register((short) 41, SocketField.create("$iHisUpDays", LongParser.INSTANCE4));
    /**
     * kind=cIR 一个月前价格 扩位的
     */
    public static final SocketField<Long, LongCodec> lastMonPrice = fieldRegistry.register((short) 42, SocketField.create("$iLastMonPrice", LongCodec.INSTANCE));
    /**
     * kind=cIR 一年前的价格 扩位的
     */
    public static final SocketField<Long, LongCodec> lastYearPrice = fieldRegistry.register((short) 43, SocketField.create("$iLastYearPrice", LongCodec.INSTANCE));
    /**
     * kind=cIR 19日前收盘价
     */
    public static final SocketField<Long, LongCodec> prev19Price = fieldRegistry.register((short) 44, SocketField.create("$iPrev19Price", LongCodec.INSTANCE));
    /**
     * kind=cIR 249日前收盘价
     */
    public static final SocketField<Long, LongCodec> prev249Price = fieldRegistry.register((short) 45, SocketField.create("$iPrev249Price", LongCodec.INSTANCE));
    /**
     * kind=cIR 变长字段 上涨天数，int 类型 PARSER4.
     */
    public static final SocketField<Integer, LongParser> upDays = fieldRegistry.register((short) 46, SocketField.create("$iUpDays", LongParser.INSTANCE4));
    /**
     * kind=cIR 变长字段 月初至今涨幅,含义：（当前价格 - 上月最后一个交易日收盘价） / 上月最后一个交易日收盘价
     * 注：收盘、当前价格 使用扩位后的价格 扩位小数位 PARSER3
     */
    public static final SocketField<Integer, LongParser> thisMonPer = fieldRegistry.register((short) 47, SocketField.create("$iThisMonPer", LongParser.INSTANCE4));
    /**
     * kind=cIR 变长字段 年初至今涨幅
     * 注：收盘、当前价格 使用扩位后的价格 扩位小数位 PARSER3
     */
    public static final SocketField<Integer, LongParser> thisYearPer = fieldRegistry.register((short) 48, SocketField.create("$iThisYearPer", LongParser.INSTANCE4));
    /**
     * kind=cIR 变长字段 一个月涨幅,含义：（当前价格 - 一个月前收盘价） / 一个月前收盘价 扩位小数位 PARSER3
     */
    public static final SocketField<Integer, LongParser> oneMonPrice = fieldRegistry.register((short) 49, SocketField.create("$iOneMonPrice", LongParser.INSTANCE4));
    /**
     * kind=cIR 变长字段 一年涨幅,含义：（当前价格 - 一年前收盘价） / 一年前收盘价 注：收盘、当前价格 使用扩位后的价格 扩位小数位
     * PARSER3
     */
    public static final SocketField<Integer, LongParser> oneYearPrice = fieldRegistry.register((short) 50, SocketField.create("$iOneYearPrice", LongParser.INSTANCE4));
    /**
     * Used in both directions. In a request it lists the columns wanted; in a reply it says which
     * columns follow. On the wire it is a short count followed by one short id per entry, and
     * FieldIdParser maps each id through fieldRegistry to its SocketField. For example, count 2
     * with ids 1 and 11 decodes to {priceLast, stockName}. The decoder then builds a schema from
     * that array.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.create("$fieldIdList", ArrayParser.of(FieldIdParser
            .of(fieldRegistry, ShortCodec.INSTANCE)).withCountParser(ShortCodec.INSTANCE));
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="User Data">
    public static final SocketField<RequestType, EnumParser<RequestType, Short>> stockType = SocketField.create("$stockType", EnumParser.of(RequestType.class, ShortCodec.INSTANCE));
    /**
     * A string array of security codes, and the last field encode writes. Unlike fieldIdList, it
     * is given no withCountParser here.
     */
    public static final SocketField<String[], ArrayParser<String>> selfStockCodeArray = SocketField.create("$selfStockCodeArray", ArrayParser.of(FieldType.STRING));
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Response Content">
    public static final SocketField<Integer, IntCodec> totalCount = SocketField.create("$totalCount", IntCodec.INSTANCE);
    /**
     * The number of rows that follow in the reply. decode reads exactly this many row maps, while
     * totalCount is only stored in the result map.
     */
    public static final SocketField<Integer, IntCodec> returnCount = SocketField.create("$returnCount", IntCodec.INSTANCE);

    /**
     * Not read from the wire as one field. decode builds the list of row maps and stores it under
     * this key. Each entry is a TypedDataMap keyed by the SocketFields named in the id list that
     * applies to that row.
     */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");
    // </editor-fold>

    @Override
    public Object encode(SocketPacket socketPacket, Object info) {
        // Untyped entry point used through PacketCodec. The request object must be a TypedDataMap,
        // or the cast throws ClassCastException before anything is written.
        return encode(socketPacket, (TypedDataMap) info);
    }

    @Override
    public Object decode(SocketPacket socketPacket, Object message) {
        // The same bridge for replies: the message must be the raw byte array, or the cast throws
        // ClassCastException.
        return decode(socketPacket, (byte[]) message);
    }

    public byte[] encode(SocketPacket socketPacket, TypedDataMap info) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Writes each field's value from info in exactly this order, which is the byte layout of
        // the request. header and requestHeader come first, then the sort settings, the two ints,
        // the wanted field ids, and finally stockType and the code array. Moving an entry changes
        // what every later byte means.
        FieldSchema.of(StockListProtocol.header, requestHeader, sortFieldId, sortType, startPosition, requestCount, fieldIdList, stockType, selfStockCodeArray).write(info, bos);
        // Returns the whole buffer as written; no length prefix is added in this method.
        return bos.toByteArray();
    }

    /**
     * The suppression covers the raw ArrayList that the per-row branch builds before storing it
     * under tableData.
     */
    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket socketPacket, byte[] message) {
        // Both branches read sequentially from this one stream, so the order of the read calls
        // must match the byte order of the reply exactly.
        ByteArrayInputStream bis = new ByteArrayInputStream(message);
        TypedDataMap info;
        // The two branches differ in where the field id list sits, so reading with the wrong
        // branch would interpret the counts and row values at the wrong offsets.
        if (socketPacket.get(PackageCodec.attr).isEnabled()) {
            // each row carries its own field id list
            info = FieldSchema.of(StockListProtocol.header, totalCount, returnCount).read(bis);
            // Unboxes returnCount to bound the row loop. With 0 no rows are read and tableData
            // ends up as an empty list.
            int N = info.get(returnCount);

            // The capacity is clamped to at least 1 because ArrayList rejects a negative initial
            // capacity. A zero or negative N still gives an empty list, since the loop does not
            // run.
            List<TypedDataMap> infoList = new ArrayList(N > 0 ? N : 1);

            // Built once and reused for every row. It reads only the row's id list, not the row's
            // values.
            FieldSchema list = FieldSchema.of(fieldIdList);

            for (int i = 0; i < N; i++) {

                // First the row's own id list. For example, count 2 followed by ids 4 and 10
                // yields the fields preClose and marketCode.
                TypedDataMap rowFields = list.read(bis);

                // A fresh schema built from that row's fields reads the row's values from the same
                // stream, so rows may carry different columns. With ids 4 and 10 the row map holds
                // only preClose and marketCode.
                infoList.add(FieldSchema.of(rowFields.get(fieldIdList)).read(bis));
            }

            // Stored after the loop, so the result holds the header values, totalCount,
            // returnCount and the rows. In this branch there is no top-level fieldIdList.
            info.put(tableData, infoList);

        } else {
            // In this layout the id list comes once, before the counts, and the same columns apply
            // to every row that follows.
            info = FieldSchema.of(StockListProtocol.header, fieldIdList, totalCount, returnCount).read(bis);

            // One schema built from the shared ids. For example, ids 1 and 11 make every row map
            // contain priceLast and stockName.
            FieldSchema myschema = FieldSchema.of(info.get(fieldIdList));
            // ParserFactory.listOf reads returnCount rows with that single schema. Its result is
            // cast to a raw List so it can be stored under tableData's List<TypedDataMap> key.
            @SuppressWarnings("rawtypes")
            List infoList = (List) ParserFactory.listOf(info.get(returnCount), myschema).read(bis);
            info.put(tableData, infoList);
        }
        // The returned map carries the header values, both counts and tableData. It also holds the
        // shared fieldIdList when the single-list layout was read.
        return info;
    }

}

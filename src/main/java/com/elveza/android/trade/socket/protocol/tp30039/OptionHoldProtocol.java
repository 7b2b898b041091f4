/*
 * Builds the binary body of an option-holdings query and turns the reply into a list of holding
 * records. encode serialises the caller's request map through requestFormat into a byte array.
 * decode takes the record count from the packet header, parses that many records from the body
 * with an OptionHoldParser, and returns them in a new map under optionHoldList. The static
 * SocketField constants are shared by both field schemas. Because they are declared before
 * requestFormat and responseFormat, they are already initialised when those schemas are built.
 */
package com.elveza.android.trade.socket.protocol.tp30039;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.tp30039.parser.OptionHoldParser;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 查询指令：期权持仓
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION,
        port = 30039,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionHoldProtocol extends PacketCodec<TypedDataMap, byte[]> {

    /**
     * The bytes come from requestFormat alone, so field order and width follow that schema and not
     * the order in which keys were put into requestParams.
     */
    @Override
    public byte[] encode(SocketPacket socketPacket, TypedDataMap requestParams) {

        // The stream grows as fields are written, and toByteArray returns exactly the bytes
        // written, so the body length equals the summed encoded field lengths.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        requestFormat.write(requestParams, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Each call returns a fresh map holding a single entry, the parsed list, so nothing parsed in
     * one reply is shared with another.
     */
    @Override
    public TypedDataMap decode(SocketPacket socketPacket, byte[] body) {

        TypedDataMap response = new TypedDataMap();
        // 响应体由包头给出条数的持仓记录组成
        final int count = socketPacket.get(TradePackCodec.COUNT);
        // The cast is unchecked and relies on the list parser yielding the objects that
        // OptionHoldParser produces. The stream wraps body directly, so parsing reads the body
        // from its first byte.
        List<OptionHold> data = (List<OptionHold>) ParserFactory.list(count, new OptionHoldParser())
                .parse(new ByteArrayInputStream(body));
        // Callers read the result through the optionHoldList key, which is the only entry decode
        // puts in the map.
        response.put(optionHoldList, data);
        return response;
    }

    /**
     * Each field pairs an empty label with a definition that sets how its value is written and
     * read. Fields listed in both schemas, such as accountNo, reuse the same constant on both
     * sides.
     */
    public static final SocketField<String, FieldType> accountNo = SocketField.of("",
            FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> marketCode = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> stockCode = SocketField.of("",
            FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> stockName = SocketField.of("",
            FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> quantity = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> exchangeType = SocketField.of("",
            FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> costPrice = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> marketValue = SocketField.of("",
            FieldDefs.gbkField32);
    /**
     * direction is the only Integer field and uses TradeFooterParser.INSTANCE9 instead of a
     * FieldDefs definition, so the value put under it in the request map must be an Integer.
     */
    public static final SocketField<Integer, TradeFooterParser> direction = SocketField.of("",
            TradeFooterParser.INSTANCE9);
    public static final SocketField<String, FieldType> requestType = SocketField.of("",
            FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> branchCode = SocketField.of("",
            FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> secAccount = SocketField.of("",
            FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> profitLoss = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> holdDays = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> availableQty = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> frozenQty = SocketField.of("",
            FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> lastPrice = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> openPrice = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> closePrice = SocketField.of("",
            FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> highPrice = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> lowPrice = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> turnover = SocketField.of("",
            FieldDefs.gbkField32);

    /**
     * The fields from here down to pageNo appear only in responseFormat, never in requestFormat.
     */
    public static final SocketField<String, FieldType> contractUnit = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> settleBalance = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> marginRate = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> expiryDate = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> strikePrice = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optionType = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> underlyingCode = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> premium = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> tradeDate = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> tradeTime = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> orderNo = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> dealNo = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> feeAmount = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> taxAmount = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> netAmount = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> currency = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bankCode = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fundAccount = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> positionSide = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> openDate = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> openTime = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> lotSize = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> minQty = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> maxQty = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> tickSize = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> riskLevel = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> status = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> remark = SocketField.of("",
            FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> extraInfo = SocketField.of("",
            FieldDefs.gbkField32);
    /**
     * limitFlag is the only field in this group that uses gbkField6. Changing its definition
     * changes the byte position of pageNo, which follows it in responseFormat.
     */
    public static final SocketField<String, FieldType> limitFlag = SocketField.of("",
            FieldDefs.gbkField6);
    public static final SocketField<String, FieldType> pageNo = SocketField.of("",
            FieldDefs.gbkField32);

    /**
     * The argument order here is the wire order of the request: exchangeType comes first and
     * quantity last. Reordering the arguments changes the bytes sent without any compile error.
     */
    public static final FieldSchema requestFormat = FieldSchema.of(exchangeType,
            accountNo, costPrice, marketCode, marketValue, stockCode, stockName, direction, quantity);

    /**
     * This response schema lists 49 fields in a fixed order, and 5 of them (accountNo, marketCode,
     * stockCode, stockName, quantity) are shared with the request. Across the two schemas, every
     * field declared above is listed at least once.
     */
    public static final FieldSchema responseFormat = FieldSchema.of(requestType, branchCode, accountNo,
            secAccount, profitLoss, holdDays, availableQty, frozenQty, marketCode, lastPrice, openPrice,
            closePrice, stockCode, stockName, highPrice, lowPrice, turnover, contractUnit, settleBalance,
            marginRate, expiryDate, strikePrice, optionType, underlyingCode, premium, tradeDate,
            tradeTime, orderNo, dealNo, feeAmount, taxAmount, netAmount, currency, bankCode, fundAccount,
            positionSide, openDate, openTime, lotSize, minQty, maxQty, tickSize, quantity, riskLevel,
            status, remark, extraInfo, limitFlag, pageNo);

    /**
     * decode stores the parsed list under this typed key, and its type parameter matches the
     * List<OptionHold> put there.
     */
    public static final DataKey<List<OptionHold>> optionHoldList = DataKey.of("");

}

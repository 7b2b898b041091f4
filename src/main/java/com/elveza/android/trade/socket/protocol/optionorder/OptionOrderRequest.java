/*
 * Builds the request body for an option order socket call whose reply is parsed as an
 * OptionRevokeParent. encodeRequest writes a TypedDataMap through orderFormat: the order id field
 * first, then an array of rows. The array's row count is coded with LongCodec, and each row holds
 * price, trade time, market and stock code fields. decodeResponse reads the whole reply as one
 * OptionRevokeParent through OptionRevokeParentParser. It then resets the packet's status and
 * message, copies the reply's session id onto the packet, and returns the parsed object under
 * resultHolderKey.
 */
package com.elveza.android.trade.socket.protocol.optionorder;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.primitive.LongCodec;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.SingleByteParser;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.optionrevoke.model.OptionRevokeParent;
import com.elveza.android.trade.socket.protocol.optionrevoke.parser.OptionRevokeParentParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Declares the OPTION server type, port 30012, needsAck true, cacheable false and a minimum token
 * state of LOGGED_IN for this codec; what each value triggers depends on the code that reads the
 * annotation.
 */
@TradeNature(
        serverType = TradeNature.ServerType.OPTION,
        port = 30012,
        needsAck = true, cacheable = false, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionOrderRequest extends PacketCodec {

    /**
     * These are string fields built from FieldDefs definitions. marketKey, stockCodeKey, priceKey
     * and tradeTimeKey are the four per-row fields of orderRowsKey, which writes them in the order
     * price, trade time, market, stock code rather than the order declared here.
     */
    public final static SocketField<String, FieldType> marketKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> stockCodeKey = SocketField.of("", FieldDefs.gbkField256);
    public final static SocketField<String, FieldType> priceKey = SocketField.of("", FieldDefs.gbkField4);

    public final static SocketField<String, FieldType> orderIdKey = SocketField.of("", FieldDefs.gbkField10);
    /**
     * quantityKey carries an Integer through TradeFooterParser.INSTANCE9 and appears only in
     * pairFormat, after rateKey.
     */
    public final static SocketField<Integer, TradeFooterParser> quantityKey = SocketField.of("", TradeFooterParser.INSTANCE9);
    public final static SocketField<String, FieldType> sideKey = SocketField.of("", FieldDefs.gbkField255);
    /**
     * exchangeKey is the one single-byte field, read and written as a Byte by SingleByteParser; it
     * sits second in each tradeRowsKey row and in tradeFormat.
     */
    public final static SocketField<Byte, SingleByteParser> exchangeKey = SocketField.of("", SingleByteParser.INSTANCE);
    public final static SocketField<String, FieldType> tradeDateKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> tradeTimeKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> seatKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> branchKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> feeKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> taxKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> remarkKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> statusKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> errorKey = SocketField.of("", FieldDefs.gbkField32);

    public final static SocketField<String, FieldType> fundKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> availableKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> frozenKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> marginKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> profitKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> costKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> holdingKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> positionKey = SocketField.of("", FieldDefs.gbkField32);

    public final static SocketField<String, FieldType> rateKey = SocketField.of("", FieldDefs.gbkField64);

    /**
     * An array field whose rows follow the four-field schema, with the row count coded by
     * LongCodec. For example, an array of two row maps yields two rows, each giving its price,
     * trade time, market and stock code values in that order.
     */
    public final static SocketField<TypedDataMap[], ArrayParser<TypedDataMap>> orderRowsKey = SocketField.of("", ArrayParser.of(
            FieldSchema.of(priceKey, tradeTimeKey, marketKey, stockCodeKey)).withCount(LongCodec.INSTANCE));
    /**
     * Same array layout as orderRowsKey, but each row holds the nineteen fields that tradeFormat
     * also lists, in the same order.
     */
    public final static SocketField<TypedDataMap[], ArrayParser<TypedDataMap>> tradeRowsKey = SocketField.of("", ArrayParser.of(
            FieldSchema.of(sideKey, exchangeKey,
                    tradeDateKey, tradeTimeKey,
                    seatKey, branchKey,
                    feeKey, taxKey,
                    remarkKey, statusKey, errorKey,
                    fundKey, availableKey,
                    frozenKey, marginKey,
                    profitKey, costKey,
                    holdingKey, positionKey)).withCount(LongCodec.INSTANCE));
    /**
     * The whole request body written by encodeRequest: the orderIdKey string first, then
     * orderRowsKey with its counted rows.
     */
    public final static FieldSchema orderFormat = FieldSchema.of(orderIdKey, orderRowsKey);

    public final static FieldSchema pairFormat = FieldSchema.of(rateKey, quantityKey);
    public final static FieldSchema tradeFormat = FieldSchema.of(sideKey, exchangeKey,
            tradeDateKey, tradeTimeKey,
            seatKey, branchKey,
            feeKey, taxKey,
            remarkKey, statusKey, errorKey,
            fundKey, availableKey,
            frozenKey, marginKey,
            profitKey, costKey,
            holdingKey, positionKey);

    /**
     * Key of the only entry in the map that decodeResponse returns; it holds the parsed
     * OptionRevokeParent.
     */
    public final static DataKey<OptionRevokeParent> resultHolderKey = DataKey.of("");

    // 撤单请求各字段的另一种称呼(撤单页面所用), 与上面的字段是同一对象: 营业部代码、撤单笔数、
    // 每笔的委托编号、交易市场、委托日期、批次号, 撤单列表和撤单结果
    public final static SocketField<String, FieldType> branchCode = orderIdKey;
    /**
     * revokeCount shares quantityKey, which orderFormat does not include, so the item count on the
     * wire comes from the revokeItems array's own count.
     */
    public final static SocketField<Integer, TradeFooterParser> revokeCount = quantityKey;
    public final static SocketField<String, FieldType> entrustNo = priceKey;
    public final static SocketField<String, FieldType> market = tradeTimeKey;
    public final static SocketField<String, FieldType> entrustDate = marketKey;
    public final static SocketField<String, FieldType> entrustBatchNo = stockCodeKey;
    public final static SocketField<TypedDataMap[], ArrayParser<TypedDataMap>> revokeItems = orderRowsKey;
    public final static DataKey<OptionRevokeParent> revokeResult = resultHolderKey;

    /**
     * Entry point for outgoing data: the payload must be a TypedDataMap, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket ins, Object o) {
        return encodeRequest(ins, (TypedDataMap) o);
    }

    /**
     * Entry point for replies: the payload must be the raw response body as a byte[].
     */
    @Override
    public Object decode(SocketPacket ins, Object o) {
        return decodeResponse(ins, (byte[]) o);
    }

    /**
     * Decodes in two steps, first parsing the reply and then updating the packet, and hands the
     * parsed object back wrapped in a fresh map.
     */
    public TypedDataMap decodeResponse(SocketPacket ins, byte[] outs) {

        // The parser reads the entire byte array as a single OptionRevokeParent. It runs before
        // any packet update, so if it throws, the packet's status, message and session id stay as
        // they were.
        OptionRevokeParent awr = (OptionRevokeParent) new OptionRevokeParentParser().read(new ByteArrayInputStream(outs));

        // clear status and message on the packet and store the session id from the response
        ins.put(TradePackCodec.STATUS, (byte) 0);
        ins.put(TradePackCodec.MESSAGE, "");
        ins.put(TradePackCodec.SESSION_ID, awr.sessionId);

        // A new map is made on each call, so results from different replies never share a map.
        TypedDataMap result = new TypedDataMap();
        result.put(resultHolderKey, awr);
        return result;

    }

    /**
     * Serializes the caller's map with orderFormat into an in-memory buffer and returns the
     * buffer's bytes.
     */
    public byte[] encodeRequest(SocketPacket ins, TypedDataMap outs) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Fields are written in orderFormat order, not in the order the caller put them into the
        // map.
        orderFormat.write(outs, baos);
        return baos.toByteArray();

    }
}

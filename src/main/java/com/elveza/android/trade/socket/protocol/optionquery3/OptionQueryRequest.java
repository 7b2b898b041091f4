/*
 * Encodes an option query request and decodes its reply into a list of OptionQueryResult objects.
 * encodeRequest writes the caller's TypedDataMap through requestFormat as sixteen string fields in
 * a fixed order. decodeResponse takes the row count from the packet's COUNT header and lets
 * ParserFactory read that many records with OptionQueryResultParser, which reads each one through
 * responseFormat. The list is returned under resultListKey. Unlike OptionOrderRequest, decoding
 * leaves the packet's status, message and session id untouched.
 */
package com.elveza.android.trade.socket.protocol.optionquery3;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryResult;
import com.elveza.android.trade.socket.protocol.optionquery.parser2.OptionQueryResultParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Declares the OPTION server type, port 30011 and a minimum token state of LOGGED_IN; the other
 * TradeNature values stay at the annotation's defaults.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30011, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionQueryRequest extends PacketCodec {

    /**
     * Request fields, all strings built from FieldDefs definitions of differing widths;
     * stockCodeKey and dateKey are also reused in responseFormat.
     */
    public final static SocketField<String, FieldType> marketKey = SocketField.of("", FieldDefs.gbkField10);
    public final static SocketField<String, FieldType> stockCodeKey = SocketField.of("", FieldDefs.gbkField4);
    public final static SocketField<String, FieldType> priceKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> volumeKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> amountKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> dateKey = SocketField.of("", FieldDefs.gbkField16);
    public final static SocketField<String, FieldType> timeKey = SocketField.of("", FieldDefs.gbkField16);
    public final static SocketField<String, FieldType> exchangeKey = SocketField.of("", FieldDefs.gbkField16);
    public final static SocketField<String, FieldType> orderTypeKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> directionKey = SocketField.of("", FieldDefs.gbkField256);
    public final static SocketField<String, FieldType> accountKey = SocketField.of("", FieldDefs.gbkField2);
    public final static SocketField<String, FieldType> branchKey = SocketField.of("", FieldDefs.gbkField256);
    public final static SocketField<String, FieldType> seatKey = SocketField.of("", FieldDefs.gbkField64);
    public final static SocketField<String, FieldType> remarkKey = SocketField.of("", FieldDefs.gbkField2);
    public final static SocketField<String, FieldType> statusKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> errorKey = SocketField.of("", FieldDefs.gbkField32);

    /**
     * Fields read only from the reply; together with stockCodeKey and dateKey they make up
     * responseFormat.
     */
    public final static SocketField<String, FieldType> fundKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> availableKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> frozenKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> marginKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> profitKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> costKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> holdingKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> positionKey = SocketField.of("", FieldDefs.gbkField16);
    public final static SocketField<String, FieldType> settleKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> clearingKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> nettingKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> feeKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> taxKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> rateKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> limitKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> balanceKey = SocketField.of("", FieldDefs.gbkField32);
    public final static SocketField<String, FieldType> pendingKey = SocketField.of("", FieldDefs.gbkField16);
    public final static SocketField<String, FieldType> contractKey = SocketField.of("", FieldDefs.gbkField64);


    /**
     * Write order of the request body. For example, a value put under branchCode goes out first
     * because that alias is marketKey, and a value under connectSerial goes out last because it is
     * errorKey.
     */
    public final static FieldSchema requestFormat = FieldSchema.of(marketKey, stockCodeKey, priceKey, volumeKey, amountKey, dateKey, timeKey,
            exchangeKey, orderTypeKey, directionKey, accountKey, branchKey, seatKey, remarkKey, statusKey, errorKey);

    // Named aliases of the requestFormat fields, as the callers fill them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> branchCode = marketKey;
    /**
     * Each alias is the same object as its key, so a value put under tradeBoard is found under
     * stockCodeKey and is written second.
     */
    public static final SocketField<String, FieldType> tradeBoard = stockCodeKey;
    public static final SocketField<String, FieldType> contractCode = priceKey;
    public static final SocketField<String, FieldType> exercisePrice = volumeKey;
    public static final SocketField<String, FieldType> amount = amountKey;
    public static final SocketField<String, FieldType> businessCode = dateKey;
    public static final SocketField<String, FieldType> price = timeKey;
    public static final SocketField<String, FieldType> accountCode = exchangeKey;
    public static final SocketField<String, FieldType> firstReserved = orderTypeKey;
    public static final SocketField<String, FieldType> secondReserved = directionKey;
    public static final SocketField<String, FieldType> thirdReserved = accountKey;
    public static final SocketField<String, FieldType> fourthReserved = branchKey;
    public static final SocketField<String, FieldType> fifthReserved = seatKey;
    public static final SocketField<String, FieldType> moneyType = remarkKey;
    public static final SocketField<String, FieldType> shareHolderCode = statusKey;
    public static final SocketField<String, FieldType> connectSerial = errorKey;
    /**
     * Twenty fields in reply order, with stockCodeKey ninth and dateKey eighteenth. Both use the
     * same definitions as in the request, so changing either key's width changes both the request
     * layout and the reply layout.
     */
    public final static FieldSchema responseFormat = FieldSchema.of(fundKey, availableKey, frozenKey, marginKey, profitKey, costKey, holdingKey, positionKey, stockCodeKey, settleKey, clearingKey, nettingKey,
            feeKey, taxKey, rateKey, limitKey, balanceKey, dateKey, pendingKey, contractKey);

    /**
     * Key of the only entry that decodeResponse puts in its map; resultList is the same key under
     * another name.
     */
    public final static DataKey<List<OptionQueryResult>> resultListKey = DataKey.of("");
    public final static DataKey<List<OptionQueryResult>> resultList = resultListKey;

    @Override
    public Object encode(SocketPacket ins, Object o) {
        // The payload must be a TypedDataMap, otherwise the cast throws ClassCastException.
        return encodeRequest(ins, (TypedDataMap) o);
    }

    @Override
    public Object decode(SocketPacket ins, Object o) {
        // The reply body must arrive as raw bytes.
        return decodeResponse(ins, (byte[]) o);
    }

    /**
     * Reads COUNT records back to back from the byte array. The records must follow responseFormat
     * exactly, because each one is read from where the previous one ended.
     */
    public TypedDataMap decodeResponse(SocketPacket ins, byte[] outs) {

        TypedDataMap map = new TypedDataMap();

        // the packet header tells how many result rows follow
        List<OptionQueryResult> rst = (List<OptionQueryResult>) ParserFactory.create(ins.get(TradePackCodec.COUNT).intValue(), new OptionQueryResultParser())
                .read(new ByteArrayInputStream(outs));
        // The list is stored as ParserFactory returned it.
        map.put(resultListKey, rst);

        return map;

    }

    /**
     * Serializes the caller's map into a fresh in-memory buffer and returns its bytes.
     */
    public byte[] encodeRequest(SocketPacket ins, TypedDataMap outs) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Values are written in requestFormat order, whatever order the caller used to fill the
        // map.
        requestFormat
                .write(outs, baos);
        return baos.toByteArray();

    }
}

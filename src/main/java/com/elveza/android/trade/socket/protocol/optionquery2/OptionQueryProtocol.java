/*
 * Encodes an option query request and decodes its response for the option server named in the
 * TradeNature annotation, which also requires a logged-in token. encode and serialize write the
 * request map through firstGroupFields into a byte array. decode and deserialize take the item
 * count from the packet via TradePackCodec.COUNT, parse that many records from the body with
 * OptionQueryCodec, and return them as a list under resultKey. The static keys are shared state:
 * OptionQueryCodec reads its values by these same constants, and marketKey and statusKey appear in
 * both schemas, so their definitions shape the request and the response at once.
 */
package com.elveza.android.trade.socket.protocol.optionquery2;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryResult;
import com.elveza.android.trade.socket.protocol.optionquery.parser.OptionQueryCodec;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权查询
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30094,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionQueryProtocol extends PacketCodec {

    // @formatter:off
    public static final SocketField<String, FieldType> accountKey= SocketField.of("", FieldDefs.gbkField10);
    /**
     * Listed in both firstGroupFields and secondGroupFields; changing its FieldDefs entry alters
     * the request body and every response record together.
     */
    public static final SocketField<String, FieldType> marketKey   = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> priceKey   = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> volumeKey   = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> amountKey    = SocketField.of("", FieldDefs.gbkField32);
    /**
     * Also used in both schemas, with the same effect as marketKey: one definition governs both
     * directions.
     */
    public static final SocketField<String, FieldType> statusKey = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> sideKey = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> orderIdKey = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> dateKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> timeKey = SocketField.of("", FieldDefs.gbkField256);
    
    public static final SocketField<String, FieldType> remarkKey = SocketField.of("", FieldDefs.gbkField2);
    public static final SocketField<String, FieldType> feeKey = SocketField.of("", FieldDefs.gbkField256);
    public static final SocketField<String, FieldType> codeKey = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> nameKey = SocketField.of("", FieldDefs.gbkField2);
    public static final SocketField<String, FieldType> stockKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> quantityKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> costKey = SocketField.of("", FieldDefs.gbkField32);
    
    /**
     * Keys from here down belong to the response record only; OptionQueryCodec reads each of them
     * by these constants, so renaming or removing one breaks that class as well.
     */
    public static final SocketField<String, FieldType> entrustDateKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> entrustTimeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fundAccountKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> holderAccountKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> contractCodeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> contractNameKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> entrustNoKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> entrustSideKey = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> entrustPriceKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> entrustVolumeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> dealVolumeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> dealAmountKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> dealPriceKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> cancelVolumeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> frozenAmountKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> underlyingCodeKey = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> openCloseKey = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> statusNameKey = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> messageKey = SocketField.of("", FieldDefs.gbkField255);
    public static final SocketField<String, FieldType> currencyKey = SocketField.of("", FieldDefs.gbkField4);
    // @formatter:on

    public static final FieldSchema firstGroupFields = FieldSchema.of(
            // @formatter:off
            accountKey   ,
            marketKey    ,
            priceKey    ,
            volumeKey    ,
            amountKey     ,
            statusKey ,
            sideKey ,
            orderIdKey ,
            dateKey ,
            timeKey,
            remarkKey,
            feeKey ,
            codeKey ,
            nameKey ,
            stockKey ,
            quantityKey,
            costKey

            // @formatter:on
    );

    /**
     * Describes one response record as OptionQueryCodec reads it, 22 keys in this listed order;
     * marketKey and statusKey are reused from the request set rather than declared again.
     */
    public static final FieldSchema secondGroupFields = FieldSchema.of(
            // @formatter:off
            entrustDateKey,
            entrustTimeKey,
            fundAccountKey,
            holderAccountKey,
            contractCodeKey,
            contractNameKey,
            entrustNoKey,
            entrustSideKey,
            marketKey,
            entrustPriceKey,
            entrustVolumeKey,
            dealVolumeKey,
            dealAmountKey,
            dealPriceKey,
            cancelVolumeKey,
            frozenAmountKey,
            underlyingCodeKey,
            statusKey,
            openCloseKey,
            statusNameKey,
            messageKey,
            currencyKey
            // @formatter:on
    );

    /**
     * The only entry deserialize puts into its returned map; callers fetch the decoded records
     * with this key.
     */
    public static final DataKey<List<OptionQueryResult>> resultKey = DataKey.of("");

    @Override
    public Object encode(SocketPacket sp, Object data) {
        // The cast requires data to be a TypedDataMap; any other type throws ClassCastException.
        return serialize(sp, (TypedDataMap) data);
    }

    public byte[] serialize(SocketPacket sp, TypedDataMap data) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        // The body is exactly the firstGroupFields values taken from data by key, with nothing
        // written before or after them.
        firstGroupFields.write(data, bo);
        // toByteArray returns a copy of everything written, so the stream is not needed once this
        // returns.
        return bo.toByteArray();
    }

    @Override
    public Object decode(SocketPacket sp, Object data) {
        // The cast requires data to be the raw body as a byte[]; any other type throws
        // ClassCastException.
        return deserialize(sp, (byte[]) data);
    }

    public TypedDataMap deserialize(SocketPacket sp, byte[] data) {
        TypedDataMap result = new TypedDataMap();
        // The record count comes from the packet header, not the body. For example, a COUNT of 3
        // gives a list parser for three records, each read by the one OptionQueryCodec passed with
        // it.
        int count = sp.get(TradePackCodec.COUNT);
        // All records are read from one ByteArrayInputStream over the whole body, so each record
        // starts where the previous one ended.
        List<OptionQueryResult> results = (List<OptionQueryResult>) ParserFactory.listOf(count, new OptionQueryCodec())
                .read(new ByteArrayInputStream(data));
        // The list is stored under resultKey in a new map, so the returned map carries only the
        // decoded records.
        result.put2(resultKey, results);
        return result;
    }

}

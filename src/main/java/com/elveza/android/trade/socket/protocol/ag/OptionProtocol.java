/*
 * Encodes a request's header fields from a TypedDataMap into bytes and decodes the reply body into
 * an OptionAccountInfo, and also declares two further fixed-column schemas, bodyFieldsA and
 * bodyFieldsB, with named aliases for their columns. The untyped PacketCodec entry points cast
 * their arguments and hand off to encode and parseResponse. encode writes the five headerFields
 * values taken from the caller's map. parseResponse runs OptionAccountInfoParser over the whole
 * body, copies status, message and session id onto the packet, and wraps the result under
 * responseCodec. Every field and schema is a static constant and the class declares no instance
 * fields, so calls need no set order.
 */
package com.elveza.android.trade.socket.protocol.ag;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.SingleByteParser;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.ag.model.OptionAccountInfo;
import com.elveza.android.trade.socket.protocol.ag.model.OptionHoldItem;
import com.elveza.android.trade.socket.protocol.ag.parser.OptionAccountInfoParser;
import com.elveza.android.trade.socket.protocol.ag.parser.OptionHoldItemParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The annotation binds this codec to the OPTION server type on port 30095, sets cacheable to false
 * and sets minTokenState to LOGGED_IN.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30095, cacheable = false,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionProtocol extends PacketCodec {

    /**
     * First of the five header keys; whatever the caller puts into the request map under
     * accountCodeKey, orderNoKey, priceKey, countKey and statusKey is what encode serializes.
     */
    public static final SocketField<String, FieldType> accountCodeKey = SocketField.of("", FieldDefs.gbkField10);
    /**
     * orderNoKey is the same instance as position 8 of bodyFieldsB, so changing its definition
     * changes both the request header and that schema.
     */
    public static final SocketField<String, FieldType> orderNoKey = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> priceKey = SocketField.of("", FieldDefs.gbkField32);
    /**
     * countKey is also position 49 of bodyFieldsB; like statusKey and bodyAColumn10 it goes
     * through TradeFooterParser.INSTANCE9 and yields an Integer rather than a String.
     */
    public static final SocketField<Integer, TradeFooterParser> countKey = SocketField.of("", TradeFooterParser.INSTANCE9);
    /**
     * statusKey appears only in headerFields and is a different key from TradePackCodec.STATUS,
     * which parseResponse fills from the parsed reply instead.
     */
    public static final SocketField<Integer, TradeFooterParser> statusKey = SocketField.of("", TradeFooterParser.INSTANCE9);

    // Columns of bodyFieldsA, numbered by their position in it.
    public static final SocketField<String, FieldType> bodyAColumn1 = SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> bodyAColumn2 = SocketField.of("", FieldDefs.gbkField255);
    /**
     * The single Byte column of bodyFieldsA uses SingleByteParser rather than a FieldDefs string
     * definition, and no alias below points to it, so it is reachable only by this column name.
     */
    public static final SocketField<Byte, SingleByteParser> bodyAColumn3 = SocketField.of("", SingleByteParser.INSTANCE);
    /**
     * Columns 4 to 9 share one string definition, so swapping two of them in bodyFieldsA would
     * still compile and would only show up as values landing under the wrong alias.
     */
    public static final SocketField<String, FieldType> bodyAColumn4 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyAColumn5 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyAColumn6 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyAColumn7 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyAColumn8 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyAColumn9 = SocketField.of("", FieldDefs.gbkField32);
    /**
     * Last bodyFieldsA column, an Integer through TradeFooterParser.INSTANCE9, the same definition
     * as countKey and statusKey; it is aliased below as itemCountKey.
     */
    public static final SocketField<Integer, TradeFooterParser> bodyAColumn10 = SocketField.of("", TradeFooterParser.INSTANCE9);

    // Columns of bodyFieldsB, numbered by their position in it; positions 8 and 49 reuse orderNoKey and countKey.
    public static final SocketField<String, FieldType> bodyBColumn1 = SocketField.of("", FieldDefs.gbkField10);
    /**
     * Columns 2, 3 and 12 to 14 use gbkField4, the same definition as orderNoKey, which occupies
     * position 8 of this schema.
     */
    public static final SocketField<String, FieldType> bodyBColumn2 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyBColumn3 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyBColumn4 = SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> bodyBColumn5 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn6 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn7 = SocketField.of("", FieldDefs.gbkField32);
    /**
     * No bodyBColumn8 exists because position 8 is orderNoKey; the numbering keeps that gap so
     * each number still matches its position in bodyFieldsB.
     */
    public static final SocketField<String, FieldType> bodyBColumn9 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn10 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn11 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn12 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyBColumn13 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> bodyBColumn14 = SocketField.of("", FieldDefs.gbkField4);
    /**
     * Columns 15 to 47 all share gbkField32 and the String type, so a column moved within
     * bodyFieldsB shifts values silently instead of failing to compile.
     */
    public static final SocketField<String, FieldType> bodyBColumn15 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn16 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn17 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn18 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn19 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn20 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn21 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn22 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn23 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn24 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn25 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn26 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn27 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn28 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn29 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn30 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn31 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn32 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn33 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn34 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn35 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn36 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn37 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn38 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn39 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn40 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn41 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn42 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn43 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn44 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn45 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn46 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bodyBColumn47 = SocketField.of("", FieldDefs.gbkField32);
    /**
     * The only field in this class on gbkField6; its alias remainingDaysKey is still typed as a
     * String.
     */
    public static final SocketField<String, FieldType> bodyBColumn48 = SocketField.of("", FieldDefs.gbkField6);
    /**
     * No bodyBColumn49 exists because position 49 is countKey, so the Integer column sits just
     * before this final string column.
     */
    public static final SocketField<String, FieldType> bodyBColumn50 = SocketField.of("", FieldDefs.gbkField32);

    // Parsed body item list.
    public static final SocketField<List<OptionHoldItem>, ParserFactory<OptionHoldItem>> itemListKey =
            SocketField.of("", ParserFactory.of(new OptionHoldItemParser()));

    /**
     * encode writes this schema and nothing else, so adding, removing or reordering a key here
     * changes the bytes of every request this codec builds.
     */
    public static final FieldSchema headerFields =
            FieldSchema.of(accountCodeKey, orderNoKey, priceKey, countKey, statusKey);

    /**
     * Ten columns ending in the Integer count column; the position of each field in this list is
     * the number in its bodyAColumn name.
     */
    public static final FieldSchema bodyFieldsA =
            FieldSchema.of(bodyAColumn1, bodyAColumn2, bodyAColumn3, bodyAColumn4, bodyAColumn5, bodyAColumn6,
                    bodyAColumn7, bodyAColumn8, bodyAColumn9, bodyAColumn10);

    // Named aliases of the bodyFieldsA fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order. bodyAColumn3 is not read by the parser.
    public static final SocketField<String, FieldType> pendingName = bodyAColumn1;
    /**
     * Each alias is the very same SocketField object as its column, not a copy, so a value stored
     * under accountTypeKey is also found under bodyAColumn2.
     */
    public static final SocketField<String, FieldType> accountTypeKey = bodyAColumn2;
    public static final SocketField<String, FieldType> entrustTypeKey = bodyAColumn4;
    public static final SocketField<String, FieldType> fundAccountKey = bodyAColumn5;
    public static final SocketField<String, FieldType> currencyKey = bodyAColumn6;
    public static final SocketField<String, FieldType> marketKey = bodyAColumn7;
    public static final SocketField<String, FieldType> boardKey = bodyAColumn8;
    public static final SocketField<String, FieldType> unitKey = bodyAColumn9;
    /**
     * itemCountKey keeps the Integer type of bodyAColumn10 and is the only non-string alias of
     * bodyFieldsA.
     */
    public static final SocketField<Integer, TradeFooterParser> itemCountKey = bodyAColumn10;

    /**
     * Fifty positions: 48 bodyBColumn fields plus the shared orderNoKey at 8 and countKey at 49,
     * so editing either shared key also reshapes headerFields.
     */
    public static final FieldSchema bodyFieldsB =
            FieldSchema.of(bodyBColumn1, bodyBColumn2, bodyBColumn3, bodyBColumn4, bodyBColumn5, bodyBColumn6,
                    bodyBColumn7, orderNoKey, bodyBColumn9, bodyBColumn10, bodyBColumn11, bodyBColumn12,
                    bodyBColumn13, bodyBColumn14, bodyBColumn15, bodyBColumn16, bodyBColumn17, bodyBColumn18,
                    bodyBColumn19, bodyBColumn20, bodyBColumn21, bodyBColumn22, bodyBColumn23, bodyBColumn24,
                    bodyBColumn25, bodyBColumn26, bodyBColumn27, bodyBColumn28, bodyBColumn29, bodyBColumn30,
                    bodyBColumn31, bodyBColumn32, bodyBColumn33, bodyBColumn34, bodyBColumn35, bodyBColumn36,
                    bodyBColumn37, bodyBColumn38, bodyBColumn39, bodyBColumn40, bodyBColumn41, bodyBColumn42,
                    bodyBColumn43, bodyBColumn44, bodyBColumn45, bodyBColumn46, bodyBColumn47, bodyBColumn48,
                    countKey, bodyBColumn50);

    // Named aliases of the bodyFieldsB fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order. bodyBColumn44 is not read by the parser.
    public static final SocketField<String, FieldType> institutionCodeKey = bodyBColumn1;
    public static final SocketField<String, FieldType> exchangeMarketKey = bodyBColumn2;
    public static final SocketField<String, FieldType> tradeBoardKey = bodyBColumn3;
    public static final SocketField<String, FieldType> tradeUnitKey = bodyBColumn4;
    public static final SocketField<String, FieldType> securitiesAccountKey = bodyBColumn5;
    public static final SocketField<String, FieldType> securitiesAccountCodeKey = bodyBColumn6;
    public static final SocketField<String, FieldType> optionAccountKey = bodyBColumn7;
    /**
     * The alias run resumes at column 9; column 8 needs no alias because it is orderNoKey itself.
     */
    public static final SocketField<String, FieldType> contractNumberKey = bodyBColumn9;
    public static final SocketField<String, FieldType> contractCodeKey = bodyBColumn10;
    public static final SocketField<String, FieldType> contractNameKey = bodyBColumn11;
    public static final SocketField<String, FieldType> contractTypeKey = bodyBColumn12;
    public static final SocketField<String, FieldType> positionDirectionKey = bodyBColumn13;
    public static final SocketField<String, FieldType> changeFlagKey = bodyBColumn14;
    public static final SocketField<String, FieldType> contractPrevBalanceKey = bodyBColumn15;
    public static final SocketField<String, FieldType> contractBalanceKey = bodyBColumn16;
    public static final SocketField<String, FieldType> availableQuantityKey = bodyBColumn17;
    public static final SocketField<String, FieldType> frozenQuantityKey = bodyBColumn18;
    public static final SocketField<String, FieldType> contractLockedQuantityKey = bodyBColumn19;
    public static final SocketField<String, FieldType> tradeFrozenQuantityKey = bodyBColumn20;
    public static final SocketField<String, FieldType> tradeUnfrozenQuantityKey = bodyBColumn21;
    public static final SocketField<String, FieldType> tradePendingQuantityKey = bodyBColumn22;
    public static final SocketField<String, FieldType> tradePositionQuantityKey = bodyBColumn23;
    public static final SocketField<String, FieldType> settleFrozenQuantityKey = bodyBColumn24;
    public static final SocketField<String, FieldType> settleUnfrozenQuantityKey = bodyBColumn25;
    public static final SocketField<String, FieldType> settlePendingQuantityKey = bodyBColumn26;
    public static final SocketField<String, FieldType> buyAverageCostKey = bodyBColumn27;
    public static final SocketField<String, FieldType> buyCostRealtimeKey = bodyBColumn28;
    public static final SocketField<String, FieldType> marginAmountKey = bodyBColumn29;
    public static final SocketField<String, FieldType> marginAmountRealtimeKey = bodyBColumn30;
    public static final SocketField<String, FieldType> contractMarketValueKey = bodyBColumn31;
    public static final SocketField<String, FieldType> premiumKey = bodyBColumn32;
    public static final SocketField<String, FieldType> marginDepositKey = bodyBColumn33;
    public static final SocketField<String, FieldType> changeFrozenQuantityKey = bodyBColumn34;
    public static final SocketField<String, FieldType> todayPositionProfitKey = bodyBColumn35;
    public static final SocketField<String, FieldType> accumulatedPositionProfitKey = bodyBColumn36;
    public static final SocketField<String, FieldType> floatingProfitKey = bodyBColumn37;
    public static final SocketField<String, FieldType> totalProfitKey = bodyBColumn38;
    public static final SocketField<String, FieldType> contractRealPositionKey = bodyBColumn39;
    public static final SocketField<String, FieldType> contractInventoryQuantityKey = bodyBColumn40;
    public static final SocketField<String, FieldType> todayAvailableQuantityKey = bodyBColumn41;
    public static final SocketField<String, FieldType> yesterdayNetQuantityKey = bodyBColumn42;
    public static final SocketField<String, FieldType> differenceValueKey = bodyBColumn43;
    /**
     * The aliases jump from column 43 to 45, leaving bodyBColumn44 without a name.
     */
    public static final SocketField<String, FieldType> clientCodeKey = bodyBColumn45;
    public static final SocketField<String, FieldType> subAccountKey = bodyBColumn46;
    public static final SocketField<String, FieldType> settlementDateKey = bodyBColumn47;
    public static final SocketField<String, FieldType> remainingDaysKey = bodyBColumn48;
    /**
     * Last alias; countKey at position 49 needs none because it is already named.
     */
    public static final SocketField<String, FieldType> contractUnitKey = bodyBColumn50;

    /**
     * Typed for the same List<OptionHoldItem> that itemListKey yields, so a list parsed through
     * itemListKey can be stored under it without a cast.
     */
    public static final DataKey<List<OptionHoldItem>> itemListCodec = DataKey.of("");

    /**
     * The only key parseResponse fills in the map it returns; callers read the OptionAccountInfo
     * back through it.
     */
    public static final DataKey<OptionAccountInfo> responseCodec = DataKey.of("");

    // Untyped entry point: forwards the request map to the typed encoder.
    @Override
    public Object encodeRequest(SocketPacket packet, Object data) {
        // A data argument that is not a TypedDataMap throws ClassCastException here before
        // anything is written, while null passes the cast and reaches encode as null.
        return encode(packet, (TypedDataMap) data);
    }

    // Untyped entry point: forwards the raw response bytes to the typed parser.
    @Override
    public Object decodeObject(SocketPacket packet, Object body) {
        // A body of any type other than byte[] throws ClassCastException here, so parseResponse
        // never starts and the packet keeps its earlier status, message and session id.
        return parseResponse(packet, (byte[]) body);
    }

    /**
     * Returns only the header bytes; each call builds its own stream, so nothing carries over from
     * one request to the next.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        // ByteArrayOutputStream grows as needed and holds no external resource, so it needs no
        // close.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        headerFields.write(data, output);
        // toByteArray hands back a newly allocated array, so the result shares no buffer with the
        // stream.
        return output.toByteArray();
    }

    /**
     * The packet is changed as a side effect before the map is returned, so a caller that reads
     * TradePackCodec.STATUS from the packet sees the reply's status even if it ignores the return
     * value.
     */
    public TypedDataMap parseResponse(SocketPacket packet, byte[] body) {
        // ByteArrayInputStream reads the given array in place without copying it, so body must not
        // change while the parser runs.
        ByteArrayInputStream input = new ByteArrayInputStream(body);
        // A fresh parser per call means no parser instance is shared between responses; the cast
        // throws ClassCastException if read returns anything other than an OptionAccountInfo, and
        // then the packet is left as it was.
        OptionAccountInfo info = (OptionAccountInfo) new OptionAccountInfoParser().read(input);
        // Copy the reply's status, message and session id onto the packet.
        packet.put(TradePackCodec.STATUS, info.status);
        // All three values come from the same parsed object, so status, message and session id on
        // the packet always describe this one reply.
        packet.put(TradePackCodec.MESSAGE, info.message);
        packet.put(TradePackCodec.SESSION_ID, info.sessionId);

        // A new map per response, whose only entry is the parsed info under responseCodec.
        TypedDataMap output = new TypedDataMap();
        output.put(responseCodec, info);
        return output;
    }
}

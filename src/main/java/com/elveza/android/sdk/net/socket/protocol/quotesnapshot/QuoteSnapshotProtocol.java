/*
 * Encodes and decodes 5529 packets for the Windows server type, as declared by @Nature. encode
 * clones the request map and, when US realtime is permitted, rewrites the code with
 * toRealtimeExchange. It then writes the header and four fields in a fixed order. decode picks a
 * short or a long header layout depending on whether the packet's PackageCodec attribute is set.
 * It then uses the field-id list it has just read as the schema for every table row. The returned
 * map holds the rows under tableDataField and a code converted back with toDelayedExchange.
 */
package com.elveza.android.sdk.net.socket.protocol.quotesnapshot;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldRegistry;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ListCodec;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.primitive.ShortPrimitive;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.crypto.UsRealtimeQuoteUtils;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5513.FuturesQuoteCodec;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.NeedClean;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.TimeFlag;
import com.elveza.android.sdk.net.socket.protocol.quote.QuoteProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5529)
public class QuoteSnapshotProtocol extends PacketCodec implements NatureProtocol {
    /**
     * Sent in the request and read back in both response layouts. decode always passes the value
     * read through toDelayedExchange before returning it.
     */
    public static final SocketField<String, FieldType> codeField =
            SocketField.create("$code", FieldType.STRING);

    public static final SocketField<TimeFlag, EnumCodec<TimeFlag, Short>> prePostFlagField =
            SocketField.create("$prePostFlag", EnumCodec.of(TimeFlag.class, ShortPrimitive.INSTANCE));

    /**
     * On the wire this is a ShortCodec count followed by that many ids. Each id is resolved to a
     * SocketField through FuturesQuoteCodec.shortIdFactory. decode reuses the resulting array as
     * the row schema, so its order fixes the column order of every row.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdListField =
            SocketField.create("$fieldIdList",
                    ArrayCodec.of(FieldRegistry.lookup(FuturesQuoteCodec.shortIdFactory, ShortCodec.INSTANCE))
                            .countedBy(ShortCodec.INSTANCE));

    /**
     * 请求时间
     */
    public static final SocketField<Long, LongCodec> reqsTimeField =
            SocketField.create("$reqsTime", LongCodec.INSTANCE);

    public static final SocketField<Long, LongCodec> holdField =
            SocketField.create("$holdField", LongCodec.INSTANCE);

    /**
     * This field and the ones through totalCountField are read only in the longer layout, used
     * when the PackageCodec attribute is not set.
     */
    public static final SocketField<Short, ShortCodec> priceScaleField =
            SocketField.create("$iPriceScale", ShortCodec.INSTANCE);

    public static final SocketField<Short, ShortCodec> displayDecimalField =
            SocketField.create("$iDisplayDecimal", ShortCodec.INSTANCE);

    public static final SocketField<Long, LongCodec> preClosePriceField =
            SocketField.create("$iPreClosePrice", LongCodec.INSTANCE);

    public static final SocketField<NeedClean, EnumCodec<NeedClean, Short>> clearLocalField =
            SocketField.create("$clearLocal", EnumCodec.of(NeedClean.class, ShortCodec.INSTANCE));

    public static final SocketField<Integer, IntCodec> totalCountField =
            SocketField.create("$totalCount", IntCodec.INSTANCE);

    public static final SocketField<Integer, IntCodec> returnCountField =
            SocketField.create("$returnCount", IntCodec.INSTANCE);

    /**
     * Not a wire field. decode stores the rows it parses after the header under this key.
     */
    public final static DataKey<List<TypedDataMap>> tableDataField = DataKey.of("$tableData");

    @Override
    public Object encode(SocketPacket request, Object value) {
        return encode(request, (TypedDataMap) value);
    }

    @Override
    public Object decode(SocketPacket request, Object response) {
        return decode(request, (byte[]) response);
    }

    public byte[] encode(SocketPacket request, TypedDataMap req) {
        // put2 below targets this clone rather than req, so the rewrite is not applied to the map
        // the caller passed in.
        TypedDataMap cpReq = (TypedDataMap) req.clone();
        if (UsRealtimeQuoteUtils.isUsRealtimePermitted()) {
            String code = cpReq.get(codeField);
            // A missing code is left absent rather than converted.
            if (code != null) {
                cpReq.put2(codeField, UsRealtimeQuoteUtils.toRealtimeExchange(code));
            }
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Writes requestHeader, then code, prePostFlag, fieldIdList and reqsTime, in exactly this
        // order. Reordering the arguments changes the byte layout the server receives.
        FieldSchema.of(parserFactory, requestHeader,
                codeField, prePostFlagField, fieldIdListField, reqsTimeField)
                .write(cpReq, bos);

        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket request, byte[] response) {
        ByteArrayInputStream bis = new ByteArrayInputStream(response);
        TypedDataMap resp;
        // With the attribute set, the header holds only code, prePostFlag and fieldIdList.
        // Otherwise the quote, priceScale, displayDecimal and preClosePrice fields come before the
        // field-id list, and clearLocal and totalCount come after it, in the order listed.
        if (request.get(PackageCodec.attr).isSet()) {
            resp = FieldSchema
                    .of(parserFactory,
                            codeField, prePostFlagField, fieldIdListField)
                    .read(bis);
        } else {
            resp = FieldSchema
                    .of(parserFactory,
                            codeField, prePostFlagField,
                            QuoteProtocol.quoteField, priceScaleField, displayDecimalField, preClosePriceField,
                            fieldIdListField, clearLocalField, totalCountField)
                    .read(bis);
        }
        // The rows follow the header as an int count and then that many records, each laid out by
        // the field-id array just read. For example, a list of two fields with a count of 3 yields
        // three maps, each read as those two fields in order.
        List<TypedDataMap> tableData = ParserFactory.listOf(FieldSchema.of(resp.get(fieldIdListField)))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(tableDataField, tableData);

        // Runs in both layouts, after the rows are parsed, so callers always receive the code
        // converted by toDelayedExchange.
        resp.put2(codeField, UsRealtimeQuoteUtils.toDelayedExchange(resp.get(codeField)));
        return resp;
    }
}

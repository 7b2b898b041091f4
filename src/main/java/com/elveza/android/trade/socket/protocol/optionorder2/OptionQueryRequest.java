/*
 * Builds and reads one option-server exchange for a logged-in session. A request body is written
 * from a TypedDataMap through the queryFields schema. The reply body is turned into a list of
 * OptionOrderItem records stored under resultListType. encodeRequest and decodeObject are the
 * PacketCodec entry points; they only cast their arguments and pass them on to writeRequest and
 * readResponse. The request body needs nothing from the packet, while reading the reply needs the
 * packet's COUNT value to know how many records to ask for.
 */
package com.elveza.android.trade.socket.protocol.optionorder2;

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
import com.elveza.android.trade.socket.protocol.position.model.OptionOrderItem;
import com.elveza.android.trade.socket.protocol.position.reply.PositionReplyParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Declares the option server type, port 30028 and a minimum token state of LOGGED_IN for this
 * codec; no method in the class refers to these, so the endpoint and the login requirement are set
 * only here.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30028, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionQueryRequest extends PacketCodec {

    /**
     * Each constant wraps a GBK string field definition from FieldDefs. Where a field sits in a
     * body is set by the schemas below, not by declaration order, and several constants appear in
     * both schemas.
     */
    public static final SocketField<String, FieldType> keyHeader01 = SocketField.create("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> key02 = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> key03 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key04 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key05 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key06 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key07 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key08 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key09 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key10 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key11 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key12 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key13 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key14 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key15 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key16 = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> key17 = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> key18 = SocketField.create("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> key19 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key20 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key21 = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> key22 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key23 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key24 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key25 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key26 = SocketField.create("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> key27 = SocketField.create("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> key28 = SocketField.create("", FieldDefs.gbkField8);
    public static final SocketField<String, FieldType> key29 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key30 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key31 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key32 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key33 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key34 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key35 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key36 = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> key37 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key38 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key39 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key40 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key41 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key42 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key43 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key44 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key45 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key46 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key47 = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> key48 = SocketField.create("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> key49 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key50 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key51 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key52 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key53 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key54 = SocketField.create("", FieldDefs.gbkField128);
    public static final SocketField<String, FieldType> key55 = SocketField.create("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> key56 = SocketField.create("", FieldDefs.gbkField32);
    
    /**请求字段*/
    public static final FieldSchema queryFields = FieldSchema.of(
        keyHeader01,
        key02,
        key03,
        key04,
        key05,
        key06,
        key07,
        key08,
        key09,
        key10,
        key11,
        key12
    );

    /**
     * Record layout of 50 fields that reuses six of the request constants (key02 and key04 to
     * key08) at other positions, so changing one of those constants changes both the request
     * layout and this one.
     */
    public static final FieldSchema orderFields = FieldSchema.of(
        key13,
        key14,
        key15,
        key08,
        key07,
        key16,
        key17,
        key18,
        key19,
        key20,
        key21,
        key02,
        key22,
        key23,
        key24,
        key25,
        key26,
        key27,
        key28,
        key04,
        key29,
        key30,
        key31,
        key06,
        key32,
        key33,
        key34,
        key35,
        key36,
        key37,
        key38,
        key39,
        key40,
        key41,
        key42,
        key43,
        key44,
        key45,
        key46,
        key47,
        key48,
        key49,
        key05,
        key50,
        key51,
        key52,
        key53,
        key54,
        key55,
        key56
    );

    /**
     * 结果列表
     */
    public static final DataKey<List<OptionOrderItem>> resultListType = DataKey.of("");

    /**
     * params must be a TypedDataMap, or the cast throws ClassCastException; the returned Object is
     * the raw body byte array from writeRequest.
     */
    @Override
    public Object encodeRequest(SocketPacket packet, Object params) {
        return writeRequest(packet, (TypedDataMap) params);
    }

    /**
     * data must be the reply body as a byte[]; the Object handed back is the TypedDataMap that
     * readResponse builds.
     */
    @Override
    public Object decodeObject(SocketPacket packet, Object data) {
        return readResponse(packet, (byte[]) data);
    }

    public byte[] writeRequest(SocketPacket packet, TypedDataMap params) {
        // Only queryFields is written, twelve fields from keyHeader01 to key12 in that order; the
        // packet argument plays no part in building the body.
        FieldSchema fields = queryFields;
        
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The schema takes the values it writes from params, so callers must fill params before
        // encoding.
        fields.write(params, os);
        // toByteArray returns everything the schema wrote, so the body is exactly the schema's
        // output with nothing added before or after it.
        return os.toByteArray();
    }

    public TypedDataMap readResponse(SocketPacket packet, byte[] data) {
        // The record count comes from the packet's COUNT value, not from the length of data, and
        // listOf is given that count together with a new PositionReplyParser. For example, a COUNT
        // of 3 asks for three records read in turn from the start of data. The cast to
        // List<OptionOrderItem> is unchecked, so the element type depends on what
        // PositionReplyParser produces.
        List<OptionOrderItem> resultList = (List<OptionOrderItem>) ParserFactory.listOf(packet.get(TradePackCodec.COUNT).intValue(),
        new PositionReplyParser()).parse(new ByteArrayInputStream(data));
        TypedDataMap result = new TypedDataMap();
        // The list goes into a fresh TypedDataMap under resultListType, which is the key callers
        // must use to read it back.
        result.put(resultListType, resultList);
        return result;

    }

}

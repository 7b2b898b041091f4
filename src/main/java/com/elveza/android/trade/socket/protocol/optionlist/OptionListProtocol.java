/*
 * Encodes the option list query and decodes its reply. The TradeNature annotation declares port
 * 30090, the OPTION server type and LOGGED_IN as the minimum token state. encodeRequest writes the
 * caller's TypedDataMap through requestFields, which holds nine string fields, into a byte array.
 * decodeObject treats the reply body as bytes and reads as many items as the packet header's COUNT
 * gives, each parsed by OptionListItemParser against responseFields. It returns the items in a new
 * TypedDataMap under itemsKey.
 */
package com.elveza.android.trade.socket.protocol.optionlist;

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
import com.elveza.android.trade.socket.protocol.optionlist.model.OptionListItem;
import com.elveza.android.trade.socket.protocol.optionlist.parser.OptionListItemParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * <p>ClassName: OptionListProtocol</p>
 */
@TradeNature(
        port = 30090,
        serverType = TradeNature.ServerType.OPTION,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN
)
public final class OptionListProtocol extends PacketCodec {
    // 查询条件
    public static final SocketField<String, FieldType> fieldKey1 = SocketField.of("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> fieldKey2 = SocketField.of("", FieldDefs.gbkField512);
    public static final SocketField<String, FieldType> fieldKey3 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKey4 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldKey5 = SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldKey6 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKey7 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKey8 = SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldKey9 = SocketField.of("", FieldDefs.gbkField4);
    /**
     * The request schema is built from all nine query keys in the order fieldKey1 to fieldKey9,
     * and serializeRequest writes the request through it.
     */
    public static final FieldSchema requestFields = FieldSchema.of(fieldKey1, fieldKey2, fieldKey3, fieldKey4,
            fieldKey5, fieldKey6, fieldKey7, fieldKey8,fieldKey9);
    // 返回的期权一览
    public static final SocketField<String, FieldType> fieldKey10 = SocketField.of("", FieldDefs.gbkField4);
    /**
     * Shared with OptionListItemParser, which reads one fieldKey10 value per item into
     * OptionListItem.code.
     */
    public static final FieldSchema responseFields = FieldSchema.of(fieldKey10);
    /**
     * Key under which parseResponse stores the decoded item list; callers read the list back from
     * the returned map with it.
     */
    public static final DataKey<List<OptionListItem>> itemsKey = DataKey.of("");

    @Override
    public Object encodeRequest(SocketPacket request, Object params) {
        // The cast throws ClassCastException unless params is a TypedDataMap.
        return serializeRequest(request, (TypedDataMap) params);
    }

    @Override
    public Object decodeObject(SocketPacket header, Object body) {
        // The body must be a byte array, or the cast throws ClassCastException.
        return parseResponse(header, (byte[]) body);
    }

    public byte[] serializeRequest(SocketPacket request, TypedDataMap params) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes into an in-memory buffer, so the returned array holds exactly the bytes that
        // requestFields produced from params.
        requestFields.write(params, out);
        return out.toByteArray();

    }

    public TypedDataMap parseResponse(SocketPacket header, byte[] body) {
        TypedDataMap result = new TypedDataMap();

        // 条数取自包头
        int itemCount = header.get(TradePackCodec.COUNT);

        // Unlike the account reply, the body has no count prefix here, because fixedListOf takes
        // the count from the header. For example, a COUNT of 3 reads three OptionListItem records
        // back to back from the body.
        List<OptionListItem> items = (List) ParserFactory.fixedListOf(itemCount, new OptionListItemParser()).read(
                new ByteArrayInputStream(body));
        result.put(itemsKey, items);

        return result;
    }
}

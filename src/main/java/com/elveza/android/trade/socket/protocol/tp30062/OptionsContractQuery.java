/*
 * Builds the request body and parses the reply for the options contract query on port 30062.
 * encode hands a TypedDataMap to requestFields, which writes six fields in their declared order
 * into a byte array. decode reads a record count from the packet header and parses that many
 * records from the reply bytes with OptionsContractItemParser. That parser reads each record
 * through the responseFields declared here. The parsed list is returned in a fresh TypedDataMap
 * under listDataKey.
 */
package com.elveza.android.trade.socket.protocol.tp30062;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.tp30062.dto.OptionsContractItem;
import com.elveza.android.trade.socket.protocol.tp30062.parser.OptionsContractItemParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权-合约查询
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30062, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionsContractQuery extends PacketCodec {

    /**
     * The client account, market and shareholder account keys appear in both schemas, so changing
     * their name or field definition alters the request layout and the reply layout at once.
     */
    public static final SocketField<String, FieldType> intOrgKey = SocketField.of("$INT_ORG", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> cuacctCodeKey = SocketField.of("$CUACCT_CODE", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> stkbdKey = SocketField.of("$STKBD", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> trdacctKey = SocketField.of("$TRDACCT", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> combStraCodeKey = SocketField.of("$COMB_STRA_CODE", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> leg1NumKey = SocketField.of("$LEG1_NUM", FieldDefs.gbkField32);

    /**
     * 请求数据字段
     */
    public static final FieldSchema requestFields = FieldSchema.of(
            intOrgKey,
            cuacctCodeKey,
            stkbdKey,
            trdacctKey,
            combStraCodeKey,
            leg1NumKey
    );

    /**
     * These two fields exist only in the reply, and their place in responseFields after the three
     * shared keys fixes where they are read from each record.
     */
    public static final SocketField<String, FieldType> optNumKey = SocketField.of("$OPT_NUM", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optNameKey = SocketField.of("$OPT_NAME", FieldDefs.gbkField32);

    /**
     * 响应数据字段
     */
    public static final FieldSchema responseFields = FieldSchema.of(
            cuacctCodeKey,
            stkbdKey,
            trdacctKey,
            optNumKey,
            optNameKey
    );

    public static final DataKey<List<OptionsContractItem>> listDataKey = DataKey.of("$listData");

    /**
     * The object is cast before delegating, so any request object other than a TypedDataMap fails
     * with ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object requestData) {
        return encodeRequest(packet, (TypedDataMap) requestData);
    }

    @Override
    public Object decode(SocketPacket packet, Object responseData) {
        return decodeResponse(packet, (byte[]) responseData);
    }

    /**
     * Values are written in the order of requestFields, not in the map's order, and that order is
     * the layout of the request bytes.
     */
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap requestData) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        requestFields.write(requestData, os);

        return os.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket packet, byte[] responseData) {
        final TypedDataMap dataMap = new TypedDataMap();

        // The record count comes from the packet header rather than the body; for example, a count
        // of 3 makes the list parser read three consecutive records from responseData.
        int count = packet.get(TradePackCodec.COUNT);

        ByteArrayInputStream is = new ByteArrayInputStream(responseData);
        // The generic cast is unchecked, so a parser that returned another element type would only
        // fail when an element is used.
        List<OptionsContractItem> list = (List<OptionsContractItem>) ParserFactory.listOf(count, new OptionsContractItemParser()).read(is);
        dataMap.put2(listDataKey, list);

        return dataMap;
    }

}

/*
 * Encodes the request for an option position list on the option trade server and decodes the reply
 * into a list of rows. encode casts the caller's TypedDataMap and writes it through the six-field
 * requestFields schema into a byte array. decode takes the reply body bytes and reads the row
 * count from the packet's TradePackCodec.COUNT header value. It then parses the body with a
 * ParserFactory built from that count and an OptionAccountParser. The parsed list comes back
 * inside a new TypedDataMap under listDataKey, which callers use to fetch it.
 */
package com.elveza.android.trade.socket.protocol.optionlist2;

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
import com.elveza.android.trade.socket.protocol.optionlist2.model.OptionAccountResponse;
import com.elveza.android.trade.socket.protocol.response.OptionAccountParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Routes this codec to the option server on port 30068 and requires the trade socket token to have
 * reached the LOGGED_IN state.
 */
@TradeNature(
        serverType = TradeNature.ServerType.OPTION,
        port = 30068,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN
)
public final class OptionHoldListProtocol extends PacketCodec {
    //查询字段
    public static final SocketField<String, FieldType> intOrgField = SocketField.of("$INT_ORG", FieldDefs.gbkField10);//	内部机构
    /**
     * Used in both requestFields and fullRequestFields, as are trdacctField and optNumField, so
     * changing its definition affects both schemas.
     */
    public static final SocketField<String, FieldType> stkbdField = SocketField.of("$STKBD", FieldDefs.gbkField4);
    //	交易板块
    public static final SocketField<String, FieldType> trdacctField = SocketField.of("$TRDACCT", FieldDefs.gbkField32);//	证券账号
    public static final SocketField<String, FieldType> optNumField = SocketField.of("$OPT_NUM", FieldDefs.gbkField32);//	合约代码
    public static final SocketField<String, FieldType> orderPriceField = SocketField.of("$ORDER_PRICE", FieldDefs.gbkField32);//	委托报价
    public static final SocketField<String, FieldType> stkBizActionField = SocketField.of("$STK_BIZ_ACTION", FieldDefs.gbkField16);//	证券业务活动

    /*
    请求字段
     */
    public static final FieldSchema requestFields = FieldSchema.of(
            intOrgField,
            stkbdField,
            trdacctField,
            optNumField,
            orderPriceField,
            stkBizActionField
    );

    //行字段
    public static final SocketField<String, FieldType> stkexField = SocketField.of("$STKEX", FieldDefs.gbkField4);//	交易市场
    public static final SocketField<String, FieldType> optTrdacctField = SocketField.of("$OPT_TRDACCT", FieldDefs.gbkField32);//	期权合约账号
    public static final SocketField<String, FieldType> boOrderQtyField = SocketField.of("$BO_ORDER_QTY", FieldDefs.gbkField32);//	买开限价委托数量
    public static final SocketField<String, FieldType> boNoLmtOrderQtyField = SocketField.of("$BO_NO_LMT_ORDER_QTY", FieldDefs.gbkField32);//	买开非限价委托数量
    public static final SocketField<String, FieldType> bcOrderQtyField = SocketField.of("$BC_ORDER_QTY", FieldDefs.gbkField32);//	买平限价委托数量
    public static final SocketField<String, FieldType> bcNoLmtOrderQtyField = SocketField.of("$BC_NO_LMT_ORDER_QTY", FieldDefs.gbkField32);//	买平非限价委托数量
    public static final SocketField<String, FieldType> soOrderQtyField = SocketField.of("$SO_ORDER_QTY", FieldDefs.gbkField32);//	卖开限价委托数量
    public static final SocketField<String, FieldType> soNoLmtOrderQtyField = SocketField.of("$SO_NO_LMT_ORDER_QTY", FieldDefs.gbkField32);//	卖开非限价委托数量
    public static final SocketField<String, FieldType> scOrderQtyField = SocketField.of("$SC_ORDER_QTY", FieldDefs.gbkField32);//	卖平限价委托数量
    public static final SocketField<String, FieldType> scNoLmtOrderQtyField = SocketField.of("$SC_NO_LMT_ORDER_QTY", FieldDefs.gbkField32);//	卖平非限价委托数量
    public static final SocketField<String, FieldType> coOrderQtyField = SocketField.of("$CO_ORDER_QTY", FieldDefs.gbkField32);//	认购备兑开仓限价委托数量
    public static final SocketField<String, FieldType> coNoLmtOrderQtyField = SocketField.of("$CO_NO_LMT_ORDER_QTY", FieldDefs.gbkField32);//	认购备兑开仓非限价委托数量
    public static final SocketField<String, FieldType> ccOrderQtyField = SocketField.of("$CC_ORDER_QTY", FieldDefs.gbkField32);//	认购备兑平仓限价委托数量
    public static final SocketField<String, FieldType> ccNoLmtOrderQtyField = SocketField.of("$CC_NO_LMT_ORDER_QTY", FieldDefs.gbkField32);//	认购备兑平仓非限价委托数量

    /**
     * Lists 17 fields. First come the trading market, trading board, securities account, option
     * contract account and contract code. Then come twelve order-quantity fields, paired as limit
     * and non-limit for each of six order kinds.
     */
    public static final FieldSchema fullRequestFields = FieldSchema.of(
            stkexField,
            stkbdField,
            trdacctField,
            optTrdacctField,
            optNumField,
            boOrderQtyField,
            boNoLmtOrderQtyField,
            bcOrderQtyField,
            bcNoLmtOrderQtyField,
            soOrderQtyField,
            soNoLmtOrderQtyField,
            scOrderQtyField,
            scNoLmtOrderQtyField,
            coOrderQtyField,
            coNoLmtOrderQtyField,
            ccOrderQtyField,
            ccNoLmtOrderQtyField
    );

    /**
     * Key under which decodeResponse stores the parsed rows. Its element type is not checked at
     * runtime, as the cast in decodeResponse is unchecked.
     */
    public static final DataKey<List<OptionAccountResponse>> listDataKey = DataKey.of("$listData");


    @Override
    public Object encode(SocketPacket packet, Object object) {
        // Accepts only a TypedDataMap, and any other type throws ClassCastException here.
        TypedDataMap params = (TypedDataMap) object;
        return encodeRequest(packet, params);
    }

    @Override
    public Object decode(SocketPacket packet, Object object) {
        // Expects the raw reply body as a byte array, and the cast fails for any other type.
        return decodeResponse(packet, (byte[]) object);
    }

    /**
     * The packet argument is not read. The output holds only what requestFields writes from
     * valueMap, so values under keys outside that schema are not sent.
     */
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap valueMap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        requestFields.write(valueMap, baos);
        return baos.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket packet, byte[] responseBody) {
        TypedDataMap dataMap = new TypedDataMap();

        // The row count comes from the packet header, not from the body. For example, a COUNT of 3
        // builds the parser factory with 3 and an OptionAccountParser.
        int count = packet.get(TradePackCodec.COUNT).intValue();

        ParserFactory parserFactory = ParserFactory.create(count, new OptionAccountParser());

        // The cast to List<OptionAccountResponse> is unchecked because Java erases the element
        // type. A wrong element type fails only where an element is later used as an
        // OptionAccountResponse.
        List<OptionAccountResponse> responses = (List<OptionAccountResponse>) parserFactory.read(new ByteArrayInputStream(responseBody));

        // Each call returns a fresh map that holds only this one key.
        dataMap.put(listDataKey, responses);

        return dataMap;
    }
}

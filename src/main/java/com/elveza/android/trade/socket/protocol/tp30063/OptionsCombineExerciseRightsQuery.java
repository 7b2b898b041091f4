/*
 * Encodes a combined option exercise order for port 30063 and decodes the server's reply into a
 * list. encode takes the caller's TypedDataMap and writes the sixteen lower-case request fields
 * into a byte array, in requestFields order. decode reads the record count from the packet header
 * and has OptionsCombineExerciseRightsParser read that many records from the reply bytes. The
 * result goes into a new TypedDataMap under listDataKey. Request and reply use separate key sets:
 * lower-case names for sending and upper-case names for the reply schema.
 */
package com.elveza.android.trade.socket.protocol.tp30063;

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
import com.elveza.android.trade.socket.protocol.tp30063.dto.OptionsCombineExerciseRightsEntrust;
import com.elveza.android.trade.socket.protocol.tp30063.parser.OptionsCombineExerciseRightsParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权-组合行权委托
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30063, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionsCombineExerciseRightsQuery extends PacketCodec {

    /**
     * Request keys carry lower-case names, unlike the upper-case reply keys below, even where both
     * name the same item such as market or trade account; the two sets are separate key objects.
     */
    public static final SocketField<String, FieldType> intOrgKey = SocketField.of("$int_org", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> stkbdKey = SocketField.of("$stkbd", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> trdacctKey = SocketField.of("$trdacct", FieldDefs.gbkField32);
    /**
     * The quantity is carried as a string field, not a number, so the caller formats it before it
     * goes into the map.
     */
    public static final SocketField<String, FieldType> orderQtyKey = SocketField.of("$order_qty", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> leg1NumKey = SocketField.of("$leg1_num", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> leg2NumKey = SocketField.of("$leg2_num", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> stkBizKey = SocketField.of("$stk_biz", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> stkBizActionKey = SocketField.of("$stk_biz_action", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> stkpbuKey = SocketField.of("$stkpbu", FieldDefs.gbkField9);
    public static final SocketField<String, FieldType> orderBsnKey = SocketField.of("$order_bsn", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> clientInfoKey = SocketField.of("$client_info", FieldDefs.gbkField256);
    public static final SocketField<String, FieldType> securityLevelKey = SocketField.of("$security_level", FieldDefs.gbkField2);
    public static final SocketField<String, FieldType> securityInfoKey = SocketField.of("$security_info", FieldDefs.gbkField256);
    public static final SocketField<String, FieldType> orderIdExKey = SocketField.of("$order_id_ex", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> encryptTypeKey = SocketField.of("$encrypt_type", FieldDefs.gbkField2);
    /**
     * These last two keys close the request layout; inserting a field earlier in requestFields
     * shifts the position of every later field in the request bytes.
     */
    public static final SocketField<String, FieldType> encryptKeyField = SocketField.of("$encrypt_key", FieldDefs.gbkField32);

    /**
     * 请求数据字段
     */
    public static final FieldSchema requestFields = FieldSchema.of(
            intOrgKey,
            stkbdKey,
            trdacctKey,
            orderQtyKey,
            leg1NumKey,
            leg2NumKey,
            stkBizKey,
            stkBizActionKey,
            stkpbuKey,
            orderBsnKey,
            clientInfoKey,
            securityLevelKey,
            securityInfoKey,
            orderIdExKey,
            encryptTypeKey,
            encryptKeyField
    );

    /**
     * These are the reply keys, and responseFields lists them in reply record order, starting with
     * ORDER_BSN and ORDER_ID.
     */
    public static final SocketField<String, FieldType> upperOrderBsnKey = SocketField.of("$ORDER_BSN", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> upperOrderIdKey = SocketField.of("$ORDER_ID", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> upperCuacctCodeKey = SocketField.of("$CUACCT_CODE", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> upperOrderQtyKey = SocketField.of("$ORDER_QTY", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> upperStkpbuKey = SocketField.of("$STKPBU", FieldDefs.gbkField9);
    public static final SocketField<String, FieldType> upperStkbdKey = SocketField.of("$STKBD", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> upperTrdacctKey = SocketField.of("$TRDACCT", FieldDefs.gbkField32);
    /**
     * SUBACCT_CODE and OPT_TRDACCT have no request counterpart; they appear only in the reply
     * schema.
     */
    public static final SocketField<String, FieldType> subacctCodeKey = SocketField.of("$SUBACCT_CODE", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> optTrdacctKey = SocketField.of("$OPT_TRDACCT", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> upperLeg1NumKey = SocketField.of("$LEG1_NUM", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> upperLeg2NumKey = SocketField.of("$LEG2_NUM", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> upperStkBizKey = SocketField.of("$STK_BIZ", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> upperStkBizActionKey = SocketField.of("$STK_BIZ_ACTION", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> upperOrderIdExKey = SocketField.of("$ORDER_ID_EX", FieldDefs.gbkField64);

    /**
     * 响应数据字段
     */
    public static final FieldSchema responseFields = FieldSchema.of(
            upperOrderBsnKey,
            upperOrderIdKey,
            upperCuacctCodeKey,
            upperOrderQtyKey,
            upperStkpbuKey,
            upperStkbdKey,
            upperTrdacctKey,
            subacctCodeKey,
            optTrdacctKey,
            upperLeg1NumKey,
            upperLeg2NumKey,
            upperStkBizKey,
            upperStkBizActionKey,
            upperOrderIdExKey
    );

    /**
     * Callers read the decoded list from the returned map under this key.
     */
    public static final DataKey<List<OptionsCombineExerciseRightsEntrust>> listDataKey = DataKey.of("$listData");

    /**
     * The object is cast and then delegated, so passing anything but a TypedDataMap throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object requestData) {
        return encodeRequest(packet, (TypedDataMap) requestData);
    }

    /**
     * The reply payload must arrive as a byte array; any other type fails the cast.
     */
    @Override
    public Object decode(SocketPacket packet, Object responseData) {
        return decodeResponse(packet, (byte[]) responseData);
    }

    public byte[] encodeRequest(SocketPacket packet, TypedDataMap requestData) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Every field of requestFields is written in its declared order, so the request byte
        // layout follows that list, not the map.
        requestFields.write(requestData, os);

        return os.toByteArray();
    }

    public TypedDataMap decodeResponse(SocketPacket packet, byte[] responseData) {
        final TypedDataMap dataMap = new TypedDataMap();

        // The count is taken from the packet header; with a count of 2, for instance, the parser
        // reads two records one after another from the same stream.
        int count = packet.get(TradePackCodec.COUNT);

        ByteArrayInputStream is = new ByteArrayInputStream(responseData);
        // The unchecked cast assumes the parser produces OptionsCombineExerciseRightsEntrust
        // elements; a different element type would only fail when an element is used.
        List<OptionsCombineExerciseRightsEntrust> list = (List<OptionsCombineExerciseRightsEntrust>) ParserFactory.listOf(count, new OptionsCombineExerciseRightsParser()).read(is);
        dataMap.put2(listDataKey, list);

        return dataMap;
    }

}

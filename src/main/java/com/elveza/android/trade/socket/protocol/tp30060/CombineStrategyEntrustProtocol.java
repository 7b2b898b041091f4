/*
 * Encodes the request and decodes the reply for the option combination strategy entrust call,
 * which TradeNature binds to port 30060 on the option server and allows only for a logged-in
 * token. encodeObject and decodeObject are the PacketCodec entry points. They cast the body and
 * pass it either to encode, which writes a TypedDataMap through REQUEST_FIELDS, or to decode,
 * which reads the reply bytes with CombineStrategyEntrustParser and stores the resulting list
 * under LIST_DATA. The SocketField constants act both as wire-schema entries and as map keys, and
 * the camel-case aliases are the same objects under other names.
 */
package com.elveza.android.trade.socket.protocol.tp30060;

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
import com.elveza.android.trade.socket.protocol.tp30060.dto.OptionsCombineStrategyEntrust;
import com.elveza.android.trade.socket.protocol.tp30060.parser.CombineStrategyEntrustParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 组合策略委托（30060）
 */

@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30060, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class CombineStrategyEntrustProtocol extends PacketCodec {

    /**
     * 分支机构
     */
    public static final SocketField<String, FieldType> INT_ORG = SocketField.of("$INT_ORG", FieldDefs.gbkField10);

    /**
     * 客户代码
     */
    public static final SocketField<String, FieldType> CUST_CODE = SocketField.of("$CUST_CODE", FieldDefs.gbkField32);

    /**
     * 资金账号
     */
    public static final SocketField<String, FieldType> CUACCT_CODE = SocketField.of("$CUACCT_CODE", FieldDefs.gbkField32);

    /**
     * 交易板块
     */
    public static final SocketField<String, FieldType> STKBD = SocketField.of("$STKBD", FieldDefs.gbkField4);

    /**
     * 交易账号
     */
    public static final SocketField<String, FieldType> TRDACCT = SocketField.of("$TRDACCT", FieldDefs.gbkField32);

    /**
     * 组合编码
     */
    public static final SocketField<String, FieldType> COMB_NUM = SocketField.of("$COMB_NUM", FieldDefs.gbkField32);

    /**
     * 策略代码
     */
    public static final SocketField<String, FieldType> COMB_STRA_CODE = SocketField.of("$COMB_STRA_CODE", FieldDefs.gbkField32);

    /**
     * 委托数量
     */
    public static final SocketField<String, FieldType> ORDER_QTY = SocketField.of("$ORDER_QTY", FieldDefs.gbkField32);

    /**
     * 期权委托编码1
     */
    public static final SocketField<String, FieldType> LEG1_NUM = SocketField.of("$LEG1_NUM", FieldDefs.gbkField32);

    /**
     * 期权委托编码2
     */
    public static final SocketField<String, FieldType> LEG2_NUM = SocketField.of("$LEG2_NUM", FieldDefs.gbkField32);

    /**
     * 期权委托编码3
     */
    public static final SocketField<String, FieldType> LEG3_NUM = SocketField.of("$LEG3_NUM", FieldDefs.gbkField32);

    /**
     * 期权委托编码4
     */
    public static final SocketField<String, FieldType> LEG4_NUM = SocketField.of("$LEG4_NUM", FieldDefs.gbkField32);

    /**
     * 业务类型
     */
    public static final SocketField<String, FieldType> STK_BIZ = SocketField.of("$STK_BIZ", FieldDefs.gbkField16);

    /**
     * 业务行为
     */
    public static final SocketField<String, FieldType> STK_BIZ_ACTION = SocketField.of("$STK_BIZ_ACTION", FieldDefs.gbkField16);

    /**
     * 交易单元
     */
    public static final SocketField<String, FieldType> STKPBU = SocketField.of("$STKPBU", FieldDefs.gbkField16);

    /**
     * 组合委托流水号
     */
    public static final SocketField<String, FieldType> ORDER_BSN = SocketField.of("$ORDER_BSN", FieldDefs.gbkField32);

    /**
     * 客户端信息
     */
    public static final SocketField<String, FieldType> CLIENT_INFO = SocketField.of("$CLIENT_INFO", FieldDefs.gbkField256);

    /**
     * 交易密码安全级别
     */
    public static final SocketField<String, FieldType> SECURITY_LEVEL = SocketField.of("$SECURITY_LEVEL", FieldDefs.gbkField2);

    /**
     * 交易密码安全信息
     */
    public static final SocketField<String, FieldType> SECURITY_INFO = SocketField.of("$SECURITY_INFO", FieldDefs.gbkField256);

    /**
     * 第三方单号
     */
    public static final SocketField<String, FieldType> ORDER_ID_EX = SocketField.of("$ORDER_ID_EX", FieldDefs.gbkField64);

    /**
     * 交易密码加密方式
     */
    public static final SocketField<String, FieldType> ENCRYPT_TYPE = SocketField.of("$ENCRYPT_TYPE", FieldDefs.gbkField2);

    /**
     * 交易密码加密参数
     */
    public static final SocketField<String, FieldType> ENCRYPT_KEY = SocketField.of("$ENCRYPT_KEY", FieldDefs.gbkField32);


    /**
     * The body must be a TypedDataMap keyed by the request fields; any other type fails with
     * ClassCastException before anything is written.
     */
    @Override
    public Object encodeObject(SocketPacket socketPacket, Object body) {
        return encode(socketPacket, (TypedDataMap) body);
    }

    /**
     * The body here must be the raw reply as a byte[]; decode turns it into a map holding the
     * entrust list.
     */
    @Override
    public Object decodeObject(SocketPacket socketPacket, Object body) {
        return decode(socketPacket, (byte[]) body);
    }

    /**
     * The request body is only the REQUEST_FIELDS values of t, written one after another in that
     * schema's order, each with the FieldDefs type set in its SocketField. Reordering the
     * FieldSchema.of arguments changes the bytes sent.
     */
    public byte[] encode(SocketPacket socketPacket, TypedDataMap t) {

        // ByteArrayOutputStream grows as it is written, so the total length need not be known
        // before the 22 fields go in.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        //写入委托参数
        REQUEST_FIELDS.write(t, out);

        // toByteArray returns a new array holding exactly the bytes written.
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket socketPacket, byte[] bytes) {

        // A fresh map is made on each call, so results from one reply never appear in another.
        final TypedDataMap data = new TypedDataMap();

        // The record count comes from the packet header value TradePackCodec.COUNT and is handed
        // to ParserFactory.create together with a new CombineStrategyEntrustParser, which lays out
        // each record by ENTRUST_FIELDS.
        int count = socketPacket.get(TradePackCodec.COUNT);
        //解析数据
        List<OptionsCombineStrategyEntrust>  listData= (List<OptionsCombineStrategyEntrust>) ParserFactory.create(count, new CombineStrategyEntrustParser()).read(new ByteArrayInputStream(bytes));

        // Stored under LIST_DATA; the aliases listData and entrustList are the same key, so
        // readers using any of the three names get this list.
        data.put2(LIST_DATA,listData);

        // The returned map holds only the list; header values such as COUNT stay on socketPacket.
        return data;
    }

    //传入schemas
    public static final FieldSchema REQUEST_FIELDS = FieldSchema.of(INT_ORG, CUST_CODE, CUACCT_CODE, STKBD, TRDACCT, COMB_NUM, COMB_STRA_CODE, ORDER_QTY, LEG1_NUM, LEG2_NUM, LEG3_NUM, LEG4_NUM, STK_BIZ, STK_BIZ_ACTION, STKPBU, ORDER_BSN, CLIENT_INFO, SECURITY_LEVEL, SECURITY_INFO, ORDER_ID_EX, ENCRYPT_TYPE, ENCRYPT_KEY);//写入schemas

    //返回值schemas

    /**
     * 委托流水号
     */
    public static final SocketField<String, FieldType> ORDER_ID = SocketField.of("$ORDER_ID", FieldDefs.gbkField32);

    /**
     * 子账户代码
     */
    public static final SocketField<String, FieldType> SUBACCT_CODE = SocketField.of("$SUBACCT_CODE", FieldDefs.gbkField32);

    /**
     * 期权账号
     */
    public static final SocketField<String, FieldType> OPT_TRDACCT = SocketField.of("$OPT_TRDACCT", FieldDefs.gbkField32);

    /**
     * ENTRUST_FIELDS is the reply record layout read by CombineStrategyEntrustParser. Unlike the
     * request, it has no INT_ORG, CUST_CODE, CLIENT_INFO or security and encryption fields, and it
     * adds ORDER_ID, SUBACCT_CODE and OPT_TRDACCT. It must stay below those three, because static
     * fields initialize in text order and Java rejects a simple-name reference to a static field
     * declared further down.
     */
    public static final FieldSchema ENTRUST_FIELDS = FieldSchema.of(ORDER_BSN, ORDER_ID, CUACCT_CODE, ORDER_QTY, STKPBU, STKBD, TRDACCT, SUBACCT_CODE, OPT_TRDACCT, COMB_NUM, COMB_STRA_CODE,LEG1_NUM, LEG2_NUM, LEG3_NUM, LEG4_NUM, STK_BIZ, STK_BIZ_ACTION, ORDER_ID_EX);//返回值schemas

    //解析结果key
    public static final DataKey<List<OptionsCombineStrategyEntrust>> LIST_DATA = DataKey.of("$listData");

    /*
     * 各字段的另一种称呼(期权组合策略的页面以驼峰名取用), 与上面的字段是同一对象
     */
    public static final SocketField<String, FieldType> clientInfo = CLIENT_INFO;
    /**
     * The 22 field aliases match the 22 REQUEST_FIELDS one for one, and the reply-only ORDER_ID,
     * SUBACCT_CODE and OPT_TRDACCT have no alias. Because each alias is the same object, a value
     * put under combNum is the one REQUEST_FIELDS writes for COMB_NUM. Each alias must stay below
     * its target, or the compiler rejects the forward reference.
     */
    public static final SocketField<String, FieldType> combNum = COMB_NUM;
    public static final SocketField<String, FieldType> combStraCode = COMB_STRA_CODE;
    public static final SocketField<String, FieldType> cuacctCode = CUACCT_CODE;
    public static final SocketField<String, FieldType> custCode = CUST_CODE;
    public static final SocketField<String, FieldType> encryptKey = ENCRYPT_KEY;
    public static final SocketField<String, FieldType> encryptType = ENCRYPT_TYPE;
    public static final SocketField<String, FieldType> intOrg = INT_ORG;
    public static final SocketField<String, FieldType> leg1Num = LEG1_NUM;
    public static final SocketField<String, FieldType> leg2Num = LEG2_NUM;
    public static final SocketField<String, FieldType> leg3Num = LEG3_NUM;
    public static final SocketField<String, FieldType> leg4Num = LEG4_NUM;
    public static final SocketField<String, FieldType> orderBsn = ORDER_BSN;
    public static final SocketField<String, FieldType> orderIdEx = ORDER_ID_EX;
    public static final SocketField<String, FieldType> orderQty = ORDER_QTY;
    public static final SocketField<String, FieldType> securityInfo = SECURITY_INFO;
    public static final SocketField<String, FieldType> securityLevel = SECURITY_LEVEL;
    public static final SocketField<String, FieldType> stkBiz = STK_BIZ;
    public static final SocketField<String, FieldType> stkBizAction = STK_BIZ_ACTION;
    public static final SocketField<String, FieldType> stkbd = STKBD;
    public static final SocketField<String, FieldType> stkpbu = STKPBU;
    public static final SocketField<String, FieldType> trdacct = TRDACCT;
    /**
     * Both key aliases are LIST_DATA itself, so the single put2 in decode serves all three names.
     */
    public static final DataKey<List<OptionsCombineStrategyEntrust>> listData = LIST_DATA;
    public static final DataKey<List<OptionsCombineStrategyEntrust>> entrustList = LIST_DATA;

}

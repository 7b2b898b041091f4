package com.elveza.android.trade.socket.protocol.hold;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.hold.dto.HoldResponse;
import com.elveza.android.trade.socket.protocol.holdresponse.HoldResponseParser;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权组合持仓查询(30061). The request names the account and the filters; each reply record is one
 * combination position (its account, strategy, quantities and up to four legs), read by
 * HoldResponseParser into a HoldResponse in the order of {@link #schema}.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30061, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class HoldFieldDefs extends PacketCodec<TypedDataMap, byte[]> {

    /** 营业部代码 */
    public static final SocketField<String, FieldType> BRANCH_CODE = SocketField.of("$INT_ORG", FieldDefs.gbkField10);
    /** 客户代码 */
    public static final SocketField<String, FieldType> CUSTOMER_ID = SocketField.of("$CUST_CODE", FieldDefs.gbkField32);
    /** 资产账户 */
    public static final SocketField<String, FieldType> FUND_ACCOUNT = SocketField.of("$CUACCT_CODE", FieldDefs.gbkField32);
    /** 交易板块 */
    public static final SocketField<String, FieldType> MARKET = SocketField.of("$STKBD", FieldDefs.gbkField4);
    /** 交易账户 */
    public static final SocketField<String, FieldType> HOLDER_ACCOUNT = SocketField.of("$TRDACCT", FieldDefs.gbkField32);
    /** 合约编码 */
    public static final SocketField<String, FieldType> CONTRACT_CODE = SocketField.of("$OPT_NUM", FieldDefs.gbkField32);
    /** 组合策略代码 */
    public static final SocketField<String, FieldType> STRATEGY_CODE = SocketField.of("$COMB_STRA_CODE", FieldDefs.gbkField32);
    /** 组合编码 */
    public static final SocketField<String, FieldType> COMBINATION_CODE = SocketField.of("$COMB_NUM", FieldDefs.gbkField32);
    /** 查询类型 */
    public static final SocketField<String, FieldType> QUERY_TYPE = SocketField.of("$QUERY_TYPE", FieldDefs.gbkField4);
    /** 查询方向 */
    public static final SocketField<String, FieldType> QUERY_DIRECTION = SocketField.of("$QUERY_DIR", FieldDefs.gbkField4);
    /** 定位串 */
    public static final SocketField<String, FieldType> POSITION_STRING = SocketField.of("$QUERY_POS", FieldDefs.gbkField32);
    /** 排序字段 */
    public static final SocketField<String, FieldType> SORT_FIELD = SocketField.of("$SORT_FIELD", FieldDefs.gbkField32);
    /** 查询行数 */
    public static final SocketField<Integer, TradeFooterParser> QUERY_COUNT = SocketField.of("$QUERY_NUM", TradeFooterParser.INSTANCE);

    public static final FieldSchema requestSchema = FieldSchema.of(BRANCH_CODE, CUSTOMER_ID, FUND_ACCOUNT, MARKET, HOLDER_ACCOUNT, CONTRACT_CODE, STRATEGY_CODE, COMBINATION_CODE, QUERY_TYPE, QUERY_DIRECTION, POSITION_STRING, SORT_FIELD, QUERY_COUNT);

    // Reply columns, in the order of the record.
    public static final SocketField<String, FieldType> fieldDef1 = SocketField.of("$CUST_CODE", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef2 = SocketField.of("$CUACCT_CODE", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef3 = SocketField.of("$STKBD", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef4 = SocketField.of("$STKPBU", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> fieldDef5 = SocketField.of("$TRDACCT", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef6 = SocketField.of("$SUBACCT_CODE", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef7 = SocketField.of("$OPT_TRDACCT", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef8 = SocketField.of("$CURRENCY", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef9 = SocketField.of("$COMB_NUM", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef10 = SocketField.of("$COMB_STRA_CODE", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef11 = SocketField.of("$COMB_STRA_NAME", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef12 = SocketField.of("$COMB_PREBLN", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef13 = SocketField.of("$COMB_BLN", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef14 = SocketField.of("$COMB_BLN_AVL", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef15 = SocketField.of("$COMB_BLN_TRD", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef16 = SocketField.of("$COMB_BLN_FRZ", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef17 = SocketField.of("$COMB_BLN_UFZ", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef18 = SocketField.of("$COMB_MARGIN", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> fieldDef19 = SocketField.of("$LEG_CNT", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef20 = SocketField.of("$LEG1_NUM", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef21 = SocketField.of("$LEG1_NAME", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef22 = SocketField.of("$LEG1_TYPE", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef23 = SocketField.of("$LEG1_SIDE", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef24 = SocketField.of("$LEG1_POSI", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef25 = SocketField.of("$LEG2_NUM", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef26 = SocketField.of("$LEG2_NAME", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef27 = SocketField.of("$LEG2_TYPE", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef28 = SocketField.of("$LEG2_SIDE", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef29 = SocketField.of("$LEG2_POSI", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef30 = SocketField.of("$LEG3_NUM", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef31 = SocketField.of("$LEG3_NAME", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef32 = SocketField.of("$LEG3_TYPE", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef33 = SocketField.of("$LEG3_SIDE", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef34 = SocketField.of("$LEG3_POSI", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef35 = SocketField.of("$LEG4_NUM", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef36 = SocketField.of("$LEG4_NAME", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef37 = SocketField.of("$LEG4_TYPE", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef38 = SocketField.of("$LEG4_SIDE", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fieldDef39 = SocketField.of("$LEG4_POSI", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef40 = SocketField.of("$EXERCISE_DATE", FieldDefs.gbkField8);
    public static final SocketField<String, FieldType> fieldDef41 = SocketField.of("$EXPIRE_DATE", FieldDefs.gbkField8);
    public static final SocketField<String, FieldType> fieldDef42 = SocketField.of("$COMB_DATE", FieldDefs.gbkField8);
    public static final SocketField<String, FieldType> fieldDef43 = SocketField.of("$COMB_TIME", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef44 = SocketField.of("$QUERY_POS", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fieldDef45 = SocketField.of("$REMARK", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> fieldDef46 = SocketField.of("$UPD_TIME", FieldDefs.gbkField32);

    public static final FieldSchema schema = FieldSchema.of(fieldDef1, fieldDef2, fieldDef3, fieldDef4, fieldDef5, fieldDef6, fieldDef7, fieldDef8, fieldDef9, fieldDef10, fieldDef11, fieldDef12, fieldDef13, fieldDef14, fieldDef15, fieldDef16, fieldDef17, fieldDef18, fieldDef19, fieldDef20, fieldDef21, fieldDef22, fieldDef23, fieldDef24, fieldDef25, fieldDef26, fieldDef27, fieldDef28, fieldDef29, fieldDef30, fieldDef31, fieldDef32, fieldDef33, fieldDef34, fieldDef35, fieldDef36, fieldDef37, fieldDef38, fieldDef39, fieldDef40, fieldDef41, fieldDef42, fieldDef43, fieldDef44, fieldDef45, fieldDef46);

    /** The decoded records. */
    public static final DataKey<List<HoldResponse>> RESULT_LIST = DataKey.of("$holdList");

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        requestSchema.write(data, out);
        return out.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        // The packet header's record count tells how many records follow in the body.
        List<HoldResponse> list = (List<HoldResponse>) ParserFactory.listOf(packet.get(TradePackCodec.COUNT),
                new HoldResponseParser()).read(new ByteArrayInputStream(data));
        TypedDataMap result = new TypedDataMap();
        result.put(RESULT_LIST, list);
        return result;
    }
}

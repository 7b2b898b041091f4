package com.elveza.android.trade.socket.protocol.tp30059;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayOutputStream;

/**
 * 期权结算单确认(30059). The request carries the same three fields as the settlement query
 * (30053, OptionFundQuery): branch code, settlement date and flag. The reply holds no records:
 * only the status and message of the packet header tell the result.
 */
@TradeNature(
        serverType = TradeNature.ServerType.OPTION,
        port = 30059,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN
)
public final class Tp30059Request extends PacketCodec {

    /** 营业部代码 */
    public static final SocketField<String, FieldType> BRANCH_CODE = SocketField.of("$yybdm", FieldDefs.gbkField10);
    /** 结算日期 */
    public static final SocketField<String, FieldType> SETTLEMENT_DATE = SocketField.of("$trd_date", FieldDefs.gbkField32);
    /** 查询标志 */
    public static final SocketField<String, FieldType> QUERY_FLAG = SocketField.of("$flag", FieldDefs.gbkField2);

    public static final FieldSchema requestFields = FieldSchema.of(BRANCH_CODE, SETTLEMENT_DATE, QUERY_FLAG);

    @Override
    public Object encodeRequest(SocketPacket request, Object requestData) {
        return encode(request, (TypedDataMap) requestData);
    }

    @Override
    public Object decodeObject(SocketPacket response, Object responseData) {
        return new TypedDataMap();
    }

    public byte[] encode(SocketPacket request, TypedDataMap requestData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        requestFields.write(requestData, out);
        return out.toByteArray();
    }
}

package com.elveza.android.trade.socket.protocol.optionaccount;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.SingleByteParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccountResponse;
import com.elveza.android.trade.socket.protocol.optionaccount.parser.OptionAccountResponseParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 期权账户登录(30089): the request carries the branch code and the fund account; the reply is one
 * OptionAccountResponse (OptionAccountResponseParser: the header fields, then the option accounts).
 * The server's field widths are not known here: as in the other option protocols the branch code
 * takes 10 bytes and every text 32 bytes of GBK, the flag one byte.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30089, minTokenState = TradeSocketToken.TokenState.LOGGING)
public final class AccountProtocol extends PacketCodec<TypedDataMap, byte[]> {

    /** 营业部代码 */
    public static final SocketField<String, FieldType> yybdm = SocketField.of("$yybdm", FieldDefs.gbkField10);
    /** 资金账号 */
    public static final SocketField<String, FieldType> zczh = SocketField.of("$zczh", FieldDefs.gbkField32);

    public static final FieldSchema requestSchema = FieldSchema.of(yybdm, zczh);

    public static final SocketField<String, FieldType> header1 = SocketField.of("$header1", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> header2 = SocketField.of("$header2", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> header3 = SocketField.of("$header3", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> header4 = SocketField.of("$header4", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> header5 = SocketField.of("$header5", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> header6 = SocketField.of("$header6", FieldDefs.gbkField32);
    public static final SocketField<Byte, SingleByteParser> flag = SocketField.of("$flag", SingleByteParser.INSTANCE);

    /** The reply's header fields, in the order OptionAccountResponseParser reads them. */
    public static final FieldSchema headerSchema = FieldSchema.of(header5, header6, flag, header1, header2, header3, header4);

    /** The decoded reply. */
    public static final DataKey<OptionAccountResponse> dataSingle = DataKey.of("$dataSingle");
    /** The reply's message text. */
    public static final DataKey<String> errorMsg = DataKey.of("$errorMsg");

    @Override
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        requestSchema.write(data, out);
        return out.toByteArray();
    }

    @Override
    public TypedDataMap decodeObject(SocketPacket packet, byte[] body) {
        TypedDataMap result = new TypedDataMap();
        result.put2(errorMsg, packet.get(TradePackCodec.MESSAGE));
        if (body != null && body.length > 0) {
            OptionAccountResponse response = (OptionAccountResponse) new OptionAccountResponseParser()
                    .read(new ByteArrayInputStream(body));
            result.put2(dataSingle, response);
        }
        return result;
    }
}

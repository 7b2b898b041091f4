package com.elveza.android.sdk.net.socket.protocol.p5008;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 5008 (个股所属行业板块): for one stock code (with market), the code and name of the
 * industry index the stock belongs to, which the stock screen's dock shows. The request is the
 * shared header, push type and the code; the answer is the header, the index code and its name.
 * The server's own layout is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5008)
public class Protocol5008 extends PacketCodec implements NatureProtocol {

    /** 请求的股票代码 (带市场) */
    public static final SocketField<String, FieldType> CODE_KEY = SocketField.of("$code5008", FieldType.STRING);

    /** 所属行业板块的代码 (带市场) */
    public static final SocketField<String, FieldType> CODE_RESPONSE_KEY = SocketField.of("$industryCode", FieldType.STRING);

    /** 所属行业板块的名称 */
    public static final SocketField<String, FieldType> NAME_RESPONSE_KEY = SocketField.of("$industryName", FieldType.STRING);

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header, pushType, CODE_KEY).write(data == null ? new TypedDataMap() : (TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return FieldSchema.of(header, CODE_RESPONSE_KEY, NAME_RESPONSE_KEY).read(new ByteArrayInputStream((byte[]) data));
    }
}

package com.elveza.android.sdk.net.socket.protocol.p5532;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Protocol 5532 (窝轮发行人列表): the issuers the warrant filter offers. The request is the shared
 * header (the request id); the answer is the header, then the issuers (short count), each its
 * code (int) and short name. The server's own layout is not known here (no such server exists in
 * this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5532)
public class WarrantIssuerProtocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<Integer, IntCodec> REQUEST_ID = requestId;

    /** 发行人代码 */
    public static final SocketField<Integer, IntCodec> ISSUER_CODE = SocketField.of("$issuerCode", IntCodec.INSTANCE);

    /** 发行人简称 */
    public static final SocketField<String, FieldType> SHORT_NAME = SocketField.of("$shortName", FieldType.STRING);

    /** The issuers of the answer, in its order. */
    public static final DataKey<List<WarrantIssuer>> ISSUERS = DataKey.of("$warrantIssuers");

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header).write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream in = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(header).read(in);
        List<TypedDataMap> rows = ParserFactory.listOf(FieldSchema.of(ISSUER_CODE, SHORT_NAME))
                .withCount(ShortCodec.INSTANCE)
                .read(in);
        List<WarrantIssuer> issuers = new ArrayList<>(rows.size());
        for (TypedDataMap row : rows) {
            Integer code = row.get(ISSUER_CODE);
            issuers.add(new WarrantIssuer(code == null ? 0 : code, row.get(SHORT_NAME)));
        }
        resp.put2(ISSUERS, issuers);
        return resp;
    }
}

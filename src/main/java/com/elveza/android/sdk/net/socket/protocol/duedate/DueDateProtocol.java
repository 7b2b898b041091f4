package com.elveza.android.sdk.net.socket.protocol.duedate;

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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权到期日列表: the expiry months of the options on one underlying (the option T-quote pages
 * pick one, 0 standing for all). The request is the shared header and the underlying's code; the
 * answer is the header, then the dates (short count, int each). The protocol number and the
 * server's layout are not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5534)
public class DueDateProtocol extends PacketCodec implements NatureProtocol {

    /** 标的代码 */
    public static final SocketField<String, FieldType> CODE = SocketField.of("$dueDateCode", FieldType.STRING);
    public static final SocketField<String, FieldType> INDEX_CODE = CODE;

    /** 到期日 */
    public static final SocketField<Integer, IntCodec> DUE_DATE = SocketField.of("$dueDate", IntCodec.INSTANCE);

    /** The dates of the answer, in its order. */
    public static final DataKey<Integer[]> DUE_DATES = DataKey.of("$dueDates");

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header, CODE).write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream in = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(header).read(in);
        List<Integer> dates = (List<Integer>) ParserFactory.listOf(IntCodec.INSTANCE).withCount(ShortCodec.INSTANCE).read(in);
        resp.put2(DUE_DATES, dates.toArray(new Integer[0]));
        return resp;
    }
}

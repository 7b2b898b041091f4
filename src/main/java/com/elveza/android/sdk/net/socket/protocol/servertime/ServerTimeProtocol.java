package com.elveza.android.sdk.net.socket.protocol.servertime;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 5505 (服务器日期时间 of the Linux quote server): the trading date (yyyyMMdd) and the
 * time (HHmmss), both ints. Several names stand for one field: the OTC countdown reads them as
 * serverHour / serverMinute (the date and the time that OTCCountDownTimerView takes), the
 * playback screen reads the date as DATE. The request is the shared header and push type; the
 * answer is the header, the date and the time. The server's own layout is not known here (no
 * such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.LINUX, type = 5505)
public class ServerTimeProtocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<Integer, IntCodec> date = SocketField.of("$date", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> DATE = date;
    public static final SocketField<Integer, IntCodec> serverHour = date;

    public static final SocketField<Integer, IntCodec> time = SocketField.of("$time", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> serverMinute = time;

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header, pushType).write(data == null ? new TypedDataMap() : (TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return FieldSchema.of(header, date, time).read(new ByteArrayInputStream((byte[]) data));
    }
}

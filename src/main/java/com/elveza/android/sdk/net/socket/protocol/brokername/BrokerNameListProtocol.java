package com.elveza.android.sdk.net.socket.protocol.brokername;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.BytesCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Protocol 5518 (港股经纪商名称表): the names of the Hong Kong brokers, sent again only when the
 * list's MD5 differs from the one the app holds. The request is the shared header (the request
 * id) and the held MD5 (33 bytes, zero padded); the answer is the header, a status byte (1: a
 * new list follows), the list's MD5, its size in bytes and the list itself: UTF-8 text, one
 * broker a line, "code,name". The server's own layout is not known here (no such server exists
 * in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5518)
public class BrokerNameListProtocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<Integer, IntCodec> REQUEST_ID = requestId;

    public static final SocketField<byte[], BytesCodec> MD5 = SocketField.of("$md5", BytesCodec.of(33));

    public static final SocketField<Byte, ByteCodec> STATUS = SocketField.of("$status", ByteCodec.INSTANCE);

    public static final SocketField<Integer, IntCodec> FILE_SIZE = SocketField.of("$fileSize", IntCodec.INSTANCE);

    public static final SocketField<byte[], BytesCodec> BROKER_DATA = SocketField.of("$brokerData", BytesCodec.INSTANCE);

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header, MD5).write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream in = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(header, STATUS).read(in);
        Byte status = resp.get(STATUS);
        if (status != null && status == 1) {
            resp.putAll(FieldSchema.of(MD5, FILE_SIZE).read(in));
            Integer size = resp.get(FILE_SIZE);
            resp.put2(BROKER_DATA, BytesCodec.of(size == null ? 0 : Math.max(0, size)).read(in));
        }
        return resp;
    }

    /**
     * The broker codes and names of a list; lines that are not "code,name" are skipped.
     */
    public static Map<Integer, String> parseBrokerNames(byte[] data) {
        Map<Integer, String> names = new LinkedHashMap<>();
        if (data == null) {
            return names;
        }
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return names;
        }
        for (String line : text.split("\r?\n")) {
            int comma = line.indexOf(',');
            if (comma <= 0) {
                continue;
            }
            try {
                names.put(Integer.parseInt(line.substring(0, comma).trim()), line.substring(comma + 1).trim());
            } catch (NumberFormatException e) {
                // not a broker line
            }
        }
        return names;
    }

    /**
     * One byte.
     */
    public static class ByteCodec extends BaseParser<Byte> {

        public static final ByteCodec INSTANCE = new ByteCodec();

        @Override
        protected Object onRead(InputStream in) throws Exception {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("byte expected");
            }
            return (byte) b;
        }

        @Override
        protected void onWrite(Object value, OutputStream out) throws Exception {
            out.write(value == null ? 0 : ((Byte) value) & 0xff);
        }
    }
}

/*
 * Wraps a protocol body into a package made of a '{' start sign, a type, an attributes block, the
 * body and a '}' end sign, and unwraps it again. encode deflates bodies of 64 bytes or more and
 * takes the type from the packet's Nature. It writes the five fields in a fixed order and stores
 * the attributes on the packet. readPackage cuts one package out of a stream using a 7-byte header
 * whose bytes 5 and 6 hold the body length. readMessage then runs decode on that package and wraps
 * the result in a PendingPack; decode must read the fields in the same order encode writes them.
 */
package com.elveza.android.sdk.net.socket.protocol.options;

import com.elveza.android.data.ByteCodec;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.frame.parser.AttributesCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.PendingPack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于创建和解析包头部数据
 *
 */
public final class PackageCodec extends PacketCodec<byte[], byte[]> {
    /**
     * Shared instance that readMessage uses to decode; the class keeps no per-call state, so one
     * instance serves every call.
     */
    public static final PackageCodec INSTANCE = new PackageCodec();

    /**
     * encode writes and decode reads these five fields in this order; readPackage relies on the
     * start sign being byte 0.
     */
    public static final SocketField<Byte, EnumParser> startSign = SocketField.of("{", EnumParser.INSTANCE);
    public static final SocketField<Short, StringParser> type = SocketField.of("type", StringParser.INSTANCE5);
    public static final SocketField<PackageAttributes, AttributesCodec> attr = SocketField.of("attr", AttributesCodec.INSTANCE);
    /**
     * Same field object as attr, so a value stored under either name is read back under both.
     */
    public static final SocketField<PackageAttributes, AttributesCodec> ATTR = attr;
    public static final SocketField<byte[], BytesParser> body = SocketField.of("body", BytesParser.INSTANCE);
    public static final SocketField<Byte, EnumParser> endSign = SocketField.of("}", EnumParser.INSTANCE);
    public static final DataKey<byte[]> bodyRaw = DataKey.of("bodyRaw");
    public static final DataKey<String> bodyLengthInfo = DataKey.of("bodyLengthInfo");
    /**
     * encode requires the packet to hold a Nature under this key and throws if it is missing.
     */
    public static final DataKey<Nature> nature = DataKey.of("$nature");

    @Override
    public byte[] encode(SocketPacket packet, byte[] bodyBytes) {
        PackageAttributes packageAttributes = new PackageAttributes();
        // Bodies of 63 bytes are sent as they are, while bodies of 64 bytes are deflated first;
        // the flag travels in the attributes so decode knows to inflate.
        boolean compressed = bodyBytes.length >= 64;
        packageAttributes.setCompressed(compressed);
        packageAttributes.setEnabled(true);
        if (compressed) {
            bodyBytes = ByteCodec.deflate(bodyBytes);
        }

        Nature protocolNature = packet.get(nature);
        if (protocolNature == null) {
            throw new IllegalArgumentException("protocol nature is null!");
        }

        TypedDataMap data = new TypedDataMap();
        data.put2(startSign, (byte) '{');
        // A protocol that names only its protocolId sends that as the type.
        data.put2(type, protocolNature.type() >= 0 ? protocolNature.type() : (short) protocolNature.protocolId());
        data.put2(attr, packageAttributes);
        data.put2(body, bodyBytes);
        data.put2(endSign, (byte) '}');

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldSchema.of(startSign, type, attr, body, endSign).write(data, out);

        // Puts the attributes on the packet so the caller can see whether the body was compressed.
        packet.put(attr, packageAttributes);

        return out.toByteArray();
    }

    @Override
    public byte[] decode(SocketPacket packet, byte[] bodyRaw) {
        // The bytes must be one whole package as returned by readPackage; a first byte other than
        // '{' or a last byte other than '}' throws ParseException before any field is parsed.
        ByteArrayInputStream in = new ByteArrayInputStream(bodyRaw);

        //包体校验
        if (bodyRaw[0] != '{' || bodyRaw[bodyRaw.length - 1] != '}') {
            throw new ParseException(new IOException("package is broken!"));
        }

        TypedDataMap data = FieldSchema.of(startSign, type, attr, body, endSign).read(in);

        PackageAttributes packageAttributes = data.get(attr);
        boolean compressed = packageAttributes.isCompressed();

        byte[] bodyBytes = data.get(body);
        if (compressed) {
            // The body is inflated only when the sender's compressed flag is set, which mirrors
            // the 64-byte rule in encode.
            bodyBytes = ByteCodec.inflate(bodyBytes);
        }

        // Copies type and attributes onto the packet, where readMessage reads them to build the
        // PendingPack.
        packet.put(type, data.get(type));
        packet.put(attr, data.get(attr));

        return bodyBytes;
    }

    //从输入流中读取一个完整的包体数据，失败则抛出 EOFException，不会返回null
    public static byte[] readPackage(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(7);
        // The header is the first 7 bytes, starting with '{' and holding the body length in bytes
        // 5 and 6.
        readFully("package header", in, 7, out);
        byte[] packageHeaderBytes = out.toByteArray();

        int headerLength = packageHeaderBytes.length;
        // 123 is the code of '{'; a format error is also reported as EOFException, in line with
        // the method's promise.
        if (packageHeaderBytes[0] != 123) {
            throw new EOFException("package header format error: "
                    + headerLength + ", start-sign: expect 123"
                    + " but is " + (int) packageHeaderBytes[0] + ", headerBytes:" + ByteCodec.toHex(packageHeaderBytes));
        }

        final int bodyLength = IntCodec.bytesToInt(packageHeaderBytes[5], packageHeaderBytes[6]);

        ByteArrayOutputStream packageOut = new ByteArrayOutputStream(bodyLength + 7 + 1);
        packageOut.write(packageHeaderBytes);
        // Reads one byte more than the body length to take in the '}' end sign; with a length of
        // 10 it reads 11 more bytes, for an 18-byte package.
        readFully("package body", in, bodyLength + 1, packageOut);

        byte[] packageBytes = packageOut.toByteArray();
        // 125 is the code of '}'.
        if (packageBytes[packageBytes.length - 1] != 125) {
            throw new EOFException("package body format error: "
                    + packageBytes.length + "bytes, end-sign: expect 125"
                    + " but is " + (int) packageBytes[packageBytes.length - 1]);
        }
        return packageBytes;
    }

    /**
     * Appends exactly expectLength bytes from in to out, reading at most 256 at a time, and throws
     * EOFException when the stream ends first. With expectLength 600 and full reads, the requests
     * are 256, 256 and then 88 bytes.
     */
    public static void readFully(String dataName, InputStream in, int expectLength, ByteArrayOutputStream out) throws Exception {
        byte[] buffer = new byte[256];
        int bytesRead = 0;
        int remaining = expectLength + 0;
        int read = remaining > buffer.length ? buffer.length : remaining;
        int lastRead = 0;
        while (bytesRead < expectLength) {
            lastRead = in.read(buffer, 0, read);
            if (lastRead == -1) {
                break;
            }
            bytesRead += lastRead;
            // Each request is capped at the bytes still needed, so the method never reads into the
            // next package on the stream.
            read = expectLength - bytesRead;
            if (read > buffer.length) {
                read = buffer.length;
            }
            out.write(buffer, 0, lastRead);
        }
        // Also reached on a short read at end of stream; the message gives the count read and the
        // last read result.
        if (bytesRead != expectLength) {
            throw new EOFException(dataName + " data read error"
                    + ", have read " + bytesRead + "bytes, but need " + expectLength + "bytes! [" + lastRead + "]");
        }
    }

    //从输入流中读取一个完整的消息，失败则抛出 EOFException，不会返回null
    public static PendingPack readMessage(InputStream in) throws Exception {
        // Reads and decodes one package; the type and attributes used below are the ones decode
        // put on the packet.
        SocketPacket packet = new SocketPacket();
        byte[] packageBytes = readPackage(in);
        byte[] bodyBytes = INSTANCE.decode(packet, packageBytes);
        return new PendingPack(packet, packet.get(PackageCodec.type).shortValue(), packet.get(PackageCodec.attr), packageBytes, bodyBytes);
    }

}

/*
 * Frames finance trade payloads for the socket layer and unpacks received frames. A frame is a
 * 44-byte header of fixed fields, a 4-byte CRC32 of that header, the body, and the fixed four-byte
 * tail. The body is a session id plus a length-prefixed payload, optionally compressed and then
 * DES-encrypted. encode takes its flags from the packet's FinanceCommand. readPackage pulls one
 * whole frame off a stream for decode, which checks tail and CRC, decrypts before decompressing,
 * and copies header and body values back onto the packet.
 */
package com.elveza.android.trade.finance.tcp.protocol.codec;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BytesCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.primitive.ByteCodec;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;
import com.elveza.android.lib.net.socket.parser.primitive.LongCodec;
import com.elveza.android.trade.finance.tcp.protocol.FinanceProtocolUtils;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

/**
 * 基金交易编码器
 * 解码完成，然后应用层自己解析 BODY数据
 */
public final class FinancePackCodec extends PacketCodec<byte[], byte[]> {

	public static final FinancePackCodec INSTANCE = new FinancePackCodec();

	public static final byte[] EMPTY = new byte[0];
	/**
	 * Every frame ends with these four bytes; decode checks the last four bytes of its input
	 * against them, and readPackage reads exactly this many after the body.
	 */
	public static final byte[] TAIL = { 0x00, 0x00, 0x0d, 0x0a };
	/**
	 * Incremented once per encoded frame to vary the last part of the package id; shared by every
	 * caller of the singleton.
	 */
	private static final AtomicInteger counter = new AtomicInteger();
	private static final Random random = new Random();

	public static final SocketField<String, FieldType> packageId = SocketField.of("$Packageid", FieldType.create(0x21, "UTF-8"));
	public static final SocketField<Byte, ByteCodec> contentType = SocketField.of("$Contenttype", ByteCodec.INSTANCE);
	public static final SocketField<Integer, IntegerCodec> rawLength = SocketField.of("$Slength", IntegerCodec.INSTANCE);
	public static final SocketField<Integer, IntegerCodec> bodyLength = SocketField.of("$Length", IntegerCodec.INSTANCE);
	public static final SocketField<Byte, ByteCodec> cipher = SocketField.of("$Cipher", ByteCodec.INSTANCE);
	public static final SocketField<Byte, ByteCodec> compress = SocketField.of("$Compress", ByteCodec.INSTANCE);
	public static final SocketField<Long, LongCodec> crc32 = SocketField.of("$CRC32", LongCodec.INSTANCE);

	public static final SocketField<String, FieldType> sessionId = SocketField.of("$Sessionid", FieldType.ofFixed(0x21, "UTF-8"));
	public static final SocketField<byte[], BytesCodec> data = SocketField.of("$Data", new LongPrefixedBytes());

	/**
	 * Write order is the wire order: with the 33-byte id from buildPackageId, contentType sits at
	 * byte 33, rawLength at 34–37, bodyLength at 38–41, cipher at 42 and compress at 43, which is
	 * why decode takes the CRC over 44 bytes and readPackage reads the length from bytes 38–41.
	 */
	public static final FieldSchema HEADER_FIELDS = FieldSchema.of(packageId, contentType, rawLength, bodyLength, cipher, compress);
	/**
	 * Body layout before compression and encryption: the fixed-width session id, then the
	 * length-prefixed payload.
	 */
	public static final FieldSchema BODY_FIELDS = FieldSchema.of(sessionId, data);
	public static final SocketField<byte[], BytesCodec> tail = SocketField.of("$Tail", BytesCodec.of(TAIL.length));

	/**
	 * data 字段的编解码: 4 字节长度(LongCodec, 低字节在前)开头, 后跟该长度的字节
	 */
	static final class LongPrefixedBytes extends BytesCodec {

		LongPrefixedBytes() {
			super(-1);
		}

		@Override
		protected Object readValue(InputStream in) throws Exception {
			// The prefix is read as a long and cast to int for the array, so the payload has to
			// fit a Java array.
			long length = LongCodec.readLongPrimitive(in);
			byte[] bytes = new byte[(int) length];
			int read = 0;
			// InputStream.read may return fewer bytes than asked, so reads repeat until the prefix
			// count is met; a -1 before that means the body was cut short.
			while (read < length) {
				int n = in.read(bytes, read, (int) length - read);
				if (n < 0) {
					throw new EOFException("bytes of " + length + ", got " + read);
				}
				read += n;
			}
			return bytes;
		}

		@Override
		protected void writeValue(Object value, OutputStream out) throws Exception {
			// A null payload is written as a zero length with no bytes, which reads back as an
			// empty array, not null.
			byte[] bytes = value == null ? EMPTY : (byte[]) value;
			LongCodec.INSTANCE.write((long) bytes.length, out);
			out.write(bytes);
		}
	}

    /**
	 * 基金交易数据
	 */
	public static final DataKey<byte[]> body = DataKey.of("$body");
	/**
	 * 压缩前的原始数据
	 */
	public static final DataKey<byte[]> bodyRaw = DataKey.of("$bodyRaw");
	/**
	 * data 字段
	 */
	public static final DataKey<byte[]> bodyData = DataKey.of("$bodyData");
	/**
	 * DES key the caller puts on the packet; encode needs it when the command is encrypted, decode
	 * needs it when the received cipher flag is 1, and either throws ParseException if it is
	 * missing.
	 */
	public static final DataKey<byte[]> cryptoDataKey = DataKey.of("$cryptoDataKey");

	@Override
	public byte[] encode(SocketPacket packet, byte[] input) {
		FinanceCommand command = FinanceProtocolUtils.getNature(packet);
		boolean compressed = command.compressed();
		boolean cipher = command.encrypted();
		// A packet with no session id sends an empty string in the fixed-width session field.
		String sessionId = packet.getOrDefault(FinancePackCodec.sessionId, "");
		byte[] cryptoKey = packet.get(FinancePackCodec.cryptoDataKey);
		ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(0x800);

		FinancePackCodec.sessionId.codec().write(sessionId, bodyStream);
		FinancePackCodec.data.codec().write(input, bodyStream);
		// Compression is applied only when the command asks for it and the payload is at least 64
		// bytes, so a 63-byte payload goes uncompressed, and the header's compress flag records
		// what actually happened.
		int actualCompressed = compressed && (input.length >= 0x40) ? 1 : 0;
		byte[] body = bodyStream.toByteArray();
		// Order is compress then encrypt; decode reverses it by decrypting first.
		byte[] t2 = actualCompressed == 1 ? FinanceProtocolUtils.compress(body) : body;
		if (t2.length > 0 && cipher) {
			if (cryptoKey == null) {
				throw new ParseException("protocol parameter error, this protocol is crypto but the $cryptoDataKey is null");
			}
			t2 = FinanceProtocolUtils.DesEncryptor.encryptDes(t2, cryptoKey);
		}
		TypedDataMap header = new TypedDataMap();
		ByteArrayOutputStream headerStream = new ByteArrayOutputStream(0x800);
		byte[] pid = buildPackageId(command.command());
		try {
			header.put2(packageId, new String(pid, "UTF-8"));
			packet.put(FinancePackCodec.packageId, new String(pid, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new ParseException(e);
		}
		header.put2(contentType, command.version());
		// rawLength is the uncompressed body size, which decode passes to decompress; bodyLength
		// is the size actually sent after compression and encryption.
		header.put2(rawLength, body.length);
		header.put2(bodyLength, t2.length);
		header.put2(FinancePackCodec.cipher, (byte) (cipher ? 1 : 0));
		header.put2(compress, (byte) actualCompressed);
		HEADER_FIELDS.write(header, headerStream);
		byte[] t3 = headerStream.toByteArray();
		// The CRC covers only the header bytes written so far and is appended to the same stream,
		// growing the header from 44 to 48 bytes; the body is not checksummed.
		CRC32 adler32 = new CRC32();
		adler32.update(t3);
		long crc32Val = adler32.getValue();
		FinancePackCodec.crc32.codec().write(crc32Val, headerStream);
		try {
			headerStream.write(t2);
			headerStream.write(TAIL);
		} catch (IOException e) {
			throw new ParseException(e);
		}
		return headerStream.toByteArray();
	}

	@Override
	public byte[] decode(SocketPacket packet, byte[] input) {
		ByteArrayInputStream headerStream = new ByteArrayInputStream(input);
		TypedDataMap header = HEADER_FIELDS.read(headerStream);
		// Input must be one whole frame as readPackage returns it; the tail is taken from its last
		// four bytes, and an array shorter than four fails on indexing.
		int curIndex = input.length;
		byte[] tail = new byte[] {
				input[curIndex - 4],
				input[curIndex - 3],
				input[curIndex - 2],
				input[curIndex - 1]
		};
		verifyTail(tail);                                      // 校验尾部
		CRC32 adler32 = new CRC32();
		adler32.update(input, 0, 44);                            // 校验头部前44字节
		long crc32Val = adler32.getValue();
		// headerStream now sits just past the header fields, so this reads the stored CRC from
		// bytes 44–47.
		long oldVal = (Long) crc32.codec().read(headerStream);
		if (crc32Val != oldVal) {
			throw new ParseException("header error! [" + crc32Val + "|" + oldVal + "]");
		}
		int rawLength = header.get(FinancePackCodec.rawLength);
		int bodyLength = header.get(FinancePackCodec.bodyLength);
		byte compress = header.get(FinancePackCodec.compress);
		byte cipher = header.get(FinancePackCodec.cipher);

		byte[] body = new byte[bodyLength];
		// The body starts after the 48-byte header plus CRC; only bodyLength bytes are taken,
		// leaving the tail out, and a bodyLength beyond the input makes arraycopy throw.
		System.arraycopy(input, 48, body, 0, body.length);   // 复制body数据

        byte[] cryptoKey = packet.get(FinancePackCodec.cryptoDataKey);
		byte[] t1;

        // 先解密
        if (cipher == 1) {
            if (cryptoKey == null) {
                throw new ParseException("protocol parameter error, protocol is crypto but the $cryptoDataKey is null");
            }
           t1 = ProtocolUtils.DesCipher.decrypt(body, cryptoKey);
        } else {
            t1 = body;
        }

        // 再解压
		byte[] t2;
        if (compress == 1) {
             // rawLength from the header tells decompress the expected output size.
             t2 = FinanceProtocolUtils.decompress(t1, rawLength, t1.length);
        } else {
            t2 = t1;
        }

		ByteArrayInputStream bodyStream = new ByteArrayInputStream(t2);
		// Body fields are parsed from the decrypted, decompressed bytes in the order encode wrote
		// them.
		TypedDataMap bodyMap = BODY_FIELDS.read(bodyStream);
		byte[] data = bodyMap.get(FinancePackCodec.data);
		String sessionId = bodyMap.get(FinancePackCodec.sessionId);

		packet.put(FinancePackCodec.packageId, header.get(FinancePackCodec.packageId));
		packet.put(FinancePackCodec.contentType, header.get(FinancePackCodec.contentType));
		packet.put(FinancePackCodec.rawLength, rawLength);
		packet.put(FinancePackCodec.bodyLength, bodyLength);
		packet.put(FinancePackCodec.cipher, cipher);
		packet.put(FinancePackCodec.compress, compress);
		// body keeps the bytes as received, still encrypted or compressed; bodyRaw holds them
		// after both steps are undone.
		packet.put(FinancePackCodec.body, body);
		packet.put(FinancePackCodec.bodyRaw, t2);
		packet.put(FinancePackCodec.bodyData, data);
		packet.put(FinancePackCodec.sessionId, sessionId);
		return data;
	}

	private void verifyTail(byte[] tail) {
		if (tail == null || tail.length != 4) {
			throw new ParseException("package tail error!");
		}
		// i ends at the first mismatching index, or at 4 when all bytes match, and the message
		// below reports that index.
		int i = 0;
		for (; i < TAIL.length; i++) {
			if (tail[i] != TAIL[i]) {
				break;
			}
		}
		if (i < TAIL.length) {
			throw new ParseException("package tail error! " + i + "->" + tail[i] + "!=" + TAIL[i]);
		}
	}

	private String generateSessionId() {
		// Reduced modulo and offset so the value stays between 10,000,000,000 and 73,071,999,999,
		// always 11 digits.
		long i = System.currentTimeMillis() % 63072000000L + 10000000000L;  // 11位
		// Masking clears the sign bit before the modulo, giving 100000–199999; the counter below
		// likewise gives 10000–19999, so the id is always 24 characters, e.g.
		// 10123456789-154321-10007.
		int j = (random.nextInt() & 0x7FFFFFFF) % 100000 + 100000;   // 6位
		int k = (counter.incrementAndGet() & 0x7FFFFFFF) % 10000 + 10000;  // 5位
		return i + "-" + j + "-" + k;
	}

	private byte[] buildPackageId(String cmd) {
		try {
			String timeId = generateSessionId();
			// The text is 24 id characters, '+', cmd and twelve zeros, at least 37 bytes, so the
			// copy below always keeps 32: the id, '+', and the first 7 bytes of cmd padded with
			// zeros (cmd "1234" ends in 1234000); byte 32 stays zero.
			byte[] bytes = (timeId + "+" + cmd + "000000000000").getBytes("UTF-8");
			// 固定33字节，最多取前32字节
			byte[] pid = new byte[33];
			System.arraycopy(bytes, 0, pid, 0, bytes.length <= 32 ? bytes.length : 32);
			return pid;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

    public static byte[] readPackage(InputStream in) throws Exception {
        // Caps the body at 10 MiB (10,485,760 bytes); a negative or larger header length is
        // rejected before any body bytes are read.
        int BODY_MAX_LEN = 10 * 1024 * 1024;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
        readFully("[FinancePack]package header", in, 48, baos); // 头部48字节
        byte[] buf = baos.toByteArray();
        int bodyLength = IntegerCodec.bytesToInt(buf[38], buf[39], buf[40], buf[41]);
        if (bodyLength < 0 || bodyLength > BODY_MAX_LEN) {
            throw new EOFException("[FinancePack] body length error: " + bodyLength);
        }
        readFully("[FinancePack]package body", in, bodyLength, baos);
        // Header, body and tail all land in one buffer, giving decode the whole frame.
        readFully("[FinancePack]package tail", in, TAIL.length, baos);
        return baos.toByteArray();
    }

    public static void readFully(String tag, InputStream in, int needRead, ByteArrayOutputStream baos) throws Exception {
        // 每次最多读256
        byte[] buf = new byte[256];
        // Reads at most 256 bytes per call and never asks for more than is still needed, so bytes
        // of the next frame stay in the stream.
        int maxCount = needRead + 0;
        int readSize = maxCount > buf.length ? buf.length : maxCount;
        int n = 0;
        int rs = 0;
        while (rs < needRead) {
            n = in.read(buf, 0, readSize);
            // End of stream stops the loop; the count check below then throws EOFException with
            // the bytes received and the last read result (-1) in brackets.
            if (n == -1) {
                break;
            }
            rs += n;
            readSize = needRead - rs;
            if (readSize > buf.length) {
                readSize = buf.length;
            }
            baos.write(buf, 0, n);
        }
        if (rs != needRead) {
            throw new EOFException(tag + " data read error, have read " + rs + "bytes, but need " + needRead + "bytes! [" + n + "]");
        }
    }
}

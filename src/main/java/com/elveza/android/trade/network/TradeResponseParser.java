/*
 * Reads one framed trade response from a stream, turns its body into plain bytes and keeps it for
 * callers. readResponse hands off to parseResponse, which decodes a little-endian header (message
 * id, package size, uncompressed size, compression flag, compressed length) and reads the body. It
 * decrypts the body with the request's DES key unless it is a system message, inflates it when
 * flagged, and appends it to a per-message-id cache. It then reads title, message and status from
 * the cached bytes for display, and the getters return whatever the last parse left behind.
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.base.AbstractProcessor;
import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.util.TradeLog;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Type: TradeResponseParser<br>
 */
public class TradeResponseParser extends AbstractProcessor {

	/**
	 * 回调id
	 */
	private Long reqId = 0L;

	/**
	 * 返回包包头信息
	 */
	private TradeHeaderPackage header = new TradeHeaderPackage();

	/**
	 * Bodies keyed by the decimal text of the message id; putCache appends to an existing entry
	 * rather than replacing it, so one id can accumulate several bodies.
	 */
	private Hashtable<String, byte[]> dataCache = new Hashtable<String, byte[]>();

	/**
	 * 消息id, 同时作为缓存key
	 */
	private short msgId = 0;

	/**
	 * 返回数据的长度
	 */
	@Override
	public int getType() {
		// Returns the length of the last parsed body, or 0 before any parse or when inflating
		// failed and left data null.
		if (null == data) {
			return 0;
		}
		return data.length;
	}

	public TradeResponseParser() {

	}

	@Override
	public void onProgress(Long i) {
		this.reqId = i;
	}

	/**
	 * 原始返回数据缓存器
	 */
	private ByteArrayOutputStream outputBuffer;

	private byte[] data;// 未解析的数据
	private byte[] key;// 用于加解密

	/***
	 * 标题
	 */
	private String title;// 标题

	private String message;// 提示信息

	private int status;

	/**
	 * 返回包头中的状态
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * Consumes 16 header bytes plus pkg_size - 10 body bytes; any short read throws EOFException,
	 * and any failure clears the partial buffer, logs with the request's hash code and rethrows.
	 */
	private void parseResponse(InputStream input, boolean isLoop, Packet2 ipacket) throws Exception {

		try {
			if (ipacket != null) {
				if (ipacket instanceof TradeRequestTask) {
					// The DES key is taken only from a TradeRequestTask; for any other request,
					// key keeps the value an earlier call left.
					key = ((TradeRequestTask) ipacket).getDesKey();
				}
			}
			int pkg_size = 0;

			int ch1 = 0;
			int ch2 = 0;
			int ch3 = 0;
			int ch4 = 0;
			int ch5 = 0;

			int data_size = 0;
			short is_process = 0;

			if (outputBuffer == null) {
				outputBuffer = new ByteArrayOutputStream();
			}

			ch1 = input.read();
			if (ch1 == -1) {
				logError(ipacket == null ? "null" : ipacket.hashCode() + "", new IOException(" DATA"));
				throw new IOException(" DATA");
			}

			ch2 = input.read();
			// read returns -1 at end of stream, so OR-ing the bytes gives a negative value if any
			// read hit the end.
			if ((ch1 | ch2) < 0)
				throw new java.io.EOFException();
			// Fields are little-endian: bytes 0xD2, 0x07 give 0x07D2, which is message id 2002.
			msgId = (short) ((ch1 & 0xff) | (ch2 & 0xff) << 8);

			ch1 = input.read();
			ch2 = input.read();
			ch3 = input.read();
			ch4 = input.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0) {
				throw new java.io.EOFException();
			}
			pkg_size = ((ch1 & 0xff) | (ch2 & 0xff) << 8 | (ch3 & 0xff) << 16 | (ch4 & 0xff) << 24);

			ch1 = input.read();
			ch2 = input.read();
			ch3 = input.read();
			ch4 = input.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0) {
				throw new java.io.EOFException();
			}
			data_size = ((ch1 & 0xff) | (ch2 & 0xff) << 8 | (ch3 & 0xff) << 16 | (ch4 & 0xff) << 24);

			ch1 = input.read();
			ch2 = input.read();
			if ((ch2 | ch1) < 0) {
				throw new java.io.EOFException();
			}
			is_process = (short) ((ch1 & 0xff) | (ch2 & 0xff) << 8);

			ch1 = input.read();
			ch2 = input.read();
			ch3 = input.read();
			ch4 = input.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0) {
				throw new java.io.EOFException();
			}
			// ch5 holds the compressed length, later passed to inflateBody as the number of input
			// bytes to use.
			ch5 = ((ch1 & 0xff) | (ch2 & 0xff) << 8 | (ch3 & 0xff) << 16 | (ch4 & 0xff) << 24);

			header.setmPkgSize(pkg_size);
			header.setmMsgId(msgId);
			TradeLog.logWarn("TradeResponse", "socket mMsgId=" + msgId + "pkg_size=" + pkg_size + ">>>>data_size= "
					+ data_size + ">>>" + ch5 + ">>>isprocess=" + is_process);

			// Both sizes are capped at 10 MiB before any body byte is buffered; data_size is
			// checked only when the body is compressed.
			if (pkg_size > MAX_RESP_DATA_LEN) {
				throw new EOFException();
			}

			if (is_process == 1 && (data_size < 0 || data_size > MAX_RESP_DATA_LEN)) {
				throw new EOFException();
			}

			// The body length is pkg_size minus 10, so a pkg_size of 110 reads 100 bytes; a
			// pkg_size of 10 or less reads none.
			for (int i = 0; i < pkg_size - 10; i++) {
				int tmp = input.read();
				if (tmp == -1) {
					throw new java.io.EOFException();
				}
				outputBuffer.write(tmp);
			}

			// The body is decrypted first and only then inflated; 0x60 and 0x61 bodies skip
			// decryption.
			byte[] tmpData = isSpecialMsg(msgId) ? outputBuffer.toByteArray()
					: decryptBody(outputBuffer.toByteArray(), pkg_size - 10);
			data = is_process == 1 ? inflateBody(tmpData, data_size, ch5) : tmpData;
			putCache(msgId, data);

			outputBuffer.close();
			// Nulling the buffer makes the next call start from an empty one instead of appending
			// to this body.
			outputBuffer = null;

			try {
				// 解析包头用于显示
				byte[] resbuffer = getCache(msgId);
				// These ids carry no display header, so title, message and status keep their
				// previous values.
				if (msgId == 2002 || msgId == 0x60 || msgId == 0x61) {
					return;
				} else if (null != resbuffer && resbuffer.length != 0) {
					ByteReader reader = new ByteReader(resbuffer);
					// The display header is a 64-byte title and a 255-byte message, both GB2312,
					// then one status byte; it is read from the start of the cache entry, which
					// holds the earliest body cached for this id.
					title = decodeGb2312(reader.readBytes(64)).trim();
					message = decodeGb2312(reader.readBytes(255)).trim();
					// Casting to byte sign-extends, so a status byte 0xFF becomes -1.
					status = (byte) reader.readByte();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any read or decode failure resets the display fields without failing the parse.
				title = null;
				message = null;
				status = 0;
			}

		} catch (Exception ex) {
			// Dropping the buffer ensures a retry after an error does not append to half-read
			// bytes.
			outputBuffer = null;
			logError(ipacket == null ? "null" : ipacket.hashCode() + "", ex);
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * 把msg对应的结果全部连续放置
	 */
	public void putCache(int msgId, byte[] buffer) {
		String key = Integer.toString(msgId);
		// For a known id the new bytes go after the stored ones, e.g. 100 cached bytes plus 40 new
		// ones give a 140-byte entry.
		if (dataCache.containsKey(key)) {
			buffer = concatBytes(dataCache.get(key), buffer);
		}
		// Nothing is stored when the result is null or empty, so an id never maps to an empty
		// array.
		if (buffer == null || buffer.length == 0) {
			return;
		}
		dataCache.put(Integer.toString(msgId), buffer);
	}

	/**
	 * 将tail加在head后面
	 */
	private byte[] concatBytes(byte[] head, byte[] tail) {
		int headLen = head == null ? 0 : head.length;
		int tailLen = tail == null ? 0 : tail.length;
		int length = headLen + tailLen;
		// Returns null when both inputs are null or empty.
		if (length < 1) {
			return null;
		}
		byte[] result = new byte[length];
		if (headLen > 0) {
			System.arraycopy(head, 0, result, 0, headLen);
		}
		if (tailLen > 0) {
			System.arraycopy(tail, 0, result, headLen, tailLen);
		}
		return result;
	}

	public byte[] getCache(int msgId) {
		return dataCache.get(Integer.toString(msgId));
	}

	/**
	 * 返回包包头信息
	 */
	public TradeHeaderPackage getHeader() {
		return header;
	}

	/**
	 * 解码(trade)
	 */
	public static String decodeGb2312(byte[] input) throws UnsupportedEncodingException {
		String str = new String(input, "GB2312").trim();
		// A blank field becomes "-" so it still shows something.
		if (str != null && str.isEmpty()) {
			str = "-";
		}
		return str;
	}

	/**
	 * 解密
	 */
	private byte[] decryptBody(byte[] input, int length) {
		// Without a key, or with null or empty input, the bytes pass through undecrypted.
		if (key != null && input != null && input.length > 0) {
			return ProtocolUtils.DesCipher.decrypt(input, key);
		} else
			return input;
	}

	private static final int MAX_RESP_DATA_LEN = 1024 * 1024 * 10;

	private void logError(String tag, Exception ex) {
		String msg = "reqID===>>" + tag + " , has exception";
		if (ex == null) {
			TradeLog.logWarn("TradeResponse", msg);
		} else {
			TradeLog.logErrorWithCause("TradeResponse", msg, ex);
		}
	}

	/**
	 * 解压
	 */
	private byte[] inflateBody(byte[] data, int srcLen, int checksum) {
		if (data == null || data.length == 0) {
			return data;
		}
		Inflater decompresser = new Inflater();

		// Only the first checksum bytes, the compressed length from the header, are fed to the
		// inflater, and the output array is sized to the uncompressed length srcLen.
		decompresser.setInput(data, 0, checksum);
		byte[] result = new byte[srcLen];
		try {
			decompresser.inflate(result);
		} catch (DataFormatException e) {
			e.printStackTrace();
			// Corrupt data yields null, which then becomes data and is passed to putCache.
			result = null;
		}
		// end releases the inflater's native memory.
		decompresser.end();
		return result;
	}

	public void readResponse(InputStream socket, Packet2 request, boolean skip) throws Exception {
		this.parseResponse(socket, true, request);
	}

	/**
	 * 是否是系统使用的消息(0x60、0x61), 这类消息不解密
	 */
	private boolean isSpecialMsg(int msgId) {
		return msgId == 0x61 || msgId == 0x60;
	}

	public short getMsgId() {
		return this.msgId;
	}

	/** Same as {@link #getMsgId()}. */
	public short getProtocolId() {
		return this.msgId;
	}

	/** Same as {@link #getHeader()}. */
	public TradeHeaderPackage getResponse() {
		return header;
	}

	/** Same as {@link #getHeader()}: the answer's header carries the id of the request it answers. */
	public TradeHeaderPackage getRequest() {
		return header;
	}

	/** Same as {@link #getMsgId()}. */
	public short getFunctionCode() {
		return this.msgId;
	}

	/** Same as {@link #getMsgId()}. */
	public short getFunctionId() {
		return this.msgId;
	}
}

/*
 * Frames trade requests and replies carried over a socket, using the SocketPacket as shared state
 * for keys, request fields and reply status. encode can prefix the body with a fixed-schema
 * request parameter block. It compresses bodies of 64 bytes or more when the packet's TradeNature
 * allows, and encrypts with the key stored under CRYPTO_DATA_KEY when the nature needs
 * authentication. It then writes the header fields followed by the payload. decode reverses this
 * for a reply: it reads the header fields, decrypts and then decompresses the payload, and records
 * the header values and inner status fields on the packet. It may also strip an inner header
 * before returning. readPack and readFully read one complete frame from a stream, with the body
 * length taken from the frame's own header.
 */
package com.elveza.android.trade.socket.protocol.common;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.SingleByteParser;
import com.elveza.android.trade.socket.codec.TradeBodyParser;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.codec.TradeHeaderParser;
import com.elveza.android.trade.socket.codec.TradeTailParser;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.socket.protocol.request.RequestFields;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class Desc: 交易包的编解码器. <br>
 */
public final class TradePackCodec extends PacketCodec<byte[], byte[]>
{

    /**
     * 单例模式
     */
    public static final TradePackCodec INSTANCE = new TradePackCodec();

    /**
     * 报文头中的字段
     */
    public static final SocketField<Integer, TradeFooterParser> PKG_SIZE = SocketField
            .of("$pkgSize", TradeFooterParser.INSTANCE);

    /**
     * encode fills this from nat.port(), and decode copies the reply's value onto the
     * SocketPacket.
     */
    public static final SocketField<Short, TradeTailParser> MSG_ID = SocketField.of("$msgId",
            TradeTailParser.INSTANCE);

    /**
     * encode writes 0 for this field and for MAGIC_ID. decode reads neither, because
     * REQUEST_HEADER holds only MSG_ID and PKG_SIZE.
     */
    public static final SocketField<Integer, TradeFooterParser> OWNER_ID = SocketField.of("$ownerId",
            TradeFooterParser.INSTANCE);

    public static final SocketField<Integer, TradeFooterParser> MAGIC_ID = SocketField.of("$magicId",
            TradeFooterParser.INSTANCE);

    /**
     * 压缩前的报文体大小
     */
    public static final SocketField<Integer, TradeBodyParser> DATA_SIZE = SocketField.of("$dataSize",
            TradeBodyParser.INSTANCE);


    /**
     * Set to 1 when encode compressed the payload and 0 otherwise; decode decompresses only when
     * the reply carries exactly 1.
     */
    public static final SocketField<Short, TradeHeaderParser> IS_PROCESS = SocketField.of("$isProcess",
            TradeHeaderParser.INSTANCE);

    /**
     * 压缩后的报文体大小
     */
    public static final SocketField<Integer, TradeBodyParser> PROCESS_SIZE = SocketField.of("$processSize",
            TradeBodyParser.INSTANCE);

    /**
     * 报文体中的字段
     */
    public static final SocketField<String, FieldType> MESSAGE = SocketField.of("$message",
            FieldDefs.gbkField255);

    // 返回包的状态
    public static final SocketField<Byte, SingleByteParser> STATUS = SocketField.of("$status",
            SingleByteParser.INSTANCE
    );

    /**
     * Taken from the inner header of cacheable replies, and set to 0 when a reply body is empty.
     */
    public static final SocketField<Integer, TradeBodyParser> COUNT = SocketField.of("$count",
            TradeBodyParser.INSTANCE);

    /**
     * 会话编号
     */
    public static final SocketField<String, FieldType> SESSION_ID = SocketField.of("$session_id",
        FieldDefs.gbkField64);


    /**
     * 包头字段集合
     */
    public static final FieldSchema HEADER_FIELDS = FieldSchema.of(PKG_SIZE, MSG_ID, OWNER_ID, MAGIC_ID);

    /**
     * 处理包头字段集合
     */
    public static final FieldSchema PROCESS_HEADER = FieldSchema.of(DATA_SIZE, IS_PROCESS, PROCESS_SIZE);

    /**
     * 返回包中的包头字段集合(消息ID,包大小)
     */
    public static final FieldSchema REQUEST_HEADER = FieldSchema.of(MSG_ID, PKG_SIZE);

    /**
     * 返回包中的处理包头字段集合
     */
    public static final FieldSchema RESULT_HEADER = PROCESS_HEADER;

    /**
     * 报文体包头的字段集合
     */
    public static final FieldSchema BODY_HEADER = FieldSchema.of(SESSION_ID, MESSAGE, STATUS, COUNT);

    public static final DataKey<TypedDataMap[]> ARRAY_BODY_KEY = DataKey.of("$parraybody");
    /**
     * 保存原始报文体(可能是加过密的)
     */
    public static final DataKey<byte[]> BODY = DataKey.of("$body");

    /**
     * 保存解密、解压后的报文体
     */
    public static final DataKey<byte[]> BODY_RAW = DataKey.of("$bodyRaw");

    /**
     * 保存请求包中的请求参数(拼接在请求报文体之前)
     */
    public static final DataKey<byte[]> PRESENT_PARAM = DataKey.of("$presentParam");

    /**
     * 保存请求包中原始的报文体
     */
    public static final DataKey<byte[]> PROTOCOL_BODY = DataKey.of("$protocolBody");

    public static final DataKey<String> BODY_LENGTH_INFO = DataKey.of("$bodyLengthInfo");

    /**
     * 加密及解密的key
     */
    public static final DataKey<byte[]> CRYPTO_DATA_KEY = DataKey.of("$cryptoDataKey");

    /**
     * 空体
     */
    public static final byte[] EMPTY_BODY = new byte[0];

    /**
     * 对请求报文打包(压缩,加密,打包).
     */
    @Override
    public byte[] encode(SocketPacket spack, byte[] body)
    {

        final TradeNature nat = ProtocolUtils.requireNature(spack);
        // The nature's keepAlive() is what turns compression on here. Compression also needs a
        // body of at least 64 bytes, measured after any parameter prefix is added: a 63-byte body
        // is sent uncompressed, while a 64-byte one is compressed.
        boolean enableComp = nat.keepAlive();
        // The body is saved before any prefix is added, so PROTOCOL_BODY holds the caller's bytes
        // while PRESENT_PARAM holds the prefix separately.
        spack.set(PROTOCOL_BODY, body);

        // 判断是否需要加入请求参数
        if (nat.needsAck())
        {
            byte[] ackPart = buildPresentParam(spack, nat);
            // 将请求参数存储在spack中
            spack.set(TradePackCodec.PRESENT_PARAM, ackPart);
            // 将Ack参数与交易报文进行拼接
            byte[] body2 = new byte[ackPart.length + body.length];
            // The combined array holds the prefix followed by the body. For example, a 900-byte
            // prefix and a 50-byte body give 950 bytes, and that 950 is what both the compression
            // check and DATA_SIZE see.
            System.arraycopy(ackPart, 0, body2, 0, ackPart.length);
            System.arraycopy(body, 0, body2, ackPart.length, body.length);
            body = body2;
        }

        // 构造包头
        TypedDataMap header = new TypedDataMap();
        boolean isZlib = enableComp && (body.length >= 64);

        // 压缩
        byte[] processed = body;
        if (isZlib)
        {
            processed = ProtocolUtils.compress(body);
        }

        // 压缩后的报文长度
        int processSize = processed.length;

        // DATA_SIZE records the length before compression, and PROCESS_SIZE records the length
        // after compression but before encryption. decode hands both to decompress, while the
        // encrypted length travels only inside PKG_SIZE.
        header.put2(DATA_SIZE, body.length);
        header.put2(IS_PROCESS, (short)(isZlib ? 1 : 0));
        header.put2(PROCESS_SIZE, processSize);

        // 加密
        if (processed.length > 0)
        {
            // Encryption sits inside the non-empty check, so an empty payload is sent without any
            // key lookup even when the nature needs authentication.
            boolean enableCrypt = nat.needsAuth();
            byte[] key = spack.get(CRYPTO_DATA_KEY);
            if (enableCrypt)
            {
                // A missing key fails the whole encode with ParseException instead of sending the
                // payload unencrypted.
                if (key == null)
                {
                    throw new ParseException(
                            "protocol parameter error, this protocol is crypto but the $cryptoDataKey is null");
                }
                processed = ProtocolUtils.DesCipher.encrypt(processed, key);
            }
        }

        // 包大小=报文体大小+10
        int pkgSize = processed.length + 10;

        // PKG_SIZE is the final payload length plus 10; for example, a 48-byte encrypted payload
        // gives 58. readPack and decode subtract the same 10 to find the payload.
        header.put2(TradePackCodec.PKG_SIZE, pkgSize);
        header.put2(TradePackCodec.MSG_ID, nat.port());

        header.put2(OWNER_ID, 0);
        header.put2(MAGIC_ID, 0);

        // 序列化
        ByteArrayOutputStream os = new ByteArrayOutputStream(2048);
        // Both header parts are written before the payload, in this order.
        HEADER_FIELDS.write(header, os);
        PROCESS_HEADER.write(header, os);
        try
        {
            os.write(processed);
        }
        catch (IOException e)
        {
            // An IOException from the in-memory stream is wrapped in ParseException, so encode
            // declares no checked exception.
            throw new ParseException(e);
        }
        return os.toByteArray();
    }

    /**
     * 解析返回包(解密,解压,解析表示头).
     */
    @Override
    public byte[] decode(SocketPacket spack, byte[] data)
    {
        // 构造返回包的输入流
        ByteArrayInputStream is = new ByteArrayInputStream(data);

        final TradeNature nat = ProtocolUtils.requireNature(spack);

        // REQUEST_HEADER reads MSG_ID and then PKG_SIZE, and RESULT_HEADER continues from where
        // that read stopped, so the two reads must stay in this order.
        TypedDataMap headerReq = REQUEST_HEADER.read(is);
        int pkgSize = headerReq.get(PKG_SIZE);

        spack.set(MSG_ID, headerReq.get(MSG_ID));
        spack.set(PKG_SIZE, pkgSize);

        TypedDataMap headerResp = RESULT_HEADER.read(is);
        int dataSize = headerResp.get(DATA_SIZE);
        short isProcess = headerResp.get(IS_PROCESS);
        int processSize = headerResp.get(PROCESS_SIZE);

        spack.set(DATA_SIZE, dataSize);
        spack.set(IS_PROCESS, isProcess);
        spack.set(PROCESS_SIZE, processSize);

        // 报文体为空时按默认成功处理
        if (dataSize == 0)
        {
            // An empty reply (DATA_SIZE 0) skips decryption and inner header parsing. The packet
            // gets a null session, a fixed success message, status 0 and count 0, and the shared
            // empty array is returned.
            spack.set(SESSION_ID, null);
            spack.set(MESSAGE, "默认成功!");

            final byte status = 0;
            spack.set(STATUS, status);

            spack.set(COUNT, 0);
            return EMPTY_BODY;
        }

        // The payload is copied from the end of data, not from the stream position, and its length
        // is PKG_SIZE minus 10. For example, PKG_SIZE 110 copies the last 100 bytes; a PKG_SIZE
        // below 10 gives a negative length and NegativeArraySizeException.
        byte[] body = new byte[pkgSize - 10];
        // 读取返回包末尾的 "可能加密后" 的报文体
        System.arraycopy(data, data.length - body.length, body, 0, body.length);

        // 解密
        boolean needAuth = nat.needsAuth();
        byte[] key = spack.get(CRYPTO_DATA_KEY);
        byte[] body2;
        // As in encode, decryption depends only on needsAuth, and a missing key raises
        // ParseException.
        if (needAuth)
        {
            if (key == null)
            {
                throw new ParseException(
                        "protocol parameter error, protocol is crypto but the $cryptoDataKey is null");
            }
            body2 = ProtocolUtils.DesCipher.decrypt(body, key);
        }
        else
        {
            // 未加密的包
            body2 = body;
        }

        // 解压缩
        if (isProcess == 1)
        {
            // Decompression runs after decryption, mirroring encode, which compressed before
            // encrypting. It uses the two sizes read from the reply header.
            body2 = ProtocolUtils.decompress(body2, dataSize, processSize);
        }

        // 保存报文体
        spack.set(BODY, body);
        // 保存解密解压后的报文体
        spack.set(BODY_RAW, body2);

        // For cacheable natures, BODY_HEADER is read from the start of the decrypted body, and
        // MESSAGE falls back to an empty string before trimming. The first 324 bytes are then
        // dropped as that inner header, so a body shorter than 324 bytes gives a negative array
        // length.
        if (nat.cacheable())
        {
            TypedDataMap headerInnerResp = BODY_HEADER.read(new  ByteArrayInputStream(body2));
            spack.set(TradePackCodec.SESSION_ID,  headerInnerResp.get(SESSION_ID));
            spack.set(TradePackCodec.MESSAGE, headerInnerResp.getOrDefault(
                MESSAGE, "").trim());
            spack.set(TradePackCodec.STATUS,  headerInnerResp.get(STATUS));
            spack.set(TradePackCodec.COUNT, headerInnerResp.get(COUNT));

            byte[] bodyInner;
            //去掉表示头(上述4个字段)
            bodyInner = new byte[body2.length - 324];
            System.arraycopy(body2, 324, bodyInner, 0, bodyInner.length);

            return bodyInner;
        }
        else
        {
            // Non-cacheable replies return the whole decrypted, decompressed body, and SESSION_ID,
            // MESSAGE, STATUS and COUNT on the packet are not set by this path.
            return body2;
        }
    }

    /**
     * 构造请求参数部分 <br>
     */
    private byte[] buildPresentParam(SocketPacket spack, TradeNature nat)
    {
        // Each request field is read from the packet with a default (IS_STRUCT 1, strings empty,
        // LAST_PACKET_ID and VERSION_NO 0), so a packet with none of them set still yields a
        // complete block. MESSAGE_ID and FUNCTION_ID come from the nature, and the byte layout is
        // whatever RequestFields.SCHEMA writes.
        TypedDataMap header = new TypedDataMap();

        byte isStruct = spack.getOrDefault(RequestFields.IS_STRUCT, (byte)1);
        String unionOrgId = spack.getOrDefault(RequestFields.UNION_ORG_ID, "");
        String userId = spack.getOrDefault(RequestFields.USER_ID, "");
        String usserName = spack.getOrDefault(RequestFields.USER_NAME, "");

        String ordersNo = spack.getOrDefault(RequestFields.ORDERS_NO, "");
        String ordersNo2 = spack.getOrDefault(RequestFields.ORDERS_NO2, "");
        String functionSn = spack.getOrDefault(RequestFields.FUNCTION_SN, "");
        String password = spack.getOrDefault(RequestFields.PASSWORD, "");
        String defineSignStr = spack.getOrDefault(RequestFields.DEFINE_SIGN_STR, "");
        String tunnelId = spack.getOrDefault(RequestFields.TUNNEL_ID, "");
        String netInfo = spack.getOrDefault(RequestFields.NET_INFO, "");
        String macAddr = spack.getOrDefault(RequestFields.MAC_ADDR, "");
        String lanInfo = spack.getOrDefault(RequestFields.LAN_INFO, "");
        String diskInfo = spack.getOrDefault(RequestFields.DISK_INFO, "");

        int lastPacketId = spack.getOrDefault(RequestFields.LAST_PACKET_ID, 0);
        int versionNo = spack.getOrDefault(RequestFields.VERSION_NO, 0);

        header.put2(RequestFields.MESSAGE_ID, (int) nat.port());
        header.put2(RequestFields.FUNCTION_ID, nat.functionId());
        header.put2(RequestFields.IS_STRUCT, isStruct);
        header.put2(RequestFields.UNION_ORG_ID, unionOrgId);
        header.put2(RequestFields.USER_ID, userId);
        header.put2(RequestFields.USER_NAME, usserName);

        header.put2(RequestFields.ORDERS_NO, ordersNo);
        header.put2(RequestFields.ORDERS_NO2, ordersNo2);
        header.put2(RequestFields.FUNCTION_SN, functionSn);
        header.put2(RequestFields.PASSWORD, password);
        header.put2(RequestFields.DEFINE_SIGN_STR, defineSignStr);
        header.put2(RequestFields.TUNNEL_ID, tunnelId);
        header.put2(RequestFields.NET_INFO, netInfo);
        header.put2(RequestFields.MAC_ADDR, macAddr);
        header.put2(RequestFields.LAN_INFO, lanInfo);
        header.put2(RequestFields.DISK_INFO, diskInfo);

        header.put2(RequestFields.LAST_PACKET_ID, lastPacketId);
        header.put2(RequestFields.VERSION_NO, versionNo);

        ByteArrayOutputStream os = new ByteArrayOutputStream(913);
        RequestFields.SCHEMA.write(header, os);
        return os.toByteArray();
    }

    /**
     * 读取一个完整的包 <br>
     */
    public static byte[] readPack(InputStream in)
            throws Exception
    {
        // 读取包头
        ByteArrayOutputStream out = new ByteArrayOutputStream(256);
        // Exactly 16 header bytes are read first, and the package size is then decoded from the
        // bytes at indexes 2 to 5.
        String tip = "[TradePack]package header";
        readFully(tip, in, 16, out);
        byte[] pkgHeader = out.toByteArray();

        // 取得包长度字段
        int pkgSize = TradeFooterParser.bytesToInt(pkgHeader[2], pkgHeader[3], pkgHeader[4], pkgHeader[5]);

        // 计算包体的长度
        if (pkgSize > 0)
        {
            // Only positive sizes are reduced by 10. A size of 0 means no body, and sizes from 1
            // to 9 become negative and fail the check below.
            pkgSize -= 10;
        }

        // 检查长度是否合法
        if (pkgSize < 0 || pkgSize > 0x00A00000)
        {
            // 0x00A00000 is 10,485,760 bytes. A body length above that, or below zero, throws
            // before any body byte is read.
            throw new EOFException("[TradePack] body length error: " + pkgSize);
        }

        // 读取包体
        tip = "[TradePack]package body";
        // The body is appended to the same out stream, so the result is header followed by body;
        // for example, PKG_SIZE 110 yields 16 + 100 = 116 bytes.
        readFully(tip, in, pkgSize, out);

        return out.toByteArray();
    }

    /**
     * 读取指定长度的数据 <br>
     */
    public static void readFully(String tip, InputStream ins, final int len, ByteArrayOutputStream container)
            throws Exception
    {
        // Reads go through a 256-byte buffer, and each request is capped at both the remaining
        // length and the buffer size, so no byte past len is taken from the stream.
        byte[] buffer = new byte[256];

        int totalReaded = 0;
        int readSize = 0;
        int currentRead = len + 0;
        if (currentRead > buffer.length)
        {
            currentRead = buffer.length;
        }

        // A short read just leaves more to request on the next pass. With len 600 and full reads,
        // the requests are 256, 256 and then 88. The loop ends once len bytes are read or the
        // stream ends.
        while (totalReaded < len && (readSize = ins.read(buffer, 0, currentRead)) != -1)
        {
            totalReaded += readSize;
            currentRead = len - totalReaded;
            if (currentRead > buffer.length)
            {
                currentRead = buffer.length;
            }
            container.write(buffer, 0, readSize);
        }

        // A stream that ends early throws EOFException carrying the tip and the counts, while len
        // 0 reads nothing and returns normally.
        if (totalReaded != len)
        {
            throw new EOFException(tip + " data read error, have read " + totalReaded + "bytes, but need " + len
                    + "bytes! [" + readSize + "]");
        }
    }
}

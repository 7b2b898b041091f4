/*
 * Stateless helpers for the finance socket protocol: zlib compression, lookup of the
 * FinanceCommand annotation on a codec or packet, reflective discovery of a protocol's response
 * type, RSA and DES encryption, random 8-character key generation and hex formatting. The helpers
 * share no state; the RSA encryptor calls the hex encoder only for logging.
 */
package com.elveza.android.trade.finance.tcp.protocol;

import android.util.Base64;

import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.function.FinanceBaseProtocol;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.util.TradeLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FinanceProtocolUtils {

    /**
     * Deflates the whole array at best compression, writing each round's output from the buffer
     * until the deflater reports finished; end releases the deflater's native memory.
     */
    public static byte[] compress(byte[] data) {
        int dataLen = data.length;
        Deflater compressor = new Deflater();
        compressor.setLevel(Deflater.BEST_COMPRESSION);
        compressor.setInput(data); // 将当前数组作为输入数据
        compressor.finish(); // 完成压缩过程
        ByteArrayOutputStream bos = new ByteArrayOutputStream(dataLen);
        // At least one byte is needed, because with empty input a zero-length buffer would let
        // deflate return 0 forever and the loop would never end.
        byte[] buf = new byte[Math.max(dataLen, 1)];
        while (!compressor.finished()) { //判断压缩是否结束
            bos.write(buf, 0, compressor.deflate(buf));
        }
        compressor.end();
        return bos.toByteArray();

    }

    /**
     * Inflates in a single call. Only the first inOffset bytes of data are fed in, and the result
     * is always an outputSize array, with unused bytes left as zero. Null or empty input is
     * returned as is, and corrupt input yields null.
     */
    public static byte[] decompress(byte[] data, int outputSize, int inOffset) {
        if (data == null || data.length == 0)
            return data;
        Inflater decompresser = new Inflater();
        decompresser.setInput(data, 0, inOffset);
        byte[] result = new byte[outputSize];
        try {
            decompresser.inflate(result);
        } catch (DataFormatException e) {
            e.printStackTrace();
            result = null;
        }
        decompresser.end();
        return result;
    }

    /**
     * Returns the annotation of the first codec in codec.codecs() whose class carries
     * FinanceCommand, in iteration order, or null if none does.
     */
    public static FinanceCommand getCommand(PacketCodec<?, ?> codec) {
        for (PacketCodec<?, ?> c : codec.codecs()) {
            FinanceCommand nature = c.getClass().getAnnotation(FinanceCommand.class);
            if (nature != null) {
                return nature;
            }
        }

        return null;
    }

    /**
     * Builds a log label such as [finance][cmd]{requiredTokenState:state}[Z], where Z marks a
     * compressed command and - an uncompressed one; null gives NoNa.
     */
    public static String describeNature(FinanceCommand nature) {
        if (nature == null) {
            return "NoNa";
        } else {
            return "[finance][" +
                    nature.command() + "]" +
                    "{requiredTokenState:" + nature.tokenState() + "}" +
                    "[" +
                    (nature.compressed() ? "Z" : "-") +
                    "]";
        }
    }

    /**
     * Unlike getCommand, this never returns null: a packet without a FinanceCommand under NATURE
     * is rejected with an IllegalArgumentException.
     */
    public static FinanceCommand getNature(SocketPacket socketPacket) {
        FinanceCommand nature = socketPacket.get(FinanceCommand.NATURE);
        if (nature == null) {
            throw new IllegalArgumentException("FinanceNature is null.");
        }
        return nature;
    }

    public static class ResponseTypeResolver {
        /**
         * Walks up the generic superclass chain until it meets FinanceBaseProtocol with type
         * arguments, then returns the second argument; for a class declared as extending
         * FinanceBaseProtocol<Req, Resp>, it returns Resp. Reaching Object without a match returns
         * null.
         */
        public static Type getResponseType(FinanceBaseProtocol<? extends FinanceBaseRequest, ? extends FinanceBaseResponse<?>> protocol) {
            Class<?> implClazz = protocol.getClass();
            // To step up, a parameterized type is first reduced to its raw class, and that class's
            // generic superclass is taken.
            for (Type type = implClazz.getGenericSuperclass(); type != null; type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass()) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) type;
                    if (pt.getRawType() == FinanceBaseProtocol.class) {
                        Type[] targetProtocolTypes = pt.getActualTypeArguments();
                        return targetProtocolTypes[1];
                    }
                }
            }
            return null;
        }
    }

    /**
     * RSA加密
     */
    public static class RsaEncryptor {

        private static final String TAG = "a$e";

        /**
         * 使用公钥加密
         *
         * @param content  待加密的数据
         * @param pubBase64Key   密钥
         */
        public static byte[] encryptByPublicKey(byte[] content, String pubBase64Key) throws Exception {
            // Encrypts in blocks of at most 117 input bytes, which is the PKCS#1 v1.5 limit for a
            // 1024-bit key, and appends each doFinal output; for example, 300 bytes give blocks of
            // 117, 117 and 66.
            byte[] publicKey = Base64.decode(pubBase64Key, Base64.DEFAULT);
            TradeLog.logInfo(TAG, "encryptByPublicKey key.length=" + publicKey.length + ",key=" + HexEncoder.toHex(publicKey));

            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            // 加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int inputLen = content.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 117) {
                    cache = cipher.doFinal(content, offSet, 117);
                } else {
                    cache = cipher.doFinal(content, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * 117;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return encryptedData;
        }
    }

    /**
     * DES加密
     */
    public static class DesEncryptor {

        /**
         * Encrypts with DES in CBC mode, using sharedKey as both the key and the IV. Null or empty
         * data or key returns data unchanged. Any failure, including a key that is not exactly 8
         * bytes (DES needs an 8-byte IV), is printed and yields null.
         */
        public static byte[] encryptDes(byte[] data, byte[] sharedKey) {
            if (data == null || sharedKey == null) return data;
            if (data.length == 0 || sharedKey.length == 0) return data;

            try {
                IvParameterSpec ivParameterSpec = new IvParameterSpec(sharedKey);
                DESKeySpec keySpec = new DESKeySpec(sharedKey);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(keySpec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");

                cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(data);
                return encrypted;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * 随机数
     */
    public static class RandomKeyGenerator {

        /**
         * 随机生成8个字节的key
         */
        public static byte[] generateRandomKey() {
            byte[] result = null;
            try {
                byte[] sData = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".getBytes("UTF-8");
                Random mRandom = new SecureRandom();
                byte[] buf = new byte[8];
                mRandom.nextBytes(buf);// 产生8位密码
                // Each random byte is masked to 0..127, reduced modulo the 62-character alphabet
                // and replaced by that character; for example, 0xC8 masks to 72, and 72 % 62 = 10
                // gives 'K'.
                for (int i = 0; i < buf.length; i++) {
                    buf[i] &= (byte) 0x7F;
                    buf[i] = (byte) (buf[i] % (byte) sData.length);
                    buf[i] = sData[buf[i]];
                }
                result = buf;
            } catch (java.io.UnsupportedEncodingException e) {
                // This should never happen in Java, but just in case...
                throw new RuntimeException("can not happen!");
            }
            return result;
        }
    }

    public static class HexEncoder {
        private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        /**
         * byte数组转换成16进制字符串的工具方法
         *
         * @param ary byte数组
         * @return 16进制字符串
         */
        public static String toHex(byte[] ary) {
            // Writes two characters per byte, high nibble first; masking with 0xF0 before the
            // unsigned shift keeps negative bytes in range, so -1 gives ff.
            char[] res = new char[ary.length * 2];
            for (int i = 0, j = 0; i < ary.length; i++) {
                res[j++] = HEX_DIGITS[(ary[i] & 0xF0) >>> 4];
                res[j++] = HEX_DIGITS[(ary[i] & 0x0F)];
            }
            return new String(res);
        }

        public static String toHex(byte[] ary, int len) {
            // A len beyond the array is clamped to the array's length.
            if (ary.length < len) {
                len = ary.length;
            }
            char[] res = new char[len * 2];
            for (int i = 0, j = 0; i < len; i++) {
                res[j++] = HEX_DIGITS[(ary[i] & 0xF0) >>> 4];
                res[j++] = HEX_DIGITS[(ary[i] & 0x0F)];
            }
            return new String(res);
        }

    }

}

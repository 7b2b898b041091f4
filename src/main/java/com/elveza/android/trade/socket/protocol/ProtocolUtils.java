/*
 * Gathers stateless static helpers used around socket packets. It compresses and decompresses
 * zlib-format data with Deflater and Inflater, and looks up and renders as text the TradeNature
 * annotation of a codec or packet. It also generates random bytes, performs DES-CBC and chunked
 * RSA encryption, and renders bytes as hex. Each call builds its own Deflater, Inflater, Cipher or
 * SecureRandom. DES and decompression failures are printed and returned as null, while the RSA
 * helper declares throws Exception and lets failures reach its caller.
 */
package com.elveza.android.trade.socket.protocol;

import android.util.Base64;

import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.util.TradeLog;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProtocolUtils {


    /**
     * 压缩
     * @param inputData
     */
    public static byte[] compress(byte[] inputData){
        int inputSize = inputData.length;
        Deflater compressor = new Deflater();
        compressor.setLevel(Deflater.BEST_COMPRESSION);
        compressor.setInput(inputData);
        compressor.finish();
        // The output capacity starts at the input size, and the stream grows past it if the
        // compressed data needs more room.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(inputSize);
        // 缓冲区至少 1 字节, 否则空输入时 deflate 永远返回 0
        byte[] buf = new byte[Math.max(inputSize, 1)];
        // Compress the data
        while(!compressor.finished()){
            // Each deflate call fills at most buf.length bytes, so the loop repeats until
            // everything queued before finish() has been flushed; for example, 10 input bytes use
            // a 10-byte buffer and may take more than one pass.
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        // end() frees the Deflater's native memory right away instead of waiting for finalisation.
        compressor.end();
        return bos.toByteArray();
    }

    /**
     * 解压
     * @param inputData
     * @param outputSize
     */
    public static byte[] decompress(byte[] inputData, int outputSize, int length){
        // Null or empty input comes back as the same reference, so a null stays null and no
        // Inflater is created.
        if(inputData == null || inputData.length == 0){
            return inputData;
        }
        // Decompress the bytes
        Inflater decompresser = new Inflater();
        // Only the first length bytes of inputData are fed in, so a larger buffer can be passed
        // together with the size of its real data.
        decompresser.setInput(inputData, 0, length);
        byte[] result = new byte[outputSize];

        try{
            // A single inflate call writes at most outputSize bytes and its count is ignored, so
            // the array is returned at its full outputSize length, with any unfilled tail left as
            // zeros.
            decompresser.inflate(result);
        } catch(DataFormatException e){
            e.printStackTrace();
            result = null;
        }
        decompresser.end();
        return result;
    }

    /**
     * 获取解析器上定义的TradeNature.
     *
     * @param parser 需要解析的解析器.
     * @return 在解析器解析时, 应该引用的协议规范.
     */
    public static TradeNature findNature(PacketCodec<?,?> parser){
        // Codecs are checked in the order codecs() returns them, and the first whose runtime class
        // carries @TradeNature wins; the result is null when none of them does.
        for ( PacketCodec<?,?> c : parser.codecs() ){
            TradeNature nature = c.getClass().getAnnotation(TradeNature.class);
            if (nature != null) return nature;
        }
        return null;
    }

    /**
     * Renders the fields in a fixed layout; with port 80, functionId 5, minTokenState 1, remark r
     * and only needsAuth set, the text after serverType is [80](v.5){requiredTokenState:1}r[Z--].
     */
    public static String describe(TradeNature nature){
        if (nature == null) return "NoNa";

        StringBuilder s = new StringBuilder();
        s.append("" + nature.serverType());
        s.append("[" + nature.port() + "]");
        s.append("(v.").append(nature.functionId()).append(")");
        s.append("{requiredTokenState:").append(nature.minTokenState()).append("}");
        s.append(nature.remark());
        s.append("[");
        s.append(nature.needsAuth()?"Z":"-")
                .append(nature.needsAck()?"P":"-")
                .append(nature.cacheable()?"H":"-");
        s.append("]");
        return s.toString();
    }


    /**
     * 先从该包寻找 natureKey, 找不到则直接抛异常
     *
     * @param packet 需要寻找的包
     * @return 寻找到的TradeNature
     */
    public static TradeNature requireNature(SocketPacket packet){
        // A missing nature under natureKey is treated as a caller error and reported as an
        // IllegalArgumentException instead of a null return.
        TradeNature nature = packet.get(TradeNature.natureKey);
        if (nature == null){
            throw new IllegalArgumentException("TradeNature is null.");
        }
        return nature;
    }

    public static class RandomBytes {
        /**
         * Each call creates its own SecureRandom and returns 8 fresh bytes.
         */
        public static byte[] randomBytes(){
            SecureRandom rand = new SecureRandom();
            byte[] bytes = new byte[8];
            rand.nextBytes(bytes);
            return bytes;
        }
    }

    /** DES 加解密算法 */
    public static class DesCipher {
        /**
         * PKCS7 padding adds 1 to 8 bytes, so the output is rounded up past the next multiple of
         * 8: 10 input bytes give 16, and 16 give 24.
         */
        public static byte[] encrypt(byte[] data, byte[] key){
            // Null or empty data or key skips encryption and returns data itself, so in those
            // cases the result is the input.
            if(data == null || key == null || data.length == 0 || key.length == 0) {
                return data;
            }

            // The key bytes also serve as the IV: DES-CBC needs an 8-byte IV and DESKeySpec needs
            // at least 8 key bytes, so any key not exactly 8 bytes long fails inside the try and
            // the method returns null.
            try{
                //IV 是一个初始化向量
                IvParameterSpec iv = new IvParameterSpec(key);
                DESKeySpec desKey = new DESKeySpec(key);

                //创建一个密匙工厂，然后用它把 DESKeySpec 转换成
                //一个 SecretKey 对象
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(desKey);

                //Cipher 对象实际完成加密操作
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");  //cbc 填充方式

                //用密匙初始化 Cipher 对象
                cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);

                //现在，获取数据并加密

                //正式执行加密操作
                return cipher.doFinal(data);
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception was caught and printed.
            return null;
        }

        public static byte[] decrypt(byte[] data, byte[] key) {
            // Uses the same guard as encrypt: null or empty input passes through unchanged.
            if(data == null || key == null || data.length == 0 || key.length == 0) {
                return data;
            }
            // A wrong key or corrupted data can fail the padding check in doFinal; that exception
            // is caught below and turned into null.
            try{
                //IV 是一个初始化向量
                IvParameterSpec iv = new IvParameterSpec(key);
                DESKeySpec desKey = new DESKeySpec(key);

                //创建一个工厂，然后把 DESKeySpec 转换成
                //一个 SecretKey 对象
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(desKey);

                //Cipher 对象实际完成解密操作
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");  //cbc 填充方式

                //用密匙初始化 Cipher 对象
                cipher.init(Cipher.DECRYPT_MODE, securekey, iv);

                //正式执行解密操作
                return cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static class HexUtils {
        private final static char[] HEX = "0123456789abcdef".toCharArray();

        public static String toHex(byte[] b) {
            char[] c = new char[b.length * 2];
            for (int i = 0; i < b.length; i++) {
                // Masking before shifting stops sign extension: byte -1 is 0xFF, giving nibbles 15
                // and 15 and the text ff, while 0x3A gives 3a.
                c[i * 2] = HEX[(b[i] & 0xF0) >>> 4];
                c[i * 2 + 1] = HEX[(b[i] & 0x0F)];
            }
            return new String(c);
        }
        /**
         * Renders only the first min(b.length, maxSize) bytes; maxSize 0 gives an empty string,
         * and 3 bytes with maxSize 2 give 4 characters.
         */
        public static String toHex(byte[] b, int maxSize) {
            int length = b.length < maxSize ? b.length : maxSize;
            char[] c = new char[length * 2];
            for (int i = 0; i < length; i++) {
                c[i * 2] = HEX[(b[i] & 0xF0) >>> 4];
                c[i * 2 + 1] = HEX[(b[i] & 0x0F)];
            }
            return new String(c);
        }
    }

    public static class RsaUtils2 {
        private static final String TAG = "a$d";

        /**
         * 用公钥分段加密
         * @param data 待加密的数据
         * @param key  加密的公钥
         * @return 加密的结果
         * @throws Exception
         */
        public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
            // The Base64 text must decode to X.509 SubjectPublicKeyInfo bytes, the form
            // X509EncodedKeySpec expects.
            byte[] keyBytes = android.util.Base64.decode(key,android.util.Base64.DEFAULT);
            TradeLog.logDebug(TAG, "encryptByPublicKey key.length=" + keyBytes.length + ",key=" + HexUtils.toHex(keyBytes));
            // 取公钥
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);

            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                // PKCS#1 v1.5 padding takes 11 bytes of each block, so 117 is the plaintext limit
                // for a 1024-bit (128-byte) key.
                if (inputLen - offSet > 117) {
                    // doFinal resets the cipher to its initialised state, so the same Cipher
                    // encrypts each chunk as an independent block.
                    cache = cipher.doFinal(data, offSet, 117);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset advances in whole chunks: 250 bytes are encrypted as 117, 117 and 16,
                // giving three ciphertext blocks joined together (384 bytes with a 1024-bit key);
                // empty data skips the loop and yields an empty array.
                offSet = i * 117;
            }
            byte[] decryptedData = out.toByteArray();
            out.close();
            return decryptedData;
        }
    }
}

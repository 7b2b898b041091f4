/*
 * Wraps RSA with PKCS#1 padding in ECB mode for byte arrays, taking keys as Base64 text: X.509
 * encoding for public keys and PKCS#8 for private keys. genKeyPair creates a 1024-bit pair in a
 * map, and getPublicKey and getPrivateKey turn its entries into that Base64 text, which the four
 * encrypt and decrypt methods decode again. Each of those methods splits its input into fixed-size
 * chunks, runs one doFinal per chunk and concatenates the outputs, so ciphertext is a run of
 * equal-size blocks. test chains generation, private-key encryption and public-key decryption and
 * logs each step. A lazily created singleton holds one public-key string set from outside.
 */
package com.elveza.android.decode;

import android.util.Base64;

import com.elveza.android.util.HexUtils;
import com.elveza.android.util.TradeLog;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtils {
    private static final String TAG = RsaUtils.class.getSimpleName();
    public static final String KEY_ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "";
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static RsaUtils sInstance;
    private String rsaPubKey;
    /**
     * Largest plaintext chunk per doFinal: with PKCS#1 v1.5 padding a 1024-bit key (128-byte
     * modulus) accepts at most 128 - 11 = 117 bytes.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * Ciphertext chunk size, equal to the 128-byte modulus of a 1024-bit key; decryption expects
     * input made of whole blocks of this size, as the encrypt methods produce.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * Map keys under which genKeyPair stores the pair and getPublicKey and getPrivateKey read it
     * back.
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";

    /**
     * The unsynchronized null check skips the lock once the instance exists; sync repeats the
     * check under the class lock so concurrent first calls create only one object.
     */
    public static RsaUtils getInstance() {
        if (sInstance == null) {
            sync();
        }
        return sInstance;
    }

    private synchronized static void sync() {
        if (sInstance == null) {
            sInstance = new RsaUtils();
        }
    }

    /**
     * 初始化密钥
     *
     * @return
     * @throws Exception
     */
    public static Map<String, Object> genKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        // The 117 and 128 chunk sizes are sized for this 1024-bit length, so changing it here
        // means changing both constants.
        keyPairGen.initialize(1024);

        KeyPair keyPair = keyPairGen.generateKeyPair();

        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }

    /**
     * <P>
     * 私钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param privateKey    私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey)
            throws Exception {
        // Expects Base64 text of PKCS#8 DER bytes, the form getPrivateKey returns; malformed text
        // or key bytes make the decode or generatePrivate throw to the caller.
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        TradeLog.logDebug(TAG, "decryptByPrivateKey key.length=" + keyBytes.length);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        byte[] decryptedData = null;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateK);

        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * <p>
     * 公钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey)
            throws Exception {
        // Same chunked loop as decryptByPrivateKey but with an X.509 public key; it undoes
        // encryptByPrivateKey, as test relies on.
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        byte[] decryptedData = null;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param data
     * @param publicKey 公钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey)
            throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        TradeLog.logDebug(TAG, "encryptByPublicKey key.length=" + keyBytes.length + ",key=" + HexUtils.bytesToHex(keyBytes));
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        byte[] encrypedData = null;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        encrypedData = out.toByteArray();
        out.close();
        return encrypedData;
    }

    /**
     * <p>
     * 私钥加密
     * </p>
     *
     * @param data 源数据
     * @return
     * @throws Exception
     */
    public static byte[] encryptByPrivateKey(byte[] data, String privateKey)
            throws Exception {
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, "");
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        byte[] encryptedData = null;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Blocks encrypted with the private key can be undone by decryptByPublicKey, not by
        // decryptByPrivateKey.
        cipher.init(Cipher.ENCRYPT_MODE, privateK);


        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * <p>
     * 获取私钥
     * </p>
     *
     * @param keyMap 密钥对
     * @return
     * @throws Exception
     */
    public static String getPrivateKey(Map<String, Object> keyMap)
            throws Exception {
        // Returns the key's standard encoding (PKCS#8 for an RSA private key) as Base64 text, the
        // form the private-key methods accept; if the map lacks the entry, key is null and
        // getEncoded throws NullPointerException.
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return new String(Base64.encode(key.getEncoded(), Base64.DEFAULT), "UTF-8");
    }

    /**
     * <p>
     * 获取公钥
     * </p>
     *
     * @param keyMap 密钥对
     * @return
     * @throws Exception
     */
    public static String getPublicKey(Map<String, Object> keyMap)
            throws Exception {
        // Same as getPrivateKey but yields the X.509 encoding that encryptByPublicKey and
        // decryptByPublicKey decode.
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        return new String(Base64.encode(key.getEncoded(), Base64.DEFAULT), "UTF-8");
    }

    public static void test() {
        test(new String("Hello,everybody!").getBytes());
    }

    /**
     * Round trip that logs the original and the decrypted bytes in hex, so matching dumps show the
     * chunking and key encoding agree; any exception is only printed, never rethrown.
     */
    public static void test(byte[] originBytes) {
        try {

            TradeLog.logDebug(TAG, "originBytes=" + HexUtils.bytesToHex(originBytes));
            // 初始化公钥和私钥
            Map<String, Object> keyMap = RsaUtils.genKeyPair();
            String privateKey = RsaUtils.getPrivateKey(keyMap);
            // 加密数据
            byte[] dest = RsaUtils.encryptByPrivateKey(originBytes, privateKey);

            TradeLog.logDebug(TAG, "after encrypt ,dest=" + HexUtils.bytesToHex(dest) + "" + privateKey + ",priKey.length()=" + privateKey.length() + ",dest.length=" + dest.length);

            // 获得公钥
            String publicKey = RsaUtils.getPublicKey(keyMap);
            // 解密数据
            byte[] deStr = RsaUtils.decryptByPublicKey(dest, publicKey);


            TradeLog.logDebug(TAG, "after decrypt ,origin=" + HexUtils.bytesToHex(deStr) + "" + publicKey + ",pubKey.length()=" + publicKey.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds a public-key string for code sharing the singleton; the static methods take their key
     * as a parameter instead.
     */
    public String getRsaPubKey() {
        return rsaPubKey;
    }

    public void setRsaPubKey(String rsaPubKey) {
        this.rsaPubKey = rsaPubKey;
    }


}

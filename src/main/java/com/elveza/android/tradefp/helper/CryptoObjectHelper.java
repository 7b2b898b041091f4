/*
 * Builds the cipher-backed CryptoObject that fingerprint and biometric prompts use, from one
 * AES/CBC/PKCS7 key kept in the Android keystore under a fixed alias with user authentication
 * required. createCryptoObject and createBiometricCryptoObject both go through createCipher, which
 * takes the key from getOrCreateKey and generates it with createKey when needed. The needRetry
 * flag decides whether the key is discarded and regenerated on each call or reused, and whether a
 * second attempt follows an InvalidKeyException.
 */
package com.elveza.android.tradefp.helper;

import android.annotation.TargetApi;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.elveza.android.util.TradeLog;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * 指纹加密处理CryptoObject的工具类
 */
@SuppressWarnings("ALL")
public class CryptoObjectHelper {
    /**
     * When true, each createCryptoObject deletes the stored key and getOrCreateKey always
     * generates a new one; when false, an existing key is reused.
     */
    private boolean needRetry = true;
    private final KeyStore _keystore;

    /**
     * 构造器
     *
     * @throws Exception
     */
    public CryptoObjectHelper() throws Exception {
        _keystore = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore must be loaded before it can be queried; AndroidKeyStore takes null here.
        _keystore.load(null);
    }

    /**
     * 构造器
     *
     * @param isNeedRetry 是否需要重试
     * @throws Exception
     */
    public CryptoObjectHelper(boolean isNeedRetry) throws Exception {
        this();
        needRetry = isNeedRetry;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintManagerCompat.CryptoObject createCryptoObject() throws Exception {
        Cipher mCipher = null;
        if (needRetry) {
            deleteKeyEntryIfNeeded();
        }
        try {
            // Any InvalidKeyException deletes the stored key; with needRetry true one fresh key is
            // tried, otherwise the exception is rethrown so the caller learns the key was
            // rejected.
            mCipher = createCipher();
        } catch (InvalidKeyException e) {
            // reissue.
            deleteKeyEntryIfNeeded();

            if (needRetry) {
                try {
                    mCipher = createCipher();
                } catch (InvalidKeyException e2) {
                    TradeLog.logDebug("CryptoObjectHelper", "buildCryptoObjectCompat(),mIsNeedRetry=true--InvalidKeyException");
                    throw new Exception("Could not create the cipher for fingerprint authentication.", e);
                }
            } else {
                TradeLog.logDebug("CryptoObjectHelper", "buildCryptoObjectCompat(),mIsNeedRetry=false--InvalidKeyException");
                throw new InvalidKeyException("Could not create the cipher for fingerprint authentication.", e);
            }
        }

        return new FingerprintManagerCompat.CryptoObject(mCipher);
    }

    @RequiresApi(Build.VERSION_CODES.P)
    public BiometricPrompt.CryptoObject createBiometricCryptoObject() throws InvalidKeyException {
        Cipher mCipher = null;
        try {
            // Unlike createCryptoObject, this path never deletes the entry first and makes no
            // second attempt; any failure comes back as InvalidKeyException.
            mCipher = createCipher();
        } catch (Exception e) {
            throw new InvalidKeyException("Could not create the cipher for fingerprint authentication.", e);
        }
        return new BiometricPrompt.CryptoObject(mCipher);
    }

    private void deleteKeyEntryIfNeeded() {
        try {
            // Deletion failures are only logged, so callers go on to createCipher whether or not
            // the entry is gone.
            if (_keystore.isKeyEntry("com.elveza.android.tradefp.authentication_key")) {
                _keystore.deleteEntry("com.elveza.android.tradefp.authentication_key");
                TradeLog.logDebug("CryptoObjectHelper", "deleteEntryIfNeed(), _keystore.deleteEntry");
            }
        } catch (Exception e) {
            TradeLog.logDebug("CryptoObjectHelper", "deleteEntryIfNeed(), _keystore.deleteEntry Exception");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    Cipher createCipher() throws Exception {
        Key key = null;
        key = getOrCreateKey();
        Cipher mCipher = null;
        mCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // Initialising here, before wrapping in a CryptoObject, makes key problems surface as
        // exceptions from this call rather than during the prompt.
        mCipher.init(Cipher.WRAP_MODE, key);
        return mCipher;
    }

    Key getOrCreateKey() throws Exception {
        Key key = null;
        // Example: with needRetry true a fresh key replaces any existing entry under the alias;
        // with needRetry false a key is generated only when the alias has no key entry.
        if (!_keystore.isKeyEntry("com.elveza.android.tradefp.authentication_key") || needRetry) {
            createKey();
            TradeLog.logDebug("CryptoObjectHelper", "GetKey(), CreateKey");
        }
        key = _keystore.getKey("com.elveza.android.tradefp.authentication_key", null);

        return key;
    }

    @TargetApi(Build.VERSION_CODES.M)
    void createKey() throws Exception {
        KeyGenerator mKeyGen = null;
        mKeyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The block mode and padding allowed here must match the transformation in createCipher,
        // or the keystore refuses the cipher init.
        mKeyGen.init(new KeyGenParameterSpec.Builder(
                "com.elveza.android.tradefp.authentication_key",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build());
        mKeyGen.generateKey();
    }
}

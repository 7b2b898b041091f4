package com.elveza.android.util;

/**
 * The cipher of the synced login token under a built-in key. This build holds no such cipher
 * (see CodecHolder.Codec): encrypt and decrypt return their input unchanged.
 */
public class SyncCipher {

    private final String key;

    public SyncCipher(String key) {
        this.key = key;
    }

    public String encrypt(String text) {
        return CodecHolder.Codec.encode(key, text);
    }

    public String decrypt(String text) {
        return CodecHolder.Codec.decrypt(key, text);
    }
}

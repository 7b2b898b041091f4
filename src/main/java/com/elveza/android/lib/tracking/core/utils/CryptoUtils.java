// This build holds no built-in key of the tracking server: encryptAes answers null, so uploads take the senders' plain path (no Em-Point headers), and encryptWithBuiltInKey returns its input unchanged.
package com.elveza.android.lib.tracking.core.utils;

import java.security.SecureRandom;

public class CryptoUtils {

	/**
	 * Passed by the upload senders as their encrypt flag. Off unless the host switches it on.
	 */
	public static boolean enabled;

	/**
	 * A fresh 128-bit key for one request.
	 */
	public static byte[] generateAesKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}

	/**
	 * Null: without the built-in key the random key could not be handed to the server, so the
	 * body is not encrypted and the caller sends it plain.
	 */
	public static byte[] encryptAes(byte[] data, byte[] key) {
		return null;
	}

	/**
	 * No built-in key in this build: the input comes back unchanged.
	 */
	public static byte[] encryptWithBuiltInKey(byte[] data) {
		return data;
	}
}

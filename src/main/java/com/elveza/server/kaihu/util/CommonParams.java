/*
 * Keeps one process-wide string in a static field and computes lower-case hex MD5 digests of text.
 * storedValue is shared by every caller in the process and reads as an empty string until it is
 * set.
 */
package com.elveza.server.kaihu.util;

import java.security.MessageDigest;

public class CommonParams {
	private static String storedValue;
	public static String getStoredValue() {
		return storedValue == null ? "" : storedValue;
	}
	public static void setStoredValue(String storedValue) {
		CommonParams.storedValue = storedValue;
	}
	/** 校验值: 文本的 MD5 (同 common.CommonParams.signValue) */
	public static String signValue(String value) {
		return md5Hex(value);
	}

	public static String md5Hex(String str) {
        if (str == null) {
            // Null input yields an empty string, and so does a missing MD5 provider below.
            return "";
        }
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Each char is cast to one byte and keeps only its low 8 bits, so the hash equals the MD5
        // of the text's UTF-8 bytes only when the text is ASCII.
        char[] charArray = str.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md.digest(byteArray);

        StringBuilder hexValue = new StringBuilder();

        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            // Pads single-digit values: byte 0x0A gives val 10 and is appended as "0a", while -1
            // becomes 255 through the mask and prints "ff". The 16-byte digest therefore always
            // yields 32 characters.
            if (val < 16) {
            	hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }
}

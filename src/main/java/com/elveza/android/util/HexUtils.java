/*
 * Renders a byte array as lowercase hex with two digits per byte, so byte -1 gives "ff" and 10
 * gives "0a"; null input returns null.
 */
package com.elveza.android.util;

public class HexUtils {

	/**
	 * 将字节数组转换为16进制字符串
	 * @param bytes byte[]
	 * @return String
	 */
	public static final String bytesToHex(byte[] bytes) {
		if (bytes == null)return null;
		StringBuilder hexStr = new StringBuilder();
		int num;
		for (int i = 0; i < bytes.length; i++) {
			num = bytes[i] & 0xFF;
			if (num < 16) {
				hexStr.append("0");
			}
			hexStr.append(Integer.toHexString(num));
		}
		return hexStr.toString();
	}

}

package com.elveza.android.imessage.lib.data;

/**
 * 数据工具
 */
public class DataUtility {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节转16进制字符串, 最多转换前maxLength个字节, 截断时以"..."结尾
	 */
	public static String bytesToHex(byte[] data, int maxLength) {
		if (data == null) {
			return "null";
		}
		int len = Math.min(data.length, maxLength);
		StringBuilder sb = new StringBuilder(len * 2 + 3);
		for (int i = 0; i < len; i++) {
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		if (len < data.length) {
			sb.append("...");
		}
		return sb.toString();
	}
}

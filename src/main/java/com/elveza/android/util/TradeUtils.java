package com.elveza.android.util;

/**
 * 对话框工具 under the name the trade screens use; the methods are DialogUtils'.
 */
public class TradeUtils extends DialogUtils {
}

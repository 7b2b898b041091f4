package com.elveza.service.trade.util;

/**
 * CryptoUtil.Base64Util 的顶层名字（其他版本代码直接导入这个类）。
 */
public class Base64Util extends CryptoUtil.Base64Util {
}

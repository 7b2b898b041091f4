package com.elveza.android.trade.util;

/**
 * 提供整数编码
 */
public interface CodeProvider {
    /**
     * 获取编码
     * 
     * @return 编码值
     */
    public int getCode();
}

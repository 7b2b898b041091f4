package com.elveza.android.trade.util;

/**
 * 将{value, unit}二元组与原始信息相互转换
 */
public interface UnitConverter {
    /**
     * 转换为原始值
     * 
     * @param value
     *            字符串值
     * @return 原始信息
     */
    String toRawValue(String value);

    /**
     * Returns the unit string that splitUnit puts second in its result.
     */
    String getUnit();

    /**
     * 分割单位
     * 
     * @param value
     *            字符串值
     * @return 分割以后的值
     */
    String[] splitUnit(String value);
}

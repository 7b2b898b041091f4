package com.elveza.android.module.launcher.internal.ecg;

/**
 * 转换器，{@link EcgRegistry}
 *
 * @see EcgRegistry#registerConverter(Class, Class, Converter)
 * @see EcgRegistry#unregisterConverter(Class, Class)
 * @see EcgRegistry#findConverter(Class, Class)
 */
public interface Converter<Low, High> {

    /**
     * 向前转换
     *
     * @param factory {@link EcgComponentFactory}
     * @param low     原始类型
     * @return 目标类型
     */
    High convertForward(EcgComponentFactory factory, Low low);

    /**
     * 向后转换
     *
     * @param factory {@link EcgComponentFactory}
     * @param high    目标类型
     * @return 原始类型
     */
    Low convertBackward(EcgComponentFactory factory, High high);


}

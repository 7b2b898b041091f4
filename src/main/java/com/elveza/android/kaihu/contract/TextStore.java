package com.elveza.android.kaihu.contract;

public interface TextStore {

    /**
     * 获得保存的文本内容
     *
     * @return 文本内容
     */
    String getValue();

    /**
     * 保存文本内容
     *
     * @param text 需保存的文本内容
     */
    void setValue(String text);
}

package com.elveza.server.kaihu.bean;

/**
 * 字典项
 */
public class Dict {
    private String DictKey;
    private String DictValue;

    public String getDictKey() {
        return DictKey;
    }

    public String getDictValue() {
        return DictValue;
    }
}

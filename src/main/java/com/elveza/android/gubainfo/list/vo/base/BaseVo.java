package com.elveza.android.gubainfo.list.vo.base;

/**
 * 列表展示对象的基类，持有转换前的原始数据
 */
public class BaseVo<T> {

    private T sourceData;

    public T getSourceData() {
        return sourceData;
    }

    public void setSourceData(T sourceData) {
        this.sourceData = sourceData;
    }
}

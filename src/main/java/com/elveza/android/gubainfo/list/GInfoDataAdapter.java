package com.elveza.android.gubainfo.list;

/**
 * 把网络数据转换为列表项展示数据
 */
public abstract class GInfoDataAdapter<T> {

    protected abstract void onTranslate(GInfoData data, T bean);

    public GInfoData changeDataType(T bean) {
        GInfoData data = new GInfoData();
        onTranslate(data, bean);
        return data;
    }
}

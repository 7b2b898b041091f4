package com.elveza.android.gubainfo.list;

import java.util.ArrayList;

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

    /**
     * One display item per entity, at the same index; a null list gives an empty one.
     */
    public ArrayList<GInfoData> changeDataTypeList(ArrayList<T> list) {
        ArrayList<GInfoData> result = new ArrayList<>();
        if (list != null) {
            for (T bean : list) {
                result.add(changeDataType(bean));
            }
        }
        return result;
    }
}

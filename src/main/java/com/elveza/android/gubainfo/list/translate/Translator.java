package com.elveza.android.gubainfo.list.translate;

import com.elveza.android.gubainfo.list.vo.base.BaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 把网络数据转换为列表展示对象；转换前原始数据先放进展示对象，onTranslate 里可以取到
 */
public abstract class Translator<S, T extends BaseVo<S>> {

    protected abstract T createVo();

    protected abstract void onTranslate(T targetVo, S data);

    public T translate(S data) {
        if (data == null) {
            return null;
        }
        T vo = createVo();
        vo.setSourceData(data);
        onTranslate(vo, data);
        return vo;
    }

    public List<T> translateList(List<? extends S> dataList) {
        List<T> voList = new ArrayList<>();
        if (dataList == null) {
            return voList;
        }
        for (S data : dataList) {
            T vo = translate(data);
            if (vo != null) {
                voList.add(vo);
            }
        }
        return voList;
    }
}

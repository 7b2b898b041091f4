/*
 * Callback for receiving a model's data, either as a plain list or as a bundle plus per-model
 * results.
 */
package com.elveza.android.gubainfo.refactornew.model;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface IModelObserver {
    //数据变更时触发方法
    void updateModel(List<Object> data);
    //数据变更时触发方法
    void updateModel(Bundle bundle, Map<IModel, List<Object>> resultMap);
}

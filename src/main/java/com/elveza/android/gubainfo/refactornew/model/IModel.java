/*
 * Contract for a request-backed data source: observers register for data updates, a manager feeds
 * it every `NetworkEvent` and learns from `handleEvent` whether the model owned it, and
 * `cancelRequest` stops its pending requests.
 */
package com.elveza.android.gubainfo.refactornew.model;

import android.os.Bundle;

import com.elveza.android.network.connect.NetworkEvent;

import java.util.List;
import java.util.Map;

public interface IModel {
    //注册观察者
    void registerModelObserver(IModelObserver observer);

    //移除观察者
    void removeModelObserver(IModelObserver observer);

    //通知数据变更方法
    void notifyModelObserver(List<Object> dataList);

    //通知数据变更方法
    void notifyModelObserver(Bundle bundle, Map<IModel, List<Object>> resultMap);

    /**
     * 对event进行网络请求成功或者失败的处理
     *
     * @return 是否属于自己处理的event, true 自己处理的 false 不是自己处理的
     */
    boolean handleEvent(NetworkEvent event);

    /**
     * 取消请求
     */
    void cancelRequest();
}

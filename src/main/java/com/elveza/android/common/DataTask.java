package com.elveza.android.common;

import com.elveza.android.data.TypedDataMap;

/**
 * 在任务线程上取一份数据, 由JobBatch运行. 子类重写load, 或同义的fetch, execute之一;
 * 返回的数据即任务的结果.
 */
public abstract class DataTask {

    public TypedDataMap load() {
        return fetch();
    }

    public TypedDataMap fetch() {
        return execute();
    }

    public TypedDataMap execute() {
        return null;
    }
}

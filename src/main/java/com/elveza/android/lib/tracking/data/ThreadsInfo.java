/*
 * Holds thread names as one string and the total count of threads.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.core.data.BaseEntity;

public class ThreadsInfo extends BaseEntity {
    /**
     * 线程名称列表
     */
    public String names;
    /**
     * 总线程个数
     */
    public int total;
}

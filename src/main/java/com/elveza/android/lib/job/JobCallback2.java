package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * job的回调(开始,成功,失败,结束): 开始回调在启动线程上调用, 其余在主线程上调用
 */
public interface JobCallback2
{
    void run(Job job);
}

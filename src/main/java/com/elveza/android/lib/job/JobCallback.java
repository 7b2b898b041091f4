package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * job的同步回调: 在执行job的线程上调用, 在job结束状态公开之前. 调用方调用call;
 * 子类重写call, run, onCallback, handle, onFinished或onEvent之一. 也可作为JobCallback2交给Job的回调(Job经call进入).
 */
public abstract class JobCallback implements JobCallback2
{
    public void call(Job job)
    {
        run(job);
    }

    public void run(Job job)
    {
        onCallback(job);
    }

    public void onCallback(Job job)
    {
        handle(job);
    }

    public void handle(Job job)
    {
        onFinished(job);
    }

    /**
     * 用作结束回调时, 任务结束时调用
     */
    public void onFinished(Job job)
    {
        onEvent(job);
    }

    public void onEvent(Job job)
    {
    }

    /**
     * 用作开始回调时, 任务(每次)开始时调用; 默认同call
     */
    public void onStart(Job job)
    {
        call(job);
    }
}

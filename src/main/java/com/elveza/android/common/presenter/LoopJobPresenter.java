package com.elveza.android.common.presenter;

import com.elveza.android.common.view.MinuteChartView;
import com.elveza.android.lib.job.jobs.LoopJob;

/**
 * 循环任务Presenter
 */
public interface LoopJobPresenter {

    /**
     * 设置View
     */
    void setView(MinuteChartView view);

    /**
     * 开始任务
     */
    void start();

    /**
     * 停止任务
     */
    void stop();

    /**
     * 开启
     *
     * @param code   code
     * @param market market
     * @param life   生命周期的绑定类型
     */
    void startLoop(String code, String market, LoopJob.Life life);

}

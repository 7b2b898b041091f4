/*
 * Named unit of work handed to EcgDispatcher.dispatch; subclasses put the work in run, and the
 * name is fixed at construction.
 */
package com.elveza.android.module.launcher.internal.ecg;

import android.support.annotation.NonNull;

/**
 * 异步任务（需要进行分发）
 */
public abstract class Task {

    private final String name;

    /**
     * 任务构造
     *
     * @param name 任务名称
     */
    protected Task(@NonNull String name) {
        this.name = name;
    }

    public abstract void run();

    public String getName() {
        return name;
    }
}

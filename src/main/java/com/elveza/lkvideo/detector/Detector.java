/*
 * Lifecycle contract shared by each detector and by DetectorGroup, which forwards every call to
 * its members.
 */
package com.elveza.lkvideo.detector;

public interface Detector {
    /**
     * 停止发数据
     */
    public void pause();

    /**
     * 只能启动一次
     */
    public void start2();

    /**
     * 可继续
     */
    public void resume();

    /**
     * 停止发数据
     */
    public void stop();
}

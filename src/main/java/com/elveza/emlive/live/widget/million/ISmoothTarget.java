/*
 * Declares a percent that can be read, set at once, or set smoothly over time.
 */
package com.elveza.emlive.live.widget.million;

/**
 * 具有平滑过度功能的接口
 */
public interface ISmoothTarget {
    float getPercent();

    void setPercent(float percent);

    void setSmoothPercent(float percent);

    void setSmoothPercent(float percent, long time);
}

package com.elveza.android.logevent.ui.scroll;

/**
 * Implemented by the tracked views and by their delegate. The id keys both exposure timing and the
 * report.
 */
public interface LogEventScrollable {
    /**
     * 设置id
     *
     * @param id logevent上报id
     */
    void setId(String id);
}

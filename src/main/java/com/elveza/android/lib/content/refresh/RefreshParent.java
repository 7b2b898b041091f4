/*
 * Callback through which a refresh child reports completion and success.
 */
package com.elveza.android.lib.content.refresh;

public interface RefreshParent {

    /**
     * 子Fragment通知父fragment刷新结束
     */
    void onRefreshCompleted(RefreshChild child, boolean success);
}

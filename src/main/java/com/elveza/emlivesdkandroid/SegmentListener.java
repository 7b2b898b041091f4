package com.elveza.emlivesdkandroid;

/**
 * Callbacks for a merge: start, progress and failure.
 */
public interface SegmentListener {
    /**
     * 开始合并
     */
    void onStart();
    /**
     * 合并进度
     * @param progress 当前进度
     */
    void onProgress(long progress);

    /**
     * 合并失败
     * @param e  失败原因
     */
    void onError(Exception e);

}

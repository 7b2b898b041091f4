package com.elveza.android.lib.player;

/**
 * 视频播放器。<br>
 * 注意：播放锁（PlayerLock）会限制播放。
 */
public interface VideoPlayer {

    /** 添加播放状态回调。 */
    void addCallbacks(PlaybackCallbacks callbacks);

    /** 当前媒体（视频）数据。如无媒体数据，返回null */
    EMMediaDataSource getDataSource();

    /** 是否播放结束 */
    boolean isCompleted();

    /** 定位到指定位置 */
    void seek(int position);

    /**
     * 媒体恢复接口。
     */
    interface TokenRestorer {

        /**
         * 恢复播放
         *
         * @param play true播放
         * @return 是否恢复成功
         */
        boolean restore(EMMediaToken token, boolean play);
    }

}

package com.elveza.android.lib.player;

/**
 * 播放器事件回调
 */
public interface PlaybackCallbacks {

    /**
     * 打开数据源
     *
     * @param resume 是否为恢复播放(不是新打开)
     */
    void onOpen(EMMediaDataSource dataSource, boolean resume);

    void onPrepared();

    void onVideoRenderShown();

    void onVideoRenderHidden();

    void onVideoSizeChanged(int width, int height);

    void onProgressChanged(int pos, int duration);

    void onTimestampChanged(long timestamp);

    void onResumed();

    void onPaused();

    void onSeek(int pos);

    void onSeekCompleted();

    void onBuffering();

    void onBufferingCompleted();

    void onLocked();

    void onUnlocked();

    void onCompleted();

    void onError(int code);

    void onClosed(boolean byUser);

    /**
     * 以上任何事件之后调用
     */
    void onMediaStateChanged();

    /**
     * 空实现, 子类只重写需要的事件
     */
    abstract class MediaStateCallback implements PlaybackCallbacks {

        @Override
        public void onOpen(EMMediaDataSource dataSource, boolean resume) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onVideoRenderShown() {
        }

        @Override
        public void onVideoRenderHidden() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onProgressChanged(int pos, int duration) {
        }

        @Override
        public void onTimestampChanged(long timestamp) {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onSeek(int pos) {
        }

        @Override
        public void onSeekCompleted() {
        }

        @Override
        public void onBuffering() {
        }

        @Override
        public void onBufferingCompleted() {
        }

        @Override
        public void onLocked() {
        }

        @Override
        public void onUnlocked() {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(int code) {
        }

        @Override
        public void onClosed(boolean byUser) {
        }

        @Override
        public void onMediaStateChanged() {
        }
    }
}

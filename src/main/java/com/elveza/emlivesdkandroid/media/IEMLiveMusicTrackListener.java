package com.elveza.emlivesdkandroid.media;

/**
 * EMLive音乐播放接口
 */
public interface IEMLiveMusicTrackListener {
    /**
     * 音乐播放进度反馈
     * @param track 音轨
     * @param timeMs 时间
     */
    public void onMusicPlayProgress(EMLiveMusicTrack track, long timeMs);

    /**
     * 音乐播放结束
     * @param track 音轨
     */
    public void onMusicPlayFinished(EMLiveMusicTrack track);

}

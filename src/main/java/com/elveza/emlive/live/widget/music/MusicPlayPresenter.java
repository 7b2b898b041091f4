/*
 * Loads a song chosen by the user, then either replays it, plays it from the local cache, or
 * downloads it and then plays it. All results are reported to the play view. The view is kept only
 * through a SoftReference, and each entry point returns quietly once that reference is cleared.
 * mCurrentSongInfo is the shared state. load() sets it, clearSong() resets it, and
 * onDownloadFinished uses it to drop callbacks for a song that is no longer current. Lyrics are
 * read and playback is started on a separate worker thread.
 */
package com.elveza.emlive.live.widget.music;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.song.SongCache;
import com.elveza.emlive.sdk.song.SongDownloadTask;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXRtmpApi;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

class MusicPlayPresenter implements IMusicPlayPresenter, SongDownloadTask.SongDownloadCallback {
    private TXLivePusher mPusher;
    private SoftReference<IMusicPlayView> mViewRef;
    private SongInfo mCurrentSongInfo;

    MusicPlayPresenter(IMusicPlayView musicPlayView, @NonNull TXLivePusher livePusher) {
        mViewRef = new SoftReference<>(musicPlayView);
        mPusher = livePusher;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void load(SongInfo songInfo) {
        LogUtil.d("em_music load start");
        IMusicPlayView musicPlayView = mViewRef.get();
        if (musicPlayView == null) {
            LogUtil.d("em_music view is null");
            return;
        }

        // There are three cases. With no current song, the new one is recorded. With the same id,
        // the song is replayed without loading. With a different id, it is recorded and the old
        // background music is stopped before loading.
        if (mCurrentSongInfo == null) {
            LogUtil.d("em_music init music to play");
            // 首次加载歌曲，进行记录
            mCurrentSongInfo = songInfo;
        } else if (mCurrentSongInfo.getMusicId().equals(songInfo.getMusicId())) {
            LogUtil.d("em_music choose same music, replay");
            // 点歌列表点击同一首歌，重新播放歌曲
            musicPlayView.replay(mCurrentSongInfo);
            // Returning here skips showLoading and the cache or download step, so a repeated pick
            // does not download again.
            return;
        } else {
            LogUtil.d("em_music change another music");
            // 播放其他歌曲
            mCurrentSongInfo = songInfo;
            if (mPusher != null){
                // 停止播放原来的音频
                mPusher.stopBGM();
            }
        }

        LogUtil.d("em_music show loading");
        // Loading is shown before the cache check, so both the cached path and the download path
        // start from the loading state.
        musicPlayView.showLoading();

        // 根据歌曲文件是否存在进行播放或者下载
        if (SongCache.isMusicFileExist(songInfo.getMusicId())) {
            onMusicFileExist(songInfo, musicPlayView);
        } else {
            startDownload(songInfo, musicPlayView);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clearSong() {
        // After this, the next load is treated as a first pick, so stopBGM is not called for it.
        mCurrentSongInfo = null;
    }

    @UiThread
    @Override
    public void onProgress(int progress) {
        IMusicPlayView musicPlayView = mViewRef.get();
        if (musicPlayView != null) {
            musicPlayView.onDownloadProgressUpdate(progress);
        }
    }

    /**
     * 歌曲下载完成回调
     *
     * @param musicId        歌曲id
     * @param isDownloadSuc  下载是否成功
     * @param isNeedToDecode 是否读取歌词后播放
     */
    @UiThread
    @Override
    public void onDownloadFinished(final String musicId, boolean isDownloadSuc, boolean isNeedToDecode) {
        IMusicPlayView musicPlayView = mViewRef.get();
        if (musicPlayView != null) {
            //回调的时候歌曲已经变了，不处理这次回调
            if (mCurrentSongInfo != null && !mCurrentSongInfo.getMusicId().equals(musicId)){
                LogUtil.d("em_music download call back not match, ignore");
                return;
            }
            if (!isDownloadSuc) {
                musicPlayView.onLoadFailed("下载失败");
            } else if (isNeedToDecode) {
                onPrepareToPlay(musicPlayView, musicId);
            } else {
                String decodeFileName = SongCache.getMusicFilePath(musicId);
                // This path passes null lyrics, so the song plays without reading the lyrics file.
                musicPlayView.onStartPlay(decodeFileName, null, TXRtmpApi.getMusicDuration(decodeFileName));
            }
        }
    }

    /**
     * 如果歌曲已经存在，则直接播放
     *
     * @param songInfo 歌曲信息
     */
    private void onMusicFileExist(SongInfo songInfo, IMusicPlayView musicPlayView) {
        LogUtil.d("em_music files are exist, play!");
        onPrepareToPlay(musicPlayView, songInfo.getMusicId());
    }

    /**
     * 开始下载
     *
     * @param songInfo 歌曲信息
     */
    private void startDownload(SongInfo songInfo, IMusicPlayView musicPlayView) {
        if (songInfo != null) {
            String accompaniment = songInfo.getAccompaniment();
            String lyrics = songInfo.getLyrics();
            // Both the accompaniment and the lyrics URLs must be non-empty; if either is missing,
            // nothing is downloaded and the view gets a failure.
            if (!TextUtils.isEmpty(accompaniment) && !TextUtils.isEmpty(lyrics)) {
                LogUtil.d("em_music before download");

                SongDownloadTask downTask = new SongDownloadTask(songInfo, this);
                // The task runs on its own normal-priority thread and reports through onProgress
                // and onDownloadFinished on this presenter.
                EMThreadFactory.newThread(ThreadPriority.NORMAL).start(downTask);
            } else {
                musicPlayView.onLoadFailed("歌曲url为null");
            }
        } else {
            musicPlayView.onLoadFailed("歌曲信息为null");
        }
    }

    /**
     * The view is captured directly here, bypassing the soft reference, so the worker keeps it
     * reachable until run() ends.
     */
    private void onPrepareToPlay(final IMusicPlayView musicPlayView, final String musicID) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                String lyrics = null;
                String lrcFileName = SongCache.getLrcFilePath(musicID);
                try {
                    lyrics = FileUtils.readFileToString(new File(lrcFileName), Charsets.UTF_8);
                } catch (IOException e) {
                    // If reading fails, lyrics stays null and playback still starts; the failure
                    // is only logged.
                    LogUtil.d("em_music read lrc from:" + lrcFileName + " exception:" + e);
                }
                String decodeFileName = SongCache.getMusicFilePath(musicID);
                // onStartPlay is called from this worker thread, not the UI thread, unlike the
                // @UiThread download callbacks.
                musicPlayView.onStartPlay(decodeFileName, lyrics, TXRtmpApi.getMusicDuration(decodeFileName));
            }
        });
    }
}

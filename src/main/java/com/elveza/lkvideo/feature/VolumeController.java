/*
 * Binds a SeekBarView to the system music stream volume. The constructor gets the AudioManager
 * through the view's context, then sets the bar maximum and level from the stream and takes the
 * marker from the face min ratio. Last, it registers itself as the bar's callback, so moving the
 * bar sets the stream volume. onVolume adjusts the stream by a direction and reads the resulting
 * level back into the bar.
 */
package com.elveza.lkvideo.feature;

import android.content.Context;
import android.media.AudioManager;

import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.api.SeekBarView;

/**
 * 主要是音量增加或者减小的回调,以及系统的音量配置{@link AudioManager}管理
 *
 */
public class VolumeController extends BaseController implements SeekBarView.ProgressCallback {
    private AudioManager audioManager;

    public VolumeController(SeekBarView view) {
        super(view);
        initAudio();
        // Has to follow initAudio, because syncVolume reads the AudioManager that initAudio sets.
        syncVolume();
        bindCallback();
    }

    public static VolumeController create(SeekBarView view) {
        return new VolumeController(view);
    }

    private void syncVolume() {
        if (audioManager != null) {
            applyMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            updateProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        applyIndexPosition(VideoConfig.getInstance().getFaceMinRatio());
    }

    private void initAudio() {
        if (view != null) {
            audioManager = (AudioManager) view.getEMContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void bindCallback() {
        if (view != null) {
            view.setCallback(this);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Flags 0 changes the level without showing the system volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void release() {
        super.release();
        // With the manager dropped, onVolume does nothing after release.
        audioManager = null;
    }

    @Override
    public void onVolume(int up) {
        if (audioManager != null) {
            // up is passed as the adjust direction, such as AudioManager.ADJUST_RAISE or
            // ADJUST_LOWER. The bar is then refreshed from the level the system actually set.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up, AudioManager.FLAG_PLAY_SOUND);
            updateProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }

    }

}

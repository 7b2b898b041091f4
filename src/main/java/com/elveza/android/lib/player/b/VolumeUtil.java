package com.elveza.android.lib.player.b;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量, 以0..1的比例表示
 */
public final class VolumeUtil {

    private VolumeUtil() {
    }

    public static float getVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return 0F;
        }
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max > 0 ? am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max : 0F;
    }

    public static void setVolume(Context context, float volume) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float ratio = Math.max(0F, Math.min(1F, volume));
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(ratio * max), 0);
    }
}

package com.elveza.emlive.sdk.song;

import com.elveza.android.util.AppContext;

import java.io.File;

/**
 * Where the songs of the live room's music player are kept on the device: per song its
 * accompaniment and its lyrics, named by the song's id.
 */
public final class SongCache {

    private SongCache() {
    }

    public static String getCachePath() {
        File dir = AppContext.getContext().getExternalFilesDir("song");
        if (dir == null) {
            dir = new File(AppContext.getContext().getFilesDir(), "song");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getMusicFilePath(String musicId) {
        return new File(getCachePath(), musicId + ".mp3").getAbsolutePath();
    }

    public static String getLrcFilePath(String musicId) {
        return new File(getCachePath(), musicId + ".lrc").getAbsolutePath();
    }

    /** Both the accompaniment and the lyrics are on the device. */
    public static boolean isMusicFileExist(String musicId) {
        return new File(getMusicFilePath(musicId)).exists() && new File(getLrcFilePath(musicId)).exists();
    }
}

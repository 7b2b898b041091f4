package com.elribex.kaihu.util;

import android.content.Context;

import java.io.File;

/**
 * Files of the opening-account video screens.
 */
public final class KaiHuFileUtils {

    private KaiHuFileUtils() {
    }

    /**
     * A new path for the recorded video, beside the screens' photos (files/kaihu/); the folder is
     * made when missing. HttpUtils uploads the ".mp4" file as video.
     */
    public static String getVideoPath(Context context) {
        File dir = new File(context.getFilesDir(), "kaihu");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}

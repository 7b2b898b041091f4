// Stand-in for the Tencent live-streaming SDK's TXRtmpApi (not served by any registry): music length comes from android.media.MediaMetadataRetriever; no background music plays.
package com.tencent.rtmp;

import android.media.MediaMetadataRetriever;


public class TXRtmpApi {
    /** The length of the music file in milliseconds, or -1 when it cannot be read. */
    public static int getMusicDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d != null ? Integer.parseInt(d) : -1;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The play position of the background music: none plays here. */
    public static long curBGMProgress() {
        return 0;
    }
}

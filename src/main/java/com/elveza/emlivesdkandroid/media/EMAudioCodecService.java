/*
 * Lazily creates one shared MediaCodec decoder for the audio/mpeg MIME type on the first start()
 * call; if creation throws, the field stays null and a later start() tries again.
 */
package com.elveza.emlivesdkandroid.media;

import android.media.MediaCodec;

import java.io.IOException;

public class EMAudioCodecService {

    private static String mAudioMime = "audio/mpeg";
    private static MediaCodec mDecoder = null;

    public static void start() {
        if (mDecoder == null) {
            try {
                mDecoder = MediaCodec.createDecoderByType(mAudioMime);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

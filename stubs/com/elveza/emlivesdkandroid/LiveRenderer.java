// Stand-in for the video recording SDK's camera recorder (a device and renderer, served by no registry): opens no camera and records nothing; startPlay answers -1.
package com.elveza.emlivesdkandroid;

import android.content.Context;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;

public class LiveRenderer {
    private VideoConfig config;
    private StreamListener streamListener;
    private SegmentListener segmentListener;
    private FrameListener frameListener;
    private EMLiveVideoView previewView;

    public LiveRenderer(Context context) {
    }

    public void setConfig(VideoConfig config) {
        this.config = config;
    }

    public void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }

    public void setSegmentListener(SegmentListener listener) {
        segmentListener = listener;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    /** No camera in this build: the view stays blank. */
    public void startPreview(EMLiveVideoView view) {
        previewView = view;
    }

    public void stopPreview(boolean clearLastFrame) {
        previewView = null;
    }

    /** Recording to url: refused (-1), there is no camera to record from. */
    public int startPlay(String url) {
        return -1;
    }

    public boolean isPushing() {
        return false;
    }

    public void resumePusher() {
    }

    public void stop() {
    }

    public void destroy() {
        streamListener = null;
        segmentListener = null;
        frameListener = null;
        previewView = null;
    }
}

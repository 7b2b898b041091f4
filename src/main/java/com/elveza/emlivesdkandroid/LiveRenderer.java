package com.elveza.emlivesdkandroid;

import android.content.Context;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;

public class LiveRenderer {
    private Object frameListener;

    private boolean pushing;
    private VideoConfig config;
    private Object streamListener;
    private Object segmentListener;

    public LiveRenderer(Context arg0) {
    }

    public void setConfig(VideoConfig config) {
        this.config = config;
    }

    public void setStreamListener(Object streamListener) {
        this.streamListener = streamListener;
    }

    public void startPreview(EMLiveVideoView arg0) {
    }

    public void stopPreview(boolean arg0) {
    }

    public void setFrameListener(Object frameListener) {
        this.frameListener = frameListener;
    }

    public Object startPlay(String arg0) {
        return null;
    }

    public void stop() {
    }

    public void setStreamListener(Object streamListener) {
        this.streamListener = streamListener;
    }

    public void setSegmentListener(Object segmentListener) {
        this.segmentListener = segmentListener;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void destroy() {
    }

    public void resumePusher() {
    }
}

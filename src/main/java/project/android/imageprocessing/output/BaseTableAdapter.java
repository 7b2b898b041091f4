package project.android.imageprocessing.output;

import com.elveza.emlivesdkandroid.media.EMLiveFastImageEncoder;

public interface BaseTableAdapter {

    public interface VideoOutputListener {
    }

    void setRenderSize(int arg0, int arg1);

    void setBitrate(int bitrate);

    void setFrameRate(int frameRate);

    void setGop(int gop);

    void setVideoOutputListener(EMLiveFastImageEncoder videoOutputListener);

    void start();

    void newTextureReady(int arg0, Object arg1, boolean arg2, long arg3);

    void stop();

    void setVideoOutputListener(Object videoOutputListener);

    void destroy();
}

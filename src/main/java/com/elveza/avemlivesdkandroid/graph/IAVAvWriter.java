package com.elveza.avemlivesdkandroid.graph;

import android.graphics.Bitmap;
import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import project.android.avimageprocessing.filter.draw.PaintFilter;
import project.android.avimageprocessing.output.AudioEncoder;
import project.android.avimageprocessing.output.TextureTarget;

public interface IAVAvWriter {

    void closeAudioInput();

    boolean openAudioInput();

    void setMediaWriterAudioTarget(AudioEncoder mediaWriterAudioTarget);


    void setMediaWriterVideoTarget(TextureTarget mediaWriterVideoTarget);

    void setMediaP2pVideoTarget(TextureTarget mediaP2pVideoTarget);

    boolean muteAudio(boolean bMuted);

    boolean muteVideo(boolean bMuted, int type, Bitmap logo, int offset);


    Bitmap captureVideoFrame(int width, int height, int matrixQuality, IAVEMLiveTakePictureListener listener);

    boolean openP2pAudioInput();

    byte[] mixPcmBuffer(byte[] bytes, int size);

    void setMediaDoubleRecordTarget(PaintFilter filter);
}

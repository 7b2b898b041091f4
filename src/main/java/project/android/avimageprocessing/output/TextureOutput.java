package project.android.avimageprocessing.output;

import com.elveza.avemlivesdkandroid.media.AVEMLiveVideoWriter;

public interface TextureOutput {

    public interface TextureOutputListener {
    }

    public boolean mCurTimestampus = false;

    void markAsDirty();

    Object texture_out = null;

    int getWidth();

    int getHeight();

    void setOutputListener(AVEMLiveVideoWriter outputListener);

    void setSourceType(int sourceType);

    void setRotation(int rotation);

    void setSize(int arg0, int arg1);

    void setCurRotation(int curRotation);

    void setRenderSize(int arg0, int arg1);

    void rotateClockwise90Degrees(int arg0);

    Object width = null;

    Object height = null;

    void setCurRotation(int curRotation);

    void setCurRotation(int curRotation);

    public boolean mCurTimestampus = false;

    void markAsDirty();

    Object texture_out = null;

    int getWidth();

    int getHeight();

    void setCurRotation(int arg0);

    void setRenderSize(int arg0, int arg1);

    void rotateClockwise90Degrees(int arg0);

    public boolean mCurTimestampus = false;

    void markAsDirty();

    Object texture_out = null;

    int getWidth();

    int getHeight();

    void setCurRotation(int arg0);

    void setRenderSize(int arg0, int arg1);

    void rotateClockwise90Degrees(int arg0);

    public boolean mCurTimestampus = false;

    void markAsDirty();

    Object texture_out = null;

    int getWidth();

    int getHeight();

    void setCurRotation(int arg0);

    void setRenderSize(int arg0, int arg1);

    void rotateClockwise90Degrees(int arg0);
}

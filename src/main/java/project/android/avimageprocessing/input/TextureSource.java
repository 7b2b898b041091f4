package project.android.avimageprocessing.input;

import project.android.avimageprocessing.filter.effect.EffectSwitchFilter;
import project.android.avimageprocessing.filter.view.OverlayFilter;
import project.android.avimageprocessing.output.FastImageOutput;
import project.android.avimageprocessing.output.RecordMixFilter;
import project.android.avimageprocessing.output.TextureTarget;

public class TextureSource {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Object release() {
        return null;
    }

    public void addTarget(EffectSwitchFilter arg0) {
    }

    public void addTarget(RecordMixFilter arg0) {
    }

    public void addTarget(FastImageOutput arg0) {
    }

    public void addTarget(OverlayFilter arg0) {
    }

    public void addTarget(TextureTarget arg0) {
    }

    public void removeTarget(TextureTarget arg0) {
    }
}

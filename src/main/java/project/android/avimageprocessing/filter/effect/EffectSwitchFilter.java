package project.android.avimageprocessing.filter.effect;

import project.android.avimageprocessing.output.CaptureImageOutput;
import project.android.avimageprocessing.output.RemoteFilter;

public class EffectSwitchFilter {
    private int effectType;

    public void release() {
    }

    public EffectSwitchFilter(int arg0) {
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public void addTarget(RemoteFilter arg0) {
    }

    public void addTarget(PaintFilter arg0) {
    }

    public void removeTarget(CaptureImageOutput arg0) {
    }

    public void addTarget(CaptureImageOutput arg0) {
    }
}

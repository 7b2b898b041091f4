package project.android.avimageprocessing.filter.effect;

import project.android.avimageprocessing.filter.FilterBase;

/**
 * The colour effect step of the camera pipeline; -1 is no effect.
 */
public class EffectSwitchFilter extends FilterBase {

    private int effectType;

    public EffectSwitchFilter(int effectType) {
        this.effectType = effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }
}

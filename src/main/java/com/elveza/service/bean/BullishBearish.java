package com.elveza.service.bean;

/**
 * 多空投票的票数：TapeZ 看多，TapeD 看空。
 */
public class BullishBearish {
    private float TapeZ;
    private float TapeD;

    public float getTapeZ() {
        return TapeZ;
    }

    public void setTapeZ(float tapeZ) {
        this.TapeZ = tapeZ;
    }

    public float getTapeD() {
        return TapeD;
    }

    public void setTapeD(float tapeD) {
        this.TapeD = tapeD;
    }
}

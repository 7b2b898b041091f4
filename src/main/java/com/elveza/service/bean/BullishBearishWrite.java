package com.elveza.service.bean;

/**
 * 投票之后返回的多空票数：TapeZ 看多，TapeD 看空。
 */
public class BullishBearishWrite {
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

/*
 * Holds one BcCardInfo in a public field on top of BaseBean2; both getters return that same
 * reference, and the setter replaces it.
 */
package com.elveza.recognize.beans;

public class BcCardBean extends BaseBean2 {
    public BcCardInfo bcCardInfo;

    public BcCardBean() {
    }

    public BcCardInfo getBcCardInfo() {
        return bcCardInfo;
    }

    /** Same as getBcCardInfo(). */
    public BcCardInfo getCardInfo() {
        return bcCardInfo;
    }

    public void setBcCardInfo(BcCardInfo bcCardInfo) {
        this.bcCardInfo = bcCardInfo;
    }

}

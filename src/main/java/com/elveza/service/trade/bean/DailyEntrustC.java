/*
 * Adds mCdsl and mFpzbz to CommonEntrust and appends both to its toString text.
 */
package com.elveza.service.trade.bean;

/**
 * 港股通：当日委托
 */
public class DailyEntrustC extends CommonEntrust {
    public String mCdsl;
    public String mFpzbz;

    public String toString() {
        return super.toString() +
                ",mCdsl=" + mCdsl +
                ",mFpzbz=" + mFpzbz;
    }
}

/*
 * Entrust record that adds fifteen public String fields to CommonQueryEntity, with a toString that
 * extends the parent's text and a copyValue that copies field by field.
 */
package com.elveza.service.trade.bean;

/**
 * 当日委托、当日委托(市价)
 */
public class CommonEntrust extends CommonQueryEntity {
    public String mMmlb;
    public String mMmsm;
    public String mWtsj;
    public String mWtsl;
    public String mWtzt;
    public String mWtjg;
    public String mWtbh;
    public String mWtrq;
    public String mCjsl;
    public String mCjje;
    public String mCjjg;
    public String mBzxx;
    public String mMmlx;
    public String mWtztbz;
    public String mWtqd;

    public String toString() {
        // The parent's text is joined straight to "mMmlb=" with no separator, and a null field
        // prints as the word null.
        return super.toString() +
                "mMmlb=" + mMmlb +
                ",mMmsm=" + mMmsm +
                ",mWtsj=" + mWtsj +
                ",mWtsl=" + mWtsl +
                ",mWtzt=" + mWtzt +
                ",mWtjg=" + mWtjg +
                ",mWtbh=" + mWtbh +
                ",mWtrq=" + mWtrq +
                ",mCjsl=" + mCjsl +
                ",mCjje=" + mCjje +
                ",mCjjg=" + mCjjg +
                ",mBzxx=" + mBzxx +
                ",mMmlx=" + mMmlx +
                ",mWtztbz=" + mWtztbz +
                ",mWtqd=" + mWtqd;
    }

    public void copyValue(CommonEntrust commonEntrust) {
        // A null source leaves this object unchanged rather than clearing it.
        if (commonEntrust != null) {
            // Strings are immutable, so sharing the references is enough here.
            mMmlb = commonEntrust.mMmlb;
            mMmsm = commonEntrust.mMmsm;
            mWtsj = commonEntrust.mWtsj;
            mWtsl = commonEntrust.mWtsl;
            mWtzt = commonEntrust.mWtzt;
            mWtjg = commonEntrust.mWtjg;
            mWtbh = commonEntrust.mWtbh;
            mWtrq = commonEntrust.mWtrq;
            mCjsl = commonEntrust.mCjsl;
            mCjje = commonEntrust.mCjje;
            mCjjg = commonEntrust.mCjjg;
            mBzxx = commonEntrust.mBzxx;
            mMmlx = commonEntrust.mMmlx;
            mWtztbz = commonEntrust.mWtztbz;
            mWtqd = commonEntrust.mWtqd;
            // The parent's fields are copied last through its own copyValue. Fields declared only
            // in subclasses, such as DailyEntrust's, are not copied by this method.
            super.copyValue(commonEntrust);
        }
    }
}

package com.elveza.android.util;

/**
 * 皮肤资源 under another name: SkinColors' lookups, with the drawable id of the current skin.
 */
public class SkinResUtil extends SkinColors {

    /** The current skin's drawable for drawableId (same id as in R.drawable). */
    public static int getDrawableRes(int drawableId) {
        return getSkinId(drawableId);
    }
}

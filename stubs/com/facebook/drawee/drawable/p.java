// Stand-in for the short (renamed) name p of Fresco's ScalingUtils (no registry serves this name): hands on to the served com.facebook.drawee.drawable.ScalingUtils.
package com.facebook.drawee.drawable;

public final class p {
    private p() {
    }

    /** The renamed ScalingUtils.ScaleType; g_3 is its seventh scale type, CENTER_CROP. */
    public interface c {
        ScalingUtils.ScaleType g_3 = ScalingUtils.ScaleType.CENTER_CROP;
    }
}

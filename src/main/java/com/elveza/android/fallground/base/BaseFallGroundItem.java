package com.elveza.android.fallground.base;

/**
 * 地面资源项 with the check of the package's metadata (device and version filter).
 */
public abstract class BaseFallGroundItem extends AbsBaseFallGroundItem {

    /**
     * This build reads no package metadata (its format is not in the tree), so no package counts as
     * checked: with FallgroundConfig.isCheckMetadata on, items fall back to their online address.
     */
    public boolean isMetaDataCorrect() {
        return false;
    }
}

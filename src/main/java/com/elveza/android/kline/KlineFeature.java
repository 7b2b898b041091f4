package com.elveza.android.kline;

import com.elveza.android.kline.config.KLineConfigData;

/**
 * The DK (K-line point) feature: open only to accounts with the DK permission.
 */
public class KlineFeature {

    public static boolean isEnabled() {
        return KLineConfigData.checkHasIndexDKPoint();
    }
}

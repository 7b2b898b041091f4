package com.elveza.home.callback;

import com.elveza.android.ad.TimedAd;
import com.elveza.android.ad.WeightedAd;
import com.elveza.permission.PermissionProvider;

/**
 * A single type carrying the TimedAd, WeightedAd and PermissionProvider contracts.
 */
public interface HomeCallback extends TimedAd, WeightedAd, PermissionProvider {

}

package com.elveza.home.callback;

import com.elveza.android.ad.AdCallback;
import com.elveza.android.ad.AdListener;
import com.elveza.permission.PermissionProvider;

/**
 * A single type carrying the AdCallback, AdListener and PermissionProvider contracts.
 */
public interface HomeCallback extends AdCallback, AdListener, PermissionProvider {

}

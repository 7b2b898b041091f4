/*
 * Exposes a key-value pair whose key is the token manager's event data and whose value is its G
 * token, read fresh on each call.
 */
package com.elveza.android.berlin.impl;

import com.elveza.android.berlin.startup.SecurityTokenManager;
import com.elveza.launcher.spi.KeyValuePair;

public class BerlinUrlConfigImpl implements KeyValuePair {
    @Override
    public String getKey() {
        return SecurityTokenManager.getInstance().getEventData();
    }

    @Override
    public String getValue() {
        return SecurityTokenManager.getInstance().getGToken();
    }
}

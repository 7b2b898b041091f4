/*
 * Receives the shield state after GubaActionHandler.shield or cancelShield runs.
 */
package com.elveza.d.navigation;

public interface ShieldCallback {
    public void updateShieldStatus(boolean isShield);
}

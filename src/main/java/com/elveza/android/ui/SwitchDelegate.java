package com.elveza.android.ui;

/**
 * Told when the user turns a {@link UISwitch} on or off.
 */
public interface SwitchDelegate {
    void onUISwitchDelegate(boolean on);
}

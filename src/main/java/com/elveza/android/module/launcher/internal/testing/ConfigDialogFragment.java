/*
 * Concrete configure dialog: newInstance sets the item and an optional dismiss listener directly
 * on the new fragment, and onConfigClosed passes view destruction on to that listener, skipping it
 * when it is null.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.annotation.SuppressLint;

import com.elveza.config.base.ConfigurableItem;

@SuppressWarnings("unused")
@SuppressLint("ValidFragment")
public class ConfigDialogFragment extends AbsConfigureDialogFragment {

    OnConfigDismissListener listener;

    public static ConfigDialogFragment newInstance(ConfigurableItem configurableItem, OnConfigDismissListener listener) {
        ConfigDialogFragment fragment = new ConfigDialogFragment();
        fragment.configurableItem = configurableItem;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    void onConfigClosed() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface OnConfigDismissListener {
        void onDismissed();
    }
}

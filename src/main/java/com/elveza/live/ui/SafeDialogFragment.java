package com.elveza.live.ui;

/**
 * The live screens' dialog fragment: the short-video module's safe dialog fragment, which shows and
 * dismisses without throwing after the host has saved its state.
 */
public abstract class SafeDialogFragment extends com.elveza.lkvideo.fragment.SafeDialogFragment {
}

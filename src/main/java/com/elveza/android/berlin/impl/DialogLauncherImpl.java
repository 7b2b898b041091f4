package com.elveza.android.berlin.impl;

import com.elveza.launcher.api.DialogLauncher;

/**
 * The launcher module's {@link DialogLauncher}.
 */
public class DialogLauncherImpl implements DialogLauncher {
}

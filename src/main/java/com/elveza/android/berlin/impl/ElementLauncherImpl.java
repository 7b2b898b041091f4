package com.elveza.android.berlin.impl;

import com.elveza.launcher.api.ElementLauncher;

/**
 * The launcher module's {@link ElementLauncher}.
 */
public class ElementLauncherImpl implements ElementLauncher {
}

package com.elveza.android.berlin.impl;

import com.elveza.launcher.api.LauncherService;

/**
 * The launcher module's {@link LauncherService}.
 */
public class LauncherServiceImpl implements LauncherService {
}

package com.elveza.android.navigation;

import com.elveza.android.config2.ModuleNames;

/**
 * The module names that navigators are registered under.
 */
public class NavigationKeys {

    public static final String LAUNCHER = ModuleNames.LAUNCHER;
}

package com.elveza.android.module;

import com.elveza.android.config2.ModuleNames;

/**
 * Module names that callers hand ModuleLoader / ModuleRouter, under the names the older module
 * code uses; each is one of the names in {@link ModuleNames} where the module is the same.
 */
public class ModuleConstants {

    public static final String LAUNCHER = ModuleNames.LAUNCHER;

    public static final String GUBA = ModuleNames.GUBA;
    public static final String MODULE_GUBA = ModuleNames.GUBA;

    public static final String QUOTE = ModuleNames.STOCK;
    public static final String MODULE_SELF_STOCK = ModuleNames.STOCK_TABLE;

    /** Web pages open in the H5 module. */
    public static final String WEB = ModuleNames.H5;
    public static final String MODULE_WEB = ModuleNames.H5;
    public static final String WEB_H5 = ModuleNames.H5;
    public static final String WEB_PAGE = ModuleNames.H5;

    /** The trading entry module. */
    public static final String DST = String.valueOf("dst");
}

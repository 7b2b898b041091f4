package com.elveza.android.constants;

import com.elveza.android.config2.ModuleNames;

/**
 * The module names of {@link com.elveza.android.module.ModuleConstants}, with those the home cards
 * and the guba footers use; each names the module that routes the page.
 */
public class ModuleConstants extends com.elveza.android.module.ModuleConstants {

    /** News, cfh and answer details. */
    public static final String DETAIL_MODULE = ModuleNames.NEWS;
    public static final String NEWS_MODULE = ModuleNames.NEWS;
    public static final String CFH_MODULE = ModuleNames.NEWS;
    public static final String NEWS = ModuleNames.NEWS;
    public static final String MODULE_SCHOOL = ModuleNames.NEWS;

    /** Posts, opinions and user pages. */
    public static final String MODULE_POST = ModuleNames.GUBA;
    public static final String USER_MODULE = ModuleNames.GUBA;

    /** Login. */
    public static final String MODULE_MAIN = ModuleNames.ACCOUNT;
}

/*
 * Module name strings used as keys such as the "guba" and "h5" routes. Wrapping each literal in
 * String.valueOf keeps the fields from being compile-time constants, so other classes read them at
 * run time instead of copying the values in when compiled.
 */
package com.elveza.android.config2;

/**
 * 模块名称定义
 */
public class ModuleNames {

    public static final String LAUNCHER = String.valueOf("launcher");
    public static final String HYBRID = String.valueOf("hybrid");
    public static final String ACCOUNT = String.valueOf("account");
    public static final String H5 = String.valueOf("h5");
    public static final String STOCK = String.valueOf("stock");
    public static final String TRADE = String.valueOf("trade");
    public static final String PORTFOLIO = String.valueOf("portfolio");
    public static final String KAIHU = String.valueOf("kaihu");
    public static final String STOCK_TABLE = String.valueOf("stock-table");
    public static final String GUBA = String.valueOf("guba");
    public static final String NEWS = String.valueOf("news");

}

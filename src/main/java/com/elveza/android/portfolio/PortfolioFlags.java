package com.elveza.android.portfolio;

/**
 * 组合类型标志 zuheflag：0 模拟，1 实盘，2 大赛
 */
public class PortfolioFlags {

    public static final String FLAG_REAL = "1";

    /**
     * Whether the flag text marks a real portfolio; null and other values are not real.
     */
    public static boolean isRealPortfolio(String zuheflag) {
        return zuheflag != null && FLAG_REAL.equals(zuheflag.trim());
    }
}

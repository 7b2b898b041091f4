package com.elveza.android.bean.stocksync;

/**
 * 自选股同步用的常量：mGID 为同步的自选股分组 id（空串为服务端的默认分组）
 */
public class SyncStockConst {

    public static String mGID = "";
}

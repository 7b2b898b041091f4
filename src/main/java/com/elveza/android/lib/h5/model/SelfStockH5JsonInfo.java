package com.elveza.android.lib.h5.model;

/**
 * 交给H5的自选股信息
 */
public class SelfStockH5JsonInfo extends BaseH5JsonInfo {
}

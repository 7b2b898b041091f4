package com.elveza.android.util.haitunutil.config;

/**
 * 本产品在服务端(IM、H5)登记的产品类型
 */
public class ProductConfig {

    public static final String PRODUCT_TYPE = "emlive";
}

/*
 * Holds mutable process-wide statics; each default pair starts equal to its fallback pair, and
 * token starts null.
 */
package com.elveza.android.kaihu.data;

/**
 * 开户默认的静态配置
 */
public class KaihuDefaults {

    public static String defaultKey = "default_key";
    public static String defaultValue = "default_value";
    public static String fallbackKey = "default_key";
    public static String fallbackValue = "default_value";
    public static int code = -241;

    public static String token;
}

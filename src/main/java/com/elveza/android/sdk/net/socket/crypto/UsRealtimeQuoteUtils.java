/*
 * Helpers for US real-time quotes: a permission check, plus string rewrites that move US symbols
 * and extended field codes between real-time and ordinary forms. The permission check first
 * honours a force flag in USRealtimeQuoteConfig, then calls a static method found by reflection,
 * and reports false whenever that lookup or call fails. toRealtimeExchange and toDelayedExchange
 * rewrite the NASDAQ, NYSE and AMEX prefixes in opposite directions, and mapFieldCodeUp and
 * mapFieldCodeDown map codes 105–107 and 145–147 in opposite directions.
 */
package com.elveza.android.sdk.net.socket.crypto;

import android.text.TextUtils;

import com.elveza.config.USRealtimeQuoteConfig;

import java.lang.reflect.Method;

/**
 * 美股实时行情相关工具
 */
public class UsRealtimeQuoteUtils {

    /**
     * 美股实时权限判断
     */
    public static boolean isUsRealtimePermitted() {
        // When the force flag is on, the reflective lookup is skipped entirely.
        if (USRealtimeQuoteConfig.isForceOn.get()) {
            return true;
        }
        try {
            // The permission class is looked up by name on every call, so a missing class or
            // method ends in the catch below and yields false.
            Class<?> clazz = Class.forName("com.elveza.android.util.USRealtimeQuotePermission");
            if (clazz != null) {
                Method method = clazz.getMethod("hasUSRealtimeQuotePermission");
                // invoke(null) requires a static method; a null result fails on unboxing and a
                // non-Boolean fails the cast, both caught and reported as no permission.
                Object res = method.invoke(null);
                return (Boolean) res;
            }
        } catch (Throwable e) {}
        return false;
    }

    /**
     * 将交易所替换为RT交易所
     */
    public static String toRealtimeExchange(String symbol) {
        if (symbol == null) {
            return symbol;
        }
        // The prefix test includes the bar, so "NYSE|X" becomes "NYSERT|X" while an already
        // real-time "NYSERT|X" matches no branch and is not changed again.
        if (symbol.startsWith("NASDAQ|")) {
            return symbol.replace("NASDAQ", "NASDAQRT");
        } else if (symbol.startsWith("NYSE|")) {
            return symbol.replace("NYSE", "NYSERT");
        } else if (symbol.startsWith("AMEX|")) {
            return symbol.replace("AMEX", "AMEXRT");
        }
        return symbol;
    }

    /**
     * USBLOCK补_RT
     */
    public static String appendRtSuffixUsBlock(String symbol) {
        // Same rule as the HKBLOCK helper: "USBLOCK3" gains "_RT" once, and null or empty input is
        // returned as is.
        if (!TextUtils.isEmpty(symbol)) {
            if (symbol.startsWith("USBLOCK") && !symbol.endsWith("_RT")) {
                return symbol + "_RT";
            }
        }
        return symbol;
    }

    /**
     * 将RT交易所替换为普通交易所
     */
    public static String toDelayedExchange(String symbol) {
        if (symbol == null) {
            return symbol;
        }
        // Testing the RT name together with the bar keeps plain symbols from matching; "AMEXRT|X"
        // becomes "AMEX|X".
        if (symbol.startsWith("NASDAQRT|")) {
            return symbol.replace("NASDAQRT", "NASDAQ");
        } else if (symbol.startsWith("NYSERT|")) {
            return symbol.replace("NYSERT", "NYSE");
        } else if (symbol.startsWith("AMEXRT|")) {
            return symbol.replace("AMEXRT", "AMEX");
        }
        return symbol;
    }

    // 美股扩展字段代码转换
    public static String mapFieldCodeUp(String field) {
        if (field == null) {
            return null;
        }
        // A String switch needs the null check above; "105" becomes "145", and any unlisted code
        // is returned unchanged.
        switch (field) {
            case "105":
                return "145";
            case "106":
                return "146";
            case "107":
                return "147";
            default:
                return field;
        }
    }

    // 美股扩展字段代码转换
    public static Integer mapFieldCodeDown(Integer field) {
        if (field == null) {
            return null;
        }
        // Switching on an Integer unboxes it, hence the null check; 146 becomes 106, and other
        // values pass through.
        switch (field) {
            case 145:
                return 105;
            case 146:
                return 106;
            case 147:
                return 107;
            default:
                return field;
        }
    }
}

/*
 * Static string rewrites for Hong Kong quote symbols and field codes: appending an _RT suffix to
 * HKBLOCK symbols, switching six market prefixes between their DL and plain forms, and mapping six
 * numeric field codes between client and server numbering. Each method returns its input unchanged
 * when it is null, empty or matches no rule, so results can be passed on without extra checks.
 * stripDelayedSuffix and addDelayedSuffix handle the same six prefix pairs in opposite directions,
 * as do toServerFieldCode (Integer) and toClientFieldCode (String) for the same code pairs.
 */
package com.elveza.android.sdk.net.socket.crypto;

import android.text.TextUtils;

/**
 * 香港symbol相关的转换
 */
public class HkSymbolConverter {

    /**
     * 在HKBLOCK开头的symbol后追加_RT
     */
    public static String appendRtSuffix(String symbol) {
        // TextUtils.isEmpty covers both null and the empty string, and either is returned exactly
        // as received.
        if (TextUtils.isEmpty(symbol)) {
            return symbol;
        }
        // The endsWith test keeps repeat calls harmless: "HKBLOCK7" becomes "HKBLOCK7_RT", and
        // passing that result in again returns it unchanged instead of adding a second suffix.
        if (symbol.startsWith("HKBLOCK")  && !symbol.endsWith("_RT")) {
            return symbol + "_RT";
        }
        return symbol;
    }

    // 删掉symbol中的*DL部分
    public static String stripDelayedSuffix(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return symbol;
        } else if (symbol.startsWith("HKDL|")) {
            // Each branch swaps a DL prefix for its plain form, e.g. "HKDL|00001" becomes
            // "HK|00001"; because every prefix ends with the bar, none of the six is a prefix of
            // another and branch order does not change the result.
            return symbol.replace("HKDL|", "HK|");
        } else if (symbol.startsWith("HKINDEXFDL|")) {
            return symbol.replace("HKINDEXFDL|", "HKINDEXF|");
        } else if (symbol.startsWith("HKCNYFDL|")) {
            return symbol.replace("HKCNYFDL|", "HKCNYF|");
        } else if (symbol.startsWith("HKSTOCKFDL|")) {
            return symbol.replace("HKSTOCKFDL|", "HKSTOCKF|");
        } else if (symbol.startsWith("HKMETALFSDL|")) {
            return symbol.replace("HKMETALFSDL|", "HKMETALFS|");
        } else if (symbol.startsWith("HKUSDCNHOPDL|")) {
            return symbol.replace("HKUSDCNHOPDL|", "HKUSDCNHOP|");
        }
        return symbol;
    }

    // 给symbol添加*DL部分
    public static String addDelayedSuffix(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return symbol;
        } else if (symbol.startsWith("HKUSDCNHOP|")) {
            return symbol.replace("HKUSDCNHOP|", "HKUSDCNHOPDL|");
        } else if (symbol.startsWith("HKMETALFS|")) {
            return symbol.replace("HKMETALFS|", "HKMETALFSDL|");
        } else if (symbol.startsWith("HKSTOCKF|")) {
            return symbol.replace("HKSTOCKF|", "HKSTOCKFDL|");
        } else if (symbol.startsWith("HKINDEXF|")) {
            return symbol.replace("HKINDEXF|", "HKINDEXFDL|");
        } else if (symbol.startsWith("HKCNYF|")) {
            return symbol.replace("HKCNYF|", "HKCNYFDL|");
        } else if (symbol.startsWith("HK|")) {
            // Tested last, but the bar in "HK|" already keeps longer prefixes such as "HKCNYF|"
            // from matching it, so "HK|00001" becomes "HKDL|00001" and "HKCNYF|X" is handled by
            // its own branch.
            return symbol.replace("HK|", "HKDL|");
        }
        return symbol;
    }

    // 客户端字段转换为服务端格式
    public static Integer toServerFieldCode(Integer fieldCode) {
        if (fieldCode == null) {
            return fieldCode;
        }
        // Six client codes map to server codes, e.g. 240 returns 134 and 128 returns 116; any
        // other value, such as 100, is returned as the same Integer object.
        if (fieldCode.intValue() == 128) {
            return 116;
        } else if (fieldCode.intValue() == 240) {
            return 134;
        } else if (fieldCode.intValue() == 241) {
            return 131;
        } else if (fieldCode.intValue() == 242) {
            return 130;
        } else if (fieldCode.intValue() == 243) {
            return 132;
        } else if (fieldCode.intValue() == 245) {
            return 139;
        }
        return fieldCode;
    }

    // 服务端字段转换为客户端格式
    public static String toClientFieldCode(String fieldCode) {
        if (fieldCode == null) {
            return fieldCode;
        }
        // The null check above is needed because a switch on a null String throws
        // NullPointerException; the cases undo toServerFieldCode, so "134" gives "240" and
        // unlisted codes pass through.
        switch (fieldCode) {
            case "116":
                return "128";
            case "134":
                return "240";
            case "131":
                return "241";
            case "130":
                return "242";
            case "132":
                return "243";
            case "139":
                return "245";
        }
        return fieldCode;
    }
}

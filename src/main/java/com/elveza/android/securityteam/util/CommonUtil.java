package com.elveza.android.securityteam.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the device-information module.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /** An IPv4 address text ("192.168.1.2"); IPv6 and others are not. */
    public static boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }
        String[] parts = address.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            try {
                int v = Integer.parseInt(p);
                if (v < 0 || v > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /** True when no names are given or the name is one of them. */
    public static boolean matchesAny(String name, String... names) {
        if (names == null || names.length == 0) {
            return true;
        }
        for (String n : names) {
            if (n != null && n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The trimmed pieces of the text between the separators (a literal string). */
    public static List<String> split(String text, String separator) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        int from = 0;
        int at;
        while ((at = text.indexOf(separator, from)) >= 0) {
            out.add(text.substring(from, at).trim());
            from = at + separator.length();
        }
        out.add(text.substring(from).trim());
        return out;
    }

    /** "aa:bb:cc:dd:ee:ff"; "" for null. */
    public static String formatMac(byte[] mac) {
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", mac[i] & 0xff));
        }
        return sb.toString();
    }

    /** A network prefix length as a dotted mask: 24 gives "255.255.255.0". */
    public static String prefixLengthToString(int prefixLength) {
        long mask = prefixLength <= 0 ? 0 : (0xffffffffL << (32 - Math.min(prefixLength, 32))) & 0xffffffffL;
        return ((mask >> 24) & 0xff) + "." + ((mask >> 16) & 0xff) + "." + ((mask >> 8) & 0xff) + "." + (mask & 0xff);
    }

    /** A hash of the text keyed by key (the MD5 of key and text as 32 hex digits). */
    public static String maskBrand(String text, String key) {
        return com.elveza.android.util.StringUtils.md5(String.valueOf(key) + text);
    }
}

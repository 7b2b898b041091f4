package com.vellebex.android.socialsdk.util;

/**
 * The same checks as {@link com.vellebex.android.socialsdk.utils.StringUtils}, under the name some
 * callers import.
 */
public class StringUtils extends com.vellebex.android.socialsdk.utils.StringUtils {
}

package com.vellebex.android.socialsdk.util;

/**
 * The same toasts as {@link com.vellebex.android.socialsdk.utils.ToastUtils}, under the name some
 * callers import.
 */
public class ToastUtils extends com.vellebex.android.socialsdk.utils.ToastUtils {
}

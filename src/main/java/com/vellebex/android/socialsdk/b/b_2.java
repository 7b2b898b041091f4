package com.vellebex.android.socialsdk.b;

import com.vellebex.android.socialsdk.util.ToastUtil;
import com.vellebex.android.socialsdk.utils.ToastUtils;

/**
 * The short (renamed) name the callers use for the SDK's toasts: each overload hands on to
 * {@link ToastUtils} (a text) or {@link ToastUtil} (a string resource).
 */
public class b_2 {

    public static void a(String text) {
        ToastUtils.show(text);
    }

    public static void a(int textRes) {
        ToastUtil.show(textRes);
    }
}

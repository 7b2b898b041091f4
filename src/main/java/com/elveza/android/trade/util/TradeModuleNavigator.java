/*
 * Opens a module for a menu reference by looking up its code in a fixed table and passing that
 * code to the WebViewCallback service obtained from ModuleRouter.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.launcher.spi.WebViewCallback;

import java.util.HashMap;

/**
 * 根据菜单项标识打开对应的模块
 */
public final class TradeModuleNavigator {
    private static final HashMap<String, String> moduleCodes = new HashMap<String, String>(4);

    static {
        moduleCodes.put("list_ttb", "TTB");
        moduleCodes.put("list_tzlc", "cjzq");
        moduleCodes.put("grid_newstock", "A000017");
        moduleCodes.put("list_rzrq", "A000024");
    }

    public static void openModule(String ref) {
        if (TextUtils.isEmpty(ref)) {
            return;
        }
        // A reference missing from the table yields null, so the call does nothing; only the four
        // keys above open anything.
        String module = moduleCodes.get(ref);
        if (TextUtils.isEmpty(module)) {
            return;
        }
        WebViewCallback service = ModuleRouter.getService(WebViewCallback.class );
        service.openUrl(module);
    }
}

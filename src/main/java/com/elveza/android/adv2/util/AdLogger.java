/*
 * Forwards ad log text to LogUtil under the tag "AdLogger".
 */
package com.elveza.android.adv2.util;

import com.elveza.android.util.log.LogUtil;

public class AdLogger {

    public static void log(String text) {
        LogUtil.log("AdLogger", text);
    }
}

/*
 * Implements Logger2 by forwarding each call straight to the matching LogUtil method; the forms
 * without a tag use the fixed tag "Ecg".
 */
package com.elveza.android.module.launcher.internal.ecg.a;

import com.elveza.android.module.launcher.internal.ecg.Logger2;
import com.elveza.android.util.log.LogUtil;

public class LogAdapter implements Logger2 {
    @Override
    public void info(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        LogUtil.warn(tag, msg);
    }

    @Override
    public void verbose(String tag, String msg) {
        LogUtil.verbose(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable t) {
        LogUtil.error(tag, msg, t);
    }

    @Override
    public void error(Throwable t) {
        // Logs with tag "Ecg" and an empty message, so only the throwable carries detail.
        LogUtil.error("Ecg", "", t);
    }

    @Override
    public void info(String msg) {
        LogUtil.info("Ecg", msg);
    }

    @Override
    public void debug(String msg) {
        LogUtil.debug("Ecg", msg);
    }

    @Override
    public void warn(String msg) {
        LogUtil.warn("Ecg", msg);
    }
}

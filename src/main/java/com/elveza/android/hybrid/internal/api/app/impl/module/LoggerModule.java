/*
 * Forwards a hybrid page's log calls at five levels to HybridLogger. Each call uses a tag fixed at
 * construction and prefixes the message with page details and the caller's tag. Both come from the
 * FontDescriptor extra in the shared context: it is read once in the constructor for the tag and
 * again on each call for the prefix. Every call reports success.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.text.TextUtils;

import com.elveza.android.hybrid.internal.HybridLogger;
import com.elveza.android.hybrid.internal.api.app.contract.module.LoggerHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.font.FontDescriptor;
import com.elveza.android.lib.hybrid.core.Callback2;

public class LoggerModule extends LoggerHybridModule {
    final private HybridContextWrapper core;
    final private String logTag;
 
    public LoggerModule(HybridContextWrapper core) {
        this.core = core;
        // The log tag is "EM" plus the descriptor's URL, or "EMHYBRID" when no descriptor is
        // attached. It is fixed for the life of the module, even if the extra changes later.
        FontDescriptor descriptor = this.core.getExtra(FontDescriptor.class);
        if (descriptor != null) {
            logTag = "EM" + descriptor.getUrl();
        } else {
            logTag = "EMHYBRID";
        }
    }

    @Override
    public void verbose(VerboseRequest request, Callback2<Void> callback) {
        HybridLogger.verbose(logTag, formatTag(request.tag) + request.msg);
        callback.onSuccess(null);
    }

    @Override
    public void debug(DebugRequest request, Callback2<Void> callback) {
        HybridLogger.debug(logTag, formatTag(request.tag) + request.msg);
        callback.onSuccess(null);
    }

    @Override
    public void info(InfoRequest request, Callback2<Void> callback) {
        HybridLogger.info(logTag, formatTag(request.tag) + request.msg);
        callback.onSuccess(null);
    }

    @Override
    public void warn(WarnRequest request, Callback2<Void> callback) {
        HybridLogger.warn(logTag, formatTag(request.tag) + request.msg);
        callback.onSuccess(null);
    }

    @Override
    public void error(ErrorRequest request, Callback2<Void> callback) {
        HybridLogger.error(logTag, formatTag(request.tag) + request.msg);
        callback.onSuccess(null);
    }

    /**
     * With family "p1", style 2 and tag "net", the prefix is "[id:p1][isdev:true][net]". Without a
     * descriptor only "[net]" is left, and an empty tag adds nothing. The message is appended
     * straight after, with no separator.
     */
    private String formatTag(String tag) {
        FontDescriptor descriptor = core.getExtra(FontDescriptor.class);
        if (descriptor != null) {
            // 2 表示开发模式
            return String.format("[id:%s][isdev:%b]", descriptor.getFamily(), descriptor.getStyle() == 2)
                    + (TextUtils.isEmpty(tag) ? "" : ("[" + tag + "]"));
        } else {
            return (TextUtils.isEmpty(tag) ? "" : ("[" + tag + "]"));
        }
    }
}

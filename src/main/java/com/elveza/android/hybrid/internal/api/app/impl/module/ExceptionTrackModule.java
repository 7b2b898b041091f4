/*
 * Builds an exception event from a hybrid page's report and hands it to LogEventDispatcher, then
 * answers the page through its callback. Each message is prefixed with two values read from the
 * FontDescriptor extra on the shared context. Fixed default strings take their place when the
 * extra is absent or the field is empty.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.hybrid.internal.api.app.contract.module.KibanaHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.font.FontDescriptor;
import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.bean.EmAppExceptionEventInfo;

/**
 * 错误上报服务
 */
public class ExceptionTrackModule extends KibanaHybridModule {
    private final HybridContextWrapper core;

    public ExceptionTrackModule(HybridContextWrapper core) {
        this.core = core;
    }

    @Override
    public void trackException(TrackExceptionRequest request, Callback2<Void> callback) {
        try {
            // A report made while logged out is still sent, with an empty UID.
            String uid = AccountManager.isLoggedIn() ? AccountManager.accountInfo.getUID() : "";
            final EmAppExceptionEventInfo info = new EmAppExceptionEventInfo(uid);
            info.setExceptExtend(request.extend);
            // Only a type string equal to the CRASH value is marked as a crash; a null, empty or
            // any other type becomes OTHER.
            info.setExcept_type(EmAppExceptionEventInfo.ExceptionEventInfoType.CRASH.getValue().equals(request.type)
                    ? EmAppExceptionEventInfo.ExceptionEventInfoType.CRASH : EmAppExceptionEventInfo.ExceptionEventInfoType.OTHER);
            // For example, family "a1", fallback URL "2.0" and exceptionInfo "boom" give "[a1]
            // [2.0] boom".
            info.setExceptionMsg("[" + getRnId() + "] [" + getRnVersion() + "] " + request.exceptionInfo);
            LogEventDispatcher.sendAppException(info);
            callback.onSuccess(null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onException(e);
        }
    }


    /**
     * Uses the descriptor's family as the id; a missing descriptor or an empty family yields the
     * default.
     */
    private String getRnId() {
        FontDescriptor descriptor = core.getExtra(FontDescriptor.class);
        if (descriptor == null) {
            return "defaultEmRnId";
        }

        return TextUtils.isEmpty(descriptor.getFamily()) ? "defaultEmRnId" : descriptor.getFamily();
    }

    /**
     * Uses the descriptor's fallback URL as the version, with the same default rule as getRnId.
     */
    private String getRnVersion() {
        FontDescriptor descriptor = core.getExtra(FontDescriptor.class);
        if (descriptor == null) {
            return "defaultEmRnVersion";
        }

        return TextUtils.isEmpty(descriptor.getFallbackUrl()) ? "defaultEmRnVersion" : descriptor.getFallbackUrl();
    }
}

/*
 * Base for vendor id sources. fetchOaid calls retrieveOaid synchronously on the caller's thread
 * and reports supported exactly when the id is non-null. With a null listener nothing is
 * retrieved, and the default retrieveOaid gives (false, null).
 */
package com.elveza.android.lib.oaid.base;

import android.content.Context;

import com.elveza.android.lib.oaid.listener.OaidCallback;

/**
 * OAID获取类基础抽象类
 */
public abstract class BaseOaidProvider {

    protected Context context;

    public BaseOaidProvider(Context context) {
        this.context = context;
    }

    public void fetchOaid(OaidCallback oaidListener) {
        if (oaidListener != null) {
            final String oaid = retrieveOaid();
            oaidListener.onResult(oaid != null, oaid);
        }
    }

    protected String retrieveOaid() {
        return null;
    }
}

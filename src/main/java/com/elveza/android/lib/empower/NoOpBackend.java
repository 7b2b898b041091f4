/*
 * Fallback backend for when the client class cannot be loaded. Every call reports failure: null
 * for queries and false for the rest.
 */
package com.elveza.android.lib.empower;

import android.content.Context;

/**
 * 没有找到可用的实现时，通过此类进行空实现。
 */
class NoOpBackend implements EmpowerBackend {
    @Override
    public String query(Context context, String module, String key) {
        return null;
    }

    @Override
    public boolean setListener(Empower.EmpowerListener listener) {
        return false;
    }

    @Override
    public boolean openUri(Context context, String url) {
        return false;
    }

    @Override
    public boolean openBuildsManager(Context context) {
        return false;
    }
}

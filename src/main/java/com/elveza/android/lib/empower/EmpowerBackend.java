/*
 * Contract behind the Empower facade, implemented by a client-forwarding backend and a no-op
 * fallback.
 */
package com.elveza.android.lib.empower;

import android.content.Context;

interface EmpowerBackend {
    String query(Context context, String module, String key);

    boolean setListener(Empower.EmpowerListener listener);

    boolean openUri(Context context, String url);

    boolean openBuildsManager(Context context);
}

/*
 * View hosting an engine: it attaches to a view, opens with params and a container, and reports
 * activity.
 */
package com.elveza.android.lib.hybrid.core;

import android.support.annotation.NonNull;
import android.view.View;

public interface HybridView {
    void attachTo(View playground);

    void open(HybridParams params, HybridContainer container);

    boolean isActive();

    @NonNull
    View getView();
}

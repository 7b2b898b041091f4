/*
 * Adapts a LifecycleDispatcher into the hybrid context that HybridBridge uses. The constructor
 * registers a listener that turns page results, resume, pause and destroy into
 * dispatchActivityResult, dispatchStart, dispatchStop and dispatchDestroy, so modules follow the
 * H5 page's lifecycle. The host activity and the web view are read from the dispatcher on each
 * call rather than stored here.
 */
package com.elveza.android.hybrid.internal.h5;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.hybrid.internal.h5.WebHybridH5Controller.LifecycleDispatcher;
import com.elveza.android.lib.h5.listener.H5Browser;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;

public class H5HybridHost extends HybridContextWrapper {

    private LifecycleDispatcher presenter;

    public H5HybridHost(final LifecycleDispatcher presenter) {
        super(presenter.getActivity());
        this.presenter = presenter;
        // Resume maps to start and pause maps to stop; the listener stays registered for the
        // dispatcher's lifetime.
        presenter.addListener(new H5Browser() {
            @Override
            public void onActivityResult(int requestCode, int resultcode, Intent data) {
                dispatchActivityResult(getHostActivity(), requestCode, resultcode, data);
            }

            @Override
            public void onResume() {
                dispatchStart();
            }

            @Override
            public void onPause() {
                dispatchStop();
            }

            @Override
            public void onDestroy() {
                dispatchDestroy();
            }
        });
    }

    @Override
    public Activity getHostActivity() {
        return presenter.getActivity();
    }

    public H5ViewActions getWebView() {
        return presenter.getView();
    }
}

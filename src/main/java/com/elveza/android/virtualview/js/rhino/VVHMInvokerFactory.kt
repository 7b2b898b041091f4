package com.elveza.android.virtualview.js.rhino

import android.app.Activity

interface VVHMInvokerFactory {
    /**
     * Yields the IVVHMInvoker for an activity, the type that VVJsWrapper.setHMInvoker accepts.
     */
    fun getVVHMInvoker(activity: Activity): IVVHMInvoker
}

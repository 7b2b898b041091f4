/*
 * Focus listener that sends a LogEventTracker view event with an empty label each time the view
 * gains focus.
 */
package com.elveza.android.trade.fragment.options

import android.view.View

import com.elveza.android.logevent.LogEventTracker

internal object FocusLogListenerAlt : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            LogEventTracker.trackViewEvent(view, "")
        }
    }
}

/*
 * Logs a view event through LogEventTracker whenever the watched view gains focus; losing focus
 * logs nothing.
 */
package com.elveza.android.trade.fragment.options

import android.view.View

import com.elveza.android.logevent.LogEventTracker

internal object FocusLogListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            LogEventTracker.trackViewEvent(view, "")
        }
    }
}

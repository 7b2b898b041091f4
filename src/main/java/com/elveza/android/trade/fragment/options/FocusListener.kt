/*
 * Focus listener that reports a view event with an empty label whenever the view gains focus;
 * losing focus does nothing.
 */
package com.elveza.android.trade.fragment.options

import android.view.View
import com.elveza.android.logevent.LogEventTracker

internal object FocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            LogEventTracker.trackViewEvent(v, "")
        }
    }
}

/*
 * Wraps an optional dismiss listener and forwards onDismiss to it, doing nothing when it is null.
 */
package com.elveza.android.trade.ui

import android.content.DialogInterface

internal class ChainedDismissListener(
    private val listener: DialogInterface.OnDismissListener?
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        listener?.onDismiss(di)
    }
}

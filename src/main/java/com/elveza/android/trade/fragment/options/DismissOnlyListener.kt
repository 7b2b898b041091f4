/*
 * Stateless dialog button listener that dismisses the clicked dialog and ignores which button
 * fired.
 */
package com.elveza.android.trade.fragment.options

import android.content.DialogInterface

internal object DismissOnlyListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

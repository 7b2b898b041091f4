/*
 * Click listener that dismisses the dialog whatever button index it receives.
 */
package com.elveza.android.trade.ui

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}

/*
 * Dismisses the clicked dialog if one is given; a null dialog argument is ignored.
 */
package com.elveza.android.trade.fragment.options

import android.content.DialogInterface

internal object NullSafeDismissListenerAlt : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (dialog != null) {
            dialog.dismiss()
        }
    }
}

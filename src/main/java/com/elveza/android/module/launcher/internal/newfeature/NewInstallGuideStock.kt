/*
 * Holds one selectable entry: a code plus display fields, checked by default.
 */
package com.elveza.android.module.launcher.internal.newfeature

data class NewInstallGuideStock(var code: String? = null) {
    var showcode: String? = null
    var name: String? = null
    var desc: String? = null
    var checked: Boolean = true
}

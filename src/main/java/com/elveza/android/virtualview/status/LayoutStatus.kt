/*
 * One recorded layout status, a name with optional from and to templates, plus their JSON keys.
 */
package com.elveza.android.virtualview.status

data class LayoutStatus(val name: String, var fromTemplate: String?, var toTemplate: String?) {

    companion object {
        const val KEY_NAME = "name"
        const val KEY_FROM_TEMPLATE = "fromTemplate"
        const val KEY_TO_TEMPLATE = "toTemplate"
    }
}

/*
 * Single-method contract that returns an Int type code for a virtual view.
 */
package com.elveza.android.virtualview

interface VirtualViewTypeProvider {
    fun getVirtualViewType(): Int
}

/*
 * Plain holder; the adapter finds child views directly through itemView.
 */
package com.elveza.android.module.launcher.internal.settings

import android.support.v7.widget.RecyclerView
import android.view.View

class PushSettingViewHolder(view: View) : RecyclerView.ViewHolder(view)

/*
 * A callback for a click on a grid cell, given the view and the cell's position in the data list.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.view.View;

@Deprecated
public interface ItemClickListener {

  void onItemClick(View view, int position);

}

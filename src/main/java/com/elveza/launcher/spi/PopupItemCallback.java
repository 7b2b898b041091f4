/*
 * Notified with the view, item and position as each popup item is bound.
 */
package com.elveza.launcher.spi;

import android.view.View;

import com.elveza.home.bean.PlusPopWindowConfigItem;

public interface PopupItemCallback
{
    void onItemBound(View view, PlusPopWindowConfigItem item, int position);
}

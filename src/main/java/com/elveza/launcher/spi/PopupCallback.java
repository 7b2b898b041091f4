/*
 * Contract for a popup built from PlusPopWindowConfigItem lists, set with or without a per-item
 * bind callback, reporting item clicks and shows by ID.
 */
package com.elveza.launcher.spi;

import android.view.View;

import com.elveza.home.bean.PlusPopWindowConfigItem;

import java.util.List;

public interface PopupCallback
{
    void setItemsWithCallback(List<PlusPopWindowConfigItem> list, PopupItemCallback callback);
    void setItems(List<PlusPopWindowConfigItem> list);

    void showMessage(String title);

    void onItemClick(String ID);

    void onItemShow(String ID);
    
    void attachView(View view);
}

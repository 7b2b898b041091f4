package com.elveza.android.gubainfo.recycleview;

/**
 * Click on the "relieve" (remove from blacklist) button of a blacklist row.
 */
public interface ButtonClickListenerForRelieve {
    void buttonClick(int position);
}
